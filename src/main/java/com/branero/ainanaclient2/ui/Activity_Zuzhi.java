/*
 * Shows the static zuzhi_activity layout and has no behaviour of its own.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.os.Bundle;

import com.branero.ainanaclient2.R;

public class Activity_Zuzhi extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zuzhi_activity);
	}
	
}
