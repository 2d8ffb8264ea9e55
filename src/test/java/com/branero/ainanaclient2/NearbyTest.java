/*
 * Drives the nearby screens, the type, activity, filter and search screens, GoodsFragment and one
 * list adapter through Robolectric against AppTest's server. The tests check the place named from
 * a location fix, the rows each list shows, how "load more" footers page, and the extras that
 * tiles and rows start other screens with. The location comes from LocationClient's test fix, or
 * from a fallback city and point when no fix is set. A picked city comes back as a "location"
 * extra passed in through receiveResult. A Network proxy selector records every URL requested and
 * can make requests fail. Small helpers read lists row by row, press footers and find the search
 * pager's pages.
 */
package com.branero.ainanaclient2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.branero.ainanaclient2.adapter.IndexListAdapter1;
import com.branero.ainanaclient2.db.BraneroDB;
import com.branero.ainanaclient2.model.IndexPage;
import com.branero.ainanaclient2.model.GoodsList;
import com.branero.ainanaclient2.model.Recormend;
import com.branero.ainanaclient2.ui.Activity_Search;
import com.branero.ainanaclient2.ui.Activity_Zhoubian;
import com.branero.ainanaclient2.ui.Activity_Zhoubian1;
import com.branero.ainanaclient2.ui.Activity_Zhoubian_shaixuan;
import com.branero.ainanaclient2.ui.Activity_Zhoubian_wanttosee;
import com.branero.ainanaclient2.ui.Activity_detail_Activity;
import com.branero.ainanaclient2.ui.Activity_lx;
import com.branero.ainanaclient2.ui.Activity_lx_hd;
import com.branero.ainanaclient2.ui.GoodsFragment;
import com.branero.ainanaclient2.ui.Goods_detail_Activity;
import com.branero.ainanaclient2.widget.MygridLayout;
import com.branero.ainanaclient2.widget.ViewFlow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The nearby, type, activity and search screens, each started by its explicit intent. */
public class NearbyTest extends AppTest {
	/**
	 * Coordinates in degrees. They are passed to setTestLocation as they are, and multiplied by
	 * 1e6 where a GeoPoint needs microdegrees.
	 */
	private static final double SANYA_LAT = 18.252847, SANYA_LNG = 109.511909;
	/**
	 * Each test gets its own Network, which captures the current default selector when it is
	 * built. restoreTheNetwork puts that selector back.
	 */
	private final Network net = new Network();

	@Test
	public void nearbyScreenShowsTheBannerAndSendsItsTilesFromTheFix() throws Exception {
		// The fix must be set before the screen is built, so that its first location answer uses
		// it.
		LocationClient.setTestLocation(SANYA_LAT, SANYA_LNG);
		final Activity_Zhoubian z = Robolectric.buildActivity(Activity_Zhoubian.class).setup().get();
		waitFor(() -> gone(z, R.id.zhoubian_loading));
		assertEquals("三亚", text(z.findViewById(android.R.id.content), R.id.zhoubian_head_loction));
		ViewFlow banner = (ViewFlow) z.findViewById(R.id.zhoubian_viewflow);
		// The banner holds four entries, and the third of them opens goods 121.
		assertEquals(4, banner.getAdapter().getCount());
		banner.getAdapter().getView(2, null, banner).performClick();
		assertEquals("121", started(z, Goods_detail_Activity.class).getStringExtra("goods_id"));

		click(z, R.id.zhoubian_xx1_grid, 0);
		Intent search = started(z, Activity_Search.class);
		// The substrings keep only the leading digits, "18.25" and "109.51", so the assertion does
		// not depend on how the screen formats the fix as a string.
		assertEquals("2|1|乡村游|18.25|109.51", search.getStringExtra("type") + "|" + search.getStringExtra("id") + "|"
				+ search.getStringExtra("subject") + "|" + search.getStringExtra("lat").substring(0, 5) + "|" + search.getStringExtra("lng").substring(0, 6));
		// The last tile of that grid, position 7, opens the filter screen instead of a search.
		click(z, R.id.zhoubian_xx1_grid, 7);
		started(z, Activity_Zhoubian_shaixuan.class);
		// a city picked from the destination list is the one whose activities the last type tile lists
		z.findViewById(R.id.zhoubian_head_logo).performClick();
		Intent pick = shadowOf(z).getNextStartedActivityForResult().intent;
		assertEquals(Activity_Zhoubian_wanttosee.class.getName(), pick.getComponent().getClassName());
		// The picked city 万宁 is what the activity tile at position 5 passes on, which is why that
		// list holds only 日月湾冲浪营.
		shadowOf(z).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("location", "万宁"));
		click(z, R.id.zhoubian_leixing_grid, 5);
		final ListView acts = list(next(z, Activity_lx_hd.class), R.id.zhoubian_normal_listview);
		waitFor(() -> rows(acts, R.id.searchactivity_item_title_tv).size() == 1);
		assertEquals("日月湾冲浪营", rows(acts, R.id.searchactivity_item_title_tv).get(0));

