/*
 * Runs a four-digit code screen: ten digit keys fill four one-character boxes from left to right,
 * a back key empties them from right to left, and filling the fourth box starts CheckIsRight. That
 * method joins the boxes, reads the stored code from the "password" preferences, and after a short
 * wait on a worker thread does one of two things. On a match it finishes and records "order" = 1
 * in those preferences. On a mismatch it posts message 1 to a main-looper handler, which shows the
 * error text and empties the boxes. Views must be looked up before listeners and sizes are
 * applied.
 */
package com.demo.s5touch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * Four-digit keypad screen. It compares the entered digits with the "words" string in the
 * "password" preferences and, on a match, closes to uncover the screen it locked.
 */
public class CheckShowPassword extends Activity {
	/**
	 * Each digit key has its own listener in SetListener; PassDelete clears the last digit, Cancel
	 * leaves without checking, and all twelve keys get the same size in LayoutParams.
	 */
	Button One, Two, Three, Four, Five, Six, Seven, Eight, Nine, Zore,
			PassDelete, Passnull, Cancel;
	/**
	 * Showtext1 to Showtext4 are the entry boxes, where empty text means that position is still
	 * free; the keys keep them filled as a prefix, since digits go into the first empty box and
	 * the back key empties the last filled one.
	 */
	TextView Showtext1, Showtext2, Showtext3, Showtext4, EnterPassword,
			ShowWrong;
	TextView ShowaPassword;
	/**
	 * Bound to the looper of the thread running onCreate, the main thread, so the worker in
	 * CheckIsRight reports a mismatch through it instead of touching views itself.
	 */
	myhandler handle;
	/**
	 * Assigned on every CheckIsRight call and then used by that call's worker thread to write the
	 * result.
	 */
	SharedPreferences sp;
	LinearLayout layout;

	/**
	 * requestWindowFeature has to run before setContentView, as Android requires for window
	 * features; FindView then fills the fields that SetListener and LayoutParams both use, so this
	 * order must stay.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showpassword);
		Looper looper = Looper.myLooper();
		handle = new myhandler(looper);
		FindView();
		SetListener();
		LayoutParams();
	}

	/**
	 * Looks up every view by id and casts it; each id must exist in the showpassword layout with a
	 * matching type, and a missing id leaves the field null so the next use of it fails.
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
		ShowWrong = (TextView) findViewById(R.id.showwrong);
		ShowaPassword.setVisibility(TextView.INVISIBLE);

		layout = (LinearLayout) findViewById(R.id.layouts);
	}

	/**
	 * Sizes views as fractions of the display's pixel width and height; adding 0.5f before the int
	 * cast rounds to the nearest pixel. On a 720x1280 display a key is (int)(1280*0.1+0.5) = 128
	 * px tall and an entry box is 137 x 117 px.
	 */
	public void LayoutParams() {
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		
		LinearLayout.LayoutParams layoutop0 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutop0.height = (int) (h_screen* 0.1f + 0.5f);
		layoutop0.weight = 1;
		// All twelve keys share one params object, so a change to layoutop0 resizes every key;
		// weight 1 lets keys in the same parent split its spare space equally.
		One.setLayoutParams(layoutop0);
		Two.setLayoutParams(layoutop0);
		Three.setLayoutParams(layoutop0);
		Four.setLayoutParams(layoutop0);
		Five.setLayoutParams(layoutop0);
		Six.setLayoutParams(layoutop0);
		Seven.setLayoutParams(layoutop0);
		Eight.setLayoutParams(layoutop0);
		Nine.setLayoutParams(layoutop0);
		Zore.setLayoutParams(layoutop0);
		PassDelete.setLayoutParams(layoutop0);
		Passnull.setLayoutParams(layoutop0);
		
		LinearLayout.LayoutParams layoutop = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutop.width = (int) (w_screen*0.19027f+0.5f);
		layoutop.height = (int) (h_screen* 0.09140625f + 0.5f);
		// Only boxes 2 to 4 get this left margin, giving the gap between neighbouring boxes
		// without indenting the first; on a 720-wide screen it is (int)(30.02+0.5) = 30 px.
		layoutop.leftMargin =(int) (w_screen * 0.0417f + 0.5f);
		Showtext2.setLayoutParams(layoutop);
		Showtext3.setLayoutParams(layoutop);
		Showtext4.setLayoutParams(layoutop);

		LinearLayout.LayoutParams layoutop2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutop2.width = (int) (w_screen*0.19027f+0.5f);
		layoutop2.height = (int) (h_screen* 0.09140625f + 0.5f);
		Showtext1.setLayoutParams(layoutop2);

		LinearLayout.LayoutParams layoutop3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutop3.gravity = Gravity.CENTER_HORIZONTAL;
		// With h_screen 1280 the container starts (int)(160+0.5) = 160 px down.
		layoutop3.topMargin=(int) (h_screen* 0.125f + 0.5f);
		layout.setLayoutParams(layoutop3);

		LinearLayout.LayoutParams layoutop4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutop4.gravity= Gravity.CENTER;
		layoutop4.topMargin=(int) (h_screen * 0.0234375f + 0.5f);
		ShowaPassword.setLayoutParams(layoutop4);
		
		LinearLayout.LayoutParams layoutop5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutop5.gravity= Gravity.CENTER;
		layoutop5.topMargin=(int) (h_screen * 0.0234375f + 0.5f);
		EnterPassword.setLayoutParams(layoutop5);
		
		LinearLayout.LayoutParams layoutop6 = new LinearLayout.LayoutParams(
				(int) (w_screen * 0.29792f + 0.5f), (int) (h_screen * 0.0675f + 0.5f));
		layoutop6.gravity = Gravity.RIGHT;
		layoutop6.rightMargin =(int) (w_screen * 0.0417f + 0.5f);
		layoutop6.topMargin=(int) (h_screen * 0.0125f + 0.5f);
		Cancel.setLayoutParams(layoutop6);
	}

