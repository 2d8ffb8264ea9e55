/*
 * Holds the app's shared constants as static fields: server endpoint strings, integer type codes,
 * HTML snippets, a long text, and lookup tables built in static initializer blocks. The only logic
 * is in those initializers, which fill the maps and the list once, in source order, when the class
 * is first initialized. Callers read the fields directly. Several fields are not final, so any
 * code can reassign savepath, APP_ID or the two Recever strings at run time, and every later
 * reader sees the new value.
 */
package com.branero.ainanaclient2.constant;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static and no constructor is declared, so the class acts as a namespace; the
 * implicit public constructor still exists.
 */
public class Constant {
	/**
	 * Starts empty and is not final, so the value other code reads is whatever was last assigned
	 * here.
	 */
	public static String savepath = "";
	/**
	 * Unlike the other id and key constants this one is not final, so it can be replaced at run
	 * time.
	 */
	public static String APP_ID = "YOUR_QQ_APP_ID";
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * One comma-separated string of eight permission names with no spaces, sent as a single value
	 * rather than split here.
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * These are plain key and value strings; WX_ACTION_INVITE is the only one that reads as a
	 * value, and the others are used as names.
	 */
	public static final String WX_ACTION = "action";
	public static final String WX_ACTION_INVITE = "invite";
	public static final String WX_RESULT = "result";
	public static final String WX_RESULT_CODE = "ret";
	public static final String WX_RESULT_MSG = "msg";
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String share = "Tripsite";
	public static final String homePage = "http://www.tripsite.example/";
	/**
	 * URLs ending in "?", "?p=" or "?id=" expect the caller to append the query; for example
	 * gettripslist + 2 gives ".../artlist_app?p=2" and getgoodsdetail + 15 gives
	 * ".../detail_app?id=15".
	 */
	public static final String indexPage = "http://www.tripsite.example/Api/index?";
	/**
	 * With no trailing "?", any query for this URL must add its own separator.
	 */
	public static final String index_focus = "http://www.tripsite.example/Api/getFocus";
	public static final String goodslisturl = "http://www.tripsite.example/Goods/goods_app?";
	public static final String getactivitylist = "http://www.tripsite.example/Home/Activity/actlist_app?";
	public static final String gettripslist = "http://www.tripsite.example/Home/Article/artlist_app?p=";
	public static final String getgoodsdetail = "http://www.tripsite.example/Home/Goods/detail_app?id=";
	public static final String getactivitydetail = "http://www.tripsite.example/Home/Activity/content_app?id=";
	public static final String gettripdetail = "http://www.tripsite.example/Home/Article/content_app?id=";
	public static final String addwanfa = "http://www.tripsite.example/GoodsApi/add_goods?";
	public static final String getgoods = "http://www.tripsite.example/Api/getGoods?";
	public static final String getgoodscitis = "http://www.tripsite.example/Api/getGoodsCities";
	/**
	 * These four are relative paths with no scheme or host. homePage ends in "/", so homePage +
	 * searchkeywords yields a full URL on the same host without a doubled or missing slash.
	 */
	public static final String searchkeywords = "SearchApi/index";
	public static final String searchcommon = "SearchApi/common";
	public static final String goodsLoadMore = "GoodsApi/index";
	public static final String activitysLoadMore = "ActivityApi/index";
	/**
	 * Bare words rather than paths or URLs, so they are not meant to be joined with a host.
	 */
	public static final String goodslist = "goodslist";
	public static final String activitylist = "activitylist";
	public static final String tripslist = "tripslist";
	public static final String getcity = "http://www.tripsite.example/Api/get_address?";
	public static final String addcontacts = "http://www.tripsite.example/annapi/user/add_contacts";
	public static final String savecontacts = "http://www.tripsite.example/annapi/user/save_contacts";
	public static final String getcontacts = "http://www.tripsite.example/annapi/user/get_contacts_list";
	public static final String loadabout = "http://www.tripsite.example/annapi/about/about";
	/**
	 * Ends in "?", so the caller appends the route parameters directly.
	 */
	public static final String loadroutebyid = "http://www.tripsite.example/annapi/route/my_route_detail?";
	/**
	 * Points at an XML resource rather than an API endpoint, so its response is read as XML, not
	 * as the query results above.
	 */
	public static final String service_url="http://www.tripsite.example/Public/Apk/ainanaclient.xml";
	public static final String getmyroute = "http://www.tripsite.example/annapi/route/my_route?";
	public static final String savemyinfo="http://www.tripsite.example/annapi/user/save_userinfo";
	public static final String savegoods="http://www.tripsite.example/annapi/goods/buy_goods";
	/**
	 * savexingcheng and editxingcheng hold the same endpoint string, so both names send requests
	 * to one server path.
	 */
	public static final String savexingcheng="http://www.tripsite.example/annapi/route/save_route";
	public static final String addxingcheng="http://www.tripsite.example/annapi/route/add_route";
	public static final String editxingcheng="http://www.tripsite.example/annapi/route/save_route";
	public static final String deletexingcheng="http://www.tripsite.example/annapi/route/del_route";
	/**
	 * getxingcheng and getdistance both end in "?" and sit under a different path prefix than the
	 * annapi endpoints around them.
	 */
	public static final String getxingcheng="http://www.tripsite.example/Customized/index?";
	public static final String getdistance="http://www.tripsite.example/Customized/get_ab_route?";
	public static final String getshotgoods="http://www.tripsite.example/annapi/goods/snapshot?";
	public static final String getshotactivitys="http://www.tripsite.example/annapi/activity/get_enroll?";
	public static final String buyactivity="http://www.tripsite.example/annapi/activity/buy_activity";
	public static final String buyorder="http://www.tripsite.example/annapi/activity/pay_success";
	/**
	 * deleteorder and deletemyorder hold the same endpoint string.
	 */
	public static final String deleteorder="http://www.tripsite.example/annapi/order/del_order";
	public static final String getmyorder="http://www.tripsite.example/annapi/order/myorder?";
	public static final String deletemyorder="http://www.tripsite.example/annapi/order/del_order";

