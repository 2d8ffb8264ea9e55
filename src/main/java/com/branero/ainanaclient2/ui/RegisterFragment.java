/*
 * Provides the registration form as a fragment. Both buttons require a non-empty, valid mobile
 * number before any request. "Get code" posts the number with type "1" and stores the code
 * returned by the server in photo_code. "Register" compares the typed code with photo_code,
 * requires a name and a password, then posts all four fields. Both requests go through the shared
 * Volley queue from VolleyTool, and their listeners write results into tv_warming.
 */
package com.branero.ainanaclient2.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.util.VolleyTool;
import com.android.volley.JsonObjectPostRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment implements View.OnClickListener{
	private static final String TAG = "TestFragment";
	private EditText et_code, et_name, et_pass;
	private EditText et_photo ;
	private Button bt_getcode, bt_register;
	private TextView tv_warming;
	/**
	 * Stays null until a code request succeeds; the local code check in onClick only applies once
	 * this holds a non-empty value.
	 */
	private String photo_code;
	/**
	 * Replaced with a new map on every click, so fields left over from an earlier request never
	 * carry over.
	 */
	private Map<String, String> maplist;
	static RegisterFragment newInstance() {
		return new RegisterFragment();
	}

	private String hello;

	private String defaultHello = "default value";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "TestFragment-----onCreate");
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "TestFragment-----onCreateView");
		View view = inflater.inflate(R.layout.lay_register, container, false);
		tv_warming = (TextView) view.findViewById(R.id.register_warming);
		et_code = (EditText) view.findViewById(R.id.register_code);
		et_name = (EditText) view.findViewById(R.id.register_name);
		et_pass = (EditText) view.findViewById(R.id.register_pass);
		et_photo = (EditText) view.findViewById(R.id.register_photo);
		bt_getcode = (Button) view.findViewById(R.id.register_getcode);
		bt_register = (Button) view.findViewById(R.id.register_reg);
		bt_getcode.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "TestFragment-----onDestroy");
	}

	@Override
	public void onClick(View v) {
		String photo = et_photo.getText().toString();
		String name = et_name.getText().toString();
		String code = et_code.getText().toString();
		String pass = et_pass.getText().toString();
		
		// Clearing the warning first means an earlier message does not stay on screen after the
		// user corrects the input.
		tv_warming.setText("");
		// The phone check runs before the button is identified, so neither request is ever sent
		// with an empty or malformed number.
		if(StringUtil.isStringEmpty(photo)){
			tv_warming.setText("手机号码不能为空!");
			return;
		}else if(!StringUtil.isMobile(photo)){
			tv_warming.setText("手机号码不合法!");
			return;
		}
		if (v.getId() == bt_getcode.getId()) {
			//获取验证码
			maplist = new HashMap<String, String>();
			maplist.put("phone", photo);
			// Type "1" is sent with the code request here; ResetPassActivity sends "2" to the same
			// endpoint.
			maplist.put("type", "1");
			getcode(maplist);
		}else if(v.getId() ==bt_register.getId()){
			//注册接口
			if(!StringUtil.isStringEmpty(photo_code) && !photo_code.equals(code)){
				tv_warming.setText("所输入的验证码不正确!");
				return;
			}else if(StringUtil.isStringEmpty(name) || StringUtil.isStringEmpty(pass)){
				tv_warming.setText("用户名密码不能为空!");
				return;
			}
			maplist = new HashMap<String, String>();
			maplist.put("phone", photo);
			maplist.put("phone_code", code);
			maplist.put("nickname", name);
			maplist.put("password", pass);
			toRegister(maplist);
		}
	}

	/**
	 * Posts the map as the request parameters. On "_flag" equal to "ok", the code is stored for
	 * the local check. Otherwise only status_code "1101" produces a message. A missing "_flag" or
	 * "status_code" throws JSONException, which is only printed.
	 */
	public void getcode(Map<String, String> map) {
		JsonObjectPostRequest req = new JsonObjectPostRequest("http://www.tripmate.example/UserApi/phone_code",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.e("ffc", response.toString());
							String flag = response.getString("_flag");
							if ("ok".equals(flag)) {
								// optString yields an empty string when "phone_code" is absent,
								// and the local comparison is then skipped.
								photo_code = response.optString("phone_code");
								tv_warming.setText("验证码已发送");
							}else{
								String error = response.getString("status_code");
								if("1101".equals(error)){
									tv_warming.setText("手机号码已注册过!");
								}
								Log.e("ffc","status_code" + response.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network and HTTP failures are only logged, so the user sees no message.
						Log.e("ffc", "onResponse 222222222  229069");
					}

				},map);
		// getActivity() supplies the context for the queue.
		VolleyTool.getInstance(getActivity()).getmRequestQueue().add(req);

	}

	/**
	 * Posts the registration fields. The whole JSON response is shown as a toast while the
	 * fragment is still attached, "ok" reads "id" without keeping it, and an "error" flag with
	 * status 1102 writes a warning. Other statuses leave the warning unchanged.
	 */
	public void toRegister(Map<String, String> map) {
		JsonObjectPostRequest req = new JsonObjectPostRequest("http://www.tripmate.example/UserApi/reg",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// no toast once the screen has been left
						if (getActivity() != null) {
							Toast.makeText(getActivity(), response.toString(), Toast.LENGTH_LONG).show();
						}
						try {
							String flag = response.getString("_flag");
							if ("ok".equals(flag)) {
								// The value is discarded; a missing "id" still throws and lands in
								// the catch below.
								response.getString("id");
							}else if("error".equals(flag)){
								String status = response.getString("status_code");
								if("1102".equals(status)){
									tv_warming.setText("昵称已经被占用!");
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
		VolleyTool.getInstance(getActivity()).getmRequestQueue().add(req);

	}
}
