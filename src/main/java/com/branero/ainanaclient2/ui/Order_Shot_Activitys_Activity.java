/*
 * Shows one enrolment order. onCreate reads the "shotid" extra and binds the views. Each onResume,
 * and each tap on the reload button, requests the order from the server with the saved username
 * and password, or opens the login screen if no username is saved. HttpManager.loadActivitysShot
 * reports back through the handler: what==1 carries a Shot_Activitys that showdata renders, and
 * any other value hides the spinner and shows the retry panel. showdata works out the price lines
 * from string fields. It loads the cover image from a local file named after the URL's last path
 * segment, or otherwise downloads it, saves a JPEG copy under that name and shows a scaled copy
 * with rounded corners. Tapping the title opens the detail screen for the order's activity id.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.Per_BM_ListAdapter1;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Shot_Activitys;
import com.branero.ainanaclient2.util.DensityUtil;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.FileUtil;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.util.VolleyTool;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Order_Shot_Activitys_Activity extends Activity implements View.OnClickListener{
	private ImageView bt_back,loading,content_img;
	private Button reload;
	private TextView tv_bmdate,tv_bxcount,tv_bxj,tv_bxtotal,
	tv_crcount,tv_crj,tv_crtotal,tv_etcount,tv_etj,
	tv_ettotal,tv_intro,tv_modaochang,tv_mototal,
	tv_moyufu,tv_sell,tv_title;
	private RelativeLayout rl_title,rl_warm,rl_pro;
	private RelativeLayout  rl_pro1;
	private ListView myListView ;
	private Per_BM_ListAdapter1 adapter;
	private SharedPreferences sp;
	private AnimationDrawable anim;
	private Shot_Activitys shot_Activitys;
	/**
	 * Taken from the "shotid" extra and sent as the order_id query parameter.
	 */
	private String shot_id;
	/**
	 * Built once and reused on every title tap; only its "activitys_id" extra is replaced each
	 * time.
	 */
	private Intent intent_newactivity;
	/**
	 * imghei is 0.5625 of the screen width; for example, a width of 1080 gives (int) 607.5 = 607.
	 */
	private int screenw,imghei;
	private LinearLayout baoming_ll;
	/**
	 * Placeholder shown in content_img until the real cover image is available.
	 */
	private Drawable drawable;
	
	/**
	 * Created as a field while the activity is built, so the results posted by HttpManager are
	 * handled on the main thread, where the views may be touched.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				shot_Activitys=(Shot_Activitys) msg.obj;
				Log.e("ffc","3333333333");
				showdata();
			}else {
				Log.e("ffc","2222222222");
				rl_pro1.setVisibility(View.GONE);
				rl_warm.setVisibility(View.VISIBLE);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_shot_activitys);
		shot_id=getIntent().getStringExtra("shotid");
		intent_newactivity=new Intent(Order_Shot_Activitys_Activity.this,Activity_detail_Activity.class);
		screenw=getWindowManager().getDefaultDisplay().getWidth();
		drawable=getResources().getDrawable(R.drawable.image_loading);
		SysApplication.getInstance().addActivity(this);
		imghei=(int) (screenw*0.5625);
		initview();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Requesting in onResume rather than onCreate means that coming back from the login or
		// detail screen fetches the order again.
		initdata();
	}
	protected void showdata() {
		if (shot_Activitys!=null) {
			tv_bmdate.setText(shot_Activitys.getDate());
			// Insurance is per person, adults plus children; for example, money_bx "10" with 2
			// adults and 1 child shows "￥10.0  x3" and a total of "￥30.0".
			tv_bxcount.setText("￥"+Double.valueOf(shot_Activitys.getMoney_bx()) +"  x"+(Integer.valueOf(shot_Activitys.getCr_count())+
			Integer.valueOf(shot_Activitys.getEt_count())));
			tv_bxj.setText("保险费:");
			tv_bxtotal.setText("￥"+Double.valueOf(shot_Activitys.getMoney_bx())*(Integer.valueOf(shot_Activitys.getCr_count())+
			Integer.valueOf(shot_Activitys.getEt_count())));
			tv_crcount.setText("￥"+shot_Activitys.getMoney_cr()+"  x"+shot_Activitys.getCr_count());
			tv_crj.setText("成人价:");
			tv_crtotal.setText("￥"+Double.valueOf(shot_Activitys.getMoney_cr())*Integer.valueOf(shot_Activitys.getCr_count()));
			tv_etcount.setText("￥"+shot_Activitys.getMoney_et()+"  x"+shot_Activitys.getEt_count());
			tv_etj.setText("儿童价:");
			tv_ettotal.setText("￥"+Double.valueOf(shot_Activitys.getMoney_et())*Integer.valueOf(shot_Activitys.getEt_count()));
			tv_intro.setText(shot_Activitys.getIntro());
			// Amount due on site is total minus prepayment; for example, total "500" and
			// prepayment "200" show "到场付:￥300.0".
			tv_modaochang.setText("到场付:￥"+(Double.valueOf(shot_Activitys.getMoney_total())-Integer.valueOf(shot_Activitys.getMoney_yufu())));
			tv_mototal.setText("总金额:￥"+shot_Activitys.getMoney_total());
			tv_moyufu.setText("预付款:￥"+shot_Activitys.getMoney_yufu());
			tv_sell.setText("￥"+shot_Activitys.getMoney_cr());
			tv_title.setText(shot_Activitys.getTitle());
			
			// The enrolled-persons list is filled and shown only when persons is present, and
			// hidden otherwise.
			if (shot_Activitys.getPersons()!=null) {
				Log.e("ffc", "getPersons()==="+shot_Activitys.getPersons());
				adapter.setdata(shot_Activitys.getPersons());
				baoming_ll.setVisibility(View.VISIBLE);
			}else {
				baoming_ll.setVisibility(View.GONE);
			}

		}
		// Hides the whole loading overlay, spinner and retry panel both, once data is on screen.
		rl_pro.setVisibility(View.GONE);

		if (shot_Activitys.getImg_path()!=null) {
			// The placeholder is shown at a fixed 140x105 dp while the real image is looked up.
			content_img.setImageDrawable(drawable);
			ViewGroup.LayoutParams param=content_img.getLayoutParams();
			param.height=DensityUtil.dip2px(this, 105f);
			param.width=DensityUtil.dip2px(this, 140f);
			content_img.setLayoutParams(param);
			String imgPath=shot_Activitys.getImg_path();
			// The name keeps the leading slash; for example, "up/a/b.jpg" gives "/b.jpg", which
			// File resolves to b.jpg under Constant.savepath, the same rule downloadImage uses
			// when it saves.
			int start=imgPath.lastIndexOf("/");
			int end=imgPath.length();
			String iconname=imgPath.substring(start, end);
			File file = new File(Constant.savepath, iconname);
			if (file.exists()) {
				// The tag is the key downloadImage checks before starting a request; here it also
				// records the file path for a local hit.
				content_img.setTag(file.getAbsolutePath());
				Log.e("ffc", file.getAbsolutePath());
				FileOperate.showImage(content_img, file.getAbsolutePath(), screenw, imghei);
			}else {
				content_img.setTag("http://www.service-host.example/"+shot_Activitys.getImg_path());
				downloadImage(content_img, "http://www.service-host.example/"+shot_Activitys.getImg_path());
			}
		}

	}
	private void initdata() {
		sp = getSharedPreferences("Branero", Activity.MODE_PRIVATE);
		String name=sp.getString("username", null);
		String pass=sp.getString("password", null);
		// With no saved username no request is sent and the overlay stays as it was; the login
		// screen is opened instead.
		if (name==null) {
			Intent intent=new Intent(Order_Shot_Activitys_Activity.this, Aactivity_Login.class);
			startActivity(intent);
		}else {
			// Name and password are percent-encoded by Uri.encode, so special characters survive
			// in the query string.
			String url="http://www.service-host.example/annapi/activity/get_enroll?username="+Uri.encode(name)+"&password="+Uri.encode(pass)+"&order_id="+shot_id;
			Log.e("ffc", "activitys+  order_id=="+shot_id);
			HttpManager.loadActivitysShot(this, url, handler);
			// Shows the overlay while the request is in flight; the handler hides or changes it.
			rl_pro.setVisibility(View.VISIBLE);
		}

		
	}
	private void initview() {
		bt_back = (ImageView) findViewById(R.id.order_shot_activitys_back);
		
		content_img=(ImageView) findViewById(R.id.order_shot_activitys_img);

		tv_bmdate=(TextView) findViewById(R.id.order_shot_activitys_baoming_date);
		tv_bxcount=(TextView) findViewById(R.id.shot_activitys_tv_bxcount);
		tv_bxj=(TextView) findViewById(R.id.shot_activitys_tv_bxj);
		tv_bxtotal=(TextView) findViewById(R.id.shot_activitys_tv_bxtotal);
		tv_crcount=(TextView) findViewById(R.id.shot_activitys_tv_crcount);
		tv_crj=(TextView) findViewById(R.id.shot_activitys_tv_crj);
		tv_crtotal=(TextView) findViewById(R.id.shot_activitys_tv_crtotal);
		tv_etcount=(TextView) findViewById(R.id.shot_activitys_tv_etcount);
		tv_etj=(TextView) findViewById(R.id.shot_activitys_tv_etj);
		tv_ettotal=(TextView) findViewById(R.id.shot_activitys_tv_ettotal);
		tv_intro=(TextView) findViewById(R.id.order_shot_activitys_intro_tx);
		tv_modaochang=(TextView) findViewById(R.id.shot_activity_tv_daochang_money);
		tv_mototal=(TextView) findViewById(R.id.shot_activity_tv_total_money);
		tv_moyufu=(TextView) findViewById(R.id.shot_activity_tv_yufu_money);
		tv_sell=(TextView) findViewById(R.id.order_shot_activitys_sell_tv);
		tv_title=(TextView) findViewById(R.id.order_shot_activitys_title_tx);
		
		myListView=(ListView) findViewById(R.id.order_shot_activitys_bm_lv);
		adapter=new Per_BM_ListAdapter1(this, 2);
		myListView.setAdapter(adapter);
		
		rl_pro = (RelativeLayout) findViewById(R.id.order_shot_activitys_loading);
		// The spinner, the warning panel and the loading image are looked up inside rl_pro, so
		// hiding rl_pro hides all of them.
		rl_pro1 = (RelativeLayout) rl_pro.findViewById(R.id.loading_pro_rl);
		rl_warm = (RelativeLayout) rl_pro.findViewById(R.id.loading_warm_rl);
		loading = (ImageView) rl_pro.findViewById(R.id.loading_img);
		loading.setBackgroundResource(R.drawable.loadmore_diandian);
		anim = (AnimationDrawable) loading.getBackground();
		// The dot animation is started once here and keeps running whenever the overlay is
		// visible.
		anim.start();
		rl_title=(RelativeLayout) findViewById(R.id.order_shot_activitys_title_rl);

		reload=(Button) rl_warm.findViewById(R.id.loading_warm_bt);
		
		rl_title.setOnClickListener(this);
		reload.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		
		baoming_ll=(LinearLayout) findViewById(R.id.order_shot_activitys_baoming_ll);
	}
	@Override
	public void onClick(View v) {
		if (v.getId()==bt_back.getId()) {
			finish();
		}else if (v.getId()==reload.getId()) {
			initdata();
		}else if (v.getId()==rl_title.getId()&&shot_Activitys!=null) {
			intent_newactivity.putExtra("activitys_id", shot_Activitys.getActivityid());
			startActivity(intent_newactivity);
		}

		
	}
	private void downloadImage(final ImageView itemImage, final String url){
		
		// Proceeds only when the view's tag still equals this URL, so no request is made for a
		// view tagged with another address.
		if (itemImage.getTag() != null && url.equals(itemImage.getTag().toString())) {
			ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {

				@Override

				public void onResponse(Bitmap response) {
					// 将BitMap对象写入本地
					int start=url.lastIndexOf("/");
					int end=url.length();
					try {
						String iconname=url.substring(start, end);
						File file = FileUtil.getFilePath(
								Constant.savepath, iconname);
						if (!file.exists()) {
							file.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(file);
						// The saved copy is JPEG at quality 50, which a later showdata call finds
						// by name and shows without downloading.
						response.compress(Bitmap.CompressFormat.JPEG, 50, fos);
						fos.close();
							
						// The on-screen copy is built from the downloaded bitmap itself, not from
						// the saved file.
						Bitmap bitmap= FileOperate.newzoomBitmap(response, imghei, screenw);
						bitmap=FileOperate.toRoundCorner(bitmap, 20);
						itemImage.setImageBitmap(bitmap);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}, screenw,0, Bitmap.Config.RGB_565, null);
			request.setTag(url);
			// Caching is enabled, so a repeated request for the same URL can be served from
			// Volley's cache.
			request.setShouldCache(true);
			VolleyTool.getInstance(this).getmRequestQueue().add(request);
		}
	}


}
