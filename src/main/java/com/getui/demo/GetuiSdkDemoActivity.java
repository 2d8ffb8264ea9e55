package com.getui.demo;

import android.app.Activity;
import android.widget.TextView;

/** Only holds the view that PushDemoReceiver fills with the Getui client id, when one is shown. */
public class GetuiSdkDemoActivity extends Activity {

	public static TextView tView;
}
