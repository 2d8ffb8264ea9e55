/*
 * Plain holder of four text views and a button, with no behaviour.
 */
package com.branero.ainanaclient2.ui;

import android.widget.Button;
import android.widget.TextView;

class Viewhoder{

	public TextView title;
	public TextView address;
	public TextView phone;
	public TextView distance;
	public Button GoDH;
}
