/*
 * Tests the activity-booking screens by first creating server data through the API and then
 * walking the UI. detail() signs in, reads the activity's start dates, buys one adult place to get
 * an order, opens that order and taps its title to reach the detail screen. pass is set by
 * detail() and used by contact(), so contacts are added only after detail(). Screens that finish
 * with a result are handed to their caller by back(), which parcels the result intent first.
 */
package com.branero.ainanaclient2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.branero.ainanaclient2.ui.Aactivity_Login;
import com.branero.ainanaclient2.ui.Activity_detail_Activity;
import com.branero.ainanaclient2.ui.Activity_detail_tobuy;
import com.branero.ainanaclient2.ui.Activity_detail_xcsm;
import com.branero.ainanaclient2.ui.Activity_topay_Activity;
import com.branero.ainanaclient2.ui.Calendar_Activity;
import com.branero.ainanaclient2.ui.Order_Shot_Activitys_Activity;
import com.branero.ainanaclient2.ui.Person_Addone_Activity;
import com.branero.ainanaclient2.ui.Person_add_Activity;
import com.branero.ainanaclient2.ui.Show_Web_DetailActivity;
import com.branero.ainanaclient2.widget.ViewFlow;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** The activity screens reached from an activity order's title: detail, enrolment, contacts. */
public class ActivitiesTest extends AppTest {
	private static final String PHONE = "13900000008";
	/**
	 * The password value from the Branero preferences after sign-in, sent as the password
	 * parameter of API calls.
	 */
	private String pass;

	@Test
	public void detailShowsBannerFactsAndPages() throws Exception {
		Activity_detail_Activity d = detail("31");
		assertEquals("蜈支洲岛两日游", tx(d, R.id.activitys_detail_title_tx));
		// Three pairs of the form dd-dd, joined by slashes.
		assertTrue(tx(d, R.id.activitys_detail_cfsj_tx).matches("\\d\\d-\\d\\d/\\d\\d-\\d\\d/\\d\\d-\\d\\d"));
		assertEquals("￥ 599", tx(d, R.id.activitys_detail_sell_tx));
		assertEquals("(预付:￥ 200)", tx(d, R.id.activitys_detail_crj_tx));
		assertEquals("2 天", tx(d, R.id.activitys_detail_hdls_tx));
		assertEquals("三亚", tx(d, R.id.activitys_detail_mdd_tx));
		// the banner: two pictures, turned by its timer
		ViewFlow flow = (ViewFlow) d.findViewById(R.id.activitys_viewflow);
		// Two pictures; moving the main looper 1500 ms ahead lets the banner's timer turn to the
		// second child.
		assertEquals(2, flow.getAdapter().getCount());
		assertEquals(flow.getChildAt(0), flow.getSelectedView());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(flow.getChildAt(1), flow.getSelectedView());
		// Drawing the indicator on a Robolectric canvas records its circles; the second, index 1,
		// must be filled to mark the current picture.
		Canvas dots = new Canvas();
		d.findViewById(R.id.activitys_viewflowindic).draw(dots);
		assertEquals(Paint.Style.FILL, shadowOf(dots).getDrawnCircle(1).paint.getStyle());

		// Rows are tapped with real touch events, not performClick.
		tap(d.findViewById(R.id.activitys_detail_fysm_rl));
		Show_Web_DetailActivity web = next(d, Show_Web_DetailActivity.class);
		assertEquals("费用说明", tx(web, R.id.webdetail_textView1));
		// html() reads the data last loaded with a base URL, so each section's text is checked as
		// the HTML sent to the web view.
		assertTrue(html(web).contains("含往返交通、一晚住宿、门票"));
		tap(d.findViewById(R.id.activitys_detail_xcxq_rl));
		assertTrue(html(next(d, Show_Web_DetailActivity.class)).contains("第 2 天: 第二天 蜈支洲岛—海口"));
		tap(d.findViewById(R.id.activitys_detail_gmxz_rl));
		assertTrue(html(next(d, Show_Web_DetailActivity.class)).contains("免责声明"));
		tap(d.findViewById(R.id.activitys_detail_xcsm_rl));
		// The fourth row opens Activity_detail_xcsm with three fields filled from the activity.
		Activity_detail_xcsm sm = next(d, Activity_detail_xcsm.class);
		assertEquals("阿海", tx(sm, R.id.activitys_detail_ld_tx));
		assertEquals("13800000031", tx(sm, R.id.activitys_detail_lxdh_tx));
		assertEquals("海口东站", tx(sm, R.id.activitys_detail_jhdd_tx));
	}

