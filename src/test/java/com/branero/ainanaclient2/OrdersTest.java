/*
 * Drives the order screens end to end under Robolectric against the in-process `server` that
 * `AppTest` provides. Each test signs in, places orders through the same HTTP calls the app makes,
 * and then opens `MainActivity` and the order list. It asserts rows, texts and visibilities,
 * follows the intents each screen starts, and checks what the server stored. The helpers at the
 * bottom share one pattern: take the next started intent, build that activity from it, and poll
 * with `waitFor` until its loading view is gone. Every order is placed under `PHONE`, and `find`
 * searches only that account.
 */
package com.branero.ainanaclient2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.branero.ainanaclient2.model.Order;
import com.branero.ainanaclient2.ui.Aactivity_Login;
import com.branero.ainanaclient2.ui.Activity_detail_Activity;
import com.branero.ainanaclient2.ui.Activity_topay_Activity;
import com.branero.ainanaclient2.ui.Activity_wode_order;
import com.branero.ainanaclient2.ui.Goods_detail_WebActivity;
import com.branero.ainanaclient2.ui.Goods_detail_sjwz;
import com.branero.ainanaclient2.ui.Goods_detail_spxq;
import com.branero.ainanaclient2.ui.Goods_topay_Activity;
import com.branero.ainanaclient2.ui.Order_Shot_Activitys_Activity;
import com.branero.ainanaclient2.ui.Order_Shot_Goods_Activity;
import com.branero.ainanaclient2.ui.Show_Web_DetailActivity;
import com.branero.ainanaclient2.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 7: my orders, delete, pay through the WeChat stand-in, the pay result, order snapshots. */
public class OrdersTest extends AppTest {
	/**
	 * `find` and every `server.orders` call use `PHONE`, so every test buys under this one
	 * account.
	 */
	private static final String PHONE = "13912345678", PASS = "secret1";

