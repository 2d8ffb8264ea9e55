/*
 * Receives the payment SDK's callbacks: the IWXAPI built in onCreate passes the launching intent,
 * and any later one from onNewIntent, to onResp. For a payment result, success and cancellation
 * each record a result code in the "login" preferences. Each then starts a thread that posts the
 * order fields from the "wxpay" preferences to notify_url with pay_status 1 or 0. The activity
 * finishes after any response.
 */
package com.branero.ainanaclient2.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.util.NetWork;

/**
 * 微信支付
 * 
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private String notify_url = "http://m.shop.example/Pay/wx_app_pay";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_result);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this one, not the launch intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		SharedPreferences sp, sp1;
		SharedPreferences.Editor se, se1;
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			// Error codes other than 0 and -2 store no result and send no post.
			switch (resp.errCode) {
			case 0:
				Toast.makeText(this, "支付成功！", Toast.LENGTH_SHORT).show();
				sp = getSharedPreferences("login", 0);
				se = sp.edit();
				// Values written under "result": 1 for success, 2 for cancelled.
				se.putInt("result", 1);
				se.commit();
				Success threa2 = new Success();
				threa2.start();
				break;

			case -2:
				Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
				sp1 = getSharedPreferences("login", 0);
				se1 = sp1.edit();
				se1.putInt("result", 2);
				se1.commit();
				Fail threa1 = new Fail();
				threa1.start();
				break;
			}
		}
		// Reached for every response, so the activity closes whether or not a payment result was
		// handled.
		finish();
	}
	class Success extends Thread{
		public void run() {
			String order_id, price, wx_order_id, post;
				SharedPreferences share = getSharedPreferences("wxpay", 0);
				// Missing keys read as empty strings, so the post still goes out with empty
				// fields.
				order_id = share.getString("order_id", "");
				price = share.getString("price", "");
				wx_order_id = share.getString("wx_order_id", "");
				// Example: order_id "A1", wx_order_id "W9" and price "10" give
				// order_id=A1&pay_status=1&wx_order_id=W9&price=10.
				post = "order_id=" + order_id + "&pay_status=1&wx_order_id=" + wx_order_id + "&price=" + price;
				NetWork.sendPost(notify_url, post);
			}
	}
	class Fail extends Thread{
		public void run() {
			String order_id, price, wx_order_id, post;
				SharedPreferences share1 = getSharedPreferences("wxpay", 0);
				order_id = share1.getString("order_id", "");
				price = share1.getString("price", "");
				wx_order_id = share1.getString("wx_order_id", "");
				// Same body as in Success except pay_status=0.
				post = "order_id=" + order_id + "&pay_status=0&wx_order_id=" + wx_order_id + "&price=" + price;
				NetWork.sendPost(notify_url, post);
			}
	}
}
