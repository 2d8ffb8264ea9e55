/*
 * Hosts the app's four main screens as tabs that are driven by a bottom radio group instead of the
 * tab widget's own indicators. Checking a radio button, whether by hand or through setItemShow,
 * switches the TabHost tab by its tag and records the tab index in SysApplication as the index
 * type. The third and fourth tabs need a stored username; without one, the login screen is started
 * instead, and onActivityResult opens the requested tab once login reports back. Back presses are
 * intercepted: they either broadcast to a shown view or require a second press within one second
 * to exit.
 */
package com.branero.ainanaclient2.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.MainActivity;
import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.util.ChatUpdataManager;

public class Branero_Main extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	public static final String TAB_ITEM_1 = "tabItem1";
	public static final String TAB_ITEM_2 = "tabItem2";
	public static final String TAB_ITEM_3 = "tabItem3";
	public static final String TAB_ITEM_4 = "tabItem4";
	/**
	 * The position in this array is the tab index that setItemShow uses and that is stored as the
	 * index type, mapping 0 to 3 onto the four tab tags.
	 */
	public static final String openActivityPage[] = new String[] { TAB_ITEM_1,
			TAB_ITEM_2, TAB_ITEM_3, TAB_ITEM_4 };
	private TabHost mHost;
	public RadioGroup groupbut;
	private RadioButton tab1, tab2, tab3, tab4;
	private TextView mainMsgNum;
	/**
	 * Time in milliseconds of the last Back press that showed the exit toast; it is 0 until the
	 * first press.
	 */
	private long time;
	private SharedPreferences sp;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		SysApplication.getInstance().addActivity(this);
		init();
		// The version check runs only when a network is reported available.
		if (SysApplication.getInstance().isNetworkAvailable()) {
			ChatUpdataManager updataManager = new ChatUpdataManager()
					.getUpdataManager(this);
			updataManager.setShowdialog(0);
			updataManager.checkVersion();
		}
	}

	private void init() {
		mHost = this.getTabHost();

		groupbut = (RadioGroup) findViewById(R.id.main_radio);

		mHost.addTab(mHost
				.newTabSpec(TAB_ITEM_1)
				.setIndicator(TAB_ITEM_1)
				.setContent(
						new Intent(this, MainActivity.class)));
		mHost.addTab(mHost
				.newTabSpec(TAB_ITEM_2)
				.setIndicator(TAB_ITEM_2)
				.setContent(new Intent(this, Activity_Dingzhi.class)));
		mHost.addTab(mHost
				.newTabSpec(TAB_ITEM_3)
				.setIndicator(TAB_ITEM_3)
				.setContent(
						new Intent(this, Activity_wode_route.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		// 我的界面
		mHost.addTab(mHost
				.newTabSpec(TAB_ITEM_4)
				.setIndicator(TAB_ITEM_4)
				.setContent(
						new Intent(this, Activity_Wode.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		groupbut = (RadioGroup) findViewById(R.id.main_radio);
		// 监听底部单选按钮
		groupbut.setOnCheckedChangeListener(this);
		tab1 = (RadioButton) findViewById(R.id.radio_button1);// 首页
		tab2 = (RadioButton) findViewById(R.id.radio_button2);// 个性定制
		tab3 = (RadioButton) findViewById(R.id.radio_button3);
		tab4 = (RadioButton) findViewById(R.id.radio_button4);

		// This runs after the listener is attached, so it fires onCheckedChanged and the first tab
		// is shown with index type 0 at start.
		tab1.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radio_button1) {
			mHost.setCurrentTabByTag(openActivityPage[0]);
			SysApplication.getInstance().setIndex_type(0);
		} else if (checkedId == R.id.radio_button2) {
			mHost.setCurrentTabByTag(openActivityPage[1]);
			SysApplication.getInstance().setIndex_type(1);
		} else if (checkedId == R.id.radio_button3) {
			// Mode 0 is private mode. When no username is stored, the tab stays as it is and login
			// is started, with index_type "2" naming the tab to open once login returns.
			sp = this.getSharedPreferences("Branero", 0);
			String name = sp.getString("username", null);
			if (name == null) {
				Intent intent = new Intent(this, Aactivity_Login.class);// 跳转登录
				intent.putExtra("index_type", "2");
				startActivityForResult(intent, Constant.TYPE_LOGIN_RESULT);

			} else {
				mHost.setCurrentTabByTag(openActivityPage[2]);
				SysApplication.getInstance().setIndex_type(2);
			}

		} else if (checkedId == R.id.radio_button4) {
			// Same check as for the third tab, passing "3" so that the fourth tab opens after
			// login.
			sp = this.getSharedPreferences("Branero", 0);
			String name = sp.getString("username", null);
			if (name == null) {
				Intent intent = new Intent(this, Aactivity_Login.class);// 跳转登录
				intent.putExtra("index_type", "3");
				startActivityForResult(intent, Constant.TYPE_LOGIN_RESULT);
			} else {
				mHost.setCurrentTabByTag(openActivityPage[3]);
				SysApplication.getInstance().setIndex_type(3);
			}
		}
	}
	
	// 切换到指定item
	public void setItemShow(int i){
		// Checking a button fires onCheckedChanged only when its state changes, so the listener's
		// branch may run as well. When the button is already checked, no event fires and the
		// direct tab switch below still applies. Values outside 0 to 3 do nothing.
		switch (i) {
		case 0:
			tab1.setChecked(true);
			tab2.setChecked(false);
			tab3.setChecked(false);
			tab4.setChecked(false);
			mHost.setCurrentTabByTag(openActivityPage[0]);
			SysApplication.getInstance().setIndex_type(0);
			break;
		case 1:
			tab1.setChecked(false);
			tab2.setChecked(true);
			tab3.setChecked(false);
			tab4.setChecked(false);
			mHost.setCurrentTabByTag(openActivityPage[1]);
			SysApplication.getInstance().setIndex_type(1);
			break;
		case 2:
			tab1.setChecked(false);
			tab2.setChecked(false);
			tab3.setChecked(true);
			tab4.setChecked(false);
			mHost.setCurrentTabByTag(openActivityPage[2]);
			SysApplication.getInstance().setIndex_type(2);
			break;
		case 3:
			tab1.setChecked(false);
			tab2.setChecked(false);
			tab3.setChecked(false);
			tab4.setChecked(true);
			mHost.setCurrentTabByTag(openActivityPage[3]);
			SysApplication.getInstance().setIndex_type(3);
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 111111 for request 1007 is handled. Status "1" goes to the first tab.
		// A login returns the index_type it was started with as its status: "2" or "3" opens
		// that tab. Anything else leaves the current tab as it is.
		if (resultCode == 111111
				&& requestCode == Constant.TYPE_LOGIN_RESULT) {
			if (data != null) {
				type = data.getStringExtra("status");
				// type and index_type read the same status extra, so the two checks below test one
				// value.
				String index_type = data.getStringExtra("status");
				if ("1".equals(type)) {
					setItemShow(0);
				} else {
					if ("2".equals(index_type)) {
						setItemShow(2);
					} else if ("3".equals(index_type)) {
						setItemShow(3);
					}
					
				}
			}
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// When SysApplication reports a shown view, Back only sends the broadcast with type 1,
			// and the exit timing is left untouched.
			if (SysApplication.getInstance().isShowview()) {
				Intent bintent = new Intent(Constant.Recever_zhoubain_str);
				bintent.putExtra("type", 1);
				sendBroadcast(bintent);
			}else {
				// Worked example: a press at 5000 ms stores 5000. A second press at 5600 is 600 ms
				// later and exits, while one at 6200 is 1200 ms later and restarts the window at
				// 6200.
				if (time == 0) {
					Log.e("ffc", "dispatchKeyEvent  111111");
					time = System.currentTimeMillis();
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
				} else if ((System.currentTimeMillis() - time) < 1000) { // 1秒内按两次有效
					SysApplication.getInstance().exit();
					finish();
				} else {
					time = System.currentTimeMillis();
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
				}
			}
		}
		// Back events are consumed; every other key goes on to the tabs.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}

}
