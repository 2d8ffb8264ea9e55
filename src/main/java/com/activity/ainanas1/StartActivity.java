/*
 * Startup screen whose content depends on a launch counter kept in SharedPreferences. On the first
 * launch it shows a three-page guide with a button that opens MainActivity. On later launches it
 * shows a splash image, and with network a background thread opens MainActivity after two seconds.
 * Without network a thread waits 1.5 seconds, then has the main-thread handler show a popup whose
 * button ends the process. The push SDK is initialized on every creation.
 */
package com.activity.ainanas1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.adapter.StartViewPagerAdapter;
import com.branero.ainanaclient2.MainActivity;
import com.branero.ainanaclient2.R;
import com.igexin.sdk.PushManager;
import com.util.NetWork;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private final String TAG = "StartActivity";
	/**
	 * The message code NoNet sends and mHandler matches.
	 */
	private final int NO_NET = 10;

	private ViewPager viewPager;

	private StartViewPagerAdapter vpAdapter;

	private ArrayList<View> views;

	private View view1, view2, view3, view4;

	private ImageView[] points;

	private PopupWindow noNet;

	// 当前页下标
	private int currentIndex;

	/**
	 * goToMain checks this before it opens MainActivity.
	 */
	private boolean isGo = true;

	private RelativeLayout mainLayout;
	
	/**
	 * Read by index 0 to 2 in the guide loop, so it must hold at least three paths.
	 */
	private String[] pngUrl = new String[] { "/sdcard/startapp/start1.png",
			"/sdcard/startapp/start2.png", "/sdcard/startapp/start3.png" };

	private String[] netPngUrl = new String[] {
			"http://m.shop.example/Uploads/Rich/2015/11/11/img_14472093301372407790.jpg",
			"http://m.shop.example/Uploads/Rich/2015/11/18/img_1447833585952258124.jpg",
			"http://m.shop.example/Uploads/Rich/2015/11/18/img_14478337281221310266.jpg" };
	
	private String pngPath = "/sdcard/startapp/";

	SharedPreferences preferences;

	/**
	 * Set once in onCreate, before initLayout reads it.
	 */
	private boolean isNetAvailable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);

		// This must run before initLayout, whose splash branch reads isNetAvailable to decide whether
		// to open MainActivity on its own.
		isNetAvailable = checkNet();
		initLayout();

		// 初始化getui
		getui();

		if (!isNetAvailable) {
			NoNet pop = new NoNet();
			pop.start();
		}

	}

	private void initLayout() {
		mainLayout = (RelativeLayout) findViewById(R.id.start_layout);

		int count;

		preferences = getSharedPreferences("count",
				Context.MODE_WORLD_READABLE);
		// The default of 0 marks a launch with no stored counter, which selects the guide branch.
		count = preferences.getInt("count", 0);
		SharedPreferences.Editor editor = preferences.edit();

		if (count == 0) {
			// 引导页图片从本地读取
			List<Bitmap> bitmapList = new ArrayList<Bitmap>();
			// getDiskBitmap catches its own errors and returns null for a missing file. Each pass
			// therefore adds one entry, possibly null, and the indexes stay in step with the
			// pages.
			for (int i = 0; i < 3; i++) {
				try {
					Bitmap bitmap = getDiskBitmap(pngUrl[i]);
					bitmapList.add(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			Button btn = (Button) findViewById(R.id.start_button);
			btn.setOnClickListener(this);
			// Alpha runs from 0 to 255, so 50 leaves the button background about 20% opaque
			// (50/255 ≈ 0.2).
			btn.getBackground().setAlpha(50);
			
			LayoutInflater mLi = LayoutInflater.from(this);
			view1 = mLi.inflate(R.layout.start_1, null);
			view2 = mLi.inflate(R.layout.start_2, null);
			view3 = mLi.inflate(R.layout.start_3, null);

			// Custom backgrounds are applied only when all three images loaded. Otherwise every
			// page keeps its layout's own background.
			if (bitmapList.get(0) != null && bitmapList.get(1) != null
					&& bitmapList.get(2) != null) {
				view1.findViewById(R.id.start_1).setBackground(new BitmapDrawable(bitmapList.get(0)));
				view2.findViewById(R.id.start_2).setBackground(new BitmapDrawable(bitmapList.get(1)));
				view3.findViewById(R.id.start_3).setBackground(new BitmapDrawable(bitmapList.get(2)));
			}

			viewPager = (ViewPager) findViewById(R.id.start_viewpager);
			views = new ArrayList<View>();
			views.add(view1);
			views.add(view2);
			views.add(view3);

			vpAdapter = new StartViewPagerAdapter(views);

			// Runs after vpAdapter exists, because initData attaches it to the pager.
			initData();
		} else {
			findViewById(R.id.start_button).setVisibility(View.GONE);
			findViewById(R.id.start_viewpager).setVisibility(View.GONE);
			
			findViewById(R.id.start_layout).setBackground(
					getResources().getDrawable(R.drawable.uz_splash_bg));
			// Without network nothing navigates on its own. The NoNet popup started in onCreate
			// takes over.
			if (isNetAvailable) {
				goToMain go = new goToMain();
				go.start();
			}
		}
		// Counts the launches, so the guide branch above runs on the first launch only.
		editor.putInt("count", count + 1);
		editor.commit();

	}

	/**
	 * Returns null when the file is absent, when BitmapFactory cannot decode it, or when an
	 * exception is caught.
	 */
	private Bitmap getDiskBitmap(String pathString) {
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * @Title: checkNet
	 * @Description: 检验网络
	 * @return boolean
	 */
	private boolean checkNet() {
		NetWork net = new NetWork();
		return net.isNetworkAvailable(this);
	}

	@SuppressWarnings("deprecation")
	private void initPopuWindow1(View parent) {
		// The popup is built once and reused when the method runs again.
		if (noNet == null) {
			@SuppressWarnings("deprecation")
			int temp = getWindowManager().getDefaultDisplay().getWidth();
			// 屏幕宽度
			int screenWidth = (temp * 5) / 6;
			View contentView1 = LayoutInflater.from(this).inflate(
					R.layout.popwindow_no_net, null);
			// 创建PopupWindow实例
			noNet = new PopupWindow(contentView1, screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			contentView1.findViewById(R.id.noNet).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// Ends the whole process, not only this activity.
							System.exit(0);
						}
					});
		}

		// 0x000000 has alpha 0, so the popup background is fully transparent.
		ColorDrawable cd = new ColorDrawable(0x000000);
		noNet.setBackgroundDrawable(cd);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole window to 40% opacity while the popup shows. The dismiss listener below
		// sets it back to 1.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);

		noNet.showAtLocation(parent, Gravity.CENTER, 0, 0);
		noNet.update();
		noNet.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	private void initData() {
		// 设置监听
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(vpAdapter);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.start_button) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * 设置当前view
	 * 
	 * @param position
	 */
	private void setCurView(int position) {
		// Positions below 0 or above 3 are ignored.
		if (position < 0 || position >= 4) {
			return;
		}
		viewPager.setCurrentItem(position);
	}

	/**
	 * @Title: getui
	 * @Description: getui初始化函数
	 * @return void
	 */
	private void getui() {
		// Given the application context rather than this activity.
		PushManager.getInstance().initialize(this.getApplicationContext());
		Log.i(TAG, "getui is initialized");
	}

	/** 设置handle */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NO_NET:
				// The user may have left the screen during the wait; a finished activity shows no popup.
				if (!isFinishing())
					initPopuWindow1(mainLayout);
				break;
			}
		};
	};

	class NoNet extends Thread {
		public void run() {
			try {
				// The 1.5 s delay keeps the screen visible before the no-network popup covers it.
				sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = NO_NET;
			// The popup is shown through the handler because this thread must not touch views.
			mHandler.sendMessage(msg);
		};
	}

	class goToMain extends Thread {
		public void run() {
			try {
				// Keeps the splash image on screen for two seconds before MainActivity opens.
				sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// MainActivity is opened only while isGo is true and the user has not left the screen when
			// the 2-second wait ends.
			if (isGo && !isFinishing()) {
				Intent intent = new Intent();
				intent.setClass(StartActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		};
	}
}
