/*
 * Shows a list of codes, one map per row, each drawn as a code text and a usage text. appendList
 * adds only maps not equal to one already listed, then redraws.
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
import java.util.Map;

/**
 * 显示兑换码
 */
public class CodeItemAdapter extends BaseAdapter {
	private ArrayList<Map<String,String>> data=new ArrayList<Map<String,String>>();
	private LayoutInflater inflater;
	private Context context;
	public CodeItemAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	public void appendList(ArrayList<Map<String,String>> codes){
		if(codes!=null){
			for(int i=0;i<codes.size();i++){
				// Maps compare by their entries, so two maps with the same keys and values count
				// as one.
				if(!data.contains(codes.get(i))){
					data.add(codes.get(i));
				}
			}
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Map<String,String> getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CodeHoder hoder=null;
		if(convertView==null){
			hoder=new CodeHoder();
			convertView=inflater.inflate(R.layout.code_item, null);
			hoder.tv_no=(TextView) convertView.findViewById(R.id.code_item_no);
			hoder.tv_use=(TextView) convertView.findViewById(R.id.code_item_usered);
			convertView.setTag(hoder);
		}else{
			hoder=(CodeHoder) convertView.getTag();
		}
		if(hoder!=null){
			Map<String, String> map=data.get(position);
			// Each entry overwrites both texts, so a map with several entries shows whichever
			// comes last in iteration order, and an empty map leaves a recycled view's text
			// unchanged.
			for (String key:map.keySet()) {
				hoder.tv_no.setText(key);
				hoder.tv_use.setText(map.get(key));
			}
		}
		return convertView;
	}
	
	class CodeHoder{
		public TextView tv_no;
		public TextView tv_use;
	}
}
