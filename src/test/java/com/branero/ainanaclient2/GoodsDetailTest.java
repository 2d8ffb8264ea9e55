/*
 * Drives the goods detail screen through Robolectric against the server that AppTest provides.
 * Goods are loaded by id, then the test checks the texts the screen shows and which screen each
 * row or button starts, with the extras it carries. The buy path goes from the detail screen to
 * the purchase form, through a login asked for by result, to the order the server stores and then
 * the pay screen. The add-to-route path goes through login, picking or naming a route, and the
 * route the server then holds. Private helpers build a loaded detail screen, read back the next
 * started intent and send a raw touch pair.
 */
package com.branero.ainanaclient2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.branero.ainanaclient2.adapter.Goods_addroute_Adapter;
import com.branero.ainanaclient2.model.Goods;
import com.branero.ainanaclient2.model.Route_List;
import com.branero.ainanaclient2.ui.Aactivity_Login;
import com.branero.ainanaclient2.ui.Goods_detail_Activity;
import com.branero.ainanaclient2.ui.Goods_detail_WebActivity;
import com.branero.ainanaclient2.ui.Goods_detail_add_route;
import com.branero.ainanaclient2.ui.Goods_detail_sjwz;
import com.branero.ainanaclient2.ui.Goods_detail_spxq;
import com.branero.ainanaclient2.ui.Goods_detail_tobuy;
import com.branero.ainanaclient2.ui.Goods_topay_Activity;
import com.branero.ainanaclient2.ui.Show_Web_DetailActivity;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.FormatDate;
import com.branero.ainanaclient2.widget.ViewFlow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The native goods detail and its two actions: buying the goods and adding it to a route. */
public class GoodsDetailTest extends AppTest {
	/**
	 * Phone number used as the account's username when registering, signing in and looking up the
	 * server's orders and routes for that account.
	 */
	private static final String PHONE = "13800138010";

	@Test
	public void detailShowsTheGoodsAndOpensItsPages() throws Exception {
		// Goods 101 is the one whose texts, prices and shop point the later tests also rely on,
		// such as the ￥128 price behind the 256 order total.
		final Goods_detail_Activity d = detail("101");
		View root = d.findViewById(android.R.id.content);
		// Six text views are joined with "|" so that a single assertion reports every field when
		// one of them is wrong.
		assertEquals("蜈支洲岛|￥128|￥168|08:00-17:30|4|海岛潜水与观光", text(root, R.id.goods_detail_title_tx) + "|"
				+ text(root, R.id.goods_detail_sell_tx) + "|" + text(root, R.id.goods_detail_markect_tx) + "|"
				+ text(root, R.id.goods_detail_yysj_tx) + "|" + text(root, R.id.goods_detail_jyyw_tx) + "|"
				+ text(root, R.id.goods_detail_intro_tx));
		assertEquals(2, ((ViewFlow) d.findViewById(R.id.goods_viewflow)).getAdapter().getCount());

		// Each start is read off by started in the order it happened, since getNextStartedActivity
		// consumes one intent per call. A row that opened nothing would leave started with a null
		// intent and fail there.
		tap(d.findViewById(R.id.goods_detail_spxqbtrl));
		assertEquals("101", ((Goods) started(d, Goods_detail_spxq.class).getSerializableExtra("goods")).getGoodid());
		tap(d.findViewById(R.id.goods_detail_sjwzbtrl));
		// The location page receives the whole Goods object. Its latitude 18.3119 is the shop
		// point that the navigation test measures its route to.
		assertEquals("18.3119", ((Goods) started(d, Goods_detail_sjwz.class).getSerializableExtra("goods")).getSjgpslan());
		tap(d.findViewById(R.id.goods_detail_sjjstrl));
		Intent shop = started(d, Show_Web_DetailActivity.class);
		assertEquals("商家介绍", shop.getStringExtra("title"));
		assertTrue(shop.getStringExtra("content").contains("三亚海岛、潜水与酒店"));
		tap(d.findViewById(R.id.goods_detail_gmxzbtrl));
		// The shop introduction and the purchase notes open the same web detail screen, told apart
		// only by the title extra.
		assertEquals("商品详情", started(d, Show_Web_DetailActivity.class).getStringExtra("title"));

		d.findViewById(R.id.goods_detail_route_bt).performClick();
		assertEquals("蜈支洲岛", ((Goods) started(d, Goods_detail_add_route.class).getSerializableExtra("goods")).getTitle());
		d.findViewById(R.id.goods_detail_buy_bt).performClick();
		// The purchase form gets the goods' subject as a separate string extra.
		assertEquals("海岛游", started(d, Goods_detail_tobuy.class).getStringExtra("subject"));
	}

