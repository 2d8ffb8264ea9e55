/*
 * Tests the two ways data reaches the app from outside by sending broadcasts through Robolectric
 * and then reading what they leave behind. These are the client id shown on the Getui demo screen,
 * the "getui" preferences written for each pushed message, and the registration intent sent to the
 * WeChat package. push() builds one fixed Getui message-data intent, so the tests differ only in
 * the payload bytes.
 */
package com.branero.ainanaclient2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activity.ainanas1.StartActivity;
import com.getui.demo.GetuiSdkDemoActivity;
import com.igexin.sdk.PushConsts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What reaches the app from outside: the Getui push receipt and the WeChat registration broadcast. */
public class PushTest extends AppTest {
	/**
	 * The Robolectric application that every test here uses; the assertions read its preferences
	 * and its broadcast log.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void getuiSdkDemoActivityShowsTheClientIdStartActivityGetsFromGetui() {
		try {
			// The demo screen is set up before StartActivity runs. The assertion then expects
			// exactly 32 lowercase hex digits in the first child of the demo's content view.
			GetuiSdkDemoActivity demo = Robolectric.buildActivity(GetuiSdkDemoActivity.class).setup().get();
			Robolectric.buildActivity(StartActivity.class).setup();
			idle();
			TextView shown = (TextView) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
			assertTrue(shown.getText().toString().matches("[0-9a-f]{32}"));
		} finally {
			// tView is static, so it is cleared whatever the outcome, and a later test cannot pick
			// up this test's view.
			GetuiSdkDemoActivity.tView = null;
		}
	}

	@Test
	public void pushedPayloadKeepsItsUrlOnlyWhenItHasOne() {
		// Mode 0 is MODE_PRIVATE; this handle is read after the broadcasts, so it sees what the
		// receiver stored.
		SharedPreferences getui = app.getSharedPreferences("getui", 0);
		// None of the first three messages may create "url": one has no payload extra at all, one
		// is JSON without a url key, and one has an empty url.
		push(null);
		push("{\"title\":\"新活动\"}");
		push("{\"url\":\"\"}");
		assertFalse(getui.contains("url"));
		push("{\"url\":\"http://m.tripapp.example/Activity/actlist\"}");
		// Four pushes were sent but only three carried payload bytes, and 3 is the count expected
		// under "result".
		assertEquals(3, getui.getInt("result", 0));
		assertEquals("http://m.tripapp.example/Activity/actlist", getui.getString("url", null));
	}

	@Test
	public void weChatRefreshBroadcastRegistersTheAppId() {
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		idle();
		Intent reg = null;
		// Keeps the last intent addressed to the WeChat package; if none was sent, reg stays null
		// and the next line throws NullPointerException instead of failing an assertion.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("com.tencent.mm".equals(i.getPackage()))
				reg = i;
		assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", reg.getAction());
		assertEquals("YOUR_WECHAT_APP_ID", reg.getStringExtra("appid"));
	}

	/** A message as the Getui service hands it to the app's receiver. */
	private void push(String payload) {
		// The action is the Getui prefix plus this app's package, and setPackage keeps delivery
		// inside the app; CMD_ACTION=GET_MSG_DATA plus fixed task and message ids make it a
		// message-data command.
		Intent i = new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName())
				.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA).putExtra("taskid", "t1").putExtra("messageid", "m1");
		// A null payload leaves the extra out rather than sending empty bytes; otherwise getBytes
		// uses the JVM's default charset.
		if (payload != null)
			i.putExtra("payload", payload.getBytes());
		app.sendBroadcast(i);
		idle();
	}
}