	/**
	 * All ten codes are distinct, so any of them can appear in one switch without two cases
	 * colliding.
	 */
	public final static int TYPE_GETJSON = 10001;
	public final static int TYPE_GETCITY = 10002;
	/**
	 * The 1001–1008 group runs consecutively and cannot overlap the 10001/10002 group.
	 */
	public final static int TYPE_DINGZHI_EDIT = 1001;
	public final static int TYPE_DINGZHI_ADD = 1002;
	public final static int TYPE_DATE_SELECT = 1003;
	public final static int TYPE_CHANGE_LOCATION = 1004;
	public final static int TYPE_ADD_PERSON = 1005;
	public final static int TYPE_GET_RESULT = 1006;
	public final static int TYPE_LOGIN_RESULT = 1007;
	public final static int TYPE_EDIT_PERSON = 1008;

	// HTML fragments used when composing rich text for web views
	public static final String ImageStyle = "<style type=\"text/css\">img{border:none;max-width:100%;height:auto;}</style>";
	/**
	 * Start and end strings come in pairs: htmltitlestart + "Title" + htmltitleend + htmlrow +
	 * htmlPstart + "body" + htmlPend yields a bold span, a line break, then a 14px paragraph.
	 */
	public static final String htmlPstart = "<p style=\"font-size:14px;\">";
	public static final String htmlPend = "</p>";
	public static final String htmlrow = "<br>";
	public static final String htmltitlestart = "<span style=\"font-weight:bold;\">";
	public static final String htmltitleend = "</span>";