	@Test
	public void navigateDrawsARouteAsLongAsTheWayToTheShop() throws Exception {
		// GeoPoint takes microdegrees, so 20019551 and 110295656 mean 20.019551, 110.295656, the
		// start of the drawn route and the first pair given to distanceBetween below.
		SysApplication.getInstance().setCurrent_point(new GeoPoint(20019551, 110295656));
		Goods_detail_Activity d = detail("101");
		tap(d.findViewById(R.id.goods_detail_sjwzbtrl));
		Goods_detail_sjwz map = next(d, Goods_detail_sjwz.class);
		// idle runs the pending main-looper work, so the route answer is drawn onto the map before
		// its overlays are read.
		map.findViewById(R.id.pop_navition_bt).performClick();
		idle();
		// The route is taken from the map's first overlay, so navigation must put it at index 0.
		RouteOverlay route = (RouteOverlay) ((MapView) map.findViewById(R.id.show_sjwz_map)).getOverlays().get(0);
		float[] metres = new float[1];
		Location.distanceBetween(20.019551, 110.295656, 18.3119, 109.7656, metres);
		// The allowed error is 1 percent of the straight-line distance. For example, a 250000 m
		// line accepts route lengths from 247500 to 252500 m.
		assertEquals(metres[0], route.getRoute().getDistance(), metres[0] * 0.01);
	}

	@Test
	public void webPageOfTypeOneOpensTheActivityPage() throws Exception {
		Goods_detail_WebActivity page = Robolectric.buildActivity(Goods_detail_WebActivity.class,
				new Intent().putExtra("goods_id", "31").putExtra("type", "1")).setup().get();
		assertEquals("http://m.shop.example/Activity/m_detail/id/31",
				shadowOf((WebView) page.findViewById(R.id.goodsdetail_webview)).getLastLoadedUrl());
	}

