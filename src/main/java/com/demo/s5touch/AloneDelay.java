/*
 * Lets the user pick a delay of 0 to 300 seconds on a wheel, save it and send it by SMS. The
 * stored value, or 30 when none is stored, is loaded when the screen opens. The wheel listeners
 * mirror the selection into a text label. The done button parses the number back out of that
 * label, writes it to the database under the stored host name, and opens an SMS composer addressed
 * to the stored host number. The message prefix depends on the stored language code. Cancel and
 * back both return to SYSTEMActivity, and alarm push events are forwarded while the screen is
 * active.
 */
package com.demo.s5touch;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.meltazo.ip116.BaseActivity;
import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

/**
 *
 * @description AloneDelay页面修改的基本页面，
 */

public class AloneDelay extends BaseActivity {

	DBhelp bhelp;
	ImageView imageView, imageView1;
	WheelView Second;
	TextView showvalue;
	Button cancle, done;
	SharedPreferences sp;
	String contant;
	Resources resources;
	myhandler handler;
	/**
	 * Text placed into the dialog's diaview when Dialog() runs.
	 */
	String ReciverMessage;
	/**
	 * Set to true only for the duration of each label update in the wheel listeners.
	 */
	boolean timeChanged = false;
	/**
	 * True between scroll start and scroll finish; while set, onChanged leaves the label alone.
	 */
	boolean timeScrolled = false;

	/**
	 * 创建Activity
	 *
	 * @param savedInstanceState 用户已存参数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alonedelay);
		// Must be set before inits(), which reads the Seconds string for the wheel label.
		resources = getResources();
		Looper looper = Looper.myLooper();
		handler = new myhandler(looper);
		// Views are looked up here, so this must run before LoadLayout() and Listen(), which use
		// them.
		inits();
		LoadLayout();

		bhelp = new DBhelp(this);
		Listen();

		// The stored text is also parsed as the wheel index, so it is expected to hold a plain
		// number such as "45".
		String STATEfetch = bhelp.STATUE(Constants.ALONEDELAY, Strings(filename()));
		if (STATEfetch != null && !STATEfetch.equals("")) {
			showvalue.setText(STATEfetch + "  " + resources.getString(R.string.Seconds));
			// Item index equals seconds because the adapter starts at 0.
			Second.setCurrentItem(Integer.parseInt(STATEfetch));
		} else {
			showvalue.setText("30  " + resources.getString(R.string.Seconds));
			Second.setCurrentItem(30);
		}

        // Paired with the unregister in onDestroy.
        EventBusFactory.getInstance().register(this);

	}

	/**
	 * 获取filename
	 *
	 * @return 返回filename
	 */
	public String filename() {
		// Reads key "name" from the private "filename" preferences, giving "" when no name is
		// stored.
		sp = getSharedPreferences("filename", Context.MODE_PRIVATE);
		return sp.getString("name", "");
	}

