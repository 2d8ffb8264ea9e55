/*
 * Lets a signed-in user order a quantity of one item and, once the server accepts the order, opens
 * Goods_topay_Activity with the item's title, count, money and order id. onCreate reads the Goods
 * object from the "goods" extra and the saved login from the "Branero" preferences. The buy button
 * goes through onClick, which sends a user with no saved username to login first; onActivityResult
 * calls buy() again when login reports success. buy() posts the order through HttpManager, and the
 * reply reaches the handler, which either starts the pay screen or shows a failure toast.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Goods;
import com.branero.ainanaclient2.model.Order_item;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 商品预定: orders a count of the "goods" extra, then opens the pay screen.
 */
public class Goods_detail_tobuy extends Activity implements View.OnClickListener {
	/**
	 * Read once in onCreate and used again by the handler when it builds the pay screen's extras.
	 */
	private Goods goods;
	private EditText et_count;
	private SharedPreferences sp;
	/**
	 * Quantity of the last order sent; buy() writes it before the request so the handler, which
	 * runs later, prices that same order.
	 */
	private int count;

	/**
	 * Only a message whose what is Constant.TYPE_GETJSON and whose JSON has "success" true opens
	 * the pay screen; any other message, including a reply that isn't JSON, ends in the failure
	 * toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject object = msg.what == Constant.TYPE_GETJSON ? (JSONObject) msg.obj : null;
			if (object != null && object.optBoolean("success")) {
				Intent intent = new Intent(Goods_detail_tobuy.this, Goods_topay_Activity.class);
				intent.putExtra("title", goods.getTitle());
				intent.putExtra("count", count + "");
				// The amount is count times the goods price, truncated to whole units: count 3 at
				// price "19.9" gives 59.7, so "59" is sent.
				intent.putExtra("money", (int) (count * Double.valueOf(goods.getMoney())) + "");
				JSONObject data = object.optJSONObject("data");
				// order_id is added only when the reply carries a "data" object; otherwise the pay
				// screen gets no order id.
				if (data != null) {
					intent.putExtra("order_id", data.optString("order_id"));
				}
				startActivity(intent);
			} else {
				Toast.makeText(Goods_detail_tobuy.this, "下单失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_tobuy);
		SysApplication.getInstance().addActivity(this);
		goods = (Goods) getIntent().getSerializableExtra("goods");
		sp = getSharedPreferences("Branero", Activity.MODE_PRIVATE);
		((TextView) findViewById(R.id.goods_tobuy_title_tv)).setText(goods.getTitle());
		((TextView) findViewById(R.id.goods_tobuy_sell_tv)).setText(
				getIntent().getStringExtra("subject") + "  ￥" + goods.getMoney());
		et_count = (EditText) findViewById(R.id.goods_tobuy_count_et);
		findViewById(R.id.goods_tobuy_back).setOnClickListener(this);
		findViewById(R.id.goods_tobuy_buy_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goods_tobuy_back) {
			finish();
		} else if (sp.getString("username", null) == null) {
			// Ordering needs a saved username; without one the user is sent to login, and
			// onActivityResult retries the order.
			startActivityForResult(new Intent(this, Aactivity_Login.class), Constant.TYPE_LOGIN_RESULT);
		} else {
			buy();
		}
	}

	private void buy() {
		String num = et_count.getText().toString();
		// An empty field counts as 0, so empty input and any non-positive number stop at the toast
		// before a request is made.
		count = num.length() == 0 ? 0 : Integer.valueOf(num);
		if (count <= 0) {
			Toast.makeText(this, "请输入数量", Toast.LENGTH_LONG).show();
			return;
		}
		Order_item item = new Order_item();
		item.setGoods_id(goods.getGoodid());
		item.setCount(count + "");
		ArrayList<Order_item> orders = new ArrayList<Order_item>();
		orders.add(item);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", sp.getString("username", null));
		map.put("password", sp.getString("password", null));
		// goodsIds is a JSON array holding this one item, for example
		// [{"goods_id":"7","count":"3"}].
		map.put("goodsIds", FileOperate.getOrderjson(orders));
		HttpManager.loadResultParam(this, map, "http://www.shop.example/annapi/goods/buy_goods", handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login answers 111111 with status "2" when the user has logged in.
		if (requestCode == Constant.TYPE_LOGIN_RESULT && resultCode == 111111 && data != null
				&& "2".equals(data.getStringExtra("status"))) {
			// buy() reads the count field again, so the quantity typed before logging in is the
			// one ordered.
			buy();
		}
	}
}
