/*
 * Shows a title and an HTML body taken from the "title" and "content" Intent extras. initview
 * binds the views and sets the title, then initdata loads the content, run through
 * StringUtil.getHtmlContenWithImg, into the WebView with no base URL. The back image closes the
 * screen.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.util.StringUtil;

public class Show_Web_DetailActivity extends Activity {
private ImageView back;
private TextView title;
private WebView webview;
private String str_title;
private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_web_detail);
		SysApplication.getInstance().addActivity(this);
		str_title=getIntent().getStringExtra("title");
		content=getIntent().getStringExtra("content");
		initview();
		initdata();
	}

	private void initdata() {
	// Needs initview first, because that is where webview is assigned.
	webview.loadDataWithBaseURL(null, StringUtil.getHtmlContenWithImg(content), "text/html", "utf-8",null);
	}

	private void initview() {
		back=(ImageView) findViewById(R.id.webdetail_imageView1);
		title=(TextView) findViewById(R.id.webdetail_textView1);
		title.setText(str_title);
		webview=(WebView) findViewById(R.id.webdetail_webview);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
	}

}
