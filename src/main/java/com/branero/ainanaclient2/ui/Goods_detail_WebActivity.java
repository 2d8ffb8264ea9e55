/*
 * Opens a goods or activity detail page in a WebView. The id comes from the intent, and type "1"
 * selects the activity path while any other value, null included, selects the goods path. When
 * both a stored cookie name and pass exist in the "share" preferences, they are written into the
 * cookie store before the page loads. Links followed inside the page stay in the WebView, but a
 * link into the goods or activity list also closes this screen.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.util.FormatDate;

public class Goods_detail_WebActivity extends Activity {
	private WebView mWebView;
	private String url = "http://m.shop.example/Index/index.html";
	private SharedPreferences sp;
	private String id;
	private String type;
	private final String goodsURL = "http://m.shop.example/Goods/m_detail/id/";
	private final String activityURL = "http://m.shop.example/Activity/m_detail/id/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.goods_webdetail);

		sp = getSharedPreferences("share", MODE_PRIVATE);
		id = getIntent().getStringExtra("goods_id");
		type = getIntent().getStringExtra("type");
		initview();
	}

	private void initview() {
		mWebView = (WebView) findViewById(R.id.goodsdetail_webview);
		// 取得WebView的设置文件
		WebSettings webSettings = mWebView.getSettings();
		// 让WebView能够支持访问文件类型
		webSettings.setAllowFileAccess(true);
		// 让WebView支持可以执行JavaScript的动作
		webSettings.setJavaScriptEnabled(true);
		// Finishing does not stop the load: the URL is still loaded in the view, and returning
		// true keeps navigation inside this WebView.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 进入商品列表或活动列表时关闭本页
				if (url.startsWith("http://m.shop.example/Goods/goods/level")
						|| url.startsWith("http://m.shop.example/Activity/actlist")) {
					Goods_detail_WebActivity.this.finish();
				}
				view.loadUrl(url);
				return true;
			}
		});
		// Both values must be present; with either one missing no cookies are set.
		if (sp.getString("cookie_name", null) != null
				&& sp.getString("cookie_pass", null) != null) {
			synCookies(url, sp.getString("cookie_name", null),
					sp.getString("cookie_pass", null));
		}

		String baseurl;
		if (type != null && type.equals("1")) {
			baseurl = activityURL;
		} else {
			baseurl = goodsURL;
		}
		mWebView.loadUrl(baseurl + id);
	}

	/**
	 * Clears session cookies first, then stores each saved string as a cookie for the domain and
	 * its subdomains. The expiry comes from FormatDate.nDaysAfterNowDate(30) in GMT form, and sync
	 * flushes the store.
	 */
	private void synCookies(String url, String cookie_name, String cookie_pass) {
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// 清除原有 Cookie
		cookieManager.removeSessionCookie();
		String date = FormatDate.nDaysAfterNowDate(30).toGMTString();
		cookieManager.setCookie("shop.example", cookie_name
				+ ";domain=.shop.example;path=/;expires=" + date);
		cookieManager.setCookie("shop.example", cookie_pass
				+ ";domain=.shop.example;path=/;expires=" + date);
		CookieSyncManager.getInstance().sync();
	}

}
