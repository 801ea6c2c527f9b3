/*
 * Shows and edits a stored RFID phone-number setting for the device record named by the "name"
 * entry in the "filename" preferences, reading and writing it through DBhelp. On Done, an entry of
 * at most 20 characters is saved and the SMS app is opened, addressed to the record's host_number,
 * with a body made of a language-specific MESSAGE prefix plus the entry. Cancel and the back key
 * both return to SYSTEMActivity and finish this screen. The activity registers with the event bus
 * in onCreate and unregisters in onDestroy, and alarm pushes are shown only once onResume has run.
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltazo.ip116.BaseActivity;
import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

public class RFID extends BaseActivity{
    
	Button cancel,finish;
	EditText editText;
	/**
	 * Built in onCreate on the creating thread's looper, so handleMessage runs on the UI thread
	 * and may touch views.
	 */
	myhandler handler;
	Resources resources;
	SharedPreferences sp;
	DBhelp bhelp;
	String ReciverMessage;
	/**
	 * Gate for onEventMainThread: alarm events are dropped until the first onResume sets it.
	 */
	private boolean appStart = false;
	ImageView imageView,ImageRfid;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frid);
		bhelp = new DBhelp(this);
		// Paired with the unregister in onDestroy, so the bus stops delivering to this activity
		// once it is destroyed.
		EventBusFactory.getInstance().register(this);
		resources = getResources();
		// FindView must run before Listeners and Layoutparams, and before the setText below,
		// because they all use the views it looks up.
		FindView();
		Listeners();
		Layoutparams();
		Looper loop = Looper.myLooper();
		handler = new myhandler(loop);
		// The file name goes through Strings before it is passed to bhelp, the same as in the
		// save handler.
		editText.setText(bhelp.STATUE(Constants.RFIDNUM, Strings(filename())));
		editText.setHint(resources.getString(R.string.phonenumber));
	}
    
    public void FindView(){
    	
    	cancel = (Button) findViewById(R.id.cancel);
    	finish = (Button) findViewById(R.id.done);
    	editText = (EditText) findViewById(R.id.edittext);
    	imageView = (ImageView) findViewById(R.id.view);
    	editText.setTextColor(Color.WHITE);
    	ImageRfid = (ImageView) findViewById(R.id.imagefrid);
    }
    
    public void Listeners(){
    	
    	cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RFID.this,SYSTEMActivity.class);
			    startActivity(intent);
			    finish();
			}
		});
    	
    	finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// Entries longer than 20 characters are rejected with a toast and nothing is saved
				// or sent; exactly 20 characters passes.
				if(editText.getText().toString().length()>20){
					
					Toast.makeText(RFID.this,resources.getString(R.string.notice), Toast.LENGTH_SHORT).show();
				}else{
					// Saved before the SMS is built, so the setting is stored even if the user
					// then backs out of the messaging app.
					bhelp.UPDATE(Constants.RFIDNUM, editText.getText().toString(), Strings(filename()));
					String language = bhelp.STATUE("language", Strings(filename()));
					// The stored language value picks the message prefix; a value matching none of
					// the five branches leaves content null.
					String content = null;
					if(language.equals("1")){
						content = MESSAGE.CRFIDCardPhoneSMS_en+editText.getText().toString();
					}else if(language.equals("49")){
						content = MESSAGE.CRFIDCardPhoneSMS_de+editText.getText().toString();
					}else if(language.equals("45")){
						content = MESSAGE.CRFIDCardPhoneSMS_da+editText.getText().toString();
					}else if(language.equals("46")){
						content = MESSAGE.CRFIDCardPhoneSMS_sw+editText.getText().toString();
					}else if(language.equals("47")){
						content = MESSAGE.CRFIDCardPhoneSMS_no+editText.getText().toString();
					}
					// The smsto: URI carries the recipient, and ACTION_SENDTO opens the messaging
					// app with "sms_body" prefilled rather than sending on its own.
					Uri uri = Uri.parse("smsto:"+bhelp.STATUE("host_number", Strings(filename())));
					Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
					intent.putExtra("sms_body", content);
					startActivity(intent);
				}
			}
		});
    }
    /**
     * Returns the record name used as the key for every DBhelp read and write here, or the empty
     * string if none is stored; it also leaves sp pointing at the "filename" preferences.
     */
    public String filename(){
    	
    	sp = getSharedPreferences("filename",MODE_PRIVATE);
		return sp.getString("name", "");
    }
    
    public void Layoutparams(){
    	
    	// Sizes are screen fractions rounded to the nearest pixel by adding 0.5 before the int
    	// cast; on a 480x800 screen each button is 143x54 with a 10 px top margin.
    	DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		RelativeLayout.LayoutParams relat = new RelativeLayout.LayoutParams((int)(0.29792f*width+0.5f),(int)(0.0675f*height+0.5f));
		relat.leftMargin = 30;
		relat.topMargin = (int)(0.0125f*height+0.5f);
		cancel.setLayoutParams(relat);
		relat = new RelativeLayout.LayoutParams((int)(0.29792f*width+0.5f),(int)(0.0675f*height+0.5f));
		relat.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.CENTER_VERTICAL);
		relat.rightMargin = 30;
		relat.topMargin = (int)(0.0125f*height+0.5f);
		finish.setLayoutParams(relat);
		
		FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams((int)(0.9125f*width+0.5f),(int)(0.085f*height+0.5f));
		frame.gravity = Gravity.CENTER;
		ImageRfid.setLayoutParams(frame);
		// A fresh params object is built because each view keeps the one it was given; changing
		// frame in place would also move ImageRfid.
		frame = new FrameLayout.LayoutParams((int)(0.9125f*width+0.5f),(int)(0.085f*height+0.5f));
		frame.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		// A left margin of one sixth of the width shifts the text field right inside a frame the
		// same size as the image behind it.
		frame.leftMargin = (int)(0.166667f*width+0.5f);
		editText.setLayoutParams(frame);
    }
  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back opens SYSTEMActivity explicitly instead of relying on the back stack, then finishes
		// this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			startActivity(new Intent(RFID.this,SYSTEMActivity.class));
			finish();
		}
		return false;
	}
	

	class myhandler extends Handler{

		public myhandler(Looper loop){
			super(loop);
		}
		
        public void handleMessage(Message msg)
        {
        	super.handleMessage(msg);
        	if(msg.what == 10)
        	{
        		Dialog();
        	}
        }
	}

	public void Dialog()
	{	
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_1, (ViewGroup)findViewById(R.id.dialog_1));
		new AlertDialog.Builder(RFID.this).setView(view).setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// The one-second wait runs on a new thread so the UI thread is not blocked;
				// afterwards it opens SYSTEMActivity and finishes this screen.
				new Thread()
				{
					@Override
					public void run() 
					{
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						Intent intent = new Intent(RFID.this,SYSTEMActivity.class);
						startActivity(intent);
						finish();
					}
				}.start();
			}
		}).show();
		
		// The view looked up here is the one passed to setView, so setting its text after show()
		// still updates the visible dialog.
		TextView textView = (TextView) view.findViewById(R.id.diaview);
		textView.setText(ReciverMessage);
	}
	public String Strings(String string) {

		// The SQL takes the host name as a parameter, so it is returned as stored.
		return string;
	}
	public void onResume() {
		appStart = true;
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
	}

	public void onEventMainThread(OnAlarmPushMsgEvent event) {
		// Only devices for which SystemUtility.isIP116Device returns true get a notification built
		// by PushMsgService.showBuild from the event's time, name and device id.
		if (appStart) {
			String timeStamp = event.getTime();
			String name = event.getName();
			String deviceId = event.getDeviceId();
			if (SystemUtility.isIP116Device(deviceId)) {
				PushMsgService.showBuild(deviceId, timeStamp, name, RFID.this);
			}
		}
	}
}
