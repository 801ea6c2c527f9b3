/*
 * Lists the host accounts saved in the local database and lets the user open one, add one, edit or
 * delete one, turn on the app password lock, or go to the IP116 type screen. onCreate runs the
 * lock check, binds the views and their listeners, copies each stored host_name into mylist for
 * myAdapter, sizes the widgets from the screen metrics and registers for bus events. The Edit
 * button only bumps the editMode counter; the list's click and long-click listeners read its
 * parity to decide whether a row opens the account or edits or deletes it. Back asks whether to
 * quit the whole app, and alarm push events are shown only after the first resume.
 */
package com.demo.s5touch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.preference.GlobalPrefs;
import com.meltazo.ip116.screenLock.CGF;
import com.meltazo.ip116.screenLock.PassActivity;
import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowEdit extends BaseActivity{
	
private DBhelp dbService;
public static int select_item = -1;//点击项
ImageView imageView,imageView1;//背景图设置
Button addaccount; //添加多账号
Button edit;//编辑界面
TextView delete;//删除账号
ListView listView;//显示多账号列表
Resources resources;
SharedPreferences sp;
Button SetPsw;//设置APP密码
Button EnterIP6;

/**
 * Scratch map reused by the loading loop; each row gets a fresh instance, so entries in mylist are
 * not shared.
 */
HashMap<String, String> map = null;
/**
 * Backing list for myAdapter; each entry holds one account under the key "name", in cursor order,
 * and positions here match list rows.
 */
ArrayList<HashMap<String, String>>mylist;

myAdapter adapter2;//---定制适配器
/**
 * Counts Edit presses; odd means edit mode. For example 0 → 1 shows "Done" and enables editing, a
 * second press gives 2 and returns to normal.
 */
int editMode=0;//编辑模式
SharedPreferences preferences2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showedit);
		//检测密码锁屏开启。
		VerifyPassword();
		
		FindViews();
		// FindViews must come first because the listeners are attached to the fields it fills;
		// resources is set afterwards, but it is only read inside click callbacks, which run
		// later.
		Listeners();
		resources=getResources();
		
		adapter2=new myAdapter(ShowEdit.this);
		dbService=new DBhelp(ShowEdit.this);//---数据库
		String host_name=dbService.Hostname();
		
		// A null host name from the database hides the Edit button, since there is nothing to edit
		// or delete.
		if(host_name==null)
		{
			edit.setVisibility(View.INVISIBLE);//---当没有已登录过用户，隐藏“编辑”按钮
			edit.setClickable(false);//隐藏后不能再点击
		}else{
			edit.setVisibility(View.VISIBLE);//否则显示该按钮
			edit.setClickable(true);
		}
		listView=(ListView)findViewById(R.id.menuselect);//主布局上面的listview
		listView.setDivider(null);
		mylist = new ArrayList<HashMap<String, String>>();
		Cursor cursor=dbService.select();
		// Copies every host_name row into mylist before the adapter is attached, so getCount sees
		// the full list on the first layout.
		while(cursor.moveToNext())
		{
			map = new HashMap<String, String>();
			String name=cursor.getString(cursor.getColumnIndex("host_name"));
			map.put("name", name);
			mylist.add(map);
			
		}
		cursor.close();
		dbService.close();
		listView.setAdapter(adapter2);
		ListView();
      LoadLayout();
      //---注册EventBus
	  EventBusFactory.getInstance().register(this);
		//---请求动态权限
		PermissionUtils.onRequestPermissions(this);
	}
	@SuppressWarnings("static-access")
	public void VerifyPassword(){//---验证密码锁屏是否开启
		// The lock screen is shown only when Appflag is "1" and PassONOFF is "1" or "2"; both
		// flags are then rewritten so the check does not fire again until Appflag is set once
		// more.
		String sign=CGF.getSaveData("Appflag");
		System.out.println("VeriFy --- > "+sign);
		if(sign.equals("1")&&(CGF.getSaveData("PassONOFF").equals("1")||CGF.getSaveData("PassONOFF").equals("2"))){
		CGF.setSaveData("PassONOFF", "2");//验证密码，把开关都改为2；；
		CGF.setSaveData("Appflag", "");//---进入到软件内部，将flag保为空；；
		Intent PasswordIntent = new Intent(Meltazo.getInstance(),PassActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("ONOFF", "2");
		PasswordIntent.putExtras(bundle);
		startActivity(PasswordIntent);
		}
	}
	public void ListView(){
		
		// The long-click handler returns true even outside edit mode, which consumes the press so
		// the normal click listener does not also fire.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					final int position, long id) {
				final TextView nameView=(TextView)itemView.findViewById(R.id.menuselecter);
				//---编辑模式下
				if(editMode%2==1)
				{
				AlertDialog.Builder builder=new AlertDialog.Builder(ShowEdit.this);//---弹出删除数据对话框
				builder.setTitle(resources.getString(R.string.dialognotice));
				builder.setMessage(resources.getString(R.string.dialogaccount));
				builder.setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row's text is the host name, so it serves as the key for the
						// database delete; the matching mylist entry is removed by position so the
						// adapter stays in step.
						dbService.delete(nameView.getText().toString());
						mylist.remove(position);
						adapter2.notifyDataSetChanged();
						dialog.dismiss();

						// After the last account is removed, Edit is hidden again, matching the
						// check made in onCreate.
						if(dbService.Hostname()==null)
						{
							edit.setVisibility(View.INVISIBLE);
						}
					}
				});
				builder.setNegativeButton(resources.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				Dialog dialog=builder.create();
				dialog.show();
				}
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				final TextView nameView=(TextView)itemView.findViewById(R.id.menuselecter);
				// Same parity test as the Edit button: in edit mode the account opens in
				// EditAccount with editaccount "1", otherwise it opens in SYSTEMActivity.
				if(editMode%2==1)
				{
					Intent intent=new Intent(ShowEdit.this,EditAccount.class);
					intent.putExtra("account", nameView.getText().toString());
					intent.putExtra("editaccount", "1");
					startActivity(intent);
					finish();

				}else{
					Intent intent=new Intent(ShowEdit.this,SYSTEMActivity.class);
					intent.putExtra("account", nameView.getText().toString());
					// Stores the chosen account name and resets item to 0 in the "filename"
					// preferences; commit writes synchronously, so the values are saved before the
					// next activity starts.
					preferences2 = getSharedPreferences("filename", MODE_PRIVATE);
					preferences2.edit().putString("name", nameView.getText().toString()).commit();
					preferences2.edit().putInt("item", 0).commit();
					startActivity(intent);
					finish();
				}
			}

		});
		
	}
	public void FindViews() {
		//背景图片id
		imageView = (ImageView) findViewById(R.id.view);
		edit = (Button) findViewById(R.id.edit);//编辑按钮；；
		addaccount = (Button) findViewById(R.id.addhost);//添加多账号
		listView=(ListView)findViewById(R.id.menuselect);
		SetPsw=(Button)findViewById(R.id.done);
		EnterIP6 = (Button) findViewById(R.id.enterip6);
		
	}
	public void Listeners()
	{
		edit.setOnClickListener(new View.OnClickListener() {//--对账号进行编辑。。。。
			@Override
			public void onClick(View view) {
				editMode++;
				if(editMode%2==1)
				{
				edit.setText(resources.getString(R.string.Done));
				}else{
				edit.setText(resources.getString(R.string.Edit));
				}
			}
		});
		SetPsw.setOnClickListener(new View.OnClickListener() {//--设置密码
			@Override
			public void onClick(View view) {
				// A stored password sends the user to Passwordison and closes this screen; without
				// one, the app is flagged as locked and PassActivity opens with ONOFF "1" to
				// create it, leaving this screen open.
				if(CGF.getSaveData("PassNum").length()>0){
				Intent settingPsw = new Intent(ShowEdit.this,
						Passwordison.class);
				startActivity(settingPsw);
				finish();//密码锁屏跳转设置，同时关闭本页面；；			
				}else{
					GlobalPrefs.getPreferences(context).putAppLock(true);//--标示应用锁定；
					Intent settingPsw = new Intent(ShowEdit.this,
							PassActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ONOFF", "1");
					settingPsw.putExtras(bundle);
					startActivity(settingPsw);		
				}
			}
		});
		addaccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(ShowEdit.this,EditAccount.class);
				startActivity(intent);
				finish();
				// Resets edit mode so the button text and editMode agree again.
				edit.setText(resources.getString(R.string.Edit));
				editMode=0;
			}
		});
		EnterIP6.setOnClickListener(new View.OnClickListener() {//--输入ip6
			
			@Override
			public void onClick(View v) {
				// Sets a shared flag before IP116TypeActivity starts so that screen can read it.
				Constants.IsShowPassword = true;
				Intent intent = new Intent(ShowEdit.this, IP116TypeActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens the exit confirmation instead of simply closing this screen.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Dialog();
			
		}
		return false;
	}
	public void Dialog()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(ShowEdit.this);
		builder.setTitle(resources.getString(R.string.dialognotice));
		builder.setMessage(resources.getString(R.string.dialogmessage));
		builder.setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//---关闭PushMsgService服务
				Intent intent = new Intent(ShowEdit.this, PushMsgService.class);
				stopService(intent);
				Meltazo.getInstance().finishActivity();//---关闭所有开启的activity
				System.exit(0);
			}
		});
		builder.setNegativeButton(resources.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		Dialog dialog=builder.create();
		dialog.show();
	}

	class myAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public myAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mylist.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns null because rows are built straight from mylist in getView.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewhodler holder;
			if (convertView == null) {
				holder = new viewhodler();
				convertView = mInflater.inflate(R.layout.list, null);
				holder.data=(TextView)convertView.findViewById(R.id.menuselecter);
				holder.imageView=(ImageView)convertView.findViewById(R.id.arraw);					
				holder.data.setTextColor(Color.WHITE);
				convertView.setTag(holder);//将Holder存储到convertView中
				}else{
				holder = (viewhodler) convertView	.getTag();
			}
			holder.data.setText(String.valueOf(mylist.get(position).get("name")));//--将listName设进去
			// Picks a background by row count and position: one row gets the single style;
			// otherwise the first row gets menuselecter1, middle rows menuselecter2 and the last
			// row menuselecter3. For example, with 5 rows, position 4 falls to the final else and
			// gets menuselecter3.
			if (mylist.size() == 1) {
				holder.data.setBackgroundResource(R.drawable.menuselecter);
			} else if (mylist.size() == 2) {
				if (position == 0) {
					holder.data
							.setBackgroundResource(R.drawable.menuselecter1);
				} else if (position == 1) {
					holder.data
							.setBackgroundResource(R.drawable.menuselecter3);
				}

			} else if (mylist.size() == 3) {
				if (position == 0) {
					holder.data
							.setBackgroundResource(R.drawable.menuselecter1);
				}

				else if (position == 1) {
					holder.data
							.setBackgroundResource(R.drawable.menuselecter2);
				} else if (position == 2) {

					holder.data
							.setBackgroundResource(R.drawable.menuselecter3);
				}
			} else if (mylist.size() > 3) {
				if (position == 0) {
					holder.data
							.setBackgroundResource(R.drawable.menuselecter1);
				} else if ((position > 0) && (position < mylist.size() - 1)) {
					holder.data
							.setBackgroundResource(R.drawable.menuselecter2);
				} else {
					holder.data
							.setBackgroundResource(R.drawable.menuselecter3);
				}
			}
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// Sizes come from screen fractions, with +0.5 before the int cast to round to nearest.
			// For example, a 1080-pixel width gives 1080 × 0.9125 = 985.5, then 986.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					(int) (width * 0.9125f + 0.5f), (int) (height * 0.0825f + 0.5f));
			params.gravity = Gravity.CENTER;
			holder.data.setLayoutParams(params);

			params = new FrameLayout.LayoutParams(
					(int) (width * 0.03333f + 0.5f), (int) (height * 0.03f + 0.5f));
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			// Places the arrow 12.5% of the screen width in from the right edge of the row.
			params.rightMargin = (int) (width * 0.125f + 0.5f);
			holder.imageView.setLayoutParams(params);
			return convertView;
		}
	}
	/**
	 * Holder kept in each row view's tag so recycled rows skip the findViewById lookups.
	 */
	class viewhodler 
	{
		TextView data;
		ImageView imageView;
	}
	public void LoadLayout() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
	    // Binds the view fields again before their layout parameters are replaced.
	    FindViews();
		// Edit and SetPsw get the same size, about 29.8% of the width (1080 × 0.29792 + 0.5 ≈ 322
		// pixels), and sit on opposite sides of the top bar.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (width * 0.29792f + 0.5f), (int) (height * 0.0675f + 0.5f));
		params.leftMargin = 30;
		params.topMargin = (int) (height * 0.0125f + 0.5f);
		edit.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(
				(int) (width * 0.29792f + 0.5f), (int) (height * 0.0675f + 0.5f));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = 30;
		params.topMargin = (int) (height * 0.0125f + 0.5f);
		SetPsw.setLayoutParams(params);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				(int) (width * 0.7417f + 0.5f), (int) (height * 0.07375f + 0.5f));
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		params1.topMargin = 10;
		addaccount.setLayoutParams(params1);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				(int) (width * 0.7417f + 0.5f), (int) (height * 0.07375f + 0.5f));
		params2.gravity = Gravity.CENTER_HORIZONTAL;
		params2.topMargin = 10;
		EnterIP6.setLayoutParams(params2);

		// The account list fills the width and takes 47.5% of the screen height.
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,(int) (height * 0.475f + 0.5f));
		params3.gravity = Gravity.CENTER;
		listView.setLayoutParams(params3);

	}
	public String Strings(String string){
		// Doubles each single quote, so O'Neil becomes O''Neil.
		string = string.replace("'", "''");
		return string;
	}
	/**
	 * Set in onResume and not cleared anywhere in this class, so alarm events that arrive before
	 * the first resume are dropped.
	 */
	private boolean appStart = false;
	@Override
	public void onResume() {
		appStart = true;
		super.onResume();
	}

	//---新消息接收
	public void onEventMainThread(OnAlarmPushMsgEvent messageEvent) {
		if (appStart){
			String time = messageEvent.getTime();
			String name = messageEvent.getName();
			String mDevID = messageEvent.getDeviceId();
			// Only IP116 device ids are forwarded to PushMsgService.showBuild, with this activity
			// passed as the context.
			if (SystemUtility.isIP116Device(mDevID)){
				PushMsgService.showBuild(mDevID, time, name, ShowEdit.this);
			}
		}
	}

	//---反注册EventBus
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so the bus no longer delivers events to this
		// destroyed activity.
		EventBusFactory.getInstance().unregister(this);
	}
}
