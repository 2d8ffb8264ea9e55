/*
 * Shows the signed-in user's name and head picture and links to orders, profile details and
 * settings. Each onResume reads the stored user name and, when login is required and no name is
 * stored, opens the login screen for a result. It then reloads the user from BraneroDB and
 * redraws. The head picture is read from a file in the save folder named after the URL's last
 * segment, or downloaded with Volley and written there.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.db.BraneroDB;
import com.branero.ainanaclient2.model.User;
import com.branero.ainanaclient2.util.DensityUtil;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.FileUtil;
import com.branero.ainanaclient2.util.VolleyTool;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Activity_Wode extends Activity implements View.OnClickListener {

	private RelativeLayout rl_dingdan;
	private RelativeLayout rl_head;
	private Intent intent_order;
	private ImageView bt_right;
	private ImageView head_img;
	private User user;
	private TextView tv_name;
	private BraneroDB db;
	private SharedPreferences sp;
	/**
	 * Login status from the last login result; "2" makes onResume require login even when the
	 * index type is 3.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_activity);
		SysApplication.getInstance().addActivity(this);
		db=SysApplication.getInstance().getDb();
		if (db==null) {
			db=new BraneroDB(this);
			SysApplication.getInstance().setDb(db);
		}
		intent_order = new Intent(this, Activity_wode_order.class);
		initview();

	}



	@Override
	protected void onResume() {
		super.onResume();
		Log.e("ffc", "onActivityResult  222222");
		sp=getSharedPreferences("Branero", MODE_PRIVATE);
		String name=sp.getString("username",null);
		// Login is required unless the index type is 3; with type 3 it is required only after a
		// login result with status "2". onActivityResult runs before onResume, so that status is
		// already set when this check runs.
		if (SysApplication.getInstance().getIndex_type()!=3 || (SysApplication.getInstance().getIndex_type()==3 && "2".equals(type))) {
			if (name == null) {
				Intent intent = new Intent(this, Aactivity_Login.class);
				intent.putExtra("index_type", "3");
				startActivityForResult(intent, Constant.TYPE_LOGIN_RESULT);
			}
		}
		// The user is reloaded on every resume, so a change to the stored user since the last
		// visit appears here.
		user=db.queryUser();
		initdata();

	}

	private void initdata() {

		if (user!=null) {
			Log.e("ffc", "head url =="+user.getUsername()+"  "+(tv_name==null));
			tv_name.setText(user.getUsername());
			String headUrl=user.getHead();
			// A user without a head URL shows the name only.
			if (headUrl==null) {
				return;
			}
			// The file name is the text from the last slash on, slash included: a URL ending in
			// a/b/c.jpg gives /c.jpg, which File joins under savepath.
			int start=headUrl.lastIndexOf("/");
			int end=headUrl.length();
			ViewGroup.LayoutParams lp=head_img.getLayoutParams();
			lp.height=DensityUtil.px2dip(this, 200);
			lp.width=DensityUtil.px2dip(this, 200);
			head_img.setLayoutParams(lp);
			String iconname=headUrl.substring(start, end);
			File file=new File(Constant.savepath,iconname);
			// A cached file is decoded at 200 by 200; otherwise the URL goes into the view's tag,
			// which downloadImage checks.
			if (file.exists()) {
				head_img.setImageBitmap(FileOperate.getPicBitmapNoCorner(file.getAbsolutePath(),200,200));
			}else {
				head_img.setTag(user.getHead());
				downloadImage(head_img, user.getHead());
			}
		}
	}

	private void initview() {
		rl_dingdan = (RelativeLayout) findViewById(R.id.wode_dingdan_rl);
		rl_head = (RelativeLayout) findViewById(R.id.wode_base_rl);
		head_img = (ImageView) findViewById(R.id.wode_base_head);
		tv_name = (TextView) findViewById(R.id.wode_base_name);
		bt_right = (ImageView) findViewById(R.id.wode_queding);
		rl_dingdan.setOnClickListener(this);
		rl_head.setOnClickListener(this);
		bt_right.setOnClickListener(this);
	}

	private void downloadImage(final ImageView itemImage, final String url) {
		// The request is sent only while the view's tag still equals url, so a view that was given
		// another URL is not loaded with this one.
		if (itemImage.getTag() != null
				&& url.equals(itemImage.getTag().toString())) {
			Log.e("ffc", "download url==" + url);
			ImageRequest request = new ImageRequest(url,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							int start=url.lastIndexOf("/");
							int end=url.length();
							try {
								String iconname=url.substring(start, end);
								File file=  FileUtil.getFilePath(Constant.savepath,iconname);
								if (!file.exists()) {
									file.createNewFile();
								}
								FileOutputStream fos=new FileOutputStream(file);
								// The bitmap is saved as JPEG at quality 50 before it is shown; if
								// writing throws, the catch blocks skip setImageBitmap and the
								// picture stays unset.
								response.compress(Bitmap.CompressFormat.JPEG, 50, fos);
								fos.flush();
								fos.close();
								itemImage.setImageBitmap(response);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

						}
					}, 200, 200, Bitmap.Config.RGB_565, null);
			request.setTag(url);
			request.setShouldCache(true);// 设置缓存
			VolleyTool.getInstance(this).getmRequestQueue().add(request);
		}

	}



	@Override
	public void onClick(View v) {
		if (v.getId() == rl_dingdan.getId()) {
			startActivity(intent_order);
		}else if (v.getId() == rl_head.getId()) {
			// The profile screen opens only when a user row was loaded; the user is passed as an
			// intent extra.
			if (user!=null) {
				Intent intent = new Intent(this, Activity_Wode_Info.class);
				intent.putExtra("user", user);
				startActivity(intent);
			}

		}else if (v.getId() == bt_right.getId()) {
			Intent intent = new Intent(this, Activity_Setting.class);
			startActivity(intent);
		}
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("ffc", "onActivityResult  1111111  ==" + resultCode + "  "
				+ (resultCode == 111111) + "    "
				+ (requestCode == Constant.TYPE_LOGIN_RESULT) + "   " + (data == null)+"  type==+"+SysApplication.getInstance().getIndex_type());
		// Only the login request returning result code 111111 with data is handled; status "1"
		// makes the main screen show item 0.
		if (resultCode == 111111 && requestCode == Constant.TYPE_LOGIN_RESULT && data != null) {
			type = data.getStringExtra("status");
			Log.e("ffc", "onActivityResult  33333==" + type);
				if ("1".equals(type)) {
					SysApplication.getInstance().getMain().setItemShow(0);
				}
		}
	}
}
