/*
 * Lets the user edit nine zone labels and send one of them as a text message to the host number
 * stored in DBhelp. onCreate reads the language code, binds and sizes the views, wires the
 * buttons, fills the fields from the "array" intent extra, and registers for event-bus alarm
 * events. Each numbered Done button checks its field's length. It then builds a language-specific
 * prefix from MESSAGE, saves all nine fields, and opens the SMS composer. Cancel and Back both
 * return to SYSTEMActivity. Alarm push events are forwarded only after the first onResume and only
 * for IP116 device ids.
 */
package com.demo.s5touch;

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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltazo.ip116.BaseActivity;
import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

import java.util.ArrayList;

public class Zone extends BaseActivity {

	SharedPreferences sp;
	String language;
	DBhelp bhelp;
	Button cancel,finish;
	TextView textView1;
	ImageView imageView;
	Resources resources;
	ProgressDialog myprogress;
	ScrollView scrollView;
	/**
	 * Done[i] and editText[i] share an index, and the zone number placed in the message is that
	 * index plus one.
	 */
	Button Done[] =new Button[9];
	EditText editText[] =new EditText[9];
	/**
	 * Replaced in onCreate by the "array" extra, so this nine-slot array is only a placeholder
	 * until then.
	 */
	String LanArray[]=new String[9];
	int index=0;
	int count=0;
	MessageHandler handler;
	int second=3000;
	String SendText,ReciverMessage;
	ArrayList<String> array;
	/**
	 * LanguageType and ZoneOutNotice are parallel: the position of the matching language code
	 * selects both the length notice and the MESSAGE variant. For example, "47" is position 2,
	 * which gives Constants.OutLength_no and MESSAGE.Zone_no.
	 */
	String[] LanguageType={"1","46","47","45"};
	String[] ZoneOutNotice={Constants.OutLength_en,Constants.OutLength_sw,Constants.OutLength_no,Constants.OutLength_da};
	
	
	/**
	 * The language code is read before the listeners are wired, because every Done click compares
	 * it against LanguageType.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zonemessage1);
		Looper looper = Looper.myLooper();
		handler = new MessageHandler(looper);
		resources = getResources();
		bhelp=new DBhelp(Zone.this);
		language=bhelp.STATUE("language",Strings(filename()));
		FindView();
		Layoutparams();
		Listeners();
		// Listeners were already attached before this line, which is harmless because the click
		// handlers read the fields only when a button is pressed.
		LanArray=getIntent().getStringArrayExtra("array");
		Show();
		// Registration here is paired with the unregister in onDestroy.
		EventBusFactory.getInstance().register(this);
	}
	
	public void FindView(){
		cancel=(Button) this.findViewById(R.id.cancel);
		finish=(Button) this.findViewById(R.id.done);
		imageView=(ImageView) this.findViewById(R.id.view);
		scrollView=(ScrollView) this.findViewById(R.id.scrollview);
		editText[0]=(EditText) this.findViewById(R.id.menuselecter11);
		editText[1]=(EditText) this.findViewById(R.id.menuselecter22);
		editText[2]=(EditText) this.findViewById(R.id.menuselecter33);
		editText[3]=(EditText) this.findViewById(R.id.menuselecter44);
		editText[4]=(EditText) this.findViewById(R.id.menuselecter55);
		editText[5]=(EditText) this.findViewById(R.id.menuselecter66);
		editText[6]=(EditText) this.findViewById(R.id.menuselecter77);
		editText[7]=(EditText) this.findViewById(R.id.menuselecter88);
		editText[8]=(EditText) this.findViewById(R.id.menuselecter99);
		Done[0]=(Button) this.findViewById(R.id.finish1);
		Done[1]=(Button) this.findViewById(R.id.finish2);
		Done[2]=(Button) this.findViewById(R.id.finish3);
		Done[3]=(Button) this.findViewById(R.id.finish4);
		Done[4]=(Button) this.findViewById(R.id.finish5);
		Done[5]=(Button) this.findViewById(R.id.finish6);
		Done[6]=(Button) this.findViewById(R.id.finish7);
		Done[7]=(Button) this.findViewById(R.id.finish8);
		Done[8]=(Button) this.findViewById(R.id.finish9);
	}
	
	/**
	 * Reads "name" from the private "filename" preferences and gives the empty string when it was
	 * never saved. The result is the name passed to every DBhelp read and write in this activity.
	 */
	public String filename(){
		sp=this.getSharedPreferences("filename", MODE_PRIVATE);
		return sp.getString("name", "");
	}
	
