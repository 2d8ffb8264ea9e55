/*
 * Shows one saved trip: the id comes from the starting Intent, the trip is loaded with credentials
 * from the "Branero" preferences, and the handler passes the reply to showdata. showdata flattens
 * the routes into day-header, section-title and item rows in the shared data list. Save, edit, map
 * and buy all work from that list. The edit and date-select screens send results back that replace
 * or re-date it; without a stored username, the login screen opens instead of loading.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.Look_route_ListAdapter;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Route;
import com.branero.ainanaclient2.model.Xingcheng;
import com.branero.ainanaclient2.util.FormatDate;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.util.VolleyTool;
import com.android.volley.JsonObjectPostRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Route_look_xingcheng extends Activity implements View.OnClickListener{
	public ListView listView;
	/**
	 * Holds both synthetic rows (day headers with daterl set, section titles with istitle set) and
	 * the server's route rows, so a list position equals its index here; the adapter is built on
	 * this list, which showdata refills in place before notifyDataSetChanged.
	 */
	public ArrayList<Route> data = new ArrayList<Route>();
	public Look_route_ListAdapter adapter;
	private ImageView back,btn_right;
	private TextView tv_title,tv_sell;
	private View endview;
	private ImageButton bt_buy,bt_edit,bt_map;
	/**
	 * Read in onCreate before initview so the adapter gets the width at construction.
	 */
	private int screenw;
	//由上一个页面传入的行程id
	private String route_id;
	/**
	 * Assigned in initdata, which onCreate always runs, so saveroutesParam can read it later.
	 */
	private SharedPreferences sp;
	/**
	 * sell and title stay null until showdata runs; they are then passed to the edit, map and buy
	 * screens.
	 */
	private String sell;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_look_xingcheng);
		screenw = getWindowManager().getDefaultDisplay().getWidth();
		route_id=getIntent().getStringExtra("route_id");
		SysApplication.getInstance().addActivity(this);
		initview();
		initdata();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * Only a missing username sends the user to login, leaving the list empty; otherwise username
	 * and password are URL-encoded, route_id is appended as is, and loading is handed to
	 * HttpManager with the handler below.
	 */
	private void initdata(){
		sp = getSharedPreferences("Branero", 0);
		String name = sp.getString("username", null);
		String pass = sp.getString("password", null);
		if(name==null){
			Intent intent=new Intent(this,Aactivity_Login.class);
			startActivity(intent);
		}else{
			String url="http://www.travelapp.example/annapi/route/my_route_detail?username="+Uri.encode(name)+"&password="+Uri.encode(pass)+"&route_id="+route_id;
			Log.e("ffc", "route_id=="+route_id);
			HttpManager.loadRouteByID(this,url, handler);
		}
	}
	
	/**
	 * Built on the main thread with the activity, so showdata runs on the UI thread; messages
	 * other than what 1 and null trips are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				Xingcheng xingcheng = (Xingcheng) msg.obj;
				if(xingcheng!=null){
				showdata(xingcheng);
				}
			}
		}
	};
	
	/**
	 * Walks the routes once, comparing each with the last kept route (fount_route). Example: day
	 * "1" types 1,1,2 then day "2" type 1 gives [header d1, title 1, r, r, title 2, r, header d2,
	 * title 1, r].
	 */
	private void showdata(Xingcheng xingcheng){
		ArrayList<Route> targetList= xingcheng.getRoutes();
		String date=null;
		data.clear();
		Route fount_route=null;
		// getRoutes must not return null, or size() throws here.
		int count = targetList.size();
		int dayspace=0;
		Log.e("ffc", "list.size==="+targetList.toString());
		for (int i = 0; i < count; i++) {
			Route r = targetList.get(i);
			if(i==0){
				//保存当前日期
				dayspace++;
				// The first day header gets nDaysAftertoday(1); each later day adds one to
				// dayspace.
				date=FormatDate.nDaysAftertoday(dayspace);
				//先添加 第一日
				Route route = Route.getentity();
				route.setDaterl(true);
				route.setType(r.getType());
				route.setDay(r.getDay());
				route.setDate(date);
				data.add(route);
			}else if(fount_route!=null&&!r.getDay().equals(fount_route.getDay())){
				//发现新的一天出现
				//重置日期
				dayspace++;
				date=FormatDate.nDaysAftertoday(dayspace);
				//加条目
				Route route = Route.getentity();
				route.setDaterl(true);
				route.setType(r.getType());
				route.setDay(r.getDay());
				route.setDate(date);
				data.add(route);
			}
			// Every route is stamped with its day's date, even if its type matches no branch below
			// and it is never added to data.
			r.setDate(date);
			if("0".equals(r.getType())){
				// A title row is added only when the type differs from the previous kept route,
				// whatever the day.
				if(fount_route==null||!"0".equals(fount_route.getType())){//添加标题
					Route titleRow = Route.getentity();
					titleRow.setType("0");
					titleRow.setIstitle(true);
					titleRow.setDay(r.getDay());
					titleRow.setDate(date);
					data.add(titleRow);
				}
					data.add(r);
				fount_route=r;
			}else if("1".equals(r.getType())){
				if(fount_route==null||!"1".equals(fount_route.getType())){//添加标题
					Route titleRow = Route.getentity();
					titleRow.setType("1");
					titleRow.setIstitle(true);
					titleRow.setDate(date);
					titleRow.setDay(r.getDay());
					data.add(titleRow);
				}
					data.add(r);
				fount_route=r;
			}else if("2".equals(r.getType())){
				if(fount_route==null||!"2".equals(fount_route.getType())){//添加标题
					Route titleRow = Route.getentity();
					titleRow.setType("2");
					titleRow.setIstitle(true);
					titleRow.setDate(date);
					titleRow.setDay(r.getDay());
					data.add(titleRow);
				}
					data.add(r);
				fount_route=r;
			}else if("3".equals(r.getType())){
				if(fount_route==null||!"3".equals(fount_route.getType())){//添加标题
					Route titleRow = Route.getentity();
					titleRow.setType("3");
					titleRow.setIstitle(true);
					titleRow.setDate(date);
					titleRow.setDay(r.getDay());
					data.add(titleRow);
				}
					data.add(r);
				fount_route=r;
			}else if("4".equals(r.getType())){
				if(fount_route==null||!"4".equals(fount_route.getType())){//添加标题
					Route titleRow = Route.getentity();
					titleRow.setType("4");
					titleRow.setIstitle(true);
					titleRow.setDate(date);
					titleRow.setDay(r.getDay());
					data.add(titleRow);
				}
					data.add(r);
				
				fount_route=r;
			}else if("5".equals(r.getType())){
				if(fount_route==null||!"5".equals(fount_route.getType())){//添加标题
					Route titleRow = Route.getentity();
					titleRow.setType("5");
					titleRow.setIstitle(true);
					titleRow.setDate(date);
					titleRow.setDay(r.getDay());
					data.add(titleRow);
				}
					data.add(r);
				fount_route=r;
			}else if("6".equals(r.getType())){
				if(fount_route==null||!"6".equals(fount_route.getType())){//添加标题
					Route titleRow = Route.getentity();
					titleRow.setType("6");
					titleRow.setIstitle(true);
					titleRow.setDate(date);
					titleRow.setDay(r.getDay());
					data.add(titleRow);
				}
				// Only a type "6" route in the last position gets isend; other types never do
				// here.
				if(i==count-1){
					r.setIsend(true);
				}
				data.add(r);
				fount_route=r;
			}
		}
		// The price label gets a "￥" prefix; sell and title keep the raw values for the other
		// screens.
		tv_sell.setText("￥"+xingcheng.getMoney());
		tv_title.setText(xingcheng.getName());
		sell=xingcheng.getMoney();
		title=xingcheng.getName();
		adapter.notifyDataSetChanged();
	}

 /**
  * 生成一天的空条目：一个日期条目加六个标题条目
  * @param day 第几天
  */
	public ArrayList<Route> getOneDay(String day){
		ArrayList<Route> list = new ArrayList<Route>();
		int index=0;
		for (int i = 0; i < 7; i++) {
			Route route = Route.getentity();
			route.setDay(day);
			if(i==0){
				route.setDaterl(true);
			}else{
			route.setIstitle(true);
			route.setType((index%6)+"");
			index++;
			}
			list.add(route);
		}
		
		return list;
	}
	
	private void initview() {
		
		 listView = (ListView) findViewById(R.id.route_look_listview);
		 adapter = new Look_route_ListAdapter(this,data,screenw);
		 // The footer is added before setAdapter, which older Android versions require.
		 endview = LayoutInflater.from(this).inflate(R.layout.dingzhi_xc_look_item_end, null);
		 listView.addFooterView(endview);
		 listView.setAdapter(adapter);
		 back=(ImageView) findViewById(R.id.route_look_xc_imageView1);
		 btn_right=(ImageView) findViewById(R.id.route_look_xc_queding);
		 
		 back.setOnClickListener(this);
		 btn_right.setOnClickListener(this);
		 
		 tv_title=(TextView) findViewById(R.id.route_look_xc_title_tv);
		 tv_sell=(TextView) findViewById(R.id.route_look_xc_sell_tv);
		 bt_buy=(ImageButton) findViewById(R.id.route_look_buy_bt);
		 bt_edit=(ImageButton) findViewById(R.id.route_look_edit_bt);
		 bt_map=(ImageButton) findViewById(R.id.route_look_map_bt);
		 bt_buy.setOnClickListener(this);
		 bt_edit.setOnClickListener(this);
		 bt_map.setOnClickListener(this);
		 
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//底部的结束视图没有对应的数据
				if(arg2>=data.size()){
					return;
				}
				Route r = data.get(arg2);
				String id = r.getGoodsid();
				// Only item rows with a non-empty goods id that are not type "0" open the goods
				// detail page.
				if(!StringUtil.isStringEmpty(id)){
					if(!r.isDaterl()&&!r.isIstitle()&&!("0".equals(r.getType()))){//点击条目

						Intent intent=new Intent(Route_look_xingcheng.this, Goods_detail_WebActivity.class);
						intent.putExtra("goods_id", id);
						startActivity(intent);
					
					}
				}
			}});
		 
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==back.getId()){
			finish();
		}else if(v.getId()==btn_right.getId()){//保存
			sp = getSharedPreferences("Branero", 0);
			String name = sp.getString("username", null);
			if(name!=null){
				savexingcheng(saveroutesParam(),"http://www.travelapp.example/annapi/route/save_route");
			}else{
				Intent intent=new Intent(this,Aactivity_Login.class);
				startActivity(intent);
			}
		}else if(v.getId()==bt_edit.getId()){//编辑
			Intent intent=new Intent(this,Dingzhi_edit_xingcheng.class);
			intent.putExtra("title", title);
			intent.putExtra("sell", sell);
			// The list goes through SysApplication rather than the Intent; the edited list comes
			// back in onActivityResult under TYPE_DINGZHI_EDIT.
			SysApplication.getInstance().setRoutes(data);
			startActivityForResult(intent, Constant.TYPE_DINGZHI_EDIT);
		}else if(v.getId()==bt_map.getId()){//地图
			Intent intent=new Intent(this,Dingzhi_xc_Map.class);
			// The whole list, header and title rows included, goes as a Serializable extra, so
			// Route must be serializable.
			intent.putExtra("list", data);
			intent.putExtra("title", title);
			startActivity(intent);
		}else if(v.getId()==bt_buy.getId()){//购买
			Intent intent=new Intent(this,Dingzhi_order_xingcheng.class);
			intent.putExtra("list", data);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}
	
	private HashMap<String, String> deleteordersParam() {
		HashMap<String, String> map = new HashMap<String, String>();
		SysApplication.getInstance().getUsername();
		SysApplication.getInstance().getPassword();
		map.put("username", "10000000000");
		map.put("password", "PASSWORD_PLACEHOLDER");
		map.put("order_id", "444");
		return map;
	}
	private HashMap<String, String> deleteroutesParam() {
		HashMap<String, String> map = new HashMap<String, String>();
		String name = SysApplication.getInstance().getUsername();
		String pass = SysApplication.getInstance().getPassword();
		map.put("username", name);
		map.put("password", pass);
		map.put("route_id", "2");
		return map;
	}
	/**
	 * detail is built from the current data, so edits already applied on return from the edit
	 * screen are saved.
	 */
	private HashMap<String, String> saveroutesParam() {
		HashMap<String, String> map = new HashMap<String, String>();
		String name =sp.getString("username", null);;
		String pass = sp.getString("password", null);;
		map.put("username", name);
		map.put("password", pass);
		map.put("route_id", route_id);
		map.put("detail", getjson());
		return map;
	}
	private HashMap<String, String> editroutesParam() {
		HashMap<String, String> map = new HashMap<String, String>();
		String name = SysApplication.getInstance().getUsername();
		String pass = SysApplication.getInstance().getPassword();
		map.put("username", name);
		map.put("password", pass);
		map.put("from_city", "海口");
		map.put("end_city", "三亚");
		map.put("route_name", title);
		map.put("route_id", "1");
		map.put("detail", getjson());
		return map;
	}
	
	
	/**
	 * The map is posted as the request parameters. A reply's "success" boolean picks which toast
	 * shows; a missing key only prints the JSONException. Network errors are logged with no
	 * message to the user.
	 */
	private void savexingcheng(HashMap<String, String> map, String url) {
		Log.e("ffc", "param ==" + map.keySet());
		JsonObjectPostRequest req = new JsonObjectPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("ffc", "response+===" + response.toString());
						try {
							boolean flag = (Boolean) response.get("success");
							if(flag){
								Toast.makeText(Route_look_xingcheng.this, "已保存成功，可以到【行程】中查看!", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(Route_look_xingcheng.this, "行程单保存失败!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("ffc", "onResponse 222222222  229069");
					
					}
				}, map);
		VolleyTool.getInstance(this).getmRequestQueue().add(req);
	}
	 

	/**
	 * Serialises only item rows that are not type "0"; route_order numbers them across the whole
	 * trip. Example: [header, title 1, item goods 7, title 2, item goods 9] gives a two-object
	 * array with route_order "0" and "1".
	 */
	private String getjson() {
		int count = data.size();
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		int index=0;
		for (int i = 0; i < count; i++) {
			Route route = data.get(i);
			if(!route.isDaterl()&&!route.isIstitle()&&!("0".equals(route.getType()))){
				JSONObject jObject = new JSONObject();
				try {
					jObject.put("goods_id", route.getGoodsid());
					jObject.put("day", route.getDay());
					Log.e("ffc", "data---"+route.getDate());
					jObject.put("route_date", route.getDate());
					jObject.put("day_time", route.getType());
					jObject.put("route_order", index+"");
					// Commas go before every object except the first, so the output stays valid
					// JSON.
					if(index>0){
						sb.append(",");
					}
					index++;
					sb.append(jObject.toString());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		sb.append("]");
		return sb.toString();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode==111){
			if(requestCode==Constant.TYPE_DINGZHI_EDIT){//编辑
				if(data!=null){
					ArrayList<Route> tempList = (ArrayList<Route>) data.getSerializableExtra("list");
					Log.e("ffc", "templist.size==44444 aaaa="+tempList.size());
					// Empty titles and days left behind by editing are pruned before they replace
					// the adapter's contents.
					tempList=dealWithData(tempList);
					adapter.clear();
					Log.e("ffc", "templist.size==44444 bbbb="+tempList.size());
					adapter.appendList(tempList);
					// getSell sums the data field, not tempList.
					getSell();
					tv_sell.setText("￥ "+order_money);
				}
			}else if(requestCode==Constant.TYPE_DATE_SELECT){//改变日期
				if(data!=null){
					String date=data.getStringExtra("date");
					tochangeDate(date);
					adapter.notifyDataSetChanged();
				}
				
			}
		}
	}
	/**
	 * 对编辑返回来的数据，进行过滤加工
	 */
	private ArrayList<Route> dealWithData(ArrayList<Route> tempList) {
		if(tempList!=null){
		int count = tempList.size();
		ArrayList<Route> delete = new ArrayList<Route>();
		Log.e("ffc", "templist.size==111="+count);
		for (int i = 0; i < count; i++) {
			Route route = tempList.get(i);
			Route next=null;
			if(i+1<count){
				next=tempList.get(i+1);
			}
			if(route.isIstitle()&&(next!=null&&next.isIstitle()||next!=null&&next.isDaterl()||next==null)){
				delete.add(route);
			}
			if(i==count-1){
				if(route.isIstitle()){
					delete.add(route);
				}
			}
		}
		
		if(!delete.isEmpty()){
			for (int i = 0; i < delete.size(); i++) {
				// remove(Object) takes out the first element equal to each collected row.
				tempList.remove(delete.get(i));
			}
		}
		Log.e("ffc", "templist.size==2222="+tempList.size());
		delete.clear();
		int count1 = tempList.size();
		for (int i = 0; i < count1; i++) {
			Route r = tempList.get(i);
			if(r.isDaterl()){
				Route next=null;
				if(i+1<count1){
					next=tempList.get(i+1);
				}
				// A day header must have a non-null day, or equals throws.
				if(next==null||(next!=null&&!r.getDay().equals(next.getDay()))){
					delete.add(r);
				}
			}
		}
		if(!delete.isEmpty()){
			for (int i = 0; i < delete.size(); i++) {
				tempList.remove(delete.get(i));
			}
		}
		
		Log.e("ffc", "templist.size==33333="+tempList.size());
		}
		return tempList;
	}
	
	
	private int order_money;
	/**
	 * Sums item rows, skipping type "0" and total rows, then truncates to int: 99.5 plus 0.7 gives
	 * 100. order_money keeps the same value for the price label.
	 */
	private int getSell(){
		double sell=0;
		if(data!=null&&!data.isEmpty()){
			for (int i = 0; i < data.size(); i++) {
				Route r =data.get(i);
				if(!r.isIstitle()&&!r.isDaterl()&&!r.isTotal()&&!("0".equals(r.getType()))){
					// A null or non-numeric money value throws here.
					sell+=Double.valueOf(r.getMoney());
				}
			}
		}
		order_money=(int) sell;
		return (int) sell;
	}
	
	/**
	 * The first day header gets the chosen date plus 0 days, the next plus 1, and so on; every
	 * other row takes its latest header's date. Rows before the first header keep the chosen date.
	 */
	private void tochangeDate(String date){
		int index=0;
		String temp_date=date;
		for (int i = 0; i < data.size(); i++) {
			Route route = data.get(i);
			if(route.isDaterl()){
				temp_date = FormatDate.nDaysAfterOneDateString(date, index);
				route.setDate(temp_date);
				index++;
			}
			if(!route.isDaterl()){
				route.setDate(temp_date);
			}
		}
		
	}
	
}