	/**
	 * The full-width yen sign is prefixed to amounts, so RMB + "99" shows as "￥99".
	 */
	public static final String RMB="￥";
	/**
	 * URL of an HTML page; mzsmdetail below holds text inline instead of fetching it.
	 */
	public static final String mzsmpage="http://www.tripsite.example/Application/Home/View/Activity/mianze.html";
	public static final String mzsmdetail="\u300a\u6237\u5916\u6d3b\u52a8\u514d\u8d23\u58f0\u660e\u4e66\u300b\u51e1\u62a5\u540d\u53c2\u52a0\u6d3b\u52a8\u7684\u4eba\u5458\u5747\u89c6\u4e3a\u4f60\u5df2\u7ecf\u4ed4\u7ec6\u9605\u8bfb\ufffd?\u5145\u5206\u7406\u89e3\u5e76\u5b8c\u5168\u63a5\u53d7\u4e86\u4ee5\u4e0b\u300a\u6237\u5916\u6d3b\u52a8\u514d\u8d23\u58f0\u660e\u4e66\u300b\u7684\u5168\u90e8\u5185\u5bb9\ufffd?\u3001\u672c\u6d3b\u52a8\u4e3a\u81ea\u52a9\u6e38\u6d3b\u52a8\u3002\u9075\u5faa\ufffd?\u81ea\u52a9,\u4e92\u52a9,\u73af\u4fdd\u201d\u7684\u539f\u5219\uff0c\u53c2\u52a0\ufffd?\u5fc5\u987b\u5bf9\u81ea\u5df1\u7684\u5b89\u5168\u8d1f\u8d23\uff0c\u6d3b\u52a8\u4e2d\u53d1\u751f\u610f\u5916\uff0c\u53d1\u8d77\ufffd?\u548c\u540c\u884c\ufffd?\u6709\u4e49\u52a1\u7ec4\u7ec7\u6551\u63f4\u6216\u6539\u53d8\u884c\u7a0b\uff0c\u4f46\u4e0d\u627f\u62c5\u4efb\u4f55\u6cd5\u5f8b\u548c\u7ecf\u6d4e\u8d23\u4efb\uff0c\u7279\u6b64\u58f0\u660e\uff01\u672c\u9886\u961f\u58f0\u660e\u4e2d\u5173\u4e8e\u514d\u9664\u9886\u961f\u8d54\u507f\u8d23\u4efb\u4e4b\u7ea6\u5b9a\u6548\u529b\uff0c\u540c\u6837\u53ca\u4e8e\u672c\u6b21\u6d3b\u52a8\u526f\u9886\u961f\ufffd?\u6536\u961f\u53ca\u8d22\u52a1\ufffd?\u7ba1\u548c\u961f\u5458\u3002\u6d3b\u52a8\u5f00\u59cb\u540e\u672c\u58f0\u660e\u81ea\u52a8\u751f\u6548\u5e76\u8868\u660e\u4f60\u63a5\u53d7\u672c\u58f0\u660e\uff0c\u5426\u5219\uff0c\u8bf7\u5728\u6d3b\u52a8\ufffd?\ufffd\ufffd\u524d\ufffd?\u51fa\uff012\u3001\u6b64\u6b21\u6d3b\u52a8\u5c5e\u81ea\u52a9\u51fa\u884c\u6d3b\u52a8\uff0c\u5f53\u7531\u4e8e\u610f\u5916\u4e8b\u6545\uff0c\u7a81\u53d1\u6c14\u5019\u53d8\u5316\u548c\u6025\ufffd?\u75be\u75c5\u7b49\u4e0d\u53ef\u9884\u6d4b\u56e0\u7d20\ufffd?\u6210\u8eab\u4f53\u635f\u5bb3\u65f6\uff0c\u56e2\u961f\u7684\u53d1\u8d77\u8005\u548c\u540c\u884c\u8005\u6709\u4e49\u52a1\u5c3d\u529b\u6551\u52a9\uff0c\u4f46\u5982\u679c\u9020\u6210\u4e86\u4e0d\u53ef\ufffd?\u8f6c\u7684\u635f\u5bb3\uff0c\u56e2\u961f\u7684\u5176\u4ed6\u6210\u5458\u4e0d\u8d1f\u62c5\u4efb\u4f55\u8d23\u4efb\uff1b3\u3001\u51e1\u62a5\u540d\u53c2\u52a0\u8005\u5747\u89c6\u4e3a\u5177\u6709\u5b8c\u5168\u6c11\u4e8b\u884c\u4e3a\u80fd\u529b\u7684\u4eba\uff0c\u672a\u6210\u5e74\u4eba\u62a5\u540d\u987b\u5f97\u5230\u76d1\u62a4\u4eba\u8bb8\u53ef\u5e76\u76d1\u62a4\u4eba\u540c\u610f\u6b64\u514d\u8d23\u58f0\u660e\u4e66\uff0c\u5982\u5728\u6d3b\u52a8\u4e2d\u53d1\u751f\u4eba\u8eab\u635f\u5bb3\u540e\u679c\uff0c\u56e2\u961f\u7684\u53d1\u8d77\ufffd?\u548c\u540c\u884c\ufffd?\u4e0d\u627f\u62c5\u8d54\u507f\u8d23\u4efb\uff0c\u7531\u88ab\u635f\u5bb3\u4eba\u4f9d\u636e\u6cd5\u5f8b\u89c4\u5b9a\u548c\u672c\u58f0\u660e\u4f9d\u6cd5\u89e3\u51b3\uff0c\u51e1\u62a5\u540d\ufffd?\u5747\u89c6\u4e3a\u63a5\u53d7\u672c\u58f0\u660e\ufffd?\u3001\u4ee3\u4ed6\u4eba\u62a5\u540d\u8005\u5fc5\u987b\u5c06\u4ee5\u4e0a\u6ce8\u610f\u4e8b\u9879\u544a\u77e5\u88ab\u4ee3\u62a5\u540d\u53c2\u52a0\u8005\uff0c\u51e1\u62a5\u540d\ufffd?\u5747\u89c6\u4e3a\u63a5\u53d7\u672c\u9886\u961f\u58f0\u660e\uff0c\u51e1\u88ab\u4ee3\u62a5\u540d\u53c2\u52a0\u8005\u5747\u89c6\u4e3a\u5df2\ufffd?\u8fc7\u4ee3\u4ed6\u4eba\u62a5\u540d\u8005\u77e5\u6653\u4ee5\u4e0a\u6ce8\u610f\u4e8b\u9879\u5e76\u63a5\u53d7\u672c\u9886\u961f\u58f0\u660e\uff1b\u4ee3\u4ed6\u4eba\u62a5\u540d\ufffd?\uff0c\u88ab\u4ee3\ufffd?\u5982\u5728\u6d3b\u52a8\u4e2d\u906d\u53d7\u4eba\u8eab\u635f\u5bb3\uff0c\u9886\u961f\u540c\u6837\u4e0d\u627f\u62c5\u4efb\u4f55\u8d54\u507f\u8d23\u4efb\uff1b5\u3001\u53c2\u52a0\u6d3b\u52a8\u524d\uff0c\u5fc5\u987b\u4e8b\u5148\u4e0e\u81ea\u5df1\u7684\u5bb6\u5c5e\u6c9f\u901a\uff0c\u53d6\u5f97\u5bb6\u5c5e\u7684\u7406\u89e3\u548c\u652f\u6301\uff0c\u540c\u65f6\u77e5\u9053\u5e76\u540c\u610f\u8be5\u514d\u8d23\u58f0\u660e\ufffd?\u53c2\u52a0\u4eba\u62a5\u540d\u540e\u89c6\u4f5c\u5176\u5bb6\u5c5e\u4e5f\u5df2\u77e5\u60c5\u5e76\u540c\u610f\uff0c\u5426\u5219\u540e\u679c\u6709\u53c2\u52a0\u8005\u81ea\u8d1f\uff1b6\u3001\u5982\u662f\u81ea\u9a7e\u8f66\u6d3b\u52a8\uff0c\u4e00\u65e6\u53d1\u751f\u4ea4\u901a\u610f\u5916\uff0c\u540c\u8f66\u642d\u4e58\u8005\u8ba4\u53ef\u53ea\u5728\u8be5\u8f66\u5df2\u6295\u4fdd\u7684\u4fdd\u9669\u8303\u56f4\u5185\u63a5\u53d7\u8d54\u507f\uff0c\u4e0d\u518d\u53e6\u884c\u5411\u8be5\u8f66\u4e3b\u4eba\u6216\u53f8\u673a\u7d22\u8d54\uff1b7\u3001\u5728\u53c2\u52a0\u6d89\u6c34\u7684\u6d3b\u52a8\u65f6\uff0c\u53c2\u52a0\ufffd?\u5fc5\u987b\u4e8b\u5148\u660e\u786e\u7533\u660e\u81ea\u5df1\u80fd\u5426\u6e38\u6cf3\uff0c\u8ba9\u7ec4\u7ec7\u8005\u548c\u540c\u884c\u4eba\u77e5\u9053\uff1b\u4e0d\u4f1a\u6e38\u6cf3\u8005\u5fc5\u987b\u81ea\u884c\u643a\u5e26\u6551\u751f\u5de5\u5177\u5e76\u4e0d\u5f97\u5355\u72ec\u5728\u6c34\u8fb9\u6e38\u73a9\uff0c\u5982\u65e0\u7533\u660e\u8005\u89c6\u4f5c\u80fd\u6e38\u6cf3\u8d23\u4efb\u81ea\u8d1f\ufffd?\u3001\u5982\u6076\u610f\u4fb5\u72af\u4ed6\u4eba\u6216\u5176\u5b83\u6d89\u53ca\u72af\u7f6a\u884c\u4e3a\uff0c\u5219\u4e0d\u5728\u6b64\u514d\u8d23\u8303\u56f4\u5185\uff0c\u5fc5\u987b\u627f\u62c5\u76f8\u5e94\u7684\u6cd5\u5f8b\u8d23\u4efb\uff1b9\u3001\u6237\u5916\u6d3b\u52a8\u6709\u591a\u79cd\u4e0d\u786e\u5b9a\u56e0\u7d20\uff0c\u5982\u679c\u4e2d\ufffd?\ufffd?\ufffd\ufffd\u6539\u7ebf\uff0c\u4e0d\u518d\u53e6\u884c\ufffd?\u77e5\uff0c\u5982\u7531\u4e8e\u5ba2\u89c2\u539f\u56e0\uff08\u5982\u5929\u6c14\ufffd?\u4ea4\ufffd?\u72b6\u51b5\u7b49\uff09\u5bfc\u81f4\u6d3b\u52a8\u8def\u7a0b\u65f6\u95f4\u5ef6\u957f\uff0c\u9886\u961f\u6709\u6743\u6309\u7167\u5b9e\u9645\u60c5\u51b5\u8c03\u6574\u7ebf\u8def\u6216\u65f6\u95f4\ufffd?0\u3001\u6237\u5916\u6d3b\u52a8\u5177\u6709\u4e00\u5b9a\u7684\u5371\u9669\u6027\uff0c\u51e1\u62a5\u540d\u53c2\u52a0\ufffd?\u5747\u89c6\u4e3a\u5177\u6709\u5b8c\u5168\u6c11\u4e8b\u884c\u4e3a\u80fd\u529b\u4eba\uff0c\u6bcf\u4e2a\u4eba\u5fc5\u987b\u8d2d\u4e70\u76f8\u5173\u610f\u5916\u4fdd\u9669\uff08\u5982\u4e0d\u81ea\u884c\u8d2d\u4e70\u6216\u96c6\u4f53\u8d2d\u4e70\u4fdd\u9669\uff0c\u540e\u679c\u81ea\u8d1f\uff09\uff0c\u5982\u5728\u6d3b\u52a8\u4e2d\u53d1\u751f\u4eba\u8eab\u635f\u5bb3\u540e\u679c\uff0c\u5e94\u7acb\u5373\u901a\u77e5\u4fdd\u9669\u516c\u53f8\u534f\u8c03\u76f8\u5173\u4e8b\u5b9c\uff0c\u9886\u961f\u4e0d\u627f\u62c5\u8d54\u507f\u8d23\u4efb\uff0c\u7531\u53d7\u635f\u5bb3\u4eba\u4f9d\u636e\u6cd5\u5f8b\u89c4\u5b9a\u548c\u672c\u9886\u961f\u58f0\u660e\u4f9d\u6cd5\u89e3\u51b3\ufffd?1\u3001\u53c2\u4e0e\ufffd?\u5e94\u8be5\u77e5\u9053\u6237\u5916\u8fd0\u52a8\u5fc5\u7136\u6709\u4e00\u5b9a\u7684\u5371\u9669\u6027\u548c\u4e0d\u53ef\u9884\u77e5\u6027\uff0c\ufffd?\ufffd\ufffd\u5fc5\u987b\u81ea\u884c\u627f\u62c5\u9664\u4ed6\u4eba\u6545\u610f\ufffd?\u6210\u7684\u4eba\u8eab\u635f\u5bb3\u5916\u4e4b\u5168\u90e8\u7684\u5b89\u5168\u8d23\u4efb\ufffd?\u4e0e\ufffd?\u627f\u8bfa\ufffd?\u3001\u6211\u4fdd\u8bc1\u5728\u672c\u6b21\u6d3b\u52a8\u4e2d\u9075\u5b88\u56e2\u961f\u7eaa\u5f8b\uff0c\u670d\u4ece\u9886\u961f\uff0c\u9075\u5b88\u6709\u5173\u73af\u5883\u4fdd\u62a4\u65b9\u9762\u7684\u7ea6\u5b9a\uff0c\u4e0d\u505a\u7834\u574f\u751f\ufffd?\u73af\u5883\u7684\u4e8b\ufffd?\u3001\u6574\u4e2a\u6d3b\u52a8\u671f\u95f4\uff0c\u6211\u4fdd\u8bc1\u643a\u5e26\u5408\u9002\u7684\u88c5\u5907\u3001\u8db3\u591f\u7684\u98df\u54c1\u3001\u996e\u6c34\uff0c\u5e76\u5bf9\u81ea\u5df1\u7684\u4e00\u5207\u884c\u4e3a\u8d1f\u8d23\uff1b3\u3001\u6211\u81ea\u613f\u53c2\u52a0\u672c\u6b21\u6d3b\u52a8\u5e76\u540c\u610f\u4ee5\u4e0a\u58f0\u660e\uff01";
	
