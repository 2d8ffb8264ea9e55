/*
 * Drives the account screens end to end under Robolectric against the test server: each test
 * builds MainActivity or a screen directly, types into fields, clicks, waits for asynchronous
 * answers, then checks the UI, the server's records, the local user row, the preference files and
 * the application username together. tab() stores the MainActivity controller and instance in host
 * and main, and back() and the card checks read main, so tab() must run before them. Results of
 * started screens are handed back by hand with receiveResult.
 */
package com.branero.ainanaclient2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.User;
import com.branero.ainanaclient2.ui.Aactivity_Login;
import com.branero.ainanaclient2.ui.Activity_Setting;
import com.branero.ainanaclient2.ui.Activity_Wode;
import com.branero.ainanaclient2.ui.Activity_Wode_Info;
import com.branero.ainanaclient2.ui.ResetPassActivity;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.util.VolleyTool;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The account jobs from MainActivity: log in, register, reset password, profile card and edit, log out. */
public class AccountTest extends AppTest {
	/**
	 * Phone of the main account in most tests; tests that need a second account use other numbers.
	 */
	static final String PHONE = "13800000001";
	/**
	 * Set by tab(); kept so a test can stop, restart and resume MainActivity around work done on
	 * another screen.
	 */
	private ActivityController<MainActivity> host;
	/**
	 * The MainActivity whose tabs and card are checked and to which back() hands login results.
	 */
	private MainActivity main;

	@Test
	public void userJsonCarriesTheProfileFields() throws Exception {
		User u = new User("7", "小明", "pw", "h.jpg", "13800000001", "1", "三亚", "万宁", "1990-01-01", "潜水", "wx7", "10007", "你好");
		JSONObject j = new JSONObject(u.GetJSON());
		// The thirteen constructor arguments must come back under these keys in this order, joined
		// by spaces so one assertion shows any mismatch by position; e.g. the sixth argument "1"
		// must appear as sex, the seventh as location and the eighth as wantto.
		assertEquals("7 小明 pw h.jpg 13800000001 1 三亚 万宁 1990-01-01 潜水 wx7 10007 你好", j.getString("id") + " " + j.getString("name") + " "
				+ j.getString("password") + " " + j.getString("head") + " " + j.getString("phone") + " " + j.getString("sex") + " "
				+ j.getString("location") + " " + j.getString("wantto") + " " + j.getString("birthday") + " " + j.getString("like") + " "
				+ j.getString("weixin") + " " + j.getString("qq") + " " + j.getString("geqian"));
	}

	@Test
	public void loginFromMyTabFillsAccountAndShowsCardWithCachedAvatar() throws Exception {
		register(PHONE, "小明", "secret1");
		Aactivity_Login login = tab(R.id.radio_button4);
		// The my-tab opens login with index_type "3"; the route tab in a later test gives "2".
		assertEquals("3", login.getIntent().getStringExtra("index_type"));
		login(login, PHONE, "secret1");
		JSONObject u = server.user(PHONE);
		View card = main.findViewById(R.id.mainactivity_tab_wode);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("小明", text(card, R.id.wode_base_name));
		// The avatar is fetched in the background and cached as default.jpg in the files
		// directory, so the card's head is checked only once that file exists; its bitmap is then
		// 8 pixels wide.
		waitFor(() -> new File(main.getFilesDir(), "default.jpg").exists());
		Drawable head = ((ImageView) card.findViewById(R.id.wode_base_head)).getDrawable();
		assertEquals(8, ((BitmapDrawable) head).getBitmap().getWidth());
		// Login stores the user row with the server's id, the absolute avatar link and the MD5 of
		// the typed password; the same MD5 goes into both preference files, in "share" as
		// name=value strings.
		User row = SysApplication.getInstance().getDb().queryUser();
		assertEquals(u.getString("id"), row.getUserid());
		assertEquals("http://www.client.example/Uploads/avatar/default.jpg", row.getHead());
		String md5 = StringUtil.strToMD5("secret1");
		assertEquals(md5, row.getPassword());
		assertEquals(PHONE, prefs("Branero").getString("username", null));
		assertEquals(md5, prefs("Branero").getString("password", null));
		assertEquals("user_name=" + PHONE, prefs("share").getString("cookie_name", null));
		assertEquals("user_password=" + md5, prefs("share").getString("cookie_pass", null));
		assertEquals(PHONE, SysApplication.getInstance().getUsername());
	}

