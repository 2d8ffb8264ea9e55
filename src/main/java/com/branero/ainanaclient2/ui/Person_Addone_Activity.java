/*
 * A form that adds a contact (extra type "1") or edits one (type "2") for the signed-in user, as
 * an adult with identity, name and phone or as a child with a name only. onCreate reads the extras
 * and initdata pre-fills an edited contact, with show switching which rows are visible, and the
 * radio group keeps index and type in step with the choice. Confirm calls push2Service, which
 * checks the fields for the chosen kind, fills a Person and posts its JSON with the saved
 * credentials through addContacts. On success an edit returns the updated Person and the caller's
 * index with result code 111, while an add simply finishes.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.model.Person;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.util.VolleyTool;
import com.android.volley.JsonObjectPostRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Person_Addone_Activity extends Activity implements View.OnClickListener {
	private ImageView bt_back;
	private ImageView bt_right;
	private EditText et_identity, et_name, et_tell;
	private SharedPreferences sp;
	private String name;
	private String pass;
	private LinearLayout rl_identity, rl_name, rl_tell;
	private RadioGroup per_type;
	RadioButton rad_ertong, rad_man;
	private TextView line1, line2, line3;
	/**
	 * index picks the form: 1 is adult, 2 is child and 0 hides every field row. index_input is the
	 * caller's position, -1 when the extra is missing.
	 */
	private int index, index_input;
	/**
	 * type_input is the mode from the caller ("1" add, "2" edit); type is the adult or child label
	 * written into the Person.
	 */
	private String type_input, type;
	/**
	 * person_input is the contact passed in for editing; person is rebuilt from the form on each
	 * confirm.
	 */
	private Person person_input, person;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_toaddone);
		person = new Person();
		initview();
		SysApplication.getInstance().addActivity(this);
		// Defaults to the adult form; initdata may switch it when editing.
		index = 1;
		type = "成人";
		type_input = this.getIntent().getStringExtra("type");
		if ("2".equals(type_input)) {
			index_input = this.getIntent().getIntExtra("index", -1);
			person_input = (Person) this.getIntent().getSerializableExtra(
					"person");
		}
		initdata();
	}

	/**
	 * Credentials are read only here. onResume runs after onCreate and before any click, so name
	 * and pass are set when push2Service builds the request.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		sp = getSharedPreferences("Branero", MODE_PRIVATE);
		name = sp.getString("username", null);
		pass = sp.getString("password", null);
		if (name == null) {

			Intent intent = new Intent(this, Aactivity_Login.class);
			this.startActivity(intent);
		}
	}

	private void initdata() {

		if ("2".equals(type_input)) {
			// When editing with no Person passed, show is never called and row visibility stays as
			// the layout sets it.
			if (person_input != null) {
				// A type other than the two labels keeps index 1 and shows the adult rows empty.
				if ("成人".equals(person_input.getType())) {
					index = 1;
					et_identity.setText(person_input.getIdentity());
					et_name.setText(person_input.getName());
					et_tell.setText(person_input.getTell());
					// setChecked fires the group listener from initview, which also sets index and
					// type to match.
					rad_man.setChecked(true);
				} else if ("儿童".equals(person_input.getType())) {
					index = 2;
					et_name.setText(person_input.getName());
					rad_ertong.setChecked(true);
				}
				show(index);

			}

		} else {
			show(index);

		}

	}

	/**
	 * For 0 the field rows are hidden but the divider lines keep their state.
	 */
	private void show(int index) {

		if (index == 1) {
			rl_identity.setVisibility(View.VISIBLE);
			rl_name.setVisibility(View.VISIBLE);
			rl_tell.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);

		} else if (index == 2) {
			rl_identity.setVisibility(View.GONE);
			rl_name.setVisibility(View.VISIBLE);
			rl_tell.setVisibility(View.GONE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);

		} else if (index == 0) {
			rl_identity.setVisibility(View.GONE);
			rl_name.setVisibility(View.GONE);
			rl_tell.setVisibility(View.GONE);
		}

	}

	private void initview() {
		bt_back = (ImageView) findViewById(R.id.person_toaddnoe_back);
		et_identity = (EditText) findViewById(R.id.person_toaddnoe_identity_et);
		et_name = (EditText) findViewById(R.id.person_toaddnoe_name_et);
		et_tell = (EditText) findViewById(R.id.person_toaddnoe_tell_et);
		per_type = (RadioGroup) findViewById(R.id.person_toaddnoe_type_rg);
		rad_ertong = (RadioButton) findViewById(R.id.person_toaddnoe_type2_rg);
		rad_man = (RadioButton) findViewById(R.id.person_toaddnoe_type1_rg);
		rl_identity = (LinearLayout) findViewById(R.id.person_toaddnoe_identity_rl);
		rl_name = (LinearLayout) findViewById(R.id.person_toaddnoe_name_rl);
		rl_tell = (LinearLayout) findViewById(R.id.person_toaddnoe_tell_rl);
		bt_right = (ImageView) findViewById(R.id.person_toaddnoe_queding);
		line1 = (TextView) findViewById(R.id.person_toaddnoe_line1);
		line2 = (TextView) findViewById(R.id.person_toaddnoe_line2);
		line3 = (TextView) findViewById(R.id.person_toaddnoe_line3);

		bt_back.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		// Each selection updates index, the visible rows and the type label together.
		per_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.person_toaddnoe_type1_rg) {
					index = 1;
					show(index);
					type = "成人";
				} else if (checkedId == R.id.person_toaddnoe_type2_rg) {
					index = 2;
					show(index);
					type = "儿童";
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == bt_back.getId()) {
			this.finish();
		} else if (v.getId() == bt_right.getId()) {

			push2Service();

		}

	}

	private void push2Service() {
		String username = et_name.getText().toString();
		String identity = et_identity.getText().toString();
		String tell = et_tell.getText().toString();
		// Adult needs all three fields and child only the name, checked with
		// StringUtil.isStringEmpty. A missing field shows a toast and sends nothing.
		if (index == 1) {
			if (StringUtil.isStringEmpty(username) || StringUtil.isStringEmpty(tell)
					|| StringUtil.isStringEmpty(identity)) {
				Toast.makeText(this, "请填写报名信息!", Toast.LENGTH_LONG)
						.show();
				return;
			}
			person.setType(type);
			person.setName(username);
			person.setTell(tell);
			person.setIdentity(identity);
		} else if (index == 2) {
			if (StringUtil.isStringEmpty(username)) {
				Toast.makeText(this, "请填写报名信息!", Toast.LENGTH_LONG)
						.show();
				return;
			}
			person.setType(type);
			person.setName(username);
		}
		// The contact goes as one JSON string under "param", next to the credentials.
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", name);
		map.put("password", pass);
		map.put("param", person.getJson());
		String URL = null;
		// Edit sends the contact id to the save endpoint, and add uses the add endpoint. Any other
		// or missing type leaves URL null.
		if ("2".equals(type_input)) {
			map.put("id", person_input.getContactsid());
			URL = "http://www.shop.example/annapi/user/save_contacts";
		} else if ("1".equals(type_input)) {
			URL = "http://www.shop.example/annapi/user/add_contacts";
		}
		Log.e("ffc", "param==" + map.get("param"));

		addContacts(map, URL);
	}

	/**
	 * Posts the form fields. Success is read from a boolean "success" key; a missing key throws
	 * JSONException, which is only logged.
	 */
	public void addContacts(Map<String, String> map, String URL) {
		JsonObjectPostRequest req = new JsonObjectPostRequest(URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.e("ffc", "response+===" + response.toString());
							boolean flag = (Boolean) response.get("success");
							if (flag) {

								// The form values are copied into the passed-in Person, which
								// keeps its other fields such as the contact id, and sent back
								// with the caller's index.
								if ("2".equals(type_input)) {
									Intent intent = new Intent();
									intent.putExtra("index", index_input);
									person_input.setName(person.getName());
									person_input.setType(person.getType());
									person_input.setIdentity(person
											.getIdentity());
									person_input.setTell(person.getTell());
									intent.putExtra("person", person_input);
									setResult(111, intent);
									Person_Addone_Activity.this.finish();
								} else if ("1".equals(type_input)) {
									Person_Addone_Activity.this.finish();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are only logged, and the form stays open for another try.
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("ffc", "onResponse 222222222  229069");
					}
				}, map);

		// Volley delivers both callbacks on the main thread, so they can call finish and setResult
		// directly.
		VolleyTool.getInstance(this).getmRequestQueue().add(req);

	}
}
