// Stand-in for the Baidu Map SDK 2.x MapView (a renderer, not rebuilt): a plain view group that keeps what the app sets.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Projection projection = new Projection() {
		// Linear around the centre: E6 units per pixel as for 256-pixel tiles at the zoom level.
		private double scale() {
			return 360e6 / (256 * Math.pow(2, controller.zoom));
		}

		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			out.x = getWidth() / 2 + (int) ((in.getLongitudeE6() - controller.center.getLongitudeE6()) / scale());
			out.y = getHeight() / 2 - (int) ((in.getLatitudeE6() - controller.center.getLatitudeE6()) / scale());
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			return new GeoPoint(controller.center.getLatitudeE6() - (int) ((y - getHeight() / 2) * scale()),
					controller.center.getLongitudeE6() + (int) ((x - getWidth() / 2) * scale()));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	/**
	 * Zoom buttons never appear in this stub, unlike the SDK, which shows them when this is on.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every child is laid out at the top-left corner with its measured size, and the point and
		// offsets in its LayoutParams are ignored, whereas the SDK places such a child at its map
		// point.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(0, 0, getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight());
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = 81;
		public static final int MODE_MAP = 0;
		public GeoPoint point;
		public int x;
		public int y;
		public int mode;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
		}
	}
}
