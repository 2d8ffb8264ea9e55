/*
 * Drives the 行程 tab against the test server. addRoute posts routes straight to the add_route
 * endpoint. Then MainActivity's route tab and the viewer, calendar, editor, map and order screens
 * are run one after another: each is built from the intent the previous screen started, and
 * results go back through receiveResult. The host field keeps the controller from openTab, so a
 * test can stop the tab and restart it around a child screen. screen() flattens the viewer's rows
 * into one label string, so most checks compare a single line. rows() unwraps the header adapter,
 * so its indexes are data positions, while item clicks pass positions shifted by the one header
 * row.
 */
package com.branero.ainanaclient2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.branero.ainanaclient2.adapter.Wode_route_Adapter;
import com.branero.ainanaclient2.model.Route;
import com.branero.ainanaclient2.model.Route_List;
import com.branero.ainanaclient2.ui.Aactivity_Login;
import com.branero.ainanaclient2.ui.Activity_Setting;
import com.branero.ainanaclient2.ui.Activity_wode_route;
import com.branero.ainanaclient2.ui.Calendar_Activity;
import com.branero.ainanaclient2.ui.Dingzhi_edit_xingcheng;
import com.branero.ainanaclient2.ui.Dingzhi_order_xingcheng;
import com.branero.ainanaclient2.ui.Dingzhi_xc_Map;
import com.branero.ainanaclient2.ui.Route_look_xingcheng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;

/** The 行程 tab: the user's saved routes, listed, opened and saved, bought and deleted. */
public class RoutesTest extends AppTest {
	/**
	 * Two accounts keyed by phone number; routes posted under one must not show up while the other
	 * is signed in.
	 */
	private static final String A = "13800000001", B = "13800000002";
	/**
	 * The text the viewer shows between the DAY1 header and the first slot. Its leading and
	 * trailing spaces are the separators screen() appends, so it is spliced in between labels with
	 * no extra spaces.
	 */
	private static final String DRIVE = " 自驾 自驾  海口 至  三亚 ";
	/**
	 * The MainActivity controller from the latest openTab(); it is null until openTab() runs and
	 * is replaced on each call.
	 */
	private ActivityController<MainActivity> host;

