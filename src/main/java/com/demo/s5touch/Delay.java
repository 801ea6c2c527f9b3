/*
 * Lets the user pick an alarm delay on a wheel running from 0 to 300 seconds, stores it for the
 * current host, and hands a localized SMS to the messaging app. The current host name comes from
 * the "filename" shared preferences, and every DBhelp read and write is keyed on it, so the stored
 * delay preloads the wheel when the screen opens. The wheel listeners keep the text label in step
 * with the selected item, and the done button reads the digits back from that label rather than
 * from the wheel. Cancel and back both return to SYSTEMActivity.
 */
package com.demo.s5touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;

/**Alarm delay **/

public class Delay extends BaseActivity {
	ImageView imageView,imageView1;
	DBhelp bhelp;
	/**
	 * Text that Dialog puts into its diaview label.
	 */
	String ReciverMessage;
	TextView showvalue;
	Button cancle,done;
	String contant;
	myhandler handler;
	SharedPreferences sp;
	Resources resources;
	WheelView  Second;
	/**
	 * timeScrolled is true while the user drags the wheel, so onChanged leaves the label alone
	 * until onScrollingFinished writes the settled item once.
	 */
	boolean timeChanged = false;
	boolean timeScrolled = false;
	int index=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delay);
		// resources is fetched before inits because inits reads the Seconds string. inits must
		// also run before LoadLayout and Listen, which use the views it looks up.
		resources=getResources();
		inits();
		Looper looper = Looper.myLooper();
		handler = new myhandler(looper);
		LoadLayout();
		// bhelp must exist before the preload below and before any click handler registered by
		// Listen runs.
		bhelp=new DBhelp(this);
		Listen();
		String delaytime=bhelp.STATUE(Constants.DELAYTIME, filename());
		// A newly inserted host has a null DELAYTIME, since insert sets only the name and number,
		// so both null and "" fall back to 0 seconds.
		if (delaytime==null||delaytime.equals("")) {
			showvalue.setText("0"+"  "+resources.getString(R.string.Seconds));
			Second.setCurrentItem(0);
		}else {
			showvalue.setText(delaytime+"  "+resources.getString(R.string.Seconds));
			// The stored string is the digit run saved by done, so it parses back to a number;
			// with the range starting at 0, "30" selects item 30.
			Second.setCurrentItem(Integer.parseInt(delaytime));
		}

	}
	public String filename(){
		// Gives the host name saved under key "name", or "" when none is saved; "" matches no host
		// row.
		sp=getSharedPreferences("filename", Activity.MODE_PRIVATE);
		return sp.getString("name","");
	}
	public void inits() {
		imageView=(ImageView) findViewById(R.id.view);
		showvalue=(TextView) findViewById(R.id.textview);
		cancle=(Button) findViewById(R.id.cancel);
		done=(Button) findViewById(R.id.done);
		Second=(WheelView) findViewById(R.id.second);
		 // The wheel offers 0 through 300 seconds.
		 NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				0,300);
		Second.setAdapter(numericWheelAdapter1);
		Second.setLabel("  "+resources.getString(R.string.Seconds));
		Second.setVisibleItems(5);
		OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				// During a drag the label is skipped here; onScrollingFinished updates it once the
				// wheel stops.
				if (!timeScrolled) {
					timeChanged = true;
					
					showvalue.setText(Second.getCurrentItem()
								+ "  "+resources.getString(R.string.Seconds));
					timeChanged = false;
				}

			}
		};
		Second.addChangingListener(onWheelChangedListener);
		OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {

				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				
					showvalue
							.setText( Second.getCurrentItem()
									+ "  "+resources.getString(R.string.Seconds));
				timeChanged = false;
				
			}
		};
		Second.addScrollingListener(onWheelScrollListener);
	}
	public void Listen(){
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Delay.this, SYSTEMActivity.class);
				startActivity(intent);
			    finish();	
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Keeps only the digits of the label, so "45  Seconds" becomes "45". This relies
				// on the Seconds string containing no digits.
				String str=showvalue.getText().toString().replaceAll("[^0-9]", "");
				// The language column holds a numeric code string; each branch appends the seconds
				// to that language's prefix from MESSAGE, and a code outside these five leaves
				// content null.
				String lag=bhelp.STATUE("language",filename());
				String content=null;
				if (lag.equals("1")) {

					content=MESSAGE.CDelayTimeSMS_en+str;
				}
				else if (lag.equals("49")) {

					content=MESSAGE.CDelayTimeSMS_de+str;
				}
				else if(lag.equals("45")){

					content=MESSAGE.CDelayTimeSMS_da+str;
				}else if(lag.equals("46")){

					content=MESSAGE.CDelayTimeSMS_sw+str;
				}else if(lag.equals("47")){

					content=MESSAGE.CDelayTimeSMS_no+str;
				}
				String receiverNumber=bhelp.STATUE("host_number",filename());
				// The delay is saved before the messaging app opens, so it stays stored even if
				// the message is never sent.
				bhelp.UPDATE(Constants.DELAYTIME, str, filename());
			
				// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the host
				// number with the body prefilled. The user still sends it, and this screen stays
				// open underneath.
				Uri uri = Uri.parse("smsto:" + receiverNumber);
				Intent it = new Intent(android.content.Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", content);
				startActivity(it); 
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is never called, so the system's own back handling is replaced by this explicit
		// return to SYSTEMActivity.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(Delay.this,SYSTEMActivity.class));
			finish();
		}
		return false;
	}
	/**
	 * Built on the looper captured in onCreate, the main one, so Dialog runs on the UI thread;
	 * only message code 10 is acted on.
	 */
	class myhandler extends Handler{

		public myhandler(Looper looper) {
			super(looper);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what==10) {
				Dialog();
			}
			
		}
		
	}
	public void LoadLayout() {
		
		// Sizes are fractions of the screen in pixels, rounded by adding 0.5 before truncating. On
		// a 480x800 screen each button is (int)(143.0+0.5)=143 wide and (int)(54+0.5)=54 tall.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(int) (0.29792f * screenWidth + 0.5f), (int) (0.0675f
						* screenHeight + 0.5f));
		layoutParams.leftMargin=30;
		layoutParams.topMargin=(int) (0.0125f  * screenHeight + 0.5f);

		cancle.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParams31 = new RelativeLayout.LayoutParams(
				(int) (0.29792f * screenWidth + 0.5f), (int) (0.0675f
						* screenHeight + 0.5f));
		layoutParams31.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.CENTER_VERTICAL);
		layoutParams31.rightMargin=30;
		layoutParams31.topMargin=(int) (0.0125f * screenHeight + 0.5f);
		done.setLayoutParams(layoutParams31);

		LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
				(int) (0.40625f* screenWidth + 0.5f), (int) (0.09375f
						* screenHeight + 0.5f));
		layoutParam1.gravity=Gravity.CENTER;
		showvalue.setLayoutParams(layoutParam1);
		LinearLayout.LayoutParams layoutParams112 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins scale from a 480-pixel-wide base, so 25 pixels at width 480 and 50 at width 960.
		layoutParams112.leftMargin=25 * screenWidth/480;
		layoutParams112.rightMargin=25 * screenWidth/480;
		Second.setLayoutParams(layoutParams112);
		
		// These params replace the margin params just set on the wheel, so it takes half the
		// screen width with wrapped height.
		LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(
				(int) (0.5f * screenWidth + 0.5f), LinearLayout.LayoutParams.WRAP_CONTENT);
		Second.setLayoutParams(layoutParams10);
	}
	public void Dialog(){
		
		LayoutInflater layoutInflater=getLayoutInflater();
		View view =layoutInflater.inflate(R.layout.dialog_1, (ViewGroup)findViewById(R.id.dialog_1));
		AlertDialog.Builder build = new AlertDialog.Builder(this)
		.setView(view)
		.setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The one-second pause runs on a new thread rather than the UI thread, and
				// afterwards the screen returns to SYSTEMActivity.
				new Thread(){
					public void run() {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Intent intent =new Intent(Delay.this, SYSTEMActivity.class);
						startActivity(intent);
						finish();
					};
				}.start();
			}
		});
		build.show();
		// The text is set after show, on the view already inflated into the dialog.
		TextView textView=(TextView) view.findViewById(R.id.diaview);
		textView.setText(ReciverMessage);
	
	}
	public String Strings(String str){
		// Doubles each single quote, the SQL string-literal escape, so O'Neil becomes O''Neil.
		return str.replace("'", "''");

	}
}
