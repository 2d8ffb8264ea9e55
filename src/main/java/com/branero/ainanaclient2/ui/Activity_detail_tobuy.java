/*
 * Shows the booking form for one activity and places its order. The Activitys object arrives in
 * the "activity" extra, and the login stored in the "Branero" preferences is checked before any
 * data is shown. The user picks a departure date and participants in child screens started for
 * result, and onActivityResult folds their answers into the shared person list and the totals. The
 * pay button posts the order through HttpManager, and the reply comes back to the handler. On
 * success, the handler forwards the counts, the amounts and the returned order_id to the payment
 * screen.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.Per_BM_ListAdapter;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Activitys;
import com.branero.ainanaclient2.model.Person;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情_预定
 */
public class Activity_detail_tobuy extends Activity implements View.OnClickListener {
	private ImageView bt_back, img_personadd, img_date;
	private TextView tv_title, tv_total, tv_yufu, tv_date;
	private Activitys activitys;
	private ListView lv_person;
	private Per_BM_ListAdapter adapter;
	private ArrayList<Person> list = new ArrayList<Person>();
	private SharedPreferences sp;
	private Intent intent_date, intent_add, intent_edit, intent_topay;
	private Button gopay;
	private String date, type;
	private android.app.AlertDialog dialog;
	private android.app.AlertDialog.Builder builder;
	
	/**
	 * Written only by getSell and read by the handler when the order succeeds, so the payment
	 * screen gets the figures from the last getSell call.
	 */
	private int crcount,etcount,total_money,yufu_money;

