/*
 * Shows a pop-up view above a tapped marker on a Baidu map and hides it when the map is tapped
 * elsewhere. The pop-up is a vertical LinearLayout that holds an inflated layout and a down-arrow
 * image; it is created once the layout id is set, then added to the MapView. Tapping an item makes
 * it visible, lets the OnTapListener fill it, anchors it to the item's point and pans the map.
 * Tapping the map outside its bounds hides it again. setLayoutId must run before a tap, or no
 * pop-up is shown.
 */
package com.branero.ainanaclient2.widget;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branero.ainanaclient2.R;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.List;

public class MyPopupOverlay extends ItemizedOverlay<OverlayItem> {
    private Activity context = null;
    private LinearLayout popupLinear = null;
    private View popupView = null;

    private MapView mapView = null;
    /**
     * The projection is read once in the constructor and used for all pixel and GeoPoint
     * conversions later.
     */
    private Projection projection = null;

    private int layoutId = 0;

    private boolean useDefaultMarker = false;

    private OnTapListener onTapListener = null;

    /**
     *
     * 描述:构造函数
     *
     * @param context 当前界面对应的Activity
     * @param marker 覆盖物图标
     * @param mMapView 地图View.
     */

    public MyPopupOverlay(Activity context, Drawable marker, MapView mMapView) {
        super(marker, mMapView);
        this.context = context;
        popupLinear = new LinearLayout(context);
        this.mapView = mMapView;
        popupLinear.setOrientation(LinearLayout.VERTICAL);
        popupLinear.setVisibility(View.GONE);
        projection=mapView.getProjection();
    }

    @Override
    public boolean onTap(GeoPoint pt, MapView mMapView) {

        // 判断弹窗是否存在，并且是否显示
        if (popupLinear != null && popupLinear.getVisibility() == View.VISIBLE) {
            MapView.LayoutParams lp = (MapView.LayoutParams) popupLinear
                    .getLayoutParams();

            Point tapP = new Point();
            projection.toPixels(pt, tapP);

            Point popP = new Point();
            projection.toPixels(lp.point, popP);

            // The pop-up is anchored bottom-centre at lp.point, plus its x and y offsets. With the
            // anchor at (300,500), a width of 200, a height of 100 and a y offset of -60, the box
            // spans x 200–400 and y 340–440.
            int xMin = popP.x - lp.width / 2 + lp.x;
            int yMin = popP.y - lp.height + lp.y;
            int xMax = popP.x + lp.width / 2 + lp.x;
            int yMax = popP.y + lp.y;

            // 触摸点在弹窗范围内时，不隐藏，不处理触摸事件。
            if ((tapP.x >= xMin) && (tapP.y >= yMin) && (tapP.x <= xMax) && (tapP.y <= yMax)) {
                // A tap inside the pop-up leaves it shown.
                return false;
            }

            // 触摸点不在弹窗范围内时，隐藏
            popupLinear.setVisibility(View.GONE);
        }

        // Returning false in every case lets the map and other overlays still handle the tap.
        return false;
    }
    /**
     *
     * 描述:判断popview 是否显示
     *
     */

    public boolean isVisible (){

    	return popupLinear.getVisibility() == View.VISIBLE;
    }
    /**
     *
     * 描述:隐藏popview
     *
     */
     public void setgone (){
    	 
    	 popupLinear.setVisibility(View.GONE);
     }
    @Override
    protected boolean onTap(int index) {

        OverlayItem item = getItem(index);

        // 弹窗不存在则创建
        if (popupView == null) {
            if (!createPopupView()) {
                // Without a layout id nothing can be inflated, so the tap is consumed and no
                // pop-up appears.
                return true;
            }
        }

        // 更新弹窗内容
        if (onTapListener != null) {
        	// 显示弹窗
            popupLinear.setVisibility(View.VISIBLE);	
		// The listener fills popupView before measuring, so the size reflects the new content.
		onTapListener.onTap(index, popupView);

            // 使弹窗的布局参数有效
            popupLinear.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            int viewWidth = popupLinear.getMeasuredWidth();
            int viewHeight = popupLinear.getMeasuredHeight();

            // A y offset of -60 lifts the pop-up's bottom 60 pixels above the marker point.
            // MODE_MAP keeps it tied to that geographic point as the map moves.
            MapView.LayoutParams layoutParams = new MapView.LayoutParams(viewWidth, viewHeight,
                item.getPoint(), 0, -60, MapView.LayoutParams.BOTTOM_CENTER);

            layoutParams.mode = MapView.LayoutParams.MODE_MAP;
            popupLinear.setLayoutParams(layoutParams);
            Point p =new Point();
            projection.toPixels(item.getPoint(), p);
            // The map centres on a point half the pop-up's height above the marker. A
            // 200-pixel-high pop-up over a marker at y 800 gives a centre at y 700, pulling the
            // pop-up toward the middle of the screen.
            p.y-=viewHeight/2;
            GeoPoint center =projection.fromPixels(p.x, p.y);
            mapView.getController().animateTo(center);
        }
        return true;
    }

    /**
     * 描述:创建弹窗.
     *
     * @return 创建成功返回true，否则false
     */
    private boolean createPopupView() {
        if (layoutId == 0) {
            return false;
        }
        popupView = LayoutInflater.from(context).inflate(layoutId, null);
        popupView.setBackgroundResource(R.drawable.bg_group);
        ImageView arrow = new ImageView(context);
        arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_destination_brief_title_arrows_down));
        
        // The view gets layout params only once it is added, because it was inflated with no
        // parent. So the width is set after addView.
        popupLinear.addView(popupView);
        ViewGroup.LayoutParams lp1=popupView.getLayoutParams();
        // The content is 80% of the screen width; on a 1080-pixel display that is 864 pixels.
        lp1.width=(int)(context.getWindowManager().getDefaultDisplay().getWidth()*0.80);
        popupView.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = 8;
        popupLinear.addView(arrow, lp);
        // The container is added to the map while it is still GONE; onTap later makes it visible.
        mapView.addView(popupLinear);
        return true;
    }

    /**
     *
     * 描述:添加自定义覆盖物数据.
     *
     * @param items
     */

    @Override
    public void addItem(List<OverlayItem> items) {
        int size = this.getAllItem().size();
        for (OverlayItem item : items) {
            // With default markers on, only items without their own marker get the icon_gcoding
            // drawable, before the base class stores them.
            if (useDefaultMarker && item.getMarker() == null) {
                item.setMarker(context.getResources().getDrawable(R.drawable.icon_gcoding));
            }
        }
        super.addItem(items);
    }

    @Override
    public void addItem(OverlayItem item) {
        int size = this.getAllItem().size();
        if (useDefaultMarker && item.getMarker() == null) {
            item.setMarker(context.getResources().getDrawable(R.drawable.icon_gcoding));
        }
        super.addItem(item);
    }

    /**
     *
     * 描述:设置弹窗布局.
     *
     * @param layoutId
     */

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        // 加载窗口布局
        createPopupView();
    }

    /**
     * 描述:设置是否使用默认图标.
     *
     * @param useDefaultMarker
     */

    public void setUseDefaultMarker(boolean useDefaultMarker) {
        this.useDefaultMarker = useDefaultMarker;
    }

    /**
     * 描述:设置tap监听.
     *
     * @param onTapListener
     */

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    public View getPopupView() {
		return popupView;
	}

	public void setPopupView(View popupView) {
		this.popupView = popupView;
	}

	/**
     *
     * 描述:数据点被tap
     *
     */

    public interface OnTapListener {
        public abstract void onTap(int index, View view);
    }
}
