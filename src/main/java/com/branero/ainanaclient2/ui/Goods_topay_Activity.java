package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.constant.Constant;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 订单支付. Shows the order from the extras (title, count, money, order_id; an activity order
 * also has crcount/etcount and pays only its deposit "yufu"), and pays it by WeChat. The
 * "wxpay" preferences written here are what WXPayEntryActivity reports to the server.
 */
public class Goods_topay_Activity extends Activity implements View.OnClickListener {
	private String order_id, price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_topay);
		SysApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		price = intent.getStringExtra("money");
		String count = "数量: " + intent.getStringExtra("count");
		if (intent.hasExtra("yufu")) {
			price = intent.getStringExtra("yufu");
			count = "成人: " + intent.getStringExtra("crcount") + "  儿童: " + intent.getStringExtra("etcount");
		}
		((TextView) findViewById(R.id.topay_title_tv)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.topay_count_tv)).setText(count);
		((TextView) findViewById(R.id.topay_money_tv)).setText("总价: " + Constant.RMB + intent.getStringExtra("money"));
		((TextView) findViewById(R.id.topay_price_tv)).setText("应付: " + Constant.RMB + price);
		findViewById(R.id.topay_back).setOnClickListener(this);
		findViewById(R.id.topay_pay_bt).setOnClickListener(this);
		getSharedPreferences("login", 0).edit().putInt("result", 0).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// WXPayEntryActivity leaves 1 here once WeChat reports the payment done.
		if (getSharedPreferences("login", 0).getInt("result", 0) == 1) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topay_back) {
			finish();
			return;
		}
		// The trade number sent to WeChat is this order's id plus the time, so each attempt is new.
		String wx_order_id = order_id + "_" + System.currentTimeMillis();
		getSharedPreferences("wxpay", 0).edit().putString("order_id", order_id)
				.putString("price", price).putString("wx_order_id", wx_order_id).commit();
		PayReq req = new PayReq();
		req.appId = Constant.WX_APP_ID;
		req.prepayId = wx_order_id;
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID).sendReq(req);
	}
}
