/*
 * Runs a three-page swipeable settings screen. onCreate inflates the pages, binds their widgets,
 * sizes them in LayoutParams from the display metrics, then wires their handlers in Listeners;
 * that order is required. First-page shortcut buttons update the ARM and ATHONE flags through
 * DBhelp and open the SMS composer to the stored host number with a short code as the body. Each
 * settings button on the other pages starts its own activity and finishes this one. DBhelp reads
 * and writes are keyed by the account name stored under "name" in the "filename" preferences, and
 * the shown page index is saved there under "item".
 */
package com.demo.s5touch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("ClickableViewAccessibility")
public class SYSTEMActivity extends BaseActivity {
	Resources resources;
	LayoutInflater inflater;
	/**
	 * Localized default zone labels, copied by LoadData from the Constants array that matches the
	 * stored language code; any source array longer than 10 entries would overflow it.
	 */
	String[] array = new String[10];
	/**
	 * Zone labels passed to the Zone screen: either all of array, or the nine stored zone names in
	 * slots 0 to 8, with slot 9 left as it was.
	 */
	String[] finalarray =new String[10];
	private ViewGroup group,main;
	Button Back1,Back2,Back3,DeleteRfid,
		language, callandmessage, 
		callsms,Rfidnum, onecard, changezone , username
		, delay,volandtime,password,alonedelay,
		info1,info2,info3;
	ImageButton Arm,Athome,Disarm,message,phone;
	DBhelp bhelp;
	MessageHandler handler;
	private ArrayList<View> pageViews;
	private View layout1, layout2, layout3;
	private ImageView imageView;
	ImageView imageView2, imageView3, imageView4;
	private ViewPager viewPager;
	private ImageView[] imageViews;
	/**
	 * Twelve labels across pages two and three; slot 11 holds the SMS-number label, so the indices
	 * follow no page order.
	 */
	TextView[] showTextView = new TextView[12];
	TextView BTarm,BTdisarm,BTmessage,BTmonitor,BTathome;
	SharedPreferences preferences;
	/**
	 * Page index restored from preferences in onCreate; the page listener writes later selections
	 * straight to preferences and does not update this field.
	 */
	int currentItem = 0;
	/**
	 * Text shown by Dialog(); in this file only its initializer sets it.
	 */
	String ReciverMessage ="123";
	/**
	 * Progress dialog created anew by each Process() call and dismissed from that call's
	 * background thread.
	 */
	ProgressDialog myprogress;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The handler is bound to the looper of the thread running onCreate, so messages sent to
		// it run Dialog() on that thread.
		Looper myLooper = Looper.myLooper();
		handler = new MessageHandler(myLooper);
		bhelp = new DBhelp(this);
        // Registration lets onEventMainThread receive alarm push events; onDestroy undoes it.
        EventBusFactory.getInstance().register(this);
		resources = getResources();
		inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// Pages are inflated without a parent because the pager adapter adds and removes them
		// itself.
		layout1 = inflater.inflate(R.layout.layout1, null);
		layout2 = inflater.inflate(R.layout.layout2, null);
		layout3 = inflater.inflate(R.layout.layout3, null);
		pageViews.add(layout1);
		pageViews.add(layout2);
		pageViews.add(layout3);
		Back1=(Button) layout1.findViewById(R.id.back1);
		Back2 = (Button) layout2.findViewById(R.id.back2);
		Back3 = (Button) layout3.findViewById(R.id.back3);
		DeleteRfid=(Button) layout2.findViewById(R.id.deleterfid);
		language = (Button) layout2
				.findViewById(R.id.language);
		callandmessage = (Button) layout2
				.findViewById(R.id.storeno);
		callsms = (Button) layout2.findViewById(R.id.storesms);
		Rfidnum=(Button) layout2.findViewById(R.id.reminder);
		onecard=(Button) layout2.findViewById(R.id.onecard);
		changezone = (Button) layout3.findViewById(R.id.changezonename);
		username = (Button) layout3.findViewById(R.id.username);
		delay = (Button) layout3.findViewById(R.id.delaytime);
		volandtime = (Button) layout3.findViewById(R.id.volandtime);
		password = (Button) layout3.findViewById(R.id.password);
		alonedelay = (Button) layout3.findViewById(R.id.alonedelay);
		
