/*
 * Lets the user pick one of five rows, marks the picked row with its tick image, and on Done saves
 * the choice and opens the SMS composer with a four-digit code addressed to the stored host
 * number. onCreate reads the saved row index from the "Language" preferences and the stored
 * "language" value from DBhelp, keyed by the name under "filename"/"name", then posts message 1 so
 * myhandler shows only the tick of the row in IsChoose. Tapping a row only changes IsChoose and
 * the preference "value"; the Done touch listener writes the database and starts a 2 s wait thread
 * that returns to SYSTEMActivity, working with onResume through the resumed and waited flags.
 * Alarm push events are forwarded only after the screen has resumed once.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

public class Language extends BaseActivity{
	/**
	 * Both arrays share the row index held in IsChoose, and myhandler walks them together, so
	 * every slot must be filled before message 1 is handled.
	 */
	TextView[] ShowText=new TextView[5];//语言的文字 的数组
	TextView Account;
	Button Cancel;
	Button Finish;
	RelativeLayout TopBgLayout;
	FrameLayout TopMargin;
	ProgressDialog myprogress;
	DBhelp bhelp;
	SharedPreferences preferences;
	Resources resources;
	SharedPreferences sp;

	myhandler handler;
	/**
	 * Language value read from the database in onCreate; Done compares the new code with it to
	 * decide whether to blank the zone and item entries, and pads it through NotChange when the
	 * new code matches no branch.
	 */
	String valuess;
	ImageView[] ShowView=new ImageView[5];
	 /**
	  * Text that Dialog() places in its diaview field; it starts as null.
	  */
	 String ReciverMessage=null;
	String FILENAME="Language";
	int IsChoose=0;
	//用于标识是那个语言的选择   0 是english 1数丹麦语  2是德语  3是瑞典   4.是挪威  用于确定显示的图片的显示逻辑
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);        
		setContentView(R.layout.language);
		bhelp=new DBhelp(Language.this);
		preferences=this.getSharedPreferences(FILENAME, MODE_PRIVATE);
		// Bound to the looper of the thread running onCreate, so handleMessage runs where the
		// views may be touched.
		Looper looper=Looper.myLooper();
		handler=new myhandler(looper);
		resources=getResources();
		// FindView has to run first, because LayoutParams and Listeners use the fields it fills.
		FindView();
		LayoutParams();
		Listeners();
		//发送handler消息  让图标的语言选中显示
		valuess=bhelp.STATUE("language", Strings(filename()));
		// Written only by Done, so a row tapped without pressing Done is not marked when the
		// screen is opened again.
		IsChoose=preferences.getInt("choose", 0);
		// Posted rather than handled directly, so the ticks are set on the next pass of the
		// message loop, after onCreate returns.
		Message message=new Message();
		message.what=1;
		handler.sendMessage(message);
		// Paired with the unregister in onDestroy; onEventMainThread drops events until onResume
		// sets appStart.
		EventBusFactory.getInstance().register(this);
	}

	/**
	 * Reads the current host name from the "filename" preferences, falling back to an empty name,
	 * and reassigns the sp field on each call.
	 */
	public String filename(){
		sp=this.getSharedPreferences("filename", MODE_PRIVATE);
		return sp.getString("name", "");
	}
	public void FindView()//初始化控件
	{
		Cancel=(Button) findViewById(R.id.cancel);
		Finish=(Button) findViewById(R.id.done);
		ShowText[0]=(TextView) findViewById(R.id.english);
		ShowText[2]=(TextView) findViewById(R.id.deutsch);
		ShowText[3]=(TextView) findViewById(R.id.Swedish);
		ShowText[4]=(TextView) findViewById(R.id.Norwegian);
		ShowText[1]=(TextView) findViewById(R.id.danish);
		
		ShowView[0]=(ImageView) findViewById(R.id.eng);
		ShowView[2]=(ImageView) findViewById(R.id.deu);
		ShowView[3]=(ImageView) findViewById(R.id.swe);
		ShowView[4]=(ImageView) findViewById(R.id.nor);
		ShowView[1]=(ImageView) findViewById(R.id.dan);
	}

	/**
	 * Sizes views as fractions of the screen, adding 0.5 before the int cast to round: on a
	 * 1080x1920 screen both buttons get 1080*0.29792+0.5 → 322 by 1920*0.0675+0.5 → 130 pixels.
	 */
	public void LayoutParams(){
		DisplayMetrics dm=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int sceenwidth=dm.widthPixels;
		int sceenheight=dm.heightPixels;
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams((int)(sceenwidth*0.29792f+0.5f), (int)(sceenheight*0.0675f+0.5f));
		layoutParams.leftMargin=30;
		// 1920/80 = 24, plus 0.5 gives 24.5, which truncates to a 24 px top margin.
		layoutParams.topMargin=(int) (sceenheight*(1f/80f)+0.5f);
		Cancel.setLayoutParams(layoutParams);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)(sceenwidth*0.29792f+0.5f), (int)(sceenheight*0.0675f+0.5f));
		//15  center_vertical  11 right
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
		params.rightMargin=30;
		// Done reuses Cancel's top margin so both buttons sit on one line.
		params.topMargin=layoutParams.topMargin;
		Finish.setLayoutParams(params);
		
		// One params object serves all five rows; the height is 0.08625 of the screen, e.g.
		// 1920*0.08625+0.5 → 166 px.
		FrameLayout.LayoutParams paramss=new FrameLayout.LayoutParams( (int)(0.9375f*sceenwidth+0.5f),(int)(0.115f*0.75f*sceenheight+0.5f));
		paramss.gravity=Gravity.CENTER;
		ShowText[0].setLayoutParams(paramss);
		ShowText[1].setLayoutParams(paramss);
		ShowText[2].setLayoutParams(paramss);
		ShowText[3].setLayoutParams(paramss);
		ShowText[4].setLayoutParams(paramss);
		// Ticks sit at the right edge, centred vertically, 20 px in; on 1080x1920 that is
		// 1080*0.08333+0.5 → 90 by 1920*0.05+0.5 → 96 px.
		FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams((int)(0.08333f*sceenwidth+0.5f),(int)(0.05f*sceenheight+0.5f));
		params1.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		params1.rightMargin=20;
		ShowView[0].setLayoutParams(params1);
		ShowView[1].setLayoutParams(params1);
		ShowView[2].setLayoutParams(params1);
		ShowView[3].setLayoutParams(params1);
		ShowView[4].setLayoutParams(params1);
	}
	
   public void Listeners(){
	   Cancel.setOnClickListener(CANCEL);
	   // Done uses a touch listener so it can swap its own pressed and released backgrounds; the
	   // saving and sending happen on ACTION_DOWN.
	   Finish.setOnTouchListener(FINISH);
	   ShowText[0].setOnClickListener(ENGLISH);
	   ShowText[2].setOnClickListener(DEUTSH);
	   ShowText[3].setOnClickListener(SWEDISH);
	   ShowText[4].setOnClickListener(NORWEGIAN);
	   ShowText[1].setOnClickListener(DANSK);
   }

   /**
    * Leaves without saving IsChoose or touching the database.
    */
   private OnClickListener CANCEL=new OnClickListener() {
	public void onClick(View v) {
		Intent cancel = new Intent(Language.this, SYSTEMActivity.class);
		Language.this.startActivity(cancel);
		Language.this.finish();
	}
};