	@Test
	public void anActivityThatDidNotLoadOpensNoSection() throws Exception {
		// Id 999 fails to load, which shows the loading warning; none of the four section rows may
		// then start another screen.
		final Activity_detail_Activity d = Robolectric.buildActivity(Activity_detail_Activity.class,
				new Intent().putExtra("activitys_id", "999")).setup().get();
		waitFor(() -> d.findViewById(R.id.loading_warm_rl).getVisibility() == View.VISIBLE);
		for (int row : new int[] { R.id.activitys_detail_fysm_rl, R.id.activitys_detail_xcxq_rl, R.id.activitys_detail_gmxz_rl,
				R.id.activitys_detail_xcsm_rl })
			tap(d.findViewById(row));
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void enrolPicksDateAndEnrolleesAndCreatesTheOrder() throws Exception {
		Activity_detail_Activity d = detail("32");
		// Two contacts, one of each type, the second without phone or id card.
		contact("赵一", "成人", "13911110001", "460100198001010011");
		contact("赵二", "儿童", "", "");
		d.findViewById(R.id.activitys_detail_buy_bt).performClick();
		Activity_detail_tobuy buy = next(d, Activity_detail_tobuy.class);
		assertEquals("日月湾冲浪营", tx(buy, R.id.activitys_tobuy_content_title_tv));
		buy.findViewById(R.id.activitys_tobuy_buy_bt).performClick();
		// Without a date, submitting is refused by a toast before anything else is checked.
		assertEquals("请选择出发时间", toast());

		buy.findViewById(R.id.activitys_tobuy_date_tv).performClick();
		Calendar_Activity cal = next(buy, Calendar_Activity.class);
		// The calendar receives the activity's dates comma-separated; the second is chosen and
		// split into year, month and day.
		String second = cal.getIntent().getStringExtra("date").split(",")[1];
		String[] ymd = second.split("-");
		DatePicker picker = (DatePicker) cal.findViewById(R.id.calendar_picker);
		picker.updateDate(2000, 0, 1); // not one of the activity's dates
		cal.findViewById(R.id.calendar_ok).performClick();
		// A date not in the list keeps the calendar open with a toast that starts with that
		// prefix.
		assertTrue(toast().startsWith("可选出发日期: ") && !cal.isFinishing());
		// DatePicker months count from 0, so month 3 in the string is passed as 2.
		picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		cal.findViewById(R.id.calendar_ok).performClick();
		back(buy, cal);
		// After back() the buy screen shows the chosen date exactly as it appears in the list.
		assertEquals(second, tx(buy, R.id.activitys_tobuy_date_tv));
		buy.findViewById(R.id.activitys_tobuy_buy_bt).performClick();
		assertEquals("请选择报名人员!", toast());

		buy.findViewById(R.id.activitys_tobuy_pers_right_img).performClick();
		Person_add_Activity pa = next(buy, Person_add_Activity.class);
		// Both contacts are listed, and clicking their checkboxes selects them.
		ListView lv = rows(pa, R.id.person_add_lv, 2);
		lv.getChildAt(0).findViewById(R.id.per_add_list_cb).performClick();
		lv.getChildAt(1).findViewById(R.id.per_add_list_cb).performClick();
		pa.findViewById(R.id.person_add_queding).performClick();
		back(buy, pa);
		rows(buy, R.id.activitys_tobuy_pers_lv, 2);
		assertEquals("￥299", tx(buy, R.id.activitys_tobuy_tatol_money_tv));
		assertEquals("￥100", tx(buy, R.id.activitys_tobuy_sell_tx));

		buy.findViewById(R.id.activitys_tobuy_buy_bt).performClick();
		// The order is created by a server call, so the test waits until the pay screen has been
		// started.
		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		Activity_topay_Activity pay = next(buy, Activity_topay_Activity.class);
		List<JSONObject> orders = server.orders(PHONE);
		JSONObject o = orders.get(orders.size() - 1);
		Intent pi = pay.getIntent();
		assertEquals(o.getString("id"), pi.getStringExtra("order_id"));
		// Four extras joined by spaces: 1 and 1 for the two picked contacts, then 100 and 299, the
		// deposit and total the buy screen showed.
		assertEquals("1 1 100 299", pi.getStringExtra("crcount") + " " + pi.getStringExtra("etcount") + " "
				+ pi.getStringExtra("yufu") + " " + pi.getStringExtra("money"));
		// The phone's newest order carries the chosen date, two people, and the second contact as
		// the second enrollee.
		assertEquals(second, o.getString("start_date"));
		assertEquals("2", o.getString("total_count"));
		assertEquals("赵二", o.getJSONArray("enroll_info").getJSONObject(1).getString("name"));
	}

	@Test
	public void contactsAddAdultAndChildEditOneAndEnrolThem() throws Exception {
		Activity_detail_Activity d = detail("33");
		contact("钱一", "成人", "13911110003", "460100198001010033");
		d.findViewById(R.id.activitys_detail_buy_bt).performClick();
		Activity_detail_tobuy buy = next(d, Activity_detail_tobuy.class);
		buy.findViewById(R.id.activitys_tobuy_pers_right_img).performClick();
		// Built from buy's started intent with its own controller, so the test can pause and
		// resume it later to reload the list.
		ActivityController<Person_add_Activity> pc = Robolectric.buildActivity(Person_add_Activity.class,
				shadowOf(buy).getNextStartedActivity()).setup();
		Person_add_Activity pa = pc.get();
		rows(pa, R.id.person_add_lv, 1);
		pa.findViewById(R.id.person_add_queding).performClick();
		// Confirming with nothing checked is refused.
		assertEquals("请选择报名人员", toast());

		pa.findViewById(R.id.person_add_addnew_rl).performClick();
		Person_Addone_Activity add = next(pa, Person_Addone_Activity.class);
		// An adult form shows the identity row, and leaving that field empty is refused.
		assertEquals(View.VISIBLE, add.findViewById(R.id.person_toaddnoe_identity_rl).getVisibility());
		type(add, R.id.person_toaddnoe_name_et, "孙大");
		type(add, R.id.person_toaddnoe_tell_et, "13911110004");
		add.findViewById(R.id.person_toaddnoe_queding).performClick();
		assertEquals("请填写报名信息!", toast());
		type(add, R.id.person_toaddnoe_identity_et, "460100198001010044");
		save(add);

		pa.findViewById(R.id.person_add_addnew_rl).performClick();
		add = next(pa, Person_Addone_Activity.class);
		// The second type hides both the identity and phone rows, and a name alone then saves.
		add.findViewById(R.id.person_toaddnoe_type2_rg).performClick();
		assertEquals(View.GONE, add.findViewById(R.id.person_toaddnoe_identity_rl).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.person_toaddnoe_tell_rl).getVisibility());
		type(add, R.id.person_toaddnoe_name_et, "孙小");
		save(add);
		// Pausing and resuming reloads the contacts, so the two new ones appear: three rows in
		// all.
		pc.pause().resume();
		ListView lv = rows(pa, R.id.person_add_lv, 3);
		for (int i = 0; i < 3; i++)
			lv.getChildAt(i).findViewById(R.id.per_add_list_cb).performClick();
		// The child's row in the list also hides its identity part.
		assertEquals(View.GONE, lv.getChildAt(2).findViewById(R.id.personlist_item_identity_ll).getVisibility());
		pa.findViewById(R.id.person_add_queding).performClick();
		back(buy, pa);
		ListView bl = rows(buy, R.id.activitys_tobuy_pers_lv, 3);
		assertEquals("￥198", tx(buy, R.id.activitys_tobuy_tatol_money_tv));

		// Clicking the third row opens the edit form; its intent is parcelled first, as happens
		// between processes.
		bl.performItemClick(bl.getChildAt(2), 2, 2);
		Person_Addone_Activity edit = Robolectric.buildActivity(Person_Addone_Activity.class,
				copy(shadowOf(buy).getNextStartedActivity())).setup().get();
		assertEquals("孙小", tx(edit, R.id.person_toaddnoe_name_et));
		assertEquals(View.GONE, edit.findViewById(R.id.person_toaddnoe_identity_rl).getVisibility());
		type(edit, R.id.person_toaddnoe_name_et, "孙小二");
		save(edit);
		back(buy, edit);
		bl = rows(buy, R.id.activitys_tobuy_pers_lv, 3);
		assertEquals("孙小二", text(bl.getChildAt(2), R.id.personlist_item_name_tv));
		// The edit reaches the server: contact index 2 carries the new name.
		assertEquals("孙小二", server.contacts(PHONE).get(2).getString("username"));

		// the edited contact picked again is the same person: no second row
		buy.findViewById(R.id.activitys_tobuy_pers_right_img).performClick();
		pa = next(buy, Person_add_Activity.class);
		lv = rows(pa, R.id.person_add_lv, 3);
		assertEquals("孙小二", text(lv.getChildAt(2), R.id.personlist_item_name_tv));
		lv.getChildAt(2).findViewById(R.id.per_add_list_cb).performClick();
		pa.findViewById(R.id.person_add_queding).performClick();
		back(buy, pa);
		assertEquals(3, bl.getAdapter().getCount());
	}

