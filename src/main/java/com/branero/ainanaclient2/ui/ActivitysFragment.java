/*
 * Shows a list of activities that opens the detail screen on tap. The first data comes from index
 * data handed in through setIndexpage. Each load-more asks the server for the next page for the
 * current city. Replies reach handler, which appends rows and sets hasdata from msg.arg2. A failed
 * page lowers current again.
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

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.ActivitysListAdapter;
import com.branero.ainanaclient2.model.ActivityList;
import com.branero.ainanaclient2.model.IndexPage;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.widget.XListView;

import java.util.ArrayList;

public class ActivitysFragment extends Fragment implements XListView.IXListViewListener{

	private XListView listView;
	/**
	 * current starts at 1, and the first page comes from setIndexpage, so the first load-more asks
	 * for page 2.
	 */
	private int screenw,current ;
	private ActivitysListAdapter adapter;
	/**
	 * Starts true so the first load-more is allowed; afterwards it follows each reply.
	 */
	private boolean hasdata;
	private Intent intent_detail;

	static ActivitysFragment newInstance() {
		return new ActivitysFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenw = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		intent_detail = new Intent(getActivity(), Activity_detail_Activity.class);
		current=1;
		hasdata=true;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lay_zhoubian, container, false);
		initview(view);
		return view;
	}

	private void initview(View view) {
		listView = (XListView) view
				.findViewById(R.id.zhoubian_normal_listview);
		adapter = new ActivitysListAdapter(getActivity(), screenw);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int offset;
				// The header offset is 2 when the adapter has a view flow and 1 when it does not,
				// so with a view flow, position 2 reads item 0.
				if (adapter.getViewFlow()==null) {
				offset = 1;
				}else {
				offset = 2;
				}
				ActivityList activityList = adapter.getItem(arg2 - offset);
				intent_detail.putExtra("activitys_id", activityList.getActivityid());
				startActivity(intent_detail);
				Log.e("ffc", "点击了 ===" + arg2 + " 项");
			}
		});
	}
	
	/**
	 * Data is appended only when both the recommended and the plain lists are present. The adapter
	 * must exist, which is the case only after onCreateView has run.
	 */
	public void setIndexpage(IndexPage indexPage){
		if (indexPage!=null) {
			if (indexPage.getRecoActivitys()!=null&&indexPage.getActivityLists()!=null) {
				Log.e("ffc", "setIndexpage   ");
				adapter.appendData(indexPage.getRecoActivitys(), indexPage.getActivityLists());
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ArrayList<ActivityList> list = (ArrayList<ActivityList>) msg.obj;
				adapter.appendList(list);
				onLoad();
				// An arg2 of 1 means the server reports more pages; any other value stops further
				// loading.
				if (msg.arg2 == 1) {
					hasdata=true;
				}else {
					hasdata=false;
				}
			}else if (msg.what == 0) {
				// the failed page is asked for again by the next load
				current--;
				onLoad();
			}
		};
	};

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Refresh does not refetch; it only ends the indicator.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		Log.e("ffc", "onLoadMore 1111111");
		if (hasdata) {
			// The page number is raised before the request, and handler lowers it again if the
			// request fails.
			current++;
			String url = "http://www.app-host.example/ActivityApi/index?";
			// For example, with current=2 the query becomes page=2 and the city set in
			// SysApplication.
			url += "page=" + current + "&" + "city=" +SysApplication.getInstance().getCity();
			Log.e("ffc", "url===" + url);
			HttpManager.loadActivitylistDATA(getActivity(), current, url, handler);
		}else {
			onLoad();
		}
	}
}
