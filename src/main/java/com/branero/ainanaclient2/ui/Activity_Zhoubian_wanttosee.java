/*
 * Shows a list of destinations loaded from the server and returns the row the user taps to the
 * activity that started this one. onCreate lays out the screen, wires the list and back button in
 * initview, then calls initdata to start the request. The handler receives the parsed JSON array,
 * collects each entry's "name" into dataList and hands that list to the adapter. A tap puts the
 * adapter's item for that position into the result Intent and finishes.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.DingzhiListAdapter;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.util.HttpManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Zhoubian_wanttosee extends Activity {

	private ImageView back;
	private ListView mListView;
	private TextView title;
	private DingzhiListAdapter mAdapter;
	private String type;
	
	/**
	 * Collects city names from the server reply. The whole list is passed to the adapter after
	 * each successful parse.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private ArrayList<String> teamList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingzhi_wantto);
		SysApplication.getInstance().addActivity(this);
		initview();
		initdata();
	}

	private void getdata() {
		dataList.add("不限");
		dataList.add("三亚");
		dataList.add("海口");
		dataList.add("万宁");
		dataList.add("白沙");
	}
	
	private void initview() {
		back = (ImageView) findViewById(R.id.dingzhi_wantto_imageView1);
		mListView = (ListView) findViewById(R.id.dingzhi_wantto_listview);
		title = (TextView) findViewById(R.id.dingzhi_wantto_textView1);
		mAdapter = new DingzhiListAdapter(this);
		title.setText("请选择目的地");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				DingzhiListAdapter.ViewHoder hoder = (DingzhiListAdapter.ViewHoder) arg1.getTag();
				Intent i = new Intent();
				// The chosen item travels under the key "location". setResult before finish
				// delivers it with RESULT_OK to the launching activity.
				i.putExtra("location", mAdapter.getItem(arg2));
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
	}

	/**
	 * Created in a field initializer, so it binds to the thread that builds the activity, the main
	 * thread, and may touch views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constant.TYPE_GET_RESULT) {
				try {
					Log.e("ffc", "array.size ==1111111111111");
					JSONArray array = (JSONArray) msg.obj;
					final int count = array.length();
					// An empty array leaves both dataList and the adapter unchanged.
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							// If any entry lacks "name", a JSONException ends the loop. Names read
							// before it stay in dataList, but appendData is skipped for this
							// message.
							final JSONObject object = array.getJSONObject(i);
							final String city = object.getString("name");
							dataList.add(city);
						}
						if (!dataList.isEmpty())
							mAdapter.appendData(dataList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 0) {
				Log.e("ffc", "array.size ==222222222");
			}
		}
	};

	private void initdata() {
		HttpManager.loadResultJSONARRAY(this,
				"http://www.travelapp.example/Api/getGoodsCities", handler);
	}

}