	/**
	 * Every digit listener follows one rule: the digit goes into the first empty box, and only the
	 * press that fills box 4 calls CheckIsRight. With all four boxes full a press does nothing, so
	 * presses during the 200 ms check are ignored unless the back key has emptied a box first.
	 */
	public void SetListener() {
		Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Leaves without comparing anything and without writing preferences.
				finish();
			}
		});
		One.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Example: with boxes holding 1, 2 and 3, this press skips the first three, writes
				// box 4 and checks "1231".
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("1");
				} else {
					if (Showtext2.getText().toString().length() == 0) {
						Showtext2.setText("1");
					} else {
						if (Showtext3.getText().toString().length() == 0) {
							Showtext3.setText("1");
						} else {
							if (Showtext4.getText().toString().length() == 0) {
								Showtext4.setText("1");
								CheckIsRight();
							}
						}
					}
				}
			}
		});
		Two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("2");
				} else {
					if (Showtext2.getText().toString().length() == 0) {
						Showtext2.setText("2");
					} else {
						if (Showtext3.getText().toString().length() == 0) {
							Showtext3.setText("2");
						} else {
							if (Showtext4.getText().toString().length() == 0) {
								Showtext4.setText("2");
								CheckIsRight();
							}
						}
					}
				}
			}
		});
		Three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("3");
				} else {
					if (Showtext2.getText().toString().length() == 0) {
						Showtext2.setText("3");
					} else {
						if (Showtext3.getText().toString().length() == 0) {
							Showtext3.setText("3");
						} else {
							if (Showtext4.getText().toString().length() == 0) {
								Showtext4.setText("3");
								CheckIsRight();
							}
						}
					}
				}
			}
		});
		Four.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("4");
				} else {
					if (Showtext2.getText().toString().length() == 0) {
						Showtext2.setText("4");
					} else {
						if (Showtext3.getText().toString().length() == 0) {
							Showtext3.setText("4");
						} else {
							if (Showtext4.getText().toString().length() == 0) {
								Showtext4.setText("4");
								CheckIsRight();
							}
						}
					}
				}
			}
		});
		Five.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("5");
				} else {
					if (Showtext2.getText().toString().length() == 0) {
						Showtext2.setText("5");
					} else {
						if (Showtext3.getText().toString().length() == 0) {
							Showtext3.setText("5");
						} else {
							if (Showtext4.getText().toString().length() == 0) {
								Showtext4.setText("5");
								CheckIsRight();
							}
						}
					}
				}
			}
		});
		Six.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("6");
				} else {
					if (Showtext2.getText().toString().length() == 0) {
						Showtext2.setText("6");
					} else {
						if (Showtext3.getText().toString().length() == 0) {
							Showtext3.setText("6");
						} else {
							if (Showtext4.getText().toString().length() == 0) {
								Showtext4.setText("6");
								CheckIsRight();
							}
						}
					}
				}
			}
		});
		Seven.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("7");
				} else {
					if (Showtext2.getText().toString().length() == 0) {
						Showtext2.setText("7");
					} else {
						if (Showtext3.getText().toString().length() == 0) {
							Showtext3.setText("7");
						} else {
							if (Showtext4.getText().toString().length() == 0) {
								Showtext4.setText("7");
								CheckIsRight();
							}
						}
					}
				}
			}
		});
		Eight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("8");
				} else {
					if (Showtext2.getText().toString().length() == 0) {
						Showtext2.setText("8");
					} else {
						if (Showtext3.getText().toString().length() == 0) {
							Showtext3.setText("8");
						} else {
							if (Showtext4.getText().toString().length() == 0) {
								Showtext4.setText("8");
								CheckIsRight();
							}
						}
					}
				}
			}
		});

		Nine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("9");
				} else {
					if (Showtext2.getText().toString().length() == 0) {
						Showtext2.setText("9");
					} else {
						if (Showtext3.getText().toString().length() == 0) {
							Showtext3.setText("9");
						} else {
							if (Showtext4.getText().toString().length() == 0) {
								Showtext4.setText("9");
								CheckIsRight();
							}
						}
					}
				}
			}
		});
		Zore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Showtext1.getText().toString().length() == 0) {
					Showtext1.setText("0");
				} else {
					if (Showtext2.getText().toString().length() == 0) {
						Showtext2.setText("0");
					} else {
						if (Showtext3.getText().toString().length() == 0) {
							Showtext3.setText("0");
						} else {
							if (Showtext4.getText().toString().length() == 0) {
								Showtext4.setText("0");
								CheckIsRight();
							}
						}
					}
				}
			}
		});
		PassDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clears the last filled box, scanning from box 4 back to box 1; with every box
				// empty nothing changes.
				if (Showtext4.getText().toString().length() > 0) {
					Showtext4.setText("");
				} else {
					if (Showtext3.getText().toString().length() > 0) {
						Showtext3.setText("");
					} else {
						if (Showtext2.getText().toString().length() > 0) {
							Showtext2.setText("");
						} else {
							if (Showtext1.getText().toString().length() > 0) {
								Showtext1.setText("");
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Joins the four box texts in order, so entry 4, 0, 0, 7 gives "4007", and reads the "words"
	 * value now on the calling thread. The comparison and its result run on a new thread after 200
	 * ms, leaving the fourth digit on screen for that time.
	 */
	public void CheckIsRight() {
		final String newpassword = Showtext1.getText().toString()
				+ Showtext2.getText().toString()
				+ Showtext3.getText().toString()
				+ Showtext4.getText().toString();
		sp = getSharedPreferences("password", Context.MODE_PRIVATE);

		final String storedPassword = sp.getString("words", "");
		new Thread() {
			@Override
			public void run() {
				try {
					// If this sleep is interrupted, nothing is compared and the digits stay in the
					// boxes.
					sleep(200);
					if (storedPassword.equals(newpassword)) {
						// Read from the intent that started this screen; an absent extra counts as
						// false.
						boolean flag = getIntent().getBooleanExtra("flag",
								false);
						// This screen lies over the one that was locked, so finishing it continues
						// there. finish is only a request; the preference writes below still run
						// after it on this thread.
						finish();
						// Both branches set "order" to 1; the flag branch also writes the entered
						// digits to "words", the same value it just matched. Each commit is its
						// own synchronous write on this worker thread.
						if (flag) {
							sp.edit().putInt("order", 1).commit();
							sp.edit().putString("words", newpassword).commit();
						}else {
							sp.edit().putInt("order", 1).commit();
						}
					} else {
						// Views may only be changed on the main thread, so a mismatch is handed to
						// handle as message 1.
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

	/**
	 * Returns false without calling the superclass, so none of Activity's default onKeyDown
	 * handling runs and every key press is reported as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Runs on the looper passed in onCreate; only what == 1, which the worker sends after a
	 * mismatch, is acted on.
	 */
	class myhandler extends Handler {
		public myhandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Shows the error text and clears all four boxes so the next digit goes into box 1
				// again.
				ShowWrong.setVisibility(TextView.VISIBLE);
				Showtext1.setText("");
				Showtext2.setText("");
				Showtext3.setText("");
				Showtext4.setText("");
			}
		}
	}
}
