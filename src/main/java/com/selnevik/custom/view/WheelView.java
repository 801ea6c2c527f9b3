/*
 * Draws a wheel of rows with two gray 2-pixel lines framing the middle row, over the rows
 * TosGallery lays out.
 */
package com.selnevik.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A vertical wheel: a TosGallery with lines above and below the selected row.
 */
public class WheelView extends TosGallery {
	private final Paint mLinePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLinePaint.setColor(Color.GRAY);
		mLinePaint.setStrokeWidth(2);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The lines are drawn after the children, so they lie on top. With a height of 300 and a
		// row height of 60, they sit at y 120 and y 180.
		int top = (getHeight() - getRowHeight()) / 2;
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + getRowHeight(), getWidth(), top + getRowHeight(), mLinePaint);
	}
}
