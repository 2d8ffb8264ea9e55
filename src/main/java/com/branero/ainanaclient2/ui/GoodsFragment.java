/*
 * Shows the home page's recommended goods and nearby goods in a pull-to-load list, then fetches
 * further pages by location. setIndexpage supplies the first page. Each load-more raises the page
 * counter, builds a query with the stored coordinates and passes it to HttpManager.loadDATA, whose
 * reply reaches the handler. The handler appends the page, clears the pull indicators and records
 * in hasdata whether more pages exist, which decides whether the next load runs. Tapping a row
 * opens the goods detail screen with that item's id and subject.
 */
package com.branero.ainanaclient2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.GoodsListAdapter;
import com.branero.ainanaclient2.db.BraneroDB;
import com.branero.ainanaclient2.model.GoodsList;
import com.branero.ainanaclient2.model.IndexPage;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.widget.ViewFlow;
import com.branero.ainanaclient2.widget.XListView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class GoodsFragment extends Fragment implements
		XListView.IXListViewListener {

	private XListView listView;

	private Intent intent_detail;

	private BraneroDB db;
	
	private GeoPoint point;
	
	/**
	 * Becomes false once the server reports no further pages. While it is false, onLoadMore sends
	 * nothing.
	 */
	private boolean hasdata;
	
	/**
	 * Last page number requested. It starts at 1 because the first page arrives through
	 * setIndexpage.
	 */
	private int current;
	
	private GoodsListAdapter adapter;

	private ViewFlow viewFlow;

	private int screenw;

	static GoodsFragment newInstance() {
		return new GoodsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenw = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		// One Intent is reused for every row tap, and its extras are overwritten on each click.
		intent_detail = new Intent(getActivity(), Goods_detail_Activity.class);
		current = 1;
		hasdata = true;
		point = SysApplication.getInstance().getCurrent_point();
		// Reuses the database held by SysApplication, or creates one and stores it there so later
		// screens share the same instance.
		if(SysApplication.getInstance().getDb() != null){
			db = SysApplication.getInstance().getDb();
		}else{
			db = new BraneroDB(getActivity());
			SysApplication.getInstance().setDb(db);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lay_zhoubian, container, false);
		initview(view);
		return view;
	}

	private void initview(View view) {
		listView = (XListView) view.findViewById(R.id.zhoubian_normal_listview);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter=new GoodsListAdapter(getActivity(),screenw,listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows above the goods are one header, plus one more when the adapter has a
				// scrolling banner. For example, with the banner, position 2 maps to item 0.
				int offset;
				if(adapter.getViewFlow() == null){
					offset = 1;
				}else{
					offset = 2;
				}
				GoodsList goodsList = adapter.getItem(arg2-offset);//减去滚动栏占据了一行
				intent_detail.putExtra("goods_id", goodsList.getGoodsid());
				intent_detail.putExtra("subject", goodsList.getSubject());
				startActivity(intent_detail);
				Log.e("ffc", "点击了 ===" + (arg2 - 1) + " 项");
			}
		});
	}

	// 设置首页推荐商品和周边商品数据
	public void setIndexpage(IndexPage indexPage) {
		// Nothing is appended unless both the recommended and the nearby lists are present. The
		// adapter exists only after onCreateView, so this must be called once the view has been
		// created.
		if (indexPage != null) {
			if(indexPage.getRecoGoods() != null && indexPage.getGoodsLists() != null){
			adapter.appendData(indexPage.getRecoGoods(),indexPage.getGoodsLists());
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 11111 carries a page of goods in obj. arg2 == 1 means more pages remain, and any
			// other value stops further load-more requests. what == 0 (a failed page) ends the pull
			// indicators and steps the page back, so the next load asks for it again.
			if (msg.what == 11111) {
				ArrayList<GoodsList> list = (ArrayList<GoodsList>) msg.obj;
				adapter.appendList(list);
				Log.e("ffc", "list.size===" + list.size());
				onLoad();
				if(msg.arg2 == 1){
					hasdata = true;
				}else{
					hasdata = false;
				}
			}else if (msg.what == 0) {
				current--;
				onLoad();
			}
		}
	};

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		Log.e("ffc", "onLoadMore 1111111");
		// Load-more needs a location and a server flag saying more pages remain. Otherwise a toast
		// reports that there is no data and the indicators are stopped.
		if(this.point != null && hasdata){
			// The counter is raised before the request, so starting from 1 the first load-more
			// asks for page 2.
			current++;
			String url = "http://www.travel-shop.example/GoodsApi/index?";
			url += "page=" + current + "&";
			url += "lng="
					+ (this.point.getLongitudeE6() / 1E6) + "&";
			url += "lat="
					+ (this.point.getLatitudeE6() / 1E6);
			Log.e("ffc", "url===" + url);
			// The page number is passed along with the url, and the reply comes back on handler.
			HttpManager.loadDATA(getActivity(),url, current, handler);
		}else{
			Toast.makeText(getActivity(), "无数据可获取",
					Toast.LENGTH_LONG).show();
			onLoad();
		}
	}
	public GeoPoint getPoint() {
		return point;
	}

	/**
	 * Replaces the coordinates used by later load-more requests. The point can be null after
	 * onCreate if SysApplication had no location, and loading stays blocked until it is set here.
	 */
	public void setPoint(GeoPoint point) {
		this.point = point;
	}
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}
