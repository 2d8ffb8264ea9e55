/*
 * Fetches JSON from the app's server with Volley, maps each response onto model objects such as
 * IndexPage, Activitys, Goods, Xingcheng, Order and Person, and reports the outcome to the
 * caller's Handler as a Message. Each public load method builds a request, attaches a success
 * listener and an error listener, and queues it, so the method returns at once and the result
 * arrives later. The success listeners hand the JSON to protected or private parse helpers, which
 * fill lists or objects created per request and catch their own JSONException. Callers tell
 * results apart by msg.what: 1 usually means success with the parsed object in msg.obj, and 0
 * means a network error or a missing top-level key. Some methods also use 2 when the server
 * answers with success false, 3 for a parse failure, 11111 or 1001 for list results, or codes from
 * Constant.
 */
package com.branero.ainanaclient2.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Act_content;
import com.branero.ainanaclient2.model.Act_route;
import com.branero.ainanaclient2.model.ActivityList;
import com.branero.ainanaclient2.model.Activitys;
import com.branero.ainanaclient2.model.Goods;
import com.branero.ainanaclient2.model.GoodsList;
import com.branero.ainanaclient2.model.IndexPage;
import com.branero.ainanaclient2.model.Order;
import com.branero.ainanaclient2.model.Person;
import com.branero.ainanaclient2.model.Recormend;
import com.branero.ainanaclient2.model.Route;
import com.branero.ainanaclient2.model.Route_List;
import com.branero.ainanaclient2.model.Shot_Activitys;
import com.branero.ainanaclient2.model.Shot_Goods;
import com.branero.ainanaclient2.model.Xingcheng;
import com.android.volley.JsonObjectPostRequest;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static methods; all per-request state lives in locals and listener fields
 * captured by the anonymous callbacks, so concurrent loads do not share data.
 */
public class HttpManager {

