/*
 * Edits a phone number stored under Constants.ONECRAD in DBhelp for the current host. On Done it
 * stores the number and opens the SMS composer addressed to the host number, with a body made from
 * a MESSAGE prefix chosen by the stored "language" code followed by the number. onCreate fills the
 * field from the database, sizes the views from screen fractions and registers for alarm push
 * events, which are forwarded only after the first onResume. Cancel and the back key return to
 * SYSTEMActivity without saving, and myhandler shows a dialog on message 10 that returns there
 * after 1 s.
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
import android.view.View.OnClickListener;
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

public class OneCard extends BaseActivity{
	Button cancel;
	Button finish;
	EditText editText;
	ImageView imageView;
	DBhelp bhelp;
	SharedPreferences sp;
	String ReciverMessage;
	Resources resources;
	ImageView ImageRfid;
	myhandler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, since window features cannot be requested after the content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);        
		setContentView(R.layout.onecard);
		bhelp=new DBhelp(OneCard.this);
		// FindView has to run before Layoutparams and Listeners, which use the views it fills.
		FindView();
		resources=getResources();
		Layoutparams();
		Listeners();
		Looper looper=Looper.myLooper();
		handler=new myhandler(looper);
		// Prefills the stored number for this host; the hint shows while the field is empty.
		editText.setText(bhelp.STATUE(Constants.ONECRAD, Strings(filename())));
		editText.setHint(resources.getString(R.string.phonenumber));
		EventBusFactory.getInstance().register(this);
	}
	
	public void FindView()
	{
		cancel=(Button) findViewById(R.id.cancel);
		finish=(Button) findViewById(R.id.done);
		editText=(EditText) findViewById(R.id.edittext);
		imageView=(ImageView) findViewById(R.id.view);
		editText.setTextColor(Color.WHITE);
		ImageRfid=(ImageView) findViewById(R.id.imagefrid);
	}
	
	public void Listeners(){
		cancel.setOnClickListener(new OnClickListener() {	
			public void onClick(View arg0) {
				Intent IsCancel=new Intent(OneCard.this, SYSTEMActivity.class);
				OneCard.this.startActivity(IsCancel);
				OneCard.this.finish();
			}
		});
		
		finish.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// More than 20 characters shows a toast and nothing is saved or sent: 21
				// characters are rejected, while 20, or an empty field, pass.
				if(editText.getText().toString().length()>20)
				{
					Toast.makeText(OneCard.this, resources.getString(R.string.notice), Toast.LENGTH_SHORT).show();
				}else
				{
				    // Saved before the composer opens, so the number stays stored even if the SMS
				    // is abandoned.
				    bhelp.UPDATE(Constants.ONECRAD, editText.getText().toString(), Strings(filename()));
				    // The code Language's Done wrote; each branch appends the typed number to the
				    // prefix for that code.
				    String language=bhelp.STATUE("language",Strings(filename()));
					String Msgbody=null;
					if(language.equals("1"))//英语
					{
						Msgbody=MESSAGE.COneKeyOpenPhoneSMS_en+editText.getText().toString();
					}
					else if(language.equals("49"))//德语
					{
						Msgbody=MESSAGE.COneKeyOpenPhoneSMS_de+editText.getText().toString();
					}
					else if(language.equals("45"))//丹麦语
					{
						Msgbody=MESSAGE.COneKeyOpenPhoneSMS_da+editText.getText().toString();
					}
					else if(language.equals("46"))//瑞典语
					{
						Msgbody=MESSAGE.COneKeyOpenPhoneSMS_sw+editText.getText().toString();
					}
					else if(language.equals("47"))//挪威
					{
						Msgbody=MESSAGE.COneKeyOpenPhoneSMS_no+editText.getText().toString();
					}
					// Opens a messaging app addressed to the host number with the body prefilled;
					// the user sends it.
					Uri uri=Uri.parse("smsto:"+bhelp.STATUE("host_number", Strings(filename())));
					Intent localIntent=new Intent(Intent.ACTION_SENDTO,uri);
					localIntent.putExtra("sms_body", Msgbody);
					OneCard.this.startActivity(localIntent);
				}
			}
		});
	} 
   
   /**
    * Reads the current host name from the "filename" preferences, falling back to an empty name.
    */
   public String filename(){
		sp=this.getSharedPreferences("filename", MODE_PRIVATE);
		return sp.getString("name", "");
	}
   
    /**
     * Buttons are sized as on the Language screen; the image and the edit text share one size,
     * e.g. 1080*0.9125+0.5 → 986 by 1920*0.085+0.5 → 163 px, with the text shifted
     * 1080*0.166667+0.5 → 180 px from the left.
     */
    public void Layoutparams(){
		DisplayMetrics  dm=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int sceenwidth=dm.widthPixels;
		int sceenheight=dm.heightPixels;
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams((int)(sceenwidth*0.29792f+0.5f), (int)(sceenheight*0.0675f+0.5f));
		layoutParams.leftMargin=30;
		layoutParams.topMargin=(int) (sceenheight*(1f/80f)+0.5f);
		cancel.setLayoutParams(layoutParams);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)(sceenwidth*0.29792f+0.5f), (int)(sceenheight*0.0675f+0.5f));
		//15  center_vertical  11 right
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
		params.rightMargin=30;
		params.topMargin=layoutParams.topMargin;
		finish.setLayoutParams(params);
		
		FrameLayout.LayoutParams paramss=new FrameLayout.LayoutParams( (int)((0.9125f)*sceenwidth+0.5f),(int)(0.085f*sceenheight+0.5f));
		paramss.gravity=Gravity.CENTER;
		ImageRfid.setLayoutParams(paramss);
		FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams( (int)((0.9125f)*sceenwidth+0.5f),(int)(0.085f*sceenheight+0.5f));
		params1.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		params1.leftMargin=(int) (0.166667f*sceenwidth+0.5f);
		editText.setLayoutParams(params1);
		
	}
	
	
  	 public boolean onKeyDown(int keyCode, KeyEvent event){
  		// Back returns to SYSTEMActivity; false is returned for every key, so the default handling
  		// still runs.
  		if (keyCode == KeyEvent.KEYCODE_BACK) { 
  			startActivity(new Intent(OneCard.this,SYSTEMActivity.class));
  			finish();
         }
  		return false;	
  	}
  	 
  	 public void Dialog(){
      	LayoutInflater inflater=this.getLayoutInflater();
      	// Inflates dialog_1 with an OK button that, after a 1 s wait on a new thread, returns to
      	// SYSTEMActivity; the text is set after show().
      	View dLinearLayout=inflater.inflate(R.layout.dialog_1, (ViewGroup)findViewById(R.id.dialog_1));
      	new AlertDialog.Builder(OneCard.this).setView(dLinearLayout)
  		.setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
  			public void onClick(DialogInterface dialog,int which){
  	  		   
  				new Thread()
  				{
  					public void run() {
  						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
  						Intent intent=new Intent(OneCard.this,SYSTEMActivity.class);
  						OneCard.this.startActivity(intent);
  						OneCard.this.finish();
  					}
  					
  				}.start();
    	  	   
  				
  		   }
  		})
  		.show();
      	((TextView) dLinearLayout.findViewById(R.id.diaview)).setText(ReciverMessage);
    }
    
    /**
     * Returns the host name as stored: the SQL takes it as a parameter, so quotes stay as they are.
     */
    public String Strings(String data){
		return data;
	}
    
	/**
	 * Bound to the looper of the thread running onCreate; only message 10 is acted on, and it
	 * shows Dialog().
	 */
	class myhandler extends Handler{
		public myhandler(Looper looper){
			super(looper);
		}
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				Dialog();	
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Set by the first onResume and never cleared; it gates the push events.
	 */
	private boolean appStart=false;//添加一个标志位
    public void onResume(){
		appStart=true;
    	super.onResume();
    }
    
	/**
	 * Drops events before the first onResume, then passes time, name and device id to
	 * PushMsgService.showBuild only when SystemUtility.isIP116Device accepts the id.
	 */
	public void onEventMainThread(OnAlarmPushMsgEvent msg) {
		if (!appStart) {
			return;
		}
		String time = msg.getTime();
		String msgContent = msg.getName();
		String deviceId = msg.getDeviceId();
		if (SystemUtility.isIP116Device(deviceId)) {
			PushMsgService.showBuild(deviceId,time,msgContent,this);
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the bus that onCreate registered with.
		EventBusFactory.getInstance().unregister(this);
	}
}
