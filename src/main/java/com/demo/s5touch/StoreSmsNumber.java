/*
 * Lets the user edit five phone numbers stored under a name, then sends them by SMS to a host
 * number and saves them. onCreate wires the views and sizes them from the screen. It then loads
 * each field from DBhelp under the name kept in the "filename" preferences. Done checks that every
 * entry is at most 20 characters, opens the SMS composer with the list, starts a two-second wait
 * dialog and writes the five values back. The wait ends on SYSTEMActivity once the delay has
 * passed and the screen is in the foreground. Cancel, Back and the info dialog's OK button also
 * return to SYSTEMActivity.
 */
package com.demo.s5touch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.view.View.OnClickListener;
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

public class StoreSmsNumber extends BaseActivity {
	//接收短信的内容：
	public String ReciverMessage;
	EditText editText1,editText2,editText3,editText4,editText5;
	/**
	 * Filled from the fields on Done; getmessage reads these, so they must be set before it runs.
	 */
	String string1 = "",string2="",string3="",
			string4="",string5="";
	Button cancel,finish;
	DBhelp bhelp;
	ProgressDialog myprogress;
	ImageView imageView;
	Resources resources;
	LinearLayout linearLayout1,linearLayout2,linearLayout3,linearLayout4;
	SharedPreferences sp;
	SharedPreferences preferences;
	MessageHandler  handler;
	int count = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 設定不顯示標題
		setContentView(R.layout.savenumber);
		
