/*
 * Hosts the app's four tabs in one window: a radio group and a content area that shows the window
 * of an embedded activity started through the local activity manager. The first tab embeds
 * MainActivity and the other three embed Activity_Dingzhi. The back key is handled here first: it
 * is sent on as a broadcast while SysApplication reports a view shown, and otherwise two presses
 * within one second close the app.
 */
package com.branero.ainanaclient2.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branero.ainanaclient2.MainActivity;
import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.constant.Constant;

public class Activity_Group extends ActivityGroup implements RadioGroup.OnCheckedChangeListener{

	public RadioGroup groupbut;
	private RadioButton tab1;
	private RadioButton tab2;
	private RadioButton tab3;
	private RadioButton tab4;
	private int index=1;
	private long time;
	
	
	private RelativeLayout content_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		initview();
		// Module1 is the same id the first tab uses in onCheckedChanged, so start-up and a later
		// tap on that tab address the same hosted activity record.
		content_rl.addView(getLocalActivityManager().startActivity("Module1",
				new Intent(this, MainActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());//默认选中第一个按钮
		
	}
	
	private void initview(){
		content_rl=(RelativeLayout) findViewById(R.id.group_rl);
		groupbut=(RadioGroup) findViewById(R.id.main_radio);
		groupbut.setOnCheckedChangeListener(this);
		tab1=(RadioButton) findViewById(R.id.radio_button1);
		tab2=(RadioButton) findViewById(R.id.radio_button2);
		tab3=(RadioButton) findViewById(R.id.radio_button3);
		tab4=(RadioButton) findViewById(R.id.radio_button4);
		tab1.setChecked(true);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.radio_button1){
			index=1;
			// Each branch empties the content area first, because it holds one hosted window at a
			// time.
			content_rl.removeAllViews();
			 content_rl.addView(getLocalActivityManager().startActivity("Module1",
						new Intent(this, MainActivity.class).addFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		}else if(checkedId == R.id.radio_button2){
			index=2;
			content_rl.removeAllViews();
			// Tabs 2 to 4 start the same class under different ids, so each tab keeps its own
			// instance and state.
			content_rl.addView(getLocalActivityManager().startActivity("Module2",
					new Intent(this, Activity_Dingzhi.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		}else if(checkedId == R.id.radio_button3){
			index=3;
			content_rl.removeAllViews();
			content_rl.addView(getLocalActivityManager().startActivity("Module3",
					new Intent(this, Activity_Dingzhi.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		}else if (checkedId == R.id.radio_button4) {
			index=4;
			content_rl.removeAllViews();
			content_rl.addView(getLocalActivityManager().startActivity("Module4",
					new Intent(this, Activity_Dingzhi.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	   if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 ) { 
		   // While SysApplication reports a view shown, back is sent as a broadcast with type 1
		   // and the exit logic is skipped.
		   if (SysApplication.getInstance().isShowview()) {
				Intent intent =new Intent(Constant.Recever_zhoubain_str);
				intent.putExtra("type", 1);
				sendBroadcast(intent);
				return true;
			}
		  
		   if (time == 0) {
			   Log.e("ffc", "dispatchKeyEvent  111111" );
			   time=System.currentTimeMillis();
			   Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
		  }else {
				// A press at time t followed by another at t+600 ms closes all activities through
				// SysApplication; a second press at t+1500 ms instead restarts the window from
				// that press.
				if ((System.currentTimeMillis() - time) < 1000) {
					SysApplication.getInstance().exit();
					finish();
				} else {
					time=System.currentTimeMillis();
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
				}
			}
		   return true; 
		} 

	  // Other back events are consumed; every other key goes on to the hosted screen.
	  return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}
	
}
