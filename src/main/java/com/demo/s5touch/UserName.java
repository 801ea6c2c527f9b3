/*
 * Lets the user edit four stored names and send them by SMS to the stored host number, with the
 * layout and send mode chosen by the stored language code. onCreate reads the language and the
 * four saved names from DBhelp under the host name kept in shared preferences, then sizes the
 * views and wires the buttons. For language "1" only the Done button shows, and it sends all four
 * names in one message; for the other codes each slot has its own button that sends that slot
 * only. Every send first refuses names over 30 characters, then saves all four fields and hands
 * the text to the SMS app. Once the screen has resumed, alarm push events from the event bus raise
 * a notification for IP116 devices.
 */
package com.demo.s5touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public class UserName extends BaseActivity{
	Button Done;
	Button cancel;
    Resources resources;
    ProgressDialog myprogress;
    DBhelp bhelp;
    String SendText,ReciverMessage;
    SharedPreferences sp;
    MessageHandler handler;
    String language;
    int second=3000;
    int length=0;
    int index=0;
    /**
     * Index into LanguageType of the code matched on the last per-slot send; it picks both the
     * notice and the SMS text.
     */
    int count=0;
    private boolean appStart = false;
    Button[] Finish=new Button[4];
    EditText[] rfid=new EditText[4];
    ImageView imarfid1,imarfid2,imarfid3,imarfid4;
    String[] Consant={Constants.ITEM1,Constants.ITEM2,Constants.ITEM3,Constants.ITEM4};
	/**
	 * Language codes; the matched index picks the entry at the same position in UserOutNotice and
	 * in the SMS text arrays, so all three must stay in the same order.
	 */
	String[] LanguageType={"1","45","49","46","47"};
	/**
	 * Over-length notices, one per language code; the Done button always uses index 0.
	 */
	String[] UserOutNotice= {
			Constants.UserOut_en, Constants.UserOut_da, Constants.UserOut_de,Constants.UserOut_sw,Constants.UserOut_no
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.username);
		resources=getResources();
		bhelp=new DBhelp(this);
		EventBusFactory.getInstance().register(this);
		// The language must be read before Layoutparams and Listeners, since both branch on it;
		// filename() gives the host key under which every setting is stored.
		language=bhelp.STATUE("language", Strings(filename()));
		// Views are looked up before they are sized and wired.
		FindView();
		Layoutparams();
		Listeners();
		// Refills the four fields with the names saved by the last ActionButton call.
		rfid[0].setText(bhelp.STATUE(Constants.ITEM1, Strings(filename())));
		rfid[1].setText(bhelp.STATUE(Constants.ITEM2, Strings(filename())));
		rfid[2].setText(bhelp.STATUE(Constants.ITEM3, Strings(filename())));
		rfid[3].setText(bhelp.STATUE(Constants.ITEM4, Strings(filename())));
		// onCreate runs on the main thread, so this handler delivers its messages there, where
		// Dialog can touch views.
		Looper looper = Looper.myLooper();
		handler = new MessageHandler(looper);
		// Filled fields get a smaller text size; empty ones keep the size from the layout.
		if (rfid[0].getText().length()>0) {
			rfid[0].setTextSize(15);
		}
		if (rfid[1].getText().length()>0) {
			rfid[1].setTextSize(15);
		}
		if (rfid[2].getText().length()>0) {
			rfid[2].setTextSize(15);
		}
		if (rfid[3].getText().length()>0) {
			rfid[3].setTextSize(15);
		}
	}
	public void FindView() {
		cancel=(Button) findViewById(R.id.cancel);
		rfid[0]=(EditText) findViewById(R.id.editrfid1);
		rfid[1]=(EditText) findViewById(R.id.editrfid2);
		rfid[2]=(EditText) findViewById(R.id.editrfid3);
		rfid[3]=(EditText) findViewById(R.id.editrfid4);
		Done=(Button) findViewById(R.id.done);
		Finish[0]=(Button) findViewById(R.id.done1);
		Finish[1]=(Button) findViewById(R.id.done2);
		Finish[2]=(Button) findViewById(R.id.done3);
		Finish[3]=(Button) findViewById(R.id.done4);
		imarfid1=(ImageView) findViewById(R.id.rfid1);
		imarfid2=(ImageView) findViewById(R.id.rfid2);
		imarfid3=(ImageView) findViewById(R.id.rfid3);
		imarfid4=(ImageView) findViewById(R.id.rfid4);
        rfid[0].setTextColor(Color.WHITE);
        rfid[1].setTextColor(Color.WHITE);
        rfid[2].setTextColor(Color.WHITE);
        rfid[3].setTextColor(Color.WHITE);
      
	}
	/**
	 * Returns 1 if any of the four names is longer than 30 characters, else 0; callers treat any
	 * value above 0 as a refusal to send. For example, lengths 5, 31, 0 and 12 give 1.
	 */
	public int UsernameLength(){
		int tooLong=0;
		for (int i = 0; i < 4; i++) {
			if (rfid[i].getText().toString().length()>30) {
				tooLong=1;
			}
		}
		return tooLong;
	}
	public void Listeners() {
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel goes to SYSTEMActivity and finishes this screen, so it does not stay on
				// the back stack.
				Intent intent=new Intent(UserName.this,SYSTEMActivity.class);
				startActivity(intent);
				UserName.this.finish();
			}
		});
		
		// Done is visible only for language "1" (see Layoutparams), so it acts only then. It sends
		// one message with all four names, joined by CRLF, with the labels 2., 3. and 4. before
		// the later names.
		Done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (language.equals("1")) {
					if (UsernameLength()>0) {
						Toast.makeText(UserName.this, UserOutNotice[0], Toast.LENGTH_SHORT).show();
					}else {
						String  SendText =MESSAGE.CChangeRFIDNoticeSMS_en
								+rfid[0].getText().toString()+"\r\n2."
								+rfid[1].getText().toString()+"\r\n3."
								+rfid[2].getText().toString()+"\r\n4."
								+rfid[3].getText().toString();
				    	ActionButton(SendText);
					}
				}
			}
		});
		// Each slot button passes its zero-based index; the text builders get index+1, so slot 0
		// is name 1.
		SendMessage(Finish[0], 0);
		SendMessage(Finish[1], 1);
		SendMessage(Finish[2], 2);
		SendMessage(Finish[3], 3);
	}
	public void SendMessage(Button b,final int i) {
		b.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The matched language code picks the notice and the SMS text at the same
				// position; a code that matches nothing sends nothing. For example, "49" matches
				// j=2, so the notice at index 2 and the Username_de text are used.
				for (int j = 0; j < LanguageType.length; j++) {
					if (language.equals(LanguageType[j])) {
						count=j;
                        if(UsernameLength()>0){
                  	       Toast.makeText(UserName.this, UserOutNotice[count], Toast.LENGTH_SHORT).show();
						}else{
				            System.out.println("count========="+count);//输出count
							String[] SendTexts= {
					    			MESSAGE.Username_da(i+1)+rfid[i].getText().toString(),
					    			MESSAGE.Username_da(i+1)+rfid[i].getText().toString(),
					    			MESSAGE.Username_de(i+1)+rfid[i].getText().toString(),
					    			MESSAGE.Username_sw(i+1)+rfid[i].getText().toString(),
					    			MESSAGE.Username_no(i+1)+rfid[i].getText().toString()
			                };
							SendText=SendTexts[count];
							ActionButton(SendText);
						}
                    }
				}
			}
		});
	}

	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message code 10 is acted on; other messages are ignored.
			if (msg.what == 10) {
				Dialog();
			}
		}
	}
	/**
	 * Reads the recipient from the stored host number and saves all four fields, not only the one
	 * being sent, so they reload next time. It then opens the SMS app with the text filled in; the
	 * user still sends it there.
	 */
	public void ActionButton(String SendText) {
		String recivenumber=bhelp.STATUE("host_number", Strings(filename()));
		second=30000;
		for(int i=0;i<4;i++){
			bhelp.UPDATE(Constants.ITEM[i],rfid[i].getText().toString() , Strings(filename()));
		}
		Uri uri = Uri.parse("smsto:" + recivenumber);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body",SendText);
		startActivity(intent);	
	}
	
	/**
	 * Returns the host name saved under "name", or an empty string if none is stored; sp is
	 * reassigned on each call.
	 */
	public String filename(){
		sp = this.getSharedPreferences("filename", Activity.MODE_PRIVATE);		
		return sp.getString("name", "");
	}
	/**
	 * Shows a spinner; after 2 seconds a worker thread goes back to SYSTEMActivity, but only if
	 * the spinner is still showing.
	 */
	public void Process() {
		myprogress = new ProgressDialog(UserName.this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置等待框的类型，这里就是列表中展示的等待框类型。
		myprogress.setMessage(resources.getString(R.string.wait));//这里设置的是等待框上的语词
		myprogress.setIndeterminate(false);// 设置水平进度条是否显示等待过程。
		myprogress.show();
		new Thread() {
			public void run() {
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (myprogress.isShowing()) {
					myprogress.dismiss();
					// close the progress bar and jump to the next
					Intent intent=new Intent(UserName.this,SYSTEMActivity.class);
					startActivity(intent);
					UserName.this.finish();
				}
			};
		}.start();

	}
	/**
	 * Sizes views as fractions of the screen, adding 0.5 before the int cast so the result rounds
	 * to the nearest pixel. For example, on a 1080x1920 screen cancel is (int)(321.75+0.5)=322 by
	 * (int)(129.6+0.5)=130 pixels.
	 */
	public void Layoutparams() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int pixelsWidth = displayMetrics.widthPixels;
		int pixelsHight = displayMetrics.heightPixels;

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (pixelsWidth * 0.29792f + 0.5f), (int) (pixelsHight * 0.0675f + 0.5f));
		params1.leftMargin=30;
		params1.topMargin=(int) (pixelsHight * 0.0125f + 0.5f);
		cancel.setLayoutParams(params1);

		// One params object is shared by all four name fields; only its left margin depends on the
		// language.
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int) (pixelsWidth * 0.6125f + 0.5f), (int) (pixelsHight * 0.07f + 0.5f));
		params2.gravity=Gravity.CENTER_VERTICAL|Gravity.LEFT;
		// Language "1" uses wide images and the single Done button and hides the slot buttons;
		// other codes use narrower images and hide Done. For example, at width 1080 the images are
		// 986 versus 770 pixels wide, and the field margin is 162 versus 108.
		if(language.equals("1")){
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams((int) (pixelsWidth * 0.9125f + 0.5f), (int) (pixelsHight * 0.09f + 0.5f));
		imarfid1.setLayoutParams(params3);
		imarfid2.setLayoutParams(params3);
		imarfid3.setLayoutParams(params3);
		imarfid4.setLayoutParams(params3);
        Finish[0].setVisibility(View.GONE);
        Finish[1].setVisibility(View.GONE);
        Finish[2].setVisibility(View.GONE);
        Finish[3].setVisibility(View.GONE);
        params2.leftMargin=(int) (pixelsWidth * 0.15f + 0.5f);
		}else {
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams((int) (pixelsWidth * 0.7125f + 0.5f), (int) (pixelsHight * 0.08f + 0.5f));
			imarfid1.setLayoutParams(params3);
			imarfid2.setLayoutParams(params3);
			imarfid3.setLayoutParams(params3);
			imarfid4.setLayoutParams(params3);
		Done.setVisibility(View.GONE);
        params2.leftMargin=(int) (pixelsWidth * 0.1f + 0.5f);
		}
		rfid[0].setLayoutParams(params2);
		rfid[1].setLayoutParams(params2);
		rfid[2].setLayoutParams(params2);
		rfid[3].setLayoutParams(params2);
		
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams((int) (pixelsWidth * 0.175f + 0.5f), (int) (pixelsHight * 0.07f + 0.5f));
		params4.gravity=Gravity.CENTER_VERTICAL;
		params4.leftMargin=(int) (pixelsWidth * 0.05f + 0.5f);
		Finish[0].setLayoutParams(params4);
		Finish[1].setLayoutParams(params4);
		Finish[2].setLayoutParams(params4);
		Finish[3].setLayoutParams(params4);
		
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int) (pixelsWidth * 0.29792f + 0.5f), (int) (pixelsHight * 0.0675f + 0.5f));
		params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
		params5.rightMargin=30;
		params5.topMargin=(int) (pixelsHight * 0.0125f + 0.5f);
		Done.setLayoutParams(params5);
	}
	/**
	 * Back goes to SYSTEMActivity instead of the previous screen; this method returns false for
	 * every key, back included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent(UserName.this,SYSTEMActivity.class);
			startActivity(intent);
			UserName.this.finish();
		}
	return false;
	}
	/**
	 * Shows the dialog_1 layout with an OK button; after OK, a worker thread waits one second and
	 * then returns to SYSTEMActivity. The text is set after show() on the same inflated view that
	 * was passed to setView.
	 */
	public void Dialog() {
		// 弹出消息框	
		LayoutInflater layoutInflater=getLayoutInflater();
		View layout=layoutInflater.inflate(R.layout.dialog_1,(ViewGroup)findViewById(R.id.dialog_1));
		new AlertDialog.Builder(this).setView(layout).setPositiveButton(resources.getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {						
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new Thread(){
								public void run() {
									try {
										sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Intent intent=new Intent(UserName.this,SYSTEMActivity.class);
									startActivity(intent);
									UserName.this.finish();
							}
						}.start();
					}
				}).show();        
		TextView textView=(TextView) layout.findViewById(R.id.diaview);
        textView.setText(ReciverMessage);

	}
	/**
	 * Returns the host name as stored: DBhelp takes it as a parameter, so quotes stay as they are.
	 */
	public String Strings(String info) {
		return info;
	}
	/**
	 * Push events are ignored until the activity first resumes; from then on the flag stays true.
	 */
	public void onResume() {
		appStart = true;
		super.onResume();
	}
	
	/**
	 * Called through the event bus registered in onCreate; only devices that SystemUtility
	 * recognises as IP116 get a notification through PushMsgService.
	 */
	public void onEventMainThread(OnAlarmPushMsgEvent msgEvent) {
		if(!appStart)return;
		String time = msgEvent.getTime();
		String name = msgEvent.getName();
		String deviceId = msgEvent.getDeviceId();
		if (SystemUtility.isIP116Device(deviceId)) {
			PushMsgService.showBuild(deviceId, time, name, this);
		}
	}
	/**
	 * Pairs with the register call in onCreate, so the bus stops delivering events to a destroyed
	 * activity.
	 */
	public void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
	}
	
}
