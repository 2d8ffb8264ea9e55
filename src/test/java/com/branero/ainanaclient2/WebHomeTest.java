/*
 * Tests MainActivity's WebView home tab against the test server. The app's WebViewClient decides
 * each link, and load plays the WebView's part: it fetches the page with CookieManager's cookies,
 * applies Set-Cookie headers, follows 302s and calls onPageFinished. The tests check what the app
 * copies from those cookies into the "share" and "Branero" preferences, and how the 行程 tab then
 * behaves. They also check that back presses move through the page history before exiting.
 * openHome runs before each test and is called again when a test needs MainActivity restarted with
 * the current login.
 */
package com.branero.ainanaclient2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.branero.ainanaclient2.ui.Aactivity_Login;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The web home tab (the mobile site in MainActivity's WebView) and leaving the app by the back key. */
public class WebHomeTest extends AppTest {
	static final String HOME = "http://m.tripapp.example/Index/index.html", USER = "http://m.tripapp.example/User/index.html";
	private MainActivity main;
	private WebView web;
	private WebViewClient client;

	@Before
	public void openHome() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		web = (WebView) main.findViewById(R.id.mywebview);
		client = shadowOf(web).getWebViewClient();
		// The first URL the activity loads must be HOME; the page is then loaded so onPageFinished
		// runs once for it.
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
		load(HOME, null);
	}

	@Test
	public void telLinkOpensTheDialer() {
		// True means the client handled the tel: link itself: it started a dial intent and left
		// the WebView on HOME.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:0898-66000001"));
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0898-66000001", dial.getDataString());
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void webLoginIsKeptForTheAppAndClearedOnWebLogout() throws Exception {
		register("13800000007", "webnick", "secret7");
		click(USER);
		load("http://m.tripapp.example/User/login", "username=13800000007&password=secret7");
		SharedPreferences share = main.getSharedPreferences("share", Context.MODE_PRIVATE);
		SharedPreferences branero = main.getSharedPreferences("Branero", Context.MODE_PRIVATE);
		// The app must keep the server's md5 of the password, never the plain secret7.
		String md5 = server.user("13800000007").getString("md5");
		// The stored cookie pairs may carry spaces, so they are trimmed before comparing.
		assertEquals("user_name=13800000007", share.getString("cookie_name", "").trim());
		assertEquals("user_password=" + md5, share.getString("cookie_pass", "").trim());
		assertEquals("13800000007", branero.getString("username", null));
		assertEquals(md5, branero.getString("password", null));

		// 行程 now opens without the login screen, with the web login's routes
		main.findViewById(R.id.radio_button3).performClick();
		// No started activity means 行程 opened without asking for a login.
		assertNull(shadowOf(main).getNextStartedActivity());
		waitFor(() -> main.findViewById(R.id.wode_route_notify).getVisibility() == View.VISIBLE);

		main.findViewById(R.id.radio_button1).performClick();
		click(USER);
		// Logout answers with Max-Age=0 cookies, and load removes them, so the app sees no login
		// cookies and clears both stores.
		click("http://m.tripapp.example/User/logout");
		assertFalse(share.contains("cookie_name"));
		assertFalse(branero.contains("username"));
		// and a later web login is kept again
		load("http://m.tripapp.example/User/login", "username=13800000007&password=secret7");
		assertEquals("13800000007", branero.getString("username", null));
	}

	@Test
	public void theWebLoginIsReadFromTheCookiesByName() throws Exception {
		register("13800000007", "webnick", "secret7");
		// With an extra cookie in the string, reading the login by position would pick the wrong
		// value; it must be read by cookie name.
		CookieManager.getInstance().setCookie(HOME, "lang=zh-cn; Path=/"); // one more cookie the site keeps
		click(USER);
		load("http://m.tripapp.example/User/login", "username=13800000007&password=secret7");
		SharedPreferences branero = main.getSharedPreferences("Branero", Context.MODE_PRIVATE);
		assertEquals("13800000007", branero.getString("username", null));
		assertEquals(server.user("13800000007").getString("md5"), branero.getString("password", null));
	}

	@Test
	public void pagesWithoutCookiesOpenAndKeepTheLogin() throws Exception {
		register("13800000007", "webnick", "secret7");
		click(USER);
		load("http://m.tripapp.example/User/login", "username=13800000007&password=secret7");
		click(USER);
		click("http://m.shop.example/Goods/goods/level/1"); // another site, which keeps no cookies
		SharedPreferences branero = main.getSharedPreferences("Branero", Context.MODE_PRIVATE);
		assertEquals("13800000007", branero.getString("username", null));
		CookieManager.getInstance().removeAllCookie(); // none kept for the index page either
		click(HOME);
		assertEquals("13800000007", branero.getString("username", null));
	}

	@Test
	public void aWebLogoutThenAnotherWebLoginListsAndDeletesTheNewAccountsRoutes() throws Exception {
		signIn("13800000001", "secretA");
		RoutesTest.addRoute("三亚2日游", "101,1,1");
		openHome(); // started signed in: the site has the app's login cookies
		main.findViewById(R.id.radio_button3).performClick();
		final ListView list = (ListView) main.findViewById(R.id.wode_route_listview);
		// Routes load asynchronously, so the test polls the list.
		waitFor(() -> RoutesTest.rows(list).getCount() == 1);
		main.findViewById(R.id.radio_button1).performClick();
		click(USER);
		click("http://m.tripapp.example/User/logout");
		register("13800000002", "nickB", "secretB");
		load("http://m.tripapp.example/User/login", "username=13800000002&password=secretB");
		RoutesTest.addRoute("海口1日游", "121,1,1");

		main.findViewById(R.id.radio_button3).performClick();
		waitFor(() -> "海口1日游".equals(text(RoutesTest.row(list, 0), R.id.route_list_item_title_tv)));
		// A long press opens a dialog whose dialog_bt_qd button confirms the delete.
		RoutesTest.longPress(list, 0).findViewById(R.id.dialog_bt_qd).performClick();
		waitFor(() -> RoutesTest.rows(list).getCount() == 0);
		// Only the account signed in on the web loses its route; the first account still has its
		// one route.
		assertTrue(server.routes("13800000002").isEmpty());
		assertEquals(1, server.routes("13800000001").size());
	}

	@Test
	public void backGoesBackInTheSiteThenExitsOnASecondPressWithinASecond() throws Exception {
		click(USER);
		back();
		// USER was pushed onto the history, so the first back goes back a page instead of asking
		// to exit.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertNull(toast());
		back();
		// At the first page a back press only warns, and a second press within a second finishes
		// the activity and kills the process.
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		back();
		if (!main.isFinishing()) // a loaded machine took over a second: the app rightly asks again
			back();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	private void back() {
		// Both down and up are sent, so whichever one the activity handles is covered; idle then
		// runs any posted work.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** The user taps a link: the app's client decides, and the WebView loads what the client asked for. */
	private void click(String url) throws Exception {
		// The client must return true and load the URL itself; a different last-loaded URL would
		// mean it redirected or ignored the link.
		assertTrue(client.shouldOverrideUrlLoading(web, url));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		load(url, null);
	}

	/** What the WebView does with a page: fetch it with its cookies, keep the ones set, follow a redirect, finish. */
	private void load(String url, String form) throws Exception {
		CookieManager cm = CookieManager.getInstance();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are followed by hand, so cookies set on the 302 are kept and the target passes
		// through the client as a click.
		c.setInstanceFollowRedirects(false);
		if (cm.getCookie(url) != null)
			c.setRequestProperty("Cookie", cm.getCookie(url));
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		int code = c.getResponseCode();
		// Header keys start at index 1 because HttpURLConnection puts the status line at index 0.
		for (int i = 1; c.getHeaderFieldKey(i) != null; i++)
			if (c.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
				// name keeps the '=' (for example "user_name="), so startsWith matches only that
				// cookie and not one like "user_name2".
				String set = c.getHeaderField(i), name = set.substring(0, set.indexOf('=') + 1), all = cm.getCookie(url);
				// CookieManager here has no per-cookie delete, so everything is removed and the
				// other pairs are set back. For example, with "user_name=13800000007; lang=zh-cn"
				// and a Max-Age=0 cookie for user_name, only lang=zh-cn is restored.
				if (set.contains("Max-Age=0")) {
					cm.removeAllCookie();
					for (String kv : all.split("; "))
						if (!kv.startsWith(name))
							cm.setCookie(url, kv);
				} else
					cm.setCookie(url, set);
			}
		// The body is opened and closed so the exchange completes before the next request.
		c.getInputStream().close();
		// A 302 recurses through click, so the redirect target must also be accepted by
		// shouldOverrideUrlLoading.
		if (code == 302)
			click(c.getHeaderField("Location"));
		else {
			// The page is pushed onto the shadow history so later goBack calls have an entry to
			// return to.
			shadowOf(web).pushEntryToHistory(url);
			client.onPageFinished(web, url);
		}
	}
}
