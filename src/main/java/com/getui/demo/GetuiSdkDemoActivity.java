package com.getui.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Shows, as its content, the view that PushDemoReceiver fills with the Getui client id. */
public class GetuiSdkDemoActivity extends Activity {

	public static TextView tView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tView = new TextView(this);
		setContentView(tView);
	}
}
