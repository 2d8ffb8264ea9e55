/*
 * ListView subclass that only adds the constructor used when inflating from XML.
 */
package com.branero.ainanaclient2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The itinerary edit list.
 */
public class DragView extends ListView {

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
