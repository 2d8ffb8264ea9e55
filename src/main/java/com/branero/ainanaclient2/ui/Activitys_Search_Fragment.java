/*
 * Shows search results for activities in a list and opens a detail screen when a row is tapped.
 * The screen width measured in onCreate is handed to the list adapter when the view is built. The
 * detail Intent is created once and reused for every tap. Results arrive through setSearchResult,
 * which either appends rows or reveals the no-data label.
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
import com.branero.ainanaclient2.adapter.SearchActivitysAdapter;
import com.branero.ainanaclient2.model.ActivityList;
import com.branero.ainanaclient2.model.IndexPage;
import com.branero.ainanaclient2.widget.ViewFlow;

public class Activitys_Search_Fragment extends Fragment {
	private ListView listView;
	private SearchActivitysAdapter adapter;
	private Intent intent_detail;
	private TextView tv_nodata;
	private ViewFlow viewFlow;
	private int screenw;

	static Activitys_Search_Fragment newInstance() {
		return new Activitys_Search_Fragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Measured here, before onCreateView runs, because initview passes it to the adapter.
		screenw = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		intent_detail = new Intent(getActivity(),
				Activity_detail_Activity.class);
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
		adapter = new SearchActivitysAdapter(getActivity(), screenw);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped row's activity id is put on the shared Intent before the detail
				// screen starts, replacing the value left by any earlier tap.
				ActivityList activityList = adapter.getItem(arg2);
				intent_detail
						.putExtra("activitys_id", activityList.getActivityid());
				startActivity(intent_detail);
				Log.e("ffc", "点击了 ===" + (arg2 - 1) + " 项");
			}
		});
		tv_nodata = (TextView) view.findViewById(R.id.search_nodata_tv);
		// Stays hidden until setSearchResult receives a null page or a page with no activity list.
		tv_nodata.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Must be called after onCreateView, since it uses adapter and tv_nodata. Rows are appended to
	 * those already shown, and nothing here hides the label again once it is visible.
	 */
	public void setSearchResult(IndexPage result) {
		if (result != null) {
			if (result.getActivityLists() != null) {
				adapter.appendData(result.getActivityLists());
			} else {
				tv_nodata.setVisibility(View.VISIBLE);
			}
		} else {
			tv_nodata.setVisibility(View.VISIBLE);
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
}
