/*
 * Drives the customise flow through Robolectric activities against the stub server that AppTest
 * starts: the form on MainActivity, the plans list, one plan's view, its start date, slot and
 * goods editing, the map, saving and buying. Screens launched for a result are started by pick(),
 * which stores their request code in requests, and answer() later hands the finished screen's
 * result back to its launcher, so each pick needs a matching answer once the picked screen
 * finishes. Goods rows are Route rows that are not date, title or total rows and whose type is not
 * "0"; sums and counts over them are compared with the totals on screen. Server answers arrive on
 * other threads, so checks that depend on them go through waitFor or awaitStart.
 */
package com.branero.ainanaclient2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.branero.ainanaclient2.model.Route;
import com.branero.ainanaclient2.model.Xingcheng;
import com.branero.ainanaclient2.ui.Aactivity_Login;
import com.branero.ainanaclient2.ui.Activity_Dingzhi_Days;
import com.branero.ainanaclient2.ui.Activity_Zhoubian_wanttosee;
import com.branero.ainanaclient2.ui.Calendar_Activity;
import com.branero.ainanaclient2.ui.Dingzhi_Add_xingcheng;
import com.branero.ainanaclient2.ui.Dingzhi_edit_xingcheng;
import com.branero.ainanaclient2.ui.Dingzhi_look_xingcheng;
import com.branero.ainanaclient2.ui.Dingzhi_order_xingcheng;
import com.branero.ainanaclient2.ui.Dingzhi_xc_Map;
import com.branero.ainanaclient2.ui.Dingzhi_xingcheng;
import com.branero.ainanaclient2.ui.Goods_detail_WebActivity;
import com.branero.ainanaclient2.ui.Goods_topay_Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The 定制 tab and the itinerary screens behind it: plans, view, date, edit, map, save, buy. */
public class CustomiseTest extends AppTest {
	/**
	 * Request code per picked screen, keyed by the screen object itself; JUnit builds a new test
	 * instance for each test, so the map starts empty every time.
	 */
	private final Map<Activity, Integer> requests = new HashMap<Activity, Integer>();