		// 玩 (type 1): the goods of that type nearest to the picked city's centre come first
		click(z, R.id.zhoubian_leixing_grid, 2);
		final Activity_lx lx = next(z, Activity_lx.class);
		// The tile at position 2 maps to type "1". With 万宁 picked, 11 goods are listed, starting
		// with 日月湾冲浪课程 and ending with 假日海滩.
		assertEquals("1", lx.getIntent().getStringExtra("type"));
		waitFor(() -> gone(lx, R.id.zhoubian_lx_loading));
		List<String> rows = rows(list(lx, R.id.zhoubian_lx_head_listview), R.id.searchgood_item_title_tv);
		assertEquals(11, rows.size());
		assertEquals("日月湾冲浪课程", rows.get(0));
		assertEquals("假日海滩", rows.get(10));
	}

	@Test
	public void nearbyTilesTappedBeforeAnyFixOpenTheirLists() throws Exception {
		// created only: the location stand-in delivers its fix when the main looper next runs
		Activity_Zhoubian z = Robolectric.buildActivity(Activity_Zhoubian.class).create().get();
		// Before any fix, the first tile of each grid still opens its list, and both carry type
		// "2".
		click(z, R.id.zhoubian_leixing_grid, 0);
		assertEquals("2", started(z, Activity_lx.class).getStringExtra("type"));
		click(z, R.id.zhoubian_xx1_grid, 0);
		assertEquals("2", started(z, Activity_Search.class).getStringExtra("type"));
	}

	@Test
	public void nearbyScreenNamesThePlaceNearestTheFix() throws Exception {
		// The point 19.1, 109.6 must resolve to 白沙, which is shown in the header and stored as the
		// application's city.
		LocationClient.setTestLocation(19.1, 109.6);
		Activity_Zhoubian z = Robolectric.buildActivity(Activity_Zhoubian.class).setup().get();
		idle();
		assertEquals(View.VISIBLE, z.findViewById(R.id.zhoubian_head_loction).getVisibility());
		assertEquals("白沙", text(z.findViewById(android.R.id.content), R.id.zhoubian_head_loction));
		assertEquals("白沙", SysApplication.getInstance().getCity());
	}

	@Test
	public void pickingACityMovesThePointAndReloadsTheBanner() throws Exception {
		LocationClient.setTestLocation(SANYA_LAT, SANYA_LNG);
		final Activity_Zhoubian z = Robolectric.buildActivity(Activity_Zhoubian.class).setup().get();
		waitFor(() -> gone(z, R.id.zhoubian_loading));
		final ViewFlow banner = (ViewFlow) z.findViewById(R.id.zhoubian_viewflow);
		// The first adapter object is kept so that the reload can be detected when the banner gets
		// a different adapter instance.
		final Object first = banner.getAdapter();
		z.findViewById(R.id.zhoubian_head_loction).performClick();
		Intent ask = shadowOf(z).getNextStartedActivityForResult().intent;
		// The city screen is built from the very intent the nearby screen asked with, so its
		// result is the one a real pick would send back.
		Activity_Zhoubian_wanttosee pick = Robolectric.buildActivity(Activity_Zhoubian_wanttosee.class, ask).setup().get();
		final ListView cities = list(pick, R.id.dingzhi_wantto_listview);
		waitFor(() -> rows(cities, R.id.dingzhi_item_tv).contains("万宁"));
		// The city's index is looked up instead of assumed, because the order of the rows is
		// decided by the city screen.
		int wanning = rows(cities, R.id.dingzhi_item_tv).indexOf("万宁");
		cities.performItemClick(row(cities, wanning), wanning, wanning);
		shadowOf(z).receiveResult(ask, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		waitFor(() -> banner.getAdapter() != first);
		assertEquals(4, banner.getAdapter().getCount());
		click(z, R.id.zhoubian_leixing_grid, 2);
		Intent lx = started(z, Activity_lx.class);
		// After 万宁 is picked, the type tile passes 万宁's point, "18.796216|110.388793", instead of
		// the Sanya fix.
		assertEquals("18.796216|110.388793", lx.getStringExtra("lat") + "|" + lx.getStringExtra("lng"));
	}

	@Test
	public void nearbyListWithoutFixUsesTheFallbackCityAndStopsAtItsLastPage() throws Exception {
		// No fix is set, so the list screen falls back to 海口. The type intent below shows the
		// fallback point 20.019551, 110.295656.
		final Activity_Zhoubian1 z = Robolectric.buildActivity(Activity_Zhoubian1.class).setup().get();
		final ListView lv = list(z, R.id.zhoubian_normal_listview);
		waitFor(() -> gone(z, R.id.zhoubian_loading));
		assertEquals("海口", text(z.findViewById(android.R.id.content), R.id.zhoubian_head_loction));
		List<String> rows = rows(lv, R.id.goodslist_item_title_tv);
		assertEquals(7, rows.size());
		assertEquals("环岛游包车", rows.get(0));
		assertEquals("火山口地质公园", rows.get(6));
		// Distances are shown in kilometres to one decimal, after the "距离:" prefix.
		assertEquals("距离:3.6Km", text(row(lv, 5), R.id.goodslist_item_distance_tv));
		lv.performItemClick(null, 4, 4);
		assertEquals("126", started(z, Goods_detail_Activity.class).getStringExtra("goods_id"));
		// The view at adapter position 2 carries the type tile grid_item1_3_rl. That tile opens
		// type "1" at the fallback point.
		row(lv, 2).findViewById(R.id.grid_item1_3_rl).performClick();
		Intent lx = started(z, Activity_lx.class);
		assertEquals("1|20.019551|110.295656", lx.getStringExtra("type") + "|" + lx.getStringExtra("lat") + "|" + lx.getStringExtra("lng"));

		loadMore(lv);
		// 海口 has only one page of goods, so asking for the next page ends in the "无数据可获取" toast.
		assertEquals("无数据可获取", toast());

		// another city picked from the destination list
		z.findViewById(R.id.zhoubian_head_loction).performClick();
		Intent pick = shadowOf(z).getNextStartedActivityForResult().intent;
		assertEquals(Activity_Zhoubian_wanttosee.class.getName(), pick.getComponent().getClassName());
		shadowOf(z).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("location", "万宁"));
		// Picking 万宁 replaces the list with its 4 goods instead of adding them to 海口's 7.
		waitFor(() -> rows(lv, R.id.goodslist_item_title_tv).size() == 4);
		assertEquals("兴隆温泉酒店", rows(lv, R.id.goodslist_item_title_tv).get(0));
	}

	@Test
	public void nearbyListKeepsAGoodsItemThatHasNoDistance() throws Exception {
		// Goods 124 gets null coordinates on the server. It must still be listed, and it sorts
		// last, as row 6 of 7.
		server.goods("124").put("lat", JSONObject.NULL).put("lng", JSONObject.NULL);
		final Activity_Zhoubian1 z = Robolectric.buildActivity(Activity_Zhoubian1.class).setup().get();
		waitFor(() -> gone(z, R.id.zhoubian_loading));
		List<String> rows = rows(list(z, R.id.zhoubian_normal_listview), R.id.goodslist_item_title_tv);
		assertEquals(7, rows.size());
		assertEquals("老爸茶馆", rows.get(6));
	}

	@Test
	public void goodsRowOfTheLocalTableReadsBackFieldByField() {
		BraneroDB db = new BraneroDB(RuntimeEnvironment.getApplication());
		LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();
		String[] values = { "goodsid", "124", "type", "2", "title", "老爸茶馆", "img", "g124.jpg", "money", "30", "subject", "美食",
				"lng", "110.341", "lat", "20.0406", "distance", "1500" };
		// The values array alternates column name and value, hence the step of 2. The columns
		// follow the goodslist table.
		for (int i = 0; i < values.length; i += 2)
			row.put(values[i], values[i + 1]);
		db.insertData("goodslist", row);
		// With every query argument null, the whole table is read, and the single inserted row
		// comes back first.
		GoodsList g = db.queryDataWithGoodsList(null, null, null, null, null).get(0);
		// All eight fields are joined by spaces, so one assertion checks the mapping of every
		// column at once.
		assertEquals("124 老爸茶馆 g124.jpg 30 美食 110.341 20.0406 1500", g.getGoodsid() + " " + g.getTitle() + " " + g.getImg() + " "
				+ g.getMoney() + " " + g.getSubject() + " " + g.getLng() + " " + g.getLat() + " " + g.getDistance());
	}

	@Test
	public void anotherCityIsPagedFromItsFirstPage() throws Exception {
		final Activity_Zhoubian1 z = Robolectric.buildActivity(Activity_Zhoubian1.class).setup().get();
		final ListView lv = list(z, R.id.zhoubian_normal_listview);
		waitFor(() -> gone(z, R.id.zhoubian_loading));
		// places the stand-in knows no goods of list all its 24 goods, 15 a page: two pages
		for (String place : new String[] { "琼海", "海南" }) {
			z.findViewById(R.id.zhoubian_head_loction).performClick();
			Intent pick = shadowOf(z).getNextStartedActivityForResult().intent;
			shadowOf(z).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("location", place));
			// The first page holds 15 rows, and one "load more" adds the other 9, making 24. The
			// second place must start again from page 1 instead of going on from the first place's
			// page.
			waitFor(() -> rows(lv, R.id.goodslist_item_title_tv).size() == 15);
			loadMore(lv);
			waitFor(() -> rows(lv, R.id.goodslist_item_title_tv).size() == 24);
		}
	}

	@Test
	public void aPlaceWithoutACityNameIsShownAsSuch() throws Exception {
		LocationClient.setTestLocation(SANYA_LAT, SANYA_LNG);
		Activity_Zhoubian z = Robolectric.buildActivity(Activity_Zhoubian.class).setup().get();
		idle();
		// the map service's answer for a place in no city (out at sea): empty address parts
		MKAddrInfo sea = new MKAddrInfo();
		// Only the type is set, and the address fields keep their defaults. This is the empty
		// answer the comment above describes.
		sea.type = 1;
		// The listener is read out of the private mSearch field so that the address callback can
		// be called directly, with error code 0.
		MKSearchListener maps = ReflectionHelpers.getField(ReflectionHelpers.getField(z, "mSearch"), "listener");
		maps.onGetAddrResult(sea, 0);
		// The header and the application's city both take the empty name as it is.
		assertEquals("", text(z.findViewById(android.R.id.content), R.id.zhoubian_head_loction));
		assertEquals("", SysApplication.getInstance().getCity());

		// the server's city lookup answering no name, as the list screen hears it
		final Activity_Zhoubian1 z1 = Robolectric.buildActivity(Activity_Zhoubian1.class).setup().get();
		final ListView lv = list(z1, R.id.zhoubian_normal_listview);
		waitFor(() -> gone(z1, R.id.zhoubian_loading));
		Handler answers = ReflectionHelpers.getField(z1, "handler");
		// The handler takes the city lookup's answer under 10002, with the name as obj. Given "",
		// the list still loads its 15 rows and the header shows no name.
		answers.obtainMessage(10002, "").sendToTarget();
		waitFor(() -> rows(lv, R.id.goodslist_item_title_tv).size() == 15);
		assertEquals("", text(z1.findViewById(android.R.id.content), R.id.zhoubian_head_loction));
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
		// With Network as the default proxy selector, every HTTP connection the app opens asks
		// select first, so it gets recorded.
		ProxySelector.setDefault(net);
		final Activity_lx_hd hd = Robolectric.buildActivity(Activity_lx_hd.class).setup().get();
		final ListView acts = list(hd, R.id.zhoubian_normal_listview);
		waitFor(() -> rows(acts, R.id.searchactivity_item_title_tv).size() == 3);
		// While down is set, requests are sent through a proxy on a closed local port and fail.
		// The footer reading 加载更多 again shows that the failure was handled.
		net.down = true;
		final TextView footer = loadMore(acts);
		waitFor(() -> "加载更多".equals(footer.getText().toString()));
		net.down = false;
		loadMore(acts);
		waitFor(() -> net.pages("ActivityApi/index").size() == 3);
		// The expected order is [1, 2, 2]: the first load, the failed page 2, then page 2 again. A
		// failed page must not move the page counter on.
		assertEquals("[1, 2, 2]", net.pages("ActivityApi/index").toString());

		SysApplication.getInstance().setCurrent_point(new GeoPoint(20019551, 110295656));
		// The same failure and retry on GoodsFragment must still end with page 2's 9 goods,
		// 三亚湾度假公寓 first.
		GoodsFragment f = goodsFragment(emptyPage());
		final ListView goods = (ListView) f.getView().findViewById(R.id.zhoubian_normal_listview);
		net.down = true;
		final TextView more = loadMore(goods);
		waitFor(() -> "加载更多".equals(more.getText().toString()));
		net.down = false;
		loadMore(goods);
		waitFor(() -> rows(goods, R.id.goodslist_item_title_tv).size() == 9);
		assertEquals("三亚湾度假公寓", rows(goods, R.id.goodslist_item_title_tv).get(0));
	}

	@Test
	public void nearbyListFollowsTheFix() throws Exception {
		LocationClient.setTestLocation(SANYA_LAT, SANYA_LNG);
		final Activity_Zhoubian1 z = Robolectric.buildActivity(Activity_Zhoubian1.class).setup().get();
		waitFor(() -> gone(z, R.id.zhoubian_loading));
		assertEquals("三亚", text(z.findViewById(android.R.id.content), R.id.zhoubian_head_loction));
		List<String> rows = rows(list(z, R.id.zhoubian_normal_listview), R.id.goodslist_item_title_tv);
		// Near the Sanya fix, 13 goods are listed, starting with 金牌导游一日陪同.
		assertEquals(13, rows.size());
		assertEquals("金牌导游一日陪同", rows.get(0));
	}

	@Test
	public void typeListWithoutFixUsesTheFallbackPointAndSaysWhenNothingIsLeft() throws Exception {
		// With type "2" and no fix, the list uses the fallback point and shows 6 goods, 老爸茶馆
		// nearest.
		final Activity_lx lx = Robolectric.buildActivity(Activity_lx.class, new Intent().putExtra("type", "2")).setup().get();
		final ListView lv = list(lx, R.id.zhoubian_lx_head_listview);
		waitFor(() -> gone(lx, R.id.zhoubian_lx_loading));
		List<String> rows = rows(lv, R.id.searchgood_item_title_tv);
		assertEquals("老爸茶馆", rows.get(0));
		assertEquals(6, rows.size());
		lv.performItemClick(null, 2, 2);
		assertEquals("125", started(lx, Goods_detail_Activity.class).getStringExtra("goods_id"));

		loadMore(lv);
		// Asking past the last page shows "无数据显示" and leaves the 6 rows in place.
		waitFor(() -> "无数据显示".equals(toast()));
		assertEquals(6, rows(lv, R.id.searchgood_item_title_tv).size());
	}

	@Test
	public void filterScreenSaysAnEmptyKeywordCannotBeSearched() {
		Activity_Zhoubian_shaixuan sx = Robolectric.buildActivity(Activity_Zhoubian_shaixuan.class).setup().get();
		((EditText) sx.findViewById(R.id.zhoubian_xx_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("搜索数据不能为空!", shadowOf(dialog).getTitle());
	}

	@Test
	public void filterScreenSearchesBySubjectAndByKeyword() throws Exception {
		SysApplication.getInstance().setCurrent_point(new GeoPoint((int) (SANYA_LAT * 1e6), (int) (SANYA_LNG * 1e6)));
		Activity_Zhoubian_shaixuan sx = Robolectric.buildActivity(Activity_Zhoubian_shaixuan.class).setup().get();
		EditText box = (EditText) sx.findViewById(R.id.zhoubian_xx_et);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An empty box starts no search. The alert from the previous test is all it gives.
		assertNull(shadowOf(sx).getNextStartedActivity());

		click(sx, R.id.zhoubian_xx_grid, 0);
		final Activity_Search s = next(sx, Activity_Search.class);
		waitFor(() -> gone(s, R.id.search_loading));
		assertEquals("乡村游", text(s.findViewById(android.R.id.content), R.id.search_textView1));
		// Searching by subject lists two goods on page 0, and page 1, the activities page, shows
		// its no-data text.
		ListView goods = results(s, 0);
		assertEquals("[兴隆咖啡谷, 老爸茶馆]", rows(goods, R.id.searchgood_item_title_tv).toString());
		goods.performItemClick(null, 1, 1);
		assertEquals("124", started(s, Goods_detail_Activity.class).getStringExtra("goods_id"));
		assertTrue(noData(s, 1));

		box.setText("冲浪");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final Activity_Search k = next(sx, Activity_Search.class);
		// A keyword search carries type "1" in its intent. The activities button then shows page
		// 1, where 日月湾冲浪营 opens activity 32.
		assertEquals("1", k.getIntent().getStringExtra("type"));
		waitFor(() -> gone(k, R.id.search_loading));
		assertEquals("[日月湾冲浪课程]", rows(results(k, 0), R.id.searchgood_item_title_tv).toString());
		k.findViewById(R.id.search_btn_activitys).performClick();
		ListView acts = results(k, 1);
		assertEquals("[日月湾冲浪营]", rows(acts, R.id.searchactivity_item_title_tv).toString());
		acts.performItemClick(null, 0, 0);
		assertEquals("32", started(k, Activity_detail_Activity.class).getStringExtra("activitys_id"));
		assertFalse(noData(k, 0) || noData(k, 1));

		box.setText("滑雪");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final Activity_Search none = next(sx, Activity_Search.class);
		waitFor(() -> gone(none, R.id.search_loading));
		// A keyword that matches nothing leaves both pages showing their no-data text.
		assertTrue(noData(none, 0) && noData(none, 1));
	}

	@Test
	public void activityListWithoutCityShowsAllUpcomingAndPages() throws Exception {
		final Activity_lx_hd hd = Robolectric.buildActivity(Activity_lx_hd.class).setup().get();
		final ListView lv = list(hd, R.id.zhoubian_normal_listview);
		waitFor(() -> rows(lv, R.id.searchactivity_item_title_tv).size() == 3);
		// With no city picked, all three upcoming activities are listed in this order. "load more"
		// then finds nothing more and keeps 3 rows.
		assertEquals("[海口环城骑行, 蜈支洲岛两日游, 日月湾冲浪营]", rows(lv, R.id.searchactivity_item_title_tv).toString());
		lv.performItemClick(null, 2, 2);
		assertEquals("31", started(hd, Activity_detail_Activity.class).getStringExtra("activitys_id"));
		final TextView footer = loadMore(lv);
		waitFor(() -> "加载更多".equals(footer.getText().toString()));
		assertEquals(3, rows(lv, R.id.searchactivity_item_title_tv).size());
	}

	@Test
	public void goodsFragmentPagesTheGoodsNearThePoint() throws Exception {
		SysApplication.getInstance().setCurrent_point(new GeoPoint(20019551, 110295656));
		// The point must be set before the fragment loads. Starting from an empty first page, one
		// "load more" brings 9 goods near the point.
		GoodsFragment f = goodsFragment(emptyPage());
		final ListView lv = (ListView) f.getView().findViewById(R.id.zhoubian_normal_listview);
		loadMore(lv);
		waitFor(() -> rows(lv, R.id.goodslist_item_title_tv).size() == 9);
		assertEquals("三亚湾度假公寓", rows(lv, R.id.goodslist_item_title_tv).get(0));
		lv.performItemClick(null, 1, 1);
		Intent detail = started(f.getActivity(), Goods_detail_Activity.class);
		assertEquals("111|其他", detail.getStringExtra("goods_id") + "|" + detail.getStringExtra("subject"));

		// With the point cleared, "load more" gets nothing and shows the "无数据可获取" toast.
		f.setPoint(null);
		loadMore(lv);
		assertEquals("无数据可获取", toast());
	}

	@Test
	public void goodsFragmentDropsTheCarouselRowWithTheRecommendations() throws Exception {
		IndexPage page = new IndexPage();
		page.setRecoGoods(goods("101"));
		page.setGoodsLists(goods("121", "122", "123"));
		GoodsFragment f = goodsFragment(page);
		ListView lv = (ListView) f.getView().findViewById(R.id.zhoubian_normal_listview);
		// Only the three goods rows have titles, and the recommendation row adds none.
		assertEquals("[g121, g122, g123]", rows(lv, R.id.goodslist_item_title_tv).toString());
		page.setRecoGoods(new ArrayList<GoodsList>());
		f.setIndexpage(page);
		// Emptying the recommendations leaves the goods rows as they were, and position 1 still
		// opens goods 121.
		assertEquals("[g121, g122, g123]", rows(lv, R.id.goodslist_item_title_tv).toString());
		lv.performItemClick(null, 1, 1);
		assertEquals("121", started(f.getActivity(), Goods_detail_Activity.class).getStringExtra("goods_id"));
	}

	/** IndexListAdapter1, which no screen uses: banner, grid and goods rows, and the grid's items. */
	@Test
	public void homeListAdapter1PutsTheGridAfterTheFirstRowAndItsItemsOpenTheirTypes() throws Exception {
		SysApplication.getInstance().setCurrent_point(new GeoPoint(20019551, 110295656));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(host);
		IndexListAdapter1 a = new IndexListAdapter1(host, 480, null);
		a.appendData(new ArrayList<Recormend>(), goods("121", "122", "123"));
		// Here "-" is the grid. With no recommendations it follows the first goods row: [g121, -,
		// g122, g123].
		assertEquals("[g121, -, g122, g123]", titles(a, parent));
		ArrayList<Recormend> reco = new ArrayList<Recormend>();
		reco.add(new Recormend());
		reco.get(0).setImg("http://www.shop.example/Uploads/focus/f101.jpg");
		a.appendData(reco, null);
		// One recommendation adds a banner row and moves the grid to position 1, giving [-, -,
		// g121, g122, g123].
		assertEquals("[-, -, g121, g122, g123]", titles(a, parent));
		a.appendData(new ArrayList<Recormend>(), null);
		// Appending an empty list brings back the first layout, so appendData replaces the
		// recommendations, and null goods keep the goods already held.
		assertEquals("[g121, -, g122, g123]", titles(a, parent));

		// Without recommendations the grid is at position 1. Its four type items open the type
		// list at the current point, with types 2, 6, 1 and 0 in that order.
		MygridLayout grid = (MygridLayout) a.getView(1, null, parent);
		String types = "";
		for (View item : new View[] { grid.rl_item1, grid.rl_item2, grid.rl_item3, grid.rl_item5 }) {
			item.performClick();
			Intent lx = started(host, Activity_lx.class);
			assertEquals("20.019551|110.295656", lx.getStringExtra("lat") + "|" + lx.getStringExtra("lng"));
			types += lx.getStringExtra("type");
		}
		assertEquals("2610", types);
		grid.rl_item6.performClick();
		started(host, Activity_lx_hd.class);
	}

	/** A GoodsFragment in a plain host, showing the given first page. */
	private static GoodsFragment goodsFragment(IndexPage page) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GoodsFragment f = new GoodsFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Running the pending transaction creates the fragment's view before setIndexpage fills it
		// and before tests look up its list.
		host.getSupportFragmentManager().executePendingTransactions();
		f.setIndexpage(page);
		return f;
	}

	private static IndexPage emptyPage() {
		IndexPage first = new IndexPage();
		first.setRecoGoods(new ArrayList<GoodsList>());
		first.setGoodsLists(new ArrayList<GoodsList>());
		return first;
	}

	private static ArrayList<GoodsList> goods(String... ids) {
		ArrayList<GoodsList> l = new ArrayList<GoodsList>();
		for (String id : ids) {
			GoodsList g = new GoodsList();
			g.setGoodsid(id);
			g.setTitle("g" + id);
			// Titles are "g" plus the id, so the row checks can read the ids straight from the
			// titles.
			g.setImg("Uploads/goods/g" + id + ".jpg");
			l.add(g);
		}
		return l;
	}

	/** Each row's goods title, "-" for the banner and the grid. */
	private static String titles(ListAdapter a, ViewGroup parent) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// A row without a title view is the banner or the grid, and it is written as "-".
			TextView t = (TextView) a.getView(i, null, parent).findViewById(R.id.goodslist_item_title_tv);
			r.add(t == null ? "-" : t.getText().toString());
		}
		return r.toString();
	}

	@After
	public void restoreTheNetwork() {
		// After each test, the selector captured by net is put back, so a failed test does not
		// leave the app's traffic passing through Network.
		ProxySelector.setDefault(net.real);
	}

	/** The app's way out: the test's proxy settings, each page asked for noted; while down, a closed port. */
	private static final class Network extends ProxySelector {
		/**
		 * Captured when the instance is built, before this test installs it. It handles every
		 * request while the network is not down.
		 */
		final ProxySelector real = ProxySelector.getDefault();
		/**
		 * select is called on whichever thread opens a connection while the test thread reads the
		 * list, so a copy-on-write list keeps reads and writes apart.
		 */
		final List<String> asked = new CopyOnWriteArrayList<String>();
		/**
		 * volatile, so that a change made on the test thread is seen by the threads that open
		 * connections.
		 */
		volatile boolean down;

		@Override
		public List<Proxy> select(URI uri) {
			asked.add(uri.toString());
			// Returning a proxy on local port 1 makes the connection fail, while every URL is
			// still recorded first.
			return down ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))) : real.select(uri);
		}

		@Override
		public void connectFailed(URI uri, SocketAddress address, IOException e) {
		}

		/** The page numbers asked of one path, in order. */
		List<String> pages(String path) {
			List<String> p = new ArrayList<String>();
			for (String url : asked)
				if (url.contains(path))
					p.add(url.replaceAll(".*[?&]page=(\\d+).*", "$1"));
			return p;
		}
	}

	private static boolean gone(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.GONE;
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static void click(Activity a, int grid, int position) {
		((AdapterView<?>) a.findViewById(grid)).performItemClick(null, position, position);
	}

	private static Intent started(Activity a, Class<?> type) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	private static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/** The non-empty texts of one view in every row, header and footer left out. */
	private static List<String> rows(ListView lv, int id) {
		List<String> r = new ArrayList<String>();
		// Footer rows are counted out. Header rows have no view with the given id, so the null
		// check skips them.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			TextView v = (TextView) row(lv, i).findViewById(id);
			if (v != null && v.getText().length() > 0)
				r.add(v.getText().toString());
		}
		return r;
	}

	/** Clicks the "load more" footer as the user does; it reads 加载更多 again once the page is handled. */
	private static TextView loadMore(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// The last adapter position is the footer, and its first child is the text view the user
		// presses.
		TextView footer = (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0);
		footer.performClick();
		return footer;
	}

	/** The view of the search page (0 goods, 1 activities) as the pager's adapter tags it. */
	private static View page(Activity_Search s, int index) {
		// "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives its
		// fragments, so each page is found without going through the adapter.
		return s.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.search_vPager + ":" + index).getView();
	}

	private static ListView results(Activity_Search s, int index) {
		return (ListView) page(s, index).findViewById(R.id.search_normal_listview);
	}

	private static boolean noData(Activity_Search s, int index) {
		// The search page shows its no-data text only when the query found nothing for that page.
		return page(s, index).findViewById(R.id.search_nodata_tv).getVisibility() == View.VISIBLE;
	}
}