	/**
	 * Requires LanArray to hold at least nine entries, one per field in order.
	 */
	public void Show(){
		for (int i = 0; i < editText.length; i++) {
			editText[i].setText(LanArray[i]);
			
		}
	}
	
	/**
	 * Returns 1 when the field's text is longer than 30 characters and 0 otherwise. A 31-character
	 * label gives 1 and blocks sending, while exactly 30 gives 0.
	 */
	public int ZoneLength(int zone) {
		
		int flag=0;
		if (editText[zone].getText().toString().length()>30) {
			flag=1;
		}else{
			flag=0;
		}
		return flag;
	}
	
	/**
	 * Cancel leaves without saving anything. Each Done button is bound to its own zone index, from
	 * 0 to 8.
	 */
	public void Listeners() {
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(Zone.this,SYSTEMActivity.class);
				startActivity(intent);
				finish();
			}			
		});
		ActionSendMessage(Done[0],0);
		ActionSendMessage(Done[1],1);
		ActionSendMessage(Done[2],2);
		ActionSendMessage(Done[3],3);
		ActionSendMessage(Done[4],4);
		ActionSendMessage(Done[5],5);
		ActionSendMessage(Done[6],6);
		ActionSendMessage(Done[7],7);
		ActionSendMessage(Done[8],8);	
	}
	
	/**
	 * zone is captured by the listener, so each button always acts on its own field. For example,
	 * with language "1" and zone 0, count becomes 0. The body sent is MESSAGE.Zone_en(1) followed
	 * by field 0's text, unless that text exceeds 30 characters, in which case only the English
	 * length notice is shown.
	 */
	public void ActionSendMessage(Button button,final int zone) {
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The loop checks all four codes. If the stored language matches none of them,
				// neither a notice nor a message is produced.
				for (int i = 0; i < LanguageType.length; i++) {
					if (language.equals(LanguageType[i])) {
						count=i;
						if (ZoneLength(zone)>0) {
							Toast.makeText(Zone.this,ZoneOutNotice[count], Toast.LENGTH_SHORT).show();
						}else{
							System.out.println("count========="+count);
							String[] Text={MESSAGE.Zone_en(zone+1),MESSAGE.Zone_sw(zone+1),MESSAGE.Zone_no(zone+1),MESSAGE.Zone_da(zone+1)};
							SendText=Text[count]+editText[zone].getText().toString();
							ActionButton(SendText);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Reads the host number at click time, so a number changed elsewhere takes effect on the next
	 * send.
	 */
	public void ActionButton(String text) {
		String hostnumer=bhelp.STATUE("host_number",Strings(filename()));
		second=30000;
		for (int i = 0; i < 9; i++) {
			// All nine fields are saved under their Constants.ZONE keys, not just the zone being
			// sent. The stored labels therefore match the screen even if the user abandons the
			// SMS.
			bhelp.UPDATE(Constants.ZONE[i], editText[i].getText().toString(),Strings(filename()));
		}
		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the host, with the
		// body prefilled through "sms_body". The user still has to send it.
		Uri smsToUri=Uri.parse("smsto:"+hostnumer);
		Intent intent= new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", text); 
		startActivity(intent);
	}
	/**
	 * this function is layoutparams for the class
	 */
	public void Layoutparams(){
		// Sizes are screen fractions rounded to the nearest pixel by adding 0.5 before the cast.
		// On a 1080x1920 screen the top buttons are 0.29792*1080+0.5 = 322 wide and
		// 0.0675*1920+0.5 = 130 tall.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		FindView();
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(0.29792f * width + 0.5f),(int) (0.0675f * height + 0.5f));
		params.leftMargin=30;
		params.topMargin=(int) (0.0125f * height + 0.5f);
		cancel.setLayoutParams(params);
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int)(0.29792f * width + 0.5f), (int)(0.0675f * height + 0.5f));
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.CENTER_VERTICAL);
		params1.rightMargin=30;
		params1.topMargin=(int) (0.0125f * height + 0.5f);
		finish.setLayoutParams(params1);
		
		// The same params6 object is set on all nine fields, so changing it later would resize
		// every field at once.
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams((int) (0.7125f * width + 0.5f), (int) (0.08f * height + 0.5f));
		for (int i = 0; i < editText.length; i++) {
			editText[i].setLayoutParams(params6);
		}
		
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams((int) (0.175f * width + 0.5f), (int) (0.07f * height + 0.5f));
		params5.gravity=Gravity.CENTER_VERTICAL;	
		params5.leftMargin=(int) (0.05f * width + 0.5f);
		for (int i = 0; i < Done.length; i++) {
			Done[i].setLayoutParams(params5);
		}
		
	}
	
	
	
	/**
	 * Shows a cancelable spinner, then waits 2 seconds on a background thread. It returns to
	 * SYSTEMActivity only if the spinner is still showing, so cancelling it in time keeps the user
	 * on this screen.
	 */
	public void Process() {
		myprogress=new ProgressDialog(Zone.this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCancelable(true);
		myprogress.show();
		new Thread(){
			public void run() {
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (myprogress.isShowing()) {
					myprogress.dismiss();
					
					Intent intent = new Intent(Zone.this,SYSTEMActivity.class);
					startActivity(intent);
					finish();
					
				}
			};
		}.start();
	}
	
	/**
	 * Back returns to SYSTEMActivity and finishes this activity. Returning false for every key
	 * leaves the event marked as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(Zone.this, SYSTEMActivity.class));
			finish();
		}
		return false;
	}
	
	/**
	 * Runs on the looper of the thread that created it, which in onCreate is the main thread. Only
	 * what == 10 has an effect, opening Dialog; other codes are ignored.
	 */
	class MessageHandler extends Handler{

		public MessageHandler(Looper looper){
			super(looper);
		}
		
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 10:
				Dialog();
				break;
			}
		}
	}
	
	/**
	 * Inflates dialog_1 and displays ReciverMessage in it. OK waits one second on a background
	 * thread and then goes back to SYSTEMActivity.
	 */
	public void Dialog() {
		View textentry=getLayoutInflater().inflate(R.layout.dialog_1, (ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(Zone.this).setView(textentry).setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				new Thread(){
					public void run() {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Intent intent=new Intent(Zone.this,SYSTEMActivity.class);					
						startActivity(intent);
						finish();
					};
				}.start();
			}
		}).show();
		// The text view belongs to the inflated layout already handed to the dialog, so setting it
		// after show() still updates the visible dialog.
		TextView textView=(TextView) textentry.findViewById(R.id.diaview);
		textView.setText(ReciverMessage);
	}
	
	/**
	 * Returns the name as stored: DBhelp takes it as a parameter, so quotes stay as they are. The
	 * same name keys every DBhelp call here.
	 */
	public String Strings(String str) {
		return str;
	}
	
	
	/**
	 * Becomes true at the first onResume and is not reset anywhere here, so only events that
	 * arrive before that are dropped.
	 */
	private boolean appStart = false;
	@Override
	public void onResume() {
		appStart = true;
		super.onResume();
	}

	/**
	 * Builds the alarm notice through PushMsgService.showBuild only when
	 * SystemUtility.isIP116Device accepts the event's device id. Other devices' events are
	 * ignored.
	 */
	public void onEventMainThread(OnAlarmPushMsgEvent e) {
		if (appStart) {
			String time = e.getTime();
			String deviceName = e.getName();
			String deviceId = e.getDeviceId();
			boolean IsIP116Gid = SystemUtility.isIP116Device(deviceId);
			if (IsIP116Gid == true) {
				PushMsgService.showBuild(deviceId, time, deviceName, Zone.this);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(Zone.this);
	}
	
}
