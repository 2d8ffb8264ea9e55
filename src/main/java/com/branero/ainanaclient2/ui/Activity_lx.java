/*
 * Shows a paged list of goods near the user's position, filtered by the "type" extra. Each request
 * URL carries the type, the longitude and latitude of currPoint, and a page number. The first page
 * is loaded through HttpManager.loadWanFa and later pages through loadDATA. Both send their result
 * to the same handler, which appends the rows and uses arg2 to decide whether more pages may be
 * requested. A loading animation covers the list until the first reply; if a reply fails, a
 * warning panel with a reload button takes its place.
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
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.SearchGoodsAdapter;
import com.branero.ainanaclient2.model.GoodsList;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.widget.XListView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * 离星
 * 
 * @Description 离星界面
 */
public class Activity_lx extends Activity implements XListView.IXListViewListener,
		View.OnClickListener {
	private TextView tv_title, tv_nodata;
	private ImageView bt_back;
	private XListView listView;
	private SearchGoodsAdapter adapter;
	/**
	 * Falls back to a fixed point when the application has no current position, so URL building
	 * never meets a null point.
	 */
	protected GeoPoint currPoint;
	private Button reload;
	private String type;
	private RelativeLayout rl_pro, rl_pro1, rl_warm;
	private AnimationDrawable anim;
	private ImageView loading;
	/**
	 * current starts at 1 and grows only in onLoadMore, before the request for the next page is
	 * made.
	 */
	private int current, screenw;
	/**
	 * Starts false, so a load-more gesture before the first reply is refused with a toast.
	 */
	private boolean hasdata;
	private Intent intent_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhoubian_sx_list);
		screenw = getWindowManager().getDefaultDisplay().getWidth();
		intent_detail = new Intent(this,Goods_detail_Activity.class);
		type = getIntent().getStringExtra("type");
		currPoint = SysApplication.getInstance().getCurrent_point();
		if (currPoint == null) {
			currPoint = new GeoPoint(20134530, 110234443);
		}
		current = 1;
		initview();
		initdata();
	}
  
	private void initdata() {
		String url = "http://www.app.example/GoodsApi/add_goods?";
		// GeoPoint stores degrees times one million as integers, so dividing by 1e6 gives decimal
		// degrees. For example, 12345678 becomes 12.345678.
		url += "type=" + type + "&lng=" + currPoint.getLongitudeE6() / 1e6
				+ "&lat=" + currPoint.getLatitudeE6() / 1e6 + "&p="
				+ current;
		Log.e("ffc", url);
		HttpManager.loadWanFa(this, url, handler);
	}

	private void initview() {
		listView = (XListView) findViewById(R.id.zhoubian_lx_head_listview);
		adapter = new SearchGoodsAdapter(this,screenw);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row positions here are one ahead of adapter indices, so tapping position 1 opens
				// adapter item 0.
				GoodsList goodsList = adapter.getItem(position - 1);
				intent_detail.putExtra("goods_id", goodsList.getGoodsid());
				startActivity(intent_detail);
				
			}
		});

		tv_nodata = (TextView) findViewById(R.id.zhoubian_lx_head_nodata_tv);
		tv_nodata.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.zhoubian_lx_head_textView1);

		bt_back = (ImageView) findViewById(R.id.zhoubian_lx_head_back);

		bt_back.setOnClickListener(this);

		rl_pro = (RelativeLayout) findViewById(R.id.zhoubian_lx_loading);
		rl_pro1 = (RelativeLayout) rl_pro.findViewById(R.id.loading_pro_rl);
		rl_warm = (RelativeLayout) rl_pro.findViewById(R.id.loading_warm_rl);
		reload = (Button) rl_warm.findViewById(R.id.loading_warm_bt);
		reload.setOnClickListener(this);
		loading = (ImageView) rl_pro.findViewById(R.id.loading_img);

		loading.setBackgroundResource(R.drawable.loadmore_diandian);
		anim = (AnimationDrawable) loading.getBackground();
		anim.start(); // 开始

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 11111 counts as success. appendList adds each page after the earlier ones,
			// so the rows build up instead of being replaced.
			if (msg.what == 11111) {
				ArrayList<GoodsList> list = (ArrayList<GoodsList>) msg.obj;
				adapter.appendList(list);
				
				if(list != null && list.isEmpty()){
					Toast.makeText(Activity_lx.this, "无数据显示" , Toast.LENGTH_SHORT).show();
				}
				onLoad();
				// arg2 == 1 allows another page; any other value stops further loadMore requests.
				if (msg.arg2 == 1) {
					hasdata = true;
				} else {
					hasdata = false;
				}
				// Hiding the whole loading container reveals the list after the first successful
				// reply.
				rl_pro.setVisibility(View.GONE);
			} else {
				// On any other message, the spinner part is hidden and the warning panel with the
				// reload button is shown in its place.
				rl_pro1.setVisibility(View.GONE);
				rl_warm.setVisibility(View.VISIBLE);
			}
		}
	};


	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Both a position and permission from the last reply are needed. Otherwise the indicators
		// are stopped so the footer does not keep spinning.
		if (currPoint != null && hasdata) {
			current++;
			 String url = "http://www.app.example/GoodsApi/add_goods?";
			 url += "type=" + type + "&lng=" + currPoint.getLongitudeE6() / 1e6
						+ "&lat=" + currPoint.getLatitudeE6() / 1e6 + "&p="
						+ current;
			Log.e("ffc", "url===" + url);
			HttpManager.loadDATA(this, url,current, handler);

		} else {
			Toast.makeText(this, "无数据可获取", Toast.LENGTH_LONG).show();
			onLoad();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == bt_back.getId()) {
			finish();
		} else if (v.getId() == reload.getId()) {
		}

	}

	/**
	 * Stops both the refresh and the load-more indicators and sets the refresh label to "刚刚".
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}
