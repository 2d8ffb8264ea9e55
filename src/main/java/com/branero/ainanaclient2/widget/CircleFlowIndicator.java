/*
 * Draws one circle for each adapter item of the attached ViewFlow, in a centred row, with the
 * current page filled and the other pages outlined. ViewFlow calls setViewFlow and onSwitched
 * through the FlowIndicator interface, and each call repaints.
 */
package com.branero.ainanaclient2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the ViewFlow, centred; the current page's dot is filled.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private ViewFlow viewFlow;
	private int current;
	private float radius;
	private Paint paintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4 dp in pixels; dot centres are 3 radii apart, which leaves one radius of
		// gap between dots.
		radius = 4 * context.getResources().getDisplayMetrics().density;
		paintActive.setColor(Color.WHITE);
		paintInactive.setColor(Color.WHITE);
		paintInactive.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		current = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height fits one dot plus the padding and 2 extra pixels for the stroke; the width
		// takes whatever the parent offers.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 2, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no ViewFlow or no adapter, count is 0 and nothing is drawn.
		int count = viewFlow == null || viewFlow.getAdapter() == null ? 0 : viewFlow.getAdapter().getCount();
		float step = 3 * radius;
		// Centres the row: 5 dots of radius 6 have a step of 18 and centres spanning 72, so on a
		// view 360 wide the first centre is at 144.
		float x = (getWidth() - step * (count - 1)) / 2;
		float y = getPaddingTop() + radius + 1;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * step, y, radius, i == current ? paintActive : paintInactive);
		}
	}
}