		Arm=(ImageButton) layout1.findViewById(R.id.arm);
		Disarm=(ImageButton) layout1.findViewById(R.id.disarm);
		Athome = (ImageButton) layout1.findViewById(R.id.athome);
		message= (ImageButton) layout1.findViewById(R.id.leavemess);
		phone = (ImageButton) layout1.findViewById(R.id.monitor);
		info1 = (Button) layout1.findViewById(R.id.info1);
		info2 = (Button) layout2.findViewById(R.id.info2);
		info3 = (Button) layout3.findViewById(R.id.info3);
		BTarm = (TextView) layout1.findViewById(R.id.btarm);
		BTdisarm = (TextView) layout1.findViewById(R.id.btdisarm);
		BTathome = (TextView) layout1.findViewById(R.id.btathome);
		BTmessage = (TextView) layout1.findViewById(R.id.btmessage);
		BTmonitor = (TextView) layout1.findViewById(R.id.btmonitor);
		imageView2 = (ImageView) layout1.findViewById(R.id.backview1);
		imageView3 = (ImageView) layout2.findViewById(R.id.backview2);
		imageView4 = (ImageView) layout3.findViewById(R.id.backview3);
		showTextView[0] = (TextView) layout2.findViewById(R.id.textlanguage);
		showTextView[1] = (TextView) layout2.findViewById(R.id.textcallandmessage);
		// Index 11 is filled out of sequence; LayoutParams sets layout params on all twelve slots,
		// so each must be bound here first.
		showTextView[11] = (TextView) layout2.findViewById(R.id.textsms);
		showTextView[2] = (TextView) layout2.findViewById(R.id.textreminder);
		showTextView[3] = (TextView) layout2.findViewById(R.id.textrfid);
		showTextView[4] = (TextView) layout2.findViewById(R.id.textonecard);
		showTextView[5] = (TextView) layout3.findViewById(R.id.textchangezonename);
		showTextView[6] = (TextView) layout3.findViewById(R.id.textusername);
		showTextView[7] = (TextView) layout3.findViewById(R.id.textdelaytime);
		showTextView[8] = (TextView) layout3.findViewById(R.id.textvolandtime);
		showTextView[9] = (TextView) layout3.findViewById(R.id.textpassword);
		showTextView[10] = (TextView) layout3.findViewById(R.id.textalonedelay);
		// One indicator dot per page, so the dot array and the page list keep the same length.
		imageViews = new ImageView[pageViews.size()];
		main = (ViewGroup) inflater.inflate(R.layout.main, null);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		// Builds the dots under viewGroup. Each dot is a square about 3.2% of the screen width,
		// spaced by a 10 px right margin.
		for (int i = 0; i < pageViews.size(); i++) {

			imageView = new ImageView(this);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			// Adding 0.5 before the int cast rounds to nearest, e.g. 480 px wide gives 15.24 + 0.5
			// = 15.74, so a 15 px dot.
			int dotSize = (int) (width * 0.03175f + 0.5f);
			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(dotSize, dotSize);
			lay.rightMargin = 10;
			imageView.setLayoutParams(lay);
			imageViews[i] = imageView;
			// Dot 0 starts highlighted to match the default page; onPageSelected repaints the dots
			// on later selections.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_b);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_a);
			}
			group.addView(imageViews[i]);
		}
		// The root is set only after the dots are added, and the adapter is attached after that.
		setContentView(main);
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Restores the page that was showing when the screen was last left, defaulting to the
		// first page.
		preferences = getSharedPreferences("filename", MODE_PRIVATE);
		currentItem = preferences.getInt("item", 0);
		viewPager.setCurrentItem(currentItem);
		// LayoutParams and Listeners both read the widget fields bound above and would throw if
		// called before them.
		LayoutParams();
		Listeners();
		// Maps the device language to a numeric code and writes it on every creation, replacing
		// the stored value; a locale not listed falls back to "1".
		String str = Locale.getDefault().getLanguage();
		System.out.println("str========" + str);
		// This local String hides the language Button field; Listeners() has already used the
		// field, so the handler wiring is unaffected.
		String language="1";
		if(str.equals("en")){
			language="1";
		}else if(str.equals("de")){
			language="49";
		}else if(str.equals("da")){
			language="45";
		}else if(str.equals("sv")){
			language="46";
		}else if(str.equals("nb")){
			language="47";
		}
		// onCreate writes only 1, 49, 45, 46 or 47, each of which LoadData maps to a Constants
		// array, e.g. locale "de" stores "49", which selects arrayde.
		bhelp.UPDATE("language", language, Strings(filename()));
		preferences = getSharedPreferences("filename", MODE_PRIVATE);
		if(preferences.getString("name", "")==null){
			preferences.edit().putString("name", filename()).commit();
		}
	}
	/**
	 * Returns the current account name, "" if none is stored; the call also reassigns the shared
	 * preferences field.
	 */
	public String filename() {
		preferences = getSharedPreferences("filename", MODE_PRIVATE);
		return preferences.getString("name", "");
	}
	/**
	 * Sets up every handler. Settings buttons use named touch listeners, back and info buttons use
	 * click listeners, and shortcut buttons use inline touch listeners.
	 */
	public void Listeners(){
		language.setOnTouchListener(Language);
		DeleteRfid.setOnTouchListener(EnterDeleteRfid);
		callandmessage.setOnTouchListener(CallAndMessage);
		callsms.setOnTouchListener(CallSms);
		Rfidnum.setOnTouchListener(RFID);
		onecard.setOnTouchListener(OneCard);
		changezone.setOnTouchListener(Changezone);
		username.setOnTouchListener(UserName);
		delay.setOnTouchListener(Delay);
		volandtime.setOnTouchListener(VolAndTime);
		password.setOnTouchListener(Password);
		alonedelay.setOnTouchListener(AloneDelay);
		// Each of the three back buttons opens ShowEdit and finishes this screen. Unlike the
		// hardware back key, they pass no "account" extra.
		Back1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View argo0) {
				Intent intent = new Intent(SYSTEMActivity.this,
						ShowEdit.class);
				startActivity(intent);
				finish();
			}
		});
		Back2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View argo0) {
				Intent intent = new Intent(SYSTEMActivity.this,
						ShowEdit.class);
				startActivity(intent);
				finish();
			}
		});
		Back3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View argo0) {
				Intent intent = new Intent(SYSTEMActivity.this,
						ShowEdit.class);
				startActivity(intent);
				finish();

			}
		});

		// The host number is read once, here, and captured by every handler below. A number
		// changed while this activity lives is not seen until it is recreated; DeleteRFID reads it
		// fresh instead.
		final String phonenumber=bhelp.STATUE("host_number", Strings(filename()));
		// The three info buttons do the same thing: open the SMS composer to the host number with
		// body "00".
		info1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View argo0){
				Uri uri = Uri.parse("smsto:"+phonenumber);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body",  "00");
				startActivity(it);
			}
		});
		info2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View argo0) {
				Uri uri = Uri.parse("smsto:"+phonenumber); 
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body",  "00");
				startActivity(it);
			}
		});
		info3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View argo0) {
				Uri uri = Uri.parse("smsto:"+phonenumber);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "00");
				startActivity(it);
			}
		});
		
		// Arm: on release it sets ARM to 1 and ATHONE to 0, then opens the composer with body "1";
		// press and cancel only swap the button image.
		Arm.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// getAction() is not masked, so the ACTION_POINTER_UP case matches only when the
				// pointer index bits are zero.
				switch(arg1.getAction()){
				case MotionEvent.ACTION_DOWN:
					Arm.setBackgroundResource(R.drawable.shortcut_3b);
					break;
				case MotionEvent.ACTION_UP:
					Arm.setBackgroundResource(R.drawable.shortcut_3a);
					bhelp.UPDATE(Constants.ARM, "1", Strings(filename()));
					bhelp.UPDATE(Constants.ATHONE, "0", Strings(filename()));
					Uri uri = Uri.parse("smsto:"+phonenumber);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "1");
					startActivity(it);
					break;
				case MotionEvent.ACTION_CANCEL:
					Arm.setBackgroundResource(R.drawable.shortcut_3a);
					break;
				// A pointer-up is rewritten as ACTION_UP and dispatched again, so it reaches the
				// ACTION_UP branch on that second pass.
				case MotionEvent.ACTION_POINTER_UP:
					arg1.setAction(MotionEvent.ACTION_UP);
					arg0.dispatchTouchEvent(arg1);
				}
				// Returning true claims the gesture, which is required for the view to receive the
				// later UP or CANCEL event.
				return true;
			}
			
		});
		// Disarm sets both ARM and ATHONE to 0 and sends body "0".
		Disarm.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction()){
				case MotionEvent.ACTION_DOWN:
					Disarm.setBackgroundResource(R.drawable.shortcut_1b);
					break;
				case MotionEvent.ACTION_UP:
					Disarm.setBackgroundResource(R.drawable.shortcut_1a);
					bhelp.UPDATE(Constants.ARM, "0", Strings(filename()));
					bhelp.UPDATE(Constants.ATHONE, "0", Strings(filename()));
					Uri uri = Uri.parse("smsto:"+phonenumber);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body","0");
					startActivity(it);
					break;
				case MotionEvent.ACTION_CANCEL:
					Disarm.setBackgroundResource(R.drawable.shortcut_1a);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					arg1.setAction(MotionEvent.ACTION_UP);
					arg0.dispatchTouchEvent(arg1);
				}
				return true;
			}
		});
		
		// At-home sets ARM to 0 and ATHONE to 1 and sends body "2"; together with Arm and Disarm,
		// at most one of the two flags is left at 1.
		Athome.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					Athome.setBackgroundResource(R.drawable.athomeb);
					break;
				case MotionEvent.ACTION_UP:
					Athome.setBackgroundResource(R.drawable.athome);
					bhelp.UPDATE(Constants.ARM, "0", Strings(filename()));
					bhelp.UPDATE(Constants.ATHONE, "1", Strings(filename()));
					Uri uri = Uri.parse("smsto:"+phonenumber);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "2");
					startActivity(it);
					break;
				case MotionEvent.ACTION_CANCEL:
					Athome.setBackgroundResource(R.drawable.athome);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					event.setAction(MotionEvent.ACTION_UP);
					v.dispatchTouchEvent(event);
				}
				return true;
			}
		});
		// Sends body "4" and changes no stored flag.
		message.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					message.setBackgroundResource(R.drawable.leavemessb);
					break;
				case MotionEvent.ACTION_UP:
					message.setBackgroundResource(R.drawable.leavemess);
					Uri uri = Uri.parse("smsto:"+phonenumber);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "4");
					startActivity(it);
					break;
				case MotionEvent.ACTION_CANCEL:
					message.setBackgroundResource(R.drawable.leavemess);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					event.setAction(MotionEvent.ACTION_UP);
					v.dispatchTouchEvent(event);
				}
				return true;
			}
		});
		// Sends body "3" and changes no stored flag.
		phone.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					phone.setBackgroundResource(R.drawable.shortcut_2b);
					break;
				case MotionEvent.ACTION_UP:
					phone.setBackgroundResource(R.drawable.shortcut_2a);
					Uri uri = Uri.parse("smsto:"+phonenumber);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body","3");
					startActivity(it);
					break;
				case MotionEvent.ACTION_CANCEL:
					phone.setBackgroundResource(R.drawable.shortcut_2a);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					event.setAction(MotionEvent.ACTION_UP);
					v.dispatchTouchEvent(event);
				}
				return true;
			}
		});
	}
	/**
	 * Sizes the widgets as fractions of the screen in pixels. Several views share one params
	 * object, so editing a shared params object changes every view that uses it.
	 */
	public void LayoutParams(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int dwidth = dm.widthPixels;
		int dheigth = dm.heightPixels;

		// wi is the height a 480x800 proportion would give at this width: at 480x800 it is 800, so
		// dheigth - wi is 0.
		int wi = dwidth * 800 / 480;
		// At 480x800, width1 = (int)(122.0 + 0.5) = 122 and heigth1 = (int)(52 + 0.5) = 52.
		int width1 = (int) (dwidth * 0.25417f + 0.5f);
		int heigth1 = (int) (dheigth * 0.065f + 0.5f);
		RelativeLayout.LayoutParams lay1 = new RelativeLayout.LayoutParams(
				width1, heigth1);

		// Only a screen exactly 320 px tall takes the quarter-gap branch; every other height uses
		// a third of the gap.
		if (dheigth==320) {
			
			// Example at 240x320: wi = 400, (320 - 400) / 4 = -20, and -20 + 23 gives a 3 px top
			// margin. Java integer division truncates toward zero.
			lay1.topMargin = (dheigth - wi) / 4 + 20 + 3;
		} else {
			
			// At 480x800 the gap is 0, so the back buttons sit 20 px from the top.
			lay1.topMargin = (dheigth - wi) / 3 + 20;
		}
		
		
		
		lay1.leftMargin = 30;
		// The three back buttons share lay1, so they get identical size and position on their
		// pages.
		Back1.setLayoutParams(lay1);
		Back2.setLayoutParams(lay1);
		Back3.setLayoutParams(lay1);
		// At 480x800 the info buttons are 66 x 60 px, with a top margin of 0 / 4 + 17 = 17 px.
		int buttonw = (int) (dwidth * 0.1375f + 0.5f);
		int buttonh = (int) (dheigth * 0.075f + 0.5f);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(buttonw,
				buttonh);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.CENTER_VERTICAL);
		params1.topMargin = (dheigth - wi) / 4
				+ 20 - 3;
		params1.rightMargin = 10;
		info1.setLayoutParams(params1);
		info2.setLayoutParams(params1);
		info3.setLayoutParams(params1);
		// Full-width settings buttons, 450 x 75 px at 480x800, centered in their frames.
		int width = (int) (dwidth * 0.9375f + 0.5f);
		int heigth = (int) (dheigth * 0.09375f + 0.5f);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				width, heigth);
		params.gravity = Gravity.CENTER;
		language.setLayoutParams(params);
		changezone.setLayoutParams(params);
		callandmessage.setLayoutParams(params);
		callsms.setLayoutParams(params);
		DeleteRfid.setLayoutParams(params);
		Rfidnum.setLayoutParams(params);
		onecard.setLayoutParams(params);
		username.setLayoutParams(params);
		delay.setLayoutParams(params);
		volandtime.setLayoutParams(params);
		password.setLayoutParams(params);
		alonedelay.setLayoutParams(params);

		// Labels are inset from the left by about 13.9% of the width, e.g. 67 px at 480 px wide,
		// and share one params object.
		int text = (int) (dwidth * 0.1388888f + 0.5f);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		param.leftMargin = text;
		showTextView[0].setLayoutParams(param);
		showTextView[1].setLayoutParams(param);
		showTextView[2].setLayoutParams(param);
		showTextView[3].setLayoutParams(param);
		showTextView[4].setLayoutParams(param);
		showTextView[5].setLayoutParams(param);
		showTextView[6].setLayoutParams(param);
		showTextView[7].setLayoutParams(param);
		showTextView[8].setLayoutParams(param);
		showTextView[9].setLayoutParams(param);
		showTextView[10].setLayoutParams(param);
		showTextView[11].setLayoutParams(param);
		
		// The three mode buttons are 149 x 106 px at 480x800; the message and monitor buttons keep
		// their XML size.
		int arm = (int) (dwidth * 0.3094f + 0.5f);
		int arm1 = (int) (dheigth * 0.1328125f + 0.5f);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(arm, arm1);
		para.gravity = Gravity.CENTER;
		Arm.setLayoutParams(para);
		Disarm.setLayoutParams(para);
		Athome.setLayoutParams(para);
	}
	
	/**
	 * Only page selection matters; scroll progress and state changes are ignored.
	 */
	class GuidePageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			// The index is committed at once so that onCreate reopens the same page the next time.
			preferences.edit().putInt("item", arg0).commit();

			// After the loop only the selected dot shows point_b and all others show point_a; the
			// selected one is set again on every pass.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.point_b);
				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.point_a);
				}
			}
		}
	}

	/**
	 * The three pages are built once and reused, so the adapter only adds or removes the same view
	 * objects. It never inflates new ones.
	 */
	class GuidePageAdapter extends PagerAdapter {

		public int getCount() {
			return pageViews.size();
		}

		/**
		 * Pages are their own keys, because instantiateItem returns the page view itself.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removing the page view lets instantiateItem add the same instance again later without it
		 * already having a parent.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		/**
		 * The View-based overloads are used; the pager adds the prebuilt view and returns it as
		 * the key.
		 */
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No pager state is saved; the page index survives only through the "item" preference.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}

		public void finishUpdate(View arg0) {
		}
	}



	/**
	 * Fills array from the stored language code, then finalarray from either those defaults or the
	 * stored zone names. An unknown code leaves array as it was, which is all nulls on first use.
	 */
	public void LoadData(){
		String lang=bhelp.STATUE("language", Strings(filename()));
		// Checks are independent ifs on exact string matches; the stored code must not be null, or
		// equals() throws.
		if(lang.equals("86")){
			for(int i =0;i<Constants.arraych.length;i++){
				array[i]=Constants.arraych[i];
			}
		}
		if(lang.equals("1")){
			for(int i =0;i<Constants.arrayen.length;i++){
				array[i]=Constants.arrayen[i];
			}
		}
		if(lang.equals("7")){
			for(int i =0;i<Constants.arrayru.length;i++){
				array[i]=Constants.arrayru[i];
			}
		}
		if(lang.equals("33")){
			for(int i =0;i<Constants.arrayfr.length;i++){
				array[i]=Constants.arrayfr[i];
			}
		}
		if(lang.equals("49")){
			for(int i =0;i<Constants.arrayde.length;i++){
				array[i]=Constants.arrayde[i];
			}
		}
		if(lang.equals("31")){
			for(int i =0;i<Constants.arraynl.length;i++){
				array[i]=Constants.arraynl[i];
			}
		}
		if(lang.equals("39")){
			for(int i =0;i<Constants.arrayit.length;i++){
				array[i]=Constants.arrayit[i];
			}
		}
		if(lang.equals("45")){
			for(int i =0;i<Constants.arrayda.length;i++){
				array[i]=Constants.arrayda[i];
			}
		}
		if(lang.equals("46")){
			for(int i =0;i<Constants.arrayptsw.length;i++){
				array[i]=Constants.arrayptsw[i];
			}
		}
		if(lang.equals("47")){
			for(int i =0;i<Constants.arrayptno.length;i++){
				array[i]=Constants.arrayptno[i];
			}
		}
		//加载区域名称
		if((bhelp.STATUE(Constants.ZONE1, Strings(filename()))==null|| bhelp.STATUE(Constants.ZONE1, Strings(filename())).equals(""))
				&&(bhelp.STATUE(Constants.ZONE2, Strings(filename()))==null|| bhelp.STATUE(Constants.ZONE2, Strings(filename())).equals(""))&&(bhelp.STATUE(Constants.ZONE3, Strings(filename()))==null|| bhelp.STATUE(Constants.ZONE3, Strings(filename())).equals(""))&&(bhelp.STATUE(Constants.ZONE4, Strings(filename()))==null|| bhelp.STATUE(Constants.ZONE4, Strings(filename())).equals(""))
				&&(bhelp.STATUE(Constants.ZONE5, Strings(filename()))==null|| bhelp.STATUE(Constants.ZONE5, Strings(filename())).equals(""))&&(bhelp.STATUE(Constants.ZONE6, Strings(filename()))==null|| bhelp.STATUE(Constants.ZONE6, Strings(filename())).equals(""))
				&&(bhelp.STATUE(Constants.ZONE7, Strings(filename()))==null|| bhelp.STATUE(Constants.ZONE7, Strings(filename())).equals(""))&&(bhelp.STATUE(Constants.ZONE8, Strings(filename()))==null|| bhelp.STATUE(Constants.ZONE8, Strings(filename())).equals(""))&&(bhelp.STATUE(Constants.ZONE9, Strings(filename()))==null|| bhelp.STATUE(Constants.ZONE9, Strings(filename())).equals(""))){
			// All nine zone names are null or empty, so the localized defaults, including slot 9,
			// become the zone labels.
			for(int i=0;i<array.length;i++){
				finalarray[i]=array[i];
			}
		}else{
			// If any one zone name is set, all nine stored values are used as they are, so zones
			// that were never named pass through as null or "".
			finalarray[0]=bhelp.STATUE(Constants.ZONE1, Strings(filename()));
			finalarray[1]=bhelp.STATUE(Constants.ZONE2, Strings(filename()));
			finalarray[2]=bhelp.STATUE(Constants.ZONE3, Strings(filename()));
			finalarray[3]=bhelp.STATUE(Constants.ZONE4, Strings(filename()));
			finalarray[4]=bhelp.STATUE(Constants.ZONE5, Strings(filename()));
			finalarray[5]=bhelp.STATUE(Constants.ZONE6, Strings(filename()));
			finalarray[6]=bhelp.STATUE(Constants.ZONE7, Strings(filename()));
			finalarray[7]=bhelp.STATUE(Constants.ZONE8, Strings(filename()));
			finalarray[8]=bhelp.STATUE(Constants.ZONE9, Strings(filename()));
		}
		
    }
	/**
	 * The back key goes to ShowEdit with the account name as the "account" extra and finishes this
	 * screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(this, ShowEdit.class);
            intent.putExtra("account",filename());
            startActivity(intent);
            finish();

        }
		// false is returned for every key, so no key is reported as handled here.
		return false;
	}
	/**
	 * Every settings listener below follows one pattern: show the pressed image on DOWN, restore
	 * it on UP or CANCEL, and on UP start the target screen and finish this one.
	 */
	private OnTouchListener Language = new OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch(arg1.getAction()){
			case MotionEvent.ACTION_DOWN:
				language.setBackgroundResource(R.drawable.language_b);
				break;
			case MotionEvent.ACTION_UP:
				language.setBackgroundResource(R.drawable.language);
				Intent intent = new Intent(SYSTEMActivity.this, Language.class);
				startActivity(intent);
				finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				language.setBackgroundResource(R.drawable.language);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				arg1.setAction(MotionEvent.ACTION_UP);
				arg0.dispatchTouchEvent(arg1);
			}
			return true;
		}
	};
	/**
	 * On release this one stays on this screen and opens the DeleteRFID confirmation instead of
	 * navigating.
	 */
	private OnTouchListener EnterDeleteRfid = new OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch(arg1.getAction()){
			case MotionEvent.ACTION_DOWN:
				DeleteRfid.setBackgroundResource(R.drawable.deleterfid_2);
				break;
			case MotionEvent.ACTION_UP:
				DeleteRfid.setBackgroundResource(R.drawable.deleterfid_1);
				DeleteRFID();
				break;
			case MotionEvent.ACTION_CANCEL:
				DeleteRfid.setBackgroundResource(R.drawable.deleterfid_1);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				arg1.setAction(MotionEvent.ACTION_UP);
				arg0.dispatchTouchEvent(arg1);
			}
			return true;
		}
	};
	private OnTouchListener CallAndMessage = new OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch(arg1.getAction()){
			case MotionEvent.ACTION_DOWN:
				callandmessage.setBackgroundResource(R.drawable.dianhuahaoma_b);
				break;
			case MotionEvent.ACTION_UP:
				callandmessage.setBackgroundResource(R.drawable.dianhuahaoma);
				Intent intent = new Intent(SYSTEMActivity.this,
						StoreTelNumber.class);
				startActivity(intent);
				finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				callandmessage.setBackgroundResource(R.drawable.dianhuahaoma);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				arg1.setAction(MotionEvent.ACTION_UP);
				arg0.dispatchTouchEvent(arg1);
			}
			return true;
		}
	};
	/**
	 * Shares its images with the call-number button but opens StoreSmsNumber.
	 */
	private OnTouchListener CallSms = new OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch(arg1.getAction()){
			case MotionEvent.ACTION_DOWN:
				callsms.setBackgroundResource(R.drawable.dianhuahaoma_b);
				break;
			case MotionEvent.ACTION_UP:
				callsms.setBackgroundResource(R.drawable.dianhuahaoma);
				Intent intent = new Intent(SYSTEMActivity.this,
						StoreSmsNumber.class);
				startActivity(intent);
				finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				callsms.setBackgroundResource(R.drawable.dianhuahaoma);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				arg1.setAction(MotionEvent.ACTION_UP);
				arg0.dispatchTouchEvent(arg1);
			}
			return true;
		}
	};
	private OnTouchListener RFID = new OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch(arg1.getAction()){
			case MotionEvent.ACTION_DOWN:
				Rfidnum.setBackgroundResource(R.drawable.rfid_b);
				break;
			case MotionEvent.ACTION_UP:
				Rfidnum.setBackgroundResource(R.drawable.rfid);
				Intent intent = new Intent(SYSTEMActivity.this, RFID.class);
				startActivity(intent);
				finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				Rfidnum.setBackgroundResource(R.drawable.rfid);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				arg1.setAction(MotionEvent.ACTION_UP);
				arg0.dispatchTouchEvent(arg1);
			}
			return true;
		}
	};
	private OnTouchListener OneCard = new OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch(arg1.getAction()){
			case MotionEvent.ACTION_DOWN:
				onecard.setBackgroundResource(R.drawable.yijiantong_b);
				break;
			case MotionEvent.ACTION_UP:
				onecard.setBackgroundResource(R.drawable.yijiantong);
				Intent intent = new Intent(SYSTEMActivity.this, OneCard.class);
				startActivity(intent);
				finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				onecard.setBackgroundResource(R.drawable.yijiantong);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				arg1.setAction(MotionEvent.ACTION_UP);
				arg0.dispatchTouchEvent(arg1);
			}
			return true;
		}
	};
	/**
	 * Zone receives finalarray as the "array" extra. Because LoadData runs after every event, the
	 * earlier DOWN has already filled finalarray by the time UP sends it.
	 */
	private OnTouchListener Changezone = new OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch(arg1.getAction()){
			case MotionEvent.ACTION_DOWN:
				changezone.setBackgroundResource(R.drawable.fangqu_b);
				break;
			case MotionEvent.ACTION_UP:
				changezone.setBackgroundResource(R.drawable.fangqu);
				Intent intent = new Intent(SYSTEMActivity.this, Zone.class);
				intent.putExtra("array", finalarray);
				startActivity(intent);
				finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				changezone.setBackgroundResource(R.drawable.fangqu);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				arg1.setAction(MotionEvent.ACTION_UP);
				arg0.dispatchTouchEvent(arg1);
			}
			// Runs on every touch event, not only UP, so each gesture reads the database once per
			// event.
			LoadData();
			return true;
		}
	};
	private OnTouchListener UserName = new OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch(arg1.getAction()){
			case MotionEvent.ACTION_DOWN:
				username.setBackgroundResource(R.drawable.shuaka_b);
				break;
			case MotionEvent.ACTION_UP:
				username.setBackgroundResource(R.drawable.shuaka);
				Intent intent = new Intent(SYSTEMActivity.this,UserName.class);
				startActivity(intent);
				finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				username.setBackgroundResource(R.drawable.shuaka);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				arg1.setAction(MotionEvent.ACTION_UP);
				arg0.dispatchTouchEvent(arg1);
			}
			return true;
		}
	};
	private OnTouchListener Delay = new OnTouchListener(){
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch(arg1.getAction()){
			case MotionEvent.ACTION_DOWN:
				delay.setBackgroundResource(R.drawable.yanchibaojing_b);
				break;
			case MotionEvent.ACTION_UP:
				delay.setBackgroundResource(R.drawable.yanchibaojing);
				Intent intent = new Intent(
						SYSTEMActivity.this, Delay.class);
				startActivity(intent);
				finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				delay.setBackgroundResource(R.drawable.yanchibaojing);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				arg1.setAction(MotionEvent.ACTION_UP);
				arg0.dispatchTouchEvent(arg1);
			}
			return true;
		}
	};
	private OnTouchListener VolAndTime = new OnTouchListener(){
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch(arg1.getAction()){
			case MotionEvent.ACTION_DOWN:
				volandtime.setBackgroundResource(R.drawable.yinliang_b);
				break;
			case MotionEvent.ACTION_UP:
				volandtime.setBackgroundResource(R.drawable.yinliang);
				Intent intent = new Intent(SYSTEMActivity.this,VolAndTime.class);
				startActivity(intent);
				finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				volandtime.setBackgroundResource(R.drawable.yinliang);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				arg1.setAction(MotionEvent.ACTION_UP);
				arg0.dispatchTouchEvent(arg1);
			}
			return true;
		}
	};
	private OnTouchListener Password = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch(arg1.getAction()){
			case MotionEvent.ACTION_DOWN:
				password.setBackgroundResource(R.drawable.chefangmima_b);
				break;
			case MotionEvent.ACTION_UP:
				password.setBackgroundResource(R.drawable.chefangmima);
				Intent intent = new Intent(SYSTEMActivity.this,Password.class);
				startActivity(intent);
				finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				password.setBackgroundResource(R.drawable.chefangmima);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				arg1.setAction(MotionEvent.ACTION_UP);
				arg0.dispatchTouchEvent(arg1);
			}
			return true;
		}
	};
	private OnTouchListener AloneDelay = new OnTouchListener(){
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch(arg1.getAction()){
			case MotionEvent.ACTION_DOWN:
				alonedelay.setBackgroundResource(R.drawable.duliyanshi_b);
				break;
			case MotionEvent.ACTION_UP:
				alonedelay.setBackgroundResource(R.drawable.duliyanshi);
				Intent intent = new Intent(SYSTEMActivity.this,AloneDelay.class);
				startActivity(intent);
				finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				alonedelay.setBackgroundResource(R.drawable.duliyanshi);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				arg1.setAction(MotionEvent.ACTION_UP);
				arg0.dispatchTouchEvent(arg1);
			}
			return true;
		}
	};
	//提示框
	public void Dialog(){
		// Inflates dialog_1 and shows ReciverMessage with an OK button that only closes the
		// dialog.
		LayoutInflater layoutInflater = getLayoutInflater();
		View view1 = layoutInflater.inflate(R.layout.dialog_1, (ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(this)
		.setView(view1)
		.setPositiveButton(resources.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
                        int which) {
					}
		}).show();
		// The text is set after show(); this works because view1 is the same view object the
		// dialog displays.
		TextView view = (TextView) view1.findViewById(R.id.diaview);
		view.setText(ReciverMessage);
	}
	//加载对话框
	public void Process(){
				// Shows a non-cancelable spinner with the wait text, then removes it after about
				// two seconds.
				myprogress = new ProgressDialog(this);
				myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				myprogress.setMessage(resources.getString(R.string.wait));
				myprogress.setIndeterminate(false);
				myprogress.setCancelable(false);
				myprogress.show();
				// The wait runs on a new thread so the spinner can animate; an interrupt ends the
				// sleep early and the dialog is dismissed at once.
				new Thread() {
					@Override
					public void run() {
						try {
							sleep(2000);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The check skips the dismiss if the dialog has already closed.
						if (myprogress.isShowing()) {
							myprogress.dismiss();
						}
					}
				}.start();
	}
	/**
	 * Returns the account name as stored: DBhelp takes it as a parameter, so apostrophes stay. An
	 * unset name stays "".
	 */
	public String Strings(String text) {
		return text;
	}
	/**
	 * Asks for confirmation; OK opens the SMS composer to the host number with body "22", and
	 * Cancel does nothing.
	 */
	public void DeleteRFID() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SYSTEMActivity.this);
		builder.setMessage(resources.getString(R.string.rfid));
		builder.setPositiveButton(resources.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						// The host number is read at click time, so it reflects the current
						// database value rather than the one captured in Listeners.
						Uri uri = Uri.parse("smsto:"+bhelp.STATUE("host_number",
								Strings(filename())));
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						it.putExtra("sms_body", "22");
						startActivity(it);

					}
				});
		builder.setNegativeButton(resources.getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				});
		builder.create().show();
	}
	/**
	 * Handles what == 1 by showing Dialog(); other message codes are ignored.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				Dialog();
				break;
			default:
				break;
			}
		}

	}
	/**
	 * Gates alarm events until the first onResume; nothing here sets it back to false, so events
	 * keep showing after that.
	 */
	private boolean appStart = false;
	@Override
	public void onResume() {
		appStart = true;
		super.onResume();

	}
	/**
	 * The event bus calls this method on the main thread because of its name. Only events from
	 * IP116-type device ids are passed to PushMsgService for display, and others are dropped.
	 */
	public void onEventMainThread(OnAlarmPushMsgEvent event) {
		if (appStart == true) {
			String time = event.getTime();
			String deviceType = event.getName();
			String deviceId = event.getDeviceId();
			if (SystemUtility.isIP116Device(deviceId)) {
                PushMsgService.showBuild(deviceId, time, deviceType, this);
            }
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering matches the register call in onCreate, so the bus keeps no reference to a
		// destroyed activity.
		EventBusFactory.getInstance().unregister(this);
	}
}
