/*
 * One flag holds the state, and onDraw paints it. When a touch on the view is released,
 * performClick runs, flips the flag, redraws and passes the new state to the listener. setCheck
 * only stores the state and redraws. Without fixed sizes from the parent the view is 56 by 32 dp,
 * and the knob sits at the left or right rounded end.
 */
package com.meltazo.ip116.switchView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A two-state switch. A tap turns it over and tells the listener; setCheck only shows a state.
 */
public class SwitchView extends View {
	private boolean isSwitchedOn = false;
	private OnSwitchListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchedOn);
	}

	public SwitchView(Context context) {
		super(context);
		setClickable(true);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	/** Shows the given state without telling the listener. */
	public void setCheck(boolean on) {
		isSwitchedOn = on;
		invalidate();
	}

	public boolean isSwitchedOn() {
		return isSwitchedOn;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		isSwitchedOn = !isSwitchedOn;
		invalidate();
		if (listener != null) {
			listener.onSwitched(isSwitchedOn);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed and only the release toggles, so a press that slides off the
		// view still flips it on release.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec),
				resolveSize((int) (32 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		paint.setColor(isSwitchedOn ? Color.rgb(0x2E, 0xB8, 0x4B) : Color.rgb(0xBB, 0xBB, 0xBB));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob radius leaves a 3 px rim, and its centre sits h/2 from the left or right edge.
		// For example, on a 112 by 64 view the centre is at x 32 or 80 and the radius is 29.
		float r = h / 2 - 3;
		canvas.drawCircle(isSwitchedOn ? w - h / 2 : h / 2, h / 2, r, paint);
	}
}
