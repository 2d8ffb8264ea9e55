/*
 * Shows a list of strings, one text per row, from a list handed over by appendData.
 */
package com.branero.ainanaclient2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branero.ainanaclient2.R;

import java.util.ArrayList;

public class DingzhiListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> datalist;
	/**
	 * Starts at -1 and is only stored and returned by its accessors; getView does not read it.
	 */
	private int select_id;
	public DingzhiListAdapter(Context context){
		inflater=LayoutInflater.from(context);
		select_id=-1;
	}
	public void appendData(ArrayList<String> data){
		// The given list replaces the current one and is kept by reference, so later changes to it
		// show after the next redraw; null makes getCount return 0.
		datalist=data;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datalist!=null?datalist.size():0;
	}

	@Override
	public String getItem(int position) {
		return datalist!=null?datalist.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder=null;
		if(convertView==null){
			hoder=new ViewHoder();
			convertView=inflater.inflate(R.layout.dingzhi_item, null);
			hoder.title=(TextView) convertView.findViewById(R.id.dingzhi_item_tv);
			convertView.setTag(hoder);
		}else{
			hoder=(ViewHoder) convertView.getTag();
		}
		if(hoder!=null){
			// datalist is read without a null check; getCount keeps positions within its size.
			hoder.title.setText(datalist.get(position));
		}
		return convertView;
	}
	
	public class ViewHoder{
		public TextView title;
	}
	public int getSelect_id() {
		return select_id;
	}
	public void setSelect_id(int select_id) {
		this.select_id = select_id;
	}

}
