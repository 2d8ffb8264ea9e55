/*
 * Shows the "about us" text in a WebView under a fixed title, with a back button that closes the
 * screen. initview runs before initdata so the WebView exists before any reply arrives. When the
 * handler gets a message with what 1, it keeps the string and renders it. Any other message is
 * ignored and the page stays blank.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.util.StringUtil;

public class Activity_aboutUS extends Activity{
	private ImageView back;
	private TextView title;
	private WebView webview;
	private String str_title,content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_web_detail);
		initview();
		SysApplication.getInstance().addActivity(this);
		initdata();
	}
	private void initdata() {
		HttpManager.loadAboutUS(this, "http://www.travelapp.example/api/about/about", handler);
	}

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				content = (String) msg.obj;
				initdaet();
			}
		};
	};
	
	private void initdaet() {
		// The text is first passed through StringUtil.getHtmlContenWithImg, then loaded as UTF-8
		// HTML with no base URL.
		webview.loadDataWithBaseURL(null, StringUtil.getHtmlContenWithImg(content), "text/html", "utf-8", null);
	}
	private void initview() {
		back = (ImageView)findViewById(R.id.webdetail_imageView1);
		title = (TextView)findViewById(R.id.webdetail_textView1);
		title.setText("关于我们");
		webview = (WebView)findViewById(R.id.webdetail_webview);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
