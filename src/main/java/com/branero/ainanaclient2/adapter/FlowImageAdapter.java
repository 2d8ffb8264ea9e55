/*
 * Supplies one full-width image per path in urls, each sized to the given width and 62.5% of it in
 * height. The bitmap comes from the memory cache under its file name, then from a saved file under
 * Constant.savepath, and otherwise it is downloaded through VolleyTool at half size. The image
 * view's tag is set to the path or URL being loaded.
 */
package com.branero.ainanaclient2.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.VolleyTool;

import java.io.File;

public class FlowImageAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private String[] urls;
	private int screenw;
	private int imghei;
	public FlowImageAdapter(Context c,String[] url,int w) {
		mContext = c;
		screenw=w;
		// For example, a width of 720 gives 450.
		imghei=(int) (screenw*(0.625f));
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.urls=url;
	}
	@Override
	public int getCount() {
		// urls must not be null.
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewhodler hodler=null;
		if(convertView==null){
			hodler=new Viewhodler();
			convertView=mInflater.inflate(R.layout.flowimage_item, null);
			hodler.img=(ImageView) convertView.findViewById(R.id.imgView);
			convertView.setTag(hodler);
		}
		else{
			hodler=(Viewhodler) convertView.getTag();
		}
		hodler.img.setTag("http://www.travel.example/"+urls[position]);
		// The name keeps its leading slash, so "a/b/c.jpg" gives "/c.jpg"; a path with no '/'
		// makes substring throw.
		int start=urls[position].lastIndexOf("/");
		int end=urls[position].length();
		String iconname=urls[position].substring(start,end);
		File file=new File(Constant.savepath, iconname);
		ViewGroup.LayoutParams param=hodler.img.getLayoutParams();
		param.height=imghei;
		param.width=screenw;
		hodler.img.setLayoutParams(param);
		// The memory cache comes first, then the saved file, then the network.
		if(FileOperate.bitmaphascache(iconname)){
			Log.e("ffc", "cache has bitmap =="+iconname);
			hodler.img.setImageBitmap(FileOperate.getBitmapFromMemCache(iconname));
		}
		else if(file.exists()){
			hodler.img.setTag(file.getAbsolutePath());
			FileOperate.showImageNoConer(hodler.img, file.getAbsolutePath(), screenw, imghei);
		}
		else{
			hodler.img.setTag("http://www.travel.example/"+urls[position]);
			VolleyTool.getInstance(mContext).downloadImage(mContext, screenw/2, imghei/2, hodler.img, "http://www.travel.example/"+urls[position]);
		}
		return convertView;
	}
	class Viewhodler{
		public ImageView img;
	}
	
}
