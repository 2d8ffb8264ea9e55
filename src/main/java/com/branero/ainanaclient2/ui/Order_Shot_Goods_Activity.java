/*
 * Shows an order snapshot of goods. onCreate reads the "shotid" extra and the saved username and
 * password, builds the views, then initdata asks HttpManager.loadOrderShot for the snapshot and
 * passes it the handler. A message with what == 1 stores the Shot_Goods and calls showdata, which
 * fills the text views and the code list and loads the picture, either from a file under
 * Constant.savepath or through a Volley download that also writes that file. Any other message
 * swaps the spinner for a retry panel whose button calls initdata again. Four detail rows use a
 * hand-made touch listener for pressed state and tap detection, and each opens a detail screen
 * built from the loaded goods.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.CodeItemAdapter;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Goods;
import com.branero.ainanaclient2.model.Shot_Goods;
import com.branero.ainanaclient2.util.DensityUtil;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.FileUtil;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.util.VolleyTool;
import com.branero.ainanaclient2.widget.MyRelativeLayout;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Order_Shot_Goods_Activity extends Activity implements
		View.OnClickListener, View.OnTouchListener {
	private ImageView bt_back;
	private TextView tv_bkysj, tv_date, tv_intro, tv_jyyw, tv_macket, tv_sell,
			tv_title, tv_yxq, tv_yysj;
	private ImageView content_img, loading;
	private MyRelativeLayout rl_gmxz_bt, rl_sjjs_bt, rl_sjwz_bt, rl_spxq_bt;
	private RelativeLayout rl_pro, rl_warm, rl_title, rl_pro1;
	private Button reload;
	private SharedPreferences sp;
	private String name, pass, shot_id;
	private AnimationDrawable anim;
	private Intent intent_showweb, intent_showmgxz, intent_sjwz;
	/**
	 * Y of the last ACTION_DOWN, compared with later MOVE events to tell a tap from a drag.
	 */
	private float y_insta;
	/**
	 * Row that got the last ACTION_DOWN; an ACTION_UP on any other view opens nothing.
	 */
	private View fount_v;
	private Drawable drawable;
	/**
	 * imghei is screenw * 0.5625, cast down to an int; for a 1080 px wide screen that is 607.5,
	 * stored as 607.
	 */
	private int screenw, imghei;
	private ScrollView scrollView;
	private Shot_Goods shot_Goods;
	private ListView myListView;
	private CodeItemAdapter adapter;
	private LinearLayout code_ll;
	/**
	 * True while the current press still counts as a tap; a MOVE event clears it.
	 */
	private boolean isout;
	private Intent intent_newgoods;
	/**
	 * what == 1 carries the Shot_Goods in obj. Any other value is treated as a failed load.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				shot_Goods = (Shot_Goods) msg.obj;
				Log.e("ffc", "3333333333");
				showdata();
			} else {
				Log.e("ffc", "2222222222");
				// Only the spinner part is hidden, so the overlay rl_pro stays up and shows the
				// retry panel over the content.
				rl_pro1.setVisibility(View.GONE);
				rl_warm.setVisibility(View.VISIBLE);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_shot_goods);
		shot_id = this.getIntent().getStringExtra("shotid");
		intent_showweb = new Intent(this, Show_Web_DetailActivity.class);
		intent_showmgxz = new Intent(this, Goods_detail_spxq.class);
		intent_sjwz = new Intent(this, Goods_detail_sjwz.class);
		intent_newgoods = new Intent(this, Goods_detail_WebActivity.class);
		screenw = getWindowManager().getDefaultDisplay().getWidth();
		drawable = getResources().getDrawable(R.drawable.image_loading);
		// Target display height, used both for showing a cached file and for scaling a downloaded
		// bitmap.
		imghei = (int) (screenw * 0.5625);
		sp = getSharedPreferences("Branero", MODE_PRIVATE);
		name = sp.getString("username", null);
		pass = sp.getString("password", null);
		SysApplication.getInstance().addActivity(this);
		// The login screen is started on top, but this activity is not finished, so initview and
		// initdata still run with the values read above.
		if (name == null) {
			Intent intent = new Intent(this, Aactivity_Login.class);
			this.startActivity(intent);
		}
		initview();
		initdata();
	}

	/**
	 * Runs from the handler once a snapshot arrives. Text fields are filled only when the snapshot
	 * has a Goods, while the overlay is hidden and the image is handled in every case.
	 */
	protected void showdata() {
		if (shot_Goods != null && shot_Goods.getGoods() != null) {
			Goods goods = shot_Goods.getGoods();
			tv_bkysj.setText(goods.getBkyysj());
			// A date of "0" is shown as a fixed long-term label instead of the raw value; indate
			// below follows the same rule.
			if ("0".equals(shot_Goods.getDate())) {
				tv_date.setText("有效期至:长期");
			} else {
				tv_date.setText(shot_Goods.getDate());
			}
			tv_intro.setText(goods.getIntro());
			tv_jyyw.setText(goods.getJyyw() + "小时");
			tv_macket.setText("￥" + goods.getMarket_price());
			// setFlags replaces all of the paint's flags with strike-through only, rather than
			// adding it to them.
			tv_macket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tv_sell.setText("￥" + goods.getSell());
			tv_title.setText(goods.getTitle());
			if ("0".equals(goods.getIndate())) {
				tv_yxq.setText("长期");
			} else {
				tv_yxq.setText(goods.getIndate());
			}
			tv_yysj.setText(goods.getYysj());
			if (shot_Goods.getCode() != null) {
				code_ll.setVisibility(View.VISIBLE);
				adapter.appendList(shot_Goods.getCode());
			} else {
				code_ll.setVisibility(View.GONE);
			}

		}
		// The loading overlay is hidden once data is here, even when the goods part was null.
		rl_pro.setVisibility(View.GONE);
		if (shot_Goods.getImg_path() != null) {
			// A placeholder is shown at a fixed 140 x 105 dp until the cached file or the download
			// replaces it.
			content_img.setImageDrawable(drawable);
			ViewGroup.LayoutParams param = content_img.getLayoutParams();
			param.height = DensityUtil.dip2px(this, 105);
			param.width = DensityUtil.dip2px(this, 140);
			content_img.setLayoutParams(param);
			String imgPath = shot_Goods.getImg_path();
			// The file name keeps its leading slash; for "a/b/c.jpg" start is 3 and iconname is
			// "/c.jpg". The path must contain "/", because lastIndexOf returns -1 otherwise and
			// substring throws.
			int start = imgPath.lastIndexOf("/");
			int end = imgPath.length();
			String iconname = imgPath.substring(start, end);
			File file = new File(Constant.savepath, iconname);
			if (file.exists()) {
				// The tag records which source this ImageView is showing.
				content_img.setTag(file.getAbsolutePath());
				Log.e("ffc",file.getAbsolutePath());
				FileOperate.showImage(content_img, file.getAbsolutePath(),
						screenw, imghei);
			} else {

				// The tag must equal the URL passed next, because downloadImage only sends a
				// request when the two match.
				content_img.setTag("http://www.shop.example/" + shot_Goods.getImg_path());
				downloadImage(content_img, "http://www.shop.example/"
						+ shot_Goods.getImg_path());
			}
		}
	}

	/**
	 * Reads the credentials again on every return to the screen, so later requests use whatever is
	 * saved now, and sends the user to login again if there is still no username.
	 */
	protected void onResume() {
		super.onResume();
		sp = getSharedPreferences("Branero", MODE_PRIVATE);
		name = sp.getString("username", null);
		pass = sp.getString("password", null);
		if (name == null) {
			Intent intent = new Intent(this, Aactivity_Login.class);
			this.startActivity(intent);
		}
	}

	/**
	 * Username and password are URL-encoded and shot_id is appended as given. The result comes
	 * back only through the handler, and the overlay is shown so the snapshot is hidden until
	 * then.
	 */
	private void initdata() {
		String url = "http://www.shop.example/annapi/goods/snapshot?username="+ Uri.encode(name) + "&password=" + Uri.encode(pass)
				+ "&id=" + shot_id;
		Log.e("ffc", "goods+  id==" + shot_id);
		HttpManager.loadOrderShot(this, url, handler);
		rl_pro.setVisibility(View.VISIBLE);
	}

	/**
	 * Must run before initdata, which shows rl_pro, and before any handler message, since showdata
	 * uses these views.
	 */
	private void initview() {
		bt_back = (ImageView) findViewById(R.id.order_shot_goods_back);
		content_img = (ImageView) findViewById(R.id.order_shot_goods_img);
		tv_bkysj = (TextView) findViewById(R.id.order_shot_goods_bkysj_tx);
		tv_date = (TextView) findViewById(R.id.order_shot_goods_code_date);
		tv_intro = (TextView) findViewById(R.id.order_shot_goods_intro_tx);
		tv_jyyw = (TextView) findViewById(R.id.order_shot_goods_jyyw_tx);
		tv_macket = (TextView) findViewById(R.id.order_shot_goods_makect_tv);
		tv_sell = (TextView) findViewById(R.id.order_shot_goods_sell_tv);
		tv_title = (TextView) findViewById(R.id.order_shot_goods_title_tx);
		tv_yxq = (TextView) findViewById(R.id.order_shot_goods_yxq_tx);
		tv_yysj = (TextView) findViewById(R.id.order_shot_goods_yysj_tx);
		myListView = (ListView) findViewById(R.id.order_shot_goods_code_lv);
		adapter = new CodeItemAdapter(this);
		myListView.setAdapter(adapter);
		rl_pro = (RelativeLayout) findViewById(R.id.order_shot_goods_loading);
		// The spinner, retry panel and animation image are found inside the overlay layout, not in
		// the whole window.
		rl_pro1 = (RelativeLayout) rl_pro.findViewById(R.id.loading_pro_rl);
		rl_warm = (RelativeLayout) rl_pro.findViewById(R.id.loading_warm_rl);
		loading = (ImageView) rl_pro.findViewById(R.id.loading_img);
		loading.setBackgroundResource(R.drawable.loadmore_diandian); // 我这里使用的是帧动画
		anim = (AnimationDrawable) loading.getBackground();
		// The frame animation starts at once and keeps running while the overlay is visible.
		anim.start(); // 启动动画
		rl_title = (RelativeLayout) findViewById(R.id.order_shot_goods_title_rl);
		rl_title.setOnClickListener(this);
		reload = (Button) rl_warm.findViewById(R.id.loading_warm_bt);
		reload.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		rl_sjjs_bt = (MyRelativeLayout) findViewById(R.id.order_shot_goods_sjjstrl);
		rl_sjwz_bt = (MyRelativeLayout) findViewById(R.id.order_shot_goods_sjwzbtrl);
		rl_spxq_bt = (MyRelativeLayout) findViewById(R.id.order_shot_goods_spxqbtrl);
		rl_gmxz_bt = (MyRelativeLayout) findViewById(R.id.order_shot_goods_gmxzbtrl);
		// These rows use onTouch instead of click listeners so the pressed background and drag
		// cancelling can be handled here.
		rl_sjwz_bt.setOnTouchListener(this);
		rl_spxq_bt.setOnTouchListener(this);
		rl_gmxz_bt.setOnTouchListener(this);
		rl_sjjs_bt.setOnTouchListener(this);
		scrollView = (ScrollView) findViewById(R.id.order_shot_goods_scr);
		scrollView.smoothScrollTo(0, 0);
		code_ll = (LinearLayout) findViewById(R.id.order_shot_goods_code_ll);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == bt_back.getId()) {
			this.finish();
		} else if (v.getId() == reload.getId()) {

			initdata();
		} else if (v.getId() == rl_title.getId() && shot_Goods != null) {
			intent_newgoods.putExtra("goods_id", shot_Goods.getGoods()
					.getGoodid());
			startActivity(intent_newgoods);

		}

	}

	/**
	 * DOWN paints the pressed background and records the row and Y. MOVE keeps the tap while the
	 * finger stays within 20 px of that Y; for example, from y=100 a move to 115 keeps it, but a
	 * move to 125 restores the background and cancels. UP on the same row with the tap still valid
	 * opens that row's screen.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(R.drawable.main_bottom_nomal);
			fount_v = v;
			y_insta = event.getY();
			isout = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (fount_v == v) {
				v.setBackgroundResource(R.drawable.draw_white);
				if (isout && shot_Goods != null) {
					if (v.getId() == rl_spxq_bt.getId()) {
						intent_showmgxz.putExtra("goods", shot_Goods.getGoods());
						startActivity(intent_showmgxz);
					} else if (v.getId() == rl_sjwz_bt.getId()) {
						intent_sjwz.putExtra("goods", shot_Goods.getGoods());
						startActivity(intent_sjwz);
					} else if (v.getId() == rl_gmxz_bt.getId()) {
						// The same intent serves two rows. Both extras are overwritten on each
						// tap, so values from the other row never carry over.
						intent_showweb.putExtra("title", "商品详情");
						intent_showweb.putExtra("content", shot_Goods.getGoods()
								.getInformation());
						startActivity(intent_showweb);
					} else if (v.getId() == rl_sjjs_bt.getId()) {
						intent_showweb.putExtra("title", "商家介绍");
						intent_showweb.putExtra("content", shot_Goods.getGoods()
								.getSjinfo());
						startActivity(intent_showweb);
					}
				}

			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (fount_v != v) {
				isout = false;
				// Returning false leaves this MOVE event to the view's own onTouchEvent.
				return false;
			} else {
				if (Math.abs(event.getY() - y_insta) < 20) {
					return true;
				}
				v.setBackgroundResource(R.drawable.draw_white);
				isout = false;
				return false;
			}
		}
		// Returning true consumes ACTION_DOWN, so the row keeps receiving the MOVE and UP events
		// of the same gesture.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child consumed reach the activity and are passed to the ScrollView, so
		// the page can still scroll.
		scrollView.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Sends a request only while the ImageView's tag still equals this URL. maxWidth is screenw
	 * and maxHeight 0, so Volley limits only the width and keeps the aspect ratio. RGB_565 drops
	 * alpha, and the null error listener means failures change nothing.
	 */
	private void downloadImage(final ImageView itemImage, final String url) {
		if (itemImage.getTag() != null
				&& url.equals(itemImage.getTag().toString())) {
			ImageRequest request = new ImageRequest(url,
					new Response.Listener<Bitmap>() {

						@Override
						public void onResponse(Bitmap response) {
							int start = url.lastIndexOf("/");
							int end = url.length();
							try {
								// Uses the same last-slash name as showdata, so the next showdata
								// finds this file and skips the download.
								String iconname = url.substring(start, end);

								File file = FileUtil.getFilePath(
										Constant.savepath, iconname);
								if (!file.exists()) {
									file.createNewFile();
								}
								FileOutputStream fos = new FileOutputStream(
										file);
								// The file is saved as JPEG at quality 50; the bitmap on screen
								// comes from the original response.
								response.compress(Bitmap.CompressFormat.JPEG,
										50, fos);
								// The shown bitmap is scaled with imghei and screenw and given
								// corners by toRoundCorner with 20.
								Bitmap bitmap = FileOperate.toRoundCorner(
										FileOperate.newzoomBitmap(response,
												imghei, screenw), 20);
								itemImage.setImageBitmap(bitmap);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

						}
					}, screenw, 0, Bitmap.Config.RGB_565, null);
			// Tagging the request with its URL lets the queue cancel it by that URL.
			request.setTag(url);
			// Allows Volley's cache to answer a repeat request for the same URL.
			request.setShouldCache(true);
			VolleyTool.getInstance(this).getmRequestQueue().add(request);
		}
	}

}
