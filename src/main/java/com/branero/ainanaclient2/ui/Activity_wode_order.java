/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list and lets each order be opened,
 * paid or deleted. Each page is fetched through initdata with the stored username, password and
 * page number, and the result comes back to handler. When handler gets page 1, it replaces all
 * rows; later pages are appended. A reply shorter than 15 rows marks the last page. Deletion sets
 * action_type before its request, because handler only acts on a JSON reply when action_type is
 * TYPE_DELETE. It then reloads from page 1. The dialog field is shared by the delete request and
 * handler, which dismisses it on every outcome.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.Wode_order_Adapter;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Order;
import com.branero.ainanaclient2.model.Order_item;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 **我的订单
 * 
 *
 */
public class Activity_wode_order extends Activity implements
		XListView.IXListViewListener, View.OnClickListener {

	private ImageView bt_back;
	private XListView listView;
	private int screenw,current;
	private Wode_order_Adapter adapter;
	/**
	 * Rows kept by position so that deleteOrder and topayorder can look an order up by index; it
	 * is cleared with the adapter on page 1 and grows by each new page.
	 */
	private ArrayList<Order> list = new ArrayList<Order>();
	private Button reload;
	private ArrayList<Order_item> orders = new ArrayList<Order_item>();
	private int type;
	private RelativeLayout rl_warm, rl_pro,rl_pro1;
	/**
	 * True only when the last page held at least 15 rows, which is the only case in which
	 * onLoadMore asks for another page.
	 */
	private boolean hasdata;
	private Intent intent_shot;
	private SharedPreferences sp;
	private String name,pass;
	private Intent intent_topay,intent_topay_activity,intent_activitys;
	private ImageView loading;
	private AnimationDrawable anim;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	/**
	 * Which request the next Constant.TYPE_GETJSON message answers; only TYPE_DELETE is acted on.
	 */
	private int action_type;
	private static final int TYPE_DELETE=101;
	private static final int TYPE_PAY=102;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_order);
		SysApplication.getInstance().addActivity(this);
		screenw = this.getWindowManager().getDefaultDisplay().getWidth();
		intent_shot = new Intent(this, Order_Shot_Goods_Activity.class);
		intent_activitys = new Intent(this, Order_Shot_Activitys_Activity.class);
		sp = getSharedPreferences("Branero", MODE_PRIVATE);
		intent_topay= new Intent(this,Goods_topay_Activity.class);
		intent_topay_activity=new Intent(this,Activity_topay_Activity.class);
		type = getIntent().getIntExtra("type", -1);
		current=1;
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Credentials are read again on every resume, so a login finished in the login screen is
		// used by the reload below.
		name = sp.getString("username", null);
		pass = sp.getString("password", null);
		if (name == null) {
			Intent intent = new Intent(Activity_wode_order.this,
					Aactivity_Login.class);
			startActivity(intent);
		}
		// Resetting to page 1 makes handler clear the old rows before adding the fresh ones.
		current=1;
		initdata();
	}

	private void initdata() {
		// The page number goes in the p parameter, so current=3 asks for the third page; the log
		// line masks the encoded password before printing.
		String url = "http://www.app-host.example/annapi/order/myorder?"
				+ "username=" + Uri.encode(name) + "&"
				+ "password=" + Uri.encode(pass) + "&"
				+"p="+current;
		Log.e("ffc", "rule==" + url.replace("password=" + Uri.encode(pass), "password=***"));
		HttpManager.loadMyOders(this, url, handler);
	}

	private void initview() {
		bt_back = (ImageView) findViewById(R.id.wode_order_back);
		listView = (XListView) findViewById(R.id.wode_order_listview);

		adapter = new Wode_order_Adapter(this, screenw);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setAdapter(adapter);

		bt_back.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is shifted down by one before the lookup, so position 1 maps
				// to adapter item 0.
				Order order = adapter.getItem(arg2 - 1);
				Log.e("ffc", "position==" + arg2 + "    ===" + order.getType()+"   goodsid=="+order.getGoodsid());
				// Type "3" opens the goods snapshot keyed by goods id, and type "1" opens the
				// activity snapshot keyed by order id; any other type does nothing.
				if ("3".equals(order.getType())) {
					intent_shot.putExtra("shotid", order.getGoodsid());
					startActivity(intent_shot);
				}else if ("1".equals(order.getType())) {
					intent_activitys.putExtra("shotid", order.getOrderid());
					startActivity(intent_activitys);
				}
			}
		});

		rl_pro = (RelativeLayout) findViewById(R.id.wode_order_loading);
		rl_pro1=(RelativeLayout)rl_pro.findViewById(R.id.loading_pro_rl);
		rl_warm = (RelativeLayout) rl_pro
				.findViewById(R.id.loading_warm_rl);
		reload = (Button) rl_warm.findViewById(R.id.loading_warm_bt);
		// Retries the same page and swaps the warning panel back to the spinner while the request
		// runs.
		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initdata();
				rl_pro1.setVisibility(View.VISIBLE);
				rl_warm.setVisibility(View.GONE);
			}
		});
		
		loading=(ImageView)rl_pro
				.findViewById(R.id.loading_img);
		loading.setBackgroundResource(R.drawable.loadmore_diandian);
		anim = (AnimationDrawable) loading.getBackground();
		anim.start();
		// The loading overlay stays up until the first successful page hides it.
		rl_pro.setVisibility(View.VISIBLE);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// What 1 carries the parsed page of orders.
			if (msg.what == 1) {// 成功
				ArrayList<Order> templist = (ArrayList<Order>) msg.obj;
				if(current==1){
					adapter.clear();
					list.clear();
				}
				Log.e("ffc", "templist.size==" + templist.size());
				if (templist != null&&!templist.isEmpty()) {
					// For example, a page of 15 rows leaves more to load, while a page of 7 ends
					// paging.
					if(templist.size()<15){
						hasdata=false;
					}else{
						hasdata=true;
					}
					for (int i = 0; i < templist.size(); i++) {
						// This skips orders already held, as judged by Order's equals, so a
						// repeated page does not duplicate entries in list.
						if(!list.contains(templist.get(i))){
							list.add(templist.get(i));
						}
					}
					
				}else{
					hasdata=false;
				}
				onLoad();
				// The adapter gets the whole page, including rows that were skipped above for
				// list.
				adapter.appendList(templist);
				rl_pro.setVisibility(View.GONE);
			}else if (msg.what==Constant.TYPE_GETJSON) {
				// Reaching this point, "success" true closes the progress dialog and reloads page
				// 1, and false closes it with a failure toast; if "success" is absent, nothing
				// happens and the dialog stays open.
				if (action_type==TYPE_DELETE) {
					try {
						JSONObject object=(JSONObject) msg.obj;
						Log.e("ffc", "update---"+object.toString());
						if (!object.isNull("success")) {
							boolean flag=object.getBoolean("success");
							if (flag) {
								if (dialog!=null) {
									dialog.dismiss();
									dialog=null;
								}
									// reloaded from the first page, which clears the rows
									current=1;
									initdata();
							}else {
								if (dialog!=null) {
									dialog.dismiss();
									dialog=null;
								}
								Toast.makeText(Activity_wode_order.this, "删除失败", Toast.LENGTH_LONG).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if (msg.what == 0) {
				// A failed load closes any open dialog and shows the warning panel with its reload
				// button.
				if (dialog!=null) {
					dialog.dismiss();
					dialog=null;
				}
				rl_pro1.setVisibility(View.GONE);
				rl_warm.setVisibility(View.VISIBLE);
			}else if (msg.what==4) {
				// What 4 only closes the progress dialog.
				if (dialog!=null) {
					dialog.dismiss();
					dialog=null;
				}
			}
		}
	};
	/**
	 * Ends both the refresh and the load-more indicators, whichever one started the request.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		current=1;
		initdata();
	}

	@Override
	public void onLoadMore() {
		// Without more data the page number is left alone and only the indicator is stopped.
		if (hasdata) {
			current++;
			initdata();
		}else {
			onLoad();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == bt_back.getId()) {
			finish();
		}
	}
	
	/**
	 * The index is checked against list's size before the lookup; credentials come straight from
	 * preferences rather than from the name and pass fields.
	 */
	public void deleteOrder(int index){
		if (index<list.size()) {
			Order order=list.get(index);
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("username", sp.getString("username", null));
			map.put("password", sp.getString("password", null));
			map.put("order_id", order.getOrderid());
			
			// This must be set before the request so that handler treats the JSON reply as a
			// delete result.
			action_type=TYPE_DELETE;
			showProgressDialog("正在删除订单...");
			HttpManager.loadResultParam(this, map , "http://www.app-host.example/annapi/order/del_order", handler);
		}
	}
	
	/**
	 * The type rules match the row click: "3" goes to goods payment and "1" goes to activity
	 * payment. The index is checked the same way as in deleteOrder.
	 */
	public void topayorder(int index){
		if (index<list.size()) {
			Order order =list.get(index);
			Log.e("ffc", "order=="+order.toString());
			if("3".equals(order.getType())){//去支付订单界面
				intent_topay.putExtra("count", order.getNum()+"");
				intent_topay.putExtra("money", order.getMoney());
				intent_topay.putExtra("order_id", order.getOrderid());
				intent_topay.putExtra("goodsid", order.getGoodsid());
				intent_topay.putExtra("title", order.getTitle());
				startActivity(intent_topay);
			}else if("1".equals(order.getType())){//去支付活动界面
				intent_topay_activity.putExtra("crcount", order.getNum()+"");
				// The activity payment screen gets the order's quantity as crcount and a fixed "0"
				// as etcount, with every value passed as a string.
				intent_topay_activity.putExtra("etcount", 0+"");
				intent_topay_activity.putExtra("yufu", order.getYufu()+"");
				intent_topay_activity.putExtra("money", order.getMoney()+"");
				intent_topay_activity.putExtra("order_id", order.getOrderid());
				intent_topay_activity.putExtra("title", order.getTitle());
				startActivity(intent_topay_activity);
			}
		}
	}
	/**
	 * The dialog is kept in the field so that each handler branch can dismiss it and set it to
	 * null.
	 */
	private void showProgressDialog(String title) {
        
        builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        
        dialog = builder.create();
        dialog.show();
	}
}
