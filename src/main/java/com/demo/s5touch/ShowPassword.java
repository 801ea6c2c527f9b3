/*
 * A four-digit PIN entry screen: the digit buttons fill four text slots from left to right, and
 * the delete button clears the rightmost filled slot. Filling the fourth slot calls CheckIsRight,
 * which waits half a second on a background thread, then records progress in the "password"
 * preferences, opens ReShowPassword and stores the digits. Cancel and the back key both read the
 * "onetime" preference to choose between ShowEdit and Passwordison. onCreate has to call FindView
 * before SetListener and LayoutParams, because both of those use the view fields that FindView
 * assigns.
 */
package com.demo.s5touch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowPassword extends Activity {
	Button One, Two, Three, Four, Five, Six, Seven, Eight, Nine, Zore, PassDelete, Passnull, Cancel;
	TextView Showtext1, Showtext2, Showtext3, Showtext4,ShowaPassword,EnterPassword;
	SharedPreferences sp;
	LinearLayout layout;
	/**
	 * Set to true by CheckIsRight and never cleared in this class. While it is true, PassDelete
	 * ignores clicks.
	 */
	boolean checking;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showpassword);
		FindView();
		SetListener();
		LayoutParams();
	}

	/**
	 * Binds every button, text slot and the container layout from R.layout.showpassword. Any id
	 * that is missing from that layout leaves its field null, and the next two setup methods would
	 * then fail.
	 */
	public void FindView() {

		One = (Button) findViewById(R.id.one);
		Two = (Button) findViewById(R.id.two);
		Three = (Button) findViewById(R.id.three);
		Four = (Button) findViewById(R.id.four);
		Five = (Button) findViewById(R.id.five);
		Six = (Button) findViewById(R.id.six);
		Seven = (Button) findViewById(R.id.seven);
		Eight = (Button) findViewById(R.id.eight);
		Nine = (Button) findViewById(R.id.nine);
		Zore = (Button) findViewById(R.id.zore);
		PassDelete = (Button) findViewById(R.id.passback);
		Passnull = (Button) findViewById(R.id.nulls);

		Showtext1 = (TextView) findViewById(R.id.enter1);
		Showtext2 = (TextView) findViewById(R.id.enter2);
		Showtext3 = (TextView) findViewById(R.id.enter3);
		Showtext4 = (TextView) findViewById(R.id.enter4);
		ShowaPassword = (TextView) findViewById(R.id.showword);
		EnterPassword = (TextView) findViewById(R.id.enterword);
		Cancel = (Button) findViewById(R.id.cancel);
		layout = (LinearLayout) findViewById(R.id.layouts);

	}

	/**
	 * Sizes views as fractions of the screen's pixel size. Adding 0.5 before the int cast rounds
	 * to the nearest pixel. On a 720x1280 screen, a button is 1280*0.10+0.5 = 128.5, which becomes
	 * 128. A slot is 137 wide (136.99+0.5) and 117 high (117.0+0.5), with a left margin of 30.
	 */
	public void LayoutParams() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int screenH = dm.heightPixels;

		LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				(int) (screenH * 0.10f + 0.5f));
		// All twelve buttons share this one params object, so any later change to lpButton affects
		// every button. With wrap-content width and weight 1, each button in a row gets an equal
		// share of the leftover width.
		lpButton.weight = 1;

		One.setLayoutParams(lpButton);
		Two.setLayoutParams(lpButton);
		Three.setLayoutParams(lpButton);
		Four.setLayoutParams(lpButton);
		Five.setLayoutParams(lpButton);
		Six.setLayoutParams(lpButton);
		Seven.setLayoutParams(lpButton);
		Eight.setLayoutParams(lpButton);
		Nine.setLayoutParams(lpButton);
		Zore.setLayoutParams(lpButton);
		PassDelete.setLayoutParams(lpButton);
		Passnull.setLayoutParams(lpButton);
		LinearLayout.LayoutParams lpTextView2 = new LinearLayout.LayoutParams(
				(int) (screenW * 0.19027f + 0.5f),
				(int) (screenH * 0.091406250f + 0.5f));
		lpTextView2.leftMargin = (int) (screenW * 0.0417f + 0.5f);
		Showtext2.setLayoutParams(lpTextView2);
		Showtext3.setLayoutParams(lpTextView2);
		Showtext4.setLayoutParams(lpTextView2);
		// The first slot gets the same size as the others but no left margin, so the 30-pixel gaps
		// fall only between slots.
		LinearLayout.LayoutParams lpTextView1 = new LinearLayout.LayoutParams(
				lpTextView2.width, lpTextView2.height);
		Showtext1.setLayoutParams(lpTextView1);
		LinearLayout.LayoutParams lpTextView3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTextView3.gravity=Gravity.CENTER_HORIZONTAL;
		// Pushes the slot row down by 12.5% of the screen height, which is 160 pixels on a
		// 1280-pixel screen.
		lpTextView3.topMargin=(int) (screenH*0.1250f + 0.5f);
		layout.setLayoutParams(lpTextView3);
		LinearLayout.LayoutParams lpTextView4=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTextView4.gravity=Gravity.CENTER;
		lpTextView4.topMargin=(int) (screenH*0.02343750f + 0.5f);
		EnterPassword.setLayoutParams(lpTextView4);
		// Cancel is about 30% of the screen width and 6.75% of its height, and sits at the right
		// edge with the same side margin as the slots.
		LinearLayout.LayoutParams lpTextView5=new LinearLayout.LayoutParams((int)(screenW*0.29792f + 0.5f),(int) (screenH*0.06750f + 0.5f));
		lpTextView5.gravity=Gravity.RIGHT;
		lpTextView5.rightMargin=(int)(screenW*0.0417f + 0.5f);
		lpTextView5.topMargin=(int)(screenH*0.0125f+0.5f);
		Cancel.setLayoutParams(lpTextView5);
	}

	/**
	 * Wires Cancel, the ten digit buttons and delete. The ten digit handlers differ only in the
	 * character they write.
	 */
	public void SetListener() {
		Cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The preferences file is looked up on each click rather than once, so the value
				// read is always the latest one committed.
				sp=getSharedPreferences("password", MODE_PRIVATE);
				// A missing "onetime" key reads as 0, so only a stored value of exactly 1 leads to
				// ShowEdit. Every other value leads to Passwordison.
				if(sp.getInt("onetime",0)==1)
				{
					ShowPassword.this.startActivity(new Intent(ShowPassword.this,ShowEdit.class));
					finish();
				}
				else
				{
					ShowPassword.this.startActivity(new Intent(ShowPassword.this,Passwordison.class));
					finish();
				}
			}
		});
        One.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Writes the digit into the first empty slot, checked in order 1 to 4. Only the
				// fourth slot's branch calls CheckIsRight. Once all four slots are full, further
				// presses match no branch. Delete is blocked while checking is true, so
				// CheckIsRight runs at most once.
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("1");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("1");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("1");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("1");
					CheckIsRight();
				}
			}
		});
		Two.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("2");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("2");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("2");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("2");
					CheckIsRight();
				}
			}
		});
		Three.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("3");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("3");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("3");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("3");
					CheckIsRight();
				}
			}
		});
		Four.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("4");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("4");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("4");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("4");
					CheckIsRight();
				}
			}
		});
		Five.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("5");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("5");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("5");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("5");
					CheckIsRight();
				}
			}
		});
		Six.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("6");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("6");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("6");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("6");
					CheckIsRight();
				}
			}
		});
		Seven.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("7");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("7");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("7");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("7");
					CheckIsRight();
				}
			}
		});
		Eight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("8");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("8");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("8");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("8");
					CheckIsRight();
				}
			}
		});
		Nine.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("9");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("9");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("9");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("9");
					CheckIsRight();
				}
			}
		});
		Zore.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("0");
				} else if (Showtext2.getText().toString().length() == 0) {
					Showtext2.setText("0");
				} else if (Showtext3.getText().toString().length() == 0) {
					Showtext3.setText("0");
				} else if (Showtext4.getText().toString().length() == 0) {
					Showtext4.setText("0");
					CheckIsRight();
				}
			}
		});
		
		PassDelete.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// During CheckIsRight's pause the four digits it saves stay as they are.
				if (checking) return;
				// Clears from slot 4 back toward slot 1, one slot per press. If every slot is
				// empty, a press does nothing.
				if (Showtext4.getText().toString().length() > 0)
				{
					Showtext4.setText("");
				}
				else if(Showtext3.getText().toString().length()>0)
				{
					Showtext3.setText("");
				}
				else if(Showtext2.getText().toString().length()>0)
				{
					Showtext2.setText("");
				}
				else if(Showtext1.getText().toString().length()>0)
				{
					Showtext1.setText("");
				}
			}
		});
	}
	
	// Saves the four entered digits and opens the confirmation screen.
	public void CheckIsRight()
	{
		// Joins the four slots in order, so pressing 1, 2, 3, 4 gives "1234".
		final String newpassword = Showtext1.getText().toString()
				+ Showtext2.getText().toString()
				+ Showtext3.getText().toString()
				+ Showtext4.getText().toString();
		checking = true;
		sp = getSharedPreferences("password", MODE_PRIVATE);
		// The 500 ms pause runs off the UI thread, so the filled slots stay on screen during the
		// wait and input is not frozen.
		new Thread() {
			public void run() {
				try {
					// If the sleep is interrupted, control goes straight to the catch block.
					// Nothing is stored, no screen is opened, and this activity stays up with
					// checking set to true.
					sleep(500);
					// commit writes synchronously, so "onetime" is 2 before ReShowPassword is
					// started.
					sp.edit().putInt("onetime", 2).commit();
					 Intent myIntent=new Intent(ShowPassword.this,ReShowPassword.class);
					 // The "flag" extra is set to true for ReShowPassword to read.
					 myIntent.putExtra("flag", true);
					 ShowPassword.this.startActivity(myIntent);
					 finish();
					// The digits are stored under "words" only after the next screen has been
					// launched and finish has been called on this one.
					sp.edit().putString("words", newpassword).commit();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}.start();
		
	}
	
	/**
	 * The back key follows the same branch as Cancel: ShowEdit when "onetime" is 1, otherwise
	 * Passwordison. Every key, back included, reaches return false, and super.onKeyDown is never
	 * called.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			sp = getSharedPreferences("password", MODE_PRIVATE);
			if (sp.getInt("onetime", 0) == 1) {
				this.startActivity(new Intent(this, ShowEdit.class));
				finish();
			} else {
				this.startActivity(new Intent(this, Passwordison.class));
				finish();
			}
			break;
		}
		return false;
	}
}
