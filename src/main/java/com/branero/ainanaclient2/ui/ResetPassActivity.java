/*
 * Resets a password with an SMS code. "Get code" validates the phone number, posts it with type
 * "2" and stores the returned code in photo_code. "Reset" checks the typed code against that value
 * when one is stored, requires a non-empty password, then posts phone, code and new password.
 * Unlike RegisterFragment, the number is validated only on the get-code path. After either request
 * is queued the soft keyboard is hidden. A successful reset shows a toast and closes the activity.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.util.VolleyTool;
import com.android.volley.JsonObjectPostRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassActivity extends Activity implements View.OnClickListener{
	
	private ImageView img_back;
	private EditText et_code ,et_photo ,et_pass;
	private Button bt_getcode,bt_reset;
	/**
	 * Null until a successful code response, and while empty the reset skips the local code
	 * comparison.
	 */
	private String photo_code;
	private TextView tv_warming;
	/**
	 * Obtained once in onCreate and used after each request is queued to hide the keyboard.
	 */
	private InputMethodManager imm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpass);
		SysApplication.getInstance().addActivity(this);
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		initview();
	}

	private void initview() {
		img_back = (ImageView)findViewById(R.id.reset_imageView1);
		et_code = (EditText)findViewById(R.id.reset_code);
		et_photo = (EditText)findViewById(R.id.reset_photo);
		et_pass = (EditText)findViewById(R.id.reset_pass);
		bt_getcode = (Button)findViewById(R.id.reset_getcode);
		bt_reset = (Button)findViewById(R.id.reset_reg);
		tv_warming = (TextView)findViewById(R.id.reset_warming);
		
		bt_getcode.setOnClickListener(this);
		bt_reset.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read on every click, including back, but only the branch that needs
		// them uses them.
		String photo = et_photo.getText().toString();
		String code = et_code.getText().toString();
		String pass = et_pass.getText().toString();
		Map<String, String> map;
		if(v.getId() == img_back.getId()){
			this.finish();
		}else if(v.getId() == bt_getcode.getId()){
			//发送验证码请求
			if(StringUtil.isStringEmpty(photo)){
				tv_warming.setText("手机号码不能为空!");
				return;
			}else if(!StringUtil.isMobile(photo)){
				tv_warming.setText("该手机号码格式不正确!");
				return;
			}
			Log.e("ffc", "onResponse 6666666666");
			//设置参数
			map = new HashMap<String, String>();
			map.put("phone", photo);
			map.put("type", "2");
			getcode(map);
			// The token of et_photo identifies the whole window, so this hides the keyboard
			// whichever field had focus.
			imm.hideSoftInputFromWindow(et_photo.getWindowToken(),0); //强制隐藏键盘
		}else if(v.getId() == bt_reset.getId()){
			// The phone number is not revalidated on this path, so the reset request carries
			// whatever is in the field.
			if(!StringUtil.isStringEmpty(photo_code) && !photo_code.equals(code)){
				tv_warming.setText("验证码输入错误!");
				return;
			}else if(StringUtil.isStringEmpty(pass)){
				tv_warming.setText("密码不能为空!");
				return;
			}
			map = new HashMap<String, String>();
			map.put("phone", photo);
			map.put("phone_code", code);
			map.put("password", pass);
			toReset(map);
			imm.hideSoftInputFromWindow(et_photo.getWindowToken(),0); //强制隐藏键盘
		}
	}
	
	/**
	 * Uses the same endpoint and parsing as RegisterFragment.getcode, but here status_code "1201"
	 * is the only error that writes a warning. A missing key throws JSONException, which is only
	 * printed.
	 */
	public void getcode(Map<String, String> map){
		JsonObjectPostRequest req = new JsonObjectPostRequest(
				"http://www.tripmate.example/UserApi/phone_code", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.e("ffc", "onResponse  ==" + response.toString());
							String flag = response.getString("_flag");
							if ("ok".equals(flag)) {
								// An absent "phone_code" stores an empty string, which turns the
								// local code check off.
								photo_code = response.optString("phone_code");
								tv_warming.setText("验证码已发出!");
							} else {
								String error = response.getString("status_code");
								if ("1201".equals(error)) {
									tv_warming.setText("手机号码未注册过!");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("ffc", "onResponse 222222222  229069");
					}

				}, map);
		VolleyTool.getInstance(this).getmRequestQueue().add(req);
	} 

	/**
	 * On "ok" the response shows a toast and finishes the activity through ResetPassActivity.this,
	 * because a bare this would be the anonymous listener. Among errors only status_code "1101"
	 * writes a warning, and network failures are only logged.
	 */
	public void toReset(Map<String, String> map) {
		JsonObjectPostRequest req = new JsonObjectPostRequest(
				"http://www.tripmate.example/UserApi/change_pass", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.e("ffc", "onResponse 000000000");
							String flag = response.getString("_flag");
							if ("ok".equals(flag)) {
								Toast.makeText(ResetPassActivity.this,"密码修改成功!",Toast.LENGTH_LONG).show();
								ResetPassActivity.this.finish();
							} else {
								String error = response.getString("status_code");
								if ("1101".equals(error)) {
									tv_warming.setText("手机号未注册!");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("ffc", "onResponse 222222222  229069");
					}

				}, map);
		VolleyTool.getInstance(this).getmRequestQueue().add(req);
	}
}
