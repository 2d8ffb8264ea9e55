/*
 * Shows an editable itinerary as one flat list of Route rows, and each row is drawn as a day
 * header, a time-slot header with an add button, or an item, depending on its isDaterl and
 * isIstitle flags. Deleting an item can reveal the delete icon of its day, and deleting a day
 * removes all rows of that day and moves the later days' dates earlier. The add button passes the
 * last item's position, the item count and the joined goods ids to Dingzhi_Add_xingcheng for a
 * result. showDialogDate opens a picker, and onDateSet then dates every day header one day apart,
 * starting from the picked date.
 */
package com.branero.ainanaclient2.adapter;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Route;
import com.branero.ainanaclient2.ui.Dingzhi_Add_xingcheng;
import com.branero.ainanaclient2.ui.Dingzhi_edit_xingcheng;
import com.branero.ainanaclient2.util.FormatDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

public class Edit_xc_ListAdapter extends ArrayAdapter<Route> implements DatePickerDialog.OnDateSetListener{
	private Dingzhi_edit_xingcheng context;
	/**
	 * The same list object goes to the ArrayAdapter constructor, so the adapter's remove(...)
	 * calls also take rows out of this list.
	 */
	private LinkedList<Route> data=new LinkedList<Route>();
	private LayoutInflater inflater;
	private int screenw;
	private Drawable drawable;
	private int imghei;
	/**
	 * Receives message 1000 each time an item row is deleted; a null handler just skips the
	 * message.
	 */
	private Handler handler;
	public Handler getHandler() {
		return handler;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public Edit_xc_ListAdapter(Dingzhi_edit_xingcheng context,
			LinkedList<Route> data,int w) {
		super(context, 0, data);
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.screenw=w;
		drawable=inflater.getContext().getResources()
				.getDrawable(R.drawable.image_loading);
		// 62.5% of the given width, for example 1080 gives 675.
		imghei=(int) (screenw*(0.625));
	}
	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	@Override
	public Route getItem(int arg0) {
		return data==null?null:data.get(arg0);
		}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder=null;
		// A recycled row keeps its ViewHoder in the tag, so the findViewById lookups run only once
		// for each inflated row.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.dingzhi_xc_edit_item, null);
			 hoder=new ViewHoder();
			 hoder.bt_title=(TextView) convertView.findViewById(R.id.edit_item_detial_bt1_title_tv);
			 hoder.bt_add_img=(ImageView) convertView.findViewById(R.id.edit_item_detial_bt1_add_img);
			 hoder.date_delete_img=(ImageView) convertView.findViewById(R.id.look_bt_item_delete_img);
			 hoder.date_start_tv=(TextView) convertView.findViewById(R.id.look_bt_item_tv);
			 hoder.content_delete_img=(ImageView)convertView.findViewById( R.id.edit_item_conten_delete_img);
			 hoder.content_move_img=(ImageView)convertView.findViewById( R.id.edit_item_conten_move_img);
			 hoder.content_money=(TextView)convertView.findViewById( R.id.edit_item_conten_money_tv);
			 hoder.content_time=(TextView)convertView.findViewById( R.id.edit_item_conten_time_tv);
			 hoder.content_title=(TextView) convertView.findViewById(R.id.edit_item_conten_title_tv);
			 hoder.bt_rl=(RelativeLayout) convertView.findViewById(R.id.edit_item_detial_title_rl);
			 hoder.date_ll=(RelativeLayout) convertView.findViewById(R.id.edit_item_detial_date_ll);
			 hoder.detail_rl=(RelativeLayout) convertView.findViewById(R.id.edit_item_detial_content_rl);
				convertView.setTag(hoder);
			}
			else{
				hoder=(ViewHoder) convertView.getTag();
			}
		final Route route=data.get(position);
		if(hoder!=null){
			String tempString = null;
			// Each branch below sets the visibility of all three sections itself, because a
			// recycled row may still show another kind's section.
			if(route.isDaterl()){//如果是日期按钮
				hoder.date_ll.setVisibility(View.VISIBLE);
				hoder.bt_rl.setVisibility(View.GONE);
				hoder.detail_rl.setVisibility(View.GONE);
				// Renders as "DAY " followed by the day value, a space and the stored date string.
				hoder.date_start_tv.setText("DAY "+route.getDay()+" "+route.getDate());
				// The icon stays hidden until setDeleteVisible marks this day, which happens after
				// the day's last item is deleted.
				if(route.isShowdelete()){
					hoder.date_delete_img.setVisibility(View.VISIBLE);
				}
				else{
					hoder.date_delete_img.setVisibility(View.GONE);
				}
				hoder.date_delete_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deleteDay(route.getDay());
					}
				});
			}
			if(route.isIstitle()){//如果是自由时间或者上午按钮
				// A type code outside 0 to 6 leaves tempString null, so the title shows no text.
				if("0".equals(route.getType())){
					tempString="自驾";
				}
				else if("1".equals(route.getType())){
					tempString="上午";
				}
				else if("2".equals(route.getType())){
					tempString="午餐";
				}
				else if("3".equals(route.getType())){
					tempString="下午";
				}
				else if("4".equals(route.getType())){
					tempString="晚餐";
				}
				else if("5".equals(route.getType())){
					tempString="晚上";
				}
				else if("6".equals(route.getType())){
					tempString="住宿";
				}
				hoder.bt_title.setText(tempString);
				hoder.bt_rl.setVisibility(View.VISIBLE);
				hoder.detail_rl.setVisibility(View.GONE);
				hoder.date_ll.setVisibility(View.GONE);
				// Type "0" overrides the VISIBLE set just above, so a type-0 title row shows
				// nothing at all.
				if("0".equals(route.getType())){
					hoder.bt_rl.setVisibility(View.GONE);
				}
				else{
					hoder.bt_rl.setVisibility(View.VISIBLE);
				}
				hoder.bt_add_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int index=getlastNote(position);//最后一个笔记在list的位置
						Log.e("ffc","position=="+position+"  index=="+index);
						int num=getNoteNum();//笔记的总共个数
						String ids=getNoteID();//获取笔记ID的拼接数组
						// Drops the trailing comma, so "12,15," becomes "12,15"; an empty string
						// stays empty.
						if(ids.length()>0){
							ids=ids.substring(0, ids.length()-1);
						}
						Intent intent=new Intent(context, Dingzhi_Add_xingcheng.class);
						intent.putExtra("index", index);
						intent.putExtra("type", route.getType());
						intent.putExtra("day", route.getDay());
						intent.putExtra("num", num);
						intent.putExtra("ids", ids);
						// The owning activity handles the result under request code TYPE_DINGZHI_ADD.
						context.startActivityForResult(intent, Constant.TYPE_DINGZHI_ADD);
					}
				});
			}
			// Item row; a type-"0" item hides its whole detail section, not just the money and
			// time.
			if(route.isDaterl()==false&&route.isIstitle()==false){
				//正常的笔记，控制 自驾类型 不显示游玩时间和价格
				if("0".equals(route.getType())){
					hoder.content_money.setVisibility(View.GONE);
					hoder.content_time.setVisibility(View.GONE);
					hoder.detail_rl.setVisibility(View.GONE);
				}
				else{
					hoder.content_money.setVisibility(View.VISIBLE);
					hoder.content_time.setVisibility(View.VISIBLE);
					hoder.detail_rl.setVisibility(View.VISIBLE);
				}
				hoder.date_ll.setVisibility(View.GONE);
				hoder.bt_rl.setVisibility(View.GONE);
				hoder.content_money.setText("价格: ￥"+route.getMoney());
				hoder.content_title.setText(route.getTitle());
				// Adds the unit only when it is missing: "2" shows as 游玩:2小时, "2小时" stays as it
				// is, and a null time shows as 游玩:null小时.
				tempString="小时";
				if(route.getTime()!=null&&route.getTime().endsWith("小时")){
					tempString="";
				}
				hoder.content_time.setText("游玩:"+route.getTime()+tempString);
				hoder.content_delete_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ArrayAdapter.remove takes the route out of data, so the check below
						// already sees the shortened list.
						remove(route);
						boolean hasnote=hasNoteWithDay(route.getDay());
						Log.e("ffc",hasnote+"   hasnote=="+position);
						if(hasnote==false){//没有笔记就要显示删除按钮
							setDeleteVisible(route.getDay());
							notifyDataSetChanged();
						}
						if(handler!=null){
							handler.sendEmptyMessage(1000);
						}
					}
				});
			}

		}
		return convertView;
	}
	/**
	 * Counts only item rows; date headers and title rows are skipped.
	 */
	protected int getNoteNum() {
		int num=0;
		for(int i=0;i<data.size();i++){
			Route route=data.get(i);
			if(!route.isDaterl()
					&&!route.isIstitle()){
				num++;
			}
		}
		return num;
	}
	/**
	 * Every id is followed by a comma, including the last one, which the add handler strips off.
	 */
	protected String getNoteID() {
		StringBuffer buffer=new StringBuffer();
		for(int i=0;i<data.size();i++){
			Route route=data.get(i);
			if(!route.isDaterl()&&!route.isIstitle()){
				buffer.append(route.getGoodsid());
				buffer.append(",");
			}
		}
		return buffer.toString();
	}
	/**
	 * Marks each date header of the given day; day must not be null because equals is called on
	 * it.
	 */
	public void setDeleteVisible(String day){
		for(int i=0;i<data.size();i++){
			Route r=data.get(i);
			if(r.isDaterl()&&day.equals(r.getDay())){
				Log.e("ffc","setShowdelete====");
				r.setShowdelete(true);
			}
		}
	}
	/**
	 * Returns the index of the next header after position, or the last index. Example: with rows
	 * D0 T1 N2 N3 T4 N5, position 1 returns 4 and position 4 returns 5. A position at or past the
	 * last index returns position unchanged.
	 */
	public int getlastNote(int position){
		int res=position;
		if(position+1<(data.size()-1)||position+1==(data.size()-1)){
			for(int i=position+1;i<data.size();i++){
				if(data.get(i).isIstitle()||data.get(i).isDaterl()||i==(data.size()-1)){
					return i;
				}
			}
		}
		return res;
	}
	/**
	 * The date shift below runs before any removal, so the indices in deletes still point at the
	 * right rows.
	 */
	public void deleteDay(String day){
		ArrayList<Integer> deletes=new ArrayList<Integer>();
		for(int i=0;i<data.size();i++){
			Route r=data.get(i);
			if(day.equals(r.getDay())){
				deletes.add(i);
			}
		}
		// Each later day moves one day earlier: the first one takes the removed day's date, the
		// next one the day after, and so on.
		if(!deletes.isEmpty()){//因为更置了位置，需要改动日期
			// Example: days 1, 2 and 3 are dated D, D+1 and D+2, and day 2 is deleted. Base is
			// D+1, the rows of day 2 keep n at -1 and are skipped, and the rows of day 3 get n 0,
			// so D+1.
			String date=data.get(deletes.get(0)).getDate();
			String last=day;
			int n=-1;
			for(int i=deletes.get(0);i<data.size();i++){
				if(!last.equals(data.get(i).getDay())){
					last=data.get(i).getDay();
					n++;
				}
				if(n>=0){
					data.get(i).setDate(FormatDate.nDaysAfterOneDateString(date, n));
				}
			}
		}
		if(!deletes.isEmpty()){
			// Removes from the highest index down, because each removal shifts the rows after it.
			for(int i=deletes.size()-1;i>-1;i--){
				Log.e("ffc","delete  ===="+String.valueOf(deletes.get(i)));
				remove(data.get(deletes.get(i)));
			}
			Log.e("ffc","notifyDataSetChanged+i");
			notifyDataSetChanged();	
		}
	}
	/**
	 * Looks only at item rows, so a day that still has its header and titles but no items returns
	 * false.
	 */
	public boolean hasNoteWithDay(String day) {
		boolean res=false;
		for(int i=0;i<data.size();i++){
			Route r=data.get(i);
			if(!r.isDaterl()&&!r.isIstitle()&&day.equals(r.getDay())){
				return true;
			}
		}
		return res;
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Counts date headers in list order, so the headers get the picked date plus 0, 1, 2 and
		// so on.
		int day=0;
		for(int i=0;i<data.size();i++){
			Route route=data.get(i);
			if(route.isDaterl()){
				// monthOfYear is zero-based (January = 0), hence the +1.
				String date=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
				date=FormatDate.nDaysAfterOneDateString(date, day);
				route.setDate(date);
				day++;
			}
		}
		
	}
	/**
	 * The dialog starts on today's date and reports back through this adapter's onDateSet.
	 */
	public void showDialogDate() {
		Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog = new DatePickerDialog(context, this, mYear,
				mMonth, mDay);
		dialog.show();

	}
	/**
	 * Holds the views for all three row kinds, because one layout contains every section.
	 */
	class ViewHoder{
			public TextView bt_title;
			public ImageView bt_add_img;
			public ImageView date_delete_img;
			public TextView date_start_tv;
			public ImageView content_delete_img;
			public ImageView content_move_img;
			public TextView content_money;
			public TextView content_time;
			public TextView content_title;
			public RelativeLayout bt_rl;
			public RelativeLayout date_ll;
			public RelativeLayout detail_rl;
		}
}