	@Test
	public void signedOutTheMyTabLogsInThenMyOrdersPagesThroughWhatWasBought() throws Exception {
		// The account exists but is signed out, so the "my" tab must ask for a login first.
		register(PHONE, "nick", PASS);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_button4).performClick();
		// The login screen is told where to return; `index_type` 3 is what the fourth tab sends.
		Intent ask = shadowOf(main).getNextStartedActivity();
		assertEquals("3", ask.getStringExtra("index_type"));
		final Aactivity_Login login = Robolectric.buildActivity(Aactivity_Login.class, ask).setup().get();
		logIn(login, PHONE, PASS);
		// Handing the login screen's result back to `MainActivity` stands in for the return from
		// the login screen, after which the "my" tab content becomes visible.
		shadowOf(main).receiveResult(ask, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainactivity_tab_wode).getVisibility());

		// Fifteen goods orders plus the activity make 16 orders, one more than the first page
		// holds. The list is newest first, so the oldest goods order is the one left for page two.
		for (int i = 0; i < 15; i++)
			buyGoods("101", "1");
		// Bought last, the activity order is the newest and appears as row 1, with the newest
		// goods order as row 2.
		buyActivity();
		main.findViewById(R.id.wode_dingdan_rl).performClick();
		ListView list = list(loaded(main).get());
		assertEquals(15, rows(list));
		View act = row(list, 1), goods = row(list, 2);
		assertEquals(LocalDate.now().toString(), text(act, R.id.order_list_date_tv));
		// For the activity order of two adults and a child, the total is 2×599+299+3×10 = 1527.
		// The deposit is 200 per adult, so 400.
		assertEquals("未付款 蜈支洲岛两日游 ￥200 数量:3 共报名 3人 预付款 ￥400 ￥400", texts(act, R.id.order_list_state_tv,
				R.id.order_list_conten_title_tv, R.id.order_list_conten_money_tv, R.id.order_list_conten_order_tv,
				R.id.order_list_total_num_tv, R.id.order_list_total_yufu_tv, R.id.order_list_total_money_tv));
		// A single-line goods order carries the header, the line and the totals in one row: 1 ×
		// 128 = 128.
		assertEquals("未付款 蜈支洲岛 ￥128 数量:1 共 1份商品 ￥128", texts(goods, R.id.order_list_state_tv,
				R.id.order_list_conten_title_tv, R.id.order_list_conten_money_tv, R.id.order_list_conten_order_tv,
				R.id.order_list_total_num_tv, R.id.order_list_total_money_tv));

		// the 16th order comes with the next page
		ListAdapter a = list.getAdapter();
		((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0).performClick();
		waitFor(() -> rows(list) == 16);
	}

	@Test
	public void theOrderStateDecidesTheHeaderAndTheButtons() throws Exception {
		signIn(PHONE, PASS);
		String paid = buyGoods("103", "1");
		// Marks this order paid directly on the server, bypassing the pay screen; 158 is the
		// amount recorded.
		post("Pay/wx_app_pay", "order_id", paid, "pay_status", "1", "wx_order_id", "wx1", "price", "158");
		buyGoods("101", "1");
		// an unpaid order the server has closed
		server.orders(PHONE).get(1).put("status", "-1");
		// A two-line order: 2×128 for 101, and 378−256 = 122 for 102.
		buyGoods("101", "2", "102", "1");
		ListView list = list(openOrders().get());
		// Three orders give four rows, because each goods line of an order is a row of its own.
		// The two-line order takes rows 1 and 2.
		assertEquals(4, rows(list));
		// Newest first: rows 1–2 are the two-line order, row 3 the closed order, and row 4 the
		// first purchase, which was paid.
		View first = row(list, 1), last = row(list, 2), closed = row(list, 3), done = row(list, 4);
		assertEquals("未付款 蜈支洲岛 ￥128 数量:2", texts(first, R.id.order_list_state_tv, R.id.order_list_conten_title_tv,
				R.id.order_list_conten_money_tv, R.id.order_list_conten_order_tv));
		// The first line of a multi-line order shows only the header and the goods. Totals and
		// actions are kept for its last row.
		assertEquals(View.GONE, first.findViewById(R.id.order_list_detial_total_rl).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.order_list_detial_action_rl).getVisibility());
		// The last line continues the same order, so the date header is hidden there.
		assertEquals(View.GONE, last.findViewById(R.id.order_list_item_date_ll).getVisibility());
		assertEquals("南山文化旅游区 共 3份商品 ￥378", texts(last, R.id.order_list_conten_title_tv,
				R.id.order_list_total_num_tv, R.id.order_list_total_money_tv));
		assertEquals(View.VISIBLE, last.findViewById(R.id.order_list_action_delete_bt).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.order_list_action_gopay_bt).getVisibility());
		assertEquals("交易关闭", text(closed, R.id.order_list_state_tv));
		assertEquals(View.VISIBLE, closed.findViewById(R.id.order_list_action_delete_bt).getVisibility());
		// A closed order can be deleted but not paid. The pay button is `INVISIBLE` rather than
		// `GONE`, so it still takes up its space.
		assertEquals(View.INVISIBLE, closed.findViewById(R.id.order_list_action_gopay_bt).getVisibility());
		assertEquals("已付款", text(done, R.id.order_list_state_tv));
		assertEquals(View.VISIBLE, done.findViewById(R.id.order_list_detial_total_rl).getVisibility());
		// Paid orders show totals but no action bar, so they can be neither deleted nor paid
		// again.
		assertEquals(View.GONE, done.findViewById(R.id.order_list_detial_action_rl).getVisibility());
	}

	@Test
	public void anOrderWithoutAFinishTimeOrWithADateAloneIsListed() throws Exception {
		signIn(PHONE, PASS);
		buyGoods("101", "1");
		buyGoods("102", "1");
		// Index 0 is the older 101 order, which ends up as row 2. A `JSON null` finish time must
		// give an empty date rather than an error.
		server.orders(PHONE).get(0).put("finish_time", JSONObject.NULL);
		// A plain date without a time is shown as it stands.
		server.orders(PHONE).get(1).put("finish_time", "2015-06-01");
		ListView list = list(openOrders().get());
		assertEquals(2, rows(list));
		assertEquals("2015-06-01 南山文化旅游区", texts(row(list, 1), R.id.order_list_date_tv, R.id.order_list_conten_title_tv));
		assertEquals("", text(row(list, 2), R.id.order_list_date_tv));
		assertEquals("蜈支洲岛", text(row(list, 2), R.id.order_list_conten_title_tv));
	}

	@Test
	public void deleteRemovesAnUnpaidOrderAndSaysSoWhenTheServerRefuses() throws Exception {
		signIn(PHONE, PASS);
		// Listed newest first, the rows are `stale` (103), `gone` (101) and `kept` (102).
		String kept = buyGoods("102", "1"), gone = buyGoods("101", "1"), stale = buyGoods("103", "1");
		final ListView list = list(openOrders().get());
		assertEquals(3, rows(list));
		// Row 2 is `gone`; after it is removed, `kept` moves up to row 2.
		row(list, 2).findViewById(R.id.order_list_action_delete_bt).performClick();
		waitFor(() -> rows(list) == 2);
		assertEquals("南山文化旅游区", text(row(list, 2), R.id.order_list_conten_title_tv));
		// Deletion is soft: the server flags `is_del` rather than dropping the record.
		assertEquals("1", find(gone).getString("is_del"));
		assertEquals("0", find(kept).getString("is_del"));

		// deleted meanwhile from elsewhere: the server refuses, the row stays until the next load
		post("annapi/order/del_order", "username", PHONE, "password", server.user(PHONE).getString("md5"), "order_id", stale);
		row(list, 1).findViewById(R.id.order_list_action_delete_bt).performClick();
		waitFor(() -> "删除失败".equals(toast()));
		// On refusal the list is not reloaded, so the stale row is still counted.
		assertEquals(2, rows(list));
	}

	@Test
	public void payingAnUnpaidOrderGetsTheUnpaidAnswerAndTheServerRecordsIt() throws Exception {
		signIn(PHONE, PASS);
		// A two-line order, so its pay button sits on row 2, the order's last row.
		final String id = buyGoods("101", "2", "102", "1");
		ActivityController<Activity_wode_order> orders = openOrders();
		ListView list = list(orders.get());
		row(list, 2).findViewById(R.id.order_list_action_gopay_bt).performClick();
		ActivityController<Goods_topay_Activity> pay = start(orders.get(), Goods_topay_Activity.class);
		// Count 3 is 2 + 1 and the price is 2×128 + 122 = 378. Nothing was paid before, so the
		// amount due equals the total.
		assertEquals("南山文化旅游区 数量: 3 总价: ￥378 应付: ￥378", texts(pay.get().getWindow().getDecorView(), R.id.topay_title_tv,
				R.id.topay_count_tv, R.id.topay_money_tv, R.id.topay_price_tv));
		pay.get().findViewById(R.id.topay_pay_bt).performClick();
		// The WeChat entry screen is built from the pay screen's next intent. Without
		// `setTestPaid(true)` it answers as a cancel.
		WXPayEntryActivity wx = next(pay.get(), WXPayEntryActivity.class);
		assertEquals("取消支付", toast());
		assertTrue(wx.isFinishing());
		// Even a cancelled attempt leaves one pay record on the server, written asynchronously,
		// hence the wait.
		waitFor(() -> find(id).getJSONArray("pay").length() == 1);
		JSONObject record = find(id).getJSONArray("pay").getJSONObject(0);
		assertEquals("0 378", record.getString("pay_status") + " " + record.getString("price"));
		// The WeChat order id is the order id followed by an underscore and a suffix, so repeated
		// attempts on one order stay distinguishable.
		assertTrue(record.getString("wx_order_id").startsWith(id + "_"));
		assertEquals("0", find(id).getString("status"));
		// After a cancel, coming back to the pay screen must leave it open for another try.
		pay.pause().resume();
		assertFalse(pay.get().isFinishing());
	}

	@Test
	public void thePaidAnswerFromATestMarksTheOrderPaid() throws Exception {
		signIn(PHONE, PASS);
		String later = buyGoods("101", "1");
		// The activity order is the newest, so it is row 1; `later` is row 2.
		final String id = buyActivity();
		ActivityController<Activity_wode_order> orders = openOrders();
		ListView list = list(orders.get());
		row(list, 1).findViewById(R.id.order_list_action_gopay_bt).performClick();
		ActivityController<Activity_topay_Activity> pay = start(orders.get(), Activity_topay_Activity.class);
		// The total is 1527 (see `buyActivity`), but only the 400 deposit is due now.
		assertEquals("成人: 3  儿童: 0 总价: ￥1527 应付: ￥400", texts(pay.get().getWindow().getDecorView(),
				R.id.topay_count_tv, R.id.topay_money_tv, R.id.topay_price_tv));
		// From here on, the WeChat entry screen answers as paid.
		WXAPIFactory.setTestPaid(true);
		pay.get().findViewById(R.id.topay_pay_bt).performClick();
		next(pay.get(), WXPayEntryActivity.class);
		assertEquals("支付成功！", toast());
		waitFor(() -> "1".equals(find(id).getString("status")));
		// The amount recorded is the 400 deposit, not the 1527 total.
		assertEquals("400", find(id).getJSONArray("pay").getJSONObject(0).getString("price"));
		pay.pause().resume();
		// After a successful payment, resuming the pay screen closes it.
		assertTrue(pay.get().isFinishing());

		// Resuming the list reloads it from the server, which now has status 1 for this order.
		orders.pause().resume();
		waitFor(() -> "已付款".equals(text(row(list, 1), R.id.order_list_state_tv)));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.order_list_detial_action_rl).getVisibility());
		// the next pay screen is not closed by the earlier payment
		row(list, 2).findViewById(R.id.order_list_action_gopay_bt).performClick();
		assertFalse(start(orders.get(), Goods_topay_Activity.class).get().isFinishing());
		// The other order remains unpaid on the server.
		assertEquals("0", find(later).getString("status"));
	}

	@Test
	public void goodsSnapshotShowsCodesShopPlaceAndDetailPages() throws Exception {
		LocationClient.setTestLocation(18.25, 109.5);
		signIn(PHONE, PASS);
		buyGoods("101", "2");
		JSONArray codes = server.orders(PHONE).get(0).getJSONArray("detail").getJSONObject(0).getJSONArray("order_code");
		// Giving the second code a use time makes it show as used; the first keeps no use time and
		// shows as unused.
		codes.getJSONObject(1).put("use_time", "1450000000");
		ActivityController<Activity_wode_order> orders = openOrders();
		ListView list = list(orders.get());
		// A click on a goods row opens that order's goods snapshot screen.
		list.performItemClick(row(list, 1), 1, 1);
		final Order_Shot_Goods_Activity shot = next(orders.get(), Order_Shot_Goods_Activity.class);
		waitFor(() -> shot.findViewById(R.id.order_shot_goods_loading).getVisibility() == View.GONE);
		View v = shot.getWindow().getDecorView();
		assertEquals("蜈支洲岛 ￥128 ￥168 海岛潜水与观光 4小时 08:00-17:30", texts(v, R.id.order_shot_goods_title_tx,
				R.id.order_shot_goods_sell_tv, R.id.order_shot_goods_makect_tv, R.id.order_shot_goods_intro_tx,
				R.id.order_shot_goods_jyyw_tx, R.id.order_shot_goods_yysj_tx));
		// With no booking-time rule, the text shown is the "none" label. Validity runs from today
		// to today + 365 days.
		assertEquals("无 " + LocalDate.now() + " " + LocalDate.now().plusDays(365), texts(v, R.id.order_shot_goods_bkysj_tx,
				R.id.order_shot_goods_yxq_tx, R.id.order_shot_goods_code_date));
		ListAdapter ca = ((ListView) shot.findViewById(R.id.order_shot_goods_code_lv)).getAdapter();
		assertEquals(2, ca.getCount());
		for (int i = 0; i < 2; i++)
			assertEquals(codes.getJSONObject(i).getString("code_no") + (i == 0 ? " 未使用" : " 已使用"),
					texts(ca.getView(i, null, null), R.id.code_item_no, R.id.code_item_usered));

		// These rows are driven with raw touch events rather than `performClick`, so any
		// `OnTouchListener` on them receives a gesture.
		touch(shot.findViewById(R.id.order_shot_goods_sjwzbtrl));
		Goods_detail_sjwz map = next(shot, Goods_detail_sjwz.class);
		View pop = map.getWindow().getDecorView();
		assertEquals("三亚椰风旅行社 海南省三亚市吉阳区榆亚路 16 号 0898-88000002", texts(pop, R.id.pop_title_tx,
				R.id.goods_detail_sjdz_tx, R.id.goods_detail_sjdh_tx));
		float[] metres = new float[1];
		// The expected distance in metres from the fixed position to the shop's coordinates. The
		// text shown must match it within 0.3 km.
		Location.distanceBetween(18.25, 109.5, 18.3119, 109.7656, metres);
		String distance = text(pop, R.id.pop_distance_tx);
		// The format allows one decimal digit of kilometres after a fixed prefix.
		assertTrue(distance, distance.matches("和我的距离\\d+\\.\\dKm"));
		// Strips every character that is not a digit or a point, leaving only the number, before
		// comparing.
		assertEquals(metres[0] / 1000, Double.parseDouble(distance.replaceAll("[^0-9.]", "")), 0.3);
		pop.findViewById(R.id.goods_detail_sjdh_tx).performClick();
		// Tapping the phone number starts a dial intent with a `tel:` URI of exactly that number.
		assertEquals("tel:0898-88000002", shadowOf(map).getNextStartedActivity().getData().toString());
		pop.findViewById(R.id.pop_navition_bt).performClick();
		// Route search finishes on the looper, so pending tasks run before the overlays are
		// checked.
		idle();
		assertTrue(((MapView) map.findViewById(R.id.show_sjwz_map)).getOverlays().get(0) instanceof RouteOverlay);

		touch(shot.findViewById(R.id.order_shot_goods_spxqbtrl));
		// These pages are fed HTML through `loadDataWithBaseURL`, which is why `webData` reads the
		// data that was loaded.
		assertTrue(webData(next(shot, Goods_detail_spxq.class), R.id.webdetail_webview).contains("含门票或服务费"));
		touch(shot.findViewById(R.id.order_shot_goods_gmxzbtrl));
		// Both the purchase-notes row and the shop-intro row open the same web screen type, told
		// apart by their title and content.
		Show_Web_DetailActivity web = next(shot, Show_Web_DetailActivity.class);
		assertEquals("商品详情", text(web.getWindow().getDecorView(), R.id.webdetail_textView1));
		assertTrue(webData(web, R.id.webdetail_webview).contains("精选玩法"));
		touch(shot.findViewById(R.id.order_shot_goods_sjjstrl));
		web = next(shot, Show_Web_DetailActivity.class);
		assertEquals("商家介绍", text(web.getWindow().getDecorView(), R.id.webdetail_textView1));
		assertTrue(webData(web, R.id.webdetail_webview).contains("三亚海岛、潜水与酒店"));
		shot.findViewById(R.id.order_shot_goods_title_rl).performClick();
		Goods_detail_WebActivity page = next(shot, Goods_detail_WebActivity.class);
		// The title row opens the mobile goods page for goods 101 in a `WebView`.
		assertEquals("http://m.shop.example/Goods/m_detail/id/101",
				shadowOf((WebView) page.findViewById(R.id.goodsdetail_webview)).getLastLoadedUrl());
	}

	@Test
	public void activitySnapshotShowsTheStartDatePriceBreakdownAndTheEnrollees() throws Exception {
		signIn(PHONE, PASS);
		buyActivity();
		ActivityController<Activity_wode_order> orders = openOrders();
		ListView list = list(orders.get());
		// An activity order's row opens the activity snapshot, not the goods snapshot.
		list.performItemClick(row(list, 1), 1, 1);
		ActivityController<Order_Shot_Activitys_Activity> screen = start(orders.get(), Order_Shot_Activitys_Activity.class);
		final Order_Shot_Activitys_Activity shot = screen.get();
		waitFor(() -> shot.findViewById(R.id.order_shot_activitys_loading).getVisibility() == View.GONE);
		View v = shot.getWindow().getDecorView();
		// Adults 599×2 = 1198, child 299×1, insurance 10×3 = 30, so the total is 1527. Paid on
		// arrival is 1527 − 400 = 1127.0.
		assertEquals("蜈支洲岛两日游 ￥599  x2 ￥1198.0 ￥299  x1 ￥299.0 ￥10.0  x3 ￥30.0 总金额:￥1527 预付款:￥400 到场付:￥1127.0",
				texts(v, R.id.order_shot_activitys_title_tx, R.id.shot_activitys_tv_crcount, R.id.shot_activitys_tv_crtotal,
						R.id.shot_activitys_tv_etcount, R.id.shot_activitys_tv_ettotal, R.id.shot_activitys_tv_bxcount,
						R.id.shot_activitys_tv_bxtotal, R.id.shot_activity_tv_total_money, R.id.shot_activity_tv_yufu_money,
						R.id.shot_activity_tv_daochang_money));
		// This is the `start_date` that `buyActivity` sent, seven days ahead.
		assertEquals(LocalDate.now().plusDays(7).toString(), text(v, R.id.order_shot_activitys_baoming_date));
		ListAdapter people = ((ListView) shot.findViewById(R.id.order_shot_activitys_bm_lv)).getAdapter();
		assertEquals(3, people.getCount());
		assertEquals("张三 成人 13900000001 460100199001011234", texts(people.getView(0, null, null), R.id.personlist_item_name_tv,
				R.id.personlist_item_type_tv, R.id.personlist_item_tell_tv, R.id.personlist_item_identity_tv));
		View child = people.getView(2, null, null);
		assertEquals("小明 儿童", texts(child, R.id.personlist_item_name_tv, R.id.personlist_item_type_tv));
		// The child was entered with an empty phone number, so its phone line is hidden.
		assertEquals(View.GONE, child.findViewById(R.id.personlist_item_tell_ll).getVisibility());
		// back on the screen after an enrollee's phone was corrected on the server: the list as it is now
		server.orders(PHONE).get(0).getJSONArray("enroll_info").getJSONObject(1).put("phone", "13900000009");
		// Resuming reloads the enrollees. The count must stay 3 and must not grow from appending
		// to the old list.
		screen.pause().resume();
		waitFor(() -> "13900000009".equals(text(people.getView(1, null, null), R.id.personlist_item_tell_tv)));
		assertEquals(3, people.getCount());
		shot.findViewById(R.id.order_shot_activitys_title_rl).performClick();
		Intent detail = shadowOf(shot).getNextStartedActivity();
		assertEquals(Activity_detail_Activity.class.getName(), detail.getComponent().getClassName());
		// The activity detail is opened with activity id 31, the one bought.
		assertEquals("31", detail.getStringExtra("activitys_id"));
	}

	@Test
	public void aSnapshotThatDidNotLoadOpensNothing() throws Exception {
		signIn(PHONE, PASS);
		// Order 999 does not exist, so both snapshot screens fail to load.
		final Order_Shot_Goods_Activity goods = Robolectric.buildActivity(Order_Shot_Goods_Activity.class,
				new Intent().putExtra("shotid", "999")).setup().get();
		final Order_Shot_Activitys_Activity act = Robolectric.buildActivity(Order_Shot_Activitys_Activity.class,
				new Intent().putExtra("shotid", "999")).setup().get();
		// Both screens fall back to the same failure view, `loading_warm_rl`.
		waitFor(() -> goods.findViewById(R.id.loading_warm_rl).getVisibility() == View.VISIBLE
				&& act.findViewById(R.id.loading_warm_rl).getVisibility() == View.VISIBLE);
		goods.findViewById(R.id.order_shot_goods_title_rl).performClick();
		for (int row : new int[] { R.id.order_shot_goods_sjwzbtrl, R.id.order_shot_goods_spxqbtrl, R.id.order_shot_goods_gmxzbtrl,
				R.id.order_shot_goods_sjjstrl })
			touch(goods.findViewById(row));
		act.findViewById(R.id.order_shot_activitys_title_rl).performClick();
		// No click or touch on a snapshot that failed to load may start a screen.
		assertNull(shadowOf(goods).getNextStartedActivity());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void pastTheFirstPageEachOrderShowsOnceAfterAComebackOrADelete() throws Exception {
		signIn(PHONE, PASS);
		// Sixteen orders: fifteen on page one, and one more on page two.
		for (int i = 0; i < 16; i++)
			buyGoods("101", "1");
		ActivityController<Activity_wode_order> orders = openOrders();
		final ListView list = list(orders.get());
		nextPage(list);
		orders.pause().resume();
		// Resuming reloads the list; waiting for the count to change shows that the reload has
		// replaced the two pages.
		waitFor(() -> rows(list) != 16);
		// Whatever the reload produced, no order may be listed twice.
		assertOnce(ids(list));

		nextPage(list);
		// The newest order, shown as row 1 since each order here has a single line.
		final String gone = ids(list).get(0);
		row(list, 1).findViewById(R.id.order_list_action_delete_bt).performClick();
		waitFor(() -> !ids(list).contains(gone));
		// After the delete, 16 orders become 15 rows, still without repeats.
		assertEquals(15, rows(list));
		assertOnce(ids(list));
	}

	@Test
	public void aNicknameWithAmpersandAndPlusSeesItsOrdersAndTheirSnapshots() throws Exception {
		// Both the nickname and the login go through form-encoded requests, where `&` and `+` are
		// significant characters.
		register(PHONE, "Tom&Jerry+1", PASS);
		logIn("Tom&Jerry+1", PASS);
		buyGoods("101", "1");
		buyActivity();
		ActivityController<Activity_wode_order> orders = openOrders();
		ListView list = list(orders.get());
		assertEquals(2, rows(list));
		list.performItemClick(row(list, 1), 1, 1);
		final Order_Shot_Activitys_Activity act = next(orders.get(), Order_Shot_Activitys_Activity.class);
		waitFor(() -> act.findViewById(R.id.order_shot_activitys_loading).getVisibility() == View.GONE);
		assertEquals("蜈支洲岛两日游", text(act.getWindow().getDecorView(), R.id.order_shot_activitys_title_tx));
		// Row 2 is the goods order, bought before the activity order.
		list.performItemClick(row(list, 2), 2, 2);
		final Order_Shot_Goods_Activity goods = next(orders.get(), Order_Shot_Goods_Activity.class);
		waitFor(() -> goods.findViewById(R.id.order_shot_goods_loading).getVisibility() == View.GONE);
		assertEquals("蜈支洲岛", text(goods.getWindow().getDecorView(), R.id.order_shot_goods_title_tx));
	}

	// ---------- helpers ----------

	private static ActivityController<Activity_wode_order> openOrders() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_button4).performClick();
		// Tab four must be selected before the orders entry is clicked.
		main.findViewById(R.id.wode_dingdan_rl).performClick();
		return loaded(main);
	}

	/** Starts the order list that MainActivity launched and waits for its first page. */
	private static ActivityController<Activity_wode_order> loaded(MainActivity main) throws Exception {
		// Builds the screen from the intent that `MainActivity` started, the same way the app
		// would launch it.
		ActivityController<Activity_wode_order> c = start(main, Activity_wode_order.class);
		final View loading = c.get().findViewById(R.id.wode_order_loading);
		// Polls until the loading view is gone, meaning the first page has arrived.
		waitFor(() -> loading.getVisibility() == View.GONE);
		return c;
	}

	/** As next(), but keeps the controller to pause and resume the screen. */
	private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails fast when the last started screen is not the one expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// `setup()` runs create, start, resume and visible, so the returned screen is live.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Looks up a server-side order by id under `PHONE`. Every order is searched, and the first
	 * match wins.
	 */
	private JSONObject find(String orderId) throws Exception {
		for (JSONObject o : server.orders(PHONE))
			if (o.getString("id").equals(orderId))
				return o;
		// Failing here names the missing id instead of returning `null` to the caller.
		throw new AssertionError("no order " + orderId);
	}

	private static ListView list(Activity_wode_order orders) {
		return (ListView) orders.findViewById(R.id.wode_order_listview);
	}

	private static int rows(ListView list) {
		// Two adapter positions are not orders: the header at 0 and the paging footer at the end.
		// For example, 17 adapter entries are 15 rows.
		return list.getAdapter().getCount() - 2;
	}

	/** The view of an order row; rows start at 1 after the list's header. */
	/** The footer's 加载更多, waiting for the 16th order. */
	private static void nextPage(final ListView list) throws Exception {
		ListAdapter a = list.getAdapter();
		((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0).performClick();
		// Only valid for the 16-order tests: it waits for exactly one extra row.
		waitFor(() -> rows(list) == 16);
	}

	/** The ids of the orders listed, in their order. */
	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		// Positions run from 1 to `rows`, skipping the header at 0 and the footer after.
		for (int i = 1; i <= rows(list); i++)
			ids.add(((Order) list.getAdapter().getItem(i)).getOrderid());
		return ids;
	}

	private static void assertOnce(List<String> ids) {
		// A `LinkedHashSet` keeps first occurrences in order, so the copy equals `ids` only when
		// nothing repeats. For example, [a,b,a] becomes [a,b], which fails.
		assertEquals(new ArrayList<String>(new LinkedHashSet<String>(ids)), ids);
	}

	private static View row(ListView list, int pos) {
		// Passing `null` as the convert view builds a fresh row, so each call reflects the
		// adapter's current data.
		return list.getAdapter().getView(pos, null, list);
	}

	private static String texts(View root, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(b.length() == 0 ? "" : " ").append(text(root, id));
		return b.toString();
	}

	private static void touch(View v) {
		// Down and up at (1,1) with zero times make one tap. That is enough for views that act on
		// `ACTION_UP`.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static String webData(Activity a, int id) {
		// Returns the HTML last given to `loadDataWithBaseURL`, not a URL.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	/** Buys as the app does, with the signed-in account the app keeps. */
	private static String buy(String path, String... pairs) throws Exception {
		// These are the app's stored credentials, in the shared preferences file "Branero" opened
		// with mode 0.
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Branero", 0);
		String[] all = new String[pairs.length + 4];
		all[0] = "username";
		// The stored values are sent as they are. If no one is signed in they are `null`, and the
		// request goes out without valid credentials.
		all[1] = sp.getString("username", null);
		all[2] = "password";
		all[3] = sp.getString("password", null);
		// The caller's key/value pairs follow the four credential entries, so `pairs` must hold an
		// even count.
		System.arraycopy(pairs, 0, all, 4, pairs.length);
		// The new order's id is read from `data.order_id` of the reply.
		return post(path, all).getJSONObject("data").getString("order_id");
	}

	/** annapi/goods/buy_goods with the app's goodsIds JSON (goods id, count pairs). */
	private static String buyGoods(String... idCount) throws Exception {
		JSONArray lines = new JSONArray();
		// The arguments are consumed two at a time. An odd count would index past the end on the
		// count.
		for (int i = 0; i < idCount.length; i += 2)
			lines.put(new JSONObject().put("goods_id", idCount[i]).put("count", idCount[i + 1]));
		return buy("annapi/goods/buy_goods", "goodsIds", lines.toString());
	}

	/** Two adults and a child in activity 31 (adult 599, child 299, insurance 10, deposit 200 per adult). */
	private static String buyActivity() throws Exception {
		// The child has an empty phone and id card, which makes the snapshot hide its phone line.
		JSONArray people = new JSONArray()
				.put(new JSONObject().put("name", "张三").put("type", "成人").put("phone", "13900000001").put("idcard", "460100199001011234"))
				.put(new JSONObject().put("name", "李四").put("type", "成人").put("phone", "13900000002").put("idcard", "460100199002021234"))
				.put(new JSONObject().put("name", "小明").put("type", "儿童").put("phone", "").put("idcard", ""));
		// The start date is seven days ahead. `order_source` and the enrollees as JSON travel in
		// the `shenfen` field.
		return buy("annapi/activity/buy_activity", "activityid", "31", "start_date", LocalDate.now().plusDays(7).toString(),
				"order_source", "1", "shenfen", people.toString());
	}
}
