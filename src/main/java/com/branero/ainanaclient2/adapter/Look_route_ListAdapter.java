/*
 * Binds a trip itinerary to a list, drawing three kinds of rows from one recycled layout: day
 * headers, segment titles (morning, lunch, lodging and so on) and content rows for a drive leg or
 * a stop. getView picks the row kind from each Route's flags and type code, then shows or hides
 * the layout's sections to match. Date handling has two entry points: the day-one edit button
 * starts a calendar activity for a result, and showDialogDate opens a DatePickerDialog whose
 * choice reaches onDateSet, which re-dates every header row in sequence. Stop images come from the
 * memory cache, then a saved file, then a download.
 */
package com.branero.ainanaclient2.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Route;
import com.branero.ainanaclient2.ui.Calendar_Activity;
import com.branero.ainanaclient2.ui.Route_look_xingcheng;
import com.branero.ainanaclient2.util.DensityUtil;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.FormatDate;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.util.VolleyTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The adapter is its own OnDateSetListener, so showDialogDate can pass this to the
 * DatePickerDialog and the picked date lands in onDateSet.
 */
public class Look_route_ListAdapter extends BaseAdapter implements DatePickerDialog.OnDateSetListener{
	/**
	 * Kept as the concrete activity type because the edit button calls its startActivityForResult;
	 * it also supplies resources and inflation.
	 */
	private Route_look_xingcheng context;
	/**
	 * The constructor replaces this empty list with the caller's list, so clear, appendList,
	 * setdata and onDateSet all change the caller's list in place.
	 */
	private ArrayList<Route> data = new ArrayList<Route>();
	private LayoutInflater  inflater;
	private int screenw;
	/**
	 * The loading placeholder is fetched once here and reused for every stop image while the real
	 * bitmap is found or downloaded.
	 */
	private Drawable drawable;
	/**
	 * showNotify replaces builder and dialog on every call; the OK button dismisses whatever
	 * dialog is stored last.
	 */
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private int imghei;

	public Look_route_ListAdapter(Route_look_xingcheng context, ArrayList<Route> data,int sw) {
		super();
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.screenw = sw;
		this.drawable = context.getResources().getDrawable(R.drawable.image_loading);
		// The height is 9/16 of the width passed in: with sw 1080, 1080 * 0.5625 = 607.5, cast to
		// 607.
		imghei =(int)(sw*0.5625);	
	}
	/**
	 * Empties the list in place rather than dropping the reference, so the list object stays
	 * shared with the caller.
	 */
	public void clear(){
		if(data!=null){
			data.clear();
			notifyDataSetChanged();
		}
	}