	/**
	 * Handles three message kinds: TYPE_GETJSON carries the order reply as a JSONObject, what 0 is
	 * a failed request, and 1111 only triggers a new price calculation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.TYPE_GETJSON) {
				try {		
					JSONObject object = (JSONObject) msg.obj;
					Log.e("ffc", "update---" + object.toString());
					// If the reply has no usable "success" key, no branch runs and the user sees
					// neither a toast nor the payment screen.
					if (!object.isNull("success")) {
						boolean flag = object.getBoolean("success");
						if(flag){
							if(dialog!=null){
								dialog.dismiss();
								dialog = null;
							}
                            // A missing "data" object or "order_id" throws JSONException; the
                            // catch below only prints the stack trace, so the screen stays as it
                            // is.
                            String order_id = object.getJSONObject("data").getString("order_id");
                            intent_topay.putExtra("crcount", crcount+"");
                            intent_topay.putExtra("etcount", etcount+"");
                            intent_topay.putExtra("yufu", yufu_money+"");
                            intent_topay.putExtra("money", total_money+"");
							intent_topay.putExtra("order_id", order_id);
							intent_topay.putExtra("title",activitys.getTitle());
							startActivity(intent_topay);
						}else{
							
							if(dialog!=null){
								dialog.dismiss();
								dialog = null;
							}
							Toast.makeText(Activity_detail_tobuy.this, "下单失败", Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 0) {
				if(dialog!=null){
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(Activity_detail_tobuy.this, "下单失败", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 1111){
				getSell();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitys_detail_tobuy);
		// Can be null if the extra is absent; initData checks for that, but onClick and getSell
		// use it without a check.
		activitys = (Activitys) getIntent().getSerializableExtra("activity");
		intent_date = new Intent(this, Calendar_Activity.class);
		intent_add = new Intent(this, Person_add_Activity.class);
		intent_edit = new Intent(this, Person_Addone_Activity.class);
		intent_topay = new Intent(this, Activity_topay_Activity.class);
		initview();
		// 添加进Application里
		SysApplication.getInstance().addActivity(this);
		sp = getSharedPreferences("Branero", Activity.MODE_PRIVATE);

		// Only the username decides whether the login screen is needed; the password read here is
		// not used in onCreate.
		String user_name = sp.getString("username", null);
		String pass_word = sp.getString("password", null);
		if (user_name == null) {
			// 没有登陆
			Intent intent = new Intent(this, Aactivity_Login.class);
			// The answer is handled in onActivityResult under result code 111111.
			startActivityForResult(intent, Constant.TYPE_LOGIN_RESULT);
		} else {
			// 已经登陆
			initData();
		}

	}

	private void initview() {
		bt_back = (ImageView) findViewById(R.id.activitys_tobuy_back);
		img_date = (ImageView) findViewById(R.id.activitys_tobuy_date_right_img);
		img_personadd = (ImageView) findViewById(R.id.activitys_tobuy_pers_right_img);
		tv_date = (TextView) findViewById(R.id.activitys_tobuy_date_tv);
		tv_title = (TextView) findViewById(R.id.activitys_tobuy_content_title_tv);
		tv_total = (TextView) findViewById(R.id.activitys_tobuy_tatol_money_tv);
		gopay = (Button) findViewById(R.id.activitys_tobuy_buy_bt);
		tv_yufu = (TextView) findViewById(R.id.activitys_tobuy_sell_tx);
		lv_person = (ListView) findViewById(R.id.activitys_tobuy_pers_lv);
		// The adapter gets the same list instance, so changes to list appear once
		// notifyDataSetChanged is called.
		adapter = new Per_BM_ListAdapter(this, 1);
		adapter.setdata(list);
		lv_person.setAdapter(adapter);
		// Messages the adapter sends through this handler reach handleMessage, where what 1111
		// reruns getSell.
		adapter.setHandler(handler);
		tv_date.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		img_date.setOnClickListener(this);
		img_personadd.setOnClickListener(this);
		gopay.setOnClickListener(this);

		lv_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position travels as "index" so the edited person can be written back
				// into the same list entry.
				intent_edit.putExtra("person", list.get(position));
				intent_edit.putExtra("type", "2");
				intent_edit.putExtra("index", position);
				startActivityForResult(intent_edit, Constant.TYPE_EDIT_PERSON);
			}
		});
	}

	private void initData() {

		// Only the title is filled in; both totals start at ￥0 until participants are added.
		if (activitys != null) {
			tv_title.setText(activitys.getTitle());			
			tv_total.setText("￥0");
			tv_yufu.setText("￥0");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == bt_back.getId()) {
			finish();
		} else if (v.getId() == img_date.getId()) {
             // The activity's departure-date value goes to the calendar screen, and the chosen
             // date comes back under TYPE_DATE_SELECT.
             intent_date.putExtra("date", activitys.getCfrq());
             Log.e("ffc", "aaaaaa"+  activitys.getCfrq());
			startActivityForResult(intent_date, Constant.TYPE_DATE_SELECT);
		} else if (v.getId() == img_personadd.getId()) {
			startActivityForResult(intent_add, Constant.TYPE_ADD_PERSON);
		} else if (v.getId() == gopay.getId()) {
			// The checks run in a fixed order: a missing date is reported first, then an empty
			// participant list. The order is sent only when both pass.
			if (date == null) {
				Toast.makeText(this, "请选择出发时间", Toast.LENGTH_LONG).show();
			} else {				
				if (adapter.getCount() == 0) {
					Toast.makeText(this, "请选择报名人员!", Toast.LENGTH_LONG).show();
				} else {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("username", sp.getString("username", null));
					params.put("password", sp.getString("password", null));
					params.put("activityid", activitys.getActivityid());
					params.put("start_date", date);
					params.put("order_source", "1");
					// 人员信息列表
					params.put("shenfen", FileOperate.getPersonjson(list));
					// 日志中不输出密码
					HashMap<String, String> logged = new HashMap<String, String>(params);
					logged.remove("password");
					Log.e("ffc", logged.toString());
					HttpManager.loadResultParam(this, params, "http://www.app.example/annapi/activity/buy_activity", handler);

				}

			}
		} else if (v.getId() == tv_date.getId()) {
			intent_date.putExtra("date", activitys.getCfrq());
			startActivityForResult(intent_date, Constant.TYPE_DATE_SELECT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancelled child screen, is ignored.
		if (resultCode == 111) {
			if (requestCode == Constant.TYPE_DATE_SELECT && data != null) {

				date = data.getStringExtra("date");
				tv_date.setText(date);
			} else if (requestCode == Constant.TYPE_ADD_PERSON && data != null) {
				ArrayList<Person> temp = (ArrayList<Person>) data.getSerializableExtra("select");
				if (!temp.isEmpty()) {
					int count = temp.size();
					Log.e("ffc", temp.toString());
					for (int i = 0; i < count; i++) {
						Person p = temp.get(i);
						// Duplicates are skipped with contains, which relies on Person.equals. For
						// example, list [A] and selection [A, B] give [A, B].
						if (!list.contains(p)) {
							list.add(p);
						}
					}

					// Prices are recalculated before the list refreshes, so the totals match the
					// rows shown.
					getSell();

					adapter.notifyDataSetChanged();
				}
			} else if (requestCode == Constant.TYPE_EDIT_PERSON && data != null) {
				Person temp = (Person) data.getSerializableExtra("person");
				// A missing index gives -1, and the edit is then dropped.
				int index = data.getIntExtra("index", -1);
				if (index != -1 && temp != null) {
					// The existing Person object is changed in place, so the adapter's reference
					// sees the new values without a replacement.
					Person p = list.get(index);
					Log.e("ffc", "result  person before " + p.toString());
					p.setName(temp.getName());
					p.setType(temp.getType());
					p.setIdentity(temp.getIdentity());
					p.setTell(temp.getTell());
					Log.e("ffc", "result  person " + p.toString());
					adapter.notifyDataSetChanged();
				}
			}
		} else if (resultCode == 111111) {			
			if (requestCode == Constant.TYPE_LOGIN_RESULT && data!=null) {				
				type = data.getStringExtra("status");
				Log.e("ffc", "onActivityResult  33333==" + type);
				// Status "1" closes this screen, "2" fills in the form, and any other value leaves
				// it blank.
				if ("1".equals(type)) {
					finish();
				} else if ("2".equals(type)) {
					initData();
				}
			}
		}
	}
	
	/**
	 * Counts participants by type and prices only the count of type "成人". For example, two "成人"
	 * and one "儿童" with crj "150.5" and yufu "50" give total (int)(2*150.5) = 301 and deposit 100.
	 * The int cast drops fractions, so one person at "99.9" gives 99. Double.valueOf throws on a
	 * null or non-numeric price string.
	 */
	public void getSell(){
		
		int count = list.size();
		crcount = 0;
		etcount = 0;
		
		for(int i=0;i<count;i++){
			Person p = list.get(i);
			if("成人".equals(p.getType())){
				crcount++;
			}
			if("儿童".equals(p.getType())){
				etcount++;
			}			
		}
		
	    total_money = (int)(crcount * (Double.valueOf(activitys.getCrj())));
	    yufu_money = (int)(crcount * (Double.valueOf(activitys.getYufu())));
		tv_total.setText("￥" + total_money);
		tv_yufu.setText("￥" + yufu_money);
	}
	
	

	/**
	 * Keeps the dialog in the field so each handler branch can dismiss it and set it back to null.
	 */
	private void showProgressDialog(String msg)
	{
		builder = new AlertDialog.Builder(this);
		builder.setTitle(msg);
		dialog = builder.create();
		dialog.show();
	}

	
	
}
