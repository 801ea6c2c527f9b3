/*
 * Second screen of the same sequence, working like AddOne: the down arrow or an upward swipe of
 * more than 200 raw pixels opens AddThree for a result, and the up arrow, a downward swipe or Back
 * closes this screen with the slide-back animation. Result codes 2 and 10 from AddThree are both
 * passed back to AddOne, so each code closes the screens in turn.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;

public class AddTwo extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private ImageView iv_up_two, iv_down_two, gifViewTwo;
	private View view_two;
	private float scroolYStart;
	private float scroolYEnd;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_two);

		iv_up_two = (ImageView) findViewById(R.id.iv_up_two);
		iv_down_two = (ImageView) findViewById(R.id.iv_down_two);
		view_two = findViewById(R.id.view_two);
		gifViewTwo = (ImageView) findViewById(R.id.gifViewTwo);

		iv_up_two.setOnClickListener(this);
		iv_down_two.setOnClickListener(this);
		view_two.setOnTouchListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only ACTION_DOWN and ACTION_UP reach the swipe test; returning true on ACTION_DOWN keeps
		// the later events coming.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroolYStart = event.getRawY();
			break;

		case MotionEvent.ACTION_UP:
			break;
		default:
			return false;
		}

		scroolYEnd = event.getRawY();

		// Example: down at 800 and up at 550 gives 250 > 200 and opens AddThree; a distance of 200
		// or less in either direction does nothing.
		if ((scroolYStart - scroolYEnd) > 200) {// 向上
			startActivityForResult(new Intent(this, AddThree.class), 1);
			overridePendingTransition(R.anim.slide_in_from_down,
					R.anim.slide_out_to_up);
		} else if ((scroolYEnd - scroolYStart) > 200) {// 向下
			finish();
			overridePendingTransition(R.anim.slide_back_from_down,
					R.anim.slide_back_to_up);
		}

		return true;

	}

	@Override
	public void onClick(View v) {
		if (v == iv_up_two) {
			finish();
			overridePendingTransition(R.anim.slide_back_from_down,
					R.anim.slide_back_to_up);
		} else if (v == iv_down_two) {
			startActivityForResult(new Intent(this, AddThree.class), 1);
			overridePendingTransition(R.anim.slide_in_from_down,
					R.anim.slide_out_to_up);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike AddOne, code 2 is passed on here too, so AddOne also receives 2 and closes.
		if (resultCode == 2) {
			setResult(2);
			finish();
		} else if (resultCode == 10) {
			setResult(10);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the default back handling does not run a second
		// time; the slide-back animation replaces it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_back_from_down,R.anim.slide_back_to_up);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
