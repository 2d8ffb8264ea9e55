/*
 * A GridView that measures to its full content height and only claims vertical drags, so it can
 * sit inside a scrolling list. onMeasure replaces the height limit with a very large AT_MOST
 * bound. onTouchEvent keeps the raw Y of the last down event and compares later events against it
 * with a 10-pixel threshold.
 */
package com.branero.ainanaclient2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView{
	private boolean touch;
	private XListView xListView;
	private float mlasty;
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}
	public MyGridView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// A MeasureSpec packs its mode into the top two bits, so the size is shifted right by two
		// to fit the remaining bits; the grid then reports the height of all its rows.
		int expandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	public boolean isTouch() {
		return touch;
	}
	public void setTouch(boolean touch) {
		this.touch = touch;
	}
	
	public XListView getxListView() {
		return xListView;
	}

	public void setxListView(XListView xListView) {
		this.xListView = xListView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		 // Never intercepting leaves every touch to the child cells first.
		 return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			Log.e("ffc", "onTouchEvent 333333");
			mlasty=ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a vertical move of more than 10 pixels from the down point is consumed; e.g. a
			// down at 400 and a move to 415 returns true.
			if(Math.abs(ev.getRawY()-mlasty)>10){
				Log.e("ffc", "onTouchEvent 4444444");
				return true;
			}
			break;	
		case MotionEvent.ACTION_CANCEL:
			if(Math.abs(ev.getRawY()-mlasty)>10){
				Log.e("ffc", "onTouchEvent 666666666");
			return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// An up within 10 pixels of the down point counts as a tap and is left unconsumed.
			if(Math.abs(ev.getRawY()-mlasty)<10){
				Log.e("ffc", "onTouchEvent 555555");
				return false;
			}
			break;
			
			default:
				break;
		}
		return false;
	 
		
	}
}
