package com.branero.ainanaclient2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView holding a ViewFlow; the ViewFlow stops it from taking horizontal drags.
 */
public class InnerScrollView extends ScrollView {

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
