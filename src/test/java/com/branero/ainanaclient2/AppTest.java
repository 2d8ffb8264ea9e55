package com.branero.ainanaclient2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.branero.ainanaclient2.ui.Aactivity_Login;
import com.branero.ainanaclient2.util.VolleyTool;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import stubserver.Server;

/** Base of the app's tests: the server replacement on a free port, reached through the JVM proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0);
		String port = String.valueOf(server.port());
		for (String p : new String[] { "http", "https" }) {
			System.setProperty(p + ".proxyHost", "127.0.0.1");
			System.setProperty(p + ".proxyPort", port);
		}
	}

	@After
	public void stopServer() {
		VolleyTool volley = VolleyTool.getInstance(RuntimeEnvironment.getApplication());
		volley.getmRequestQueue().stop();
		volley.release();
		server.stop();
		for (String p : new String[] { "http", "https" }) {
			System.clearProperty(p + ".proxyHost");
			System.clearProperty(p + ".proxyPort");
		}
		LocationClient.setTestLocation(Double.MIN_VALUE, Double.MIN_VALUE);
		WXAPIFactory.setTestPaid(false);
	}

	/** Runs the main looper until the condition holds (server answers arrive on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the given one launched last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A form POST to the server replacement, as another client would make it. */
	protected static JSONObject post(String path, String... pairs) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.tripsite.example/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/** Registers an account on the server replacement: phone code, then registration. */
	protected static void register(String phone, String nickname, String pass) throws Exception {
		post("UserApi/phone_code", "phone", phone, "type", "1");
		post("UserApi/reg", "phone", phone, "phone_code", server.code(phone, "1"), "nickname", nickname, "password", pass);
	}

	/** Registers and signs in through the app's own login screen. */
	protected static void signIn(String phone, String pass) throws Exception {
		register(phone, "nick" + phone.substring(7), pass);
		logIn(phone, pass);
	}

	/** Signs in through the app's own login screen with a phone or nickname. */
	protected static void logIn(String name, String pass) throws Exception {
		logIn(Robolectric.buildActivity(Aactivity_Login.class).setup().get(), name, pass);
	}

	/** Fills in the given login screen and signs in, until the screen closes. */
	protected static void logIn(final Aactivity_Login login, String name, String pass) throws Exception {
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_pass)).setText(pass);
		login.findViewById(R.id.btn_login_go).performClick();
		waitFor(() -> login.isFinishing());
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
