// Part of the stand-in for the app's web server: the mobile web pages the app's WebViews open (home, user centre, goods and activity pages).
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

class Pages {
	static final String SHOP = "http://m.shop.example/", HOME = "http://m.tripapp.example/Index/index.html", COOKIE = "; Domain=.tripapp.example; Path=/";

	/** The page for a lower-case path, or null when there is none. */
	static Server.Resp page(Api api, Server.Req q, String p) throws Exception {
		JSONObject u = api.user(q.cookies.get("user_name"));
		if (u != null && !u.optString("md5").equalsIgnoreCase(q.cookies.get("user_password")))
			u = null;
		Server.Resp r;
		if (p.isEmpty() || p.equals("index/index.html"))
			r = html("首页", (u == null ? "<a href=\"/User/index.html\">登录</a>" : "<p>" + esc(u.getString("nickname")) + "，你好 <a href=\"/User/index.html\">我的</a></p>")
					+ "<h3>玩法</h3>" + goodsLinks(api) + "<h3>活动</h3>" + actLinks(api));
		else if (p.equals("user/index.html"))
			r = html("我的", u != null ? "<p>" + esc(u.getString("nickname")) + " 已登录</p><a href=\"/User/logout\">退出登录</a>" : form(""));
		else if (p.equals("user/login")) {
			JSONObject v = api.user(q.get("username"));
			if (v == null || !v.getString("md5").equals(Api.md5(q.get("password"))))
				return html("登录", form("用户名或密码错误"));
			r = redirect(HOME);
			if (!q.cookies.containsKey("PHPSESSID"))
				r.headers.add("Set-Cookie: PHPSESSID=" + Api.md5("" + System.nanoTime()) + COOKIE);
			r.headers.add("Set-Cookie: user_password=" + v.getString("md5") + COOKIE + "; Max-Age=2592000");
			r.headers.add("Set-Cookie: user_name=" + URLEncoder.encode(q.get("username"), "UTF-8") + COOKIE + "; Max-Age=2592000");
			return r;
		} else if (p.equals("user/logout")) {
			r = redirect(HOME);
			r.headers.add("Set-Cookie: user_password=" + COOKIE + "; Max-Age=0");
			r.headers.add("Set-Cookie: user_name=" + COOKIE + "; Max-Age=0");
		} else if (p.startsWith("goods/m_detail/id/") && api.goods(p.substring(18)) != null) {
			JSONObject g = api.goods(p.substring(18));
			r = html(g.getString("goods_name"), "<h3>" + esc(g.getString("goods_name")) + "</h3><img width=\"100%\" src=\"http://www.shop.example/" + g.getString("thumb")
					+ "\"><p>￥" + Api.s(g.getDouble("discount")) + " <s>￥" + Api.s(g.getDouble("market_price")) + "</s> " + esc(g.getString("indate")) + "</p><p>"
					+ esc(g.getString("goods_say")) + "</p>" + g.getString("goods_intro") + "<p>" + esc(g.getString("shop_name") + " " + g.getString("address") + " "
					+ g.getString("telphone")) + "</p><a href=\"" + SHOP + "Goods/goods/level/1\">返回列表</a>");
		} else if (p.matches("activity/m_detail/id/?\\d+") && Api.find(api.acts, "id", p.replaceAll("\\D", "")) != null) {
			JSONObject a = Api.find(api.acts, "id", p.replaceAll("\\D", ""));
			Object c = a.get("content");
			String days = "";
			for (int i = 0; c instanceof JSONArray && i < ((JSONArray) c).length(); i++)
				days += "<h4>" + esc(((JSONArray) c).getJSONObject(i).getString("title")) + "</h4><p>" + esc(((JSONArray) c).getJSONObject(i).getString("introduction")) + "</p>";
			r = html(a.getString("title"), "<h3>" + esc(a.getString("title")) + "</h3><img width=\"100%\" src=\"http://www.app-server.example/" + a.getString("img")
					+ "\"><p>" + esc(a.getString("summary")) + "</p><p>出发日期：" + a.getString("start_date") + "</p><p>成人 ￥" + Api.s(a.getDouble("regist_money"))
					+ "，儿童 ￥" + Api.s(a.getDouble("child_money")) + "</p>" + (c instanceof JSONArray ? days : c) + "<a href=\"" + SHOP + "Activity/actlist\">返回列表</a>");
		} else if (p.startsWith("goods/goods/level"))
			r = html("玩法", goodsLinks(api));
		else if (p.startsWith("activity/actlist"))
			r = html("活动", actLinks(api));
		else
			return null;
		if (q.host.endsWith("tripapp.example") && !q.cookies.containsKey("PHPSESSID"))
			r.headers.add("Set-Cookie: PHPSESSID=" + Api.md5("" + System.nanoTime()) + COOKIE);
		return r;
	}

	static String goodsLinks(Api api) throws Exception {
		StringBuilder b = new StringBuilder("<ul>");
		for (JSONObject g : api.goods)
			b.append("<li><a href=\"").append(SHOP).append("Goods/m_detail/id/").append(g.getString("goods_id")).append("\">").append(esc(g.getString("goods_name")))
					.append("</a> ￥").append(Api.s(g.getDouble("discount"))).append("</li>");
		return b.append("</ul>").toString();
	}

	static String actLinks(Api api) throws Exception {
		StringBuilder b = new StringBuilder("<ul>");
		for (JSONObject a : api.acts)
			b.append("<li><a href=\"").append(SHOP).append("Activity/m_detail/id/").append(a.getString("id")).append("\">").append(esc(a.getString("title")))
					.append("</a> ").append(a.getString("start_date").split(",")[0]).append("</li>");
		return b.append("</ul>").toString();
	}

	static String form(String msg) {
		return (msg.isEmpty() ? "" : "<p>" + msg + "</p>") + "<form method=\"post\" action=\"/User/login\"><input name=\"username\" placeholder=\"手机号/昵称\">"
				+ "<input name=\"password\" type=\"password\" placeholder=\"密码\"><button type=\"submit\">登录</button></form>";
	}

	static Server.Resp html(String title, String body) {
		return new Server.Resp("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	static Server.Resp redirect(String to) {
		Server.Resp r = html("", "<a href=\"" + to + "\">" + to + "</a>");
		r.status = 302;
		r.headers.add("Location: " + to);
		return r;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