	/** Starts the screen that from launched for a result, keeping its request code for answer(). */
	private <T extends Activity> T pick(Activity from, Class<T> type) {
		// The latest start-for-result must target the expected screen, or the test fails here.
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), r.intent.getComponent().getClassName());
		// Also consumes the same launch from the plain started-activity queue, so later next() or
		// awaitStart() calls on from only see launches made after this one.
		shadowOf(from).getNextStartedActivity();
		// Built from the launch intent so the screen gets the extras its launcher set; setup()
		// runs it through to resumed.
		T picked = Robolectric.buildActivity(type, r.intent).setup().get();
		requests.put(picked, r.requestCode);
		return picked;
	}

	/** Waits until a screen of the given type was started (after a server answer). */
	private static void awaitStart(final Activity from, final Class<?> type) throws Exception {
		// Peeks without consuming, so next() can still take the same intent once the wait ends;
		// the ten-second limit comes from waitFor.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
				&& type.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
	}

	private void answer(Activity from, Activity picked) {
		// The picked screen must have finished, otherwise it has no result to deliver yet.
		assertTrue(picked.isFinishing());
		// Replays the picked screen's result code and data into from's onActivityResult; a screen
		// not started through pick has no stored code, so unboxing the null fails.
		shadowOf(from).callOnActivityResult(requests.get(picked), shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
	}

	private static String show(ListView list, int pos, int id) {
		// Renders the row anew with no recycled view, so the text comes from the adapter's current
		// data rather than from laid-out children.
		return text(list.getAdapter().getView(pos, null, list), id);
	}

	private static void clickRow(ListView list, int pos) {
		// Passes a fresh row view and uses the position as the item id too.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	private static void clickIn(ListView list, int pos, int id) {
		// Clicks a child inside the row, so the listener that the adapter set on that child fires,
		// not the list's item click.
		list.getAdapter().getView(pos, null, list).findViewById(id).performClick();
	}

	private static boolean isGoods(Route r) {
		// Example: a date row, a slot title, a subtotal row or a type "0" row are all left out.
		return !r.isDaterl() && !r.isIstitle() && !r.isTotal() && !"0".equals(r.getType());
	}

	private static int goodsIndex(List<Route> rows, int n) {
		// Zero-based: n counts down only on goods rows, so with goods at 3, 5 and 8 and n = 1, row
		// 3 takes n to 0 and row 5 is returned.
		for (int i = 0; i < rows.size(); i++)
			if (isGoods(rows.get(i)) && n-- == 0)
				return i;
		throw new AssertionError("no goods row");
	}

	private static int total(List<Route> rows) {
		int sum = 0;
		for (Route r : rows)
			sum += isGoods(r) ? Integer.parseInt(r.getMoney()) : 0;
		return sum;
	}

	private static Route firstOfDay(List<Route> rows, String day) {
		for (Route r : rows)
			if (r.isDaterl() && day.equals(r.getDay()))
				return r;
		throw new AssertionError("no day " + day);
	}

	private static String day(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, n);
		// "%tF" gives the ISO date, year-month-day, of today plus n in the default time zone.
		return String.format("%tF", c);
	}

	private static Route firstTotal(List<Route> rows) {
		for (Route r : rows)
			if (r.isTotal())
				return r;
		throw new AssertionError("no total");
	}

	private static int goodsCount(List<Route> rows) {
		int n = 0;
		for (Route r : rows)
			n += isGoods(r) ? 1 : 0;
		return n;
	}

	private void chooseCity(Activity from, int rowId, String name) throws Exception {
		// Opens the city picker from the given row of the form.
		from.findViewById(rowId).performClick();
		Activity_Zhoubian_wanttosee picker = pick(from, Activity_Zhoubian_wanttosee.class);
		final ListView list = (ListView) picker.findViewById(R.id.dingzhi_wantto_listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// Clicks every row whose text equals the name, not only the first.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(show(list, i, R.id.dingzhi_item_tv)))
				clickRow(list, i);
		answer(from, picker);
	}

	/** The 定制 form filled as a user would, then 开始定制: the plans screen once its list arrived. */
	private Dingzhi_xingcheng plans(String from, String to, int days) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs work already posted to the main looper before the tab is switched.
		idle();
		// Switches to the tab that holds the customise form.
		main.findViewById(R.id.radio_button2).performClick();
		chooseCity(main, R.id.dingzhi_location_rl, from);
		chooseCity(main, R.id.dingzhi_wanto_rl, to);
		main.findViewById(R.id.dingzhi_days_rl).performClick();
		Activity_Dingzhi_Days d = pick(main, Activity_Dingzhi_Days.class);
		// Any value other than 1 selects the second day option; the tests here pass 1 or 2.
		d.findViewById(days == 1 ? R.id.dingzhi_days_type1_rg : R.id.dingzhi_days_type2_rg).performClick();
		answer(main, d);
		View tab = main.findViewById(R.id.mainactivity_tab_dingzhi);
		// Example: "海口", "三亚" and 1 must show as "海口 三亚 1天" across the three form fields.
		assertEquals(from + " " + to + " " + days + "天", text(tab, R.id.dingzhi_item_location_tv) + " "
				+ text(tab, R.id.dingzhi_item_wanto_tv) + " " + text(tab, R.id.dingzhi_item_days_tv));
		main.findViewById(R.id.dingzhi_go_btn).performClick();
		final Dingzhi_xingcheng plans = next(main, Dingzhi_xingcheng.class);
		// The plans arrive from the server, so the test waits until the adapter holds at least
		// one.
		waitFor(() -> plans.adapter.getCount() > 0);
		return plans;
	}

	private Dingzhi_look_xingcheng look(String from, String to, int days) throws Exception {
		Dingzhi_xingcheng plans = plans(from, to, days);
		// Position 1 is the first plan, because the list's adapter has one row ahead of the plans.
		clickRow(plans.listView, 1);
		return next(plans, Dingzhi_look_xingcheng.class);
	}

	/** DAY1's 修改日期: the calendar set to today plus the given days. */
	private void changeStart(Dingzhi_look_xingcheng look, int days) {
		// Row 0 is the DAY1 date row, which holds the date edit button.
		clickIn(list(look, R.id.dingzhi_look_listview), 0, R.id.look_item_date_edit_btn);
		Calendar_Activity cal = pick(look, Calendar_Activity.class);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) cal.findViewById(R.id.calendar_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		cal.findViewById(R.id.calendar_ok).performClick();
		answer(look, cal);
	}

	private Dingzhi_edit_xingcheng edit(Dingzhi_look_xingcheng look) {
		look.findViewById(R.id.dingzhi_look_edit_bt).performClick();
		return pick(look, Dingzhi_edit_xingcheng.class);
	}

	/** The slot's "+": ticks the first n goods not yet in the plan and confirms; their ids. */
	private List<String> addGoods(Dingzhi_edit_xingcheng edit, int slot, int n) throws Exception {
		// slot is the adapter position of a slot title row whose add button opens the goods
		// picker.
		clickIn(list(edit, R.id.dingzhi_edit_listview), slot, R.id.edit_item_detial_bt1_add_img);
		final Dingzhi_Add_xingcheng add = pick(edit, Dingzhi_Add_xingcheng.class);
		waitFor(() -> add.adapter.getCount() > 0);
		ListView goods = list(add, R.id.dingzhi_add_listview);
		List<String> ids = new ArrayList<String>();
		// Walks the goods from the top and ticks only rows still offering to be added, until n are
		// ticked.
		for (int i = 0; ids.size() < n; i++)
			if ("添加到行程".equals(show(goods, i, R.id.add_item_btn_tv))) {
				clickIn(goods, i, R.id.add_item_detial_btn_rl);
				// Lets the adapter's update after the tick run before the next row is read.
				idle();
				// Reads the id at the same index, since this list's positions match its data
				// indexes.
				ids.add(add.data.get(i).getGoodsid());
			}
		add.findViewById(R.id.dingzhi_add_xc_queding).performClick();
		answer(edit, add);
		return ids;
	}

	/** 确定 on the edit screen, then 保存: the given goods are saved with that day and date. */
	private void assertSaved(Dingzhi_look_xingcheng look, Dingzhi_edit_xingcheng edit, String phone, List<String> ids, String day, String date)
			throws Exception {
		edit.findViewById(R.id.dingzhi_edit_xc_queding).performClick();
		answer(look, edit);
		look.findViewById(R.id.dingzhi_look_xc_queding).performClick();
		// Saving is confirmed only by the toast, which appears after the server answers.
		waitFor(() -> "已保存成功，可以到【行程】中查看!".equals(toast()));
		// The first stored route of this phone is the one the test just saved.
		JSONArray items = server.routes(phone).get(0).getJSONArray("items");
		int found = 0;
		for (int i = 0; i < items.length(); i++)
			if (ids.contains(items.getJSONObject(i).getString("goods_id"))) {
				// Each saved item whose goods id was picked must carry the expected day number and
				// date together.
				assertEquals(day + " " + date, items.getJSONObject(i).getString("day") + " " + items.getJSONObject(i).getString("route_date"));
				found++;
			}
		// As many matching items as picked ids, so a picked goods missing from the save fails
		// here.
		assertEquals(ids.size(), found);
	}

	private static View root(Activity a) {
		// The decor view lets text() find ids anywhere in the window, not only inside one list
		// row.
		return a.getWindow().getDecorView();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The server's own A→B answer for the current point and the first stop after the drive row. */
	private static JSONObject abRoute(double lat, double lng, Route to) throws Exception {
		// Asks the stub server directly for the same distance the app should show, with longitude
		// before latitude for both points.
		return post("Customized/get_ab_route", "lng1", "" + lng, "lat1", "" + lat, "lng2", to.getLng(), "lat2", to.getLat());
	}

	private static String km(String metres) {
		// Truncates metres to tenths of a kilometre: "12345" becomes 12345 / 100 = 123, then 12.3,
		// so "距离:12.3Km".
		return "距离:" + Integer.parseInt(metres) / 100 / 10.0 + "Km";
	}

	@Test
	public void customiseListsThePlansTheServerBuiltForTheForm() throws Exception {
		Dingzhi_xingcheng plans = plans("海口", "三亚", 1);
		assertEquals("三亚/1天游", text(root(plans), R.id.dingzhi_xingcheng_textView1));
		// Three plans for this form, each checked below against its own routes.
		assertEquals(3, plans.adapter.getCount());
		for (int i = 0; i < 3; i++) {
			Xingcheng x = plans.data.get(i);
			assertTrue(show(plans.listView, i + 1, R.id.route_list_item_title_tv).startsWith("三亚1日游·"));
			// The shown price equals the sum of that plan's goods prices.
			assertEquals("￥" + total(x.getRoutes()), show(plans.listView, i + 1, R.id.route_list_item_money_tv));
			// Each plan starts with the drive row from the chosen start to the destination.
			assertEquals("自驾  海口 至  三亚", x.getRoutes().get(0).getTitle());
			for (Route r : x.getRoutes())
				assertEquals("1", r.getDay());
		}
		// Plan names must differ, so the list is not one plan repeated.
		assertNotEquals(plans.data.get(0).getName(), plans.data.get(1).getName());
	}

	@Test
	public void viewShowsDaysSlotsDistanceFromHereNoticeAndTotal() throws Exception {
		// Fixes the point the location client reports for this test.
		LocationClient.setTestLocation(18.796216, 110.388793);
		final Dingzhi_look_xingcheng look = look("海口", "三亚", 2);
		ListView rows = list(look, R.id.dingzhi_look_listview);
		// With no date chosen, DAY1 is dated tomorrow.
		assertEquals("DAY1 " + day(1), show(rows, 0, R.id.look_item_date_item_tv));
		assertEquals("自驾", show(rows, 1, R.id.look_item_detial_bt1_title_tv));
		assertEquals("上午", show(rows, 3, R.id.look_item_detial_bt1_title_tv));
		// Data index 4 is the first stop after the drive row, the destination the distance is
		// measured to.
		final JSONObject ab = abRoute(18.796216, 110.388793, look.data.get(4));
		// The app stores the server's distance on row 2 only after its own request returns, so the
		// test waits for it.
		waitFor(() -> ab.getString("distance").equals(look.data.get(2).getDistance()));
		assertEquals(km(ab.getString("distance")), show(rows, 2, R.id.look_item_local_distance_tv));
		assertEquals("自驾:" + ab.getString("drive_time") + "小时", show(rows, 2, R.id.look_item_local_drivetime_tv));
		assertTrue(text(root(look), R.id.dingzhi_look_xc_title_tv).startsWith("三亚2日游·"));
		assertEquals("￥ " + total(look.data), text(root(look), R.id.dingzhi_look_xc_sell_tv));
		int g = goodsIndex(look.data, 0);
		assertEquals("蜈支洲岛", show(rows, g, R.id.look_item_conten_title_tv));
		// DAY2 follows on the next calendar day.
		assertEquals("DAY2 " + day(2), show(rows, look.data.indexOf(firstOfDay(look.data, "2")), R.id.look_item_date_item_tv));

		clickIn(rows, g, R.id.look_item_conten_notify_img);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("营业时间: 08:00-17:30", text(notice.getWindow().getDecorView(), R.id.notify_yysj_tv));
		// Only the label and the start of the value are checked, so the exact validity dates from
		// the server do not matter.
		assertTrue(text(notice.getWindow().getDecorView(), R.id.notify_yxq_tv).startsWith("有效期: 20"));
		notice.findViewById(R.id.dialog_bt_qd).performClick();
		assertFalse(notice.isShowing());

		clickRow(rows, g);
		// Tapping the first goods row opens its detail page with goods id "101".
		assertEquals("101", next(look, Goods_detail_WebActivity.class).getIntent().getStringExtra("goods_id"));
	}

	@Test
	public void noLocationFixMeasuresFromTheAppsFallbackPoint() throws Exception {
		// No test location is set here; AppTest resets it after each test.
		final Dingzhi_look_xingcheng look = look("万宁", "三亚", 1);
		assertEquals("自驾  万宁 至  三亚", look.data.get(2).getTitle());
		final JSONObject ab = abRoute(20.019551, 110.295656, look.data.get(4));
		// Makes sure the two points give different distances, so the check below can tell which
		// point the app used.
		assertNotEquals(ab.getString("distance"), abRoute(18.796216, 110.388793, look.data.get(4)).getString("distance"));
		// Waits for the distance measured from the point the test expects the app to use without a
		// location fix.
		waitFor(() -> ab.getString("distance").equals(look.data.get(2).getDistance()));
		assertEquals(km(ab.getString("distance")), show(list(look, R.id.dingzhi_look_listview), 2, R.id.look_item_local_distance_tv));
	}

	@Test
	public void changingTheStartDateRedatesEveryDay() throws Exception {
		Dingzhi_look_xingcheng look = look("海口", "三亚", 2);
		ListView rows = list(look, R.id.dingzhi_look_listview);
		// Moves the start to ten days from today through the calendar screen.
		changeStart(look, 10);
		assertEquals("DAY1 " + day(10), show(rows, 0, R.id.look_item_date_item_tv));
		assertEquals("DAY2 " + day(11), show(rows, look.data.indexOf(firstOfDay(look.data, "2")), R.id.look_item_date_item_tv));
		// The last row belongs to DAY2, so it is dated eleven days from today.
		assertEquals(day(11), look.data.get(look.data.size() - 1).getDate());
	}

	@Test
	public void editRemovesGoodsAddsAndDeletesDaysAndAddsPickedGoods() throws Exception {
		Dingzhi_look_xingcheng look = look("海口", "三亚", 1);
		// Total before any change, to check each later sum against.
		int before = total(look.data);
		look.findViewById(R.id.dingzhi_look_edit_bt).performClick();
		final Dingzhi_edit_xingcheng edit = pick(look, Dingzhi_edit_xingcheng.class);
		ListView rows = list(edit, R.id.dingzhi_edit_listview);
		int g = goodsIndex(edit.data, 0);
		Route removed = edit.data.get(g);
		clickIn(rows, g, R.id.edit_item_conten_delete_img);
		idle();
		// Expected total after the removed goods' price is subtracted.
		int now = before - Integer.parseInt(removed.getMoney());
		assertEquals("￥ " + now, text(root(edit), R.id.dingzhi_edit_xc_sell_tv));

		int size = edit.data.size();
		edit.findViewById(R.id.dingzhi_deit_xc_day_add).performClick();
		// Adding a day appends seven rows to the edit list.
		assertEquals(size + 7, edit.data.size());
		// The new day's date row sits at the old end of the list, numbered 2 and dated the day
		// after DAY1.
		assertEquals("DAY 2 " + day(2), show(rows, size, R.id.look_bt_item_tv));
		clickIn(rows, size, R.id.look_bt_item_delete_img);
		// Deleting that date row takes all seven rows of the day with it.
		assertEquals(size, edit.data.size());

		// Finds the first slot title of type "1", which is shown as the morning slot.
		int morning = -1;
		for (int i = 0; i < edit.data.size() && morning < 0; i++)
			if (edit.data.get(i).isIstitle() && "1".equals(edit.data.get(i).getType()))
				morning = i;
		assertEquals("上午", show(rows, morning, R.id.edit_item_detial_bt1_title_tv));
		clickIn(rows, morning, R.id.edit_item_detial_bt1_add_img);
		final Dingzhi_Add_xingcheng add = pick(edit, Dingzhi_Add_xingcheng.class);
		waitFor(() -> add.adapter.getCount() > 0);
		ListView goods = list(add, R.id.dingzhi_add_listview);
		// Goods in the picker come with a measured distance.
		assertTrue(add.data.get(0).getDistance() > 0);
		for (int i = 0; i < add.data.size(); i++) // sights only, the morning slot's type
			assertTrue(" 101 102 103 104 105 106 121 122 123 131 132 ".contains(" " + add.data.get(i).getGoodsid() + " "));
		// The picker lists goods nearest first.
		for (int i = 1; i < add.data.size(); i++)
			assertTrue(add.data.get(i - 1).getDistance() <= add.data.get(i).getDistance());
		// a goods already in the plan stays added: a tap on it does not add it a second time
		int in = 0;
		while (!"已添加".equals(show(goods, in, R.id.add_item_btn_tv)))
			in++;
		String count = text(root(add), R.id.dingzhi_add_xc_count_tv);
		clickIn(goods, in, R.id.add_item_detial_btn_rl);
		idle();
		// Tapping an already added goods changes neither the count nor its label.
		assertEquals(count + " 已添加", text(root(add), R.id.dingzhi_add_xc_count_tv) + " " + show(goods, in, R.id.add_item_btn_tv));
		int free = 0;
		while (!"添加到行程".equals(show(goods, free, R.id.add_item_btn_tv)))
			free++;
		String title = show(goods, free, R.id.add_item_conten_title_tv);
		// Price read before the tap, to check the total once the goods joins the plan.
		int price = Integer.parseInt(add.data.get(free).getMoney());
		clickIn(goods, free, R.id.add_item_detial_btn_rl);
		idle();
		assertEquals("已添加", show(goods, free, R.id.add_item_btn_tv));
		add.findViewById(R.id.dingzhi_add_xc_queding).performClick();
		answer(edit, add);
		// The edit total now holds the removed price out and the picked price in.
		assertEquals("￥ " + (now + price), text(root(edit), R.id.dingzhi_edit_xc_sell_tv));

		edit.findViewById(R.id.dingzhi_edit_xc_queding).performClick();
		answer(look, edit);
		// After confirming, the view no longer holds the removed row.
		assertFalse(look.data.contains(removed));
		// The picked goods has taken the first goods position in the plan.
		assertEquals(title, look.data.get(goodsIndex(look.data, 0)).getTitle());
		assertEquals("￥ " + (now + price), text(root(look), R.id.dingzhi_look_xc_sell_tv));
		// the picked goods keep their place, so the map still marks every goods
		look.findViewById(R.id.dingzhi_look_map_bt).performClick();
		Dingzhi_xc_Map map = next(look, Dingzhi_xc_Map.class);
		// One marker per goods row of the plan shown on the map.
		assertEquals(look.data.stream().filter(CustomiseTest::isGoods).count(),
				((ItemizedOverlay<?>) ((MapView) map.findViewById(R.id.show_dingzhi_map)).getOverlays().get(0)).size());
	}

	@Test
	public void theAddScreenShowsTheOnlyGoodsOfThePlanAsAdded() throws Exception {
		// Opens the picker directly with slot type "1" and one goods, "101", already in the plan.
		final Dingzhi_Add_xingcheng add = Robolectric.buildActivity(Dingzhi_Add_xingcheng.class,
				new Intent().putExtra("type", "1").putExtra("ids", "101").putExtra("num", 1)).setup().get();
		waitFor(() -> add.adapter.getCount() > 0);
		int row = 0;
		// Finds the row of goods "101" by its data index.
		while (!"101".equals(add.data.get(row).getGoodsid()))
			row++;
		assertEquals("已添加", show(list(add, R.id.dingzhi_add_listview), row, R.id.add_item_btn_tv));
	}

	@Test
	public void editDatesFollowADeletedDayAndThePickedStart() throws Exception {
		Dingzhi_edit_xingcheng edit = edit(look("海口", "三亚", 2));
		ListView rows = list(edit, R.id.dingzhi_edit_listview);
		for (int i = 0; i < 3; i++)
			edit.findViewById(R.id.dingzhi_deit_xc_day_add).performClick();
		clickIn(rows, edit.data.indexOf(firstOfDay(edit.data, "3")), R.id.look_bt_item_delete_img);
		// After day 3 is deleted, the rows still labelled DAY 4 and DAY 5 take dates three and
		// four days from today, closing the gap.
		assertEquals("DAY 4 " + day(3) + "|DAY 5 " + day(4), show(rows, edit.data.indexOf(firstOfDay(edit.data, "4")), R.id.look_bt_item_tv)
				+ "|" + show(rows, edit.data.indexOf(firstOfDay(edit.data, "5")), R.id.look_bt_item_tv));

		// Opens the start date dialog through the adapter itself.
		edit.adapter.showDialogDate();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 10);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's date callback finish before reading rows.
		idle();
		// The start moved to ten days from today, so DAY 1 and DAY 2 are dated ten and eleven days
		// from today.
		assertEquals("DAY 1 " + day(10) + "|DAY 2 " + day(11), show(rows, 0, R.id.look_bt_item_tv)
				+ "|" + show(rows, edit.data.indexOf(firstOfDay(edit.data, "2")), R.id.look_bt_item_tv));
	}

	@Test
	public void aSecondEditOpensWithTheDayTheFirstAdded() throws Exception {
		Dingzhi_look_xingcheng look = look("万宁", "三亚", 2);
		Dingzhi_edit_xingcheng edit = edit(look);
		edit.findViewById(R.id.dingzhi_deit_xc_day_add).performClick();
		// size - 6 is the row just after the new day's date row, since a day adds seven rows.
		String id = addGoods(edit, edit.data.size() - 6, 1).get(0);
		edit.findViewById(R.id.dingzhi_edit_xc_queding).performClick();
		answer(look, edit);
		// A fresh edit screen opened from the view after the first edit was confirmed.
		edit = edit(look);
		int day3 = edit.data.indexOf(firstOfDay(edit.data, "3"));
		assertEquals(day(3), edit.data.get(day3).getDate());
		// The goods added to day 3 sits two rows after that day's date row and keeps day "3".
		assertEquals(id + " 3", edit.data.get(day3 + 2).getGoodsid() + " " + edit.data.get(day3 + 2).getDay());
	}

	@Test
	public void goodsAddedToADaysLastSlotAreSavedWithThatDay() throws Exception {
		signIn("13800000606", "pw606");
		Dingzhi_look_xingcheng look = look("万宁", "三亚", 2);
		Dingzhi_edit_xingcheng edit = edit(look);
		int stay = 0;
		// Finds the first slot title of type "6", the last slot of DAY1.
		while (!(edit.data.get(stay).isIstitle() && "6".equals(edit.data.get(stay).getType())))
			stay++;
		assertEquals("1", edit.data.get(stay).getDay());
		List<String> ids = addGoods(edit, stay, 2);
		// Goods added there are saved under day 1, dated tomorrow.
		assertSaved(look, edit, "13800000606", ids, "1", day(1));
	}

	@Test
	public void goodsAddedToASlotTheEditScreenFillsInAreSavedWithItsDay() throws Exception {
		signIn("13800000608", "pw608");
		Dingzhi_look_xingcheng look = look("万宁", "三亚", 2);
		Dingzhi_edit_xingcheng edit = edit(look);
		// Walks from the end so deleting a row does not shift the rows still to visit.
		for (int i = edit.data.size() - 1; i >= 0; i--)
			if (isGoods(edit.data.get(i)) && "6".equals(edit.data.get(i).getType()) && "1".equals(edit.data.get(i).getDay())) {
				clickIn(list(edit, R.id.dingzhi_edit_listview), i, R.id.edit_item_conten_delete_img);
				idle();
			}
		edit.findViewById(R.id.dingzhi_edit_xc_queding).performClick();
		answer(look, edit);
		edit = edit(look);
		// The row just before DAY2's date row must be the type "6" slot, filled in by the edit
		// screen even though its goods were removed.
		int stay = edit.data.indexOf(firstOfDay(edit.data, "2")) - 1;
		assertTrue(edit.data.get(stay).isIstitle() && "6".equals(edit.data.get(stay).getType()));
		assertSaved(look, edit, "13800000608", addGoods(edit, stay, 1), "1", day(1));
	}

	@Test
	public void goodsAddedAfterADateChangeAreSavedWithTheNewDate() throws Exception {
		signIn("13800000607", "pw607");
		Dingzhi_look_xingcheng look = look("万宁", "三亚", 2);
		changeStart(look, 10);
		Dingzhi_edit_xingcheng edit = edit(look);
		// An empty slot is a title row followed directly by another title row.
		int empty = 1;
		while (!(edit.data.get(empty).isIstitle() && edit.data.get(empty + 1).isIstitle()))
			empty++;
		Route slot = edit.data.get(empty);
		List<String> ids = addGoods(edit, empty, 1);
		// With the start moved to ten days from today, day d is dated 9 + d days from today; for
		// day 2 that is eleven.
		assertSaved(look, edit, "13800000607", ids, slot.getDay(), day(9 + Integer.parseInt(slot.getDay())));
	}

	@Test
	public void mapPutsANumberedMarkerOnEachGoods() throws Exception {
		Dingzhi_look_xingcheng look = look("海口", "三亚", 1);
		look.findViewById(R.id.dingzhi_look_map_bt).performClick();
		Dingzhi_xc_Map map = next(look, Dingzhi_xc_Map.class);
		ItemizedOverlay<?> overlay = (ItemizedOverlay<?>) ((MapView) map.findViewById(R.id.show_dingzhi_map)).getOverlays().get(0);
		List<Route> goods = new ArrayList<Route>();
		for (Route r : look.data)
			if (isGoods(r))
				goods.add(r);
		assertEquals(goods.size(), overlay.size());
		for (int i = 0; i < goods.size(); i++) {
			OverlayItem item = overlay.getItem(i);
			// Coordinates become integer millionths, truncated: 18.25 becomes 18250000.
			assertEquals((int) (Double.parseDouble(goods.get(i).getLat()) * 1e6), item.getPoint().getLatitudeE6());
			assertEquals((int) (Double.parseDouble(goods.get(i).getLng()) * 1e6), item.getPoint().getLongitudeE6());
			// The marker of the i-th goods uses the drawable named by its order number, "map1",
			// "map2" and so on.
			assertEquals(map.getResources().getIdentifier("map" + (i + 1), "drawable", map.getPackageName()),
					shadowOf(item.getMarker()).getCreatedFromResId());
		}
	}

	@Test
	public void saveAsMyRouteThenTheRouteTabListsIt() throws Exception {
		signIn("13800000601", "pw601");
		Dingzhi_look_xingcheng look = look("海口", "三亚", 1);
		String name = text(root(look), R.id.dingzhi_look_xc_title_tv);
		look.findViewById(R.id.dingzhi_look_xc_queding).performClick();
		waitFor(() -> "已保存成功，可以到【行程】中查看!".equals(toast()));
		JSONObject route = server.routes("13800000601").get(0);
		assertEquals(name, route.getString("route_name"));
		// The saved route holds one item per goods row.
		assertEquals(goodsCount(look.data), route.getJSONArray("items").length());
		// The first saved item is the plan's first goods.
		assertEquals(look.data.get(goodsIndex(look.data, 0)).getGoodsid(), route.getJSONArray("items").getJSONObject(0).getString("goods_id"));

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches to the tab holding the route list.
		main.findViewById(R.id.radio_button3).performClick();
		final ListView routes = list(main, R.id.wode_route_listview);
		// Waits until the list has more than two rows, then expects the saved route's name at
		// position 1.
		waitFor(() -> routes.getAdapter().getCount() > 2);
		assertEquals(name, show(routes, 1, R.id.route_list_item_title_tv));
	}

	@Test
	public void anEmptyPlanIsNotSaved() throws Exception {
		signIn("13800000602", "pw602");
		Dingzhi_look_xingcheng look = look("海口", "三亚", 1);
		look.findViewById(R.id.dingzhi_look_edit_bt).performClick();
		Dingzhi_edit_xingcheng edit = pick(look, Dingzhi_edit_xingcheng.class);
		ListView rows = list(edit, R.id.dingzhi_edit_listview);
		while (total(edit.data) > 0)
			clickIn(rows, goodsIndex(edit.data, 0), R.id.edit_item_conten_delete_img);
		edit.findViewById(R.id.dingzhi_edit_xc_queding).performClick();
		answer(look, edit);
		look.findViewById(R.id.dingzhi_look_xc_queding).performClick();
		// The refusal comes straight from the screen, so no wait for the server is needed.
		assertEquals("行程单为空,请添加商品!", toast());
		// Nothing was stored for this phone.
		assertTrue(server.routes("13800000602").isEmpty());
		// its map opens with no marker
		look.findViewById(R.id.dingzhi_look_map_bt).performClick();
		Dingzhi_xc_Map map = next(look, Dingzhi_xc_Map.class);
		assertEquals(0, ((ItemizedOverlay<?>) ((MapView) map.findViewById(R.id.show_dingzhi_map)).getOverlays().get(0)).size());
	}

	@Test
	public void buySavesTheRouteOrdersTheTickedGoodsAndOpensThePayScreen() throws Exception {
		signIn("13800000603", "pw603");
		final Dingzhi_look_xingcheng look = look("海口", "三亚", 2);
		// Buying first saves the route, then opens the order screen once the server answers.
		look.findViewById(R.id.dingzhi_look_buy_bt).performClick();
		awaitStart(look, Dingzhi_order_xingcheng.class);
		// The route is already stored when the order screen starts.
		assertEquals(1, server.routes("13800000603").size());
		final Dingzhi_order_xingcheng order = next(look, Dingzhi_order_xingcheng.class);
		ListView rows = list(order, R.id.dingzhi_order_listview);
		int all = total(look.data);
		assertEquals("合计: ￥ " + all, text(root(order), R.id.dingzhi_order_xc_sell_tv));
		int end = order.data.indexOf(firstTotal(order.data));
		// The first total row is the subtotal of the rows before it.
		assertEquals("合计: ￥ " + total(order.data.subList(0, end)), show(rows, end, R.id.order_item_total_money_tv));

		int a = goodsIndex(order.data, 0), b = goodsIndex(order.data, 1);
		int pa = Integer.parseInt(order.data.get(a).getMoney()), pb = Integer.parseInt(order.data.get(b).getMoney());
		((CheckBox) rows.getAdapter().getView(a, null, rows).findViewById(R.id.isCheakBox)).setChecked(false);
		// The plus icon raises the quantity of the second goods by one.
		clickIn(rows, b, R.id.order_item_conten_jia_img);
		idle();
		// Example: with an all-in total of 300, pa = 100 and pb = 50, the new total is 300 - 100 +
		// 50 = 250.
		int sum = all - pa + pb;
		// One goods unticked and one more of another added leave the count as the number of goods
		// rows: five rows give four, then five again.
		int count = goodsCount(order.data);
		assertEquals("合计: ￥ " + sum, text(root(order), R.id.dingzhi_order_xc_sell_tv));
		assertEquals("共 " + count + " 个商品", text(root(order), R.id.dingzhi_order_xc_num_tv));

		order.findViewById(R.id.dingzhi_order_xc_gobuy_rl).performClick();
		awaitStart(order, Goods_topay_Activity.class);
		Goods_topay_Activity pay = next(order, Goods_topay_Activity.class);
		// The order the server stored must match the pay screen's order id, total and count.
		JSONObject placed = server.orders("13800000603").get(0);
		assertEquals(placed.getString("id"), pay.getIntent().getStringExtra("order_id"));
		assertEquals("" + sum, placed.getString("money"));
		assertEquals("" + count, placed.getString("total_count"));
		assertEquals("总价: ￥" + sum, text(root(pay), R.id.topay_money_tv));
	}

	@Test
	public void halfYuanPricesAddUpInTheViewEditAndOrderTotals() throws Exception {
		signIn("13800000609", "pw609");
		Dingzhi_xingcheng plans = plans("海口", "三亚", 1);
		int n = 0;
		for (Route r : plans.data.get(0).getRoutes())
			if (!"0".equals(r.getType())) {
				// Prices are changed on the plan's own data before the view is opened, so every
				// screen after it sees them.
				r.setMoney("12.5");
				n++;
			}
		clickRow(plans.listView, 1);
		Dingzhi_look_xingcheng look = next(plans, Dingzhi_look_xingcheng.class);
		// Totals show whole yuan, truncated: three goods at 12.5 give 37.5, shown as "￥ 37".
		String sum = "￥ " + (int) (12.5 * n);
		assertEquals(sum, text(root(look), R.id.dingzhi_look_xc_sell_tv));
		Dingzhi_edit_xingcheng edit = edit(look);
		clickIn(list(edit, R.id.dingzhi_edit_listview), goodsIndex(edit.data, 0), R.id.edit_item_conten_delete_img);
		idle();
		assertEquals("￥ " + (int) (12.5 * (n - 1)), text(root(edit), R.id.dingzhi_edit_xc_sell_tv));
		// The edit was never confirmed, so the view still holds all n goods and the order total
		// equals the view total.
		look.findViewById(R.id.dingzhi_look_buy_bt).performClick();
		awaitStart(look, Dingzhi_order_xingcheng.class);
		Dingzhi_order_xingcheng order = next(look, Dingzhi_order_xingcheng.class);
		assertEquals("合计: " + sum, text(root(order), R.id.dingzhi_order_xc_sell_tv));
		int end = order.data.indexOf(firstTotal(order.data));
		assertEquals("合计: " + sum, show(list(order, R.id.dingzhi_order_listview), end, R.id.order_item_total_money_tv));
	}

	@Test
	public void untickingADaysLastGoodsLeavesTheOthersInThatDaysSubtotal() throws Exception {
		signIn("13800000605", "pw605");
		Dingzhi_look_xingcheng look = look("海口", "三亚", 1);
		look.findViewById(R.id.dingzhi_look_buy_bt).performClick();
		awaitStart(look, Dingzhi_order_xingcheng.class);
		Dingzhi_order_xingcheng order = next(look, Dingzhi_order_xingcheng.class);
		ListView rows = list(order, R.id.dingzhi_order_listview);
		int end = order.data.indexOf(firstTotal(order.data));
		// The last row before the day's subtotal must be a goods row for this check to mean
		// anything.
		assertTrue(isGoods(order.data.get(end - 1)));
		((CheckBox) rows.getAdapter().getView(end - 1, null, rows).findViewById(R.id.isCheakBox)).setChecked(false);
		// The ticked goods are the rows before the unticked one.
		List<Route> ticked = order.data.subList(0, end - 1);
		assertEquals("共 " + goodsCount(ticked) + " 个商品 合计: ￥ " + total(ticked),
				show(rows, end, R.id.order_item_total_num_tv) + " " + show(rows, end, R.id.order_item_total_money_tv));
	}

	@Test
	public void buyWhileSignedOutLogsInFirstThenOrders() throws Exception {
		final Dingzhi_look_xingcheng look = look("海口", "三亚", 1);
		look.findViewById(R.id.dingzhi_look_buy_bt).performClick();
		// Signed out, buying opens the login screen for a result first.
		Aactivity_Login login = pick(look, Aactivity_Login.class);
		// The account is registered directly on the server while the login screen is open.
		register("13800000604", "nick604", "pw604");
		logIn(login, "13800000604", "pw604");
		answer(look, login);
		// After the login answer, the order screen starts without another tap.
		awaitStart(look, Dingzhi_order_xingcheng.class);
		// The route was saved for the account that just signed in.
		assertEquals(1, server.routes("13800000604").size());
	}
}