	@Test
	public void unknownGoodsOffersTheRetryPanel() throws Exception {
		// Goods id 999 gets no goods back, so loading must end with the warning panel shown and
		// the progress panel hidden.
		final Goods_detail_Activity d = Robolectric.buildActivity(Goods_detail_Activity.class,
				new Intent().putExtra("goods_id", "999")).setup().get();
		waitFor(() -> d.findViewById(R.id.loading_warm_rl).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.findViewById(R.id.loading_pro_rl).getVisibility());
		// with no goods loaded, its rows and buttons open nothing
		for (int row : new int[] { R.id.goods_detail_spxqbtrl, R.id.goods_detail_sjwzbtrl, R.id.goods_detail_sjjstrl, R.id.goods_detail_gmxzbtrl })
			tap(d.findViewById(row));
		d.findViewById(R.id.goods_detail_route_bt).performClick();
		d.findViewById(R.id.goods_detail_buy_bt).performClick();
		// Null here means none of the four taps and two clicks above started any screen.
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void buyOrdersTheCountAndOpensThePayScreen() throws Exception {
		// The account is registered but not signed in, so the first press of buy goes to login.
		register(PHONE, "nick", "secret1");
		final Goods_detail_tobuy b = toBuy();
		assertEquals("蜈支洲岛", text(b.findViewById(android.R.id.content), R.id.goods_tobuy_title_tv));
		EditText count = (EditText) b.findViewById(R.id.goods_tobuy_count_et);
		// With the count left empty, the purchase that resumes after login stops at the "请输入数量"
		// toast instead of ordering.
		count.setText("");
		// signed out: the login screen first, then the purchase goes on
		b.findViewById(R.id.goods_tobuy_buy_bt).performClick();
		// 1007 is the request code the purchase form uses when it starts the login for result.
		assertEquals(1007, shadowOf(b).getNextStartedActivityForResult().requestCode);
		final Aactivity_Login login = next(b, Aactivity_Login.class);
		logIn(login, PHONE, "secret1");
		// The login's own result code and intent are handed back to the form, as the system would
		// do when the login closes.
		shadowOf(b).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("请输入数量", toast());
		count.setText("2");
		b.findViewById(R.id.goods_tobuy_buy_bt).performClick();
		// The order is placed off the main thread, and the pay screen being started is the sign
		// that it has finished.
		waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
		JSONObject order = server.orders(PHONE).get(0);
		// Two items at the ￥128 selling price of goods 101 give 2 × 128 = 256 as money, with
		// total_count 2.
		assertEquals("256|2", order.getString("money") + "|" + order.getString("total_count"));
		Goods_topay_Activity pay = next(b, Goods_topay_Activity.class);
		assertEquals(order.getString("id"), pay.getIntent().getStringExtra("order_id"));
		assertEquals("数量: 2|总价: ￥256", text(pay.findViewById(android.R.id.content), R.id.topay_count_tv) + "|"
				+ text(pay.findViewById(android.R.id.content), R.id.topay_money_tv));
	}

	@Test
	public void addRouteAsksForTheLoginAndLeavesWhenItIsCancelled() throws Exception {
		// With nobody signed in, the add-route screen starts the login for result as soon as it is
		// set up.
		Goods_detail_add_route a = Robolectric.buildActivity(Goods_detail_add_route.class, goods101()).setup().get();
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Aactivity_Login.class.getName(), login.getComponent().getClassName());
		// This result code with status "1" is what the screen takes as a cancelled login, on which
		// it finishes.
		shadowOf(a).receiveResult(login, 111111, new Intent().putExtra("status", "1"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void addToAnExistingRoutePutsTheGoodsIntoItsFirstMorning() throws Exception {
		// Signing in first lets the screen list the account's routes instead of asking for a
		// login.
		signIn(PHONE, "secret1");
		String tomorrow = FormatDate.nDaysAftertoday(1);
		// The route is created straight through the server API, using the stored md5 password,
		// without going through any screen. Its one item is goods 121 on day 1, day_time 1, order
		// 0, dated tomorrow.
		post("annapi/route/add_route", "username", PHONE, "password", server.user(PHONE).getString("md5"), "route_name", "海口一日",
				"from_city", "海口", "end_city", "海口", "detail",
				"[{\"goods_id\":\"121\",\"day\":\"1\",\"route_date\":\"" + tomorrow + "\",\"day_time\":\"1\",\"route_order\":\"0\"}]");
		final Goods_detail_add_route a = Robolectric.buildActivity(Goods_detail_add_route.class, goods101()).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.goods_detail_route_listview);
		// The route list fills in asynchronously, and one row is the route just posted.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("海口一日", text(lv.getAdapter().getView(0, null, lv), R.id.goods_detail_add_route_tv));
		lv.performItemClick(null, 0, 0);
		// The "已经加入到行程" toast shows that the server call adding goods 101 has finished.
		waitFor(() -> "已经加入到行程".equals(toast()));
		JSONArray items = server.routes(PHONE).get(0).getJSONArray("items");
		assertEquals(2, items.length());
		// Goods 101 comes first, ahead of the existing 121. Being put at the front of the route's
		// first day slot is what the test name calls its first morning.
		assertEquals("101|121", items.getJSONObject(0).getString("goods_id") + "|" + items.getJSONObject(1).getString("goods_id"));
	}

	@Test
	public void addToANewRouteNamesItAndLeaves() throws Exception {
		signIn(PHONE, "secret1");
		final Goods_detail_add_route a = Robolectric.buildActivity(Goods_detail_add_route.class, goods101()).setup().get();
		// a new route asked for and cancelled first
		a.findViewById(R.id.goods_dtail_route_addnew_rl).performClick();
		// Cancel must only close the dialog, because the next click has to open a fresh one, which
		// getLatestDialog then picks up.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_qx).performClick();
		a.findViewById(R.id.goods_dtail_route_addnew_rl).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_bt_qd).performClick();
		// Confirming with an empty name only shows a toast and leaves the dialog up, so the same
		// dialog is filled in and confirmed again.
		assertEquals("行程单名称不能为空!", toast());
		((EditText) dialog.findViewById(R.id.dialog_name_et)).setText("海岛一日");
		dialog.findViewById(R.id.dialog_bt_qd).performClick();
		// The screen finishes once the new route has been saved.
		waitFor(() -> a.isFinishing());
		JSONObject route = server.routes(PHONE).get(0);
		assertEquals("海岛一日", route.getString("route_name"));
		assertEquals(1, route.getJSONArray("items").length());
		JSONObject item = route.getJSONArray("items").getJSONObject(0);
		// A route made this way holds the goods as day 1, day_time 1, dated tomorrow.
		assertEquals("101|1|1|" + FormatDate.nDaysAftertoday(1), item.getString("goods_id") + "|" + item.getString("day") + "|"
				+ item.getString("day_time") + "|" + item.getString("route_date"));
	}

	/** The route rows of the add-to-route screen, drawn the way its list reuses them while images load. */
	@Test
	public void aReusedRouteRowKeepsItsOwnImage() throws Exception {
		// The adapter is exercised in a bare Activity host, outside the add-route screen, with a
		// plain ListView as its parent.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ListView lv = new ListView(host);
		Goods_addroute_Adapter routes = new Goods_addroute_Adapter(host, 480);
		ArrayList<Route_List> list = new ArrayList<Route_List>();
		// One image path has a directory and one is a bare file name. The cache keys checked below
		// are "/reuse1.jpg" and "/reuse2.jpg" in both cases.
		for (String[] r : new String[][] { { "海口一日", "Uploads/route/reuse1.jpg" }, { "万宁一日", "reuse2.jpg" } }) {
			list.add(new Route_List());
			list.get(list.size() - 1).setRoute_name(r[0]);
			list.get(list.size() - 1).setRoute_img(r[1]);
		}
		routes.appendList(list);
		routes.getView(0, null, lv);
		// Row 0 is drawn alone first, and its bitmap is waited for, so it is already cached when
		// the row view is reused.
		waitFor(() -> FileOperate.bitmaphascache("/reuse1.jpg"));
		// row 1's image, a bare file name, is still on its way when its row is reused for row 0
		View row = routes.getView(1, null, lv);
		assertEquals("万宁一日", text(row, R.id.goods_detail_add_route_tv));
		// Row 1's view is passed back as convertView for row 0 while row 1's image may still be
		// loading.
		routes.getView(0, row, lv);
		waitFor(() -> FileOperate.bitmaphascache("/reuse2.jpg"));
		ImageView img = (ImageView) row.findViewById(R.id.goods_detail_add_route_img);
		// assertSame checks object identity. Once row 1's late image has arrived, the reused view
		// must still hold the very bitmap cached for row 0.
		assertSame(FileOperate.getBitmapFromMemCache("/reuse1.jpg"), ((BitmapDrawable) img.getDrawable()).getBitmap());
	}

	private static Goods_detail_Activity detail(String id) throws Exception {
		final Goods_detail_Activity d = Robolectric.buildActivity(Goods_detail_Activity.class,
				new Intent().putExtra("goods_id", id)).setup().get();
		// The screen counts as loaded once its loading view is gone, so the texts and extras read
		// afterwards are final.
		waitFor(() -> d.findViewById(R.id.goods_detail_loading).getVisibility() == View.GONE);
		return d;
	}

	/** The goods extra as the detail screen hands it on. */
	private static Intent goods101() throws Exception {
		Goods_detail_Activity d = detail("101");
		// The goods extra is taken from the route button's intent, so the add-route tests receive
		// it exactly as the detail screen builds it.
		d.findViewById(R.id.goods_detail_route_bt).performClick();
		return shadowOf(d).getNextStartedActivity();
	}

	private static Goods_detail_tobuy toBuy() throws Exception {
		Goods_detail_Activity d = detail("101");
		d.findViewById(R.id.goods_detail_buy_bt).performClick();
		return next(d, Goods_detail_tobuy.class);
	}

	private static Intent started(Activity a, Class<?> type) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Comparing class names gives a clear failure when a different screen was started. A null
		// intent, where nothing was started, fails here instead.
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A finger down and up on a row, which the screen handles in its touch listener. */
	private static void tap(View v) {
		// Both events are at (5, 5) inside the view, with down time 0 and the up event 10 ms
		// later. This gives a short press, which the row's touch listener treats as a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