	/**
	 * Holds string keys prefixed "showmsg_", so the three values stay distinct from each other and
	 * from other keys that lack that prefix.
	 */
	public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}

	/**
	 * Maps positions 0 to 20 (21 entries) to string ids that are not in order, so the key is not
	 * derived from the value: position 4 gives "22" and position 14 gives "9". A key outside 0–20
	 * makes get return null.
	 */
	public static HashMap<Integer, String> IdParese = new HashMap<Integer, String>();

	static {
		// Each put runs once, when the class is initialized. The map is filled before any reader
		// can reach it, because the field initializer above runs first.
		IdParese.put(0, "1");
		IdParese.put(1, "3");
		IdParese.put(2, "4");
		IdParese.put(3, "5");
		IdParese.put(4, "22");
		IdParese.put(5, "7");
		IdParese.put(6, "8");
		IdParese.put(7, "10");
		IdParese.put(8, "11");
		IdParese.put(9, "12");
		IdParese.put(10, "24");
		IdParese.put(11, "13");
		IdParese.put(12, "14");
		IdParese.put(13, "15");
		IdParese.put(14, "9");
		IdParese.put(15, "26");
		IdParese.put(16, "16");
		IdParese.put(17, "23");
		IdParese.put(18, "27");
		IdParese.put(19, "25");
		IdParese.put(20, "21");
	}

	/**
	 * Maps positions 0 to 30 (31 entries) to display labels. IdParese stops at 20, so for
	 * positions 21–30 NameParese.get returns a label while IdParese.get returns null.
	 */
	public static HashMap<Integer, String> NameParese = new HashMap<Integer, String>();

	static {
		NameParese.put(0, "乡村游");
		NameParese.put(1, "钓鱼钓虾");
		NameParese.put(2, "游船");
		NameParese.put(3, "骑马");
		NameParese.put(4, "游乐园");
		NameParese.put(5, "古镇古宅");
		NameParese.put(6, "温泉冷泉");
		NameParese.put(7, "CS镭战");
		NameParese.put(8, "射箭射击");
		NameParese.put(9, "景点景区");
		NameParese.put(10, "海岛游");
		NameParese.put(11, "摄影");
		NameParese.put(12, "潜水");
		NameParese.put(13, "漂流");
		NameParese.put(14, "冲浪玩水");
		NameParese.put(15, "邮轮游艇");
		NameParese.put(16, "帆船帆板");
		NameParese.put(17, "高尔夫");
		NameParese.put(18, "滑雪滑行");
		NameParese.put(19, "户外运动");
		NameParese.put(20, "自行车");
		NameParese.put(21, "摩托车");
		NameParese.put(22, "汽车");
		NameParese.put(23, "飞行");
		NameParese.put(24, "婚庆蜜月");
		NameParese.put(25, "冬夏令营");
		NameParese.put(26, "游学养生");
		NameParese.put(27, "节庆赛事");
		NameParese.put(28, "探索科考");
		NameParese.put(29, "极限运动");
		NameParese.put(30, "其他");
	}

	/**
	 * Holds 31 distinct id strings, the same count as NameParese's keys, in a fixed non-numeric
	 * order: NameList.get(0) is "1" and NameList.get(30) is "21". Positional lookup with an index
	 * above 30 throws IndexOutOfBoundsException.
	 */
	public static ArrayList<String> NameList = new ArrayList<String>();

	static {
		// Order of these add calls defines the index of each id, so inserting or moving a line
		// shifts every later index by one.
		NameList.add("1");
		NameList.add("22");
		NameList.add("28");
		NameList.add("26");
		NameList.add("25");
		NameList.add("29");
		NameList.add("30");
		NameList.add("31");
		NameList.add("32");
		NameList.add("23");
		NameList.add("33");
		NameList.add("5");
		NameList.add("24");
		NameList.add("34");
		NameList.add("35");
		NameList.add("9");
		NameList.add("10");
		NameList.add("11");
		NameList.add("12");
		NameList.add("3");
		NameList.add("13");
		NameList.add("14");
		NameList.add("36");
		NameList.add("15");
		NameList.add("7");
		NameList.add("37");
		NameList.add("8");
		NameList.add("16");
		NameList.add("38");
		NameList.add("39");
		NameList.add("21");
	}

	/**
	 * Maps seven labels to ids "1" through "7". HashMap keeps no order, and finding a label from
	 * an id means scanning the entries.
	 */
	public static HashMap<String, String> TeamParese = new HashMap<String, String>();

	static {
		// Keys must match the label text exactly, character for character; any other string makes
		// get return null.
		TeamParese.put("亲子", "1");
		TeamParese.put("情侣", "2");
		TeamParese.put("好闺蜜", "3");
		TeamParese.put("好基友", "4");
		TeamParese.put("独行侠", "5");
		TeamParese.put("朋友小聚", "6");
		TeamParese.put("团队游", "7");
	}
	/**
	 * Both strings are not final, so code that uses them as matching keys must read the same
	 * current value on both sides.
	 */
	public static String Recever_str = "dingzhi_order";
	public static String Recever_zhoubain_str = "zhoubian_close";

}
