/*
 * Shows search results on two fixed pages, goods and activities, which only their buttons can
 * switch. onCreate reads the search type and parameters from the launching intent, builds the
 * pages, then sends one HTTP request whose result reaches the main-thread handler. That handler
 * passes the same IndexPage to both fragments and hides the loading overlay, so the fragments must
 * exist before the request is sent.
 */
package com.branero.ainanaclient2.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.MyFragmentPagerAdapter;
import com.branero.ainanaclient2.model.IndexPage;
import com.branero.ainanaclient2.util.HttpManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Search results screen. Page 0 shows goods and page 1 shows activities, and both are filled from
 * one IndexPage.
 */
public class Activity_Search extends FragmentActivity implements
		View.OnClickListener {

	private ViewPager mPager;// 页卡内容

	private Button bt_activitys, bt_goods;

	private ImageView back_img;

	private TextView title_tv;

	public int currIndex;// 当前页卡编号

	private ArrayList<Fragment> fragmentsList;

	private int screenw;
	private int screenh;

	private ProgressBar pb;
	private RelativeLayout pro_rl;

	private Goods_Search_Fragment goodsFragment;

	private Activitys_Search_Fragment activitysFragment;

	private String keyword;
	private String lat;
	private String lng;
	private String subjectstr;
	private int subjectid;
	private String id;
	private String type_str;
	private int tyep;
	private GeoPoint point;

	/**
	 * Created on the main thread, so results posted by HttpManager are handled there. what 1
	 * carries an IndexPage; what 0 only hides the loading overlay.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				IndexPage result = (IndexPage) msg.obj;
				pro_rl.setVisibility(View.GONE);
				// Both fragments get the same result, and the button of the page shown is marked
				// selected.
				goodsFragment.setSearchResult(result);
				activitysFragment.setSearchResult(result);
				bt_goods.setSelected(mPager.getCurrentItem() == 0);
				bt_activitys.setSelected(mPager.getCurrentItem() == 1);
			} else if (msg.what == 0) {
				// A message without data still removes the overlay and leaves the pages as they
				// were.
				pro_rl.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		SysApplication.getInstance().addActivity(this);

		screenw = getWindowManager().getDefaultDisplay().getWidth();
		screenh = getWindowManager().getDefaultDisplay().getHeight();

		// Type "1" is a keyword search; type "2" looks up by id and uses the subject extra only as
		// the title. Any other value leaves every parameter null.
		type_str = getIntent().getStringExtra("type");
		if ("1".equals(type_str)) {
			keyword = getIntent().getStringExtra("keywords");
			lat = getIntent().getStringExtra("lat");
			lng = getIntent().getStringExtra("lng");
		} else if ("2".equals(type_str)) {
			lat = getIntent().getStringExtra("lat");
			lng = getIntent().getStringExtra("lng");
			id = getIntent().getStringExtra("id");
			keyword = getIntent().getStringExtra("subject");
		}

		
		
		// Order matters: initpage needs mPager from initview, and initdata needs title_tv and the
		// fragments that the handler fills.
		initview();
		initpage();
		initdata();
	}

	private void initdata() {
		String url = null;
		if ("1".equals(type_str)) {
			try {
				// The keyword is free text, so it is percent-encoded as UTF-8 before it goes into
				// the query; a space, for example, becomes +. lat and lng are appended as given.
				url = "http://www.app.example/SearchApi/index?lng=" + lng + "&lat=" + lat + "&keywords="
						+ URLEncoder.encode(keyword, "UTF-8");
				// The two search types use different HttpManager loaders; each is given handler
				// for its result.
				HttpManager.loadSearchSubject1(this, url, handler);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if ("2".equals(type_str)) {
			// The id search has no encoding step; all three values are appended as given.
			url = "http://www.app.example/SearchApi/common?lng=" + lng + "&lat=" + lat + "&id=" + id;
			HttpManager.loadSearchSubject(this, url, handler);
		}

		// Only a type 1 or type 2 launch sets keyword, so any other launch leaves the title
		// unchanged.
		if (keyword != null) {
			title_tv.setText(keyword);
		}

		Log.e("ffc", "url==" + url);

	}

	private void initpage() {
		fragmentsList = new ArrayList<Fragment>();

		goodsFragment = Goods_Search_Fragment.newInstance();
		activitysFragment = Activitys_Search_Fragment.newInstance();

		fragmentsList.add(goodsFragment);
		fragmentsList.add(activitysFragment);

		// The list order fixes the page indexes: 0 is goods and 1 is activities, which onClick and
		// the handler rely on.
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		mPager.setCurrentItem(0);

	}

	private void initview() {
		mPager = (ViewPager) findViewById(R.id.search_vPager);

		pro_rl = (RelativeLayout) findViewById(R.id.search_loading);

		bt_activitys = (Button) findViewById(R.id.search_btn_activitys);
		bt_goods = (Button) findViewById(R.id.search_btn_goods);

		back_img = (ImageView) findViewById(R.id.search_imageView1);

		title_tv = (TextView) findViewById(R.id.search_textView1);

		bt_goods.setClickable(true);

		bt_activitys.setOnClickListener(this);
		bt_goods.setOnClickListener(this);
		back_img.setOnClickListener(this);
		// swallow touches so the pages cannot be swiped
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				Log.e("ffc", "onTouch 11111");
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Switching pages also swaps the selected state of the two buttons, which act as the page
		// indicator.
		if (v.getId() == bt_activitys.getId()) {
			mPager.setCurrentItem(1);
			bt_goods.setSelected(false);
			bt_activitys.setSelected(true);
		} else if (v.getId() == bt_goods.getId()) {
			mPager.setCurrentItem(0);
			bt_goods.setSelected(true);
			bt_activitys.setSelected(false);
		} else if (v.getId() == back_img.getId()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
