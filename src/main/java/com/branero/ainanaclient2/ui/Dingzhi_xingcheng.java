/*
 * Loads and lists customized itineraries for the start place, destination, day count and title
 * passed in the launching Intent, and for the device location from SysApplication. onCreate reads
 * these inputs. initview then wires the list, the header and the loading overlay, and initdata
 * sends the query through HttpManager.loadDingzhi with the handler. The handler either fills the
 * adapter and hides the overlay, or swaps the spinner for a warning panel whose button resends the
 * same query from onClick. Tapping a row opens Dingzhi_look_xingcheng with that itinerary's name,
 * price and routes.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.XingchengListAdapter;
import com.branero.ainanaclient2.model.Xingcheng;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.widget.XListView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 定制行程--列表显示
 */
public class Dingzhi_xingcheng extends Activity implements View.OnClickListener ,XListView.IXListViewListener{

	/**
	 * Itineraries from the last successful response. Only the handler's success branch sets this
	 * field, and the row click listener reads from it.
	 */
	public ArrayList<Xingcheng> data;

	public XListView listView;

	public XingchengListAdapter adapter;

	private ImageView back;

	private TextView title;

	private RelativeLayout rl_pro, rl_warm, rl_pro1;
	private View loading,endview;
	private AnimationDrawable anim;
	private Button reload;

	private String str_title, str_day,str_location,str_wantto;
	
	private int screenw;

	private GeoPoint current_Point;
	
	/**
	 * Replies from HttpManager.loadDingzhi arrive here. When what is 1, obj holds an
	 * ArrayList<Xingcheng>. Any other what is treated as a failure and shows the reload panel.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (data != null) {
					// The previous list is emptied before the field points at the new one, and the
					// adapter is then cleared and refilled, so rows from an earlier load do not
					// stay on screen.
					data.clear();
				}
				data = (ArrayList<Xingcheng>) msg.obj;
				adapter.clear();
				adapter.appendData(data);
				// Success hides the whole loading overlay, spinner and warning together.
				rl_pro.setVisibility(View.GONE);
			} else {
				// On failure the overlay stays up, but its spinner area is replaced by the warning
				// area so the reload button can be reached.
				rl_pro1.setVisibility(View.GONE);
				rl_warm.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingzhi_xingcheng);
		// Screen width in pixels, handed to XingchengListAdapter when it is created.
		screenw = getWindowManager().getDefaultDisplay().getWidth();
		str_title = getIntent().getStringExtra("title");
		str_day = getIntent().getStringExtra("day");
		str_location = getIntent().getStringExtra("location");
		str_wantto = getIntent().getStringExtra("wantto");
		current_Point = SysApplication.getInstance().getCurrent_point();
		if (current_Point == null) {
			// no location yet: the fixed point the add screen also uses
			current_Point = new GeoPoint(20134530, 110234443);
		}
		
		SysApplication.getInstance().addActivity(this);
		// initview must run before initdata, because initdata writes to title and rl_pro, which
		// initview looks up.
		initview();
		initdata();
	}

	private void initdata() {
		// When isNetworkAvailable() is false, only the settings dialog is shown. No request is sent and the
		// title stays unset.
		if (SysApplication.getInstance().isNetworkAvailable()) {
			try {
				// Location and destination are URL-encoded as UTF-8, while day is appended as
				// given. Coordinates are kept in millionths of a degree, so dividing by 1E6 gives
				// decimal degrees; for example, 110500000 becomes 110.5.
				String url = "http://www.travel-shop.example/Customized/index?starting="
						+ URLEncoder.encode(str_location, "UTF-8") + "&ending="
						+ URLEncoder.encode(str_wantto, "UTF-8") + "&day="
						+ str_day + "&lng="
						+ current_Point.getLongitudeE6() / 1E6 + "&lat="
						+ current_Point.getLatitudeE6() / 1E6;
				Log.e("ffc", "dingzhiurl===" + url);
				HttpManager.loadDingzhi(this, url, handler);//加载数据
				rl_pro.setVisibility(View.VISIBLE);//进度条开启
				// The title is shown only after the request has been sent.
				title.setText(str_title);
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch should not
				// be reached. If it is, no request is sent and no panel changes.
				e.printStackTrace();
			}
		} else {
			SysApplication.getInstance().showSettingDialog(this);
		}
	}

	private void initview() {
		listView = (XListView) findViewById(R.id.dingzhi_xingcheng_listview);
		adapter = new XingchengListAdapter(this,screenw);
		listView.setPullLoadEnable(true);
		listView.setHeadFootNoSee();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is shifted down by one for the list's header row, so position 1
				// maps to data index 0.
				Xingcheng xingcheng = data.get(arg2-1);
				Intent intent = new Intent(Dingzhi_xingcheng.this,Dingzhi_look_xingcheng.class);
				intent.putExtra("title", xingcheng.getName());
				intent.putExtra("sell", xingcheng.getMoney());
				intent.putExtra("list", xingcheng.getRoutes());
				startActivity(intent);
			}
		});
		
		back = (ImageView) findViewById(R.id.dingzhi_xingcheng_imageView1);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.dingzhi_xingcheng_textView1);
		
		rl_pro = (RelativeLayout) findViewById(R.id.dingzhi_xingcheng_loading);
		// The spinner and warning panels are children of the loading overlay, so they are looked
		// up inside rl_pro rather than the whole layout.
		rl_pro1 = (RelativeLayout) rl_pro.findViewById(R.id.loading_pro_rl);
		rl_warm = (RelativeLayout) rl_pro.findViewById(R.id.loading_warm_rl);
		loading = (ImageView) rl_pro.findViewById(R.id.loading_img);
		loading.setBackgroundResource(R.drawable.loadmore_diandian);
		// The dots animation is taken from the background that was just set and is started once
		// here.
		anim = (AnimationDrawable) loading.getBackground();
		anim.start();
		reload = (Button) rl_warm.findViewById(R.id.loading_warm_bt);
		reload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Reload rebuilds the same query that initdata sends and switches from the warning panel
		// back to the spinner before the handler answers.
		if (v.getId() == reload.getId()) {
			try {
				String url = "http://www.travel-shop.example/Customized/index?starting="
						+ URLEncoder.encode(str_location, "UTF-8") + "&ending="
						+ URLEncoder.encode(str_wantto, "UTF-8") + "&day="
						+ str_day + "&lng="
						+ current_Point.getLongitudeE6() / 1E6 + "&lat="
						+ current_Point.getLatitudeE6() / 1E6;
				Log.e("ffc", "dingzhiurl===" + url);
				HttpManager.loadDingzhi(this, url, handler);
				rl_pro1.setVisibility(View.VISIBLE);
				rl_warm.setVisibility(View.GONE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if(v.getId() == back.getId()) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		// Pulling only ends the indicators. No new request is made, so the list content stays the
		// same.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Labels the last refresh time as the current moment.
		listView.setRefreshTime("刚刚");
	}
}
