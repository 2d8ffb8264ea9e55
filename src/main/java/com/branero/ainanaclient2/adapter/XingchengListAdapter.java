package com.branero.ainanaclient2.adapter;

import android.content.Context;

import com.branero.ainanaclient2.model.Route_List;
import com.branero.ainanaclient2.model.Xingcheng;

import java.util.ArrayList;

/**
 * The proposed itineraries, in the rows of the user's routes: a 16:9 image, the name and the price,
 * in the order given.
 */
public class XingchengListAdapter extends Wode_route_Adapter {

	public XingchengListAdapter(Context context, int screenwidth) {
		super(context, screenwidth);
	}

	public void appendData(ArrayList<Xingcheng> data) {
		if (data != null) {
			ArrayList<Route_List> rows = new ArrayList<Route_List>();
			for (Xingcheng xingcheng : data) {
				Route_List row = new Route_List();
				row.setRoute_name(xingcheng.getName());
				row.setRoute_money(xingcheng.getMoney());
				row.setRoute_img(xingcheng.getImg());
				rows.add(row);
			}
			appendList(rows);
		}
	}
}
