/*
 * Settings screen with back, about, cache-clearing, update-check and logout entries. onCreate
 * loads two preference files and the shared BraneroDB and registers the screen with
 * SysApplication, then wires every entry to onClick. Cache clearing and logout first ask for
 * confirmation through showDialogByID, whose button handlers do the actual work.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.db.BraneroDB;
import com.branero.ainanaclient2.util.ChatUpdataManager;
import com.branero.ainanaclient2.util.FileOperate;

public class Activity_Setting extends Activity implements View.OnClickListener {

	private ImageView bt_back;
	private RelativeLayout rl_about;
	private RelativeLayout rl_clear;
	private RelativeLayout rl_update;
	private Button bt_zhuxiao;
	private SharedPreferences sp;
	private SharedPreferences sp_share;
	private AlertDialog dialog=null;
	private AlertDialog.Builder builder;
	private Activity_Setting activity;
	private BraneroDB db;
	/**
	 * Holds the size reported in the last cache-clear toast, in the unit that toast names.
	 */
	protected long cacheSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Logout clears both of these files; Activity_Wode reads the user name from the Branero
		// file to decide whether to ask for login.
		sp=getSharedPreferences("Branero", MODE_PRIVATE);
		sp_share=getSharedPreferences("share", MODE_PRIVATE);
		// One BraneroDB is shared through SysApplication. If none is registered yet, one is created
		// here and registered.
		db=SysApplication.getInstance().getDb();
		if (db==null) {
			db=new BraneroDB(this);
			SysApplication.getInstance().setDb(db);
		}
		SysApplication.getInstance().addActivity(this);
		// The dialog listeners are anonymous classes, so they reach this activity through activity.
		activity=this;
		initview();
	}

	private void initview() {

		bt_back = (ImageView) findViewById(R.id.setting_back);
		rl_about = (RelativeLayout) findViewById(R.id.setting_about_rl);
		rl_clear = (RelativeLayout) findViewById(R.id.setting_clear_rl);
		rl_update = (RelativeLayout) findViewById(R.id.setting_update_rl);
        bt_zhuxiao = (Button) findViewById(R.id.btn_login_go);
		bt_back.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		bt_zhuxiao.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		if (bt_back.getId() == v.getId()) {
			finish();
		} else if (v.getId() == rl_about.getId()) {
			Intent intent = new Intent(this, Activity_aboutUS.class);
			startActivity(intent);
		} else if (v.getId() == rl_clear.getId()) {
			showDialogByID(6);
		} else if (v.getId() == rl_update.getId()) {
			ChatUpdataManager updataManager = new ChatUpdataManager().getUpdataManager(this);
			updataManager.setShowdialog(1);
			updataManager.checkVersion();
		}
		else if (v.getId() == bt_zhuxiao.getId()) {
			showDialogByID(0);
		}
	}

	/**
	 * Builds and shows a confirmation dialog: id 0 asks to log out and id 6 asks to clear the
	 * cache. The builder is created anew on every call, and the dialog that is shown and kept in
	 * the field is the one created from it at the end.
	 */
	public void showDialogByID(int id) {
		builder = new AlertDialog.Builder(activity);
		if (id == 0) {
			dialog = builder.setTitle("是否退出登录?").setCancelable(false)
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Logout clears both preference files, the user table and the signed-in
							// credentials, then closes this screen and resets the main tab group.
							SharedPreferences.Editor editor = sp.edit();
							editor.clear();
							editor.commit();
                            db.delete("user");
                            SharedPreferences.Editor editor_share = sp_share.edit();
                            editor_share.clear();
                            editor_share.commit();
                            SysApplication.getInstance().setUsername(null);
                            SysApplication.getInstance().setPassword(null);
                            finish();
							SysApplication.getInstance().getMain().setGroupDefault();
						}
					})
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();

						}
					}).create();
		}else if (id==6) {
			builder.setTitle("清除应用缓存");
			builder.setPositiveButton("清除缓存", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The size is read before cleaning so the toast can report what was removed.
					cacheSize = FileOperate.getchatCacheSize(Constant.savepath);
					// Dividing by 1000 twice picks the unit: 2,500,000 becomes 2500 and then 2,
					// reported as 2 MB; 800,000 becomes 800 and then 0, reported as 800 KB.
					// Integer division drops remainders, so 2,900,000 also reports 2 MB.
					cacheSize = cacheSize/1000;
					long size = cacheSize/1000;
					if (size > 0) {
						cacheSize = size;
						// A return of -1 from cleanchatCache counts as failure and suppresses the
						// toast; the dialogs are dismissed in either case.
						if (FileOperate.cleanchatCache(Constant.savepath) != -1) {
							Toast.makeText(activity, "已清除" + String.valueOf(cacheSize) + "MB缓存数据", Toast.LENGTH_SHORT).show();
						}
					}else {
						if (FileOperate.cleanchatCache(Constant.savepath) != -1) {
							Toast.makeText(activity, "已清除" + String.valueOf(cacheSize) + "KB缓存数据", Toast.LENGTH_SHORT).show();
						}
					}
					dialog.dismiss();
					// The parameter named dialog hides the field, so the field is reached through
					// activity.
					activity.dialog.dismiss();
				}
			});
			// Cancel only dismisses and leaves the cache untouched.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					activity.dialog.dismiss();
				}
			});
		}
		dialog = builder.create();
		dialog.show();
	}
}
