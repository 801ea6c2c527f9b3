/*
 * Activity screen that lets the user edit five phone numbers, save them and then send them by SMS.
 * On create it loads each number from DBhelp under the key ISNUM1 to ISNUM5 plus the name stored
 * in the "filename" preferences. Done saves all five only if each is at most 20 characters, then
 * opens an SMS composer addressed to the stored "host_number" with the numbers as a list. Cancel
 * and the back key return to SYSTEMActivity. The activity stays registered for alarm push events
 * from onCreate to onDestroy and turns them into notifications once it has resumed.
 */
package com.demo.s5touch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltazo.ip116.BaseActivity;
import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

public class StoreTelNumber extends BaseActivity {

	 EditText editText1,editText2,editText3,editText4,editText5;
	 Button cancel,finish;
	 ImageView imageView;
	 /**
	  * Filled from the edit boxes when Done is pressed and read again by getmessage, so they must
	  * be set before the SMS text is built.
	  */
	 String phoneNumber1="",phoneNumber2="";
	 String savedPhone1 = "",savedPhone2 = "";
	 String phoneNumber3="";
	 String savedPhone3 = "";
	 String phoneNumber4="";
	 String savedPhone4 = "";
	 String phoneNumber5="";
	 String savedPhone5 = "";
	 int  index = 0,count=0;
	 LinearLayout linearLayout1,linearLayout2,linearLayout3,linearLayout4;
	 Resources resources;
	 SharedPreferences sp,preferences;
	 DBhelp bhelp;
	 MessageHandler handler;
	 /**
	  * Text that Dialog puts into the dialog's text view; it is never assigned in this class.
	  */
	 public String ReciverMessage;
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.savenumber2);

			// Built before ShowEditText, which reads the saved numbers through it.
			bhelp = new DBhelp(this);
	        resources = getResources();
			Looper looper = Looper.myLooper();
			// Bound to the looper of the thread running onCreate, the main thread, so
			// handleMessage and Dialog run on the UI thread.
			handler = new MessageHandler(looper);
	        // FindViews has to run first: Listeners, Layoutparams and ShowEditText all use the
	        // views it looks up.
	        FindViews();       
	        Listeners();
	        Layoutparams();
	        ShowEditText();
			// Paired with the unregister in onDestroy.
			EventBusFactory.getInstance().register(this);
	    }
	    
	    public void FindViews()
	    {
	    	linearLayout1 = (LinearLayout)findViewById(R.id.linearout1);
	    	linearLayout2 = (LinearLayout)findViewById(R.id.linearout2);
	    	linearLayout3 = (LinearLayout)findViewById(R.id.linearout3);
	    	linearLayout4 = (LinearLayout)findViewById(R.id.linearout4);
	    	cancel = (Button)findViewById(R.id.cancel);
	    	finish = (Button)findViewById(R.id.done);
	    	editText1= (EditText)findViewById(R.id.phone1);
	    	editText2= (EditText)findViewById(R.id.phone2);
	    	editText3= (EditText)findViewById(R.id.phone3);
	    	editText4= (EditText)findViewById(R.id.phone4);
	    	editText5= (EditText)findViewById(R.id.phone5);
		    imageView= (ImageView)findViewById(R.id.view);
	    	editText1.setTextColor(Color.WHITE);
	    	editText2.setTextColor(Color.WHITE);
	    	editText3.setTextColor(Color.WHITE);
	    	editText4.setTextColor(Color.WHITE);
	    	editText5.setTextColor(Color.WHITE);
		    ChangeSize(editText1);
		    ChangeSize(editText2);
		    ChangeSize(editText3);
		    ChangeSize(editText4);
		    ChangeSize(editText5);
	    }

	    /**
	     * Adds a watcher that sets the text size after each edit: 15 when the box has text and 13
	     * when it is empty, so the hint and an entered number get different sizes.
	     */
	    public void ChangeSize(final EditText editText)
	    {
		    editText.addTextChangedListener(new TextWatcher() {
			    @Override
			    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			    }

			    @Override
			    public void onTextChanged(CharSequence s, int start, int before, int count) {

			    }

			    @Override
			    public void afterTextChanged(Editable s) {

				    if(editText.getText().length() >0)
				    {
					    editText.setTextSize(15.0f);
				    }
				    else
				    {
					    editText.setTextSize(13.0f);
				    }
			    }
		    });
	    }

	    public void ShowEditText()
	    {
		    // Each box is loaded from its own ISNUM key together with the current stored name; the
		    // same name is used when saving in Finish.
		    editText1.setText(bhelp.STATUE(Constants.ISNUM1, Strings(filename())));
		    editText2.setText(bhelp.STATUE(Constants.ISNUM2, Strings(filename())));
		    editText3.setText(bhelp.STATUE(Constants.ISNUM3, Strings(filename())));
		    editText4.setText(bhelp.STATUE(Constants.ISNUM4, Strings(filename())));
		    editText5.setText(bhelp.STATUE(Constants.ISNUM5, Strings(filename())));
		    // Sets loaded, non-empty boxes to 15, the size the watcher uses for text; empty boxes
		    // keep their layout size.
		    if(editText1.getText().length() >0)
		    {
			    editText1.setTextSize(15.0f);
		    }
		    if(editText2.getText().length() >0)
		    {
			    editText2.setTextSize(15.0f);
		    }
		    if(editText3.getText().length() >0)
		    {
			    editText3.setTextSize(15.0f);
		    }
		    if(editText4.getText().length() >0)
		    {
			    editText4.setTextSize(15.0f);
		    }
		    if(editText5.getText().length() >0)
		    {
			    editText5.setTextSize(15.0f);
		    }
	    }

	    public void Listeners()
	    {	
	    	cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancel discards edits: nothing is written to DBhelp before going back to
					// SYSTEMActivity.
					Intent intent = new Intent(StoreTelNumber.this,SYSTEMActivity.class);
					startActivity(intent);
					finish();
				}
			});
	    	finish.setOnClickListener(Finish);
	    }
	    
	  //完成
	    private View.OnClickListener Finish = new View.OnClickListener() {

			
			// Captures all five boxes into the fields first, so getmessage sends exactly what was
			// saved.
			public void onClick(View v) {
				phoneNumber1 = editText1.getText().toString();
				phoneNumber2 = editText2.getText().toString();	
				phoneNumber3 = editText3.getText().toString();
				phoneNumber4 = editText4.getText().toString();
				phoneNumber5 = editText5.getText().toString();

				// All or nothing: if any one box holds 21 characters, none of the five is saved
				// and only the notice toast appears.
				if(phoneNumber1.length() <= 20 && phoneNumber2.length() <= 20 &&
						phoneNumber3.length() <= 20 &&
						phoneNumber4.length() <= 20 &&
						phoneNumber5.length() <= 20)
				{
					bhelp.UPDATE(Constants.ISNUM1,phoneNumber1,Strings(filename()));
					bhelp.UPDATE(Constants.ISNUM2,phoneNumber2,Strings(filename()));
					bhelp.UPDATE(Constants.ISNUM3,phoneNumber3,Strings(filename()));
					bhelp.UPDATE(Constants.ISNUM4,phoneNumber4,Strings(filename()));
					bhelp.UPDATE(Constants.ISNUM5,phoneNumber5,Strings(filename()));
					// Runs only after all five updates, so the SMS matches the stored values.
					getmessage();
				}
				else
				{
					Toast.makeText(StoreTelNumber.this, resources.getString(R.string.notice), Toast.LENGTH_SHORT).show();
				}
			}
		};	    

	    /**
	     * Reads "name" from the private "filename" preferences and falls back to "" when it is
	     * unset. Callers pass the result through Strings before using it as a key.
	     */
	    public String filename()
	    {
	    	// Reassigns the sp field on every call; the name is read fresh each time, never
	    	// cached.
	    	sp = getSharedPreferences("filename", MODE_PRIVATE);
	    	return sp.getString("name", "");
	    }
	    
	    public void Layoutparams()
	    {
	    	DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int widthScreen = metrics.widthPixels;
			int heightScreen = metrics.heightPixels;
			// Sizes are fractions of the screen in pixels, and adding 0.5 before the int cast
			// rounds to the nearest pixel. On a 1080x1920 screen the width is 1080*0.29792+0.5 =
			// 322.25, giving 322, and the height is 1920*0.0675+0.5 = 130.1, giving 130.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int)(widthScreen*0.29792f+0.5f), (int)(heightScreen*0.0675f+0.5f));
			// Side margins are a fixed 30 pixels and do not scale with the screen, unlike the
			// sizes.
			params1.leftMargin = 30;
			params1.topMargin = (int)(heightScreen*0.0125f+0.5f);
			cancel.setLayoutParams(params1);
			
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(widthScreen*0.29792f+0.5f), (int)(heightScreen*0.0675f+0.5f));
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.CENTER_VERTICAL);
			params2.rightMargin = 30;
			params2.topMargin = (int)(heightScreen*0.0125f+0.5f);
			finish.setLayoutParams(params2);
			

			// One params object is shared by all four rows, so each gets the same top margin of
			// about 1.08% of the screen height.
			LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params_1.topMargin = (int)(heightScreen*0.01083f+0.5f);
			linearLayout1.setLayoutParams(params_1);
			linearLayout2.setLayoutParams(params_1);
			linearLayout3.setLayoutParams(params_1);
			linearLayout4.setLayoutParams(params_1);
			
			// Each edit box is 90% of the screen width and 8% of its height; all five share this
			// params object.
			LinearLayout.LayoutParams params_2 = new LinearLayout.LayoutParams((int)(widthScreen*0.90f+0.5f), (int)(heightScreen*0.08f+0.5f));
			params_2.rightMargin = (int)(widthScreen*0.0125f+0.5f);
			editText1.setLayoutParams(params_2);
			editText2.setLayoutParams(params_2);
			editText3.setLayoutParams(params_2);
			editText4.setLayoutParams(params_2);
			editText5.setLayoutParams(params_2);
	    }
	    
	    public void getmessage()
	    {
	    	// The text is "TEL: " and then one line per box, numbered 1 to 5 and separated by
	    	// CRLF. An empty box still gets its line, for example "3. " with nothing after the
	    	// number.
	    	String TELmessage = "TEL: "+"\r\n"+
				"1."+phoneNumber1 + " \r\n"+
				"2."+phoneNumber2 + " \r\n"+
				"3."+phoneNumber3 + " \r\n"+
				"4."+phoneNumber4 + " \r\n"+
				"5."+phoneNumber5;
		   // The recipient comes from the "host_number" entry under the same stored name as the
		   // phone numbers. ACTION_SENDTO with an smsto URI opens a messaging app with the body
		   // filled in; the user still has to send it.
		   Uri uri = Uri.parse("smsto:"+bhelp.STATUE("host_number", Strings(filename())));
		   Intent intent;
		   intent = new Intent(Intent.ACTION_SENDTO,uri);
		   intent.putExtra("sms_body",TELmessage);
		   startActivity(intent);
	    }
	    
    //防止返回键退出
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
    	// Back acts like Cancel: it opens SYSTEMActivity and finishes without saving.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		Intent intent = new Intent(StoreTelNumber.this,SYSTEMActivity.class);
			startActivity(intent);
    		finish();
    	}
		// False is returned for every key, so this method never marks a key as handled.
		return false;
    }

	    //弹出提示框
    public void Dialog()
    {
    	LayoutInflater inflater = getLayoutInflater();
		// The dialog_1 view is inflated once and handed to the builder. Its text view is filled
		// after show, which still works because the dialog displays this same view object.
		View layout = inflater.inflate(R.layout.dialog_1, (ViewGroup)findViewById(R.id.dialog_1));
		new AlertDialog.Builder(this)
				.setView(layout)
				.setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(StoreTelNumber.this, SYSTEMActivity.class);
						startActivity(intent);
						finish();
					}
				})
				.show();
		TextView textView = (TextView) layout.findViewById(R.id.diaview);
		textView.setText(ReciverMessage);
    	
    }
    class MessageHandler extends Handler
	{
		public MessageHandler(Looper looper)
		{
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message code 10 opens the dialog; any other code is ignored.
			if (msg.what == 10){
				Dialog();
			}

		}
	}
	/**
	 * Returns the name as stored: DBhelp takes it as a parameter, so quotes stay as they are.
	 */
	public String Strings(String s)
	{
		return s;
	}

	/**
	 * Events that arrive before the first onResume are dropped by onEventMainThread.
	 */
	private boolean appStart = false;
	@Override
	public void onResume() {
		appStart = true;
		super.onResume();
	}

	/**
	 * Acts on alarm events only after the screen has resumed, and only for device ids that
	 * SystemUtility.isIP116Device accepts, passing time, name and id to PushMsgService.showBuild.
	 */
	public void onEventMainThread(OnAlarmPushMsgEvent event) {
		if(appStart){
			String time = event.getTime();
			String name = event.getName();
			String deviceId = event.getDeviceId();
			if (SystemUtility.isIP116Device(deviceId)) {
				PushMsgService.showBuild(deviceId, time, name, StoreTelNumber.this);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this the event bus would keep a reference to the finished activity and keep
		// delivering alarm events to it.
		EventBusFactory.getInstance().unregister(this);

	}
}
