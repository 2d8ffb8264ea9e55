/*
 * Holds state that the screens share for the life of the process: the single instance, the opened
 * activities, the database handle, the map manager, and values passed between screens such as the
 * city, the current point, the login, the routes and the custom-trip inputs. onCreate runs before
 * any screen. It stores the instance that getInstance returns, sets the save path to the app's
 * files directory and creates the map manager. Screens register through addActivity, so exit can
 * finish them all before it ends the process.
 */
package com.branero.ainanaclient2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.db.BraneroDB;
import com.branero.ainanaclient2.model.Route;
import com.util.NetWork;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Application-wide state shared by the screens.
 */
public class SysApplication extends Application {

	/**
	 * Set in onCreate; getInstance returns null until the application has been created.
	 */
	private static SysApplication instance;
	/**
	 * Filled by addActivity and emptied only by exit.
	 */
	private LinkedList<Activity> activityList = new LinkedList<Activity>();
	private BraneroDB db;
	private BMapManager mBMapManager;
	private String city;
	private GeoPoint current_point;
	private String username;
	private String password;
	private ArrayList<Route> routes;
	private String dingzhi_location;
	private String dingzhi_wantto;
	private int index_type;
	private boolean showview;
	private MainActivity main;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Constant.savepath is static, so setting it here makes it available to every screen of
		// the process.
		Constant.savepath = getFilesDir().getAbsolutePath();
		mBMapManager = new BMapManager(this);
	}

	public static SysApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有界面并结束进程
	public void exit() {
		// Finishes the screens in the order they were added, then clears the list so that no
		// reference is left.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		// Killing the process also drops every in-memory value held here, such as a username that
		// was set but not stored.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public boolean isNetworkAvailable() {
		return new NetWork().isNetworkAvailable(this);
	}

	/**
	 * The dialog is built on the given context, which has to be an activity able to show windows.
	 * The settings button opens the wireless settings screen, and cancel only closes the dialog.
	 */
	public void showSettingDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络不可用")
				.setMessage("当前网络不可用，是否进行设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	public BMapManager getmBMapManager() {
		return mBMapManager;
	}

	public BraneroDB getDb() {
		return db;
	}

	public void setDb(BraneroDB db) {
		this.db = db;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public GeoPoint getCurrent_point() {
		return current_point;
	}

	public void setCurrent_point(GeoPoint current_point) {
		this.current_point = current_point;
	}

	// 未在内存中设置时读取登录时保存的账号
	public String getUsername() {
		// If no username has been set in memory, falls back to the "username" value in the
		// "Branero" preferences. The setter changes memory only, so the stored value is used again
		// after a restart. Returns null when neither source has a value.
		return username != null ? username : getSharedPreferences("Branero", MODE_PRIVATE).getString("username", null);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		// Same fallback as getUsername, using the "password" key.
		return password != null ? password : getSharedPreferences("Branero", MODE_PRIVATE).getString("password", null);
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public ArrayList<Route> getRoutes() {
		return routes;
	}

	public void setRoutes(ArrayList<Route> routes) {
		this.routes = routes;
	}

	public String getDingzhi_location() {
		return dingzhi_location;
	}

	public void setDingzhi_location(String dingzhi_location) {
		this.dingzhi_location = dingzhi_location;
	}

	public String getDingzhi_wantto() {
		return dingzhi_wantto;
	}

	public void setDingzhi_wantto(String dingzhi_wantto) {
		this.dingzhi_wantto = dingzhi_wantto;
	}

	public int getIndex_type() {
		return index_type;
	}

	public void setIndex_type(int index_type) {
		this.index_type = index_type;
	}

	public boolean isShowview() {
		return showview;
	}

	public void setShowview(boolean showview) {
		this.showview = showview;
	}

	public MainActivity getMain() {
		return main;
	}

	public void setMain(MainActivity main) {
		this.main = main;
	}
}