	/**
	 * A null list is ignored. Items already present, judged by Route.equals through contains, are
	 * skipped, including a second copy inside the same incoming list, since the first copy is
	 * already added by then.
	 */
	public void appendList(ArrayList<Route> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if(!data.contains(list.get(i))){
					data.add(list.get(i));
				}
			}
			notifyDataSetChanged();
		} 
	}

	/**
	 * Both branches end in addAll, so the result is always a copy of list's items in the shared
	 * list; list must not be null.
	 */
	public  void setdata(ArrayList<Route> list) {
		if (!data.isEmpty()) {
			data.clear();
			data.addAll(list);
		} else {
			data.addAll(list);
		}
		notifyDataSetChanged();

	}
	@Override
	public int getCount() {
		// The null guard only matters if the caller passed a null list to the constructor.
		return data != null ? data.size() : 0;
	}

	@Override
	public Route getItem(int position) {
		return data !=null?data.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when rows are added or removed.
		return position;
	}

	/**
	 * Holds the row's child views so a recycled row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	class ViewHoder {
		public TextView date;
		public Button edit;
		public ImageView bt_img;
		public TextView bt_title;
		public ImageView content_img;
		public TextView content_money;
		public TextView content_order;
		public TextView content_time;
		public TextView content_title;
		public ImageView notify_img;
		public TextView local_distance;
		public TextView local_drivetime;
		public ImageView local_img;
		public ImageView local_add_img;
		public RelativeLayout rl_date;
		public RelativeLayout rl_local;
		public RelativeLayout rl_detail;
		public RelativeLayout rl_local_right;
		public RelativeLayout rl_detail_bt;
		public RelativeLayout rl_detail_content;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position ,View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		if (convertView == null) {
			// Inflating with a null parent means the layout root's own layout_ attributes are not
			// applied; section sizes are set in code below.
			convertView =inflater.inflate(R.layout.dingzhi_xc_look_item, null);
			hoder = new ViewHoder();
			hoder.date =(TextView)convertView.findViewById(R.id.look_item_date_item_tv);
			hoder.edit =(Button)convertView.findViewById(R.id.look_item_date_edit_btn);
			
			hoder.bt_img =(ImageView)convertView.findViewById(R.id.look_item_detial_bt1_img);
			hoder.bt_title =(TextView)convertView.findViewById(R.id.look_item_detial_bt1_title_tv);
			
			hoder.content_img =(ImageView)convertView.findViewById(R.id.look_item_conten_img);
			hoder.content_money =(TextView)convertView.findViewById(R.id.look_item_conten_money_tv);
			hoder.content_order =(TextView)convertView.findViewById(R.id.look_item_conten_order_tv);
			hoder.content_time =(TextView)convertView.findViewById(R.id.look_item_conten_time_tv);
			hoder.content_title =(TextView)convertView.findViewById(R.id.look_item_conten_title_tv);
			hoder.notify_img =(ImageView)convertView.findViewById(R.id.look_item_conten_notify_img);
			
			hoder.local_distance =(TextView)convertView.findViewById(R.id.look_item_local_distance_tv);
			hoder.local_drivetime =(TextView)convertView.findViewById(R.id.look_item_local_drivetime_tv);
			hoder.local_img =(ImageView)convertView.findViewById(R.id.look_item_local_img);
			hoder.local_add_img =(ImageView)convertView.findViewById(R.id.look_item_local_add_img);
			
			hoder.rl_date =(RelativeLayout)convertView.findViewById(R.id.look_item_date_rl);
			hoder.rl_local =(RelativeLayout)convertView.findViewById(R.id.look_item_local_rl);
			hoder.rl_detail =(RelativeLayout)convertView.findViewById(R.id.look_item_detial_rl);
			hoder.rl_local_right =(RelativeLayout)convertView.findViewById(R.id.look_item_local_right_rl);
			hoder.rl_detail_bt =(RelativeLayout)convertView.findViewById(R.id.look_item_detial_bt_rl);
			hoder.rl_detail_content =(RelativeLayout)convertView.findViewById(R.id.look_item_detial_content_rl);
			convertView.setTag(hoder);
		}else{
			hoder =(ViewHoder)convertView.getTag();
		}

		// Reads the list directly, so position must be within range.
		final Route route = data.get(position);
		if(hoder!=null){
			// Header row. The click listener is set on every bind because a recycled row may come
			// from a different position.
			if(route.isDaterl()){
				hoder.edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The calendar result comes back to the activity's onActivityResult under
						// request code TYPE_DATE_SELECT.
						context.startActivityForResult(new Intent(context, Calendar_Activity.class), Constant.TYPE_DATE_SELECT);
					}
				});
				// Day "2" with its date set shows as "DAY2 " followed by the date that onDateSet
				// wrote.
				hoder.date.setText("DAY"+route.getDay()+" "+route.getDate());
				// The day is compared as a string, so only the row whose day is exactly "1" offers
				// the edit button.
				if("1".equals(route.getDay())){
					hoder.edit.setVisibility(View.VISIBLE);
				}else{
					hoder.edit.setVisibility(View.GONE);
				}
				// Every section's visibility is set in each branch because a recycled row may
				// still show the sections of a different row kind.
				hoder.rl_date.setVisibility(View.VISIBLE);	
				hoder.rl_detail.setVisibility(View.GONE);
				hoder.rl_local.setVisibility(View.GONE);
				hoder.rl_local.setVisibility(View.GONE);
				hoder.rl_detail.setVisibility(View.GONE);
				hoder.rl_detail_bt.setVisibility(View.GONE);
				hoder.rl_detail_content.setVisibility(View.GONE);
				hoder.rl_local_right.setVisibility(View.GONE);
				
			}else if(route.isIstitle()){
				// Maps type codes "0" to "6" to an icon and label; types "5" and "6" share the
				// lodging icon with different labels. Any other code leaves the id at 0 and the
				// label null.
				int btimgId = 0;
				String btimgstr=null;
				if("0".equals(route.getType())){
					btimgId =R.drawable.img_zuche;
					btimgstr="自驾";
				}else if("1".equals(route.getType())){
					btimgId =R.drawable.img_shangwu;
					btimgstr="上午";
				}else if("2".equals(route.getType())){
					btimgId =R.drawable.img_wucan;
					btimgstr="午餐";
				}else if("3".equals(route.getType())){
					btimgId =R.drawable.img_xiawu;
					btimgstr="下午";
				}else if("4".equals(route.getType())){
					btimgId =R.drawable.img_wancan;
					btimgstr="晚餐";
				}else if("5".equals(route.getType())){
					btimgId =R.drawable.img_zhusu;
					btimgstr="晚上";
				}else if("6".equals(route.getType())){
					btimgId =R.drawable.img_zhusu;
					btimgstr="住宿";
				}
				hoder.bt_img.setImageResource(btimgId);
				hoder.bt_title.setText(btimgstr);
				hoder.rl_date.setVisibility(View.GONE);
				hoder.rl_local.setVisibility(View.GONE);
				hoder.rl_detail.setVisibility(View.VISIBLE);
				hoder.rl_detail_bt.setVisibility(View.VISIBLE);
				hoder.rl_detail_content.setVisibility(View.GONE);
				hoder.rl_local_right.setVisibility(View.GONE);
				// Title rows are a fixed 38dp tall across the full screen width.
				int hei =DensityUtil.dip2px(context, 38);
				ViewGroup.LayoutParams p = hoder.rl_detail.getLayoutParams();
				p.width=screenw;
				p.height=hei;
				hoder.rl_detail.setLayoutParams(p);
			}else{
				// Drive leg: only the title and the location column are shown; the image, price,
				// order, time and notice views are hidden.
				if("0".equals(route.getType())){//自驾
					hoder.rl_date.setVisibility(View.GONE);
					hoder.rl_local.setVisibility(View.VISIBLE);	
					hoder.rl_detail.setVisibility(View.VISIBLE);
					hoder.rl_detail_bt.setVisibility(View.GONE);
					hoder.rl_detail_content.setVisibility(View.VISIBLE);
					hoder.rl_local_right.setVisibility(View.VISIBLE);
					hoder.content_img.setVisibility(View.GONE);
					hoder.content_money.setVisibility(View.GONE);
					hoder.content_order.setVisibility(View.GONE);
					hoder.content_time.setVisibility(View.GONE);
					hoder.content_title.setVisibility(View.VISIBLE);
					hoder.notify_img.setVisibility(View.GONE);
					
					hoder.content_title.setText(route.getTitle());
					hoder.local_distance.setText(route.getDistance());
					hoder.local_img.setImageResource(R.drawable.look_xc_point);
					hoder.local_drivetime.setText(route.getDriveTime());
					int local_hei =hoder.local_add_img.getMeasuredHeight();
					int bt_hei =hoder.content_title.getMeasuredHeight();
					int date_hei =hoder.rl_date.getMeasuredHeight();
					int	content_hei = local_hei + bt_hei + bt_hei + date_hei;
					ViewGroup.LayoutParams p = hoder.rl_detail.getLayoutParams();
					p.width=screenw;
					// The measured heights just above are computed, but the row height comes from
					// the xingcheng_drive_hei dimension.
					p.height=(int)context.getResources().getDimension(R.dimen.xingcheng_drive_hei);
					hoder.rl_detail.setLayoutParams(p);
				}else{//其他
					hoder.rl_date.setVisibility(View.GONE);
					hoder.rl_local.setVisibility(View.VISIBLE);	
					hoder.rl_detail.setVisibility(View.VISIBLE);
					hoder.rl_detail_bt.setVisibility(View.GONE);
					hoder.rl_detail_content.setVisibility(View.VISIBLE);
					hoder.rl_local_right.setVisibility(View.VISIBLE);
					hoder.content_img.setVisibility(View.VISIBLE);
					hoder.content_money.setVisibility(View.VISIBLE);
					hoder.content_order.setVisibility(View.VISIBLE);
					hoder.content_time.setVisibility(View.VISIBLE);
					hoder.content_title.setVisibility(View.VISIBLE);
					hoder.notify_img.setVisibility(View.VISIBLE);
					
					// The placeholder is set first so a recycled row does not keep showing the
					// previous stop's picture while this one loads.
					hoder.content_img.setImageDrawable(drawable);	
					// The image is fixed at 120x70dp, and the same width and height are passed to
					// the download as the target size.
					ViewGroup.LayoutParams lp = hoder.content_img.getLayoutParams();
					lp.height = DensityUtil.dip2px(context, 70);
					lp.width =  DensityUtil.dip2px(context, 120);
					hoder.content_img.setLayoutParams(lp);
					int local_hei =hoder.local_add_img.getMeasuredHeight();
					int bt_hei =hoder.rl_detail_bt.getMeasuredHeight();
					int date_hei =hoder.rl_date.getMeasuredHeight();
					int img_hei = DensityUtil.dip2px(context, 100);
					int	content_hei = local_hei + bt_hei + date_hei + img_hei ;
					Log.e("ffc", "total  hei =="+content_hei);
					// The summed height is only logged; the row height actually used is the
					// xingcheng_detail_hei dimension.
					content_hei =(int)context.getResources().getDimension(R.dimen.xingcheng_detail_hei);
					ViewGroup.LayoutParams p = hoder.rl_detail.getLayoutParams();
					p.width=screenw;
					p.height=content_hei;
					hoder.rl_detail.setLayoutParams(p);
					
					// memory cache first, then the local file, otherwise download
					String name =route.getImgPath();
					// The key keeps the leading slash: "img/p/12.jpg" gives "/12.jpg", which
					// serves as both the memory cache key and the file name under
					// Constant.savepath.
					int start =name.lastIndexOf("/");
					int end =name.length();
					String iconname = name.substring(start, end);
					File file = new File(Constant.savepath,iconname);
					if(FileOperate.bitmaphascache(iconname)){
						Log.e("ffc", "cache has bitmap =="+iconname);
						hoder.content_img.setImageBitmap(FileOperate.getBitmapFromMemCache(iconname));
					}else{
						if(file.exists()){
							hoder.content_img.setImageBitmap(FileOperate.getbiBitmapfromPath(file.getAbsolutePath()));
						}else{
							// The URL is stored as the image view's own tag, separate from the
							// holder tag on the row view.
							hoder.content_img.setTag("http://www.tripguide.example/"+route.getImgPath());
							VolleyTool.getInstance(context).downloadImage(context, lp.width, lp.height, hoder.content_img, "http://www.tripguide.example/"+name);
						}

					}

					// The price is cut at the decimal point, not rounded: "128.50" shows as "128".
					String money =route.getMoney();
					if(money!=null &&money.contains(".")){
						money =money.substring(0, money.indexOf("."));
					}
					hoder.content_money.setText("价格 ￥"+money);
					hoder.content_title.setText(route.getTitle());
					hoder.content_time.setText("游玩:"+route.getTime()+"小时");
					if(!StringUtil.isStringEmpty(route.getDistance())){
						// The distance is read as meters and shown in km cut to one decimal:
						// "12345" / 1000 = 12.345, shown as "12.3". An empty distance shows 0.
						String d =Double.valueOf(route.getDistance())/1000+"";
						if(d.contains(".")){
							d=d.substring(0, d.indexOf(".")+2);
						}
						hoder.local_distance.setText("距离:"+d+"Km");
					}else{
						hoder.local_distance.setText("距离:"+0+"Km");
					}

					hoder.local_drivetime.setText("自驾:"+route.getDriveTime()+"小时");
					// The last stop gets the end marker and hides the right column; other stops
					// restore the point marker and that column, which a recycled row may have
					// hidden.
					if(route.isIsend()){
						hoder.local_img.setImageResource(R.drawable.look_xc_end);
						hoder.rl_local_right.setVisibility(View.GONE);
					}else{
						hoder.rl_local.setVisibility(View.VISIBLE);
						hoder.local_img.setImageResource(R.drawable.look_xc_point);
						hoder.rl_local_right.setVisibility(View.VISIBLE);

					}
					// Rebound on each bind so the dialog always shows the route currently at this
					// position.
					hoder.notify_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showNotify(route);
						}
					});
				}
			}
		}

		return convertView;
	}
	@SuppressLint("NewApi")
	public void showNotify(Route route){
		builder = new AlertDialog.Builder(context, R.style.Herily_Theme_Dialog_Alert);
		View view = inflater.inflate(R.layout.shownotify, null);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.width = DensityUtil.dip2px(context, 320);
		p.height = DensityUtil.dip2px(context, 320);
		view.setLayoutParams(p);
		TextView tv_bkysj =(TextView)view.findViewById(R.id.notify_bkysj_tv);
		TextView tv_yxq =(TextView)view.findViewById(R.id.notify_yxq_tv);
		TextView tv_yysj =(TextView)view.findViewById(R.id.notify_yysj_tv);
		
		tv_bkysj.setText("不可用时间: "+route.getUserlimit());
		tv_yxq.setText("有效期: "+route.getYxq());
		tv_yysj.setText("营业时间: "+route.getOpentime());
		
		Button bt_queding =(Button)view.findViewById(R.id.dialog_bt_qd);
		bt_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		builder.setView(view);
		dialog =builder.create();
		dialog.show();
	}
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// each date row gets the picked date plus its day offset
		int index=0;
		for(int i=0;i<data.size();i++){
			Route route =data.get(i);
			if(route.isDaterl()){
				// The date string is rebuilt each pass as unpadded year-month-day and shifted by
				// index days through FormatDate.
				String date= year+"-"+(month+1)+"-"+day;
				date = FormatDate.nDaysAfterOneDateString(date, index);
				route.setDate(date);
				index++;
			}	
		}
		// One refresh after the loop redraws all header rows with their new dates.
		notifyDataSetChanged();
	}
	/**
	 * Opens the picker on today's date; the choice goes to this adapter's onDateSet.
	 */
	public void showDialogDate(){
		Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(context, this, mYear, mMonth, mDay).show();

	}
}