		// Created before ShowEditText and every Done, which both read or write through it.
		bhelp = new DBhelp(this);
		// Paired with the unregister in onDestroy so alarm events stop reaching a destroyed
		// screen.
		EventBusFactory.getInstance().register(this);
		resources = this.getResources();
		Looper looper = Looper.myLooper();
		// Bound to the looper of the thread running onCreate, so Dialog runs on that thread.
		handler = new MessageHandler(looper);
		// FindViews must come first because Listeners, Layoutparams and ShowEditText all use the
		// views it fetches.
		FindViews();
		Listeners();	
		Layoutparams();
		ShowEditText();

	}
	public  void FindViews(){
		linearLayout1 = (LinearLayout) findViewById(R.id.linearout1);
		linearLayout2 = (LinearLayout) findViewById(R.id.linearout2);
		linearLayout3 = (LinearLayout) findViewById(R.id.linearout3);
		linearLayout4 = (LinearLayout) findViewById(R.id.linearout4);
		cancel = (Button)findViewById(R.id.cancel);
		finish = (Button)findViewById(R.id.done);
		editText1 = (EditText) findViewById(R.id.phone1);
		editText2 = (EditText) findViewById(R.id.phone2);
		editText3 = (EditText) findViewById(R.id.phone3);
		editText4 = (EditText) findViewById(R.id.phone4);
		editText5= (EditText) findViewById(R.id.phone5);
		imageView = (ImageView) findViewById(R.id.view);
		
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
	 * Text size follows content: 15 when the field holds text and 13 when it is emptied. With the
	 * float overload these sizes are in sp.
	 */
	public void ChangeSize(final EditText editText){//更改編輯框中字體大小
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				if(editText.getText().length()>0){
					editText.setTextSize(15.0f);
				}else {
					editText.setTextSize(13.0f);
				}
			}
		});
	}
	/**
	 * Loads each saved number for the current name into its field, and enlarges the text of each
	 * field that is not empty.
	 */
	public void ShowEditText(){
		editText1.setText(bhelp.STATUE(Constants.ISMES1, Strings(filename())));
		editText2.setText(bhelp.STATUE(Constants.ISMES2, Strings(filename())));
		editText3.setText(bhelp.STATUE(Constants.ISMES3, Strings(filename())));
		editText4.setText(bhelp.STATUE(Constants.ISMES4, Strings(filename())));
		editText5.setText(bhelp.STATUE(Constants.ISMES5, Strings(filename())));
		if(editText1.getText().length()>0){
			editText1.setTextSize(15.0f);
		}
		if(editText2.getText().length()>0){
			editText2.setTextSize(15.0f);
		}
		if(editText3.getText().length()>0){
			editText3.setTextSize(15.0f);
		}
		if(editText4.getText().length()>0){
			editText4.setTextSize(15.0f);
		}
		if(editText5.getText().length()>0){
			editText5.setTextSize(15.0f);
		}
	}
	public void Listeners(){	
		
		cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	// Leaves without saving or sending anything.
            	Intent intent = new Intent(StoreSmsNumber.this,SYSTEMActivity.class);
				startActivity(intent);
				finish();
            }
        });
		finish.setOnClickListener(Finish);
		
		
	}
	private OnClickListener Finish = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			string1 = editText1.getText().toString();
			string2 = editText2.getText().toString();
			string3 = editText3.getText().toString();
			string4 = editText4.getText().toString();
			string5 = editText5.getText().toString();
			
			// An empty entry passes. If any one entry has 21 characters, only the notice toast
			// appears, and nothing is sent or saved.
			if (string1.length() <= 20&& string2.length() <= 20&& string3.length() <= 20&& string4.length() <= 20&& string5.length() <= 20) {
				// Process returns at once after starting its thread, so the saves below run right
				// after the composer is opened.
				getmessage();
				Process();
				bhelp.UPDATE(Constants.ISMES1,string1, Strings(filename()));
				bhelp.UPDATE(Constants.ISMES2,string2, Strings(filename()));
				bhelp.UPDATE(Constants.ISMES3,string3, Strings(filename()));
				bhelp.UPDATE(Constants.ISMES4,string4, Strings(filename()));
				bhelp.UPDATE(Constants.ISMES5,string5, Strings(filename()));
				
			}else {
				Toast.makeText(StoreSmsNumber.this, resources.getString(R.string.notice), Toast.LENGTH_SHORT).show();
		}
			
			
		}
	};

	/**
	 * Returns an empty string when no name has been stored. Every DBhelp key on this screen is
	 * scoped by this value.
	 */
	public String filename(){
		sp = getSharedPreferences("filename", MODE_PRIVATE);
		return sp.getString("name","");		
	}
	/**
	 * Sizes are fractions of the screen, rounded by adding 0.5 before the int cast. On a 1080x1920
	 * screen the buttons are 322x130 with a 24 px top margin. Each field is 972x154 with a 14 px
	 * right margin.
	 */
	public void Layoutparams(){
		
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		RelativeLayout.LayoutParams params_cancel = new RelativeLayout.LayoutParams(
				(int)(width*0.29792f+0.5f), (int)(height*0.0675f+0.5f));
		params_cancel.leftMargin = 30;
		params_cancel.topMargin = (int)(height*0.0125f+0.5f);
		cancel.setLayoutParams(params_cancel);
		RelativeLayout.LayoutParams params_finish = new RelativeLayout.LayoutParams(
				(int)(width*0.29792f+0.5f), (int)(height*0.0675f+0.5f));
		params_finish.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.CENTER_VERTICAL);
		params_finish.rightMargin = 30;
		params_finish.topMargin = (int)(height*0.0125f+0.5f);
		finish.setLayoutParams(params_finish);
		
		// One params object is shared by all four rows, so each row gets the same top margin.
		LinearLayout.LayoutParams params_l=new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params_l.topMargin = (int)(height*0.01083f+0.5f);
		
		linearLayout1.setLayoutParams(params_l);
		linearLayout2.setLayoutParams(params_l);
		linearLayout3.setLayoutParams(params_l);
		linearLayout4.setLayoutParams(params_l);
		
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
				(int)(width*0.9f+0.5f), (int)(height*0.08f+0.5f));
		params.rightMargin = (int)(width*0.0125f+0.5f);
		editText1.setLayoutParams(params);
		editText2.setLayoutParams(params);
		editText3.setLayoutParams(params);
		editText4.setLayoutParams(params);
		editText5.setLayoutParams(params);
	}
	/**
	 * The dialog is cancelable, and the worker thread reads its isShowing state to tell whether
	 * the user dismissed it.
	 */
	public void Process() {
		myprogress = new ProgressDialog(this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCancelable(true);
		myprogress.show();
		new Thread() {

			public void run() {
				try {
					// Interruption only shortens the wait; the checks below still run.
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The user can cancel the dialog within the 2 s wait. In that case the screen
				// stays open instead of moving to SYSTEMActivity. While the SMS composer covers
				// this screen, onResume moves on once the user is back.
				waited = true;
				if (myprogress.isShowing() && resumed) {
					Intent intent = new Intent(StoreSmsNumber.this,SYSTEMActivity.class);
					startActivity(intent);
					finish();			
					myprogress.dismiss();
				}
			}
		}.start();
	}
	/**
	 * For entries "111" and "222" with the rest empty, the body is "SMS: " followed by lines
	 * "1.111 ", "2.222 ", "3. ", "4. " and "5.". The lines are joined with CRLF.
	 */
	public void getmessage(){
					
					String message;
					message = "SMS: "+"\r\n"+
											"1."+string1+" "+"\r\n"+
											"2."+string2+" "+"\r\n"+
											"3."+string3+" "+"\r\n"+
											"4."+string4+" "+"\r\n"+
											"5."+string5;
					// The destination is read from the same per-name store as the five numbers.
					String server = bhelp.STATUE("host_number", Strings(filename()));
					Uri uri = Uri.parse("smsto:"+server);
					Intent intent_1 = new Intent(Intent.ACTION_SENDTO,uri);
					intent_1.putExtra("sms_body", message);
					// With no SMS app nothing is sent, and the numbers are still saved.
					try {
						startActivity(intent_1);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}

	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   
        // Back does not save; it returns to SYSTEMActivity. The method returns false for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	startActivity(new Intent(this,SYSTEMActivity.class));
        	finish();
     }
		return false;

	}
	/**
	 * Of all messages, it acts only on what == 10, which opens the info dialog.
	 */
	class MessageHandler extends Handler{
		public MessageHandler(Looper looper){

			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				Dialog();
			}
		}		
	}
	/**
	 * OK on this dialog closes the screen in favour of SYSTEMActivity.
	 */
	public void Dialog(){
		
		LayoutInflater inflater = this.getLayoutInflater();
		View view_1 = inflater.inflate(R.layout.dialog_1,(ViewGroup)findViewById(R.id.dialog_1));
		new AlertDialog.Builder(StoreSmsNumber.this)
		.setView(view_1)
			.setPositiveButton
			(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(StoreSmsNumber.this,SYSTEMActivity.class);
					startActivity(intent);
					finish();
				}
			})
			.show();
			// The text view belongs to the inflated view, so setting it after show still updates
			// the visible dialog.
			TextView textView = (TextView) view_1.findViewById(R.id.diaview);
			textView.setText(ReciverMessage);
	}
	
	/**
	 * Returns the name as stored: DBhelp takes it as a parameter, so quotes stay as they are. Every
	 * DBhelp read and write on this screen goes through it.
	 */
	public String Strings(String s){
		return s;
	}

	/**
	 * Set on the first onResume and never cleared, so alarm events arriving before the screen is
	 * first shown are ignored.
	 */
	private boolean appStart = false;
	/**
	 * Written and read on both the worker thread and the main thread. The worker sets waited and
	 * then checks resumed, while onResume sets resumed and then checks waited. This lets whichever
	 * side finds both conditions true move on.
	 */
	volatile boolean resumed, waited;
	@Override
	public void onResume() {
		appStart = true;
		resumed = true;
		super.onResume();
		// Covers the case where the two seconds ran out while the SMS composer covered this
		// screen.
		if (waited && myprogress.isShowing()) {
			startActivity(new Intent(this,SYSTEMActivity.class));
			finish();
			myprogress.dismiss();
		}
	}
	@Override
	public void onPause() {
		// Cleared so the worker thread does not leave the screen while the composer is in front.
		resumed = false;
		super.onPause();
	}
	/**
	 * Runs on the main thread for alarm push events. Only events whose device id passes the IP116
	 * check are passed to PushMsgService.showBuild.
	 */
	public void onEventMainThread(OnAlarmPushMsgEvent event) {
		if (appStart) {
			String time = event.getTime();
			String name = event.getName();
			String deviceId = event.getDeviceId();
			if (SystemUtility.isIP116Device(deviceId)) {
				PushMsgService.showBuild(deviceId, time, name, this);
			}
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
	}
}
