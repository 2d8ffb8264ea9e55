/*
 * Shows a login form, checks that both fields are filled, and posts the name plus an MD5 hash of
 * the password to a login endpoint through a Volley request queue. onCreate must run before a
 * reply arrives, because it sets up the shared database handle and the two SharedPreferences files
 * that the success path writes to. On an "ok" flag the reply's fields are copied into a User and
 * inserted into the "user" table. Only if that insert does not return -1 are the credentials saved
 * to preferences, cookie strings and the application singleton, and the hosting login activity
 * told of success.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.db.BraneroDB;
import com.branero.ainanaclient2.model.User;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.util.VolleyTool;
import com.android.volley.JsonObjectPostRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = "TestFragment";
    private String defaultHello = "default value";
    private String hello;
    /**
     * sp is the "Branero" file holding username, password and phone; cookieSp is the "share" file
     * holding the preformatted cookie strings.
     */
    private SharedPreferences sp,cookieSp;
    private TextView tv_warm,tv_reset;
    private Button bt_login;
    private EditText et_pass,et_name;
    /**
     * Rebuilt on every valid login click, with the keys "username" and "password", the latter
     * already hashed.
     */
    private Map<String, String> maplist;
    private BraneroDB db;

    static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "TestFragment-----" + "onCreate");
        getArguments();
        // Reuses the database held by the application singleton, and creates and stores one only
        // when none exists yet, so later screens get the same instance.
        db= SysApplication.getInstance().getDb();
        if (db==null) {
			db =new BraneroDB(getActivity());
			SysApplication.getInstance().setDb(db);
		}

        sp = getActivity().getSharedPreferences("Branero", Activity.MODE_PRIVATE);
        cookieSp = getActivity().getSharedPreferences("share", Context.MODE_PRIVATE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "TestFragment-----" + "onCreateView");
        View view = inflater.inflate(R.layout.lay_login, container, false);
        tv_warm = (TextView) view.findViewById(R.id.login_warming);
        tv_reset = (TextView) view.findViewById(R.id.login_forget);

        et_name = (EditText) view.findViewById(R.id.login_username);
        et_pass = (EditText) view.findViewById(R.id.login_pass);
        bt_login = (Button) view.findViewById(R.id.btn_login_go);
        et_name.setFocusable(true);


        // The button and the reset link share onClick, which tells them apart by view id.
        bt_login.setOnClickListener(this);
        tv_reset.setOnClickListener(this);


        return view;

    }
    //post用户请求
    public void login(final Map<String, String> map){
        // The same map is the request's post parameters and is captured by the listener, so what
        // gets stored below is exactly what was sent, including the hashed password rather than
        // the typed one.
        JsonObjectPostRequest req = new JsonObjectPostRequest(
                "http://www.service-host.example/UserApi/login",
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
	                        if (response != null) {
	                        	try {
		                            Log.e("ffc", response.toString());
	                        		// A reply without "_flag" makes getString throw; the catch
	                        		// below only prints the trace, so the user sees no message.
	                        		String statu=response.getString("_flag");
	                        		if ("ok".equals(statu)) {
		        						User user= new User();
		        						user.setBirthday(response.getString("birthday"));
		        						user.setGeqian(response.getString("realname"));
		        						user.setHead(response.getString("avatar"));
		        						user.setLike(response.getString("category"));
		        						user.setLocation(response.getString("from_cityid"));
		        						user.setPassword(response.getString("password"));
		        						user.setQq(response.getString("qq"));
		        						user.setSex(response.getString("sex"));
		        						user.setUserid(response.getString("id"));
		        						user.setUsername(response.getString("nickname"));
		        						user.setWantto(response.getString("to_city"));
		        						user.setWeixin(response.getString("weixin"));
		        						user.setPhone(response.getString("phone"));

		        						Log.e("ffc", "param=="+user.getParams());
		        						// Nothing is saved and success is not reported when the
		        						// insert result is -1, which leaves the user on the login
		        						// screen with no warning.
		        						if (((int)db.insertData("user", user.getParams()))!=-1) {
		        							SharedPreferences.Editor editor=sp.edit();
											editor.putString("username", map.get("username"));
											editor.putString("password",map.get("password"));
											editor.putString("phone",response
													.getString("phone")==null?"":response
													.getString("phone"));
											editor.commit();
						        			SharedPreferences.Editor cookieEditor = cookieSp.edit();
						        			// Cookie values are stored as ready "name=value"
						        			// pairs; for example, username "amy" is stored as
						        			// "user_name=amy".
						        			cookieEditor.putString("cookie_name", "user_name"+"="+map.get("username"));
						        			cookieEditor.putString("cookie_pass", "user_password"+"="+map.get("password"));
						        			cookieEditor.commit();
						        			SysApplication.getInstance().setUsername(map.get("username"));
											SysApplication.getInstance().setPassword(map.get("password"));
											// the login screen may have been left meanwhile
											if (getActivity() != null) {
												((Aactivity_Login)getActivity()).success();
											}
											Log.e("ffc", "username  "+map.get("username"));
										}

									}else if ("error".equals(statu)) {
										// Only an "error" flag shows the wrong-credentials
										// warning; any other flag value leaves the screen
										// unchanged.
										tv_warm.setText("用户名密码错误!");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

	                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	// Network and server failures are only logged, and no text appears on
                    	// screen.
                    	Log.e("ffc", "onResponse 222222222");
                    }
                }, map);
        VolleyTool.getInstance(getActivity()).getmRequestQueue().add(req);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "TestFragment-----" + "onDestroy");
    }

	@Override
	public void onClick(View v) {
		// Clears any earlier warning on every click, so only the result of this click is shown.
		tv_warm.setText("");
		if (v.getId()==bt_login.getId()) {
			String name=et_name.getText().toString();
			String pass=et_pass.getText().toString();
			// The name is checked first, so when both fields are empty only the empty-name warning
			// is shown.
			if (StringUtil.isStringEmpty(name)) {
				tv_warm.setText("用户名不能为空!");
			}else if (StringUtil.isStringEmpty(pass)) {
				tv_warm.setText("密码不能为空!");
			}else {
				// With no network no request is made; the settings dialog is shown instead.
				if (SysApplication.getInstance().isNetworkAvailable()) {
					maplist =new HashMap<String, String>();
					maplist.put("username", name);
					// The password is hashed by StringUtil.strToMD5 before it leaves the device
					// and before it is stored.
					maplist.put("password", StringUtil.strToMD5(pass));
					login(maplist);
				} else {
					SysApplication.getInstance().showSettingDialog(getActivity());
				}

			}
		}else if(v.getId()==tv_reset.getId()){
			// The reset link opens ResetPassActivity on top of the login screen.
			Intent intent=	new Intent(getActivity(), ResetPassActivity.class);
			startActivity(intent);
		}

	}



}
