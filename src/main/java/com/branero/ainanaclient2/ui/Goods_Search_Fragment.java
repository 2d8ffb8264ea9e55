/*
 * Shows goods search results in a plain ListView and opens the goods detail screen for a tapped
 * row. setSearchResult hands the result's goods list to the adapter created in initview, or
 * reveals the no-data text when there is no list.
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
import android.widget.ListView;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.adapter.SearchGoodsAdapter;
import com.branero.ainanaclient2.model.GoodsList;
import com.branero.ainanaclient2.model.IndexPage;
import com.branero.ainanaclient2.widget.ViewFlow;

public class Goods_Search_Fragment extends Fragment {

	private ListView listView;
	
	private Intent intent_detail;

	/**
	 * Hidden when the view is built and shown only by setSearchResult.
	 */
	private TextView tv_nodata;
	private SearchGoodsAdapter adapter;

	private ViewFlow viewFlow;

	private int screenw;

	static Goods_Search_Fragment newInstance() {
		return new Goods_Search_Fragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenw = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		intent_detail = new Intent(getActivity(), Goods_detail_Activity.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lay_shear, container, false);
		initview(view);
		return view;
	}
	private void initview(View view) {
		listView = (ListView) view.findViewById(R.id.search_normal_listview);
		adapter=new SearchGoodsAdapter(getActivity(),screenw);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// This list has no header row, so the tapped position is used directly as the
				// adapter index.
				GoodsList goodsList = adapter.getItem(arg2);
				// Only the goods id is passed; unlike the nearby list, no subject is sent.
				intent_detail.putExtra("goods_id", goodsList.getGoodsid());
				startActivity(intent_detail);
				Log.e("ffc", "点击了 ===" + (arg2 - 1) + " 项");
			}
		});
		tv_nodata = (TextView) view.findViewById(R.id.search_nodata_tv);
		tv_nodata.setVisibility(View.GONE);
	}
	// 设置搜索结果
	public void setSearchResult(IndexPage result) {
		// The view must exist first, because adapter and tv_nodata are set in initview. A null
		// result and a result without a goods list both show the no-data text.
		if (result != null && result.getGoodsLists() != null) {
			adapter.appendData(result.getGoodsLists());
		}else{
			tv_nodata.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

}
