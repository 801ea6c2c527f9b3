/*
 * Runs a four-digit keypad that checks the typed code against the "words" value in the "password"
 * preferences. Each digit key fills the first empty slot of Showtext1 to Showtext4, the delete key
 * clears the last filled one, and filling the fourth slot calls CheckIsRight. That check waits
 * half a second on a background thread, then on a match opens ShowEdit and records the outcome in
 * the preferences and CGF, or on a mismatch posts message 1 to handle, which shows ShowWrong and
 * empties the slots on the UI thread. The "flag" intent extra, read into whichone, picks which
 * outcome is recorded; Cancel and the back key return to Passwordison.
 */
package com.demo.s5touch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltazo.ip116.screenLock.CGF;

public class ReShowPassword extends Activity {
	
	Button One,Two,Three,Four,Five,Six,Seven,Eight,Nine,Zore,PassDelete,Passnull;
	TextView Showtext1,Showtext2,Showtext3,Showtext4,ShowaPassword,EnterPassword,ShowWrong;
	Button Cancel;
	/**
	 * Mode from the "flag" extra; false, which is also the default when the extra is missing, sets
	 * the enter-password prompt in onCreate.
	 */
	boolean whichone = false;
	LinearLayout layout;
	/**
	 * Created on the looper of onCreate's thread, so messages posted from the checking thread are
	 * handled on the UI thread.
	 */
	myhandler handle;
	Resources resources;
	/**
	 * Assigned in CheckIsRight and then used inside its background thread for the preference
	 * writes.
	 */
	SharedPreferences sp;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reshowpassword);
		Looper loop = Looper.myLooper();
		// The handler must exist before any key press can reach CheckIsRight, which posts to it on
		// a mismatch.
		handle = new myhandler(loop);
		resources = getResources();
		FindView();
		SetListener();
		LayoutParams();
		Intent intent = getIntent();
		whichone = intent.getBooleanExtra("flag", false);
		// With flag true the prompt keeps the text given to it by the layout.
		if(whichone == false)
		{
			EnterPassword.setText(resources.getString(R.string.enterpassword));
		}
	}
	
	public void FindView(){
		
		One  		= 	(Button) findViewById(R.id.one);
		Two  		= 	(Button) findViewById(R.id.two);
		Three 		= 	(Button) findViewById(R.id.three);
		Four 		= 	(Button) findViewById(R.id.four);
		Five 		= 	(Button) findViewById(R.id.five);
		Six 		= 	(Button) findViewById(R.id.six);
		Seven 		= 	(Button) findViewById(R.id.seven);
		Eight 		= 	(Button) findViewById(R.id.eight);
		Nine 		= 	(Button) findViewById(R.id.nine);
		Zore 		= 	(Button) findViewById(R.id.zore);
		PassDelete 	= 	(Button) findViewById(R.id.passback);
		Passnull 	= 	(Button) findViewById(R.id.nulls);
		Showtext1 	= 	(TextView) findViewById(R.id.enter1);
		Showtext2 	= 	(TextView) findViewById(R.id.enter2);
		Showtext3 	= 	(TextView) findViewById(R.id.enter3);
		Showtext4 	= 	(TextView) findViewById(R.id.enter4);
		ShowaPassword = (TextView) findViewById(R.id.showword);
		EnterPassword = (TextView) findViewById(R.id.enterword);
		Cancel = 	 (Button) findViewById(R.id.cancel);
		ShowWrong = (TextView) findViewById(R.id.showwrong);
		layout = (LinearLayout) findViewById(R.id.layouts);
	}
	
	public void LayoutParams(){
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		// One params object is shared by all twelve keypad keys; WRAP_CONTENT width with weight 1
		// makes keys in a row split the leftover width equally, and the height is a tenth of the
		// screen, e.g. 128 px on a 720x1280 screen.
		LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(0.1f*height+0.5f));
		linear.weight = 1.0f;
		
		One.setLayoutParams(linear);
		Two.setLayoutParams(linear);
		Three.setLayoutParams(linear);
		Four.setLayoutParams(linear);
		Five.setLayoutParams(linear);
		Six.setLayoutParams(linear);
		Seven.setLayoutParams(linear);
		Eight.setLayoutParams(linear);
		Nine.setLayoutParams(linear);
		Zore.setLayoutParams(linear);
		PassDelete.setLayoutParams(linear);
		Passnull.setLayoutParams(linear);
		
        // Slots 2 to 4 share a params object with a left margin so gaps fall only between slots;
        // on 720x1280 each slot is 137x117 with a 30 px gap (0.19027*720 rounds to 137, 0.0417*720
        // to 30).
        linear = new LinearLayout.LayoutParams((int)(0.19027f*width+0.5f),(int)(0.09140625f*height+0.5f));
	    linear.leftMargin = (int)(0.0417f*width+0.5f);
	    Showtext2.setLayoutParams(linear);
	    Showtext3.setLayoutParams(linear);
	    Showtext4.setLayoutParams(linear);
	    
	    // Slot 1 gets the same size without the margin, so the row starts flush with its
	    // container.
	    linear = new LinearLayout.LayoutParams((int)(0.19027f*width+0.5f),(int)(0.09140625f*height+0.5f));
	    Showtext1.setLayoutParams(linear);
	    
	    linear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    linear.gravity = Gravity.CENTER;
	    // On a screen 1280 px high this margin is 30 px, and the slot row below gets 160 px
	    // (0.125*1280).
	    linear.topMargin = (int)(0.0234375f*height+0.5f);
	    ShowaPassword.setLayoutParams(linear);
	    
	    linear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    linear.gravity = Gravity.CENTER_HORIZONTAL;
	    linear.topMargin = (int)(0.125f*height+0.5f);
	    layout.setLayoutParams(linear);
	    
	    linear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    linear.gravity = Gravity.CENTER;
	    linear.topMargin = (int)(0.0234375f*height+0.5f);
	    EnterPassword.setLayoutParams(linear);
	    
	    // On a 720x1280 screen Cancel is 215x86, placed at the right with a 30 px right margin and
	    // a 16 px top margin.
	    linear = new LinearLayout.LayoutParams((int)(0.29792f*width+0.5f),(int)(0.0675f*height+0.5f));
	    linear.gravity = Gravity.RIGHT;
	    linear.rightMargin = (int)(0.0417f*width+0.5f);
	    linear.topMargin = (int)(0.0125f*height+0.5f);
	    Cancel.setLayoutParams(linear);
	}
	
	public void SetListener(){
		
		Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (ReShowPassword.this,Passwordison.class);
				startActivity(intent);
				finish();
			}
		});
		
		// Every digit key follows one rule: write into the first empty slot in order 1 to 4, and
		// only the write into slot 4 calls CheckIsRight; with all four slots full a press does
		// nothing. For example, pressing 1 then 2 on empty slots gives Showtext1 "1" and Showtext2
		// "2".
		One.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    if(Showtext1.getText().toString().length() == 0)
			    {
			    	Showtext1.setText("1");
			    }else if(Showtext2.getText().toString().length() == 0){
			    	
			    	Showtext2.setText("1");
			    }else if(Showtext3.getText().toString().length() == 0){
			    	
			    	Showtext3.setText("1");
			    }else if(Showtext4.getText().toString().length() == 0){
			    	
			    	Showtext4.setText("1");
			    	// Slots only ever hold one digit or nothing and fill in order, so reaching
			    	// this call means the code being checked has exactly four digits.
			    	CheckIsRight();
			    }
			    
			}
		});
		
		Two.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length() == 0)
			    {
			    	Showtext1.setText("2");
			    }else if(Showtext2.getText().toString().length() == 0){
			    	
			    	Showtext2.setText("2");
			    }else if(Showtext3.getText().toString().length() == 0){
			    	
			    	Showtext3.setText("2");
			    }else if(Showtext4.getText().toString().length() == 0){
			    	
			    	Showtext4.setText("2");
			    	CheckIsRight();
			    }
			}
		});
		
		Three.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length() == 0)
			    {
			    	Showtext1.setText("3");
			    }else if(Showtext2.getText().toString().length() == 0){
			    	
			    	Showtext2.setText("3");
			    }else if(Showtext3.getText().toString().length() == 0){
			    	
			    	Showtext3.setText("3");
			    }else if(Showtext4.getText().toString().length() == 0){
			    	
			    	Showtext4.setText("3");
			    	CheckIsRight();
			    }
			}
		});
		
		Four.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length() == 0)
			    {
			    	Showtext1.setText("4");
			    }else if(Showtext2.getText().toString().length() == 0){
			    	
			    	Showtext2.setText("4");
			    }else if(Showtext3.getText().toString().length() == 0){
			    	
			    	Showtext3.setText("4");
			    }else if(Showtext4.getText().toString().length() == 0){
			    	
			    	Showtext4.setText("4");
			    	CheckIsRight();
			    }
			}
		});
		
		Five.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length() == 0)
			    {
			    	Showtext1.setText("5");
			    }else if(Showtext2.getText().toString().length() == 0){
			    	
			    	Showtext2.setText("5");
			    }else if(Showtext3.getText().toString().length() == 0){
			    	
			    	Showtext3.setText("5");
			    }else if(Showtext4.getText().toString().length() == 0){
			    	
			    	Showtext4.setText("5");
			    	CheckIsRight();
			    }
			}
		});
		
		Six.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length() == 0)
			    {
			    	Showtext1.setText("6");
			    }else if(Showtext2.getText().toString().length() == 0){
			    	
			    	Showtext2.setText("6");
			    }else if(Showtext3.getText().toString().length() == 0){
			    	
			    	Showtext3.setText("6");
			    }else if(Showtext4.getText().toString().length() == 0){
			    	
			    	Showtext4.setText("6");
			    	CheckIsRight();
			    }
			}
		});
		
		Seven.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length() == 0)
			    {
			    	Showtext1.setText("7");
			    }else if(Showtext2.getText().toString().length() == 0){
			    	
			    	Showtext2.setText("7");
			    }else if(Showtext3.getText().toString().length() == 0){
			    	
			    	Showtext3.setText("7");
			    }else if(Showtext4.getText().toString().length() == 0){
			    	
			    	Showtext4.setText("7");
			    	CheckIsRight();
			    }
			}
		});
		
		Eight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length() == 0)
			    {
			    	Showtext1.setText("8");
			    }else if(Showtext2.getText().toString().length() == 0){
			    	
			    	Showtext2.setText("8");
			    }else if(Showtext3.getText().toString().length() == 0){
			    	
			    	Showtext3.setText("8");
			    }else if(Showtext4.getText().toString().length() == 0){
			    	
			    	Showtext4.setText("8");
			    	CheckIsRight();
			    }
			}
		});
		
		Nine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length() == 0)
			    {
			    	Showtext1.setText("9");
			    }else if(Showtext2.getText().toString().length() == 0){
			    	
			    	Showtext2.setText("9");
			    }else if(Showtext3.getText().toString().length() == 0){
			    	
			    	Showtext3.setText("9");
			    }else if(Showtext4.getText().toString().length() == 0){
			    	
			    	Showtext4.setText("9");
			    	CheckIsRight();
			    }
			}
		});
		Zore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext1.getText().toString().length() == 0)
			    {
			    	Showtext1.setText("0");
			    }else if(Showtext2.getText().toString().length() == 0){
			    	
			    	Showtext2.setText("0");
			    }else if(Showtext3.getText().toString().length() == 0){
			    	
			    	Showtext3.setText("0");
			    }else if(Showtext4.getText().toString().length() == 0){
			    	
			    	Showtext4.setText("0");
			    	CheckIsRight();
			    }
			}
		});
		
		// Delete clears the last filled slot, scanning from 4 back to 1, so the next digit goes
		// back into that same slot; with all slots empty it does nothing.
		PassDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Showtext4.getText().toString().length() > 0){
					
					Showtext4.setText("");
				}else if(Showtext3.getText().toString().length() > 0){
					
					Showtext3.setText("");
				}else if(Showtext2.getText().toString().length() > 0){
					
					Showtext2.setText("");
				}else if(Showtext1.getText().toString().length() > 0){
					
					Showtext1.setText("");
				}
			}
		});
	}
	public void CheckIsRight()
	{

		// Both values are read on the UI thread and held in finals before the thread starts, so
		// deleting a digit during the delay does not change what is compared.
		final String newpassword = Showtext1.getText().toString()+Showtext2.getText().toString()+Showtext3.getText().toString()+Showtext4.getText().toString();
		sp = getSharedPreferences("password",MODE_PRIVATE);
		final String storedPassword = sp.getString("words", "");
		// The 500 ms pause runs off the UI thread, leaving the fourth digit visible for that time
		// before the screen changes or the slots are cleared.
		new Thread(){
			public void run(){
				try {
					sleep(500);
					if (storedPassword.equals(newpassword)) {
						Intent intent = new Intent(ReShowPassword.this,
								ShowEdit.class);
						startActivity(intent);
						finish();
						// With flag true, order 1 is written, "words" is rewritten with the value
						// just matched and the screen lock keeps it as its code, on. Otherwise
						// order 2 is written and the lock is turned off. commit() blocks until
						// written, and this runs off the main thread.
						if (whichone == true) {

							sp.edit().putInt("order", 1).commit();
							sp.edit().putString("words", newpassword).commit();
							CGF.setSaveData("PassNum", newpassword);
							CGF.setSaveData("PassONOFF", "1");

						} else {
							sp.edit().putInt("order", 2).commit();
							CGF.setSaveData("PassNum", "");
							CGF.setSaveData("PassONOFF", "0");
						}

					} else {

						// Views cannot be changed from this thread, so the mismatch is handed to
						// handle as message 1 for the UI thread to act on.
						Message message = new Message();
						message.what = 1;
						handle.sendMessage(message);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			
			}
		}.start();
		
	
	}
	class myhandler extends Handler{

		public myhandler(Looper loop){
			super(loop);
		}
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			// Code 1 means a mismatch: the error text is shown and all four slots are emptied so
			// the next entry starts again at slot 1.
			if(msg.what == 1)
			{
				ShowWrong.setVisibility(View.VISIBLE);
				Showtext1.setText("");
    			Showtext2.setText("");
    			Showtext3.setText("");
    			Showtext4.setText("");
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back goes to Passwordison, the same as Cancel, and finishes this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			startActivity(new Intent(ReShowPassword.this,Passwordison.class));
			finish();
		}
		
		return false;
	}
}