	@Test
	public void aStoredUserWithoutAHeadLinkShowsItsNameOnTheMyScreens() throws Exception {
		// With the row's head set to NULL, a freshly built MainActivity and Activity_Wode must
		// still show the stored name, so showing the name must not depend on an avatar link.
		signIn(PHONE, "secret1");
		SysApplication.getInstance().getDb().getInstance().execSQL("UPDATE user SET head = NULL");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_button4).performClick();
		assertEquals("nick0001", text(main.findViewById(R.id.mainactivity_tab_wode), R.id.wode_base_name));
		Activity_Wode wode = Robolectric.buildActivity(Activity_Wode.class).setup().get();
		assertEquals("nick0001", shown(wode, R.id.wode_base_name));
	}

	@Test
	public void routeTabLoginChecksFieldsAndPasswordAndCancelGoesToFirstTab() throws Exception {
		register(PHONE, "小明", "secret1");
		Aactivity_Login login = tab(R.id.radio_button3);
		// Cancelling login from the route tab must return to the first tab with its web view
		// visible; back() still expects result code 111111 on this path.
		login.findViewById(R.id.login_back).performClick();
		back(login);
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button1)).isChecked());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mywebview).getVisibility());

		// A second round from the same MainActivity: an empty username and then an empty password
		// are refused at once, while a wrong password needs the server's answer and is awaited.
		main.findViewById(R.id.radio_button3).performClick();
		login = next(main, Aactivity_Login.class);
		assertEquals("2", login.getIntent().getStringExtra("index_type"));
		login.findViewById(R.id.btn_login_go).performClick();
		assertEquals("用户名不能为空!", shown(login, R.id.login_warming));
		type(login, R.id.login_username, PHONE);
		login.findViewById(R.id.btn_login_go).performClick();
		assertEquals("密码不能为空!", shown(login, R.id.login_warming));
		type(login, R.id.login_pass, "wrong");
		login.findViewById(R.id.btn_login_go).performClick();
		waitText(login, R.id.login_warming, "用户名密码错误!");
		// A failed login keeps the screen open and stores no username.
		assertFalse(login.isFinishing());
		assertNull(prefs("Branero").getString("username", null));
		login(login, PHONE, "secret1");
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainactivity_tab_route).getVisibility());
	}

	@Test
	public void registerPageCreatesAccountThatLogsIn() throws Exception {
		// registerPage() leaves the login screen showing the registration form.
		Aactivity_Login login = registerPage();
		type(login, R.id.register_photo, PHONE);
		login.findViewById(R.id.register_getcode).performClick();
		// The code can only be read from the server after the send confirmation, so the test waits
		// for it first; registration codes are read with second argument "1".
		waitText(login, R.id.register_warming, "验证码已发送");
		type(login, R.id.register_code, server.code(PHONE, "1"));
		type(login, R.id.register_name, "小明");
		type(login, R.id.register_pass, "secret1");
		login.findViewById(R.id.register_reg).performClick();
		// Registration reports through a toast holding the raw answer, and success carries the ok
		// flag.
		waitFor(() -> toast() != null);
		assertTrue(toast().contains("\"_flag\":\"ok\""));
		// Back on the login page the new account logs in with its nickname instead of its phone.
		login.findViewById(R.id.login_tv_tab_activity).performClick();
		login(login, "小明", "secret1");
		assertEquals(server.user(PHONE).getString("id"), SysApplication.getInstance().getDb().queryUser().getUserid());
	}

	@Test
	public void leavingTheLoginScreenBeforeTheServerAnswersIsSafe() throws Exception {
		register(PHONE, "小明", "secret1");
		ActivityController<Aactivity_Login> c = Robolectric.buildActivity(Aactivity_Login.class).setup();
		type(c.get(), R.id.login_username, PHONE);
		type(c.get(), R.id.login_pass, "secret1");
		c.get().findViewById(R.id.btn_login_go).performClick();
		// The screen is destroyed right after the click, before the request is answered; once the
		// queue is empty the login must still have stored the username.
		c.pause().stop().destroy();
		waitFor(() -> inHand() == 0);
		assertEquals(PHONE, prefs("Branero").getString("username", null));

		c = Robolectric.buildActivity(Aactivity_Login.class).setup();
		Aactivity_Login login = c.get();
		// The same for registration: the server must hold the account although the screen that
		// asked is gone.
		login.findViewById(R.id.login_tv_tab_groups).performClick();
		type(login, R.id.register_photo, "13800000003");
		login.findViewById(R.id.register_getcode).performClick();
		waitText(login, R.id.register_warming, "验证码已发送");
		type(login, R.id.register_code, server.code("13800000003", "1"));
		type(login, R.id.register_name, "小华");
		type(login, R.id.register_pass, "secret3");
		login.findViewById(R.id.register_reg).performClick();
		c.pause().stop().destroy();
		waitFor(() -> inHand() == 0);
		assertEquals("小华", server.user("13800000003").getString("nickname"));
	}

	@Test
	public void registerPageRejectsBadPhoneUsedPhoneWrongCodeEmptyFieldsAndTakenNickname() throws Exception {
		register("13800000002", "小红", "other");
		Aactivity_Login login = registerPage();
		// Empty and malformed numbers are refused on the device, hence shown(); an already
		// registered number is refused only after the server answers, hence waitText().
		login.findViewById(R.id.register_getcode).performClick();
		assertEquals("手机号码不能为空!", shown(login, R.id.register_warming));
		type(login, R.id.register_photo, "1234567");
		login.findViewById(R.id.register_getcode).performClick();
		assertEquals("手机号码不合法!", shown(login, R.id.register_warming));
		type(login, R.id.register_photo, "13800000002");
		login.findViewById(R.id.register_getcode).performClick();
		waitText(login, R.id.register_warming, "手机号码已注册过!");

		type(login, R.id.register_photo, PHONE);
		login.findViewById(R.id.register_getcode).performClick();
		waitText(login, R.id.register_warming, "验证码已发送");
		String code = server.code(PHONE, "1");
		type(login, R.id.register_code, code);
		login.findViewById(R.id.register_reg).performClick();
		// A valid code but no nickname or password is refused locally.
		assertEquals("用户名密码不能为空!", shown(login, R.id.register_warming));
		type(login, R.id.register_name, "小红");
		type(login, R.id.register_pass, "secret1");
		login.findViewById(R.id.register_reg).performClick();
		// The nickname taken by the account registered at the start is refused by the server.
		waitText(login, R.id.register_warming, "昵称已经被占用!");
		// the code the user typed is what the server checks
		type(login, R.id.register_name, "小明");
		type(login, R.id.register_code, code + "9");
		login.findViewById(R.id.register_reg).performClick();
		// With the wrong code the toast carries 1103 and no ok flag, and no account exists for the
		// phone.
		waitFor(() -> toast().contains("1103"));
		assertFalse(toast().contains("\"_flag\":\"ok\""));
		assertNull(server.user(PHONE));
	}

	@Test
	public void forgottenPasswordIsResetByCodeAndOnlyTheNewOneLogsIn() throws Exception {
		register(PHONE, "小明", "old1");
		Aactivity_Login login = tab(R.id.radio_button4);
		// An unknown phone is refused by the server before any code is sent.
		login.findViewById(R.id.login_forget).performClick();
		ResetPassActivity reset = next(login, ResetPassActivity.class);
		type(reset, R.id.reset_photo, "13900000009");
		reset.findViewById(R.id.reset_getcode).performClick();
		waitText(reset, R.id.reset_warming, "手机号码未注册过!");
		type(reset, R.id.reset_photo, PHONE);
		reset.findViewById(R.id.reset_getcode).performClick();
		waitText(reset, R.id.reset_warming, "验证码已发出!");
		// Reset codes are read with second argument "2".
		String code = server.code(PHONE, "2");
		type(reset, R.id.reset_code, code);
		reset.findViewById(R.id.reset_reg).performClick();
		assertEquals("密码不能为空!", shown(reset, R.id.reset_warming));
		type(reset, R.id.reset_pass, "new2");
		// the code the user typed is what the server checks
		type(reset, R.id.reset_code, code + "9");
		// The stored MD5 is read before the wrong-code submit, so the next check proves the
		// password did not change.
		String md5 = server.user(PHONE).getString("md5");
		reset.findViewById(R.id.reset_reg).performClick();
		// A log line under tag ffc is the signal that the server answered, so the test waits for
		// that exact message.
		waitFor(() -> ShadowLog.getLogsForTag("ffc").stream().anyMatch(l -> l.msg.equals("onResponse 000000000")));
		assertFalse(reset.isFinishing());
		assertEquals(md5, server.user(PHONE).getString("md5"));
		type(reset, R.id.reset_code, code);
		// With the right code the screen finishes and toasts success.
		reset.findViewById(R.id.reset_reg).performClick();
		waitFor(reset::isFinishing);
		assertEquals("密码修改成功!", toast());

		// The login screen opened at the start is reused: the old password now fails and the new
		// one succeeds.
		type(login, R.id.login_username, PHONE);
		type(login, R.id.login_pass, "old1");
		login.findViewById(R.id.btn_login_go).performClick();
		waitText(login, R.id.login_warming, "用户名密码错误!");
		login(login, PHONE, "new2");
	}

	@Test
	public void profileEditSavesNicknameSexAndCroppedGalleryAvatar() throws Exception {
		Activity_Wode_Info info = profile();
		// A name of only spaces counts as empty: a toast refuses it and the shown name stays as it
		// was.
		rename(info, "  ");
		assertEquals("昵称不能为空!", toast());
		assertEquals("nick0001", shown(info, R.id.info_name_content));
		rename(info, "大明");
		assertEquals("大明", shown(info, R.id.info_name_content));
		// Choosing the second sex button must make the server store sex "1".
		info.findViewById(R.id.info_sex_type2_rg).performClick();

		info.findViewById(R.id.info_img_content).performClick();
		// Item 0 of the avatar dialog picks from the gallery; the camera test later uses item 1.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 400-pixel red PNG is returned as the picked image, and its uri must be passed on
		// unchanged to the crop action.
		File photo = png(new File(Constant.savepath, "photo.png"), 400, Color.RED);
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(photo), crop.getData());
		// The crop result is a 300-pixel blue PNG written at the crop intent's output path; the
		// result data is null, so the app must read that file.
		png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, Color.BLUE);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

		// The avatar is downloaded back from the server link. A width of 200 and blue at the
		// centre show that the cropped file was sent, resized, and not the red original.
		info.findViewById(R.id.info__queding).performClick();
		waitFor(info::isFinishing);
		JSONObject u = server.user(PHONE);
		assertEquals("大明", u.getString("nickname"));
		assertEquals("1", u.getString("sex"));
		String head = "http://www.client.example/" + u.getString("avatar");
		Bitmap saved;
		try (InputStream in = new URL(head).openStream()) {
			saved = BitmapFactory.decodeStream(in);
		}
		assertEquals(200, saved.getWidth());
		int px = saved.getPixel(100, 100);
		assertTrue(Color.blue(px) > 200 && Color.red(px) < 50);
		// After saving, the local row matches the server: nickname, sex and the absolute avatar
		// link.
		User row = SysApplication.getInstance().getDb().queryUser();
		assertEquals("大明", row.getUsername());
		assertEquals("1", row.getSex());
		assertEquals(head, row.getHead());
	}

	@Test
	public void theCardAndTheReopenedProfileShowTheSavedNicknameAndSex() throws Exception {
		Activity_Wode_Info info = profile();
		// MainActivity is stopped while the profile is edited, so only its restart and resume can
		// refresh the card; the reopened profile must then load the saved nickname and sex.
		host.pause().stop();
		rename(info, "大明");
		info.findViewById(R.id.info_sex_type2_rg).performClick();
		info.findViewById(R.id.info__queding).performClick();
		waitFor(info::isFinishing);
		host.restart().resume();
		assertEquals("大明", text(main.findViewById(R.id.mainactivity_tab_wode), R.id.wode_base_name));
		main.findViewById(R.id.wode_base_rl).performClick();
		info = next(main, Activity_Wode_Info.class);
		assertEquals("大明", shown(info, R.id.info_name_content));
		assertTrue(((RadioButton) info.findViewById(R.id.info_sex_type2_rg)).isChecked());
	}

	@Test
	public void profileCameraPhotoGoesToCropAndTakenNicknameKeepsScreenAndRow() throws Exception {
		register("13800000002", "小红", "other");
		Activity_Wode_Info info = profile();
		// Registers Media under the media store authority so the camera path can get a file uri
		// through call().
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		info.findViewById(R.id.info_img_content).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answers OK with no data; the crop must be started on the same uri the camera
		// was given as output.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(),
				shadowOf(info).getNextStartedActivityForResult().intent.getData().toString());
		// Renaming to the second account's nickname is refused; the answer is logged under tag ffc
		// with a "response+===" prefix, and the screen, the server and the local row all keep
		// nick0001.
		rename(info, "小红");
		info.findViewById(R.id.info__queding).performClick();
		waitFor(() -> ShadowLog.getLogsForTag("ffc").stream().anyMatch(l -> l.msg.startsWith("response+===")));
		assertFalse(info.isFinishing());
		assertEquals("nick0001", server.user(PHONE).getString("nickname"));
		assertEquals("nick0001", SysApplication.getInstance().getDb().queryUser().getUsername());
	}

	@Test
	public void logoutFromSettingsClearsAccountAndReturnsToFirstTab() throws Exception {
		register(PHONE, "小明", "secret1");
		login(tab(R.id.radio_button4), PHONE, "secret1");
		// Settings' logout button has the same id, btn_login_go, as the login screen's submit.
		main.findViewById(R.id.wode_queding).performClick();
		Activity_Setting setting = next(main, Activity_Setting.class);
		setting.findViewById(R.id.btn_login_go).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否退出登录?", shadowOf(d).getTitle());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(setting.isFinishing());
		// Logout empties both preference files and the user table, returns to the first tab, hides
		// the account card and clears the application username.
		assertTrue(prefs("Branero").getAll().isEmpty());
		assertTrue(prefs("share").getAll().isEmpty());
		assertNull(SysApplication.getInstance().getDb().queryUser());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button1)).isChecked());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mywebview).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mainactivity_tab_wode).getVisibility());
		assertNull(SysApplication.getInstance().getUsername());
		// A second account then logs in through the same MainActivity, and the card must show its
		// name and not the previous one.
		main.findViewById(R.id.radio_button4).performClick();
		register("13900000002", "小红", "secret2");
		login(next(main, Aactivity_Login.class), "13900000002", "secret2");
		assertEquals("小红", text(main.findViewById(R.id.mainactivity_tab_wode), R.id.wode_base_name));
	}

	/** The system's media provider as far as a camera intent needs it: scanning a file gives its uri. */
	public static class Media extends ContentProvider {
		/**
		 * call() puts a file uri for the path passed as arg under EXTRA_STREAM; the other methods
		 * do nothing and return null or 0.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		/**
		 * Returning true reports the provider as loaded.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** A fresh MainActivity with a tab clicked while signed out: the login screen it opens. */
	private Aactivity_Login tab(int id) {
		// Replaces host and main on each call, so references a test took earlier point at the old
		// MainActivity.
		host = Robolectric.buildActivity(MainActivity.class).setup();
		main = host.get();
		main.findViewById(id).performClick();
		return next(main, Aactivity_Login.class);
	}

	private Aactivity_Login registerPage() {
		// The groups tab switches the login pager to page 1, the registration form.
		Aactivity_Login login = tab(R.id.radio_button4);
		login.findViewById(R.id.login_tv_tab_groups).performClick();
		assertEquals(1, ((ViewPager) login.findViewById(R.id.login_vPager)).getCurrentItem());
		return login;
	}

	/** Signs in on the login screen and hands its result back to MainActivity. */
	private void login(Aactivity_Login login, String name, String pass) throws Exception {
		type(login, R.id.login_username, name);
		type(login, R.id.login_pass, pass);
		login.findViewById(R.id.btn_login_go).performClick();
		// Waiting for finish first ensures the result code and intent are set before back() reads
		// them.
		waitFor(login::isFinishing);
		back(login);
	}

	private void back(Aactivity_Login login) {
		// The login screen must end with result code 111111. It goes to main with the login's own
		// starting intent as the request, so it matches the startActivityForResult that opened it.
		assertEquals(111111, shadowOf(login).getResultCode());
		shadowOf(main).receiveResult(login.getIntent(), 111111, shadowOf(login).getResultIntent());
	}

	/** Signed in with the avatar cached by the card, then the card's head opens the profile screen. */
	private Activity_Wode_Info profile() throws Exception {
		// The account is named nick0001, the name later checks expect to survive refused edits;
		// waiting for default.jpg under Constant.savepath makes sure the avatar download ended
		// before the profile opens.
		register(PHONE, "nick0001", "secret1");
		login(tab(R.id.radio_button4), PHONE, "secret1");
		waitFor(() -> new File(Constant.savepath, "default.jpg").exists());
		main.findViewById(R.id.wode_base_rl).performClick();
		Activity_Wode_Info info = next(main, Activity_Wode_Info.class);
		assertEquals("nick0001", shown(info, R.id.info_name_content));
		// A new account starts with the first sex button checked.
		assertTrue(((RadioButton) info.findViewById(R.id.info_sex_type1_rg)).isChecked());
		return info;
	}

	private static void rename(Activity_Wode_Info info, String name) {
		// Clicking the name opens a dialog whose custom view is the EditText; its positive button
		// submits the typed text.
		info.findViewById(R.id.info_name_content).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(d).getView()).setText(name);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The requests the app's queue still holds: each leaves it once its answer was handed to the screen. */
	private static int inHand() {
		// A one-element array lets the anonymous filter add to a count declared in the enclosing
		// method.
		final int[] n = { 0 };
		// cancelAll passes every request in the queue to the filter, so a filter that never
		// matches turns it into a counter.
		VolleyTool.getInstance(RuntimeEnvironment.getApplication()).getmRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			public boolean apply(Request<?> request) {
				n[0]++;
				return false; // counted, not cancelled
			}
		});
		return n[0];
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Searches the whole window, so any view id of the screen is found.
	 */
	private static String shown(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Polls until the view shows exactly s; used where the text comes from a server answer.
	 */
	private static void waitText(final Activity a, final int id, final String s) throws Exception {
		waitFor(() -> s.equals(shown(a, id)));
	}

	/**
	 * The same MODE_PRIVATE preference files the app under test writes.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static File png(File f, int size, int color) throws Exception {
		// A square bitmap of one colour, saved as lossless PNG, so pixel checks on it see that
		// colour.
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
