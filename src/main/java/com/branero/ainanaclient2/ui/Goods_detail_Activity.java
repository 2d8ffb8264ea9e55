/*
 * Shows the detail screen for one goods item. onCreate reads the goods id from the intent, builds
 * the views, then calls HttpManager.loadGoods, which reports back through the handler. On success
 * showdata fills the text fields and the image gallery and hides the loading overlay; on failure
 * the overlay switches to a retry pane. Four row views act as buttons through a hand-written touch
 * routine, and the buy and route buttons pass the loaded Goods to other screens; all of these do
 * nothing until the goods has arrived.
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
import com.branero.ainanaclient2.model.Goods;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.widget.CircleFlowIndicator;
import com.branero.ainanaclient2.widget.MyRelativeLayout;
import com.branero.ainanaclient2.widget.ViewFlow;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 商品详情页
 * 
 */
public class Goods_detail_Activity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * View that received the last ACTION_DOWN in onTouch; ACTION_UP opens a screen only when it
	 * comes from this same view.
	 */
	private View fount_v;
	/**
	 * Set true on ACTION_DOWN and cleared once the finger leaves the row or drifts 20 px or more
	 * vertically; the click on ACTION_UP needs it still true.
	 */
	private boolean isout = false;
	private String goods_id, subject;
	private ViewFlow viewFlow;// 画廊
	private CircleFlowIndicator indic;
	private TextView tv_sell;
	private TextView tv_title, tv_yxq, tv_yysj, tv_jyyw, tv_bkysj, tv_markect,
			tv_intro;
	private MyRelativeLayout rl_sjjs_bt, rl_sjwz_bt, rl_spxq_bt, rl_gmxz_bt;
	/**
	 * Y position of the ACTION_DOWN, used as the origin for the 20 px tap tolerance.
	 */
	private float y_insta;
	private Button gobuy, add2route;
	private ScrollView scrollView;
	private RelativeLayout rl_pro, rl_pro1, rl_warm;
	private Button reload;
	private ImageView loading;
	private AnimationDrawable anim;
	/**
	 * Built once in onCreate and reused, so extras are overwritten on each launch; intent_showweb
	 * serves two rows with different title and content.
	 */
	private Intent intent_showweb, intent_showmgxz, intent_sjwz, intent_gobuy,
			intent_addroute;

	private int screenh, screenw;
	private Goods goods;// 商品
	/**
	 * True while a row press is in progress; onTouchEvent stops forwarding events to the scroll
	 * view during that time.
	 */
	private boolean istouch;// 是否拦截touchevent

	private ImageView bt_back;

	private TextView tv_jjbmjz, tv_jjsjjlb, tv_jjhdls, tv_jjjhsj, tv_jjjhd,
			tv_jjmdd;
	private TextView tv_jgbx, tv_jgbxsm, tv_jgcrj, tv_jgetj;

	private boolean isbottom;
	private static int mtouch_statu;
	private static int fornt_statu;
	private static final int TOUCH_TYPE_DEFAULT = 0;
	private static final int TOUCH_TYPE_XCXQ = 1;
	private static final int TOUCH_TYPE_FYMX = 2;
	private static final int TOUCH_TYPE_TGSM = 3;
	private static final int TOUCH_TYPE_MZSM = 4;
	/**
	 * Receives the loadGoods result: what == 1 carries the Goods in obj, and any other what
	 * switches the loading overlay to its retry pane.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				goods = (Goods) msg.obj;
				showdata();
			} else {
				rl_pro1.setVisibility(View.GONE);
				rl_warm.setVisibility(View.VISIBLE);
			}
		};
	};

	/**
	 * Does nothing when goods is null, so the loading overlay stays up. The market price gets a
	 * strike-through paint flag.
	 */
	protected void showdata() {
		if (goods != null) {
			tv_sell.setText("￥" + goods.getMoney());
			tv_title.setText(goods.getTitle());
			tv_intro.setText(goods.getIntro());
			tv_yxq.setText(goods.getIndate());
			tv_yysj.setText(goods.getYysj());
			tv_jyyw.setText(StringUtil.isStringEmpty(goods.getJyyw()) ? ""
					: goods.getJyyw());
			tv_bkysj.setText(goods.getBkyysj());

			tv_markect.setText("￥" + goods.getMarket_price());
			tv_markect.getPaint().setFlags(
					android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);

			String[] imgs;
			String imgsurl = goods.getImgs();
			// The image field is a comma-separated list; a value without commas becomes a
			// one-element array, and a null value leaves the gallery unset.
			if (imgsurl != null) {
				if (imgsurl.contains(",")) {
					imgs = goods.getImgs().split(",");
				} else {
					imgs = new String[] { imgsurl };
				}
				viewFlow.setAdapter(new FlowImageAdapter(this, imgs, screenw));
				viewFlow.setmSideBuffer(imgs.length);
				viewFlow.setTimeSpan(1500);
				indic = (CircleFlowIndicator) this
						.findViewById(R.id.goods_viewflowindic);
				viewFlow.setFlowIndicator(indic);
				// The gallery is sized to the screen width with a 16:9 height, for example width
				// 1080 gives 1080 * 9 / 16 = 607.5, truncated to 607.
				ViewGroup.LayoutParams params = viewFlow.getLayoutParams();
				params.width = screenw;
				params.height = (int) ((double) screenw * 9 / 16);
			}
			rl_pro.setVisibility(View.GONE);

		}
	}

	private void initLV() {
	}

	/**
	 * Reads the asset in one read sized by available() and decodes it as UTF-8; on any exception
	 * it prints the trace and returns the empty string.
	 */
	public String getFromAssets(String fileName) { // 输入一个String类型的文件名，输出以该文件的内容组成的一个String类型的变量
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName); // 获取文件的字节流
			int lenght = in.available(); // 获取文件的字节数
			byte[] buffer = new byte[lenght]; // 创建byte数组
			in.read(buffer); // 将文件中的数据读到byte数组中
			result = EncodingUtils.getString(buffer, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Intents and views must exist before initdata, because the load result arrives through the
	 * handler, which touches those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_activity);
		goods_id = getIntent().getStringExtra("goods_id");
		subject = getIntent().getStringExtra("subject");
		Log.e("ffc", "goods_id==" + goods_id);
		screenw = this.getWindowManager().getDefaultDisplay().getWidth();
		screenh = this.getWindowManager().getDefaultDisplay().getHeight();
		intent_showweb = new Intent(this,
				com.branero.ainanaclient2.ui.Show_Web_DetailActivity.class);
		intent_showmgxz = new Intent(this, Goods_detail_spxq.class);
		intent_sjwz = new Intent(this, Goods_detail_sjwz.class);
		intent_gobuy = new Intent(this, Goods_detail_tobuy.class);
		intent_addroute = new Intent(this, Goods_detail_add_route.class);
		SysApplication.getInstance().addActivity(this);
		initview();
		initdata();
	}

	/**
	 * Starts the asynchronous load and shows the loading overlay, which showdata hides on success.
	 */
	private void initdata() {
		HttpManager.loadGoods(getApplicationContext(), goods_id, handler);
		rl_pro.setVisibility(View.VISIBLE);
	}

	private void initview() {
		bt_back = (ImageView) findViewById(R.id.goods_detail_back);
		tv_sell = (TextView) findViewById(R.id.goods_detail_sell_tx);
		tv_title = (TextView) findViewById(R.id.goods_detail_title_tx);
		tv_markect = (TextView) findViewById(R.id.goods_detail_markect_tx);
		tv_yxq = (TextView) findViewById(R.id.goods_detail_yxq_tx);
		tv_yysj = (TextView) findViewById(R.id.goods_detail_yysj_tx);
		tv_jyyw = (TextView) findViewById(R.id.goods_detail_jyyw_tx);
		tv_bkysj = (TextView) findViewById(R.id.goods_detail_bkysj_tx);
		tv_intro = (TextView) findViewById(R.id.goods_detail_intro_tx);
		viewFlow = (ViewFlow) findViewById(R.id.goods_viewflow);
		rl_sjjs_bt = (MyRelativeLayout) findViewById(R.id.goods_detail_sjjstrl);
		rl_sjwz_bt = (MyRelativeLayout) findViewById(R.id.goods_detail_sjwzbtrl);
		rl_spxq_bt = (MyRelativeLayout) findViewById(R.id.goods_detail_spxqbtrl);
		rl_gmxz_bt = (MyRelativeLayout) findViewById(R.id.goods_detail_gmxzbtrl);
		scrollView = (ScrollView) findViewById(R.id.goods_detail_scr);
		scrollView.smoothScrollTo(0, 0);
		gobuy = (Button) findViewById(R.id.goods_detail_buy_bt);
		add2route = (Button) findViewById(R.id.goods_detail_route_bt);
		rl_sjwz_bt.setOnTouchListener(this);
		rl_spxq_bt.setOnTouchListener(this);
		rl_gmxz_bt.setOnTouchListener(this);
		rl_sjjs_bt.setOnTouchListener(this);
		gobuy.setOnClickListener(this);
		add2route.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		// While a gesture is in progress the scroll view asks its parents not to intercept, and
		// releases that on ACTION_UP; returning false lets the scroll view still handle the event.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		rl_pro = (RelativeLayout) findViewById(R.id.goods_detail_loading);
		loading = (ImageView) rl_pro.findViewById(R.id.loading_img);
		loading.setBackgroundResource(R.drawable.loadmore_diandian);
		anim = (AnimationDrawable) loading.getBackground();
		anim.start();
		rl_pro1 = (RelativeLayout) rl_pro.findViewById(R.id.loading_pro_rl);
		rl_warm = (RelativeLayout) rl_pro.findViewById(R.id.loading_warm_rl);
		reload = (Button) rl_warm.findViewById(R.id.loading_warm_bt);
		// Retry repeats the same load and swaps the retry pane back to the progress pane; the
		// handler decides which pane shows next.
		reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpManager.loadGoods(getApplicationContext(), goods_id,
						handler);
				rl_pro1.setVisibility(View.VISIBLE);
				rl_warm.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Buy and route clicks are ignored until goods is loaded. For buying, the subject from the
	 * launching intent wins over the one on the goods.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == bt_back.getId()) {
			finish();
		} else if (v.getId() == gobuy.getId() && goods != null) {
			intent_gobuy.putExtra("subject",subject == null ? goods.getSubject() : subject);
			intent_gobuy.putExtra("goods", goods);
			startActivity(intent_gobuy);
		} else if (v.getId() == add2route.getId() && goods != null) {
			intent_addroute.putExtra("goods", goods);
			startActivity(intent_addroute);
		}
	}

	/**
	 * Single-pointer touches that reach the activity are passed to the scroll view, except while
	 * istouch marks a row press, so a press is not also taken as a scroll.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() == 1) {
			if (istouch == false) {
				scrollView.onTouchEvent(event);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Turns the four rows into buttons: ACTION_DOWN shows the pressed background and records the
	 * view and y; ACTION_UP on that same view restores the background and, if the press was not
	 * cancelled and goods is loaded, opens the matching screen.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(R.drawable.main_bottom_nomal);
			fount_v = v;
			y_insta = event.getY();
			isout = true;
			istouch = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (fount_v == v) {
				v.setBackgroundResource(R.drawable.draw_white);
				if (isout && goods != null) {
					if (v.getId() == rl_spxq_bt.getId()) {
						intent_showmgxz.putExtra("goods", goods);
						startActivity(intent_showmgxz);
					} else if (v.getId() == rl_sjwz_bt.getId()) {
						intent_sjwz.putExtra("goods", goods);
						startActivity(intent_sjwz);
					} else if (v.getId() == rl_gmxz_bt.getId()) {
						intent_showweb.putExtra("title", "商品详情");
						intent_showweb.putExtra("content", goods
								.getInformation());
						startActivity(intent_showweb);
					} else if (v.getId() == rl_sjjs_bt.getId()) {
						intent_showweb.putExtra("title", "商家介绍");
						intent_showweb.putExtra("content", goods.getSjinfo());
						startActivity(intent_showweb);
					}
				}
			}
			// Cleared on every ACTION_UP, whether or not a screen was opened.
			istouch = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A move reported for a different view cancels the press and leaves the event
			// unconsumed.
			if (fount_v != v) {
				isout = false;
				return false;
			}
			// Movement under 20 px keeps it a tap: down at y=100 then a move to 115 stays pressed,
			// while a move to 125 cancels it.
			if (Math.abs(event.getY() - y_insta) < 20) {
				return true;
			}
			v.setBackgroundResource(R.drawable.draw_white);
			isout = false;
			// Dragging downward ends the press state, so onTouchEvent forwards events to the
			// scroll view again.
			if (event.getY() - y_insta > 0) {
				istouch = false;
			}
		}
		return true;
	}
}
