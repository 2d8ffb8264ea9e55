/*
 * Shows a fixed grid of six category images. Tapping the last cell opens Activity_lx_hd; tapping
 * any other cell opens Activity_lx with a type code and the current location in decimal degrees.
 * setCurrPoint must be called before a non-last cell is tapped, because the location is read from
 * currPoint.
 */
package com.branero.ainanaclient2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.ui.Activity_lx;
import com.branero.ainanaclient2.ui.Activity_lx_hd;
import com.branero.ainanaclient2.widget.XListView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MySimpleAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The order here fixes both the grid order and the type code each cell sends in onClick.
	 */
	private int[] leixings = { R.drawable.img_chi, R.drawable.img_zhu,
			R.drawable.img_wan, R.drawable.img_pei, R.drawable.img_xing,
			R.drawable.img_huodong };
	private GeoPoint currPoint;
	protected XListView xListView;
	/**
	 * One Intent per target is reused for every tap, so each tap overwrites the extras of the
	 * previous one.
	 */
	protected Intent intent_lx;
	protected Intent intent_lx_hd;
	private float mlasty = 0;

	public MySimpleAdapter(Context context, XListView xListView) {
		super();
		this.context = context;
		this.xListView = xListView;
		intent_lx = new Intent(context, Activity_lx.class);
		intent_lx_hd = new Intent(context, Activity_lx_hd.class);
	}

	public GeoPoint getCurrPoint() {
		return currPoint;
	}

	public void setCurrPoint(GeoPoint currPoint) {
		this.currPoint = currPoint;
	}

	@Override
	public int getCount() {
		// The grid size always equals the number of drawables.
		return leixings.length;
	}

	@Override
	public Object getItem(int arg0) {
		return leixings[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHoder hoder = null;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zbshear_grid_item, null);
			hoder.img = (ImageView) convertView.findViewById(R.id.itemimage);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		if (hoder != null) {
			hoder.img.setBackgroundResource(leixings[position]);
			hoder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 最后一项为活动，其余按位置映射到类型
					if (position == leixings.length - 1) {
						context.startActivity(intent_lx_hd);
					} else {
						String type = "";
						switch (position) {
						case 0:
							type = "2";
							break;
						case 1:
							type = "6";
							break;
						case 2:
							type = "1";
							break;
						case 3:
							type = "8";
							break;
						case 4:
							type = "0";
							break;
						}
						intent_lx.putExtra("type", type);
						// E6 coordinates are divided by 1E6 into degrees: 39915000 becomes
						// "39.915". A null currPoint throws here.
						intent_lx.putExtra("lat",
								currPoint.getLatitudeE6() / 1E6 + "");
						intent_lx.putExtra("lng",
								currPoint.getLongitudeE6() / 1E6 + "");
						context.startActivity(intent_lx);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHoder {
		public ImageView img;
	}

}
