/*
 * First screen of a step-by-step sequence: a tap on the down arrow, or an upward swipe across
 * view_one, opens AddTwo for a result, and the up arrow or a downward swipe closes this screen.
 * Each move plays a vertical slide animation. When AddTwo reports result code 2 or 10, this screen
 * closes too, and it passes 10 back to its own caller.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.LogUtil;

public class AddOne extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	private ImageView iv_up_one, iv_down_one,gifViewOne;
	private View view_one;
	 private float scroolYStart;
	    private float scroolYEnd;
	    private AnimationDrawable animationDrawable;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.add_one);

	        iv_up_one = (ImageView) findViewById(R.id.iv_up_one);
	        iv_down_one = (ImageView) findViewById(R.id.iv_down_one);
	        view_one = findViewById(R.id.view_one);
	        gifViewOne =(ImageView) findViewById(R.id.gifViewOne);

	        iv_up_one.setOnClickListener(this);
	        iv_down_one.setOnClickListener(this);
	        view_one.setOnTouchListener(this);
	    }
	    @Override
	    protected void onResume() {
	        super.onResume();
	    }
	    @Override
	    protected void onStop() {
	        // Sets Constant.INITIALIZE true the first time this screen stops while the flag is
	        // false; later stops leave it unchanged.
	        if (!Constant.INITIALIZE) {
	            Constant.INITIALIZE = true;
	            LogUtil.d("iii", "onstop  add one");
	        }
	        super.onStop();
	    }
	@Override
	public void onClick(View v) {
		if (v == iv_up_one) {
			finish();
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);
		} else if (v == iv_down_one) {
			startActivityForResult(new Intent(this, AddTwo.class), 1);
			overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);

		}	    
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 closes this screen without setting a result, while 10 is passed back up so the
		// caller can close as well.
		if (resultCode == 2) {
			finish();
		} else if (resultCode == 10) {
			setResult(10);
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// A swipe is measured from ACTION_DOWN to ACTION_UP; other actions return false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroolYStart = event.getRawY();
			break;

		case MotionEvent.ACTION_UP:
			break;
		default:
			return false;
		}

		// On ACTION_DOWN end equals start, so neither branch fires and true is returned, which
		// keeps later touch events coming to this view.
		scroolYEnd = event.getRawY();

		// Raw screen pixels: down at 900 and up at 650 gives 250 > 200, which opens AddTwo; up at
		// 750 gives only 150, so nothing happens.
		if (scroolYStart - scroolYEnd > 200) {// 向上
			startActivityForResult(new Intent(this, AddTwo.class), 1);
			overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);
		} else if (scroolYEnd - scroolYStart > 200) {// 向下
			finish();
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);
		} 

		return true;
	
	
	}

}
