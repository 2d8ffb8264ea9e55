/*
 * Builds one HTML page from the four text sections of the goods passed in the "goods" extra and
 * shows it in a WebView. A section whose text is null is left out. The back image closes the
 * screen.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Goods;

/**
 * 商品详情: the package service, rules, booking and notes of the "goods" extra, as one page.
 */
public class Goods_detail_spxq extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_web_detail);
		SysApplication.getInstance().addActivity(this);
		// The extra has to be present: with no goods, the section calls below throw.
		Goods goods = (Goods) getIntent().getSerializableExtra("goods");
		((TextView) findViewById(R.id.webdetail_textView1)).setText("商品详情");
		findViewById(R.id.webdetail_imageView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		StringBuilder html = new StringBuilder();
		append(html, "套餐服务", goods.getTcfw());
		append(html, "使用规则", goods.getSygz());
		append(html, "预约方式", goods.getYyfs());
		append(html, "温馨提示", goods.getWxtx());
		((WebView) findViewById(R.id.webdetail_webview)).loadDataWithBaseURL(null,
				html.toString(), "text/html", "utf-8", null);
	}

	private void append(StringBuilder html, String title, String content) {
		if (content != null) {
			// Each section becomes the paragraph start, the title markup, a row break, the content
			// with each newline turned into a row break, and then the paragraph end. The content
			// goes in as given, so any HTML in it is rendered.
			html.append(Constant.htmlPstart).append(Constant.htmltitlestart).append(title)
					.append(Constant.htmltitleend).append(Constant.htmlrow)
					.append(content.replace("\n", Constant.htmlrow)).append(Constant.htmlPend);
		}
	}
}