	/**
	 * 初始化控件
	 */
	public void inits() {
		imageView = (ImageView) findViewById(R.id.view);
		showvalue = (TextView) findViewById(R.id.textview);
		cancle = (Button) findViewById(R.id.cancel);
		done = (Button) findViewById(R.id.done);

		Second = (WheelView) findViewById(R.id.second);
		// The adapter covers 0 through 300 inclusive, so index n shows n seconds.
		NumericWheelAdapter adpater = new NumericWheelAdapter(0, 300);
		Second.setAdapter(adpater);
		Second.setLabel("  "
				+ resources.getString(R.string.Seconds));
		Second.setVisibleItems(5);


		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Updates that fire mid-scroll are skipped; onScrollingFinished writes the final
				// value once the wheel stops.
				if (!timeScrolled) {
					timeChanged = true;
					showvalue.setText(Second.getCurrentItem()
							+ "  "
							+ resources
									.getString(R.string.Seconds));
					timeChanged = false;
				}

			}
		};
		Second.addChangingListener(listener);

		// wheel scrolled listener
		OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Clearing the flag first lets later onChanged calls, such as programmatic ones,
				// update the label again.
				timeScrolled = false;
				timeChanged = true;
				showvalue.setText(Second.getCurrentItem()
						+ "  "
						+ resources
								.getString(R.string.Seconds));
				timeChanged = false;
			}
		};
		Second.addScrollingListener(scrolledListener);
	}

	/**
	 * 取消键和确定键 监听事件处理
	 */
	public void Listen() {
		// Leaves without saving; nothing from the wheel is written.
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AloneDelay.this, SYSTEMActivity.class);
				startActivity(intent);
				finish();
			}
		});

		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String label = showvalue.getText().toString();
				// 获取输入框内的数字
				String regEx = "[^0-9]";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(label);
				String num = m.replaceAll("").trim();

				// 获取当前的语言
				String systemLangage = bhelp.STATUE("language", Strings(filename()));

				// Compares against stored codes "1", "49", "45", "46" and "47". When none matches,
				// message stays null and the composer receives a null body.
				String message = null;
				String lan_en = "1";
				String lan_de = "49";
				String lan_da = "45";
				String lan_sw = "46";
				String lan_no = "47";
				if (systemLangage.equals(lan_en)) {
					message = MESSAGE.CIndependentDelayTimeSMS_en + num;

				} else if (systemLangage.equals(lan_de)) {
					message = MESSAGE.CIndependentDelayTimeSMS_de + num;
				} else if (systemLangage.equals(lan_da)) {
					message = MESSAGE.CIndependentDelayTimeSMS_da + num;
				} else if (systemLangage.equals(lan_sw)) {
					message = MESSAGE.CIndependentDelayTimeSMS_sw + num;
				} else if (systemLangage.equals(lan_no)) {
					message = MESSAGE.CIndependentDelayTimeSMS_no + num;
				}

				String phone = bhelp.STATUE("host_number", Strings(filename()));
				// The value is saved before the composer opens, so it is kept even if the user
				// never sends the SMS.
				bhelp.UPDATE(Constants.ALONEDELAY, num, Strings(filename()));

				// ACTION_SENDTO with an smsto: URI opens an SMS app with this recipient filled in
				// and the body taken from the sms_body extra.
				Uri uri = Uri.parse("smsto:" + phone);
				Intent intents = new Intent(Intent.ACTION_SENDTO, uri);
				intents.putExtra("sms_body", message);
				startActivity(intents);
			}
		});

	}

	/**
	 * 此函数为处理用户点击"back key"的函数
	 *
	 * @param keyCode 键值
	 * @param event 按键事件
	 * @return 始终返回false
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is acted on; super is not called, and false is returned for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(AloneDelay.this, SYSTEMActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		return false;
	}

	/**
	 * 设置控件的宽高位置等信息
	 */
	public void LoadLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		android.widget.RelativeLayout.LayoutParams layoutParams;

		// Sizes are fractions of the screen with +0.5 rounding. On 480x800 this gives topMargin
		// 10, width 143 and height 54 for both buttons.
		int topMargin = (int) (0.0125F * ((float) heightPixels) + 0.5F);
		int width = (int) (0.29792F * ((float) widthPixels) + 0.5F);
		int height = (int) (0.0675F * ((float) heightPixels) + 0.5F);
		layoutParams = new android.widget.RelativeLayout.LayoutParams(width, height);
		layoutParams.leftMargin = 30;
		layoutParams.topMargin = topMargin;
		cancle.setLayoutParams(layoutParams);

		layoutParams = new android.widget.RelativeLayout.LayoutParams(width, height);
		// Passing CENTER_VERTICAL as the second argument only works as a subject value for
		// ALIGN_PARENT_RIGHT; the button is still right-aligned.
		layoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT, android.widget.RelativeLayout.CENTER_VERTICAL);
		layoutParams.rightMargin = 30;
		layoutParams.topMargin = topMargin;
		done.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams layoutParams2;
		 // On 480x800 the value label becomes 195 by 75.
		 width = (int) (0.40625F * ((float) widthPixels) + 0.5F);
		 height = (int) (0.09375F * ((float) heightPixels) + 0.5F);
		layoutParams2 =  new LinearLayout.LayoutParams(width, height);
		layoutParams2.gravity = Gravity.CENTER;
		showvalue.setLayoutParams(layoutParams2);


		LinearLayout.LayoutParams layoutParams3;
		layoutParams3 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Scales 25 px for a 480-wide screen; on 720 px the margin is 37.
		layoutParams3.leftMargin = 25*widthPixels/480;
		layoutParams3.rightMargin = 25*widthPixels/480;
		Second.setLayoutParams(layoutParams3);

		LinearLayout.LayoutParams layoutParams4;
		 // Despite its name, height now holds the wheel's width: 240 on a 480-wide screen.
		 height = (int) (0.5F * ((float) widthPixels) + 0.5F);
		layoutParams4 =  new LinearLayout.LayoutParams(height,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams4.leftMargin = layoutParams3.leftMargin;
		layoutParams4.rightMargin = layoutParams3.rightMargin;
		// Replaces the params set just above, and keeps only their margins.
		Second.setLayoutParams(layoutParams4);

	}

	/**
	 * 自定义显示Alert Dialog
	 *
	 */
	public void Dialog() {
		LayoutInflater factory = getLayoutInflater();

		// dialog_1 must contain a TextView with id diaview, which is filled after show().
		final View textEntryView = factory.inflate(R.layout.dialog_1,
				(ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(this)
				.setView(textEntryView)
				.setPositiveButton(resources.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Waits one second on a separate thread before returning to
								// SYSTEMActivity and finishing.
								new Thread() {
									@Override
									public void run() {
										try {
											sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										Intent intent = new Intent(
												AloneDelay.this, SYSTEMActivity.class);
										startActivity(intent);
										finish();
									}
								}.start();
							}
						}).show();

		TextView diaview = (TextView) textEntryView.findViewById(R.id.diaview);
		diaview.setText(ReciverMessage);
	}

	/**
	 * Returns the host name as stored: the SQL takes it as a parameter, so quotes stay as they are.
	 *
	 * @param filenames host name
	 *
	 * @return the same name
	 */
	public String Strings(String filenames) {
		// filename() returns "" rather than null when no name is stored.
		return filenames;
	}


	/**
	 * 定义Handler
	 *
	 */
	class myhandler extends Handler {
		public myhandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message code 10 is the only one handled; it opens the dialog.
			if (msg.what == 10) {
				Dialog();
			}
		}

	}

    /**
     * Set to true in onResume; events are ignored until the first resume.
     */
    private boolean appStart = false;

    @Override
    public void onResume() {
        this.appStart = true;
        super.onResume();
    }

    /**
     * Called through the event bus registration made in onCreate.
     */
    public void onEventMainThread(OnAlarmPushMsgEvent event) {
        if(appStart) {
            String time = event.getTime();
            String name = event.getName();
            String deivceCode = event.getDeviceId();
            // Only events whose device ID passes SystemUtility.isIP116Device produce a
            // notification.
            if(SystemUtility.isIP116Device(deivceCode)) {
                PushMsgService.showBuild(deivceCode, time, name,this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching the destroyed activity.
        EventBusFactory.getInstance().unregister(this);
    }

}
