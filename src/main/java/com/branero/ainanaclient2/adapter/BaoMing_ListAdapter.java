/*
 * Lists people for sign-up, each row with a check box whose state is stored on the Person itself
 * through setCheck, so callers read the choices from the Person objects. appendList adds people
 * not already present and clear empties the list, each with one redraw.
 */
package com.branero.ainanaclient2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.model.Person;

import java.util.ArrayList;

public class BaoMing_ListAdapter extends BaseAdapter {
	private ArrayList<Person> data=new ArrayList<Person>();
	private LayoutInflater inflater;
	private Context context;
	public BaoMing_ListAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	public void appendList(ArrayList<Person> persons){
		if(persons!=null){
			for(int i=0;i<persons.size();i++){
				// contains uses Person.equals, so a person equal to one already listed is skipped;
				// a null list is ignored without a redraw.
				if(!data.contains(persons.get(i))){
					data.add(persons.get(i));
				}
			}
			notifyDataSetChanged();
		}
	}
	public void clear(){
		if(data!=null){
			data.clear();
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
		viewHoder hoder=null;
		if(convertView==null){
			hoder=new viewHoder();
			convertView=inflater.inflate(R.layout.person_add_list_item, null);
			hoder.cb=(CheckBox) convertView.findViewById(R.id.per_add_list_cb);
			hoder.identity=(TextView) convertView.findViewById(R.id.personlist_item_identity_tv);
			hoder.name=(TextView) convertView.findViewById(R.id.personlist_item_name_tv);
			hoder.tell=(TextView) convertView.findViewById(R.id.personlist_item_tell_tv);
			 hoder.type=(TextView) convertView.findViewById(R.id.personlist_item_type_tv);
			
			hoder.rl_identity= (LinearLayout) convertView.findViewById(R.id.personlist_item_identity_ll);
			hoder.rl_tell=(LinearLayout) convertView.findViewById(R.id.personlist_item_tell_ll);
			convertView.setTag(hoder);
		}else{
			hoder=(viewHoder) convertView.getTag();
		}
		if(hoder!=null){
			final Person person=data.get(position);
			// The listener is replaced before setChecked below, so when a recycled box changes
			// state the callback writes to this row's person, not to the person the view showed
			// before.
			hoder.cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						person.setCheck(true);
					}else{
						person.setCheck(false);
					}
					notifyDataSetChanged();
				}
			});
			// The box is restored from the model; if this changes its state, the listener sets the
			// same value back and redraws.
			if(person.isCheck()){
				hoder.cb.setChecked(true);
			}else{
				hoder.cb.setChecked(false);
			}
			
			hoder.identity.setText(person.getIdentity());
			hoder.name.setText(person.getName());
			hoder.tell.setText(person.getTell());
			hoder.type.setText(person.getType());
			// People of type "儿童" have their identity and phone rows hidden; every other type
			// shows them, which also undoes a hide left on a recycled view.
			if("儿童".equals(person.getType())){
				hoder.rl_identity.setVisibility(View.GONE);
				hoder.rl_tell.setVisibility(View.GONE);
			}else{
				hoder.rl_identity.setVisibility(View.VISIBLE);
				hoder.rl_tell.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	class viewHoder{
		public CheckBox cb;
		public TextView name;
		public TextView tell;
		public TextView identity;
		public TextView type;
		public LinearLayout rl_identity;
		public LinearLayout rl_tell;
	}
	
}