/**
 * On ACTION_DOWN saves the choice and opens the SMS composer; on ACTION_UP shows a spinner and
 * starts the wait thread.
 */
private OnTouchListener FINISH=new OnTouchListener() {
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			// The row index is saved before the code is mapped, so the same row is marked next
			// time even if the SMS is never sent.
			preferences.edit().putInt("choose", IsChoose).commit();
			Finish.setBackgroundResource(R.drawable.button_1b);
			preferences=getSharedPreferences(FILENAME, MODE_PRIVATE);
			
			// The code of the row shown checked, the one saved under "choose" just above.
			String value=new String[]{"1","45","49","46","47"}[IsChoose];//当点击的值是与之前的值不同时 说明改变了语言模式 这里 需要把之前的状态值全部改为空
			String Msgsend=null;
			// A changed code blanks ZONE1 to ZONE9 and ITEM[0] to ITEM[3] for this host: with
			// valuess "1" and Danish chosen, "45" differs and they are cleared; choosing the row
			// already stored keeps them.
			if(!value.equals(valuess))
			{
				bhelp.UPDATE(Constants.ZONE1,"", Strings(filename()));
				bhelp.UPDATE(Constants.ZONE2,"", Strings(filename()));
				bhelp.UPDATE(Constants.ZONE3,"", Strings(filename()));
				bhelp.UPDATE(Constants.ZONE4,"", Strings(filename()));
				bhelp.UPDATE(Constants.ZONE5,"", Strings(filename()));
				bhelp.UPDATE(Constants.ZONE6,"", Strings(filename()));
				bhelp.UPDATE(Constants.ZONE7,"", Strings(filename()));
				bhelp.UPDATE(Constants.ZONE8,"", Strings(filename()));
				bhelp.UPDATE(Constants.ZONE9,"", Strings(filename()));
				for (int i = 0; i < 4; i++) {
					bhelp.UPDATE(Constants.ITEM[i], "", Strings(filename()));
				}
			}
			// Maps each code to a zero-padded four-digit body, e.g. "45" → "0045" and "1" →
			// "0001".
			if(value.equals("86"))
			{  Msgsend="0086";
			   
			}
			else if(value.equals("1"))
			{
				Msgsend="0001";
			}
			else if(value.equals("7"))
			{Msgsend="0007";}
			else if(value.equals("49"))
			{Msgsend="0049";}
			else if(value.equals("33"))
			{Msgsend="0033";}
			else if(value.equals("31"))
			{Msgsend="0031";}
			else if(value.equals("39"))
			{Msgsend="0039";}
			else if(value.equals("34"))
			{Msgsend="0034";}
			else if(value.equals("55"))
			{Msgsend="0055";}
			else if(value.equals("66"))
			{Msgsend="0066";}
			else if(value.equals("351"))
			{Msgsend="0351";}
			else if(value.equals("30"))
			{Msgsend="0030";}
			else if(value.equals("45"))
			{Msgsend="0045";}
			else if(value.equals("46"))
			{Msgsend="0046";}
			else if(value.equals("47"))
			{Msgsend="0047";}
			else if(value.equals("358"))
			{Msgsend="0358";}
			else
			{ Msgsend=NotChange(valuess);
			  // An unmatched code keeps the stored value, so the database keeps its old language
			  // and the body is that value padded by NotChange.
			  value=valuess; 
			}
            
			// OneCard reads this "language" value to choose its SMS text.
			bhelp.UPDATE("language", value,Strings(filename()));
			// ACTION_SENDTO with a smsto: URI opens a messaging app addressed to the host number
			// with "sms_body" prefilled; the user still has to send it.
			Uri uri=Uri.parse("smsto:"+bhelp.STATUE("host_number", Strings(filename())));
			Intent localIntent=new Intent(Intent.ACTION_SENDTO,uri);
			localIntent.putExtra("sms_body", Msgsend);
			Language.this.startActivity(localIntent);
		}
		
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
				Finish.setBackgroundResource(R.drawable.button_1a);
		
		        // A new spinner is made on each release; setCancelable(true) lets the back key
		        // dismiss it, which the wait thread sees through isShowing.
		        myprogress=new ProgressDialog(Language.this);
		        myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				myprogress.setMessage(resources.getString(R.string.wait));
				myprogress.setIndeterminate(false);
				myprogress.setCancelable(true);
				myprogress.show();
			// Waits 2 s. If the spinner was cancelled meanwhile, the screen stays open; otherwise
			// it returns to SYSTEMActivity, or, while the SMS composer covers this screen, onResume
			// does once the user is back.
			new Thread()
			{public void run() {
			 try {                                                 
				 sleep(2000);
				 // waited is set before the check, so an onResume that comes after the 2 s still
				 // finishes the screen.
				 waited=true;
				 if(myprogress.isShowing()&&resumed)
				 {
					 myprogress.dismiss();  
					 Intent intent=new Intent(Language.this,SYSTEMActivity.class);
					 startActivity(intent);
					 finish();                                   //如果等待框仍在显示，则窗口直接跳到system 页面  并且关闭此窗口  
				 }
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			 
				 	
			}}.start();
	
		}
		
		// Consuming ACTION_DOWN is what makes the matching ACTION_UP reach this listener.
		return true;
	} 	
};


