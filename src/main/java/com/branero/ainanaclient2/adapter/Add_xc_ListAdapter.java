/*
 * Backs a list of goods that can be added to a trip, where each row shows an image, a title, a
 * fixed play time, a price and an add button. The chosen state lives in two lists the rows share.
 * ids holds goods ids, filled by setIds or by taps, and decides how each button is drawn. select
 * holds the row positions tapped on, which getselected turns back into goods. Each tap that
 * changes ids sends the handler given through setHandler a message with what 2 and the new id
 * count, and every tap redraws the list.
 */
package com.branero.ainanaclient2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.GoodsList;
import com.branero.ainanaclient2.util.DensityUtil;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.util.VolleyTool;

import java.io.File;
import java.util.ArrayList;

public class Add_xc_ListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<GoodsList> data=new ArrayList<GoodsList>();
	/**
	 * Goods ids counted as added; a row is drawn as added when its goods id is here, whether the
	 * id came from setIds or from a tap.
	 */
	private ArrayList<String> ids=new ArrayList<String>();
	
	private boolean flag=false;
	/**
	 * Row positions added by tap, in tap order; setIds never fills it, so getselected returns only
	 * goods tapped in this adapter.
	 */
	private ArrayList<Integer> select=new ArrayList<Integer>();
	private Drawable drawable;
	private int screenw;
	private int imghei;
	private Resources resources;
	private Handler handler;
	public Add_xc_ListAdapter(Context context,ArrayList<GoodsList> data,int screenw){
		this.context=context;
		this.data=data;
		
		inflater=LayoutInflater.from(context);
		this.screenw = screenw;
		 drawable = context.getResources().getDrawable(R.drawable.image_loading);
		 
		 // The cast truncates: a screen 1080 px wide gives 0.625 * 1080 = 675.
		 imghei=(int) (0.625*screenw);
		 resources=context.getResources();
		 ids.clear();
		 select.clear();
	}
	@Override
	public int getCount() {
		return data!=null?data.size():0;
	}
	@Override
	public GoodsList getItem(int position) {
		// Null data yields null; with data set, an out-of-range position still throws from the
		// list.
		return data!=null?data.get(position):null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder=null;
		// Views are inflated and looked up once per row view; a recycled convertView carries its
		// holder in its tag.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.dingzhi_xc_add_item, null);
			hoder=new ViewHoder();
			hoder.img_btn=(ImageView) convertView.findViewById(R.id.add_item_btn_img);
			hoder.img_conten=(ImageView) convertView.findViewById(R.id.add_item_conten_img);
			
			hoder.tv_btn=(TextView) convertView.findViewById(R.id.add_item_btn_tv);
			hoder.tv_jyyw=(TextView) convertView.findViewById(R.id.add_item_conten_jyyw_tv);
			hoder.tv_money=(TextView) convertView.findViewById(R.id.add_item_conten_money_tv);
			hoder.tv_title=(TextView) convertView.findViewById(R.id.add_item_conten_title_tv);
			
			hoder.rl_btn=(RelativeLayout) convertView.findViewById(R.id.add_item_detial_btn_rl);
			convertView.setTag(hoder);
		}else{
			hoder=(ViewHoder) convertView.getTag();
		}
		final GoodsList goodslist=data.get(position);
		if(hoder!=null){
			// A new listener is set on every bind so the captured position and goods match the row
			// a recycled view now shows.
			hoder.rl_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap turns a row off only when its position is in select; a row marked
					// added only through setIds falls to the else branch.
					if(select.contains(position)){
						// Integer.valueOf makes this remove the element equal to position;
						// remove(int) would drop the element at that index instead.
						select.remove(Integer.valueOf(position));
						ids.remove(goodslist.getGoodsid());
						
						Log.e("ffc", "is has id=="+ids.toString()+"   goodslist.id=="+goodslist.getGoodsid());
						if(handler!=null){
							Message msg=new Message();
							msg.what=2;
							// arg1 carries the id count after the change, e.g. 3 ids minus this
							// one gives 2.
							msg.arg1=ids.size();
							handler.sendMessage(msg);
						}
					}else if(!ids.contains(goodslist.getGoodsid())){
						// A row whose goods came in through setIds is already in the trip: a tap
						// adds nothing.
						select.add(position);
						ids.add(goodslist.getGoodsid());
						if(handler!=null){
							Message msg=new Message();
							msg.what=2;
							msg.arg1=ids.size();
							handler.sendMessage(msg);
						}
					}
					// Runs after either branch so the button look follows ids.
					notifyDataSetChanged();
				}
			});
			
			
			//==========================显示图片==
			hoder.img_conten.setTag("http://www.tripshop.example/"+goodslist.getImg());
			// The tag and placeholder are reset first so a recycled view does not keep the
			// previous row's picture while the new one loads.
			hoder.img_conten.setImageDrawable(drawable);
			LayoutParams param=hoder.img_conten.getLayoutParams();
			// Fixed 120 by 70 dip box; the same pixel width and height are passed to the file and
			// network loaders below.
			param.height=DensityUtil.dip2px(context, 70);
			param.width=DensityUtil.dip2px(context, 120);
			hoder.img_conten.setLayoutParams(param);
			String name=goodslist.getImg();
			int start=name.lastIndexOf("/");
			int end=name.length();
			// The name keeps its leading slash: an img of "up/a.jpg" gives "/a.jpg", used both as
			// the cache key and as the file name under Constant.savepath.
			String iconname=name.substring(start, end);
			File file = new File(Constant.savepath, iconname);
			// Sources are tried in order: memory cache, saved file, then download from the site;
			// the tag is updated to the path or URL actually loaded.
			if(FileOperate.bitmaphascache(iconname)){
				Log.e("ffc", "cache has bitmap =="+iconname);
				hoder.img_conten.setImageBitmap(FileOperate.getBitmapFromMemCache(iconname));
			}else{
				if(file.exists()){
					hoder.img_conten.setTag(file.getAbsolutePath());
					Log.e("ffc", file.getAbsolutePath());
					FileOperate.showImage(hoder.img_conten, file.getAbsolutePath(),param.width, param.height);
				}else{
					hoder.img_conten.setTag("http://www.tripshop.example/"+name);
					VolleyTool.getInstance(context).downloadImage(context,param.width, param.height, hoder.img_conten,"http://www.tripshop.example/"+name);
				}
			}
			
			
			hoder.tv_title.setText(goodslist.getTitle());
			hoder.tv_jyyw.setText("游玩: 1小时");
			hoder.tv_money.setText("价格: ￥"+goodslist.getMoney());
			// ids decides the look, not select, so goods passed in through setIds also show as
			// added.
			if(ids!=null&&ids.contains(goodslist.getGoodsid())){
				hoder.img_btn.setImageResource(R.drawable.img_add_item_select);
				hoder.tv_btn.setText("已添加");
				hoder.rl_btn.setBackgroundResource(R.drawable.dingzhi_xc_add_selected);
				hoder.tv_btn.setTextColor(resources.getColor(R.color.dingzhi_xc_add_select_color));
			}else{
				hoder.img_btn.setImageResource(R.drawable.img_add_wanfa_add);
				hoder.tv_btn.setText("添加到行程");
				hoder.rl_btn.setBackgroundResource(R.drawable.dingzhi_xc_add_nomal);
				hoder.tv_btn.setTextColor(resources.getColor(R.color.login_forget_press));
			}
		}
		
		
		return convertView;
	}
	
	class ViewHoder{
		public RelativeLayout rl_btn;
		public TextView tv_title;
		public TextView tv_jyyw;
		public TextView tv_money;
		public TextView tv_btn;
		public ImageView img_conten;
		public ImageView img_btn;
	}
	
	/**
	 * An empty string adds nothing. Otherwise the comma-separated ids are appended without
	 * clearing, so duplicates can build up, and select is not updated.
	 */
	public void setIds(String ids){
		if(StringUtil.isStringEmpty(ids)){
			return;
		}
		String[] temps=ids.split(",");
		for(int i=0;i<temps.length;i++){
			this.ids.add(temps[i]);
		}
	}
	
/**
 * 获取已选定的游玩
 * @return
 */
	public ArrayList<GoodsList> getselected(){
		ArrayList<GoodsList> result=new ArrayList<GoodsList>();
		for(int i=0;i<select.size();i++){
			result.add(data.get(select.get(i)));
		}
		return result;
	}
	public void setHandler(Handler handler){
		this.handler=handler;
	}
}
