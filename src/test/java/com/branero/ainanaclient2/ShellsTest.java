/*
 * Tests activities that the app itself never opens, each started from its own intent. These are
 * the Branero_Main tab host, Activity_Group with its embedded screens, the customise form and its
 * pickers, the standalone route and personal screens, Activity_Zuzhi and MainFragmentActivity's
 * start guide. For flows that wait on a result, login() and pick() take the latest for-result
 * launch, build the target from that intent, and hand back its result code and intent. answer()
 * and receiveResult do that handing back. tab() reports the current tab tag together with
 * SysApplication's index type, so each step checks both. withEmbeddedScreens changes a static
 * feature flag only for its body and restores it in a finally block.
 */
package com.branero.ainanaclient2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.activity.ainanas1.MainFragmentActivity;
import com.activity.fragment.MainFragment;
import com.activity.fragment.StartFragment;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.branero.ainanaclient2.ui.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The screens nothing in the app opens, each started by its own intent: tab shells, pickers, fragment start. */
public class ShellsTest extends AppTest {

	/** Signs in on the login screen the given one started for a result, and hands the result back. */
	private static Intent login(Activity from, String phone, String pass) throws Exception {
		// Takes the for-result launch, then removes the same intent from the list of plain starts.
		// Later getNextStartedActivity checks then see only newer launches. The login request code
		// must be 1007.
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(r.intent, shadowOf(from).getNextStartedActivity());
		assertEquals(1007, r.requestCode);
		final Aactivity_Login login = Robolectric.buildActivity(Aactivity_Login.class, r.intent).setup().get();
		// A null phone leaves the login screen with back, without signing in, so the caller sees
		// the cancelled path.
		if (phone == null) {
			login.onBackPressed();
		} else {
			logIn(login, phone, pass);
		}
		shadowOf(from).receiveResult(r.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// Returned so callers can read extras such as index_type from the login intent.
		return r.intent;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String tab(Branero_Main m) {
		// For example "tabItem2/1": the second tab's tag and index type 1.
		return m.getTabHost().getCurrentTabTag() + "/" + SysApplication.getInstance().getIndex_type();
	}

	private static Intent tabIntent(Branero_Main m) {
		// The current tab's content intent, used to build that tab's activity outside the host.
		return shadowOf(shadowOf(m.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}

	/** A finger held on a list row past the long-press time, then lifted. */
	private static void longPress(ListView list, int position) {
		// Idles a second first, so the rows are laid out and getChildAt finds them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // laid out
		// position counts the header row, so no header offset is added; position 1 is the first
		// route.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		// Held for three long-press timeouts, with down time 0 and the UP event at that many
		// milliseconds.
		long held = ViewConfiguration.getLongPressTimeout() * 3;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
		list.dispatchTouchEvent(MotionEvent.obtain(0, held, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void addRoute(String name) throws Exception {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Branero", Context.MODE_PRIVATE);
		// One stop, goods 101, on day 1 in slot 1, posted for whoever is signed in.
		JSONArray detail = new JSONArray().put(new JSONObject().put("goods_id", "101").put("day", "1")
				.put("route_date", "2030-01-01").put("day_time", "1").put("route_order", "0"));
		assertTrue(post("annapi/route/add_route", "username", sp.getString("username", null), "password",
				sp.getString("password", null), "route_name", name, "from_city", "海口", "end_city", "三亚",
				"detail", detail.toString()).getBoolean("success"));
	}

	private static void click(AdapterView<?> list, int pos) {
		// Passes a freshly built row view, with the position also used as the id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** Builds the picker the form started for a result, lets it pick, and hands its answer back. */
	private static <T extends Activity> T pick(Activity form, Class<T> type, int request) {
		IntentForResult r = shadowOf(form).getNextStartedActivityForResult();
		// Also removes the launch from the list of plain starts, as login() does.
		shadowOf(form).getNextStartedActivity();
		assertEquals(type.getName(), r.intent.getComponent().getClassName());
		assertEquals(request, r.requestCode);
		return Robolectric.buildActivity(type, r.intent).setup().get();
	}

	private static void answer(Activity form, Activity picker) {
		// The picker must have finished itself after the pick before its result goes back to the
		// form.
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void city(Activity form, int request, String name) throws Exception {
		Activity_Zhoubian_wanttosee p = pick(form, Activity_Zhoubian_wanttosee.class, request);
		final ListView list = (ListView) p.findViewById(R.id.dingzhi_wantto_listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// Clicks each row whose adapter item equals the name.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(list.getAdapter().getItem(i)))
				click(list, i);
		answer(form, p);
	}

	@Test
	public void braneroMainHoldsTheFourTabsAndChecksForAnUpdate() throws Exception {
		Branero_Main m = Robolectric.buildActivity(Branero_Main.class).setup().get();
		String[] screens = { MainActivity.class.getName(), Activity_Dingzhi.class.getName(),
				Activity_wode_route.class.getName(), Activity_Wode.class.getName() };
		for (int i = 0; i < 4; i++) {
			// openActivityPage lists the tab tags in button order; each spec's content intent must
			// target the matching screen.
			TabHost.TabSpec spec = shadowOf(m.getTabHost()).getSpecByTag(Branero_Main.openActivityPage[i]);
			assertEquals(screens[i], shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals("tabItem1/0", tab(m));
		m.findViewById(R.id.radio_button2).performClick();
		assertEquals("tabItem2/1", tab(m));

		// The host starts an update check, which offers the same 1.1.0 release the settings screen
		// offers.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统发现更新版本:1.1.0", shadowOf(offer).getTitle().toString());
	}

	@Test
	public void braneroMainBackGoesToTheShownMainActivity() throws Exception {
		// MainActivity is built first. Back on Branero_Main must only show the "press again to
		// exit" toast and must not finish it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Branero_Main m = Robolectric.buildActivity(Branero_Main.class).setup().get();
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void braneroMainRouteTabLogsInThenShowsTheRoutes() throws Exception {
		register("13800000021", "阿美", "secret21");
		Branero_Main m = Robolectric.buildActivity(Branero_Main.class).setup().get();
		m.findViewById(R.id.radio_button3).performClick();
		// The route tab opens login with index_type "2"; once signed in, tab 3 shows with index
		// type 2.
		assertEquals("2", login(m, "13800000021", "secret21").getStringExtra("index_type"));
		assertEquals("tabItem3/2", tab(m));
		addRoute("三亚1日游");

		final Activity_wode_route routes = Robolectric.buildActivity(Activity_wode_route.class, tabIntent(m)).setup().get();
		final ListView list = (ListView) routes.findViewById(R.id.wode_route_listview);
		// The unwrapped count of 3 is the one route plus two non-data rows; the route sits at
		// position 1.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("三亚1日游", text(list.getAdapter().getView(1, null, list), R.id.route_list_item_title_tv));
		assertNull(shadowOf(routes).getNextStartedActivity());
	}

	@Test
	public void braneroMainGoesHomeWhenTheLoginIsLeftAndStraightToMeWhenSignedIn() throws Exception {
		Branero_Main m = Robolectric.buildActivity(Branero_Main.class).setup().get();
		m.findViewById(R.id.radio_button2).performClick();
		m.findViewById(R.id.radio_button4).performClick();
		// Leaving the login opened from tab 4 with index_type "3" lands on the first tab with
		// radio_button1 checked, not on tab 2 where the user was.
		assertEquals("3", login(m, null, null).getStringExtra("index_type"));
		assertEquals("tabItem1/0", tab(m));
		assertTrue(((RadioButton) m.findViewById(R.id.radio_button1)).isChecked());

		signIn("13800000022", "secret22");
		// Once signed in, tab 4 opens with no login step.
		m.findViewById(R.id.radio_button4).performClick();
		assertNull(shadowOf(m).getNextStartedActivity());
		assertEquals("tabItem4/3", tab(m));
		Activity_Wode wode = Robolectric.buildActivity(Activity_Wode.class, tabIntent(m)).setup().get();
		// nick0022 is the nickname for 13800000022.
		assertEquals("nick0022", text(wode, R.id.wode_base_name));
		assertNull(shadowOf(wode).getNextStartedActivity());
	}

	@Test
	public void activityGroupSwapsInTheScreenOfEachButton() throws Exception {
		withEmbeddedScreens(() -> {
			Activity_Group g = Robolectric.buildActivity(Activity_Group.class).setup().get();
			ViewGroup content = (ViewGroup) g.findViewById(R.id.group_rl);
			// The group opens on MainActivity; the view last added to group_rl holds its
			// mywebview.
			assertTrue(g.getLocalActivityManager().getCurrentActivity() instanceof MainActivity);
			assertNotNull(content.getChildAt(content.getChildCount() - 1).findViewById(R.id.mywebview));
			int[] buttons = { R.id.radio_button2, R.id.radio_button4, R.id.radio_button1 };
			// Buttons 2, 4 and 1 map to Module2, Module4 and Module1. Module2 and Module4 both
			// show Activity_Dingzhi, and group_rl holds only the decor view of the screen shown.
			String[] ids = { "Module2", "Module4", "Module1" };
			for (int i = 0; i < 3; i++) {
				g.findViewById(buttons[i]).performClick();
				Activity shown = g.getLocalActivityManager().getCurrentActivity();
				assertEquals(ids[i], g.getLocalActivityManager().getCurrentId());
				assertEquals(i < 2 ? Activity_Dingzhi.class : MainActivity.class, shown.getClass());
				assertEquals(1, content.getChildCount());
				assertSame(shown.getWindow().getDecorView(), content.getChildAt(0));
			}
			return null;
		});
	}

	@Test
	public void activityGroupPassesKeysOtherThanBackToTheHostedScreen() throws Exception {
		withEmbeddedScreens(() -> {
			Activity_Group g = Robolectric.buildActivity(Activity_Group.class).setup().get();
			ViewGroup content = (ViewGroup) g.findViewById(R.id.group_rl);
			View hosted = content.getChildAt(content.getChildCount() - 1);
			// Focuses radio_button2 inside the hosted MainActivity. The DPAD_CENTER press and
			// release must click it, switching that screen to its dingzhi tab while the group
			// stays on Module1.
			assertTrue(hosted.findViewById(R.id.radio_button2).requestFocus());
			g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
			g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
			assertEquals(View.VISIBLE, hosted.findViewById(R.id.mainactivity_tab_dingzhi).getVisibility());
			assertEquals("Module1", g.getLocalActivityManager().getCurrentId());
			return null;
		});
	}

	@Test
	public void braneroMainPassesKeysOtherThanBackToItsViews() throws Exception {
		Branero_Main m = Robolectric.buildActivity(Branero_Main.class).setup().get();
		// The same key path on Branero_Main clicks the focused radio button and moves the host to
		// tab 2.
		assertTrue(m.findViewById(R.id.radio_button2).requestFocus());
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals("tabItem2/1", tab(m));
	}

	@Test
	public void dingzhiFormHandsItsPicksToTheItinerary() throws Exception {
		Activity_Dingzhi form = Robolectric.buildActivity(Activity_Dingzhi.class).setup().get();
		// The header text must not use the default typeface.
		assertNotEquals(Typeface.DEFAULT, ((TextView) form.findViewById(R.id.dingzhi_head_tv1)).getTypeface());
		form.findViewById(R.id.dingzhi_location_rl).performClick();
		city(form, Activity_Dingzhi.TYPE_LOCATION, "海口");
		form.findViewById(R.id.dingzhi_wanto_rl).performClick();
		city(form, Activity_Dingzhi.TYPE_WANTTO, "三亚");
		form.findViewById(R.id.dingzhi_days_rl).performClick();
		Activity_Dingzhi_Days days = pick(form, Activity_Dingzhi_Days.class, Activity_Dingzhi.TYPE_DAYS);
		// The days picker receives "2" as its day extra; choosing type1 answers one day, shown as
		// 1天.
		assertEquals("2", days.getIntent().getStringExtra("day"));
		days.findViewById(R.id.dingzhi_days_type1_rg).performClick();
		answer(form, days);
		assertEquals("1天", text(form, R.id.dingzhi_item_days_tv));

		form.findViewById(R.id.dingzhi_go_btn).performClick();
		Intent go = shadowOf(form).getNextStartedActivity();
		assertEquals(Dingzhi_xingcheng.class.getName(), go.getComponent().getClassName());
		// The title is the destination, a slash and the day count: 三亚/1天游.
		assertEquals("海口|三亚|1|三亚/1天游", go.getStringExtra("location") + "|" + go.getStringExtra("wantto") + "|"
				+ go.getStringExtra("day") + "|" + go.getStringExtra("title"));
		// no location is known yet: the plans still come
		final Dingzhi_xingcheng plans = Robolectric.buildActivity(Dingzhi_xingcheng.class, go).setup().get();
		waitFor(() -> plans.adapter.getCount() > 0);
		assertEquals("三亚/1天游", text(plans, R.id.dingzhi_xingcheng_textView1));
	}

	@Test
	public void wodeRouteLogsInListsOpensAndDeletesRoutes() throws Exception {
		register("13800000023", "阿海", "secret23");
		Robolectric.buildActivity(MainActivity.class).setup(); // the app's home, whose context the login gate uses
		ActivityController<Activity_wode_route> c = Robolectric.buildActivity(Activity_wode_route.class).setup();
		Activity_wode_route routes = c.get();
		login(routes, "13800000023", "secret23");
		addRoute("海口1日游");
		// Pausing and resuming after the route is posted makes the screen reload its list.
		c.pause().resume();
		final ListView list = (ListView) routes.findViewById(R.id.wode_route_listview);
		waitFor(() -> list.getAdapter().getCount() == 3);

		list.performItemClick(null, 1, 1);
		Intent look = shadowOf(routes).getNextStartedActivity();
		assertEquals(Route_look_xingcheng.class.getName(), look.getComponent().getClassName());
		// Clicking position 1 must open the viewer with the route_id of the account's one route on
		// the server.
		String id = server.routes("13800000023").get(0).getString("route_id");
		assertEquals(id, look.getStringExtra("route_id"));

		// a long press asks to delete and opens nothing behind the dialog
		longPress(list, 1);
		assertNull(shadowOf(routes).getNextStartedActivity());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the delete must remove the route on the server, show the empty notice and
		// close the dialog.
		d.findViewById(R.id.dialog_bt_qd).performClick();
		final View empty = routes.findViewById(R.id.wode_route_notify);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, server.routes("13800000023").size());
		assertFalse(d.isShowing());
	}

	@Test
	public void wodeLogsInAndShowsTheUserWithLinksToOrdersAndSettings() throws Exception {
		register("13800000024", "阿珍", "secret24");
		ActivityController<Activity_Wode> c = Robolectric.buildActivity(Activity_Wode.class).setup();
		Activity_Wode wode = c.get();
		// The login opened from this screen carries index_type "3"; after pause and resume the
		// nickname shows without another login.
		assertEquals("3", login(wode, "13800000024", "secret24").getStringExtra("index_type"));
		c.pause().resume();
		assertEquals("阿珍", text(wode, R.id.wode_base_name));
		assertNull(shadowOf(wode).getNextStartedActivity());
		wode.findViewById(R.id.wode_dingdan_rl).performClick();
		assertNotNull(next(wode, Activity_wode_order.class));
		wode.findViewById(R.id.wode_queding).performClick();
		assertNotNull(next(wode, Activity_Setting.class));
	}

	@Test
	public void subjectPickerAnswersSubjectAndIndex() {
		Activity_Dingzhi_Subject p = Robolectric.buildActivity(Activity_Dingzhi_Subject.class).setup().get();
		GridView grid = (GridView) p.findViewById(R.id.dingzhi_subject_grid);
		// The grid has 31 subjects. The answered index is two more than the grid position:
		// clicking position 12 answers "14".
		assertEquals(31, grid.getAdapter().getCount());
		click(grid, 12);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		Intent r = shadowOf(p).getResultIntent();
		assertEquals("潜水|14", r.getStringExtra("subject") + "|" + r.getStringExtra("index"));

		p = Robolectric.buildActivity(Activity_Dingzhi_Subject.class).setup().get();
		// imageView1 closes the picker with RESULT_CANCELED and no subject.
		p.findViewById(R.id.dingzhi_subject_imageView1).performClick();
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
	}

	@Test
	public void wanttoOrTeamPickerAnswersByItsType() {
		// Type "1" lists 5 destinations, and row 1 answers 三亚 under "wantto". Type "2" lists
		// travellers, and row 5 answers 亲子 with type "1".
		Activity_Dingzhi_WanttoOrTeam p = Robolectric.buildActivity(Activity_Dingzhi_WanttoOrTeam.class,
				new Intent().putExtra("type", "1")).setup().get();
		ListView list = (ListView) p.findViewById(R.id.dingzhi_wantto_listview);
		assertEquals("请选择目的地", text(p, R.id.dingzhi_wantto_textView1));
		assertEquals(5, list.getAdapter().getCount());
		click(list, 1);
		assertEquals("三亚", shadowOf(p).getResultIntent().getStringExtra("wantto"));

		p = Robolectric.buildActivity(Activity_Dingzhi_WanttoOrTeam.class, new Intent().putExtra("type", "2")).setup().get();
		list = (ListView) p.findViewById(R.id.dingzhi_wantto_listview);
		assertEquals("请选择出行人员", text(p, R.id.dingzhi_wantto_textView1));
		click(list, 5);
		Intent r = shadowOf(p).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertEquals("亲子|1", r.getStringExtra("person") + "|" + r.getStringExtra("type"));
	}

	@Test
	public void zuzhiShowsItsPage() {
		Activity_Zuzhi z = Robolectric.buildActivity(Activity_Zuzhi.class).setup().get();
		// The title is the first child of the first child of the activity's root layout.
		ViewGroup root = (ViewGroup) ((ViewGroup) z.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("组织活动", ((TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void mainFragmentActivityShowsTheStartGuide() {
		MainFragmentActivity a = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// The start fragment sits in main_manager_framelayout with a three-page pager. Its button
		// swaps in the main fragment, removes the start fragment and starts no activity.
		Fragment start = a.getSupportFragmentManager().findFragmentByTag(MainFragmentActivity.START_FRAGMENT);
		assertTrue(start instanceof StartFragment);
		assertSame(start.getView().getParent(), a.findViewById(R.id.main_manager_framelayout));
		assertEquals(3, ((ViewPager) a.findViewById(R.id.start_viewpager)).getAdapter().getCount());
		a.findViewById(R.id.start_button).performClick();
		idle();
		assertTrue(a.getSupportFragmentManager().findFragmentByTag(MainFragmentActivity.MAIN_FRAGMENT) instanceof MainFragment);
		assertNull(a.getSupportFragmentManager().findFragmentByTag(MainFragmentActivity.START_FRAGMENT));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void leavingTheStartGuideBeforeTheNoNetworkPopupShowsNoPopup() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the start guide would want to show its no-network popup.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<MainFragmentActivity> a = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		a.get().onBackPressed();
		// The activity is left and destroyed first. Then the test waits two seconds of real time
		// and drains the main looper, so any delayed popup has had its chance to run.
		a.pause().stop().destroy();
		Thread.sleep(2000);
		idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	/** Runs the body with the sandbox-context flag off, as the ActivityGroup's embedded screens need under Robolectric. */
	private static void withEmbeddedScreens(Callable<Void> body) throws Exception {
		// Saves the static FEATURE_FLAGS and installs a copy with the sandbox-context flag off.
		// The finally block puts the saved instance back, so later tests see the original flags
		// even if the body throws.
		FeatureFlags saved = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		FakeFeatureFlagsImpl fake = new FakeFeatureFlagsImpl(saved);
		fake.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", fake);
		try {
			body.call();
		} finally {
			ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", saved);
		}
	}
}
