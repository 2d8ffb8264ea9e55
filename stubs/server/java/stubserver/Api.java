// Part of the stand-in for the app's web server: the app's endpoints over the seed catalogue and the data kept in memory.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Api {
	static final int PAGE = 15;
	static final String ADULT = "成人", CHILD = "儿童";
	static final String[] SLOTS = { "morning", "lunch", "afternoon", "dinner", "evening", "hotel" };
	final JSONObject cat;
	final List<JSONObject> cities, goods, acts;
	final List<JSONObject> users = new ArrayList<JSONObject>(), contacts = new ArrayList<JSONObject>(),
			routes = new ArrayList<JSONObject>(), orders = new ArrayList<JSONObject>();
	final Map<String, JSONObject> snaps = new HashMap<String, JSONObject>();
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Random rnd = new Random();
	int seq = 1000;

	Api() throws IOException, JSONException {
		cat = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.data",
				"stubs/server/catalogue.json"))), StandardCharsets.UTF_8));
		cities = list(cat.getJSONArray("cities"));
		goods = list(cat.getJSONArray("goods"));
		acts = list(cat.getJSONArray("activities"));
		JSONObject cats = cat.getJSONObject("categories"), def = cat.getJSONObject("goods_defaults");
		// Dates count from the day the catalogue loads, not from fixed days. A goods item's
		// validity ends valid_days later, and 0 means it has no end. Each activity starts today
		// plus each of its offsets, so the seed data never goes out of date.
		LocalDate today = LocalDate.now();
		for (JSONObject g : goods) {
			String id = g.getString("goods_id");
			copy(def, g);
			for (JSONObject s : list(cat.getJSONArray("shops")))
				if (s.getString("city").equals(g.getString("city")))
					copy(s, g);
			int vd = g.getInt("valid_days");
			g.put("thumb", "Uploads/goods/g" + id + ".jpg").put("image_list", "Uploads/goods/g" + id + ".jpg,Uploads/goods/g" + id + "_2.jpg")
					.put("subject", cats.optString(g.getString("cat"), "其他")).put("category_name", g.getString("subject"))
					.put("is_forever", vd == 0 ? "1" : "0").put("track", g.get("play_tracks"))
					.put("vaild_time_end", vd == 0 ? "0" : "" + today.plusDays(vd).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())
					.put("indate", vd == 0 ? "长期有效" : "有效期至 " + today.plusDays(vd)).put("map_lat", g.get("lat")).put("map_lng", g.get("lng"));
		}
		for (JSONObject a : acts) {
			String id = a.getString("id"), dates = "";
			JSONArray st = a.getJSONArray("starts");
			for (int i = 0; i < st.length(); i++)
				dates += (i > 0 ? "," : "") + today.plusDays(st.getInt(i));
			a.put("start_date", dates).put("img", "Uploads/act/a" + id + ".jpg").put("image_list", "Uploads/act/a" + id + ".jpg,Uploads/act/a" + id + "_2.jpg")
					.put("category", cats.optString(a.getString("cat"), "其他")).put("subject", a.getString("category"))
					.put("enroll_stopdate", today.plusDays(st.getInt(0) - a.getInt("enroll_days_before")).toString());
		}
	}

	Server.Resp handle(Server.Req q) throws Exception {
		String p = q.path.toLowerCase(Locale.ROOT).replaceAll("^/+", "");
		switch (p) {
		case "userapi/login": return json(login(q));
		case "userapi/phone_code": return json(phoneCode(q));
		case "userapi/reg": return json(register(q));
		case "userapi/change_pass": return json(changePass(q));
		case "annapi/user/save_userinfo": return json(saveUserinfo(q));
		case "annapi/user/get_contacts_list": return json(contactList(q));
		case "annapi/user/add_contacts": return json(saveContact(q, false));
		case "annapi/user/save_contacts": return json(saveContact(q, true));
		case "customized/index": return json(customized(q));
		case "customized/get_ab_route": return json(abRoute(q));
		case "annapi/route/add_route": return json(saveRoute(q, true));
		case "annapi/route/save_route": return json(saveRoute(q, false));
		case "annapi/route/my_route": return json(myRoutes(q));
		case "annapi/route/my_route_detail": return json(routeDetail(q));
		case "annapi/route/del_route": return json(delRoute(q));
		case "home/goods/detail_app": return json(goodsDetail(q));
		case "goodsapi/add_goods": return json(goodsByType(q));
		case "goodsapi/index": return json(page(goodsList(goods, pt(q)), num(q.get("page"), 1)));
		case "api/index": return json(home(q));
		case "api/getfocus": return json(focus(null));
		case "api/get_address": return json(o("city", cityName(nearest(pt(q)))));
		case "api/getgoodscities": return json(goodsCities());
		case "home/activity/content_app": return json(activityDetail(q));
		case "activityapi/index": return json(activityPage(q));
		case "searchapi/index":
		case "searchapi/common": return json(search(q, p.endsWith("index")));
		case "annapi/goods/buy_goods": return json(buyGoods(q));
		case "annapi/activity/buy_activity": return json(buyActivity(q));
		case "annapi/order/myorder": return json(myOrders(q));
		case "annapi/order/del_order": return json(delOrder(q));
		case "annapi/goods/snapshot": return json(snapshot(q));
		case "annapi/activity/get_enroll": return json(enroll(q));
		case "pay/wx_app_pay": return json(pay(q, true));
		case "annapi/activity/pay_success": return json(pay(q, false));
		case "api/about/about":
		case "annapi/about/about": return json(o("content", cat.getString("about")));
		case "public/apk/client.xml":
		case "public/apk/ainanaclient.xml": return updateXml();
		}
		if (p.equalsIgnoreCase(cat.getJSONObject("release").getString("apk")))
			return apk();
		// Any image path not uploaded through saveUserinfo gets an 8x8 single-colour PNG whose
		// colour comes from the path's hash. So every thumbnail, focus or gallery path returns a
		// picture, never the real image and never a 404.
		if (p.matches(".*\\.(jpg|jpeg|png|gif)")) {
			byte[] b = files.get(p);
			return new Server.Resp(b != null ? "image/jpeg" : "image/png", b != null ? b : png(p));
		}
		Server.Resp r = Pages.page(this, q, p);
		if (r == null) {
			r = json(o("success", false));
			r.status = 404;
		}
		return r;
	}

	// ---------- users ----------

	/** By phone or by any nickname the user has had (the app keeps sending the name it logged in with). */
	JSONObject user(String name) {
		for (JSONObject u : users) {
			JSONArray names = u.optJSONArray("names");
			for (int i = 0; i < names.length(); i++)
				if (names.optString(i).equals(name))
					return u;
		}
		return find(users, "phone", name);
	}

	/** username + md5 password as every annapi call sends them; also the URL-encoded cookie form. */
	JSONObject auth(Server.Req q) {
		String n = q.get("username"), pw = q.get("password");
		JSONObject u = user(n);
		if (u == null)
			u = user(dec(n));
		return u != null && u.optString("md5").equalsIgnoreCase(pw) ? u : null;
	}

	JSONObject login(Server.Req q) throws JSONException {
		JSONObject u = auth(q);
		if (u == null)
			return o("_flag", "error", "status_code", "1001");
		return pick(u, "id", "nickname", "phone", "sex", "realname", "birthday", "category", "from_cityid", "to_city", "qq", "weixin")
				.put("_flag", "ok").put("password", u.getString("md5")).put("avatar", "http://www.client.example/" + u.getString("avatar"));
	}

	JSONObject phoneCode(Server.Req q) throws JSONException {
		String phone = q.get("phone"), type = q.get("type");
		boolean known = find(users, "phone", phone) != null;
		if (!phone.matches("1\\d{10}"))
			return o("_flag", "error", "status_code", "1001");
		if ("2".equals(type) ? !known : known)
			return o("_flag", "error", "status_code", "2".equals(type) ? "1201" : "1101");
		String code = String.format("%06d", rnd.nextInt(1000000));
		codes.put(type + ":" + phone, code); // goes by text message (Server.code), not in the answer
		return o("_flag", "ok");
	}

	JSONObject register(Server.Req q) throws JSONException {
		String phone = q.get("phone"), nick = q.get("nickname").trim();
		if (find(users, "phone", phone) != null)
			return o("_flag", "error", "status_code", "1101");
		if (nick.isEmpty() || user(nick) != null)
			return o("_flag", "error", "status_code", "1102");
		if (!q.get("phone_code").equals(codes.get("1:" + phone)))
			return o("_flag", "error", "status_code", "1103");
		if (q.get("password").isEmpty())
			return o("_flag", "error", "status_code", "1104");
		codes.remove("1:" + phone);
		JSONObject u = o("id", next(), "phone", phone, "nickname", nick, "names", new JSONArray().put(nick), "md5", md5(q.get("password")),
				"avatar", "Uploads/avatar/default.jpg", "sex", "2", "realname", "", "birthday", "", "category", "", "from_cityid", "",
				"to_city", "", "qq", "", "weixin", "");
		users.add(u);
		return o("_flag", "ok", "id", u.getString("id"));
	}

	JSONObject changePass(Server.Req q) throws JSONException {
		String phone = q.get("phone");
		JSONObject u = find(users, "phone", phone);
		if (u == null)
			return o("_flag", "error", "status_code", "1101");
		if (!q.get("phone_code").equals(codes.get("2:" + phone)))
			return o("_flag", "error", "status_code", "1103");
		if (q.get("password").isEmpty())
			return o("_flag", "error", "status_code", "1104");
		codes.remove("2:" + phone);
		u.put("md5", md5(q.get("password")));
		return o("_flag", "ok");
	}

	JSONObject saveUserinfo(Server.Req q) throws JSONException {
		JSONObject u = auth(q), param;
		try {
			param = new JSONObject(q.get("param"));
		} catch (JSONException e) {
			param = null;
		}
		if (u == null || param == null)
			return fail();
		String nick = param.optString("nickname", u.getString("nickname")).trim();
		JSONObject other = user(nick);
		if (nick.isEmpty() || (other != null && other != u))
			return fail();
		if ("1".equals(q.get("change_avatar"))) {
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(q.get("avatar"));
			} catch (IllegalArgumentException e) {
				return fail();
			}
			if (img.length == 0)
				return fail();
			String path = "Uploads/avatar/u" + u.getString("id") + "_" + next() + ".jpg";
			files.put(path.toLowerCase(Locale.ROOT), img);
			u.put("avatar", path);
		}
		if (!nick.equals(u.getString("nickname")))
			u.getJSONArray("names").put(nick);
		u.put("nickname", nick).put("sex", "1".equals(param.optString("sex")) ? "1" : "2");
		return ok().put("url", u.getString("avatar"));
	}

	// ---------- contacts ----------

	JSONObject contactList(Server.Req q) throws JSONException {
		JSONObject u = auth(q);
		if (u == null)
			return fail();
		JSONArray a = new JSONArray();
		for (JSONObject c : owned(contacts, u))
			a.put(c);
		return ok().put("data", a);
	}

	JSONObject saveContact(Server.Req q, boolean edit) throws JSONException {
		JSONObject u = auth(q), c = null;
		JSONObject pp;
		try {
			pp = person(new JSONObject(q.get("param")));
		} catch (JSONException e) {
			pp = null;
		}
		if (edit)
			for (JSONObject x : owned(contacts, u))
				if (x.getString("id").equals(q.get("id")))
					c = x;
		if (u == null || pp == null || (edit && c == null))
			return fail();
		if (c == null)
			contacts.add(c = o("id", next(), "userid", u.getString("id")));
		c.put("username", pp.getString("name")).put("usertype", pp.getString("type")).put("phone", pp.getString("phone")).put("idcard", pp.getString("idcard"));
		return ok().put("id", c.getString("id"));
	}

	/** A contact or enrolee under either key set; null when incomplete (an adult needs phone and id card). */
	static JSONObject person(JSONObject j) throws JSONException {
		JSONObject p = o("name", first(j, "username", "name"), "type", first(j, "usertype", "type"), "phone", first(j, "phone", "tell"),
				"idcard", first(j, "idcard", "identity"));
		boolean adult = ADULT.equals(p.getString("type"));
		if (p.getString("name").isEmpty() || (!adult && !CHILD.equals(p.getString("type")))
				|| (adult && (p.getString("phone").isEmpty() || p.getString("idcard").isEmpty())))
			return null;
		return p;
	}

	// ---------- routes ----------

	JSONArray customized(Server.Req q) throws JSONException {
		int days = Math.max(1, Math.min(5, num(q.get("day"), 1)));
		double[] here = pt(q);
		JSONObject from = city(q.get("starting")), dest = city(q.get("ending"));
		double[] start = from != null ? at(from) : here;
		String fromName = from != null ? from.getString("name") : start != null ? nearest(start).getString("name") : q.get("starting");
		JSONArray res = new JSONArray();
		List<JSONObject> targets = new ArrayList<JSONObject>();
		if (dest != null)
			targets.add(dest);
		else
			for (JSONObject c : sorted(cities, start))
				if (!inCity(c, -1).isEmpty() && targets.size() < 3)
					targets.add(c);
		for (JSONObject c : targets)
			for (int v = 0, n = dest != null ? Math.max(1, Math.min(3, inCity(c, 1).size())) : 1; v < n; v++) {
				JSONObject plan = plan(c, v, days, fromName, start);
				if (plan != null)
					res.put(plan);
			}
		return res;
	}

	/** Fills each day's slots from the city's goods (play for morning/afternoon/evening, food for meals, lodging), variant v rotates the picks. */
	JSONObject plan(JSONObject c, int v, int days, String fromName, double[] start) throws JSONException {
		List<JSONObject> play = inCity(c, 1), food = inCity(c, 2), hotel = inCity(c, 6), stops = new ArrayList<JSONObject>();
		Collections.rotate(play, -v);
		Collections.rotate(food, -v);
		Collections.rotate(hotel, -v);
		List<int[]> pos = new ArrayList<int[]>();
		int pi = 0, fi = 0;
		for (int d = 0; d < days; d++)
			for (int s = 0; s < SLOTS.length; s++) {
				JSONObject g = s == 5 ? (hotel.isEmpty() ? null : hotel.get(0)) : s % 2 == 1 ? (fi < food.size() ? food.get(fi++) : null)
						: (pi < play.size() ? play.get(pi++) : null);
				if (g != null) {
					stops.add(g);
					pos.add(new int[] { d, s });
				}
			}
		if (stops.isEmpty())
			return null;
		JSONArray dayArr = new JSONArray();
		for (int d = 0; d < days; d++)
			dayArr.put(new JSONObject());
		double money = 0;
		for (int i = 0; i < stops.size(); i++) {
			JSONObject g = stops.get(i), day = dayArr.getJSONObject(pos.get(i)[0]);
			long m = i + 1 < stops.size() ? road(at(g), at(stops.get(i + 1))) : 0;
			JSONObject n = pick(g, "goods_id", "goods_name", "lat", "lng", "play_tracks", "opening_hours", "use_limit", "is_forever", "vaild_time_end")
					.put("money", s(g.getDouble("discount"))).put("img", g.getString("thumb")).put("distance", "" + m).put("drive_time", hours(m));
			String slot = SLOTS[pos.get(i)[1]];
			if (slot.equals("morning") || slot.equals("afternoon"))
				day.put(slot, (day.has(slot) ? day.getJSONArray(slot) : new JSONArray()).put(n));
			else
				day.put(slot, n);
			money += g.getDouble("discount");
		}
		long m0 = start == null ? 0 : road(start, at(stops.get(0)));
		dayArr.getJSONObject(0).put("drive", o("from_city", fromName, "end_city", c.getString("name"), "distance", "" + m0, "drive_time", hours(m0)));
		return o("title", c.getString("name") + days + "日游·" + stops.get(0).getString("goods_name"), "img", stops.get(0).getString("thumb"),
				"money", s(money), "routes", dayArr);
	}

	JSONObject abRoute(Server.Req q) throws JSONException {
		double[] a = pt(q.get("lng1"), q.get("lat1")), b = pt(q.get("lng2"), q.get("lat2"));
		if (a == null || b == null)
			return new JSONObject();
		long m = road(a, b);
		return o("distance", "" + m, "drive_time", hours(m));
	}

	JSONObject saveRoute(Server.Req q, boolean create) throws JSONException {
		JSONObject u = auth(q), r = create ? null : find(owned(routes, u), "route_id", q.get("route_id"));
		JSONArray items = items(q.get("detail"));
		if (u == null || items == null || (!create && r == null))
			return fail();
		if (create)
			routes.add(r = o("route_id", next(), "userid", u.getString("id"), "route_name", q.get("route_name"), "from_city", q.get("from_city"),
					"end_city", q.get("end_city"), "created", LocalDate.now().toString()));
		r.put("items", items);
		return ok().put("route_id", r.getString("route_id"));
	}

	/** The posted detail array, checked against the catalogue and sorted by day, slot and route_order; null when invalid. */
	JSONArray items(String detail) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		try {
			JSONArray a = new JSONArray(detail);
			for (int i = 0; i < a.length(); i++) {
				JSONObject x = a.getJSONObject(i);
				int day = num(x.optString("day"), 0), slot = num(x.optString("day_time"), 0);
				if (goods(x.optString("goods_id")) == null || day < 1 || slot < 1 || slot > 6)
					return null;
				l.add(o("goods_id", x.getString("goods_id"), "day", "" + day, "day_time", "" + slot, "route_date", normDate(x.optString("route_date")),
						"route_order", "" + num(x.optString("route_order"), i)));
			}
		} catch (JSONException e) {
			return null;
		}
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = 0;
				for (String k : new String[] { "day", "day_time", "route_order" })
					if (c == 0)
						c = Integer.compare(num(a.optString(k), 0), num(b.optString(k), 0));
				return c;
			}
		});
		return new JSONArray(l);
	}

	JSONObject myRoutes(Server.Req q) throws JSONException {
		JSONObject u = auth(q);
		if (u == null)
			return fail();
		JSONArray a = new JSONArray();
		List<JSONObject> mine = owned(routes, u);
		Collections.reverse(mine);
		for (JSONObject r : mine) {
			JSONArray it = r.getJSONArray("items");
			double money = 0;
			String start = "";
			for (int i = 0; i < it.length(); i++) {
				money += goods(it.getJSONObject(i).getString("goods_id")).getDouble("discount");
				String d = it.getJSONObject(i).getString("route_date");
				if (!d.isEmpty() && (start.isEmpty() || d.compareTo(start) < 0))
					start = d;
			}
			a.put(pick(r, "route_id", "route_name", "from_city", "end_city").put("goods_count", "" + it.length()).put("money", s(money))
					.put("start_date", start.isEmpty() ? r.getString("created") : start)
					.put("thumb", it.length() > 0 ? goods(it.getJSONObject(0).getString("goods_id")).getString("thumb") : "Uploads/route/default.jpg"));
		}
		return ok().put("data", a);
	}

	JSONObject routeDetail(Server.Req q) throws JSONException {
		JSONObject u = auth(q), r = find(owned(routes, u), "route_id", q.get("route_id"));
		if (r == null)
			return fail();
		JSONArray it = r.getJSONArray("items"), a = new JSONArray();
		double money = 0;
		for (int i = 0; i < it.length(); i++) {
			JSONObject x = it.getJSONObject(i), g = goods(x.getString("goods_id"));
			long m = i + 1 < it.length() ? road(at(g), at(goods(it.getJSONObject(i + 1).getString("goods_id")))) : 0;
			JSONObject y = pick(x, "goods_id", "day", "day_time", "route_date");
			copy(pick(g, "goods_name", "discount", "thumb", "map_lat", "map_lng", "play_tracks", "opening_hours", "use_limit", "is_forever", "vaild_time_end"), y);
			a.put(y.put("route_distance", "" + m).put("drive_time", hours(m)).put("no_used_count", "" + unused(u, g.getString("goods_id"))));
			money += g.getDouble("discount");
		}
		return ok().put("data", pick(r, "route_id", "route_name", "from_city", "end_city").put("money", s(money)).put("routes", a));
	}

	JSONObject delRoute(Server.Req q) {
		JSONObject r = find(owned(routes, auth(q)), "route_id", q.get("route_id"));
		return r != null && routes.remove(r) ? ok() : fail();
	}

	// ---------- goods, home, activities, search ----------

	JSONObject goodsDetail(Server.Req q) throws JSONException {
		JSONObject g = goods(q.get("id"));
		if (g == null)
			return o("status", "false");
		return o("status", "true", "good", pick(g, "goods_id", "goods_name", "goods_say", "image_list", "discount", "indate", "opening_hours", "use_limit",
				"appointment_intro", "warm_msg", "service_intro", "use_rule", "shop_name", "address", "map_lat", "map_lng", "market_price", "telphone",
				"introduction", "category_name", "goods_intro", "track"));
	}

	/** Tile types 0/1/2/6/8, or the plan editor's slots 1-6 (3 and 5 play, 4 food). */
	JSONArray goodsByType(Server.Req q) throws JSONException {
		int t = num(q.get("type"), -1);
		t = t == 3 || t == 5 ? 1 : t == 4 ? 2 : t;
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject g : goods)
			if (g.getInt("type") == t)
				l.add(g);
		return page(goodsList(l, pt(q)), num(q.get("p"), 1));
	}

	/** Goods-list items, nearest first when a point is known; distance in metres with a decimal point. */
	JSONArray goodsList(List<JSONObject> l, double[] here) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject g : sorted(l, here))
			a.put(pick(g, "goods_id", "lat", "lng", "play_tracks", "subject").put("title", g.getString("goods_name")).put("img", g.getString("thumb"))
					.put("money", s(g.getDouble("discount")))
					.put("distance", g.isNull("lat") ? JSONObject.NULL : String.format(Locale.ROOT, "%.1f", here == null ? 0 : dist(here, at(g)))));
		return a;
	}

	JSONObject home(Server.Req q) throws JSONException {
		JSONObject c = city(q.get("local"));
		int p = num(q.get("p"), 1);
		JSONObject r = o("goodslist", page(goodsList(c == null ? goods : inCity(c, -1), pt(q)), p));
		if (p <= 1) {
			JSONArray f = focus(c);
			r.put("recommend", f.length() > 0 ? f : focus(null));
		}
		return r;
	}

	JSONArray focus(JSONObject c) throws JSONException {
		JSONArray a = new JSONArray(), ids = cat.getJSONArray("focus");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject g = goods(ids.getString(i));
			if (c == null || g.getString("city").equals(c.getString("name")))
				a.put(pick(g, "subject", "lat", "lng").put("type", "2").put("id", g.getString("goods_id")).put("title", g.getString("goods_name"))
						.put("money", s(g.getDouble("discount"))).put("img", "http://www.shop.example/Uploads/focus/f" + g.getString("goods_id") + ".jpg"));
		}
		return a;
	}

	JSONArray goodsCities() throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject c : cities)
			if (!inCity(c, -1).isEmpty())
				a.put(o("name", c.getString("name")));
		return a;
	}

	JSONObject activityDetail(Server.Req q) throws JSONException {
		JSONObject a = find(acts, "id", q.get("id"));
		if (a == null)
			return o("status", "false", "view", "0");
		JSONObject r = pick(a, "id", "title", "start_date", "image_list", "summary", "nickname", "phone", "category", "from_city_name", "to_city",
				"gather_location", "gather_time_show", "time_length", "enroll_stopdate", "club_name", "regist_money", "child_money", "baoxian_money",
				"baoxian_note", "fee_content", "tuigai_content", "yufu_money");
		Object content = a.get("content");
		if (content instanceof JSONArray) {
			JSONArray days = new JSONArray();
			for (int i = 0; i < ((JSONArray) content).length(); i++)
				days.put(pick(((JSONArray) content).getJSONObject(i), "title", "traffic", "stay", "dine", "introduction").put("activityid", a.getString("id"))
						.put("id", a.getString("id") + "0" + (i + 1)).put("display_order", "" + (i + 1)));
			content = days;
		}
		return o("status", "true", "view", a.getString("view"), "activity", r.put("content", content));
	}

	JSONObject actItem(JSONObject a) throws JSONException {
		return pick(a, "id", "title", "subject", "img").put("money", s(a.getDouble("regist_money")) + ".00").put("start_date", a.getString("start_date").split(",")[0]);
	}

	JSONArray activityPage(Server.Req q) throws JSONException {
		JSONObject c = city(q.get("city"));
		JSONArray a = new JSONArray();
		List<JSONObject> l = new ArrayList<JSONObject>(acts);
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				return x.optString("start_date").compareTo(y.optString("start_date"));
			}
		});
		for (JSONObject x : l)
			if (c == null || c.getString("name").equals(x.getString("from_city_name")) || c.getString("name").equals(x.getString("to_city")))
				a.put(actItem(x));
		return new JSONArray().put(page(a, num(q.get("page"), 1)));
	}

	JSONObject search(Server.Req q, boolean byWord) throws JSONException {
		String w = q.get(byWord ? "keywords" : "id").trim();
		List<JSONObject> gl = new ArrayList<JSONObject>();
		JSONArray al = new JSONArray();
		for (JSONObject g : goods)
			if (byWord ? !w.isEmpty() && (g.getString("goods_name") + g.getString("goods_say") + g.getString("subject") + g.getString("shop_name")).contains(w)
					: g.getString("cat").equals(w))
				gl.add(g);
		for (JSONObject a : acts)
			if (byWord ? !w.isEmpty() && (a.getString("title") + a.getString("summary") + a.getString("category")).contains(w) : a.getString("cat").equals(w))
				al.put(actItem(a));
		return o("goodslist", goodsList(gl, pt(q)), "activitylist", al);
	}

	// ---------- orders and payment ----------

	JSONObject buyGoods(Server.Req q) throws JSONException {
		JSONObject u = auth(q);
		List<Object[]> lines = new ArrayList<Object[]>();
		String t = q.get("goodsIds").trim();
		try {
			JSONArray a = t.startsWith("[") ? new JSONArray(t) : new JSONArray();
			for (int i = 0; i < a.length(); i++) {
				JSONObject j = a.optJSONObject(i);
				lines.add(new Object[] { goods(j == null ? a.getString(i) : first(j, "goods_id", "id")), j == null ? 1 : num(first(j, "count", "num", "buy_count"), 1) });
			}
			if (!t.startsWith("["))
				for (String x : t.split(","))
					if (!x.trim().isEmpty())
						lines.add(new Object[] { goods(x.split(":")[0].trim()), x.contains(":") ? num(x.split(":")[1], 0) : 1 });
		} catch (JSONException e) {
			return fail();
		}
		for (Object[] l : lines)
			if (l[0] == null || (Integer) l[1] < 1)
				return fail();
		if (u == null || lines.isEmpty())
			return fail();
		String oid = next();
		double money = 0;
		int count = 0;
		JSONArray detail = new JSONArray();
		for (Object[] l : lines) {
			JSONObject g = (JSONObject) l[0];
			int n = (Integer) l[1];
			JSONArray cs = new JSONArray();
			for (int i = 0; i < n; i++)
				cs.put(o("code_no", String.format("%04d %04d", rnd.nextInt(10000), rnd.nextInt(10000)), "use_time", "0"));
			JSONObject sn = pick(g, "goods_id", "goods_name", "thumb", "goods_say", "goods_intro", "play_tracks", "market_price", "discount", "use_limit",
					"use_rule", "service_intro", "warm_msg", "appointment_intro")
					.put("snapshot_id", next()).put("order_id", oid).put("buy_count", "" + n).put("vaild_time_begin", LocalDate.now().toString())
					.put("vaild_time_end", "1".equals(g.getString("is_forever")) ? "0" : g.getString("indate").replace("有效期至 ", ""))
					.put("shop", pick(g, "shop_name", "province_name", "city_name", "area_name", "address", "map_lat", "map_lng", "telphone", "introduction", "opening_hours"))
					.put("order_code", cs);
			snaps.put(sn.getString("snapshot_id"), sn);
			detail.put(pick(sn, "snapshot_id", "goods_name", "thumb", "discount", "buy_count").put("order_code", cs));
			money += g.getDouble("discount") * n;
			count += n;
		}
		JSONObject order = newOrder(oid, u, "3", money, money, count, detail);
		return ok().put("data", o("order_id", oid, "order_no", order.getString("order_no")));
	}

	JSONObject buyActivity(Server.Req q) throws JSONException {
		JSONObject u = auth(q), a = find(acts, "id", q.get("activityid"));
		String date = normDate(q.get("start_date"));
		JSONArray people = new JSONArray();
		int adults = 0;
		try {
			String t = q.get("shenfen").trim();
			JSONArray in = t.startsWith("{") ? new JSONArray().put(new JSONObject(t)) : new JSONArray(t);
			for (int i = 0; i < in.length(); i++) {
				JSONObject p = person(in.getJSONObject(i));
				if (p == null)
					return fail();
				people.put(p);
				adults += ADULT.equals(p.getString("type")) ? 1 : 0;
			}
		} catch (JSONException e) {
			return fail();
		}
		if (u == null || a == null || people.length() == 0 || !("," + a.getString("start_date") + ",").contains("," + date + ","))
			return fail();
		int kids = people.length() - adults;
		double money = adults * a.getDouble("regist_money") + kids * a.getDouble("child_money") + people.length() * a.getDouble("baoxian_money");
		double yufu = adults * a.getDouble("yufu_money");
		String oid = next();
		JSONArray detail = new JSONArray().put(pick(a, "id", "title", "yufu_money").put("image", a.getString("img")).put("join_member", "" + people.length()));
		newOrder(oid, u, "1", money, yufu, people.length(), detail).put("start_date", date).put("order_source", q.get("order_source"))
				.put("enroll_info", people).put("activity", pick(a, "id", "title", "summary", "child_money", "baoxian_money").put("image", a.getString("img"))
						.put("man_money", a.get("regist_money")).put("man_count", adults).put("child_count", kids));
		return ok().put("data", o("order_id", oid));
	}

	JSONObject newOrder(String id, JSONObject u, String type, double money, double yufu, int count, JSONArray detail) throws JSONException {
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		JSONObject o = o("id", id, "userid", u.getString("id"), "order_no", now.replaceAll("\\D", "") + id, "order_for_type", type, "money", s(money),
				"yufu", s(yufu), "status", "0", "finish_time", now, "is_del", "0", "total_count", "" + count, "detail", detail, "pay", new JSONArray());
		orders.add(o);
		return o;
	}

	JSONObject myOrders(Server.Req q) throws JSONException {
		JSONObject u = auth(q);
		if (u == null)
			return fail();
		JSONArray a = new JSONArray();
		List<JSONObject> mine = owned(orders, u);
		Collections.reverse(mine);
		for (JSONObject o : mine)
			if ("0".equals(o.getString("is_del"))) {
				JSONObject x = pick(o, "id", "userid", "order_no", "order_for_type", "money", "yufu", "status", "finish_time", "is_del", "total_count");
				JSONArray d = new JSONArray();
				for (int i = 0; i < o.getJSONArray("detail").length(); i++) {
					JSONObject line = o.getJSONArray("detail").getJSONObject(i), sn = snaps.get(line.optString("snapshot_id"));
					if (sn != null) {
						boolean used = true;
						for (int k = 0; k < sn.getJSONArray("order_code").length(); k++)
							used &= num(sn.getJSONArray("order_code").getJSONObject(k).getString("use_time"), 0) > 0;
						line = pick(line, "snapshot_id", "goods_name", "thumb", "discount", "buy_count").put("is_used", used);
					}
					d.put(line);
				}
				a.put(x.put("detail", d));
			}
		return ok().put("data", page(a, num(q.get("p"), 1)));
	}

	JSONObject delOrder(Server.Req q) throws JSONException {
		JSONObject o = find(owned(orders, auth(q)), "id", q.get("order_id"));
		if (o == null || !"0".equals(o.getString("status")) || !"0".equals(o.getString("is_del")))
			return fail();
		o.put("is_del", "1");
		return ok();
	}

	JSONObject snapshot(Server.Req q) throws JSONException {
		JSONObject sn = snaps.get(q.get("id"));
		if (sn == null || find(owned(orders, auth(q)), "id", sn.getString("order_id")) == null)
			return fail();
		return ok().put("data", sn);
	}

	JSONObject enroll(Server.Req q) throws JSONException {
		JSONObject o = find(owned(orders, auth(q)), "id", q.get("order_id"));
		if (o == null || !o.has("activity"))
			return fail();
		JSONObject a = o.getJSONObject("activity");
		return ok().put("data", pick(a, "id", "title", "image", "summary", "man_money", "child_money", "baoxian_money").put("yufu_money", o.get("yufu"))
				.put("start_date", o.getString("start_date")).put("enroll_info", o.getJSONArray("enroll_info"))
				.put("money_detail", o("man_count", a.get("man_count"), "child_count", a.get("child_count"), "total_money", o.get("money"))));
	}

	/** The WeChat notify (order_id, pay_status, wx_order_id, price; no user) or pay_success (the user's own order). */
	JSONObject pay(Server.Req q, boolean notify) throws JSONException {
		JSONObject o = find(notify ? orders : owned(orders, auth(q)), "id", q.get("order_id"));
		if (o == null)
			return fail();
		boolean paid = !notify || "1".equals(q.get("pay_status"));
		o.getJSONArray("pay").put(o("pay_status", paid ? "1" : "0", "wx_order_id", q.get("wx_order_id"), "price", q.get("price"),
				"time", LocalDateTime.now().toString()));
		if (!paid || !"0".equals(o.getString("status")) || !"0".equals(o.getString("is_del")))
			return fail();
		o.put("status", "1").put("wx_order_id", q.get("wx_order_id"))
				.put("finish_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		return ok();
	}

	int unused(JSONObject u, String goodsId) throws JSONException {
		int n = 0;
		for (JSONObject sn : snaps.values()) {
			JSONObject o = find(owned(orders, u), "id", sn.getString("order_id"));
			if (o != null && "1".equals(o.getString("status")) && goodsId.equals(sn.getString("goods_id")))
				for (int k = 0; k < sn.getJSONArray("order_code").length(); k++)
					n += num(sn.getJSONArray("order_code").getJSONObject(k).getString("use_time"), 0) > 0 ? 0 : 1;
		}
		return n;
	}

	// ---------- update check and files ----------

	Server.Resp updateXml() throws JSONException {
		JSONObject r = cat.getJSONObject("release");
		String x = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><NameEn>" + r.getString("name_en") + "</NameEn><VersionNo>" + r.getString("version_no")
				+ "</VersionNo><VersionCode>" + r.getInt("version_code") + "</VersionCode><UpdateTime>" + r.getString("update_time")
				+ "</UpdateTime><DocumentType>apk</DocumentType><UpdateContent>" + Pages.esc(r.getString("update_content")) + "</UpdateContent><DownloadPreUrl>http://update.example/"
				+ r.getString("apk") + "</DownloadPreUrl></update>\n";
		return new Server.Resp("text/xml; charset=utf-8", x.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The download is a zip that holds only the release JSON as release.txt. It is sent with the
	 * APK content type, but it is not an installable package.
	 */
	Server.Resp apk() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(b);
		z.putNextEntry(new ZipEntry("release.txt"));
		z.write(cat.getJSONObject("release").toString().getBytes(StandardCharsets.UTF_8));
		z.close();
		return new Server.Resp("application/vnd.android.package-archive", b.toByteArray());
	}

	/** An 8x8 PNG whose colour follows the path. */
	static byte[] png(String path) throws IOException {
		int rgb = path.hashCode() & 0xffffff;
		byte[] raw = new byte[8 * 25];
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
				for (int c = 0; c < 3; c++)
					raw[y * 25 + 1 + x * 3 + c] = (byte) (rgb >> (16 - 8 * c));
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] z = new byte[512];
		z = Arrays.copyOf(z, d.deflate(z));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(b, "IHDR", new byte[] { 0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0 });
		chunk(b, "IDAT", z);
		chunk(b, "IEND", new byte[0]);
		return b.toByteArray();
	}

	static void chunk(ByteArrayOutputStream b, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		for (long v : new long[] { data.length, -1, crc.getValue() })
			if (v == -1) {
				b.write(t);
				b.write(data);
			} else
				b.write(new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v });
	}

	// ---------- helpers ----------

	static Server.Resp json(Object o) {
		return new Server.Resp("application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2)
				j.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return j;
	}

	static JSONObject ok() {
		return o("success", true);
	}

	static JSONObject fail() {
		return o("success", false);
	}

	static JSONObject pick(JSONObject src, String... keys) throws JSONException {
		JSONObject j = new JSONObject();
		for (String k : keys)
			j.put(k, src.opt(k));
		return j;
	}

	static void copy(JSONObject from, JSONObject to) throws JSONException {
		for (String k : keys(from))
			if (!to.has(k))
				to.put(k, from.get(k));
	}

	static List<String> keys(JSONObject j) {
		List<String> l = new ArrayList<String>();
		for (Iterator<String> it = j.keys(); it.hasNext();)
			l.add(it.next());
		return l;
	}

	static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	static String first(JSONObject j, String... keys) {
		for (String k : keys)
			if (j.has(k) && !j.isNull(k))
				return j.optString(k).trim();
		return "";
	}

	static JSONObject find(List<JSONObject> l, String key, String value) {
		for (JSONObject j : l)
			if (j.optString(key).equals(value))
				return j;
		return null;
	}

	List<JSONObject> owned(List<JSONObject> l, String login) {
		return owned(l, user(login));
	}

	static List<JSONObject> owned(List<JSONObject> l, JSONObject u) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject j : l)
			if (u != null && u.optString("id").equals(j.optString("userid")))
				r.add(j);
		return r;
	}

	JSONObject goods(String id) {
		return find(goods, "goods_id", id);
	}

	/** The city a name starts with ("三亚", "三亚市"), or null ("不限", unknown). */
	JSONObject city(String name) {
		for (JSONObject c : cities)
			if (name.trim().startsWith(c.optString("name")))
				return c;
		return null;
	}

	static String cityName(JSONObject c) {
		return c.optString("name") + c.optString("suffix");
	}

	JSONObject nearest(double[] p) {
		return sorted(cities, p).get(0);
	}

	/** Goods of a city, of one type (-1: all). */
	List<JSONObject> inCity(JSONObject c, int type) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject g : goods)
			if (g.getString("city").equals(c.getString("name")) && (type < 0 || g.getInt("type") == type))
				l.add(g);
		return l;
	}

	static List<JSONObject> sorted(List<JSONObject> l, final double[] p) {
		List<JSONObject> r = new ArrayList<JSONObject>(l);
		if (p != null)
			Collections.sort(r, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(dist(p, at(a)), dist(p, at(b)));
				}
			});
		return r;
	}

	static JSONArray page(JSONArray a, int p) {
		JSONArray r = new JSONArray();
		for (int i = (Math.max(p, 1) - 1) * PAGE; i < a.length() && i < Math.max(p, 1) * PAGE; i++)
			r.put(a.opt(i));
		return r;
	}

	static double[] pt(Server.Req q) {
		return pt(q.get("lng"), q.get("lat"));
	}

	static double[] pt(String lng, String lat) {
		try {
			double x = Double.parseDouble(lng), y = Double.parseDouble(lat);
			return Double.isNaN(x + y) ? null : new double[] { x, y };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static double[] at(JSONObject o) {
		return new double[] { o.optDouble("lng"), o.optDouble("lat") };
	}

	/** Great-circle metres between {lng, lat} points. */
	static double dist(double[] a, double[] b) {
		double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]), dla = la2 - la1, dlo = Math.toRadians(b[0] - a[0]);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Road metres (great circle x 1.3) and hours at 50 km/h. */
	static long road(double[] a, double[] b) {
		return Math.round(dist(a, b) * 1.3);
	}

	static String hours(long m) {
		return String.format(Locale.ROOT, "%.1f", m / 50000.0);
	}

	static int num(String s, int d) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return d;
		}
	}

	static String s(double d) {
		return d == Math.rint(d) ? "" + (long) d : "" + d;
	}

	/** yyyy-M-d as yyyy-MM-dd; anything else unchanged. */
	static String normDate(String d) {
		String[] p = d.trim().split("-");
		try {
			return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).toString();
		} catch (RuntimeException e) {
			return d.trim();
		}
	}

	String next() {
		return "" + ++seq;
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