/**
 * Each row stores its SMS code under "value" and its row index in IsChoose: English "1", Danish
 * "45", German "49", Swedish "46", Norwegian "47". Nothing reaches the database until Done, which
 * sends the code of the row in IsChoose.
 */
public OnClickListener ENGLISH=new OnClickListener() {
	public void onClick(View v) {
		preferences=getSharedPreferences(FILENAME, MODE_PRIVATE);
		preferences.edit().putString("value", "1").commit();
		IsChoose=0;
		// Message 1 makes myhandler move the tick to the row just set; the other four row
		// listeners do the same with their own index and code.
		Message message=new Message();
		message.what=1;
		handler.sendMessage(message);
	}
};

 public OnClickListener DANSK=new OnClickListener() {   //丹麦语
	public void onClick(View v) {
		preferences=getSharedPreferences(FILENAME, MODE_PRIVATE);
		preferences.edit().putString("value", "45").commit();
		IsChoose=1;
		Message message=new Message();
		message.what=1;
		handler.sendMessage(message);
	}
};
 
 public OnClickListener DEUTSH=new OnClickListener() { //德语
	public void onClick(View v) {
		preferences=getSharedPreferences(FILENAME, MODE_PRIVATE);
		preferences.edit().putString("value", "49").commit();
		IsChoose=2;
		Message message=new Message();
		message.what=1;
		handler.sendMessage(message);
	}
};

 public OnClickListener SWEDISH=new OnClickListener() {   //瑞典
	public void onClick(View v) {
		preferences=getSharedPreferences(FILENAME, MODE_PRIVATE);
		preferences.edit().putString("value", "46").commit();
		IsChoose=3;
		Message message=new Message();
		message.what=1;
		handler.sendMessage(message);
	}
};

 public OnClickListener NORWEGIAN=new OnClickListener() { //挪威
	public void onClick(View v) {
		preferences=getSharedPreferences(FILENAME, MODE_PRIVATE);
		preferences.edit().putString("value", "47").commit();
		IsChoose=4;
		Message message=new Message();
		message.what=1;
		handler.sendMessage(message);
	}
};


