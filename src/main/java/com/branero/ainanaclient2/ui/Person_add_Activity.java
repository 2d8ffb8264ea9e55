/*
 * Shows the signed-in user's saved contacts in a checkable list and hands the checked ones back to
 * the calling screen. Each time the screen resumes, the stored username and password are read from
 * shared preferences; with no username it opens the login screen instead of loading. The contact
 * load is given the handler, which treats a message with what == 1 as the new list, keeps it in
 * list and refills the adapter. The confirm button filters list by isCheck into select and returns
 * select with result code 111.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.BaoMing_ListAdapter;
import com.branero.ainanaclient2.model.Person;
import com.branero.ainanaclient2.util.HttpManager;

import java.util.ArrayList;

public class Person_add_Activity extends Activity implements View.OnClickListener{
	
	private RelativeLayout bt_add ;
	private ImageView bt_back,bt_right;
	private ListView lv_person ;
	/**
	 * Holds the last list delivered to the handler and starts empty, so confirming before any load
	 * gives an empty selection and the toast.
	 */
	private ArrayList<Person> list = new ArrayList<Person>();
	/**
	 * Reused across confirms: getselect clears it and refills it from list each time.
	 */
	private ArrayList<Person> select = new ArrayList<Person>();
	private BaoMing_ListAdapter adapter;
	private EditText et_name;
	private EditText et_tell;
	private EditText et_identity;
	/**
	 * Built once in onCreate; the "type" extra is put again before every launch, which simply
	 * overwrites the same key.
	 */
	private Intent intent_addone;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_add_activity);
		intent_addone = new Intent(this , Person_Addone_Activity.class);
		SysApplication.getInstance().addActivity(this);
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list after returning from the add-one
		// screen or from login.
		initdata();
	}

	private void initview() {
		bt_add = (RelativeLayout)findViewById(R.id.person_add_addnew_rl);
		bt_back = (ImageView)findViewById(R.id.person_add_back);
		bt_right = (ImageView)findViewById(R.id.person_add_queding);
		lv_person = (ListView)findViewById(R.id.person_add_lv);
		
		bt_add.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		adapter = new BaoMing_ListAdapter(this);
		lv_person.setAdapter(adapter);
	}
	private void initdata() {
		sp = this.getSharedPreferences("Branero", MODE_PRIVATE);
		String username = sp.getString("username", null);
		String password = sp.getString("password", null);
		// Only the username is checked; with no saved username no request is made and the login
		// screen is started.
		if(username == null){
			Intent i = new Intent(this,Aactivity_Login.class);
			this.startActivity(i);
		}else{
			// Both values are passed through Uri.encode so characters such as '&', '=' or spaces
			// cannot split the query string.
			String url = "http://www.tripmate.example/annapi/user/get_contacts_list?username="+Uri.encode(username)+"&password="+Uri.encode(password);
			HttpManager.loadContacts(this,url,handler);
		}
		
	}

	
	@Override
	public void onClick(View v) {
		if(v.getId() == bt_back.getId()){
			this.finish();
		}else if(v.getId() == bt_add.getId()){
			intent_addone.putExtra("type", "1");
			startActivity(intent_addone);
		}else if(v.getId() == bt_right.getId()){
			// select is rebuilt first so it matches the current check state; an empty selection
			// shows a toast and the screen stays open.
			getselect();
			if(select.isEmpty()){
				Toast.makeText(this, "请选择报名人员", Toast.LENGTH_LONG).show();
				return;}
			Intent i = new Intent();
			// The ArrayList goes in as a Serializable extra under "select", and 111 is the result
			// code the caller has to test for.
			i.putExtra("select", select);
			this.setResult(111, i);
			this.finish();
		}
	}
	
	/**
	 * Scans list in order, so select keeps the display order; the result depends on the isCheck
	 * flag of the Person objects held in list.
	 */
	public void getselect(){
		int count = list.size();
		select.clear();
		for(int i = 0 ;i < count ;i ++){
			Person person = list.get(i);
			if(person.isCheck()){
				select.add(person);
			}
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what ==1 ){
				// Clearing first keeps repeated loads from onResume from appending duplicates to
				// the adapter.
				adapter.clear();
				list = (ArrayList<Person>) msg.obj;
				adapter.appendList(list);
				Log.e("ffc", "temp.size==="+String.valueOf(list));
			}
		};
	};
	
	
}
