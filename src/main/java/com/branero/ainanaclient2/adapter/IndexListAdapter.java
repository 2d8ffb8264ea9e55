/*
 * Builds the home list. When recommendations exist a carousel row comes first, position 1 is
 * always a grid of category cells, and the remaining rows show goods or a single no-data row.
 * Goods pictures come from FileOperate's memory cache keyed by file name, else a file under
 * Constant.savepath, else a VolleyTool download. The adapter is also the click listener for the
 * grid cells and starts the category screens with the location held in currPoint. appendData
 * replaces the lists, while appendList merges new goods into the current one.
 */
package com.branero.ainanaclient2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.GoodsList;
import com.branero.ainanaclient2.model.Recormend;
import com.branero.ainanaclient2.ui.Activity_lx;
import com.branero.ainanaclient2.ui.Activity_lx_hd;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.util.VolleyTool;
import com.branero.ainanaclient2.widget.CircleFlowIndicator;
import com.branero.ainanaclient2.widget.ViewFlow;
import com.branero.ainanaclient2.widget.XListView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class IndexListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private XListView listView;
	private int screenw;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private ArrayList<Recormend> recormends;
	private ArrayList<GoodsList> dataGoods = new ArrayList<GoodsList>();
	private ViewFlow viewFlow;
	private View carouselView;
	private View view2;
	protected Intent intent_lx;
	protected Intent intent_lx_hd;
	private Drawable drawable;
	private int imghei;
	/**
	 * The constructor copies these drawables into al_lx, one map per icon under the key "icon".
	 */
	private int[] leixings = new int[] { R.drawable.img_chi, R.drawable.img_zhu, R.drawable.img_wan, R.drawable.img_pei, R.drawable.img_xing, R.drawable.img_huodong };
	/**
	 * Read from SysApplication once at construction and changed afterwards only by setCurrPoint.
	 * onClick needs it non-null for the first four grid cells.
	 */
	private GeoPoint currPoint;
	private boolean isFirstEnter = true;
	final ArrayList<HashMap<String, Object>> al_lx = new ArrayList<HashMap<String, Object>>();

	public IndexListAdapter(Context context, XListView listView, int screenw) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.screenw = screenw;
		this.listView = listView;
		intent_lx = new Intent(context, Activity_lx.class);
		intent_lx_hd = new Intent(context, Activity_lx_hd.class);
		drawable = context.getResources().getDrawable(R.drawable.image_loading);
		// Goods pictures are five eighths of the width, 450 on a 720 screen, while the carousel
		// uses 9:16.
		imghei = (int) (screenw * 0.625);
		currPoint = SysApplication.getInstance().getCurrent_point();
		for (int i = 0; i < leixings.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("icon", leixings[i]);
			al_lx.add(map);
		}
	}

	public GeoPoint getCurrPoint() {
		return currPoint;
	}

	public void setCurrPoint(GeoPoint currPoint) {
		this.currPoint = currPoint;
	}

	/**
	 * Replaces rather than merges: a non-null argument becomes the list in use, and a null one
	 * keeps the current list. The view refreshes either way.
	 */
	public void appendData(ArrayList<Recormend> recoGoods, ArrayList<GoodsList> dataGoods) {
		if (recoGoods != null) {
			recormends = recoGoods;
		}
		if (dataGoods != null)
			this.dataGoods = dataGoods;
		notifyDataSetChanged();
	}

	public void appendList(ArrayList<GoodsList> dataGoods) {
		if (dataGoods == null || this.dataGoods == null) {
			return;
		}
		for (int i = 0; i < dataGoods.size(); i++) {
			if (!this.dataGoods.contains(dataGoods.get(i))) {
				this.dataGoods.add(dataGoods.get(i));
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With recommendations and goods, the rows are the carousel, the grid and one per goods
		// item, so 5 recommendations and 10 goods give 12. Goods without recommendations drop the
		// carousel, so 10 goods give 11. Recommendations with no goods give 3, with room for the
		// no-data row. An empty goods list with no recommendations gives a single row, which shows
		// the no-data layout.
		return (recormends == null || recormends.isEmpty() ? (dataGoods != null ? dataGoods.size() + 1 : 2) : ((dataGoods == null || dataGoods.isEmpty()) ? 3
				: dataGoods.size() + 2));
	}

	@Override
	public GoodsList getItem(int position) {
		// Indexes dataGoods by the raw position, without the one or two header rows getView skips.
		return (dataGoods != null ? dataGoods.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The carousel is inflated once and cached in carouselView. A later appendData with new
		// recommendations does not rebuild it.
		if (recormends != null && !recormends.isEmpty() && position == 0) {
			if (carouselView == null) {
				carouselView = inflater.inflate(R.layout.flowview, null);
				viewFlow = (ViewFlow) carouselView.findViewById(R.id.zhoubian_viewflow);
				CircleFlowIndicator indic = (CircleFlowIndicator) carouselView.findViewById(R.id.zhoubian_viewflowindic);
				viewFlow.setAdapter(new RecormendAdapter(context, recormends, screenw));
				viewFlow.setmSideBuffer(recormends.size());// 实际图片张数
				viewFlow.setTimeSpan(1500);
				viewFlow.setFlowIndicator(indic);
				ViewGroup.LayoutParams params = viewFlow.getLayoutParams();
				params.width = screenw;
				// The carousel is 9:16 of the width, 405 on a 720 screen.
				params.height = (int) (screenw * 9.0 / 16.0);
				viewFlow.setLayoutParams(params);
			}
			convertView = carouselView;
		} else {
			// The carousel view is never tagged, so when the list offers it for reuse at a goods
			// position, a fresh row is inflated instead of reading a null tag as a holder.
			boolean flag = (convertView == null || convertView.getTag() == null ? true : false);
			ViewHoder hoder;
			if (flag) {
				convertView = inflater.inflate(R.layout.goodslist_item1, null);
				hoder = new ViewHoder();
				hoder.img = (ImageView) convertView.findViewById(R.id.goodslist_item_imgView);
				hoder.money = (TextView) convertView.findViewById(R.id.goodslist_item_money_tv);
				hoder.title = (TextView) convertView.findViewById(R.id.goodslist_item_title_tv);
				hoder.detail = (RelativeLayout) convertView.findViewById(R.id.goodslist_content_rl);
				hoder.subject = (TextView) convertView.findViewById(R.id.goodslist_item_subject_tv);
				hoder.distance = (TextView) convertView.findViewById(R.id.goodslist_item_distance_tv);
				hoder.tv_space = (TextView) convertView.findViewById(R.id.goodslist_item_space_head);
				hoder.rl_nodata = (RelativeLayout) convertView.findViewById(R.id.goods_item_nodata);
				hoder.rl_item = (RelativeLayout) convertView.findViewById(R.id.goods_item_rl);
				hoder.ll_grid = (LinearLayout) convertView.findViewById(R.id.grid_layout_ll);
				// gridView拿到
				hoder.rl_item1 = (RelativeLayout) convertView.findViewById(R.id.grid_item1_1_rl);
				hoder.rl_item2 = (RelativeLayout) convertView.findViewById(R.id.grid_item1_2_rl);
				hoder.rl_item3 = (RelativeLayout) convertView.findViewById(R.id.grid_item1_3_rl);
				hoder.rl_item5 = (RelativeLayout) convertView.findViewById(R.id.grid_item1_5_rl);
				hoder.rl_item6 = (RelativeLayout) convertView.findViewById(R.id.grid_item1_6_rl);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			if (hoder != null) {
				int index;
				// Once the carousel exists, goods start at position 2, so index is position minus
				// 2; without it, position minus 1. With a carousel, position 3 gives index 1, and
				// position 1 gives -1, which is clamped to 0.
				if (position == 0) {
					index = 0;
				} else {
					if (getViewFlow() == null) {
						index = position - 1;
					} else {
						index = position - 2;
					}
				}
				index = (index < 0 ? 0 : index);
				// Only the goods row with index 1 shows the spacer.
				if (index == 1) {
					hoder.tv_space.setVisibility(View.VISIBLE);
				} else {
					hoder.tv_space.setVisibility(View.GONE);
				}
				// 预加载gridview布局
				if (position == 1) {
					Log.e("ffc", "hoder.ll_grid.setVisibility(View.VISIBLE)");
					hoder.ll_grid.setVisibility(View.VISIBLE);
					hoder.rl_item.setVisibility(View.GONE);
					hoder.rl_nodata.setVisibility(View.GONE);
					hoder.rl_item1.setOnClickListener(this);
					hoder.rl_item2.setOnClickListener(this);
					hoder.rl_item3.setOnClickListener(this);
					hoder.rl_item5.setOnClickListener(this);
					hoder.rl_item6.setOnClickListener(this);
				} else {
					// 加载条目
					if (!dataGoods.isEmpty()) {
						hoder.ll_grid.setVisibility(View.GONE);
						hoder.rl_item.setVisibility(View.VISIBLE);
						hoder.rl_nodata.setVisibility(View.GONE);
						GoodsList goods = dataGoods.get(index);
						String name = goods.getImg();
						hoder.img.setImageDrawable(drawable);
						ViewGroup.LayoutParams param = hoder.img.getLayoutParams();
						param.height = imghei;
						param.width = screenw;
						hoder.img.setLayoutParams(param);
						// detail receives the same LayoutParams object as img, so both take
						// screenw by imghei.
						hoder.detail.setLayoutParams(param);
						hoder.img.setTag(name);
						// The name must contain a slash, because lastIndexOf would return -1 and
						// substring(-1) would throw. The key keeps the slash, e.g. "img/p.jpg"
						// gives "/p.jpg".
						int start = name.lastIndexOf("/");
						int end = name.length();
						String iconname = name.substring(start, end);
						File file = new File(Constant.savepath, iconname);
						if (FileOperate.bitmaphascache(iconname)) {
							// 内存中
							hoder.img.setImageBitmap(FileOperate.getBitmapFromMemCache(iconname));
						} else if (file.exists()) {
							hoder.img.setTag(file.getAbsolutePath());
							FileOperate.showImage(hoder.img, file.getAbsolutePath(), screenw, imghei);
						} else {
							// A full http address is used as it is, as ImageAdapter does.
							String url = StringUtil.isHttpImg(name) ? name : "http://www.shop.example/" + name;
							hoder.img.setTag(url);
							VolleyTool.getInstance(context).downloadImage(context, screenw, imghei, hoder.img, url);
						}
						hoder.title.setText(goods.getTitle());
						// Divides the distance by 1000, then cuts it to one decimal without
						// rounding: 1234 gives "1.234", then "1.2", and 1999 gives "1.9".
						String dis = (goods.getDistance() * 1.0 / 1000) + "";
						Log.e("ffc", "distance ==" + goods.getDistance());
						if (dis.contains(".")) {
							dis = dis.substring(0, dis.indexOf(".") + 2);
						}
						hoder.distance.setText("距离:" + dis + "Km");
						hoder.subject.setText("主题:" + goods.getSubject());
						String money = goods.getMoney();
						// A money value of exactly "0" shows the free label; any other value gets
						// the yuan sign in front.
						if ("0".equals(money)) {
							money = "免费";
						} else {
							money = "￥" + goods.getMoney();
						}
						hoder.money.setText(money);
					} else {
						hoder.ll_grid.setVisibility(View.GONE);
						hoder.rl_item.setVisibility(View.GONE);
						hoder.rl_nodata.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		return convertView;
	}

	public ViewFlow getViewFlow() {
		return viewFlow;
	}

	public void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

	class ViewHoder {
		public ImageView img;
		public TextView money;
		private TextView tv_space; // 条目分割线
		public RelativeLayout detail;
		public TextView title;
		public TextView subject;
		public TextView distance;
		public LinearLayout ll_grid;
		public RelativeLayout rl_item;
		public RelativeLayout rl_nodata; // 空白布局
		public RelativeLayout rl_item1;
		public RelativeLayout rl_item2;
		public RelativeLayout rl_item3;
		public RelativeLayout rl_item5;
		public RelativeLayout rl_item6;

	}

	/**
	 * Cells 1, 2, 3 and 5 send type "2", "6", "1" and "0" with the location as degree strings,
	 * where each E6 value divided by 1E6 turns 39915000 into "39.915". Cell 6 starts intent_lx_hd
	 * with no extras. Both intents are reused, so each tap overwrites the extras of the one
	 * before.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.grid_item1_1_rl) {
			intent_lx.putExtra("type", "2");
			intent_lx.putExtra("lat", currPoint.getLatitudeE6() / 1E6 + "");
			intent_lx.putExtra("lng", currPoint.getLongitudeE6() / 1E6 + "");
			context.startActivity(intent_lx);
		} else if (v.getId() == R.id.grid_item1_2_rl) {
			intent_lx.putExtra("type", "6");
			intent_lx.putExtra("lat", currPoint.getLatitudeE6() / 1E6 + "");
			intent_lx.putExtra("lng", currPoint.getLongitudeE6() / 1E6 + "");
			context.startActivity(intent_lx);
		} else if (v.getId() == R.id.grid_item1_3_rl) {
			intent_lx.putExtra("type", "1");
			intent_lx.putExtra("lat", currPoint.getLatitudeE6() / 1E6 + "");
			intent_lx.putExtra("lng", currPoint.getLongitudeE6() / 1E6 + "");
			context.startActivity(intent_lx);
		} else if (v.getId() == R.id.grid_item1_5_rl) {
			intent_lx.putExtra("type", "0");
			intent_lx.putExtra("lat", currPoint.getLatitudeE6() / 1E6 + "");
			intent_lx.putExtra("lng", currPoint.getLongitudeE6() / 1E6 + "");
			context.startActivity(intent_lx);
		} else if (v.getId() == R.id.grid_item1_6_rl) {
			context.startActivity(intent_lx_hd);
		}
	}

	private void cancelTask() {
		// Stops the Volley queue shared through VolleyTool, which affects every user of it, not
		// only this adapter's requests.
		VolleyTool.getInstance(context).getmRequestQueue().stop();
	}

	private void showImage(int firstVisibleItem, int visibleItemCount) {
		// Assumes two header rows, so list position i maps to dataGoods[i - 2] and child i holds
		// its row.
		for (int i = firstVisibleItem + 2; i < firstVisibleItem + visibleItemCount; i++) {
			String name = dataGoods.get(i - 2).getImg();
			ViewHoder hoder = (ViewHoder) listView.getChildAt(i).getTag();
			showImage(name, hoder.img);
		}
	}

	/**
	 * Uses the same cache-then-file lookup as getView, but on a miss in both it only tags the view
	 * with the full URL and starts no download.
	 */
	private void showImage(String name, ImageView img) {
		int start = name.lastIndexOf("/");
		int end = name.length();
		String iconname = name.substring(start, end);
		File file = new File(Constant.savepath, iconname);
		if (FileOperate.bitmaphascache(iconname)) {
			img.setImageBitmap(FileOperate.getBitmapFromMemCache(iconname));
		} else if (file.exists()) {
			FileOperate.showImage(img, file.getAbsolutePath(), screenw, imghei);
		} else {
			img.setTag("http://www.shop.example/" + name);
		}
	}

}