	@Test
	public void enrolSignedOutAsksForLoginFirst() throws Exception {
		// Registered but not signed in; the detail screen is opened directly, without an order.
		register(PHONE, "nick8", "secret8");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Activity_detail_Activity.class).putExtra("activitys_id", "32");
		final Activity_detail_Activity d = Robolectric.buildActivity(Activity_detail_Activity.class, in).setup().get();
		waitFor(() -> d.findViewById(R.id.activitys_detail_loading).getVisibility() == View.GONE);
		d.findViewById(R.id.activitys_detail_buy_bt).performClick();
		Activity_detail_tobuy buy = next(d, Activity_detail_tobuy.class);
		// Signed out, the buy screen shows no title and starts the login screen itself.
		assertEquals("", tx(buy, R.id.activitys_tobuy_content_title_tv));
		final Aactivity_Login login = next(buy, Aactivity_Login.class);
		type(login, R.id.login_username, PHONE);
		type(login, R.id.login_pass, "secret8");
		login.findViewById(R.id.btn_login_go).performClick();
		waitFor(() -> login.isFinishing());
		back(buy, login);
		// Once the login result is handed back, the buy screen loads the activity.
		assertEquals("日月湾冲浪营", tx(buy, R.id.activitys_tobuy_content_title_tv));
	}

	/** Signs in, enrols one adult in the activity through the API, opens the order and taps its title. */
	private Activity_detail_Activity detail(String id) throws Exception {
		signIn(PHONE, "secret8");
		pass = RuntimeEnvironment.getApplication().getSharedPreferences("Branero", 0).getString("password", null);
		// The first of the comma-separated start dates is used for the order.
		String date = post("Home/Activity/content_app?id=" + id).getJSONObject("activity").getString("start_date").split(",")[0];
		JSONObject r = post("annapi/activity/buy_activity", "username", PHONE, "password", pass, "activityid", id, "start_date", date,
				"order_source", "1", "shenfen", "[{\"name\":\"王五\",\"type\":\"成人\",\"phone\":\"13911112222\",\"idcard\":\"460100199001011234\"}]");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Order_Shot_Activitys_Activity.class)
				.putExtra("shotid", r.getJSONObject("data").getString("order_id"));
		final Order_Shot_Activitys_Activity shot = Robolectric.buildActivity(Order_Shot_Activitys_Activity.class, in).setup().get();
		// Each screen loads from the server; the test waits until its loading view is gone before
		// tapping.
		waitFor(() -> shot.findViewById(R.id.order_shot_activitys_loading).getVisibility() == View.GONE);
		shot.findViewById(R.id.order_shot_activitys_title_rl).performClick();
		final Activity_detail_Activity d = next(shot, Activity_detail_Activity.class);
		waitFor(() -> d.findViewById(R.id.activitys_detail_loading).getVisibility() == View.GONE);
		return d;
	}

	private void contact(String name, String type, String phone, String idcard) throws Exception {
		// Contacts are added through the API with the same credentials, as a JSON object string in
		// param.
		post("annapi/user/add_contacts", "username", PHONE, "password", pass, "param", new JSONObject().put("username", name)
				.put("usertype", type).put("phone", phone).put("idcard", idcard).toString());
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Confirms the form and waits until it finishes, so its result is set when back() reads it.
	 */
	private static void save(final Activity a) throws Exception {
		a.findViewById(R.id.person_toaddnoe_queding).performClick();
		waitFor(() -> a.isFinishing());
	}

	/** Hands the finished screen's result back to the one that started it, parcelled as between processes. */
	private static void back(Activity caller, Activity done) {
		// The finished screen's result code and a parcelled copy of its result intent go to the
		// caller, matched by the done screen's starting intent.
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), copy(shadowOf(done).getResultIntent()));
	}

	private static Intent copy(Intent in) {
		// Writing to a Parcel and reading it back from position 0 recreates each extra, so
		// whatever the app puts in an intent must survive parcelling.
		Parcel p = Parcel.obtain();
		in.writeToParcel(p, 0);
		p.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(p);
	}

	/** Waits until the list shows n rows, laid out. */
	private static ListView rows(Activity a, int id, final int n) throws Exception {
		final ListView lv = (ListView) a.findViewById(id);
		waitFor(() -> lv.getAdapter().getCount() == n);
		// populateItems lays out the rows so that getChildAt returns views.
		shadowOf(lv).populateItems();
		return lv;
	}

	private static String tx(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String html(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webdetail_webview)).getLastLoadDataWithBaseURL().data;
	}

	private static void tap(View v) {
		// Down and up at (5,5) with one timestamp, dispatched straight to the view, so touch
		// handlers run as they would for a finger tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
