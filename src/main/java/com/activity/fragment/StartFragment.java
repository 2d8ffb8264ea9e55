/*
 * Builds the start screen: it checks connectivity, lays out either a three-page image guide or a
 * plain splash background depending on a stored counter, and starts the push service. With no
 * network, the NoNet thread waits 1.5 seconds and posts a message to mHandler. The handler shows a
 * centered popup whose only button ends the process. The guide's button swaps this fragment for
 * MainFragment in the activity's frame container. activity and mainLayout are assigned in
 * onCreateView before that thread starts, so the handler can rely on both.
 */
package com.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.activity.ainanas1.MainFragmentActivity;
import com.adapter.StartViewPagerAdapter;
import com.branero.ainanaclient2.R;
import com.igexin.sdk.PushManager;
import com.util.NetWork;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartFragment extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener{
	public StartFragment() {
    }

	private Activity activity;
	private ViewPager viewPager;
	private RelativeLayout mainLayout;
	private View view, view1, view2, view3, view4;
	private ArrayList<View> views;// 存放引导页视图的集合
	private FragmentPagerAdapter fragmentPagerAdapter;
	private StartViewPagerAdapter vpAdapter;
	private ImageView [] points;
	private int currentIndex;
	private PopupWindow noNet;
	private final String TAG = "StartActivity";
	/**
	 * Message code that NoNet sends and mHandler matches; any other what value is ignored.
	 */
	private final int NO_NET = 10;
	SharedPreferences preferences;
	private boolean isGo = true;
	/**
	 * Local guide images, loaded by index 0 to 2 into the three pages in order.
	 */
	private String[] pngUrl = new String[]{"/sdcard/branero/start1.png","/sdcard/branero/start2.png","/sdcard/branero/start3.png"};
	private String[] netPngUrl = new String[] {
			"http://m.shop.example/Uploads/Rich/2015/11/11/img_14472093301372407790.jpg",
			"http://m.shop.example/Uploads/Rich/2015/11/18/img_1447833585952258124.jpg",
			"http://m.shop.example/Uploads/Rich/2015/11/18/img_14478337281221310266.jpg" };
	private String pngPath = "/sdcard/branero/";
	private boolean isNetAvailable = false;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_start, container, false);
		activity = getActivity();
		// Checked before the thread is scheduled; the popup is only queued when this is false.
		isNetAvailable = checkNet();
		initLayout();//初始化
		getui();
		// start returns at once, so the view is returned without waiting for the delayed popup.
		if(!isNetAvailable){
			NoNet pop = new NoNet();
			pop.start();
		}
		return view;
	}
	/**
	 * 初始化
	 */
	@SuppressLint("NewApi")
	private void initLayout(){
		mainLayout = (RelativeLayout) view.findViewById(R.id.start_layout);
		preferences = getActivity().getSharedPreferences("count", getActivity().MODE_WORLD_READABLE);
		// A missing key reads as 0, so a first run takes the guide branch.
		int count = preferences.getInt("count", 0);
		SharedPreferences.Editor editor = preferences.edit();
		if (count == 0) {
			List<Bitmap> bitmapList = new ArrayList<Bitmap>();
			// getDiskBitmap returns null instead of throwing for a missing or undecodable file, so
			// the list always ends with three entries, some possibly null.
			for (int i = 0; i < 3; i++) {
				try {
					Bitmap bitmap = getDiskBitmap(pngUrl[i]);
					bitmapList.add(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Button btn = (Button)view.findViewById(R.id.start_button);
			btn.setOnClickListener(this);
			// Alpha runs 0 to 255, so 50 leaves the button background about one fifth opaque.
			btn.getBackground().setAlpha(50);	
			LayoutInflater mLi = LayoutInflater.from(activity);					
			view1 = mLi.inflate(R.layout.start_1, null);			
			view2 = mLi.inflate(R.layout.start_2, null);			
			view3 = mLi.inflate(R.layout.start_3, null);		
			// Custom backgrounds are applied only when all three images decoded; if any is null,
			// every page keeps its layout's own background.
			if(bitmapList.get(0) != null && bitmapList.get(1) != null && bitmapList.get(2) != null){
				view1.findViewById(R.id.start_1).setBackground(new BitmapDrawable(bitmapList.get(0)));
				view2.findViewById(R.id.start_2).setBackground(new BitmapDrawable(bitmapList.get(1)));
				view3.findViewById(R.id.start_3).setBackground(new BitmapDrawable(bitmapList.get(2)));
			}
			viewPager = (ViewPager) view.findViewById(R.id.start_viewpager);
			views = new ArrayList<View>();
			views.add(view1);
			views.add(view2);
			views.add(view3);
			// Pages reach the adapter in display order, view1 first.
			vpAdapter = new StartViewPagerAdapter(views);		
			initData();
		} else {
			// On later runs the pager and button are hidden and only the splash drawable shows.
			view.findViewById(R.id.start_button).setVisibility(View.GONE);
			view.findViewById(R.id.start_viewpager).setVisibility(View.GONE);
			view.findViewById(R.id.start_layout).setBackground(
					getResources().getDrawable(R.drawable.uz_splash_bg));
		}
		editor.putInt("count", 0);
		editor.commit();
	}
	// 加载本地图片
		private Bitmap getDiskBitmap(String pathString)
		{
			Bitmap bitmap = null;
			try
			{
				File file = new File(pathString);
				// A missing file yields null without decoding; decodeFile also returns null for a
				// file that is not a valid image.
				if(file.exists())
				{
					bitmap = BitmapFactory.decodeFile(pathString);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return bitmap;
		}
	private boolean checkNet() {
		NetWork net = new NetWork();
		return net.isNetworkAvailable(activity);
	}

	@SuppressWarnings("deprecation")
	private void initPopuWindow1(View parent) {
		// The popup is built once and reused; later calls only reapply the background, the dimming
		// and the show.
		if (noNet == null) {
			@SuppressWarnings("deprecation")
			int temp = activity.getWindowManager().getDefaultDisplay().getWidth();
			// Five sixths of the display width, e.g. 1080 px gives 900 px; integer division drops
			// any remainder.
			int screenWidth = (temp * 5) / 6;

			// 创建弹出菜单的布局视图
			View contentView1 = LayoutInflater.from(activity).inflate(R.layout.popwindow_no_net, null);
			noNet = new PopupWindow(contentView1, screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			contentView1.findViewById(R.id.noNet).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Ends the whole process, not just this activity.
							System.exit(0);
						}
					});

		}
		// The literal 00 is zero, a fully transparent color.
		ColorDrawable cd = new ColorDrawable(00);
		noNet.setBackgroundDrawable(cd);

		// 调节透明度
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Dims the whole activity window to 40% opacity while the popup is up; the dismiss
		// listener below restores it to 1.
		lp.alpha = 0.4f;
		activity.getWindow().setAttributes(lp);

		// 显示窗口
		noNet.showAtLocation(parent, Gravity.CENTER, 0, 0);
		noNet.update();
		noNet.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);

			}
		});
	}
	private void initData()
	{
		// Must run after initLayout assigns viewPager and vpAdapter, otherwise both calls hit
		// null.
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
	// 无网络时弹出提示窗口
	Handler mHandler = new Handler() {
		// Runs on the thread that built the handler with the fragment, normally the UI thread, so
		// the popup is shown there even though NoNet posts from its own thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case NO_NET:
				// Skips the popup once the activity is finishing.
				if (!activity.isFinishing())
					initPopuWindow1(mainLayout);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {	
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Replaces whatever occupies main_manager_framelayout and tags MainFragment with
		// MAIN_FRAGMENT so it can be found by tag.
		ft.replace(R.id.main_manager_framelayout, new MainFragment(), MainFragmentActivity.MAIN_FRAGMENT);
		ft.commit();
	}

		/**
	 * 初始化个推
	 */
	private void getui() {
		// Initialized with the application context, not the activity.
		PushManager.getInstance().initialize(getActivity().getApplicationContext());
		Log.i(TAG, "getui is initialized");
	}
	class NoNet extends Thread {
		public void run() {
			try {
				// An interrupt cuts the 1.5 second wait short, but the message is still sent.
				sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = NO_NET;
			mHandler.sendMessage(msg);
		}

	}
}
