/*
 * Lists goods that can be added to an itinerary and returns the user's picks. The goods are loaded
 * from a web endpoint using the current location and a type passed in by the caller.
 * HttpManager.loadWanFa posts its results to handler, which also receives count updates from the
 * adapter through setHandler. Confirming sends the adapter's selected goods back, together with
 * the caller's index and type, as result code 110.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.Add_xc_ListAdapter;
import com.branero.ainanaclient2.model.GoodsList;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.util.StringUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class Dingzhi_Add_xingcheng extends Activity implements View.OnClickListener {

    public  ArrayList<GoodsList> data= new ArrayList<GoodsList>();
    public  ListView listView;
    public Add_xc_ListAdapter adapter;
    private ImageView back,btn_right;
    private String type;
    private GeoPoint current_Point;
    
    private TextView tv_count;
    private int count;
    private RelativeLayout rl_pro,rl_pro1,rl_warm;
    private ImageView loading;
    private Button reload;
    private View endview;
    private int screenw;
    private int index;
    private String ids;

	/**
	 * Message 11111 carries loaded goods to append. Message 0 reports a failed load and swaps the
	 * spinner for the reload panel. Message 2 carries a new goods count in arg1 for the label.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 11111) {
				ArrayList<GoodsList> temp = (ArrayList<GoodsList>) msg.obj;
				// A null or empty result adds nothing but still hides the loading overlay.
				if (temp != null && !temp.isEmpty()) {
					data.addAll(temp);
				}
				Log.e("ffc", "data.size==" + data.size());
				adapter.notifyDataSetChanged();
				rl_pro.setVisibility(View.GONE);
			} else if (msg.what == 0) {
				rl_pro1.setVisibility(View.GONE);
				rl_warm.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				count=msg.arg1;
				tv_count.setText("已包含"+count+"个商品");
			}
		}
	};
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingzhi_add_xingcheng);
		SysApplication.getInstance().addActivity(this);
		screenw = getWindowManager().getDefaultDisplay().getWidth();
		index = getIntent().getIntExtra("index", -1);
		type=getIntent().getStringExtra("type");
		ids=getIntent().getStringExtra("ids");
		// index and num default to -1 when the caller omits them.
		count=getIntent().getIntExtra("num", -1);
		current_Point = SysApplication.getInstance().getCurrent_point();
		// initview must run first, since initdata uses rl_pro and tv_count.
		initview();
		initdata();
		
    }
    

	private void initdata() {
		String gps="";
		// GeoPoint stores microdegrees, so dividing by 1E6 gives degrees: 110234443 becomes
		// 110.234443.
		if (current_Point != null) {
			gps="&lng="+current_Point.getLongitudeE6()/1E6+
			"&lat="+current_Point.getLatitudeE6()/1E6;
		}else {
			gps="lng=110.2344434&lat=20.13453";
		}
		// With a current point the query reads add_goods?&lng=..&lat=..&type=; without one, the
		// fixed coordinates are used.
		String url="http://www.tripshop.example/GoodsApi/add_goods?"+gps+"&type="+type;
		Log.e("ffc", "url=="+url);
		HttpManager.loadWanFa(this, url, handler);
		rl_pro.setVisibility(View.VISIBLE);
		tv_count.setText("已包含"+count+"个商品");
		
	}


	private void initview() {
		
		listView=(ListView) findViewById(R.id.dingzhi_add_listview);
		
		adapter=new Add_xc_ListAdapter(this, data, screenw);
		Log.e("ffc", "ids ==="+ids);
		adapter.setIds(ids);
		adapter.setHandler(handler);
		listView.setAdapter(adapter);
		back=(ImageView) findViewById(R.id.dingzhi_add_xc_imageView1);
		btn_right=(ImageView) findViewById(R.id.dingzhi_add_xc_queding);
		tv_count=(TextView) findViewById(R.id.dingzhi_add_xc_count_tv);
		rl_pro=(RelativeLayout) findViewById(R.id.dingzhi_add_xc_loading);
		// The progress and warning panels are children of the loading overlay, so they are looked
		// up inside rl_pro.
		rl_pro1 = (RelativeLayout) rl_pro.findViewById(R.id.loading_pro_rl);
		rl_warm = (RelativeLayout) rl_pro.findViewById(R.id.loading_warm_rl);
		loading = (ImageView) rl_pro.findViewById(R.id.loading_img);
		loading.setBackgroundResource(R.drawable.loadmore_diandian);
		AnimationDrawable anim = (AnimationDrawable) loading.getBackground();
		anim.start();
		reload = (Button) rl_warm.findViewById(R.id.loading_warm_bt);
		reload.setOnClickListener(this);
		back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position indexes data directly, and a goods entry with an empty id opens
				// nothing.
				GoodsList r = data.get(arg2);
				String id = r.getGoodsid();
				if (!StringUtil.isStringEmpty(id)) {
					Intent intent = new Intent(Dingzhi_Add_xingcheng.this,
							Goods_detail_WebActivity.class);
					intent.putExtra("goods_id", id);
					startActivity(intent);
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == reload.getId()) {
			// Reload always requests with the fixed coordinates rather than current_Point, then
			// shows the spinner again until handler answers.
			HttpManager.loadWanFa(this,
					"http://www.tripshop.example/GoodsApi/add_goods?lng=110.2344434&lat=20.13453&type="+type, handler);
			rl_pro1.setVisibility(View.VISIBLE);
			rl_warm.setVisibility(View.GONE);

		} else if (v.getId() == back.getId()) {
			finish();
		} else if (v.getId() == btn_right.getId()) {
		
			// The caller receives the adapter's selection under "list", along with the index and
			// type it passed in.
			Intent data=new Intent();
			data.putParcelableArrayListExtra("list", adapter.getselected());
			data.putExtra("index", index);
			data.putExtra("type", type);
			setResult(110,data);
			finish();
		}
	}

}
