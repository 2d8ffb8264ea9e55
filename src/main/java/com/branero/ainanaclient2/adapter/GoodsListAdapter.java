/*
 * Lists goods under an optional carousel row. When recoGoods is not empty, position 0 becomes a
 * newly inflated ViewFlow of the recommended goods, and the goods rows move down by one. The
 * offset is read back through viewFlow: getView sets it when building the carousel, and appendData
 * clears it when there are no recommendations. appendData replaces either list, and appendList
 * adds goods that are not already present. Each goods row loads its image from the memory cache,
 * then the saved file, then the network.
 */
package com.branero.ainanaclient2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.GoodsList;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.VolleyTool;
import com.branero.ainanaclient2.widget.CircleFlowIndicator;
import com.branero.ainanaclient2.widget.ViewFlow;
import com.branero.ainanaclient2.widget.XListView;

import java.io.File;
import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GoodsList> recoGoods;
	private ArrayList<GoodsList> dataGoods;
	private LayoutInflater inflater;
	/**
	 * A non-null value tells getView that row 0 is the carousel, so goods positions are shifted by
	 * one.
	 */
	private ViewFlow viewFlow;
	private XListView listview;
	private int screenw;
	private int imghei;
	private Drawable drawable;

	public GoodsListAdapter(Context c,int screenw,XListView listview) {
		context=c;
		inflater=LayoutInflater.from(context);
		this.listview=listview;
		this.screenw=screenw;
		drawable=context.getResources().getDrawable(R.drawable.image_loading);
		imghei=(int) (screenw*(0.625));
	}
	/**
	 * A null argument keeps the previous list. The list is refreshed in every case. Without
	 * recommended goods the carousel row, and with it the viewFlow offset, goes.
	 */
	public void appendData(ArrayList<GoodsList> reco,ArrayList<GoodsList> data){
		if(reco!=null){
			recoGoods=reco;
		}
		if(recoGoods==null||recoGoods.isEmpty()){
			viewFlow=null;
		}
		if(data!=null){
			dataGoods=data;
		}
		this.notifyDataSetChanged();
	}
	public void appendList(ArrayList<GoodsList> data){
		// Does nothing until appendData has set dataGoods; goods already present by equals are
		// skipped.
		if(data!=null&&dataGoods!=null){
			for(int i=0;i<data.size();i++){
				if(!dataGoods.contains(data.get(i))){
					dataGoods.add(data.get(i));
				}
			}
			this.notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		// For example, 3 recommended and 10 goods give 11 rows, no recommendations give 10, and a
		// null dataGoods gives 0 even with recommendations.
		return recoGoods!=null&&!recoGoods.isEmpty()&&dataGoods!=null?dataGoods.size()+1
				:(dataGoods==null?0:dataGoods.size());
	}

	@Override
	public GoodsList getItem(int position) {
		// Indexes dataGoods with the raw position, without the carousel offset used in getView.
		return dataGoods==null?null:dataGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder=null;
		// The carousel is inflated again on every call and gets no tag, so when it comes back as
		// convertView the tag check below inflates a new goods row.
		if(recoGoods!=null&&!recoGoods.isEmpty()&&position==0){//初始化显示推荐的片区
			Log.e("ffc", "viewFlow inition =="+recoGoods.size());
			View view=inflater.inflate(R.layout.flowview, null);
			viewFlow=(ViewFlow) view.findViewById(R.id.zhoubian_viewflow);
			CircleFlowIndicator indic = (CircleFlowIndicator) view.findViewById(R.id.zhoubian_viewflowindic);
			viewFlow.setAdapter(new ImageAdapter(context,recoGoods,screenw));
			// The side buffer is set to the number of recommended goods.
			viewFlow.setmSideBuffer(recoGoods.size());
			viewFlow.setTimeSpan(1500);
			viewFlow.setFlowIndicator(indic);
			ViewGroup.LayoutParams params=viewFlow.getLayoutParams();
			params.width=screenw;
			// A 16:9 height, for example 1080 wide gives 607.
			params.height=(int) (screenw*(9.0d)/16.0);
			viewFlow.setLayoutParams(params);
			return view;
		}
		
		boolean isneedReload=false;
		if(convertView==null){
			isneedReload=true;
		}
		else if(convertView.getTag()==null){
			isneedReload=true;
		}
		
		if(isneedReload){
			convertView=inflater.inflate(R.layout.goodslist_item1, null);
			 hoder=new ViewHoder();
			 hoder.img=(ImageView) convertView.findViewById(R.id.goodslist_item_imgView);
			 hoder.money=(TextView) convertView.findViewById(R.id.goodslist_item_money_tv);
			 hoder.title=(TextView) convertView.findViewById(R.id.goodslist_item_title_tv);
			 hoder.detail=(RelativeLayout) convertView.findViewById(R.id.goodslist_content_rl);
			 hoder.subject=(TextView) convertView.findViewById(R.id.goodslist_item_subject_tv);
			 hoder.distance=(TextView) convertView.findViewById(R.id.goodslist_item_distance_tv);
			 hoder.tv_space=(TextView) convertView.findViewById(R.id.goodslist_item_space_head);
			 convertView.setTag(hoder);
		}
		else{
			hoder=(ViewHoder) convertView.getTag();
		}
		if(hoder!=null){
			// With no goods the row is returned empty, without binding any data.
			if(dataGoods.isEmpty()){
				return convertView;
			}
			
			// Maps the list position to a dataGoods index: with the carousel, position 1 gives 0;
			// without it, the position is used as it is.
			int realpo=0;
			if(position==0){
				realpo=0;
			}
			else if(getViewFlow()==null){
				realpo=position;
			}
			else{
				realpo=position-1;
			}
			// The spacer shows only above the first goods row.
			if(realpo==0){
				hoder.tv_space.setVisibility(View.VISIBLE);
			}
			else{
				hoder.tv_space.setVisibility(View.GONE);
			}
			final GoodsList goods=dataGoods.get(realpo);
				String name=goods.getImg();
				hoder.img.setTag("http://www.travel.example/"+goods.getImg());
				// The placeholder replaces the image a recycled row may still show until the real
				// bitmap is set.
				hoder.img.setImageDrawable(drawable);
				ViewGroup.LayoutParams param=hoder.img.getLayoutParams();
				param.height=imghei;
				param.width=screenw;
				hoder.img.setLayoutParams(param);
				// The detail panel gets the same params object, so it takes the image's size.
				hoder.detail.setLayoutParams(param);
				int start=name.lastIndexOf("/");
				int end=name.length();
				// Keeps the leading slash, as in the image adapter; a name with no '/' makes
				// substring throw.
				String iconname=name.substring(start,end);
				File file=new File(Constant.savepath, iconname);
				if(FileOperate.bitmaphascache(iconname)){
					Log.e("ffc", "cache has bitmap =="+iconname);
					hoder.img.setImageBitmap(FileOperate.getBitmapFromMemCache(iconname));
				}
				else if(file.exists()){
					hoder.img.setTag(file.getAbsolutePath());
					Log.e("ffc", file.getAbsolutePath());
					FileOperate.showImage(hoder.img, file.getAbsolutePath(), screenw, imghei);
				}
				else{
					hoder.img.setTag("http://www.travel.example/"+name);
					VolleyTool.getInstance(context).downloadImage(context, screenw/2, imghei/2, hoder.img, "http://www.travel.example/"+name);
				}
			
			hoder.title.setText(goods.getTitle());
			// Converts meters to km and cuts the result to one decimal without rounding: 12345
			// gives "12.3" and 500 gives "0.5".
			String dis=goods.getDistance()*1.0/1000d+"";
			if(dis.contains(".")){
				dis=dis.substring(0,dis.indexOf(".")+2);
			}
			hoder.distance.setText("距离:"+dis+"Km");
			hoder.subject.setText("主题:"+goods.getSubject());
			hoder.money.setText("￥"+goods.getMoney());
		}
		return convertView;
	}
	public ViewFlow getViewFlow() {
		return viewFlow;
	}
	public void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}
	class ViewHoder{
			public ImageView img;
			public TextView money;
			public TextView title;
			public RelativeLayout detail;
			public TextView 	subject;
			public TextView 	distance;
			private TextView tv_space;
		}
}