@Override
public boolean onKeyDown(int keyCode, KeyEvent event){
	// Back returns to SYSTEMActivity; false is returned for every key, so the default key handling
	// still runs.
	if(keyCode==KeyEvent.KEYCODE_BACK){
		Intent back=new Intent(Language.this, SYSTEMActivity.class);
		Language.this.startActivity(back);
		Language.this.finish();
	}
	return false;
}

//对话框
    public void Dialog(){
    	
     	// Inflates dialog_1, shows it with an OK button and sets its text after show(); on OK a
     	// thread waits 1 s, then returns to SYSTEMActivity and finishes.
     	LayoutInflater inflater=this.getLayoutInflater();
      	View dLinearLayout=inflater.inflate(R.layout.dialog_1, (ViewGroup)findViewById(R.id.dialog_1));
      	new AlertDialog.Builder(Language.this).setView(dLinearLayout)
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
						Intent intent =new Intent(Language.this,SYSTEMActivity.class);
						Language.this.startActivity(intent);
						Language.this.finish();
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
     * Left-pads a code to four digits: "7" → "0007", "45" → "0045", "351" → "0351"; any other
     * length, including empty, gives null.
     */
    public String NotChange(String values)
    {
    	if((values.length())==1)
    	{
    		values="000"+values;
    		
    	}
    	else if(values.length()==2)
    	{
    		values="00"+values;
    		
    	}
    	else if(values.length()==3)
    	{
    		values="0"+values;
    	}
    	else
    	{
    		values=null;
    	}
    	return values;
    }
    

    /**
     * Message 10 shows Dialog() and message 1 refreshes the ticks; other values do nothing.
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
			case 1:
				
				for(int i=0;i<ShowText.length;i++)
				{
					System.out.println("Choose===="+IsChoose);
					if(i==IsChoose)//当选择不是0-4 那么全部隐藏
					{
						ShowView[i].setVisibility(View.VISIBLE);//选中
					}
					else {
					
						ShowView[i].setVisibility(View.INVISIBLE);
					}
				}	
				break;
			}
    	}
    }
    /**
     * Set by the first onResume and never cleared; it gates the push events.
     */
    private boolean appStart=false;//添加一个标志位
    /**
     * volatile because the wait thread reads these while the main thread writes them in onResume
     * and onPause.
     */
    volatile boolean resumed,waited;
    public void onResume(){
		appStart=true;
		resumed=true;
    	super.onResume();
    	// waited only becomes true after a Done release has created myprogress, so testing it
    	// first keeps this check from touching a missing dialog.
    	if(waited&&myprogress.isShowing())
    	{
    		myprogress.dismiss();
    		startActivity(new Intent(Language.this,SYSTEMActivity.class));
    		finish();
    	}
    }
    public void onPause(){
		// False while the SMS composer covers this screen, which leaves the finishing to onResume.
		resumed=false;
    	super.onPause();
    }
    
	/**
	 * Receives OnAlarmPushMsgEvent from the bus registered in onCreate; it ignores events before
	 * the first onResume and passes time, name and device id to PushMsgService.showBuild only when
	 * SystemUtility.isIP116Device accepts the id.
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
		// Unregisters so the bus stops delivering to the destroyed screen.
		EventBusFactory.getInstance().unregister(this);
	}
}
