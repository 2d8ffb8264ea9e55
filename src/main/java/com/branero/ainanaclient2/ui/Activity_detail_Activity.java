/*
 * Detail screen for one activity, whose id comes from the launching Intent's "activitys_id" extra.
 * initdata requests an Activitys object and shows the loading overlay. The handler then either
 * fills the screen through showdata or swaps the spinner for a warning with a reload button. Four
 * MyRelativeLayout rows act as buttons through onTouch and open web or schedule screens with data
 * from the loaded object. The buy button passes the whole object on. The istouch flag, shared by
 * onTouch and onTouchEvent, decides whether touches reaching the activity itself are forwarded to
 * the ScrollView.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.FlowImageAdapter;
import com.branero.ainanaclient2.model.Activitys;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.widget.CircleFlowIndicator;
import com.branero.ainanaclient2.widget.MyRelativeLayout;
import com.branero.ainanaclient2.widget.ViewFlow;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class Activity_detail_Activity extends Activity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * The row that got the most recent DOWN. An UP opens a screen only if it lands on this same
	 * view.
	 */
	private View fount_v;
	private boolean flag1, flag2, flag3, flag4;
	private ViewFlow viewFlow;
	private AnimationDrawable anim;
	private ImageView loading;
	private RelativeLayout rl_pro, rl_pro1, rl_warm;
	private Button reload, gobuy;
	private Intent intent_showweb,intent_showsm, intent_gobuy;
	private ImageView bt_back;
	private CircleFlowIndicator indic;
	private String activity_id;
	private Activitys activitys;
	private ScrollView scrollView;
	private MyRelativeLayout rl_xcxq_bt, rl_xcsm_bt, rl_fysm_bt, rl_gmxz_bt;
	private TextView tv_title, tv_date, tv_hdts, tv_jjzt, tv_jjcfd, tv_jjmdd,
			tv_jjhdls, tv_jgcrj, tv_jgetj, tv_jgbx, tv_jgbxsm;
	private TextView tv_sell, tv_jjdh, tv_jjjhsj, tv_jjjhd, tv_jjbmjz,
			tv_jjsjjlb, tv_jjld;
	private static int fornt_statu;
	private float y_insta;
	/**
	 * Read once in onCreate. Used for the carousel width and its 16:9 height.
	 */
	private int screenw, screenh;
	/**
	 * Set by a row DOWN. Cleared on UP or on a downward drag past the threshold. While set,
	 * onTouchEvent does not forward events to the ScrollView.
	 */
	private boolean istouch;
	/**
	 * True while the current gesture still counts as a press. It is cleared after a row opens its
	 * screen, so one press opens at most one screen.
	 */
	private boolean isout;
	private static final int TOUCH_TYPE_DEFAULT = 0;
	private static final int TOUCH_TYPE_XCXQ = 1;
	private static final int TOUCH_TYPE_FYMX = 2;
	private static final int TOUCH_TYPE_TGSM = 3;
	private static final int TOUCH_TYPE_MZSM = 4;
	private static int mtouch_statu;
	private static final int web_show = 11;
	private static final int web_close = 12;
	private static final int web_show_web1 = 1;
	private static final int web_show_web2 = 2;
	private static final int web_show_web3 = 3;
	private static final int web_show_web4 = 4;
	private static final int web_show_touch = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitys_detail_activity);
		activity_id = getIntent().getStringExtra("activitys_id");
		SysApplication.getInstance().addActivity(this);
		screenw = getWindowManager().getDefaultDisplay().getWidth();
		screenh = getWindowManager().getDefaultDisplay().getHeight();
		// Built once and reused. The "title" and "content" extras are overwritten on each use, so
		// earlier values never leak.
		intent_showweb = new Intent(this, Show_Web_DetailActivity.class);
		intent_showsm = new Intent(this, Activity_detail_xcsm.class);
		intent_gobuy = new Intent(this, Activity_detail_tobuy.class);
		// initview must run first, because initdata shows rl_pro, which initview looks up.
		initview();
		initdata();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Single-finger events are passed on to the ScrollView only when no row press is in
		// progress.
		if (event.getPointerCount() == 1 && !istouch) {
			Log.e("ffc", "111111 aaaaaaa");
			scrollView.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	protected void showdata() {
		if (activitys != null) {
			tv_sell.setText("￥ " + activitys.getCrj());
			tv_title.setText(activitys.getTitle());
			String date = activitys.getCfrq();
			// A date with no comma is shown unchanged. With commas, each part is cut to the text
			// after its first "-" and at most three parts are joined with "/". For example
			// "A-B,C-D,E-F,G-H" becomes "B/D/F/...". "A-B," splits into one part and shows "B".
			if (date != null && date.contains(",")) {
				String[] ds = date.split(",");
				int count = ds.length;
				if (count > 0) {
					StringBuffer sb = new StringBuffer();
					switch (count) {
					case 1: {
						sb.append(splitString(ds[0]));
						break;
					}
					case 2: {
						sb.append(splitString(ds[0])).append("/")
								.append(splitString(ds[1]));
						break;
					}
					case 3: {
						sb.append(splitString(ds[0])).append("/")
								.append(splitString(ds[1])).append("/")
								.append(splitString(ds[2]));
						break;
					}
					default: {
						sb.append(splitString(ds[0])).append("/")
								.append(splitString(ds[1])).append("/")
								.append(splitString(ds[2])).append("/...");
						break;
					}
					}
					date = sb.toString();
				} else {
					date = splitString(ds[0]);
				}
			}
			tv_date.setText(date);
			tv_hdts.setText(activitys.getHdts());
			tv_jjzt.setText(activitys.getZhuti());
			tv_jjcfd.setText(activitys.getCfd());
			tv_jjmdd.setText(activitys.getMdd());
			tv_jjhdls.setText(activitys.getHdls() + " 天");
			tv_jgcrj.setText("(预付:￥ " + activitys.getYufu() + ")");
			tv_jgetj.setText("￥ " + activitys.getEtj());
			tv_jgbx.setText("￥ " + activitys.getBaoxian());
			// The disclaimer text always comes from the bundled asset and replaces any value the
			// server sent.
			activitys.setMzsm(getFromAssets("mianze.html"));
			String imgsurl = activitys.getImgs();		
			if (imgsurl != null) {
				String[] urls;
				// A value without a comma is treated as a single URL in a one-element array.
				if(imgsurl.contains(",")){
					urls = activitys.getImgs().split(",");
				}else{
					urls = new String[]{imgsurl};
				}
				Log.e("ffc", "imgsurl=="+urls.length);
				viewFlow.setAdapter(new FlowImageAdapter(this, urls,screenw));
				viewFlow.setmSideBuffer(urls.length);
				viewFlow.setTimeSpan(1500);
				indic = (CircleFlowIndicator) findViewById(R.id.activitys_viewflowindic);
				viewFlow.setFlowIndicator(indic);
				// The existing layout params are edited in place: width is the screen width and
				// height is width × 9/16, truncated. For example, 1080 gives 607.
				ViewGroup.LayoutParams params = viewFlow.getLayoutParams();
				params.width = screenw;
				params.height = (int) (screenw * 9.0 / 16.0);
			}
			// Only a view value of "2" replaces the schedule detail with content parsed from
			// act_content. Null, "1" and any other value leave it as is.
			if (activitys.getView() != null
					&& !"1".equals(activitys.getView())) {
				if ("2".equals(activitys.getView())) {
					initLV();
				}
			}
			// The overlay is hidden only after a non-null object has been shown.
			rl_pro.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns everything after the first "-", or "" if there is none. For example "A-B-C" gives
	 * "B-C".
	 */
	private String splitString(String str) {
		return str.contains("-") ? str.substring(str.indexOf("-") + 1,
				str.length()) : "";
	}

	private void initLV() {
		activitys.setXcxq(activitys.parseContent(activitys.getAct_content()));
	}

	/**
	 * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8. Any
	 * exception yields "".
	 */
	public String getFromAssets(String fileName) {
		String Result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			Result = EncodingUtils.getString(buffer, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result;
	}

	private void initdata() {
		Log.e("ffc", "activityid==" + activity_id);
		// Uses the application context, so the request does not hold this activity's context.
		HttpManager.loadActivity(getApplicationContext(), activity_id, handler);
		rl_pro.setVisibility(View.VISIBLE);
	}

	private void initview() {
		bt_back = (ImageView) findViewById(R.id.activitys_detail_back);
		tv_sell = ((TextView) findViewById(R.id.activitys_detail_sell_tx));
		tv_title = ((TextView) findViewById(R.id.activitys_detail_title_tx));
		tv_date = ((TextView) findViewById(R.id.activitys_detail_cfsj_tx));
		tv_hdts = ((TextView) findViewById(R.id.activitys_detail_hdts_tx));
		tv_jjzt = ((TextView) findViewById(R.id.activitys_detail_hdzt_tx));
		tv_jjcfd = ((TextView) findViewById(R.id.activitys_detail_cfd_tx));
		tv_jjmdd = ((TextView) findViewById(R.id.activitys_detail_mdd_tx));
		tv_jjhdls = ((TextView) findViewById(R.id.activitys_detail_hdls_tx));
		tv_jgcrj = ((TextView) findViewById(R.id.activitys_detail_crj_tx));
		tv_jgetj = ((TextView) findViewById(R.id.activitys_detail_etj_tx));
		tv_jgbx = ((TextView) findViewById(R.id.activitys_detail_bxf_tx));
		viewFlow = ((ViewFlow) findViewById(R.id.activitys_viewflow));
		rl_xcxq_bt = (MyRelativeLayout) findViewById(R.id.activitys_detail_xcxq_rl);
		rl_xcsm_bt = (MyRelativeLayout) findViewById(R.id.activitys_detail_xcsm_rl);
		rl_fysm_bt = (MyRelativeLayout) findViewById(R.id.activitys_detail_fysm_rl);
		rl_gmxz_bt = (MyRelativeLayout) findViewById(R.id.activitys_detail_gmxz_rl);
		scrollView = (ScrollView) findViewById(R.id.activitys_detail_scr);
		// Starts the page scrolled to the top.
		scrollView.smoothScrollTo(0, 0);
		rl_xcsm_bt.setOnTouchListener(this);
		rl_fysm_bt.setOnTouchListener(this);
		rl_gmxz_bt.setOnTouchListener(this);
		rl_xcxq_bt.setOnTouchListener(this);
		bt_back.setOnClickListener(this);
		rl_pro = (RelativeLayout) findViewById(R.id.activitys_detail_loading);
		loading = (ImageView) rl_pro.findViewById(R.id.loading_img);
		loading.setBackgroundResource(R.drawable.loadmore_diandian);
		anim = (AnimationDrawable) loading.getBackground();
		// The dotted loading animation runs from creation, whether or not the overlay is visible.
		anim.start();
		rl_pro1 = (RelativeLayout) rl_pro.findViewById(R.id.loading_pro_rl);
		rl_warm = (RelativeLayout) rl_pro.findViewById(R.id.loading_warm_rl);
		reload = (Button) rl_warm.findViewById(R.id.loading_warm_bt);
		gobuy = (Button) findViewById(R.id.activitys_detail_buy_bt);
		gobuy.setOnClickListener(this);
		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests again and switches the overlay back from the warning to the spinner.
				HttpManager.loadActivity(getApplicationContext(), activity_id,
						handler);
				rl_pro1.setVisibility(View.VISIBLE);
				rl_warm.setVisibility(View.GONE);
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// what 1 carries the loaded object. Every other value is treated as a failure and
			// shows the warning with reload.
			if (msg.what == 1) {
				activitys = (Activitys) msg.obj;
				showdata();
			} else {
				rl_pro1.setVisibility(View.GONE);
				rl_warm.setVisibility(View.VISIBLE);
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == bt_back.getId()) {
			finish();
		} else if (gobuy.getId() == v.getId() && activitys != null) {
			intent_gobuy.putExtra("activity", activitys);
			startActivity(intent_gobuy);
		}
	}

	/**
	 * DOWN highlights the row and records its start Y. UP on the same row, while still counted as
	 * a press, opens that row's section once the activity has loaded. A MOVE of under 20px keeps the press. A larger MOVE
	 * cancels it, and returning false hands the gesture back.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Pressed look. draw_white restores it on UP or when a drag cancels.
			v.setBackgroundResource(R.drawable.main_bottom_nomal);
			fount_v = v;
			y_insta = event.getY();
			isout = true;
			istouch = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// An UP on a different view from the one pressed only clears istouch.
			if (fount_v == v) {
				v.setBackgroundResource(R.drawable.draw_white);
				if (isout && activitys != null) {
					if (v.getId() == rl_fysm_bt.getId()) {
						intent_showweb.putExtra("title", "费用说明");
						intent_showweb.putExtra("content",
								activitys.getFymx());
						startActivity(intent_showweb);
					} else if (v.getId() == rl_xcsm_bt.getId()) {
						intent_showsm.putExtra("activitys", activitys);
						startActivity(intent_showsm);
					} else if (v.getId() == rl_gmxz_bt.getId()) {
						intent_showweb.putExtra("title", "购买须知");
						Log.e("ffc", "content==" + activitys.getMzsm());
						intent_showweb.putExtra("content",
								activitys.getMzsm());
						startActivity(intent_showweb);
					} else if (v.getId() == rl_xcxq_bt.getId()) {
						intent_showweb.putExtra("title", "行程详情");
						intent_showweb.putExtra("content",
								activitys.getXcxq());
						startActivity(intent_showweb);
					}
					isout = false;
				}
			}
			istouch = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A MOVE delivered to a view other than the pressed one cancels the press.
			if (fount_v != v) {
				isout = false;
				return false;
			}
			// small movements still count as a press
			if (Math.abs(event.getY() - y_insta) < 20) {
				return true;
			}
			// Example: DOWN at y=100, MOVE to 115 keeps the press (|15| < 20), while MOVE to 125
			// cancels it here.
			v.setBackgroundResource(R.drawable.draw_white);
			isout = false;
			// Only a downward drag releases istouch, letting the activity forward touches to the
			// ScrollView again. An upward drag keeps it set until UP.
			if (event.getY() - y_insta > 0) {
				istouch = false;
			}
			return false;
		}
		// Returning true for DOWN keeps this view receiving the MOVE and UP events of the gesture.
		return true;
	}

}