	@Test
	public void tabListsTheUsersRoutesOnly() throws Exception {
		// B's route is posted first, so A's listing proves that routes of other accounts are
		// filtered out, not merely absent.
		signIn(B, "secretB");
		addRoute("万宁1日游", "131,1,1");
		signIn(A, "secretA");
		addRoute("三亚2日游", "101,1,1", "107,1,2", "102,2,1");
		addRoute("海口1日游", "121,1,1", "125,1,2");
		MainActivity main = openTab();
		ListView list = (ListView) main.findViewById(R.id.wode_route_listview);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainactivity_tab_route).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.wode_route_notify).getVisibility());
		assertEquals(2, rows(list).getCount());
		// Row 0 is 海口1日游, the route added last, so the tab lists the newest route first.
		View row = row(list, 0);
		assertEquals("海口1日游 ￥153", text(row, R.id.route_list_item_title_tv) + " " + text(row, R.id.route_list_item_money_tv));
		final ImageView img = (ImageView) row.findViewById(R.id.route_list_item_imgView);
		// Waits for the image to load asynchronously, then requires its top-left pixel to be the
		// opaque colour built from the low 24 bits of the g121 path's hashCode. That ties the
		// image shown to goods 121's own picture, not to any image.
		waitFor(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(0, 0) == (0xff000000 | ("uploads/goods/g121.jpg".hashCode() & 0xffffff)));
		row = row(list, 1);
		assertEquals("三亚2日游 ￥338", text(row, R.id.route_list_item_title_tv) + " " + text(row, R.id.route_list_item_money_tv));
		// a route whose image is a bare file name
		Route_List bare = new Route_List();
		bare.setRoute_name("白沙1日游");
		bare.setRoute_money("60");
		bare.setRoute_img("r1.jpg");
		ArrayList<Route_List> more = new ArrayList<Route_List>();
		more.add(bare);
		((Wode_route_Adapter) rows(list)).appendList(more);
		row = row(list, 2);
		assertEquals("白沙1日游 ￥60", text(row, R.id.route_list_item_title_tv) + " " + text(row, R.id.route_list_item_money_tv));
	}

	@Test
	public void signedOutTheTabLogsInAndComesBackToTheEmptyNotice() throws Exception {
		// Nobody is signed in, so tapping the tab starts the login screen instead of listing
		// routes.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		logInFromTab(main, A, "secretA");
		final View notify = main.findViewById(R.id.wode_route_notify);
		// The fresh account has no routes, so after login the tab must end on the empty notice
		// with zero rows.
		waitFor(() -> notify.getVisibility() == View.VISIBLE);
		assertEquals("还没有行程", text(main, R.id.wode_route_notify));
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainactivity_tab_route).getVisibility());
		assertEquals(0, rows((ListView) main.findViewById(R.id.wode_route_listview)).getCount());
	}

	@Test
	public void afterALogoutTheTabListsTheNextAccountsRoutes() throws Exception {
		signIn(A, "secretA");
		addRoute("三亚2日游", "101,1,1");
		MainActivity main = openTab();
		// wode_queding opens settings, btn_login_go asks to log out, and the dialog's positive
		// button confirms it.
		main.findViewById(R.id.wode_queding).performClick();
		next(main, Activity_Setting.class).findViewById(R.id.btn_login_go).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Signing in as B from the same tab must reload the list, not keep A's route.
		logInFromTab(main, B, "secretB");
		final View notify = main.findViewById(R.id.wode_route_notify);
		waitFor(() -> notify.getVisibility() == View.VISIBLE);
		assertEquals(0, rows((ListView) main.findViewById(R.id.wode_route_listview)).getCount());
	}

	@Test
	public void aRouteOpensByDaysAndSavesItsChangedDatesAndItems() throws Exception {
		signIn(A, "secretA");
		addRoute("海口1日游", "121,1,1");
		addRoute("三亚2日游", "101,1,1", "107,1,2", "102,2,1");
		MainActivity main = openTab();
		// Position 1 is the first data row behind the header: the Sanya route, since the list
		// shows the newest first.
		Route_look_xingcheng look = open(main, 1);
		// Stops the tab as if it sat behind the viewer, so the later restart().resume() brings it
		// back to the front.
		host.pause().stop();
		// A fresh viewer dates DAY1 tomorrow and DAY2 the day after, not the 2030 dates addRoute
		// stored.
		LocalDate day1 = LocalDate.now().plusDays(1);
		assertEquals("DAY1 " + day1 + DRIVE + "上午 蜈支洲岛 午餐 第一市场海鲜加工 DAY2 " + day1.plusDays(1)
				+ " 上午 南山文化旅游区 ", screen(look, true));
		assertEquals("三亚2日游 ￥338", text(look, R.id.route_look_xc_title_tv) + " " + text(look, R.id.route_look_xc_sell_tv));

		// The DAY1 header is adapter position 0 and carries the date edit button.
		View edit = look.adapter.getView(0, null, look.listView).findViewById(R.id.look_item_date_edit_btn);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		// The calendar is built from the viewer's own intent and set ten days ahead; DatePicker
		// months count from 0, hence the -1. Its result code and intent are then fed back to the
		// viewer.
		Intent calIntent = shadowOf(look).getNextStartedActivity();
		Calendar_Activity cal = Robolectric.buildActivity(Calendar_Activity.class, calIntent).setup().get();
		LocalDate start = LocalDate.now().plusDays(10);
		((DatePicker) cal.findViewById(R.id.calendar_picker)).updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
		cal.findViewById(R.id.calendar_ok).performClick();
		shadowOf(look).receiveResult(calIntent, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());

		look.findViewById(R.id.route_look_edit_bt).performClick();
		Intent editIntent = shadowOf(look).getNextStartedActivity();
		Dingzhi_edit_xingcheng ed = Robolectric.buildActivity(Dingzhi_edit_xingcheng.class, editIntent).setup().get();
		// Deletes each item row (title rows skipped) for goods 101, DAY1's morning stop.
		// Afterwards the 上午 slot title of DAY1 no longer shows, because that slot has no items
		// left.
		for (int i = 0; i < ed.data.size(); i++)
			if ("101".equals(ed.data.get(i).getGoodsid()) && !ed.data.get(i).isIstitle())
				ed.adapter.getView(i, null, ed.listView).findViewById(R.id.edit_item_conten_delete_img).performClick();
		ed.findViewById(R.id.dingzhi_edit_xc_queding).performClick();
		shadowOf(look).receiveResult(editIntent, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
		assertEquals("DAY1 " + start + DRIVE + "午餐 第一市场海鲜加工 DAY2 " + start.plusDays(1) + " 上午 南山文化旅游区 ", screen(look, true));
		// Dropping goods 101 takes the price from 338 to 210, so 101 costs 128. In the viewer's
		// label a space follows the ￥ here, but not in the list or after reopening.
		assertEquals("￥ 210", text(look, R.id.route_look_xc_sell_tv));
		look.findViewById(R.id.route_look_map_bt).performClick();
		next(look, Dingzhi_xc_Map.class);

		// Saves the edited route; the success toast marks the end of the save request.
		look.findViewById(R.id.route_look_xc_queding).performClick();
		waitFor(() -> "已保存成功，可以到【行程】中查看!".equals(toast()));
		host.restart().resume(); // back to the tab, which shows the saved route
		final ListView list = (ListView) main.findViewById(R.id.wode_route_listview);
		// The tab must show the new price on row 0 after it resumes, so it refetches instead of
		// keeping its old rows.
		waitFor(() -> "￥210".equals(text(row(list, 0), R.id.route_list_item_money_tv)));
		// Index 1 on the server is the Sanya route, the second one added: the server returns
		// routes in insertion order while the tab shows newest first.
		JSONArray items = server.routes(A).get(1).getJSONArray("items");
		assertEquals(2, items.length());
		// After the delete two items remain; the second is goods 102 on day 2, dated the picked
		// start plus one day.
		assertEquals("102 2 " + start.plusDays(1), items.getJSONObject(1).getString("goods_id") + " "
				+ items.getJSONObject(1).getString("day") + " " + items.getJSONObject(1).getString("route_date"));
		look = open(main, 1);
		// With dates=false the header dates are cut off, so only the DAY labels, slots and items
		// are compared after reopening.
		assertEquals("DAY1" + DRIVE + "午餐 第一市场海鲜加工 DAY2 上午 南山文化旅游区 ", screen(look, false));
		assertEquals("￥210", text(look, R.id.route_look_xc_sell_tv));
	}

	@Test
	public void anUnchangedEditKeepsTheLastDaysHeaderAndSlot() throws Exception {
		signIn(A, "secretA");
		// Goods 101 sits in DAY1 slot 1 and goods 110 in DAY2 slot 6, so the last day's header and
		// a late slot title both appear. Confirming the editor with no changes must redraw exactly
		// the same labels.
		addRoute("三亚2日游", "101,1,1", "110,2,6");
		Route_look_xingcheng look = open(openTab(), 1);
		String shown = screen(look, true);
		look.findViewById(R.id.route_look_edit_bt).performClick();
		Intent editIntent = shadowOf(look).getNextStartedActivity();
		Dingzhi_edit_xingcheng ed = Robolectric.buildActivity(Dingzhi_edit_xingcheng.class, editIntent).setup().get();
		ed.findViewById(R.id.dingzhi_edit_xc_queding).performClick();
		shadowOf(look).receiveResult(editIntent, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
		assertEquals(shown, screen(look, true));
	}

	@Test
	public void theMapMarksEveryStopOfALongRoute() throws Exception {
		signIn(A, "secretA");
		String[] goods = "101 102 103 104 105 106 107 108 109 110 111 112 113 121 122 123 124 125 126 127 131".split(" ");
		String[] items = new String[goods.length];
		for (int i = 0; i < goods.length; i++)
			items[i] = goods[i] + ",1," + (i / 4 + 1);
		addRoute("环岛21站", items);
		Route_look_xingcheng look = open(openTab(), 1);
		look.findViewById(R.id.route_look_map_bt).performClick();
		Dingzhi_xc_Map map = next(look, Dingzhi_xc_Map.class);
		ItemizedOverlay<?> overlay = (ItemizedOverlay<?>) ((MapView) map.findViewById(R.id.show_dingzhi_map)).getOverlays().get(0);
		// One overlay item per stop. Index 19, the 20th stop, must use the drawable named map20,
		// so markers follow stop order.
		assertEquals(21, overlay.size());
		assertEquals(map.getResources().getIdentifier("map20", "drawable", map.getPackageName()),
				shadowOf(overlay.getItem(19).getMarker()).getCreatedFromResId());
	}

	@Test
	public void buyingASavedRouteOrdersItsGoodsByDay() throws Exception {
		signIn(A, "secretA");
		addRoute("海口1日游", "121,1,1");
		// Goods 101, 107 and 110 are on day 1 and goods 102 on day 2; the order lists each day's
		// header, its goods and a subtotal row.
		addRoute("三亚2日游", "101,1,1", "107,1,2", "110,1,6", "102,2,1");
		Route_look_xingcheng look = open(openTab(), 1);
		look.findViewById(R.id.route_look_buy_bt).performClick();
		Dingzhi_order_xingcheng order = next(look, Dingzhi_order_xingcheng.class);
		StringBuilder rows = new StringBuilder();
		for (Route r : order.data)
			rows.append(r.isDaterl() ? "DAY" + r.getDay() : r.isTotal() ? "小计" : r.getGoodsid()).append(' ');
		assertEquals("DAY1 101 107 110 小计 DAY2 102 小计 ", rows.toString());
		assertEquals("共 4 个商品", text(order, R.id.dingzhi_order_xc_num_tv));
		// From the other tests, 101+107 comes to 216 and 101+107+102 to 338, so goods 110 accounts
		// for 1036-338=698 of this total.
		assertEquals("合计: ￥ 1036", text(order, R.id.dingzhi_order_xc_sell_tv));
	}

	@Test
	public void longPressDeletesARouteOnlyWhenConfirmed() throws Exception {
		signIn(A, "secretA");
		addRoute("三亚2日游", "101,1,1");
		addRoute("海口1日游", "121,1,1");
		// Clearing the in-memory credentials leaves only the stored preferences, so the tab must
		// sign in from those.
		SysApplication.getInstance().setUsername(null); // as after a restart: the sign-in is kept in the preferences
		SysApplication.getInstance().setPassword(null);
		MainActivity main = openTab();
		final ListView list = (ListView) main.findViewById(R.id.wode_route_listview);
		// A real touch held past the long-press time must show the delete dialog and start no
		// activity, so the long press does not also count as a click.
		AlertDialog dialog = holdDown(list, 0); // the user's long press asks to delete and opens no route
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		// The cancel button closes the dialog without deleting anything; the confirmed delete
		// follows through the listener.
		dialog.findViewById(R.id.dialog_bt_qx).performClick();
		assertFalse(dialog.isShowing());
		longPress(list, 0).findViewById(R.id.dialog_bt_qd).performClick();
		// Row 0 was 海口1日游, the newest route, so after deleting it the Sanya route is the only row
		// left, both on screen and on the server.
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("三亚2日游", text(row(list, 0), R.id.route_list_item_title_tv));
		assertEquals(1, server.routes(A).size());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aNicknameWithAmpersandAndPlusListsAndOpensItsRoutes() throws Exception {
		// The nickname holds & and +, characters that have meaning in URL-encoded parameters;
		// signing in by it must still list and open the account's routes.
		register(A, "Tom&Jerry+1", "secretA");
		logIn("Tom&Jerry+1", "secretA");
		addRoute("三亚2日游", "101,1,1", "107,1,2");
		Route_look_xingcheng look = open(openTab(), 1);
		// 216 is the price of goods 101 and 107 together.
		assertEquals("三亚2日游 ￥216", text(look, R.id.route_look_xc_title_tv) + " " + text(look, R.id.route_look_xc_sell_tv));
		// A standalone Activity_wode_route, outside MainActivity, must list the same one route.
		final ListView tab = (ListView) Robolectric.buildActivity(Activity_wode_route.class).setup().get()
				.findViewById(R.id.wode_route_listview);
		waitFor(() -> rows(tab).getCount() == 1);
	}

	/** Saves a route as the customise screen does; items are "goods,day,slot". */
	static void addRoute(String name, String... items) throws Exception {
		// Uses the credentials the app keeps in the "Branero" preferences, so the route is posted
		// for whoever is signed in at the time.
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Branero", Context.MODE_PRIVATE);
		JSONArray detail = new JSONArray();
		for (int i = 0; i < items.length; i++) {
			// Each item is split on commas. The day is also appended to "2030-01-0" to form
			// route_date, so only single-digit days give a valid date. route_order is the item's
			// index.
			String[] f = items[i].split(",");
			detail.put(new JSONObject().put("goods_id", f[0]).put("day", f[1]).put("route_date", "2030-01-0" + f[1])
					.put("day_time", f[2]).put("route_order", "" + i));
		}
		assertTrue(post("annapi/route/add_route", "username", sp.getString("username", null), "password", sp.getString("password", null),
				"route_name", name, "from_city", "海口", "end_city", "三亚", "detail", detail.toString()).getBoolean("success"));
	}

	private MainActivity openTab() throws Exception {
		// The controller is kept in host so tests can pause and restart the tab later.
		host = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = host.get();
		// radio_button3 opens the route tab. The wait needs at least one row, so callers must add
		// a route first.
		main.findViewById(R.id.radio_button3).performClick();
		final ListView list = (ListView) main.findViewById(R.id.wode_route_listview);
		waitFor(() -> rows(list).getCount() > 0);
		return main;
	}

	/** 行程 while signed out: signs in on the login screen it opens and hands the result back. */
	private static void logInFromTab(MainActivity main, String phone, String pass) throws Exception {
		main.findViewById(R.id.radio_button3).performClick();
		// The tab click while signed out must start Aactivity_Login; that same intent later builds
		// the login screen and carries its result back.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Aactivity_Login.class.getName(), intent.getComponent().getClassName());
		// The nickname is "nick" plus the phone's last four digits: 13800000001 gives nick0001.
		register(phone, "nick" + phone.substring(7), pass);
		final Aactivity_Login login = Robolectric.buildActivity(Aactivity_Login.class, intent).setup().get();
		logIn(login, phone, pass);
		shadowOf(main).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	private static Route_look_xingcheng open(MainActivity main, int position) throws Exception {
		((ListView) main.findViewById(R.id.wode_route_listview)).performItemClick(null, position, position);
		final Route_look_xingcheng look = next(main, Route_look_xingcheng.class);
		// The viewer loads its rows asynchronously, so callers get it only once data is non-empty.
		waitFor(() -> !look.data.isEmpty());
		return look;
	}

	/** The labels the route screen shows: day headers (with their dates), slot titles and items. */
	private static String screen(Route_look_xingcheng look, boolean dates) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < look.data.size(); i++) {
			View v = look.adapter.getView(i, null, look.listView);
			Route r = look.data.get(i);
			String t = text(v, r.isDaterl() ? R.id.look_item_date_item_tv : r.isIstitle() ? R.id.look_item_detial_bt1_title_tv
					: R.id.look_item_conten_title_tv);
			// With dates off, a header like "DAY2 2030-01-02" is cut at the first space to "DAY2".
			s.append(r.isDaterl() && !dates ? t.split(" ")[0] : t).append(' ');
		}
		return s.toString();
	}

	private static String text(Activity a, int id) {
		// Looks the id up from the window's decor view, which is how the shared text helper is
		// called here.
		return text(a.getWindow().getDecorView(), id);
	}

	static ListAdapter rows(ListView list) {
		// A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter.
		// Unwrapping it gives the route data, indexed from 0; the cast fails if the list has no
		// wrapper.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static View row(ListView list, int i) {
		// Builds a new row view from the adapter instead of reading an on-screen child, so rows
		// that are off screen or not yet laid out still work.
		return rows(list).getView(i, null, list);
	}

	/** A finger held on row i past the long-press time, then lifted. */
	private static AlertDialog holdDown(ListView list, int i) {
		// Data row i is child header-count plus i, shifted back by the first visible position.
		View v = list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idles through the tap timeout, the long-press timeout and 100 ms more, so the long-press
		// callback has run before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		// The UP event keeps the same down time t, so it ends the same gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static AlertDialog longPress(ListView list, int i) {
		// Calls the listener directly with i+1 as position and id, counting one header row,
		// instead of simulating a touch.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i + 1, i + 1);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
