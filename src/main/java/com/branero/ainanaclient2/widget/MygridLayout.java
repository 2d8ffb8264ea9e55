/*
 * A LinearLayout of tappable grid cells, each opening a list screen for the current location. The
 * Context constructor inflates the grid, creates two reusable intents and registers itself as the
 * click listener for five cells. onClick chooses an intent and a type code from the cell's id,
 * then adds the latitude and longitude of currPoint.
 */
package com.branero.ainanaclient2.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.ui.Activity_lx;
import com.branero.ainanaclient2.ui.Activity_lx_hd;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MygridLayout extends LinearLayout implements View.OnClickListener {

	public RelativeLayout rl_item1,rl_item2;
	public RelativeLayout rl_item3;
	public RelativeLayout rl_item5;
	public RelativeLayout rl_item6;
	private Context context;
	protected Intent intent_lx;
	protected Intent intent_lx_hd;
	/**
	 * Must be set through setCurrPoint before any cell is clicked, because onClick reads its
	 * coordinates.
	 */
	private GeoPoint currPoint;
	public GeoPoint getCurrPoint() {
		return currPoint;
	}
	public void setCurrPoint(GeoPoint currPoint) {
		this.currPoint = currPoint;
	}
	/**
	 * The two attribute constructors only call super: they inflate no cells, and context is never
	 * set.
	 */
	public MygridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MygridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MygridLayout(Context context) {
		super(context);
		this.context=context;
		// Inflated without a parent and then added to this layout as its single child.
		View view=LayoutInflater.from(context).inflate(R.layout.mygridlayout, null);
		intent_lx=new Intent(context,Activity_lx.class);
		intent_lx_hd=new Intent(context,Activity_lx_hd.class);
		rl_item1=(RelativeLayout)view.findViewById(R.id.grid_item1_1_rl);
		rl_item2=(RelativeLayout)view.findViewById(R.id.grid_item1_2_rl);
		rl_item3=(RelativeLayout)view.findViewById(R.id.grid_item1_3_rl);
		rl_item5=(RelativeLayout)view.findViewById(R.id.grid_item1_5_rl);
		rl_item6=(RelativeLayout)view.findViewById(R.id.grid_item1_6_rl);
		rl_item1.setOnClickListener(this);
		rl_item2.setOnClickListener(this);
		rl_item3.setOnClickListener(this);
		rl_item5.setOnClickListener(this);
		rl_item6.setOnClickListener(this);
		this.addView(view);
	}
	@Override
	public void onClick(View v) {
		// Each item sends its own type code, as the home list's grid does; the last one (活动)
		// opens the activity list.
		String type="1";
		if(v.getId()==R.id.grid_item1_6_rl){
			context.startActivity(intent_lx_hd);
			return;
		}else if(v.getId()==R.id.grid_item1_1_rl){
			type="2";
		}else if(v.getId()==R.id.grid_item1_2_rl){
			type="6";
		}else if(v.getId()==R.id.grid_item1_5_rl){
			type="0";
		}
		// The same intent is reused, so each click overwrites the extras of the previous one.
		intent_lx.putExtra("type", type);
		// E6 coordinates become decimal-degree strings; for example 39915000 becomes 39.915 and is
		// sent as "39.915".
		intent_lx.putExtra("lat", currPoint.getLatitudeE6()/1e6+"");
		intent_lx.putExtra("lng", currPoint.getLongitudeE6()/1e6+"");
		context.startActivity(intent_lx);
	}

}