	/**
	 * Loads the home page from url and delivers one IndexPage with its recommendation list and
	 * goods list filled.
	 */
	public static void loadHomePage(Context context, String url,
			final Handler handler) {
		// Created once per call and captured by the listener, so each request fills and sends its
		// own IndexPage.
		final IndexPage indexPage = new IndexPage();

		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							// Both arrays are required: getJSONArray throws if "recommend" or
							// "goodslist" is absent, which skips the parsers and sends what 0
							// instead.
							JSONArray recomentArray = response
									.getJSONArray("recommend");
							JSONArray goodsArray = response
									.getJSONArray("goodslist");

							// The parsers catch their own JSONException, so a bad entry inside
							// either array still ends in a what 1 message carrying whatever was
							// parsed.
							parseRecommend1(recomentArray, indexPage);
							parseGoodslist(goodsArray, indexPage);

							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = indexPage;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							Log.e("ffc", "JSONException ==" + e.getMessage());
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 0;
							handler.sendMessage(msg);
						}

					}

				}, new Response.ErrorListener() {
					// Transport or HTTP failures, including a body that is not a JSON object,
					// arrive here and map to what 0 with no payload.
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("ffc", "onErrorResponse");
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		// Queuing starts the request asynchronously; the caller must not expect indexPage to be
		// filled when this method returns.
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/**
	 * Builds ActivityList entries from an array of activity objects, tags each with type "1" and
	 * stores the list on indexPage only if the whole array parsed.
	 */
	protected static void parseActivityslist(JSONArray activitysArray,
			IndexPage indexPage) {
		// A null array leaves indexPage untouched rather than setting an empty list.
		if (activitysArray != null) {
			ArrayList<ActivityList> activitysList = new ArrayList<ActivityList>();
			try {

				int count = activitysArray.length();
				Log.e("ffc", "parseActivityslist==22222222   " + count);
				for (int i = 0; i < count; i++) {
					JSONObject object = activitysArray.getJSONObject(i);
					ActivityList activity = new ActivityList();
					activity.setActivityid(object.getString("id"));
					activity.setImg(object.getString("img"));
					String money = object.getString("money");
					// Keeps only the integer part of the price string, for example "128.50"
					// becomes "128"; a value without a dot is kept as is.
					if (money != null && money.contains("."))
						money = money.substring(0, money.indexOf("."));
					activity.setMoney(money);
					activity.setType("1");
					activity.setSubject(object.getString("subject"));
					activity.setTitle(object.getString("title"));
					// The start_date value is stored through setTarget, not a date setter.
					activity.setTarget(object.getString("start_date"));
					activitysList.add(activity);
				}
				// Reached only when every entry parsed; a JSONException on any entry jumps to the
				// catch, and the partly built list is discarded.
				indexPage.setActivityLists(activitysList);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns the "goodslist" array into GoodsList entries tagged type "2" and always sets a list on
	 * indexPage, empty when the array is null.
	 */
	protected static void parseGoodslist(JSONArray goodsArray,
			IndexPage indexPage) {
		ArrayList<GoodsList> recoGoods = new ArrayList<GoodsList>();
		if (goodsArray != null) {
			try {
				int count = goodsArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject object = goodsArray.getJSONObject(i);
					GoodsList goods = new GoodsList();

					goods.setGoodsid(object.getString("goods_id"));
					goods.setType("2");
					goods.setImg(object.getString("img"));
					goods.setMoney(object.getString("money"));
					goods.setSubject(object.getString("subject"));
					goods.setTitle(object.getString("title"));
					goods.setLat(object.getString("lat"));
					goods.setLng(object.getString("lng"));
					// isNull is checked first because getString on a JSON null returns the text
					// "null", which the integer parsing below would reject.
					String distance = object.isNull("distance") ? null : object.getString("distance");
					// Only a non-empty distance is converted; an empty string leaves the goods'
					// distance at its default.
					if (distance != null
							&& (distance.contains(".") || distance.length() > 0)) {
						if (distance.contains(".")) {
							// Drops the fraction before parsing, for example "356.8" becomes 356;
							// a dotless value such as "42" is parsed whole.
							int dis = Integer.valueOf(distance.substring(0,
									distance.indexOf(".")));
							goods.setDistance(dis);
						} else {
							int dis = Integer.valueOf(distance);
							goods.setDistance(dis);
						}

					}
					Log.e("ffc", "distance1111 ==" + goods.getDistance());
					recoGoods.add(goods);
				}

			} catch (NumberFormatException e) {
				Log.e("ffc", "aaaaaaa");
				e.printStackTrace();
			} catch (JSONException e) {
				Log.e("ffc", "bbbbbbbb");
				e.printStackTrace();
			}

		}
		// Runs after the try, so on any exception indexPage still receives the entries parsed so
		// far.
		indexPage.setGoodsLists(recoGoods);
	}

	/**
	 * Splits a mixed recommendation array by its numeric "type": 1 becomes an ActivityList, 2
	 * becomes a GoodsList, and any other type is ignored.
	 */
	protected static void parseRecommend(JSONArray recomentArray,
			IndexPage indexPage) {
		ArrayList<GoodsList> recoGoods = new ArrayList<GoodsList>();
		ArrayList<ActivityList> recoActivitys = new ArrayList<ActivityList>();

		try {
			if (recomentArray != null) {
				int count = recomentArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject object = recomentArray.getJSONObject(i);
					// The type arrives as a string and is parsed to an int; a non-numeric value
					// throws NumberFormatException, which the JSONException catch below does not
					// handle.
					int type = Integer.valueOf(object.getString("type"));
					if (type == 1) {
						ActivityList activity = new ActivityList();
						activity.setActivityid(object.getString("id"));
						activity.setImg(object.getString("img"));
						String money = object.getString("money");
						if (money != null && money.contains("."))
							money = money.substring(0, money.indexOf("."));
						activity.setMoney(money);
						activity.setSubject(object.getString("subject"));
						activity.setTitle(object.getString("title"));
						recoActivitys.add(activity);
					} else if (type == 2) {
						GoodsList goods = new GoodsList();
						// For recommended goods the id comes from "id", unlike the "goods_id" key
						// used by the goods-list parsers.
						goods.setGoodsid(object.getString("id"));
						goods.setImg(object.getString("img"));
						String money = object.getString("money");
						if (money != null && money.contains("."))
							money = money.substring(0, money.indexOf("."));

						goods.setMoney(money);
						goods.setSubject(object.getString("subject"));
						goods.setTitle(object.getString("title"));
						goods.setLat(object.getString("lat"));
						goods.setLng(object.getString("lng"));
						recoGoods.add(goods);
					}

				}
				// Both lists are stored only after the loop completes; a JSONException on any
				// entry leaves indexPage without either list.
				indexPage.setRecoActivitys(recoActivitys);
				indexPage.setRecoGoods(recoGoods);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps every recommendation, whatever its type, onto one Recormend list, keeping the type as a
	 * string so the consumer can branch on it.
	 */
	protected static void parseRecommend1(JSONArray recomentArray,
			IndexPage indexPage) {
		ArrayList<Recormend> recormends = new ArrayList<Recormend>();

		try {
			if (recomentArray != null) {
				int count = recomentArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject object = recomentArray.getJSONObject(i);
					int type = Integer.valueOf(object.getString("type"));
					Recormend recormend = new Recormend();

					recormend.setGoodsid(object.getString("id"));
					recormend.setImg(object.getString("img"));
					String money = object.getString("money");
					if (money != null && money.contains("."))
						money = money.substring(0, money.indexOf("."));

					// The int is turned back into a string, so a padded value such as "02" is
					// stored as "2".
					recormend.setType(type + "");
					recormend.setMoney(money);
					recormend.setSubject(object.getString("subject"));
					recormend.setTitle(object.getString("title"));

					// Only type 2 entries are required to carry "lat" and "lng"; for other types
					// those keys are not read at all.
					if (type == 2) {
						recormend.setLat(object.getString("lat"));
						recormend.setLng(object.getString("lng"));
					}
					recormends.add(recormend);
				}

				// Set only when the whole array parses; one bad entry means indexPage gets no
				// recommendation list.
				indexPage.setRecormends(recormends);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests one activity's detail by id from a fixed endpoint, with the id appended to the
	 * query string, and passes the response to JsonparseActivitys.
	 */
	public static void loadActivity(Context context, String id,
			final Handler handler) {

		JsonObjectRequest req = new JsonObjectRequest(Method.GET,
				"http://www.travelapp.example/Home/Activity/content_app?id=" + id, null, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("ffc", "toload activity.....response");
						// All success-path messages, including what 0 for a false status, are sent
						// from inside JsonparseActivitys.
						JsonparseActivitys(response, handler);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(0);
						Log.e("ffc",
								"onResponse 22222222222222"
										+ error.getMessage());
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/**
	 * Sends what 1 with a filled Activitys when "status" is the string "true", and what 0
	 * otherwise or when any required key is missing.
	 */
	protected static void JsonparseActivitys(JSONObject response, Handler handler) {
		try {
			String statu = response.getString("status");
			// "view" is read before the status check, so a response without it fails with what 0
			// even when status is true.
			String view = response.getString("view");
			if ("true".equals(statu)) {
				JSONObject activity = response.getJSONObject("activity");
				Activitys act = new Activitys();
				act.setActivityid(activity.getString("id"));
				act.setView(view);
				Log.e("ffc", "title==" + activity.getString("title"));
				// The title may carry escaped angle brackets; analyHtmlString turns "&lt;" and
				// "&gt;" back into "<" and ">".
				act.setTitle(analyHtmlString(activity.getString("title")));
				act.setCfrq(activity.getString("start_date"));
				act.setImgs(activity.getString("image_list"));
				act.setHdts(activity.getString("summary"));
				act.setLingdui(activity.getString("nickname"));
				act.setTell(activity.getString("phone"));
				act.setZhuti(activity.getString("category"));
				act.setCfd(activity.getString("from_city_name"));
				act.setMdd(activity.getString("to_city"));
				act.setJhd(activity.getString("gather_location"));
				act.setJdsj(activity.getString("gather_time_show"));
				act.setHdls(activity.getString("time_length"));
				act.setBmjz(activity.getString("enroll_stopdate"));
				act.setSsjlb(activity.getString("club_name"));
				act.setCrj(activity.getString("regist_money"));
				act.setEtj(activity.getString("child_money"));
				act.setBaoxian(activity.getString("baoxian_money"));
				// An empty baoxian_note is normalised to ""; the isStringEmpty helper decides what
				// counts as empty.
				act.setBxsm(StringUtil.isStringEmpty(activity
						.getString("baoxian_note")) ? "" : activity
						.getString("baoxian_note"));
				act.setFymx(activity.getString("fee_content"));
				act.setTgsm(activity.getString("tuigai_content"));
				act.setYufu(activity.getString("yufu_money"));
				// The view code decides the shape of "content": "1" means a single string stored
				// as is, "2" means an array of day entries parsed into content and route lists,
				// and any other value leaves both unset.
				if ("1".equals(act.getView())) {
					act.setXcxq(activity.getString("content"));
				} else if ("2".equals(act.getView())) {
					jsonparseact_content(activity.getJSONArray("content"), act);
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = act;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		}
	}

	/**
	 * Converts each content array entry into a matching Act_content and Act_route pair that share
	 * activityid, contentid and display_order.
	 */
	private static void jsonparseact_content(JSONArray jsonArray, Activitys act) {
		ArrayList<Act_content> conList = new ArrayList<Act_content>();
		ArrayList<Act_route> routeList = new ArrayList<Act_route>();
		if (jsonArray == null || act == null)
			return;
		int count = jsonArray.length();
		for (int i = 0; i < count; i++) {
			Act_content content = new Act_content();
			Act_route route = new Act_route();
			// The try sits inside the loop, so an entry with a missing key is skipped on its own
			// while the remaining entries are still parsed.
			try {
				JSONObject object = jsonArray.getJSONObject(i);
				content.setActivityid(object.getString("activityid"));
				content.setContentid(object.getString("id"));
				content.setTitle(object.getString("title"));
				content.setTraffic(object.getString("traffic"));
				content.setStay(object.getString("stay"));
				content.setDine(object.getString("dine"));
				content.setDisplay_order(object.getString("display_order"));
				content.setIntro(object.getString("introduction"));
				// The route copies its identifiers from the content just filled, so this must
				// follow the content setters.
				route.setActivityid(content.getActivityid());
				route.setContentid(content.getContentid());
				route.setDisplay_order(content.getDisplay_order());
				conList.add(content);
				routeList.add(route);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Empty lists are never stored, so an empty or fully broken array leaves whatever the
		// Activitys already held.
		if (!conList.isEmpty())
			act.setAct_content(conList);
		if (!routeList.isEmpty())
			act.setAct_route(routeList);

	}

	/**
	 * Requests one goods item's detail by id from a fixed endpoint and passes the response to
	 * JsonparseGoods.
	 */
	public static void loadGoods(Context context, String id,
			final Handler handler) {

		JsonObjectRequest req = new JsonObjectRequest(Method.GET,
				"http://www.travelapp.example/Home/Goods/detail_app?id=" + id, null, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("ffc", "toload good.....response");
						JsonparseGoods(response, handler);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(0);
						Log.e("ffc",
								"onResponse 22222222222222"
										+ error.getMessage());
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/**
	 * Sends what 1 with a filled Goods when "status" is "true", and what 0 on any other status or
	 * a missing key.
	 */
	protected static void JsonparseGoods(JSONObject response, Handler handler) {
		try {
			String statu = response.getString("status");
			Log.e("ffc", "toload good.....   " + statu);
			if ("true".equals(statu)) {
				// The goods object sits under the singular key "good".
				JSONObject goods = response.getJSONObject("good");
				Goods goods2 = new Goods();
				goods2.setGoodid(goods.getString("goods_id"));
				goods2.setTitle(goods.getString("goods_name"));
				goods2.setIntro(goods.getString("goods_say"));
				goods2.setImgs(goods.getString("image_list"));
				goods2.setMoney(goods.getString("discount"));
				goods2.setIndate(goods.getString("indate"));
				goods2.setYysj(goods.getString("opening_hours"));
				goods2.setBkyysj(goods.getString("use_limit"));
				goods2.setYyfs(goods.getString("appointment_intro"));
				// Turns each "<br />" line break into a newline for plain-text display; only this
				// exact spelling with a space is replaced.
				goods2.setWxtx(goods.getString("warm_msg").replaceAll("<br />",
						"\n"));
				goods2.setTcfw(goods.getString("service_intro").replaceAll(
						"<br />", "\n"));
				goods2.setSygz(goods.getString("use_rule").replaceAll("<br />",
						"\n"));
				goods2.setSjname(goods.getString("shop_name"));
				goods2.setSjaddr(goods.getString("address"));
				goods2.setSjgpslan(goods.getString("map_lat"));
				goods2.setSjgpslon(goods.getString("map_lng"));
				goods2.setMarket_price(goods.getString("market_price"));
				goods2.setSjtell(goods.getString("telphone"));
				goods2.setSjinfo(goods.getString("introduction"));
				goods2.setSubject(goods.getString("category_name"));
				// Here a "<br/>" tag is appended to the intro text rather than removed, so this
				// field keeps its HTML.
				goods2.setInformation(new StringBuilder().append(
						goods.getString("goods_intro")).append("<br/>")
						.toString());
				goods2.setJyyw(goods.getString("track"));

				Message msg = new Message();
				msg.what = 1;
				msg.obj = goods2;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		}
	}

	/**
	 * Loads a page of goods from a URL that returns a bare JSON array and sends the parsed list as
	 * what 11111.
	 */
	public static void loadDATA(Context context, String url, final int page,
			final Handler handler) {
		final ArrayList<GoodsList> list = new ArrayList<GoodsList>();

		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// JsonParseGoodslist returns null for an empty array, so the null check
						// keeps list empty rather than failing.
						ArrayList<GoodsList> templist = JsonParseGoodslist(
								response, page);
						if (templist != null && !templist.isEmpty())
							list.addAll(templist);

						Log.e("ffc",
								"loadDATA 11111111  array.length=="
										+ response.length() + "  list.size=="
										+ list.size());
						Message msg = handler.obtainMessage();
						msg.what = 11111;
						// The two conditions together mean more than 15: 16 items gives arg2 0,
						// while exactly 15 or fewer gives arg2 1.
						if (list.size() >= 15 && list.size() != 15)
							msg.arg2 = 0;
						else
							msg.arg2 = 1;
						msg.obj = list;
						handler.sendMessage(msg);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("ffc", "loadDATA 2222222222");
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/** 加载活动列表，取返回的第一个数组 */
	public static void loadActivitylistDATA(Context context, final int page,
			String url, final Handler handler) {
		// One list per call; it is not merged with earlier pages, so the caller must append it to
		// anything already shown.
		final ArrayList<ActivityList> list = new ArrayList<ActivityList>();

		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						int length = response.length();
						try {
							if (length > 0) {
								// The response is an outer array whose element 0 is itself the
								// activity array; any further elements are ignored.
								JSONArray array = response.getJSONArray(0);
								ArrayList<ActivityList> templist = JsonParseActivitylist(
										array, page);
								if (templist != null && !templist.isEmpty())
									list.addAll(templist);
								Message msg = handler.obtainMessage();
								msg.what = 1;
								// arg2 is 1 when fewer than 15 activities came back, for example
								// 9, and 0 for 15 or more.
								if (list.size() < 15)
									msg.arg2 = 1;
								else
									msg.arg2 = 0;
								msg.obj = list;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/**
	 * Returns null for a null or empty array; otherwise returns the goods parsed before the first
	 * entry that throws, each tagged type "2".
	 */
	protected static ArrayList<GoodsList> JsonParseGoodslist(
			JSONArray response, int page) {

		ArrayList<GoodsList> list = null;
		if (response != null && response.length() > 0) {
			try {
				list = new ArrayList<GoodsList>();

				for (int i = 0; i < response.length(); i++) {
					GoodsList goods = new GoodsList();
					JSONObject object = response.getJSONObject(i);

					goods.setGoodsid(object.getString("goods_id"));

					goods.setType("2");
					goods.setImg(object.getString("img"));
					goods.setMoney(object.getString("money"));
					goods.setSubject(object.getString("subject"));
					goods.setTitle(object.getString("title"));
					goods.setLat(object.getString("lat"));
					goods.setLng(object.getString("lng"));
					// play_tracks is optional; when present it is stored through setJyyw.
					if (!object.isNull("play_tracks"))
						goods.setJyyw(object.getString("play_tracks"));
					if (!object.isNull("distance")) {
						String distance = object.getString("distance");
						// Unlike parseGoodslist, a distance without a dot is not stored: "12.4"
						// sets 12, while "12" leaves the default.
						if (distance != null && distance.contains(".")) {
							int dis = Integer.valueOf(distance.substring(0,
									distance.indexOf(".")));
							goods.setDistance(dis);
						}

					}
					list.add(goods);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;

	}

	/**
	 * Requires an "is_have_round_activity" key, whose value is read and discarded, then parses the
	 * "activities" array; returns null if either key is missing or the array is empty.
	 */
	protected static ArrayList<ActivityList> JsonParseActivitylist(
			JSONObject response, int page) {
		ArrayList<ActivityList> list = null;

		try {
			// This read is there only so that a response lacking the key throws and returns null.
			response.getString("is_have_round_activity");
			JSONArray array = response.getJSONArray("activities");
			if (array != null && array.length() > 0) {
				list = JsonParseActivitylist(array, page);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns null for a null or empty array; otherwise returns the activities parsed before the
	 * first failing entry, each tagged type "1" with an unescaped title.
	 */
	protected static ArrayList<ActivityList> JsonParseActivitylist(
			JSONArray array, int page) {
		ArrayList<ActivityList> list = null;

		if (array != null && array.length() > 0) {
			try {
				list = new ArrayList<ActivityList>();
				for (int i = 0; i < array.length(); i++) {

					JSONObject object = array.getJSONObject(i);
					ActivityList activity = new ActivityList();
					activity.setActivityid(object.getString("id"));
					activity.setImg(object.getString("img"));
					String money = object.getString("money");
					if (money != null && money.contains("."))
						money = money.substring(0, money.indexOf("."));
					activity.setMoney(money);
					activity.setType("1");
					activity.setSubject(object.getString("subject"));
					activity.setTitle(analyHtmlString(object.getString("title")));
					activity.setTarget(object.getString("start_date"));

					list.add(activity);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;

	}

	/**
	 * Runs a search whose response holds both a goods array and an activity array and sends them
	 * together in one IndexPage as what 1.
	 */
	public static void loadSearchSubject(Context context, String url,
			final Handler handler) {
		final IndexPage result = new IndexPage();
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("ffc", "aaaaaa 11111111111  "
								+ response.toString());
						try {
							JSONArray array_goods = response
									.getJSONArray("goodslist");
							JSONArray array_activity = response
									.getJSONArray("activitylist");

							// Either parser may return null for an empty array, so the IndexPage
							// lists may be null rather than empty.
							ArrayList<ActivityList> templist = HttpManager
									.JsonParseActivitylist(array_activity, 1);
							ArrayList<GoodsList> tempgoods = HttpManager
									.JsonParseGoodslist(array_goods, 1);

							Message msg = handler.obtainMessage();
							msg.what = 1;
							result.setActivityLists(templist);
							result.setGoodsLists(tempgoods);
							msg.obj = result;
							handler.sendMessage(msg);

						} catch (JSONException e1) {
							Log.e("ffc", "aaaaaa 222222222");
							handler.sendEmptyMessage(0);
							e1.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						Log.e("ffc", "aaaaaa 333333333333333");
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);

	}

	/**
	 * Same behaviour as loadSearchSubject, except that the request URL is logged before the
	 * request is built.
	 */
	public static void loadSearchSubject1(Context context, String url,
			final Handler handler) {
		final IndexPage result = new IndexPage();
		Log.e("ffc", "url==" + url);
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("ffc", "aaaaaa 11111111111  "
								+ response.toString());
						try {
							JSONArray array_goods = response
									.getJSONArray("goodslist");
							JSONArray array_activity = response
									.getJSONArray("activitylist");

							ArrayList<ActivityList> templist = HttpManager
									.JsonParseActivitylist(array_activity, 1);
							ArrayList<GoodsList> tempgoods = HttpManager
									.JsonParseGoodslist(array_goods, 1);

							Message msg = handler.obtainMessage();
							msg.what = 1;
							result.setActivityLists(templist);
							result.setGoodsLists(tempgoods);
							msg.obj = result;
							handler.sendMessage(msg);

						} catch (JSONException e1) {
							Log.e("ffc", "aaaaaa 222222222");
							handler.sendEmptyMessage(0);
							e1.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						Log.e("ffc", "aaaaaa 333333333333333");
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);

	}

	/** 定制加载 */
	public static void loadDingzhi(Context context, String url,
			final Handler handler) {
		// Loads a list of itineraries, each with per-day routes, and sends them as an ArrayList of
		// Xingcheng in what 1, or what 0 for an empty array.
		final ArrayList<Xingcheng> xchengList = new ArrayList<Xingcheng>();
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.e("ffc", "aaaaaa 11111111111  "
								+ response.toString());
						try {
							if (response != null && response.length() > 0) {

								// ParseXingcheng catches its own errors and adds nothing for a
								// broken entry, so the list may be shorter than the response.
								for (int i = 0; i < response.length(); i++) {
									JSONObject object = response
											.getJSONObject(i);
									HttpManager
											.ParseXingcheng(xchengList, object);
								}
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = xchengList;
								handler.sendMessage(msg);
							} else {
								// An empty array counts as failure here rather than as an empty
								// successful result.
								handler.sendEmptyMessage(0);
							}
						} catch (JSONException e1) {
							handler.sendEmptyMessage(0);
							Log.e("ffc", "2222222222");
							e1.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						Log.e("ffc",
								"aaaaaa 333333333333333" + error.getMessage());
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);

	}

	/**
	 * Adds a Xingcheng to list only if img, money, title and the routes array were all present;
	 * ParseRoute's own failures do not stop the add.
	 */
	private static void ParseXingcheng(ArrayList<Xingcheng> list,
			JSONObject object) {
		Xingcheng xingcheng = new Xingcheng();
		try {
			xingcheng.setImg(object.getString("img"));
			xingcheng.setMoney(object.getString("money"));
			xingcheng.setName(object.getString("title"));
			JSONArray array = object.getJSONArray("routes");
			ParseRoute(xingcheng, array);

			list.add(xingcheng);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flattens the days of one itinerary into a single Route list, numbering days from 1 in array
	 * order.
	 */
	private static void ParseRoute(Xingcheng xingcheng, JSONArray array) {
		ArrayList<Route> routes = new ArrayList<Route>();
		try {
			if (array != null && array.length() > 0) {
				int count = array.length();
				for (int i = 0; i < count; i++) {
					JSONObject day = array.getJSONObject(i);
					// The day label is the 1-based position as text, so the first array element
					// becomes day "1" and the third becomes "3".
					ParseDay(routes, day, (i + 1) + "");
					Log.e("ffc", "title==" + xingcheng.getName() + "   length=="
							+ array.length());

				}
				// Not reached when a day object cannot be read, in which case the Xingcheng keeps
				// no route list.
				xingcheng.setRoutes(routes);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Emits the day's items in a fixed order, each tagged with a type code: drive "0", morning
	 * "1", lunch "2", afternoon "3", dinner "4", evening "5", hotel "6".
	 */
	private static void ParseDay(ArrayList<Route> routes, JSONObject object,
			String day) {

		try {
			// isNull also returns true for an absent key, so each section is optional; a drive
			// section still throws if present but not an object.
			if (!object.isNull("drive")) {
				Route route = new Route();
				route.setType("0");
				route.setDay(day);
				ParseDrive(route, object.getJSONObject("drive"));
				// A route is kept only if its title was set; ParseDrive and ParseNote catch their
				// own errors, so a failed parse shows up here as a null title.
				if (route.getTitle() != null)
					routes.add(route);
			}
			// Morning and afternoon hold arrays of items, while lunch, dinner, evening and hotel
			// each hold a single object.
			if (!object.isNull("morning")) {
				JSONArray array = object.getJSONArray("morning");
				int leng = array.length();
				for (int i = 0; i < leng; i++) {
					JSONObject temp = array.getJSONObject(i);
					Route route = new Route();
					route.setType("1");
					route.setDay(day);
					ParseNote(route, temp);
					if (route.getTitle() != null)
						routes.add(route);
				}
			}
			if (!object.isNull("lunch")) {
				Route route = new Route();
				route.setType("2");
				route.setDay(day);
				ParseNote(route, object.getJSONObject("lunch"));
				if (route.getTitle() != null)
					routes.add(route);
			}
			if (!object.isNull("afternoon")) {
				JSONArray array = object.getJSONArray("afternoon");
				int leng = array.length();
				for (int i = 0; i < leng; i++) {
					JSONObject temp = array.getJSONObject(i);
					Route route = new Route();
					route.setType("3");
					route.setDay(day);
					ParseNote(route, temp);
					if (route.getTitle() != null)
						routes.add(route);
				}
			}
			if (!object.isNull("dinner")) {
				Route route = new Route();
				route.setType("4");
				route.setDay(day);
				ParseNote(route, object.getJSONObject("dinner"));
				if (route.getTitle() != null)
					routes.add(route);
			}
			if (!object.isNull("evening")) {
				Route route = new Route();
				route.setType("5");
				route.setDay(day);
				ParseNote(route, object.getJSONObject("evening"));
				if (route.getTitle() != null)
					routes.add(route);
			}
			if (!object.isNull("hotel")) {
				Route route = new Route();
				route.setType("6");
				route.setDay(day);
				ParseNote(route, object.getJSONObject("hotel"));
				if (route.getTitle() != null)
					routes.add(route);
			}

		} catch (JSONException e) {
			Log.e("ffc", "aaaaaaaaaa");
			e.printStackTrace();
		}
	}

	/**
	 * Fills a Route from one item object; distance and drive_time default to "0" when absent or
	 * null, and the validity text comes from is_forever and vaild_time_end.
	 */
	private static void ParseNote(Route r, JSONObject object) {

		try {
			r.setGoodsid(object.getString("goods_id"));
			r.setMoney(object.getString("money"));
			if (!object.isNull("distance"))
				r.setDistance(object.getString("distance"));
			else
				r.setDistance("0");
			if (!object.isNull("drive_time"))
				r.setDriveTime(object.getString("drive_time"));
			else
				r.setDriveTime("0");

			r.setTime(object.getString("play_tracks"));
			// The title is set after several required keys, so if any of them is missing the title
			// is never set and ParseDay drops the route.
			r.setTitle(object.getString("goods_name"));
			r.setLat(object.getString("lat"));
			r.setLng(object.getString("lng"));
			r.setImgPath(object.getString("img"));
			r.setOpentime(object.getString("opening_hours"));
			r.setUserlimit(object.getString("use_limit"));
			String isforever = object.getString("is_forever");
			// 是否有效期
			String yxq;
			// is_forever "1" stores the fixed label "长期"; any other value requires vaild_time_end
			// as a millisecond timestamp.
			if ("1".equals(isforever)) {
				yxq = "长期";
			} else {
				yxq = object.getString("vaild_time_end");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

				// The timestamp is read as epoch milliseconds and formatted in the device's
				// default time zone, for example 86400000 gives "1970-01-02" in UTC.
				Date date = new Date(Long.valueOf(yxq).longValue());
				yxq = df.format(date);
				Log.e("ffc", "date ==" + yxq);

			}
			r.setYxq(yxq);

		} catch (JSONException e) {
			Log.e("ffc", "bbbbbb");
			e.printStackTrace();
		}
	}

	/**
	 * Builds a drive route's title from from_city and end_city; distance falls back to "", unlike
	 * the "0" used for items in ParseNote.
	 */
	private static void ParseDrive(Route route, JSONObject object) {
		try {
			// The title is set first, so the route is kept even when drive_time is missing
			// afterwards.
			route.setTitle("自驾  " + object.getString("from_city") + " 至  "
					+ object.getString("end_city"));
			if (!object.isNull("distance"))
				route.setDistance(object.getString("distance"));
			else
				route.setDistance("");
			route.setDriveTime(object.getString("drive_time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads a goods array and sends it as what 11111, with arg2 1 for fewer than 15 items, for
	 * example 7, and 0 for 15 or more.
	 */
	public static void loadWanFa(Context context, String url,
			final Handler handler) {
		final ArrayList<GoodsList> list = new ArrayList<GoodsList>();
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.e("ffc", "loadDATA 11111111=="
								+ response.toString());

						ArrayList<GoodsList> templist = JsonParseGoodslist(
								response, 0);
						if (templist != null && !templist.isEmpty())
							list.addAll(templist);

						Message msg = handler.obtainMessage();
						msg.what = 11111;
						if (list.size() < 15)
							msg.arg2 = 1;
						else
							msg.arg2 = 0;
						Log.e("ffc", "loadDATA 11111111===" + list.size());
						msg.obj = list;
						handler.sendMessage(msg);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("ffc", "loadDATA 2222222222");
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/** 加载联系人 */
	public static void loadContacts(Context context, String url,
			final Handler handler) {
		final ArrayList<Person> persons = new ArrayList<Person>();
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// "success" must be a JSON boolean; the value is cast directly rather
							// than read with getBoolean.
							boolean flag = (Boolean) response.get("success");
							if (flag) {
								JSONArray array = (JSONArray) response
										.get("data");
								// parsePerson swallows its own errors, so what 1 may carry only
								// the contacts parsed before a bad entry.
								parsePerson(array, persons);
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = persons;
								handler.sendMessage(msg);
							} else
								handler.sendEmptyMessage(0);

						} catch (JSONException e) {
							Log.e("ffc", "aaaaaa 222222222");
							handler.sendEmptyMessage(0);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						Log.e("ffc", "aaaaaa 333333333333333");
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/**
	 * Appends one Person per array entry to the caller's list; on a missing key it stops and keeps
	 * the people already added.
	 */
	protected static void parsePerson(JSONArray array,
			ArrayList<Person> persons) {
		try {
			if (array != null) {
				int count = array.length();
				for (int i = 0; i < count; i++) {
					JSONObject object = array.getJSONObject(i);
					Person person = new Person();
					// Each field is read twice, once for the null check and once for the value.
					person.setContactsid(object.getString("id") == null ? ""
							: object.getString("id"));
					person.setIdentity(object.getString("idcard") == null ? ""
							: object.getString("idcard"));
					person.setName(object.getString("username") == null ? ""
							: object.getString("username"));
					person.setTell(object.getString("phone") == null ? ""
							: object.getString("phone"));
					person.setType(object.getString("usertype") == null ? ""
							: object.getString("usertype"));
					person.setUid(object.getString("userid") == null ? ""
							: object.getString("userid"));
					persons.add(person);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 加载我的订单 */
	public static void loadMyOders(Context context, String url,
			final Handler handler) {

		final ArrayList<Order> orders = new ArrayList<Order>();
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							boolean flag = (Boolean) response.get("success");
							if (flag) {
								JSONArray array = (JSONArray) response
										.get("data");

								parseOrders(array, orders);
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = orders;
								handler.sendMessage(msg);
							} else
								handler.sendEmptyMessage(2);

						} catch (JSONException e) {
							Log.e("ffc", "aaaaaa 222222222");
							handler.sendEmptyMessage(0);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						Log.e("ffc", "aaaaaa 333333333333333");
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/**
	 * Expands each order into one Order row per detail entry, copying the order-level fields into
	 * every row.
	 */
	protected static void parseOrders(JSONArray array,
			ArrayList<Order> orders) {
		try {
			Order order;
			if (array != null) {
				int count = array.length();
				for (int i = 0; i < count; i++) {
					JSONObject object = array.getJSONObject(i);
					String orderid = object.getString("id");
					String userid = object.getString("userid");
					String order_for_type = object.getString("order_for_type");
					String money = object.getString("money");
					String status = object.getString("status");
					// A null finish_time becomes "", so the split below yields "" as the date.
					String finish_time = object.isNull("finish_time") ? "" : object.getString("finish_time");
					// order_no and is_del are read without being used, so an order lacking either
					// key throws and ends the parse.
					object.getString("order_no");
					object.getString("is_del");
					String yufu = object.getString("yufu");
					String total_count = object.getString("total_count");
					JSONArray detail = object.getJSONArray("detail");

					// Only order types "1" and "3" with at least one detail entry produce rows;
					// any other type, or an empty detail array, adds nothing.
					if ("1".equals(order_for_type) && detail.length() > 0) {// 活动
						int count_detail = detail.length();
						for (int j = 0; j < count_detail; j++) {
							order = new Order();
							JSONObject odetail = detail.getJSONObject(j);
							// The first and last rows of an order are flagged so a list can group
							// them; a single detail entry is both start and end.
							if (j == 0) {
								order.setStartoforder(true);
							}
							if (j == (count_detail - 1)) {
								order.setEndoforder(true);
							}
							order.setOrderid(orderid);
							order.setMoney(money);
							order.setNum(Integer.valueOf(total_count));
							// Keeps the text before the first space, for example "d t" becomes
							// "d".
							order.setDate(finish_time.split(" ")[0]);

							order.setState(Integer.valueOf(status));
							order.setUserid(userid);
							order.setYufu(yufu);
							order.setType(order_for_type);
							order.setGoodsid(odetail.getString("id"));
							order.setTitle(odetail.getString("title"));
							order.setImg_path(odetail.getString("image"));
							order.setSell_money(odetail.getString("yufu_money"));
							order.setSell_num(odetail.getString("join_member"));

							orders.add(order);
						}
					} else if ("3".equals(order_for_type) && detail.length() > 0) {// 玩法
						int count_detail = detail.length();
						for (int j = 0; j < count_detail; j++) {
							order = new Order();
							JSONObject odetail = detail.getJSONObject(j);
							if (j == 0) {
								order.setStartoforder(true);
							}
							if (j == (count_detail - 1)) {
								order.setEndoforder(true);
							}
							order.setOrderid(orderid);
							order.setMoney(money);
							order.setNum(Integer.valueOf(total_count));
							order.setDate(finish_time.split(" ")[0]);

							order.setState(Integer.valueOf(status));
							order.setUserid(userid);
							order.setYufu(yufu);
							order.setType(order_for_type);

							order.setGoodsid(odetail.getString("snapshot_id"));
							order.setTitle(odetail.getString("goods_name"));
							order.setImg_path(odetail.getString("thumb"));
							order.setSell_money(odetail.getString("discount"));
							order.setSell_num(odetail.getString("buy_count"));
							// is_used is optional; when absent, the row keeps its default used
							// state.
							if (odetail.has("is_used"))
								order.setUsered(odetail.getBoolean("is_used"));
							orders.add(order);
						}

					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 加载订单快照 */
	public static void loadOrderShot(Context context, String url,
			final Handler handler) {

		final Shot_Goods shot_Goods = new Shot_Goods();
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("ffc", "aaaaaa 11111111111  ");
						try {
							boolean flag = (Boolean) response.get("success");
							if (flag) {
								JSONObject object = (JSONObject) response
										.get("data");
								parseShot(object, shot_Goods);
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = shot_Goods;
								Log.e("ffc", shot_Goods.toString());
								handler.sendMessage(msg);
							} else
								handler.sendEmptyMessage(2);

						} catch (JSONException e) {
							Log.e("ffc", "aaaaaa 222222222");
							handler.sendEmptyMessage(3);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						Log.e("ffc", "aaaaaa 333333333333333");
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/**
	 * Fills shot_Goods with snapshot fields, a Goods built from the snapshot and its "shop"
	 * object, and a list of redemption codes.
	 */
	protected static void parseShot(JSONObject object, Shot_Goods shot_Goods) {
		try {
			shot_Goods.setShotid(object.getString("snapshot_id"));
			shot_Goods.setImg_path(object.getString("thumb"));

			Goods goods = new Goods();

			goods.setTitle(object.getString("goods_name"));
			goods.setGoodid(object.getString("goods_id"));
			goods.setBkyysj(object.getString("use_limit"));
			goods.setInformation(object.getString("goods_intro"));
			goods.setJyyw(object.getString("play_tracks"));
			goods.setMarket_price(object.getString("market_price"));
			goods.setSell(object.getString("discount"));
			goods.setSygz(object.getString("use_rule"));
			goods.setTcfw(object.getString("service_intro"));
			goods.setWxtx(object.getString("warm_msg"));
			goods.setYyfs(object.getString("appointment_intro"));
			goods.setIntro(object.getString("goods_say"));
			JSONObject shop = object.getJSONObject("shop");
			if (shop != null) {
				String province_name = shop.getString("province_name");
				String city_name = shop.getString("city_name");
				String area_name = shop.getString("area_name");
				String address = shop.getString("address");
				// The shop address is the province, city, area and street joined with no
				// separator.
				goods.setSjaddr(new StringBuilder().append(province_name)
						.append(city_name).append(area_name).append(address)
						.toString());
				goods.setSjgpslan(shop.getString("map_lat"));
				goods.setSjgpslon(shop.getString("map_lng"));
				goods.setSjname(shop.getString("shop_name"));
				goods.setSjtell(shop.getString("telphone"));
				goods.setSjinfo(shop.getString("introduction"));
				goods.setYysj(shop.getString("opening_hours"));
			}

			// The start of validity goes to the Goods indate, while the end goes to the snapshot's
			// own date.
			goods.setIndate(object.getString("vaild_time_begin"));
			shot_Goods.setDate(object.getString("vaild_time_end"));
			Log.e("ffc", "11111111111111");
			JSONArray array = object.getJSONArray("order_code");
			if (array != null && array.length() > 0) {
				ArrayList<Map<String, String>> codes = new ArrayList<Map<String, String>>();
				int count = array.length();

				for (int i = 0; i < count; i++) {
					JSONObject ar_ob = array.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					// Each map holds a single entry from code_no to one of two fixed labels:
					// use_time above 0 gives the first label, and 0 or less the second.
					map.put(ar_ob.getString("code_no"),
							Integer.valueOf(ar_ob.getString("use_time")) > 0 ? "已使用"
									: "未使用");
					codes.add(map);

				}
				shot_Goods.setCode(codes);
			}

			// The Goods is attached only at the end, so any JSONException above leaves shot_Goods
			// without it.
			shot_Goods.setGoods(goods);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/** 增加联系人 */
	public static void addContacts(Context context, String url,
			final Handler handler) {
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("ffc", "aaaaaa 11111111111  "
								+ response.toString());
						try {
							boolean flag = (Boolean) response.get("success");
							if (flag) {
								// "data" must be present and an array for success to be reported,
								// although its contents are not used.
								JSONArray array = (JSONArray) response
										.get("data");
								Message msg = handler.obtainMessage();
								msg.what = 1;
								handler.sendMessage(msg);
							} else
								handler.sendEmptyMessage(2);

						} catch (JSONException e) {
							Log.e("ffc", "aaaaaa 222222222");
							handler.sendEmptyMessage(3);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						Log.e("ffc", "aaaaaa 333333333333333");
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/**
	 * Loads one activity order snapshot and sends the filled Shot_Activitys as what 1, using the
	 * same 2, 3 and 0 codes as loadOrderShot.
	 */
	public static void loadActivitysShot(Context context, String url,
			final Handler handler) {

		final Shot_Activitys shot_Activitys = new Shot_Activitys();
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("ffc", "aaaaaa 11111111111  "
								+ response.toString());
						try {
							boolean flag = (Boolean) response.get("success");
							if (flag) {
								JSONObject data = (JSONObject) response
										.get("data");
								parseActivitysShot(data, shot_Activitys);
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = shot_Activitys;
								handler.sendMessage(msg);
							} else
								handler.sendEmptyMessage(2);

						} catch (JSONException e1) {
							Log.e("ffc", "aaaaaa 222222222");
							handler.sendEmptyMessage(3);
							e1.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						Log.e("ffc", "aaaaaa 333333333333333");
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/**
	 * Copies prices, head counts, title, date and the enrolled people from the snapshot into
	 * shot_Activitys.
	 */
	protected static void parseActivitysShot(JSONObject object,
			Shot_Activitys shot_Activitys) {
		try {
			shot_Activitys.setActivityid(object.getString("id"));
			shot_Activitys.setImg_path(object.getString("image"));
			shot_Activitys.setIntro(object.getString("summary"));
			// The money fields are read with getInt, so a value like "99.5" is truncated to 99 and
			// a non-numeric string throws.
			shot_Activitys.setMoney_bx(object.getInt("baoxian_money"));
			shot_Activitys.setMoney_cr(object.getInt("man_money"));
			shot_Activitys.setMoney_et(object.getInt("child_money"));
			shot_Activitys.setMoney_yufu(object.getInt("yufu_money"));

			JSONObject ob_money = object.getJSONObject("money_detail");
			shot_Activitys.setCr_count(ob_money.getInt("man_count"));
			shot_Activitys.setEt_count(ob_money.getInt("child_count"));
			shot_Activitys.setMoney_total(ob_money.getInt("total_money"));

			shot_Activitys.setTitle(object.getString("title"));
			shot_Activitys.setDate(object.getString("start_date"));
			// The enrolled people are stored only when the array is non-empty, leaving the persons
			// list unset for an empty array.
			JSONArray array = object.getJSONArray("enroll_info");
			if (array != null && array.length() > 0) {
				ArrayList<Person> persons = new ArrayList<Person>();
				int count = array.length();

				for (int i = 0; i < count; i++) {
					JSONObject per_ob = array.getJSONObject(i);
					Person person = new Person();
					person.setName(per_ob.getString("name"));
					person.setType(per_ob.getString("type"));
					person.setTell(per_ob.getString("phone"));
					person.setIdentity(per_ob.getString("idcard"));
					persons.add(person);
				}
				shot_Activitys.setPersons(persons);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/** 加载我的行程 */
	public static void loadMyRoutes(Context context, String url,
			final Handler handler) {
		final ArrayList<Route_List> route_Lists = new ArrayList<Route_List>();
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							boolean flag = (Boolean) response.get("success");
							if (flag) {
								JSONArray array = (JSONArray) response
										.get("data");
								Message msg = handler.obtainMessage();
								msg.what = 1001;

								// The list is parsed after the message is obtained but before it
								// is sent, so msg.obj holds the finished list.
								parseRoute_list(array, route_Lists);
								msg.obj = route_Lists;
								handler.sendMessage(msg);
							} else
								handler.sendEmptyMessage(2);

						} catch (JSONException e) {
							Log.e("ffc", "aaaaaa 222222222");
							handler.sendEmptyMessage(3);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						Log.e("ffc", "aaaaaa 333333333333333");
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/**
	 * Appends one Route_List per entry; goods_count is stored as the route count and thumb as the
	 * image.
	 */
	protected static void parseRoute_list(JSONArray array,
			ArrayList<Route_List> route_Lists) {
		try {
			if (array != null && array.length() > 0) {
				int count = array.length();
				for (int i = 0; i < count; i++) {
					JSONObject object = array.getJSONObject(i);
					Route_List rList = new Route_List();
					rList.setRoute_id(object.getString("route_id"));
					rList.setEnd_city(object.getString("end_city"));
					rList.setRoute_count(object.getString("goods_count"));
					rList.setRoute_money(object.getString("money"));
					rList.setRoute_name(object.getString("route_name"));
					rList.setStart_city(object.getString("from_city"));
					rList.setRoute_date(object.getString("start_date"));
					rList.setRoute_img(object.getString("thumb"));

					route_Lists.add(rList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads one saved route with its items and sends a Xingcheng whose first route is a drive
	 * entry from the start city to the end city.
	 */
	public static void loadRouteByID(Context context, String url,
			final Handler handler) {
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {
					// A field of the listener rather than a local, created once per request and
					// sent as msg.obj.
					final Xingcheng xingcheng = new Xingcheng();

					@Override
					public void onResponse(JSONObject response) {
						try {
							boolean flag = (Boolean) response.get("success");
							if (flag) {
								JSONObject object = response.getJSONObject("data");
								JSONArray array = (JSONArray) object
										.get("routes");
								ArrayList<Route> routes = new ArrayList<Route>();
								xingcheng.setId(object.getString("route_id"));
								xingcheng.setName(object
										.getString("route_name"));
								xingcheng.setMoney(object.getString("money"));
								xingcheng.setStart_city(object
										.getString("from_city"));
								xingcheng.setEnd_city(object
										.getString("end_city"));
								// The list is attached before it is filled, so the routes added
								// below are visible through xingcheng.
								xingcheng.setRoutes(routes);
								final Route route = Route.getentity();
								route.setTitle("自驾  "
										+ xingcheng.getStart_city() + " 至  "
										+ xingcheng.getEnd_city());
								// The leading drive entry always gets type "0" and day "1"; the
								// other entries take their type and day from the server.
								route.setType("0");
								route.setDay("1");
								Log.e("ffc", "title==" + route.getTitle());
								routes.add(route);
								// ParseRoutesByID stops at the first unreadable entry, keeping the
								// routes added before it.
								ParseRoutesByID(routes, array);
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = xingcheng;
								handler.sendMessage(msg);
							} else
								handler.sendEmptyMessage(2);

						} catch (JSONException e) {
							Log.e("ffc", "aaaaaa 222222222");
							handler.sendEmptyMessage(3);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						Log.e("ffc", "aaaaaa 333333333333333");
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);

	}

	/**
	 * Adds a Route for each entry, even one whose item fields failed to parse in ParseNoteed.
	 */
	private static void ParseRoutesByID(ArrayList<Route> routes, JSONArray array) {
		try {
			if (array != null && array.length() > 0) {
				int count = array.length();
				for (int i = 0; i < count; i++) {
					JSONObject object = array.getJSONObject(i);
					Route route = new Route();
					ParseNoteed(route, object);
					routes.add(route);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Like ParseNote but for saved routes: the price comes from discount, the coordinates from
	 * map_lat and map_lng, and the day and type come from the day and day_time keys.
	 */
	private static void ParseNoteed(Route r, JSONObject object) {
		try {
			r.setGoodsid(object.getString("goods_id"));
			r.setMoney(object.getString("discount"));
			r.setDistance(object.getString("route_distance"));
			r.setDriveTime(object.getString("drive_time"));
			r.setTime(object.getString("play_tracks"));
			r.setTitle(object.getString("goods_name"));
			r.setLat(object.getString("map_lat"));
			r.setLng(object.getString("map_lng"));
			r.setImgPath(object.getString("thumb"));
			r.setOpentime(object.getString("opening_hours"));
			r.setUserlimit(object.getString("use_limit"));
			String isforever = object.getString("is_forever");
			r.setDate(object.getString("route_date"));

			r.setType(object.getString("day_time"));
			r.setDay(object.getString("day"));

			// NO used count
			r.setNum(object.getString("no_used_count"));
			// 是否有效期
			String yxq;
			// The same validity rule as ParseNote: "1" gives the fixed label, anything else
			// formats vaild_time_end as epoch milliseconds in yyyy-MM-dd.
			if ("1".equals(isforever)) {
				yxq = "长期";
			} else {
				yxq = object.getString("vaild_time_end");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

				Date date = new Date(Long.valueOf(yxq).longValue());
				yxq = df.format(date);

			}
			r.setYxq(yxq);

		} catch (JSONException e) {
			Log.e("ffc", "bbbbbb");
			e.printStackTrace();
		}
	}

	/** 加载关于我们 */
	public static void loadAboutUS(Context context, String url,
			final Handler handler) {
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (!response.isNull("content")) {
								String content = response.getString("content");
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = content;
								handler.sendMessage(msg);
							}

						} catch (JSONException e) {
							Log.e("ffc", "aaaaaa 222222222");
							handler.sendEmptyMessage(3);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						Log.e("ffc", "aaaaaa 333333333333333");
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/** 加载结果，原样返回JSON对象 */
	public static void loadResultJSON(Context context, String url,
			final Handler handler) {
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Message msg = handler.obtainMessage();
						msg.what = Constant.TYPE_GET_RESULT;
						msg.obj = response;
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/** 加载结果，原样返回JSON数组 */
	public static void loadResultJSONARRAY(Context context, String url,
			final Handler handler) {
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						Message msg = handler.obtainMessage();
						msg.what = Constant.TYPE_GET_RESULT;
						msg.obj = response;
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/** 以POST参数请求并返回结果 */
	public static void loadResultParam(Context context,
			final HashMap<String, String> map, String url,
			final Handler handler) {
		Log.e("ffc", "param ==" + map.toString());
		JsonObjectPostRequest req = new JsonObjectPostRequest(
				url, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Message msg = handler.obtainMessage();
						msg.what = Constant.TYPE_GETJSON;
						msg.obj = response;
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						Log.e("ffc", "aaaaaa 333333333333333");
						msg.what = 4;
						handler.sendMessage(msg);
					}
				}, map);
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}

	/** 加载首页推荐 */
	public static void loadIndexFocus(Context context, String url,
			final Handler handler) {
		final ArrayList<Recormend> recormends = new ArrayList<Recormend>();
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						try {
							// A null or empty array sends no message here.
							if (response != null && response.length() > 0) {

								for (int i = 0; i < response.length(); i++) {
									JSONObject object = response
											.getJSONObject(i);
									int type = Integer.valueOf(object
											.getString("type"));
									Recormend recormend = new Recormend();
									recormend.setGoodsid(object.getString("id"));
									recormend
											.setImg(object.getString("img"));
									String money = object.getString("money");
									if (money != null && money.contains("."))
										money = money.substring(0,
												money.indexOf("."));
									recormend.setType(type+"");
									recormend.setMoney(money);
									recormend.setSubject(object
											.getString("subject"));
									recormend.setTitle(object
											.getString("title"));

									if (type == 2) {
										recormend.setLat(object
												.getString("lat"));
										recormend.setLng(object
												.getString("lng"));
									}
									recormends.add(recormend);
								}
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = recormends;
								handler.sendMessage(msg);
							}
						} catch (JSONException e1) {
							handler.sendEmptyMessage(0);
							Log.e("ffc", "2222222222");
							e1.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						Log.e("ffc",
								"aaaaaa 333333333333333" + error.getMessage());
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);

	}
	/**加载首页城市*/
	public static void loadIndexCity(Context context, String url,
			final Handler handler){
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String city = response.getString("city");
							// Built with new Message rather than obtainMessage, so the target
							// handler comes from sendMessage.
							Message msg = new Message();
							msg.obj = city;
							msg.what = Constant.TYPE_GETCITY;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("ffc", response.toString());

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);
	}
	/**
	 * 加载更多玩法
	 */
	public static void loadGoodsMore(Context context, String url,
			final int page, final Handler handler) {
		final ArrayList<GoodsList> list = new ArrayList<GoodsList>();

		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONArray goodsArray = response
									.getJSONArray("goodslist");
							// An empty array sends no message.
							if (goodsArray.length() > 0) {
								list.addAll(JsonParseGoodslist(goodsArray, page));
								Message msg = handler.obtainMessage();
								msg.what = 11111;
								msg.obj = list;
								handler.sendMessage(msg);
							}

						} catch (JSONException e) {
							Log.e("ffc", "JSONException ==" + e.getMessage());
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 0;
							handler.sendMessage(msg);
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("ffc", "onErrorResponse");
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(req);

	}
	/**还原转义的尖括号：&lt; 为左尖括号，&gt; 为右尖括号*/
	private static String analyHtmlString(String html){
		return html.replace("&lt;", "<").replace("&gt;", ">");
	}
}
