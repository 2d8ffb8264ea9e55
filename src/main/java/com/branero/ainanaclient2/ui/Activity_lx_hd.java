/*
 * Shows the current city's activities. onCreate adds an ActivitysFragment, then asks HttpManager
 * for page 1 of the city's list, passing this screen's handler. When the handler gets message 1,
 * it wraps the list in an IndexPage with an empty recommendation list and gives it to the
 * fragment. The screen registers with the application so that exit can close it.
 */
package com.branero.ainanaclient2.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.model.ActivityList;
import com.branero.ainanaclient2.model.IndexPage;
import com.branero.ainanaclient2.util.HttpManager;

import java.util.ArrayList;

/**
 * 活动: the activity list of the current city, shown by ActivitysFragment. This screen loads the
 * first page; the fragment loads the later ones.
 */
public class Activity_lx_hd extends FragmentActivity {
	private ActivitysFragment fragment;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled; any other code leaves the fragment as it is.
			if (msg.what == 1) {
				IndexPage page = new IndexPage();
				// Empty rather than null, so the page carries no recommendations.
				page.setRecoActivitys(new ArrayList<ActivityList>());
				page.setActivityLists((ArrayList<ActivityList>) msg.obj);
				fragment.setIndexpage(page);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lx_hd);
		SysApplication.getInstance().addActivity(this);
		findViewById(R.id.lx_hd_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The fragment field is set before the request starts, so the handler always has a
		// fragment to pass the page to.
		fragment = ActivitysFragment.newInstance();
		getSupportFragmentManager().beginTransaction().add(R.id.lx_hd_content, fragment).commit();
		// The city is read from the application; a null city ends up in the URL as the text
		// "null".
		HttpManager.loadActivitylistDATA(this, 1, "http://www.app-host.example/ActivityApi/index?page=1&city="
				+ SysApplication.getInstance().getCity(), handler);
	}
}
