/*
 * Shows a list of Person rows like Per_BM_ListAdapter, but with no handler: in type 1 the delete
 * button only removes the person from the list and redraws. setdata adopts the caller's list
 * rather than copying it. appendList adds only entries the list does not already contain. Both
 * ignore null. Debug log lines trace appends and each bound row.
 */
package com.branero.ainanaclient2.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.model.Person;

import java.util.ArrayList;

/**
 * 人物列表的适配器
 * */
public class Per_BM_ListAdapter1 extends BaseAdapter {
	private ArrayList<Person> data = new ArrayList<Person>();
	private LayoutInflater inflater;
	private Context context;
	private int type;
	
	public Per_BM_ListAdapter1(Context context,int type) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.type = type;
	}
	/**
	 * 设置数据
	 * @param persons 数据源
	 * */
	public void setdata(ArrayList<Person> persons){
		// Null leaves the current list in place; otherwise the given list becomes the backing
		// list.
		if (persons != null) {
			data = persons;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 添加数据
	 * @param persons 数据源
	 * */
	public void appendList(ArrayList<Person> persons) {
		Log.e("ffc", "appendList==111111");
		if (persons != null) {
			Log.e("ffc", "appendList==222222");
			for (int i = 0; i < persons.size(); i++) {
				// contains decides what counts as a duplicate, so re-appending a batch already
				// present only triggers a redraw.
				if (!data.contains(persons.get(i))) {
					data.add(persons.get(i));
					Log.e("ffc", "appendList==33333");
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
	public Person getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHoder hoder = null;
		if (convertView == null) {
			hoder = new viewHoder();
			convertView = inflater.inflate(R.layout.person_bm_list_item, null);
			hoder.identity = (TextView) convertView
					.findViewById(R.id.personlist_item_identity_tv);
			hoder.name = (TextView) convertView
					.findViewById(R.id.personlist_item_name_tv);
			hoder.tell = (TextView) convertView
					.findViewById(R.id.personlist_item_tell_tv);
			hoder.type = (TextView) convertView
					.findViewById(R.id.personlist_item_type_tv);
			hoder.rl_identity = (LinearLayout) convertView.findViewById(R.id.personlist_item_identity_ll);
			hoder.rl_tell = (LinearLayout) convertView.findViewById(R.id.personlist_item_tell_ll);
			hoder.delete_img = (ImageView) convertView.findViewById(R.id.per_bm_list_delete_img);
			convertView.setTag(hoder);
		}else{
			hoder=(viewHoder) convertView.getTag();
		}
		Log.e("ffc", "position.===" + position);
		if (hoder!= null) {
			final Person person = data.get(position);
			hoder.identity.setText(person.getIdentity());
			hoder.name.setText(person.getName());
			hoder.tell.setText(person.getTell());
			hoder.type.setText(person.getType());
			// Only type 1 shows delete; any other value hides the button, which a recycled row
			// needs since the button may have been shown before.
			if(1 == type){
				hoder.delete_img.setVisibility(View.VISIBLE);
				// Rebound on each bind so that the listener removes the person this row now shows,
				// matched by object.
				hoder.delete_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Since setdata shares the caller's list, the removal shows up in that
						// list as well.
						data.remove(person);
						notifyDataSetChanged();
						
					}
				});
			}else{
				hoder.delete_img.setVisibility(View.GONE);
			}
			// A person typed 儿童 (child) has the identity and phone sections hidden.
			if("儿童".equals(person.getType())){
				hoder.rl_identity.setVisibility(View.GONE);
				hoder.rl_tell.setVisibility(View.GONE);
			}else{
				hoder.rl_identity.setVisibility(View.VISIBLE);
				hoder.rl_tell.setVisibility(View.VISIBLE);
			}
			Log.e("ffc", "person.===" + person.toString());
		}
		return convertView;
	}

	/**
	 * Per-view cache of child views, stored in the tag at inflation.
	 */
	class viewHoder {
		public TextView identity;
		public TextView name;
		public TextView tell;
		public TextView type;
		public LinearLayout rl_identity;
		public LinearLayout rl_tell;
		public ImageView delete_img;
	}
}
