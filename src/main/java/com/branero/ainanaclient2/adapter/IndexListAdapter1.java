/*
 * Supplies the rows of a home list: an optional banner carousel built from the recommendations,
 * then the shared grid view, then one goods row per entry with an image, title, distance, subject
 * and price. appendData replaces the backing lists. appendList adds to them later, but only after
 * appendData has supplied a goods list. Each goods image is looked for first in the memory cache,
 * then in a file under Constant.savepath, and otherwise downloaded through the Volley queue, saved
 * as a JPEG and cached. The current GeoPoint is shared with the grid and supplies the lat and lng
 * extras of the intents started by onClick and by flid taps.
 */
package com.branero.ainanaclient2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.branero.ainanaclient2.util.FileUtil;
import com.branero.ainanaclient2.util.VolleyTool;
import com.branero.ainanaclient2.widget.CircleFlowIndicator;
import com.branero.ainanaclient2.widget.MygridLayout;
import com.branero.ainanaclient2.widget.ViewFlow;
import com.branero.ainanaclient2.widget.XListView;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class IndexListAdapter1 extends BaseAdapter implements View.OnClickListener {

	/**
	 * A non-empty recormends adds the banner row. A null dataGoods makes the count zero.
	 */
	private ArrayList<Recormend> recormends;// 推荐
	private ArrayList<GoodsList> dataGoods; // 商品列表
	private LayoutInflater inflater;
	private int screenw;
	/**
	 * Image height derived from screenw in the constructor; for example 1080 gives 607.
	 */
	private int imghei;
	private Context context;
	private Drawable drawable;
	private XListView xListView;
	private MygridLayout gridView;
	/**
	 * Each drawable becomes one al_lx entry. The size of al_lx (6) fixes which flid position opens
	 * intent_lx_hd.
	 */
	private int[] leixings = { R.drawable.img_chi, R.drawable.img_zhu,
			R.drawable.img_wan, R.drawable.img_pei, R.drawable.img_xing,
			R.drawable.img_huodong };
	/**
	 * Both intents are built once and reused, so each start overwrites the extras left by the
	 * previous one.
	 */
	protected Intent intent_lx;
	protected Intent intent_lx_hd;
	final ArrayList<HashMap<String, Object>> al_lx = new ArrayList<HashMap<String, Object>>();
	private GeoPoint currPoint;
	private ViewFlow viewFlow;
	/**
	 * Built on the first banner row and then returned for every later banner row.
	 */
	private View carouselView, view2;

	public IndexListAdapter1(Context context, int screenw, XListView xListView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.screenw = screenw;
		intent_lx = new Intent(context, Activity_lx.class);
		intent_lx_hd = new Intent(context, Activity_lx_hd.class);
		drawable = context.getResources().getDrawable(
				R.drawable.image_loading);
		// 0.5625 is 9/16, so 720 gives 405.
		imghei = (int) (screenw * 0.5625);
		// Read once here. Later changes arrive only through setCurrPoint.
		currPoint = SysApplication.getInstance().getCurrent_point();
		this.xListView = xListView;
		for (int i = 0; i < leixings.length; i++) {
			HashMap<String, Object> item_lx = new HashMap<String, Object>();
			item_lx.put("icon", leixings[i]);
			al_lx.add(item_lx);
		}
		gridView = new MygridLayout(context);
		// The grid's items send this point, so it must have it before a tap.
		gridView.setCurrPoint(currPoint);
	}

	public GeoPoint getCurrPoint() {
		return currPoint;
	}

	/**
	 * Also passed to the grid, so its taps use the new point too.
	 */
	public void setCurrPoint(GeoPoint currPoint) {
		this.currPoint = currPoint;
		gridView.setCurrPoint(currPoint);
	}

	/**
	 * Replaces each list rather than appending to it. A null argument keeps the current list, and
	 * the view is always refreshed.
	 */
	public void appendData(ArrayList<Recormend> recoGoods,
			ArrayList<GoodsList> dataGoods) {
		if (recoGoods != null) {
			this.recormends = recoGoods;
		}
		if (dataGoods != null)
			this.dataGoods = dataGoods;
		this.notifyDataSetChanged();
	}

	// 加载更多
	public void appendList(ArrayList<GoodsList> dataGoods) {
		// contains uses GoodsList.equals to skip duplicates. Items are added to the list object
		// last given to appendData, so that caller's list grows as well.
		if (dataGoods == null || this.dataGoods == null)
			return;
		for (int i = 0; i < dataGoods.size(); i++) {
			if (!this.dataGoods.contains(dataGoods.get(i))) {
				this.dataGoods.add(dataGoods.get(i));
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Two extra rows (banner and grid) are counted when there are recommendations. Otherwise
		// one extra row, the grid, is counted.
		if (recormends != null && !recormends.isEmpty() && dataGoods != null)
				return dataGoods.size() + 2;
		else if (dataGoods != null)
				return dataGoods.size() + 1;
		else
			return 0;
	}

	@Override
	public GoodsList getItem(int position) {
		return dataGoods != null ? dataGoods.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null for the banner and grid rows, which have no holder.
		ViewHoder holder = null;
		if (recormends != null && !recormends.isEmpty() && position == 0) {
			// After the first build, the same view and its RecormendAdapter are returned, so later
			// changes to recormends do not reach the carousel.
			if (carouselView == null) {
				carouselView = inflater.inflate(R.layout.flowview, null);
				viewFlow = (ViewFlow) carouselView.findViewById(R.id.zhoubian_viewflow);
				CircleFlowIndicator indic = (CircleFlowIndicator) carouselView
						.findViewById(R.id.zhoubian_viewflowindic);

				viewFlow.setAdapter(new RecormendAdapter(context, recormends,
						screenw));
				viewFlow.setmSideBuffer(recormends.size()); // 实际的图片张数
				viewFlow.setTimeSpan(1500L);
				viewFlow.setFlowIndicator(indic);
				ViewGroup.LayoutParams params = viewFlow.getLayoutParams();
				params.width = screenw;
				// For example, 1080 gives 1080 * 9 / 16 = 607.
				params.height = (int) (screenw * 9.0 / 16.0);
				viewFlow.setLayoutParams(params);
			}
			convertView = carouselView;
		} else if (position == 1) {
			convertView = gridView;
		} else {
			boolean creatview = false;
			// A recycled view that carries no holder tag is not reused, and a fresh goods row is
			// inflated in its place.
			if (convertView == null || convertView.getTag() == null) {
				creatview = true;
			}
			if (creatview == false) {
				holder = (ViewHoder) convertView.getTag();
			} else { 
				convertView = inflater.inflate(R.layout.goodslist_item, null);
				holder = new ViewHoder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.goodslist_item_imgView);
				holder.money = (TextView) convertView
						.findViewById(R.id.goodslist_item_money_tv);
				holder.title = (TextView) convertView
						.findViewById(R.id.goodslist_item_title_tv);
				holder.detail = (RelativeLayout) convertView
						.findViewById(R.id.goodslist_content_rl);
				holder.subject = (TextView) convertView
						.findViewById(R.id.goodslist_item_subject_tv);
				holder.distance = (TextView) convertView
						.findViewById(R.id.goodslist_item_distance_tv);
				holder.tv_space = (TextView) convertView
						.findViewById(R.id.goodslist_item_space_head);
				convertView.setTag(holder); 
			}
			// An empty goods list leaves the freshly inflated row blank.
			if (holder == null || dataGoods.isEmpty()) {
				return convertView;
			}
			int index;
			// With a banner, goods start at position 2. For example, position 2 maps to index 0 and
			// shows the spacer header. Without one, row 0 shows index 0 and the grid follows it.
			if (position == 0)
				index = 0;
			else if (recormends == null || recormends.isEmpty())
				index = position - 1;
			else
				index = position - 2;
			// 第一条添加空的头部；
			if (index == 0)
				holder.tv_space.setVisibility(View.VISIBLE);
			else
				holder.tv_space.setVisibility(View.GONE);

			GoodsList item = dataGoods.get(index);
			String img = item.getImg();
			// The URL becomes the image tag. downloadImage sets the bitmap only while the tag
			// still equals it.
			String iconstr = "http://www.shop.example/" + item.getImg();
			holder.img.setTag(iconstr);
			// The loading placeholder shows until a cached, stored or downloaded bitmap replaces
			// it.
			holder.img.setImageDrawable(drawable);
			ViewGroup.LayoutParams param = holder.img.getLayoutParams();
			param.height = imghei;
			param.width = screenw;
			holder.img.setLayoutParams(param);
			// The content overlay gets the same size as the image.
			holder.detail.setLayoutParams(param);

			// iconname keeps the leading slash; for example, "up/a/b.jpg" gives "/b.jpg". It
			// serves as both the cache key and the file name.
			int start = img.lastIndexOf("/");
			int end = img.length();
			String iconname = img.substring(start, end);
			File file = new File(Constant.savepath, iconname);
			if (FileOperate.bitmaphascache(iconname)) {

				Log.e("ffc", "cache has bitmap ==" + iconname);
				holder.img.setImageBitmap(FileOperate
						.getBitmapFromMemCache(iconname));
			} else if (file.exists()) {
				// Retagging with the file path also keeps a pending download for this view's old
				// URL from overwriting it.
				holder.img.setTag(file.getAbsolutePath());
				Log.e("ffc", file.getAbsolutePath()); 
				FileOperate.showImage(holder.img, file.getAbsolutePath(),
						screenw, imghei); 
			} else {
				// The same string as the tag set above, so the check in downloadImage passes.
				downloadImage(holder.img, "http://www.shop.example/"
						+ item.getImg());
			}
			holder.title.setText(item.getTitle());
			// Divides by 1000 and cuts the result to one decimal without rounding; for example,
			// 1278 gives 1.278 and then "1.2".
			double km = item.getDistance() * 1.0 / 1000.0;
			String dis = km + "";
			if (dis.contains(".")) {
				dis = dis.substring(0, dis.indexOf(".") + 2);
			}
			holder.distance.setText("距离:" + dis + "Km");
			holder.subject.setText("主题:" + item.getSubject());
			holder.money.setText("￥" + item.getMoney());
		}
		return convertView;
	}

	/**
	 * Child views found once per inflated goods row and kept as its tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHoder {
		public ImageView img;
		public TextView title;
		public TextView distance;
		public TextView subject;
		public TextView money;
		public RelativeLayout detail;
		private TextView tv_space;
	}

	class ViewHoder1 {
	}

	/**
	 * 下载商品图片，保存到本地并加入内存缓存
	 * 
	 * @param itemImage
	 * @param url
	 */
	private void downloadImage(final ImageView itemImage, final String url) {
		// A view already retagged for another image or a file path sends no request.
		if (itemImage.getTag() != null
				&& url.equals(itemImage.getTag().toString())) {
			// Width is capped at screenw. A max height of 0 means no height limit in Volley, and
			// RGB_565 halves the memory per pixel.
			ImageRequest mImageRequest = new ImageRequest(url,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							int start = url.lastIndexOf("/");
							int end = url.length();
							try {
								String iconname = url.substring(start, end);
								File file = FileUtil.getFilePath(
										Constant.savepath, iconname);

								if (!file.exists()) {
									file.createNewFile();
								}
								FileOutputStream fos = new FileOutputStream(
										file);
								// The disk copy is recompressed at quality 50, while the memory
								// copy below is a scaled bitmap.
								response.compress(Bitmap.CompressFormat.JPEG,
										50, fos);
								fos.close();
								// Scaled to the row size before caching, so cache hits in getView
								// fit the row directly.
								Bitmap bitmap = FileOperate.newzoomBitmap(
										response, imghei, screenw);
								FileOperate.addBitmapToMemoryCache(iconname,
										bitmap);
								// A row reused for another item meanwhile keeps that item's image.
								if (itemImage.getTag() != null && url.equals(itemImage.getTag().toString())) {
									itemImage.setImageBitmap(bitmap);
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}, screenw, 0, Bitmap.Config.RGB_565, null);
			// Tagging with the URL lets the queue cancel this request by that tag.
			mImageRequest.setTag(url);
			mImageRequest.setShouldCache(true);
			VolleyTool.getInstance(context).getmRequestQueue()
					.add(mImageRequest);
		}
	}

	/**
	 * Null until the first banner row has been built.
	 */
	public ViewFlow getViewFlow() {
		return viewFlow;
	}

	/**
	 * Replaces only this reference. carouselView still holds the ViewFlow built in getView.
	 */
	public void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

	@Override
	public void onClick(View v) {
		intent_lx.putExtra("type", "1");
		// E6 values are integer microdegrees; for example, 39915000 / 1E6 gives "39.915".
		// currPoint must be non-null here.
		intent_lx.putExtra("lat", currPoint.getLatitudeE6() / 1E6 + "");
		intent_lx.putExtra("lng", currPoint.getLongitudeE6() / 1E6 + "");
		context.startActivity(intent_lx);
	}

	/**
	 * Gesture listener for one grid position, set through setPosition before gestures arrive.
	 */
	class flid implements GestureDetector.OnGestureListener {
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A horizontal or vertical movement of more than 20 pixels both lead to the same
			// result: the list is flagged and told not to intercept the touch stream. The fling
			// itself is never consumed.
			if (Math.abs(e2.getX() - e1.getX()) > 20) {
				if (xListView != null) {
					xListView.setEventFlag(true);
					xListView.requestDisallowInterceptTouchEvent(true);
				}
			} else if (Math.abs(e1.getY() - e2.getY()) > 20) {
				if (xListView != null) {
					xListView.setEventFlag(true);
					xListView.requestDisallowInterceptTouchEvent(true);
				}
			}

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			// Stays empty for positions outside 0 to 4, and that empty type is still sent.
			String selectlx = "";
			// The last entry (position 5) opens intent_lx_hd without any extras from here.
			if (position == al_lx.size() - 1) {
				context.startActivity(intent_lx_hd);
			} else {
				switch (position) {
				case 0:
					selectlx = "2";
					break;
				case 1:
					selectlx = "6";
					break;
				case 2:
					selectlx = "1";
					break;
				case 3:
					selectlx = "8";
					break;
				case 4:
					selectlx = "0";
					break;
				default:
					break;
				}

				intent_lx.putExtra("type", selectlx);
				intent_lx.putExtra("lat", currPoint.getLatitudeE6() / 1E6 + "");
				intent_lx.putExtra("lng", currPoint.getLongitudeE6() / 1E6 + "");
				context.startActivity(intent_lx);
			}
			// Returning false leaves the tap unconsumed for other handlers.
			return false;
		}
	}

}
