/*
 * Runs the app's main screen: a left drawer of radio buttons over one content frame whose fragment
 * is swapped as the user picks an entry. onCreate sends the user to LoginActivity when the
 * launching intent has no "from" extra or a logout flag is set. Otherwise it binds the drawer
 * views, shows the realtime view fragment, opens the notification screen for a device id passed in
 * the intent, creates the notification channel and registers a connectivity receiver. A drawer
 * choice goes through the checked-change listener into mCheckedId and then switchConentFragment,
 * which picks a list fragment or a single-device fragment by how many accounts AccountManager
 * holds. Public static flags record which branch was taken, and event-bus handlers refresh the
 * header or show push dialogs only while the activity is started.
 */
package com.selnevik.activity;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.AppManager;
import com.selnevik.Cache;
import com.selnevik.NativeAgent;
import com.selnevik.OnFragmentBackListener;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.event.EventMessage;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.event.OnUserMsgEvent;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.fragment.AboutFragment;
import com.selnevik.fragment.EditeAccountFragment;
import com.selnevik.fragment.MySharesFragment;
import com.selnevik.ip116s.activity.P70ApWifiActivity;
import com.selnevik.ip116s.fragment.IP116sAlbumFragment;
import com.selnevik.ip116s.fragment.IP116sAlbumListFragment;
import com.selnevik.ip116s.fragment.IP116sNotificationFragment;
import com.selnevik.ip116s.fragment.IP116sNotificationListFragment;
import com.selnevik.ip116s.fragment.IP116sPlayBackFragment;
import com.selnevik.ip116s.fragment.IP116sPlayBackListFragment;
import com.selnevik.ip116s.fragment.IP116sRealtimeViewFragment;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.BroadcastMonitor;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MemoryCache;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Implements View.OnClickListener for the drawer header, though onClick acts only on the round
 * head image.
 */
public class MainActivity extends com.meltazo.ip116.BaseActivity implements View.OnClickListener {
	protected Dialog build;
	private Dialog pushMsgBuild;
	private static final Log LOG = Log.getLog();
	/**
	 * Code passed to startFragment to show the current drawer choice again; it is never stored in
	 * mCheckedId.
	 */
	public static final int ID_LEFT_FRAGMENT = 100;
	/**
	 * Drawer position codes; record, history, add camera, share and others use the literals 2 to 6
	 * in checkRadioButton, the listener and switchConentFragment, so all three must change
	 * together.
	 */
	public static final int ID_RealtimeView = 0;
	public static final int ID_Album = 1;

	private boolean appStart = false;

	/**
	 * Current drawer position: -1 for the back entry, 0 to 6 for screens. checkRadioButton replays
	 * it to restore the selection after the sign-out dialog is dismissed.
	 */
	public int mCheckedId = 0;

	private DrawerLayout mDrawerLayout;

	private RadioButton ip116RealtimeViewbtn;
	private RadioButton ip116MyalbumsRbtn;
	private RadioButton ip116AddcmeraRbtn;
	private RadioButton ip116SharecameraRbtn;
	private RadioButton ip116OthersRbtn;
	private RadioButton ip116SignoutRbtn;
	private RadioButton ip11RecordRbtn;
	private RadioButton ip116HistoryRbtn;
	private RelativeLayout actionbar;

	private RelativeLayout ip116HeadandNameRet;
	private ImageView ip116HeadImage;
	private TextView ip116Name;
	private String ip116Email;

	private RadioGroup ip116LeftRgroup;
	private MemoryCache mMemoryCache;

	private RadioButton s5_back;

	/**
	 * Instance field, so every new MainActivity starts with it false; it is set only just before
	 * finishing in the redirect branch.
	 */
	private boolean isRestart = false;

	protected Meltazo mApp;
	/**
	 * Device id taken from a notification intent; when non-empty, startDevice opens that device's
	 * notification screen.
	 */
	public static String deviceIDNotif;
	private String from;
	/**
	 * isAPsetFrom takes one of the three values below; the drawer's add-camera entry sets it to
	 * isAPLeft (2).
	 */
	public static int isAPsetFrom = 0;
	public static int isAPLive = 0;
	public static int isAPSet = 1;
	public static int isAPLeft = 2;

	/**
	 * Set when the add-camera activity is launched so the next onResume switches back to the
	 * realtime view; static, so it outlives this instance.
	 */
	public static boolean isApSetting = false;

	public static int isASu = 0;
	public static int isAPokSu = 0;
	public static int isAPfalseSu = 1;

	/**
	 * Each "From" field holds the single-device value (0) or the list value (1), depending on
	 * which branch switchConentFragment took for that screen.
	 */
	public static int isAlbumFrom = 0;
	public static int isAlbum = 0;
	public static int isAlbumList = 1;

	public static int isRecordFrom = 0;
	public static int isRecord = 0;
	public static int isRecordList = 1;

	public static int isHistoryFrom = 0;
	public static int isHistory = 0;
	public static int isHistoryList = 1;
	private View v;
	private FragmentManager ftm;

	private IP116sRealtimeViewFragment mRealtimeViewFragment;
	/**
	 * Null until onCreate reaches its end, which is why onDestroy checks it before unregistering.
	 */
	private BroadcastMonitor mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip116_main_activity);
		// The application object is cast to Meltazo; cache, memory cache and account state are all
		// read through it.
		if (null == mApp) {
			mApp = (Meltazo) getApplication();
		}

		// Static references to this activity; the latest created instance overwrites them.
		context = this;
		SystemUtility.context = this;
		ftm = getSupportFragmentManager();
		// Registered before the login redirects, so onDestroy's unregister also matches an
		// instance that finished early.
		EventBusFactory.getInstance().register(this);
		mApp.isSendGCMNotifiaction = "1";

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mMemoryCache = mApp.getMemoryCache();
		Intent intent = getIntent();
		deviceIDNotif = intent.getStringExtra("notificationGid");
		from = intent.getStringExtra("from");
		// A launch without a "from" extra goes to LoginActivity, passing the notification device
		// id along so it is not lost.
		if (TextUtils.isEmpty(from) && !isRestart) {
			Intent intent2 = new Intent(MainActivity.this, LoginActivity.class);
			intent2.putExtra("notificationGid", deviceIDNotif);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			isRestart = true;
			finish();
			return;
		}
		// Set by the sign-out confirmation, so any MainActivity created after a logout goes
		// straight back to login.
		if (SystemUtility.isLogout) {
			Intent intent2 = new Intent(MainActivity.this, LoginActivity.class);
			intent2.putExtra("notificationGid", deviceIDNotif);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			finish();
			return;
		}
		this.findViews();

		// After recreation the fragment manager restores its own fragments, so adding one again
		// would stack a duplicate. This first replace has no back stack entry, so it is the base
		// screen that popping returns to.
		if (savedInstanceState == null) {
			mRealtimeViewFragment = new IP116sRealtimeViewFragment();
			ftm.beginTransaction().replace(R.id.content_frame, mRealtimeViewFragment, "IP116sRealtimeViewFragment")
					.commit();
		}

		// An empty extra is treated like a missing one.
		if (deviceIDNotif != null && deviceIDNotif.length() != 0) {
			this.startDevice();
		}
		checkCreateNotificationChannel();
		mReceiver = new BroadcastMonitor();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(mReceiver, filter);
	}

	private void checkCreateNotificationChannel() {
		// Notification channels exist only from Android O, so older versions skip this.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createNotificationChannel("channel_fcm", "channel_name_1", NotificationManager.IMPORTANCE_HIGH);
		}
	}

	/**
	 * Builds a high-importance channel whose sound is a raw resource. On the platform, calling
	 * createNotificationChannel again with an existing id does not change that channel's sound, so
	 * a new sound needs a new id.
	 */
	private void createNotificationChannel(String id, String channelName, int importance) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(id, channelName, importance);
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			//点击应用的消息通知 显示指定声音
			String resourcePrefix = "android.resource://" + getPackageName() + "/";
			channel.setSound(Uri.parse(resourcePrefix + R.raw.classic), new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.setFlags(AudioAttributes.FLAG_LOW_LATENCY)
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setLegacyStreamType(AudioManager.STREAM_MUSIC)
					.build());

			//创建通知渠道
			notificationManager.createNotificationChannel(channel);
		}
	}

	public static Context context;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			deviceIDNotif = bundle.getString("notificationGid");
			if (deviceIDNotif != null) {
				this.startDevice();
			}
		}
	}

	public void findViews() {

		actionbar = (RelativeLayout) findViewById(R.id.include_main_title);

		mDrawerLayout = ((DrawerLayout) findViewById(R.id.mainView));

		// Shadow for the drawer that slides in from the start edge; the same gravity is used by
		// showToggle and hideToggle.
		mDrawerLayout.setDrawerShadow(R.drawable.ip116s_drawer_shadow, Gravity.START);

		ip116HeadandNameRet = (RelativeLayout) findViewById(R.id.left_menu_title);
		ip116HeadImage = (ImageView) findViewById(R.id.ip116roundImageView);
		ip116LeftRgroup = (RadioGroup) findViewById(R.id.ip116_left_rgroup);
		ip116RealtimeViewbtn = (RadioButton) findViewById(R.id.ip116_realtimeview_Rbtn);
		ip116MyalbumsRbtn = (RadioButton) findViewById(R.id.ip116_myalbums_Rbtn);
		ip11RecordRbtn = (RadioButton) findViewById(R.id.ip116_record_Rbtn);
		ip116AddcmeraRbtn = (RadioButton) findViewById(R.id.ip116_addcmera_Rbtn);
		ip116SharecameraRbtn = (RadioButton) findViewById(R.id.ip116_sharecamera_Rbtn);
		ip116OthersRbtn = (RadioButton) findViewById(R.id.ip116_others_Rbtn);
		ip116SignoutRbtn = (RadioButton) findViewById(R.id.ip116_signout_Rbtn);
		ip116HistoryRbtn = (RadioButton) findViewById(R.id.ip116_history_Rbtn);
		s5_back = (RadioButton) findViewById(R.id.ip116_back_s5_touch);
		ip116Name = (TextView) findViewById(R.id.ip116_userName);

		ip116LeftRgroup.setOnCheckedChangeListener(group_onCheckedChangeListener);
		ip116HeadandNameRet.setOnClickListener(this);
		ip116HeadImage.setOnClickListener(this);

		// The username is kept in ip116Email because onResume and the header event look up the
		// account image by this key later.
		ip116Email = mApp.getCache().getUsername();
		String ip116ImaUri = mApp.getCache().getAccountImageURI(ip116Email);
		if (ip116ImaUri != null && !ip116ImaUri.isEmpty()) {
			Uri uri = Uri.fromFile(new File(ip116ImaUri));
			ip116HeadImage.setImageURI(uri);
		}
		String username = mApp.getCache().getUserNickname();
		// Unlike onResume, an empty nickname is still set here, which clears the text.
		if(username != null){
			ip116Name.setText(username);
		}
	}

	/**
	 * Replays mCheckedId by clicking its button. A RadioButton click only checks an unchecked
	 * button, so the group listener fires only if the checked id changes. For example, after
	 * Cancel on sign-out, mCheckedId 1 clicks the albums button, the listener sets 1 again and
	 * switchConentFragment(1) runs. Values outside -1 to 6 do nothing.
	 */
	public void checkRadioButton() {
		switch (mCheckedId) {
		case -1:
			s5_back.performClick();
			break;

		case ID_RealtimeView:
			ip116RealtimeViewbtn.performClick();
			break;

		case ID_Album:
			ip116MyalbumsRbtn.performClick();
			break;

		case 2:
			ip11RecordRbtn.performClick();
			break;
		case 3:
			ip116HistoryRbtn.performClick();
			break;

		case 4:
			ip116AddcmeraRbtn.performClick();
			break;

		case 5:
			ip116SharecameraRbtn.performClick();
			break;

		case 6:

			ip116OthersRbtn.performClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the checked button id into mCheckedId before switching screens. Sign-out returns
	 * before mCheckedId changes, so the dialog's cancel paths can restore the previous choice. An
	 * id matching no button, such as -1 from clearing the group, keeps mCheckedId and shows its
	 * screen again.
	 */
	RadioGroup.OnCheckedChangeListener group_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (s5_back.getId() == checkedId) {
				mCheckedId = -1;
				MainActivity.this.finish();
				return;
			}

			if (ip116RealtimeViewbtn.getId() == checkedId) {
				mCheckedId = ID_RealtimeView;
			} else if (ip116MyalbumsRbtn.getId() == checkedId) {
				mCheckedId = ID_Album;
			} else if (ip11RecordRbtn.getId() == checkedId) {
				mCheckedId = 2;
			} else if (ip116HistoryRbtn.getId() == checkedId) {
				mCheckedId = 3;
			} else if (ip116AddcmeraRbtn.getId() == checkedId) {
				mCheckedId = 4;
			} else if (ip116SharecameraRbtn.getId() == checkedId) {
				mCheckedId = 5;
			} else if (ip116OthersRbtn.getId() == checkedId) {
				mCheckedId = 6;
			} else if (ip116SignoutRbtn.getId() == checkedId) {
				logOut();
				return;
			}

			switchConentFragment(mCheckedId);
		}
	};

	/**
	 * Asks for sign-out confirmation. Both Cancel and back-key cancel call checkRadioButton to
	 * move the check off the sign-out button.
	 */
	private void logOut() {
		final Dialog build = new Dialog(this, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		// Outside touches do nothing, but the back key still cancels and reaches the cancel
		// listener below.
		build.setCanceledOnTouchOutside(false);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_dialog);
		((LinearLayout) build.findViewById(R.id.prv_background)).setVisibility(View.GONE);
		((LinearLayout) build.findViewById(R.id.dialog_back)).setVisibility(View.VISIBLE);
		Button btnCancel = (Button) build.findViewById(R.id.dialog_cancel);
		Button btnOk = (Button) build.findViewById(R.id.dialog_ok);
		TextView diaTitle = (TextView) build.findViewById(R.id.dialog_title);
		TextView content = (TextView) build.findViewById(R.id.dialog_content);
		btnOk.setText(R.string.selnevik_yes);
		btnCancel.setText(R.string.selnevik_no);
		diaTitle.setText(R.string.selnevik_main_left_log_out_notice);
		content.setText(R.string.selnevik_main_left_log_out_content);
		content.setTextSize(19);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				build.dismiss();
				MainActivity.this.checkRadioButton();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					// Passes an empty account list; a JSONException is only printed and the logout
					// goes on.
					SystemUtility.psbUserListSub(new ArrayList<Account>(), MainActivity.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Must come before the password is cleared below, because sendLogout reads
				// username and password from the cache to build its URL.
				sendLogout();
				NativeAgent.destroyAllMqtt();
				SystemUtility.isLogout = true;
				// Account list, cached device id, nickname and password are cleared, so
				// switchConentFragment would see zero devices and no current account afterward.
				Meltazo.AccountManager.clear();

				mApp.getCache().setIP116DeviceId(null);
				mApp.getCache().setUserNickname(null);

				mApp.getCache().setPassword(null);
				mApp.isSendGCMNotifiaction = null;

				build.dismiss();
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				MainActivity.this.finish();
				SystemUtility.isLogin = false;
			}
		});
		build.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				build.dismiss();
				MainActivity.this.checkRadioButton();
			}
		});
	}

	/**
	 * Sends the logout request without waiting for it. Both callbacks are empty, so success and
	 * failure are handled the same and nothing reports back to the UI.
	 */
	private void sendLogout() {
		String url = SystemUtility.userLogout2(mApp.getCache().getUsername(), mApp.getCache().getPassword());
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	public void showToggle() {
		mDrawerLayout.openDrawer(Gravity.START);
	}

	public void hideToggle() {
		mDrawerLayout.closeDrawer(Gravity.START);
	}

	/**
	 * Locks the drawer closed so a swipe cannot open it; setTouchModeAboveFull undoes this.
	 */
	public void setTouchModeAboveNone() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	/**
	 * Sets the touch mode above, including the Fragment, full screen
	 */
	public void setTouchModeAboveFull() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	public void hideActionTitle() {
		actionbar.setVisibility(View.GONE);
	}

	public void showActionTitle() {
		actionbar.setVisibility(View.VISIBLE);
	}

	public final Cache getCache() {
		return mApp.getCache();
	}

	/**
	 * Single slot: the last fragment to register replaces any earlier listener.
	 */
	private OnFragmentBackListener mOnFragmentBackListener;

	public void setOnFragmentBackListener(OnFragmentBackListener onFragmentBackListener) {
		this.mOnFragmentBackListener = onFragmentBackListener;
	}

	/**
	 * The listener returns true when it handled back itself. Otherwise, or with no listener, the
	 * task goes to the background and the activity is neither finished nor popped.
	 */
	@Override
	public void onBackPressed() {
		boolean back = false;
		if (null != mOnFragmentBackListener) {
			back = mOnFragmentBackListener.onBack();
		}
		if (!back) {
			moveTaskToBack(false);
		}
	}

	@Override
	protected void onResume() {
		// appStart is true between onResume and onStop, and gates the push-message handlers below.
		appStart = true;
		super.onResume();
		// Set while resumed and cleared in onStop.
		NativeAgent.isSendGCMNotifiaction = "1";

		SystemUtility.activity = this;

		// Refreshes the header on every resume, since the account image or nickname may have
		// changed while another screen was on top.
		String imageUri = mApp.getCache().getAccountImageURI(ip116Email);
		if (imageUri != null && !imageUri.isEmpty()) {
			Uri uri = Uri.fromFile(new File(imageUri));
			ip116HeadImage.setImageURI(uri);
		}
		String userNickname = mApp.getCache().getUserNickname();
		if (userNickname != null && userNickname.length() != 0) {
			ip116Name.setText(userNickname);
		}
		// Coming back from the add-camera activity: for example, mCheckedId 4 becomes 0, the
		// realtime button is clicked and its fragment is shown, and the flag is cleared so later
		// resumes do not repeat this.
		if (isApSetting) {
			mCheckedId = ID_RealtimeView;
			checkRadioButton();
			isApSetting = false;
		}
	}

	public void onEvent(EventMessage msg) {
	}

	public void setmCheckedId(int mCheckedId) {
		this.mCheckedId = mCheckedId;
	}

	/**
	 * Header refresh sent over the event bus. An empty nickname clears the name, but an empty
	 * image path leaves the old image as it is.
	 */
	public void onEventMainThread(ViewUpdateHeadIconEvent msg) {
		String username = mApp.getCache().getUserNickname();
		if (username != null && username.length() != 0) {
			ip116Name.setText(username);
		} else {
			ip116Name.setText("");
		}

		String imageUri = mApp.getCache().getAccountImageURI(ip116Email);
		if (imageUri != null && !imageUri.isEmpty()) {
			Uri uri = Uri.fromFile(new File(imageUri));
			ip116HeadImage.setImageURI(uri);
		}
	}

	/**
	 * Tip shown when no devices exist; it closes on an outside touch or its button.
	 */
	private void showBuild() {
		final Dialog build = new Dialog(this, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_tips);
		build.setCanceledOnTouchOutside(true);
		TextView tv = (TextView) build.findViewById(R.id.tips_tv);
		tv.setText(R.string.ip116_device_list_empty);
		Button btn = (Button) build.findViewById(R.id.selnevik_tips_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}

	/**
	 * Stores id as the current choice, then routes by device count. With 0 devices, album, record
	 * and history show the empty-list tip and return before hideToggle, so the drawer stays open.
	 * With 3 devices they open the list fragment and set their "From" field to 1. With exactly 1
	 * they open the single-device fragment and set it to 0.
	 */
	public void switchConentFragment(int id) {
		mCheckedId = id;
		// The current account comes from the cached device id; with no cached id it stays null and
		// the share-expiry checks below are skipped.
		int deviceListCount = Meltazo.AccountManager.getAccountList().size();
		Account currentAccount = null;
		String deviceId = mApp.getCache().getIP116DeviceId();
		if (deviceId != null) {
			currentAccount = Meltazo.AccountManager.getAccount(deviceId);
		}
		// Cases 4 to 6 do not depend on the device count.
		switch (mCheckedId) {
		case ID_RealtimeView:
			this.onRadioButtonRealtimeView();
			break;
		case ID_Album:
			if (deviceListCount == 0) {
				showBuild();
				return;
			} else if (deviceListCount > 1) {
				isAlbumFrom = isAlbumList;
				this.onRadioButtonAlbumList();
			} else {
				isAlbumFrom = isAlbum;
				this.onRadioButtonAlbum();
			}
			break;
		case 2:
			if (deviceListCount == 0) {
				showBuild();
				return;
			} else if (deviceListCount > 1) {
				isRecordFrom = isRecordList;
				this.onRadioButtonPlayBackList();
			} else {
				// With one device, an account whose getAuth() is 2 and whose date check fails gets
				// the share-limit tip and returns, so the drawer stays open and no fragment
				// changes.
				if(null != currentAccount){
					//账户存在，查看当前父子账号是子账号时是否过期
					if(currentAccount.getAuth() == 2){
						//子账号
						if(DateUtils.myChecAuthDate(currentAccount) == false){
							//子账号父账号过期
							showShareLimitBuild();
							return;
						}
					}
				}
				isRecordFrom = isRecord;
				this.onRadioButtonPlayBack();
			}
			break;
		case 3:
			if (deviceListCount == 0) {
				showBuild();
				return;
			} else if (deviceListCount > 1) {
				isHistoryFrom = isHistoryList;
				this.onRadioButtonNotificationList();
			} else {
				if(null != currentAccount){
					//账户存在，查看当前父子账号是子账号时是否过期
					if(currentAccount.getAuth() == 2){
						//子账号
						if(DateUtils.myChecAuthDate(currentAccount) == false){
							//子账号父账号过期
							showShareLimitBuild();
							return;
						}
					}
				}
				isHistoryFrom = isHistory;
				this.onRadioButtonNotification();
				// Clears the static notification device id once the single-device history screen
				// has opened.
				deviceIDNotif = null;
			}
			break;
		case 4:
			isAPsetFrom = isAPLeft;
			this.onRadioButtonAddCamera();
			break;
		case 5:
			this.onRadioButtonMyShares();
			break;
		case 6:
			this.onRadioButtonAbout();
			break;
		default:
			break;
		}
		// Reached by every path that switched screens, plus unknown ids.
		this.hideToggle();
	}

	/**
	 * Same layout and dismissal as showBuild, with the share-limit text instead.
	 */
	public void showShareLimitBuild() {
		final Dialog build = new Dialog(this, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_tips);
		build.setCanceledOnTouchOutside(true);
		TextView tv = (TextView) build.findViewById(R.id.tips_tv);
		tv.setText(R.string.ip116_share_limit);
		Button btn = (Button) build.findViewById(R.id.selnevik_tips_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}

	/**
	 * popBackStack only queues a pop, so the loop queues one pop for each entry counted
	 * beforehand, unwinding to the base realtime fragment. Then the account is set, its id is
	 * cached for later screens, and the notification fragment is pushed.
	 */
	private void startDevice() {

		if (deviceIDNotif != null && deviceIDNotif.length() != 0) {
			int stackSize = ftm.getBackStackEntryCount();
			for (int i = 0; i < stackSize; i++) {
				ftm.popBackStack();
			}
			Account account = Meltazo.AccountManager.getAccount(deviceIDNotif);
			mApp.setAccount(account);
			getCache().setIP116DeviceId(deviceIDNotif);
			isHistoryFrom = isHistoryList;
			this.onRadioButtonNotification();
		}
	}

	/**
	 * Reads only the first argument. ID_LEFT_FRAGMENT shows the current drawer choice again, and
	 * ID_Album opens the single album without the device-count check. Null, empty or other codes
	 * do nothing.
	 */
	public void startFragment(int... args) {
		if (args == null || args.length == 0) {
			return;
		}
		switch (args[0]) {
		case MainActivity.ID_LEFT_FRAGMENT:

			this.switchConentFragment(mCheckedId);

			break;
		case MainActivity.ID_Album:
			this.onRadioButtonAlbum();
			break;
		}
	}

	/**
	 * Does nothing if the realtime button is already checked, because clicking a checked
	 * RadioButton does not fire the group listener.
	 */
	public void startRealtimeView() {
		ip116RealtimeViewbtn.performClick();
	}

	/**
	 * Calls AppManager.finishNotSpecifiedActivity with MainActivity's class before showing the
	 * screen. Like the methods below, it reuses the fragment found by tag and replaces only when
	 * that fragment is not visible. A second tap on a screen already shown commits nothing, and
	 * each commit adds a back stack entry.
	 */
	public void onRadioButtonNotification() {
		AppManager.getAppManager().finishNotSpecifiedActivity(MainActivity.class);

		IP116sNotificationFragment fragment = (IP116sNotificationFragment) ftm
				.findFragmentByTag("IP116sNotificationFragment");
		if (fragment == null) {
			fragment = new IP116sNotificationFragment();
			ftm.beginTransaction().replace(R.id.content_frame, fragment, "IP116sNotificationFragment").addToBackStack(null)
					.commit();
		} else {
			if (!fragment.isVisible()) {
				ftm.beginTransaction().replace(R.id.content_frame, fragment, "IP116sNotificationFragment").addToBackStack(null)
						.commit();
			}
		}
	}

	public void onRadioButtonNotificationList() {

		IP116sNotificationListFragment fragment = (IP116sNotificationListFragment) ftm
				.findFragmentByTag("IP116sNotificationListFragment");
		if (fragment == null) {
			fragment = new IP116sNotificationListFragment();
			ftm.beginTransaction().replace(R.id.content_frame, fragment, "IP116sNotificationListFragment").addToBackStack(null)
					.commit();
		} else {
			if (!fragment.isVisible()) {
				ftm.beginTransaction().replace(R.id.content_frame, fragment, "IP116sNotificationListFragment").addToBackStack(null)
						.commit();
			}
		}
	}

	public void onRadioButtonPlayBack() {

		IP116sPlayBackFragment fragment = (IP116sPlayBackFragment) ftm.findFragmentByTag("IP116sPlayBackFragment");
		if (fragment == null) {
			fragment = new IP116sPlayBackFragment();
			ftm.beginTransaction().replace(R.id.content_frame, fragment, "IP116sPlayBackFragment").addToBackStack(null).commit();
		} else {
			if (!fragment.isVisible()) {
				ftm.beginTransaction().replace(R.id.content_frame, fragment, "IP116sPlayBackFragment").addToBackStack(null).commit();
			}
		}
	}

	public void onRadioButtonPlayBackList() {

		IP116sPlayBackListFragment fragment = (IP116sPlayBackListFragment) ftm.findFragmentByTag("IP116sPlayBackListFragment");
		if (fragment == null) {
			fragment = new IP116sPlayBackListFragment();
			ftm.beginTransaction().replace(R.id.content_frame, fragment, "IP116sPlayBackListFragment").addToBackStack(null)
					.commit();
		} else {
			if (!fragment.isVisible()) {
				ftm.beginTransaction().replace(R.id.content_frame, fragment, "IP116sPlayBackListFragment").addToBackStack(null)
						.commit();
			}
		}
	}

	public void onRadioButtonRealtimeView() {

		mRealtimeViewFragment = (IP116sRealtimeViewFragment) ftm.findFragmentByTag("IP116sRealtimeViewFragment");
		if (mRealtimeViewFragment == null) {
			mRealtimeViewFragment = new IP116sRealtimeViewFragment();
			ftm.beginTransaction().replace(R.id.content_frame, mRealtimeViewFragment, "IP116sRealtimeViewFragment")
					.addToBackStack(null).commit();
		} else {
			if (!mRealtimeViewFragment.isVisible()) {
				ftm.beginTransaction().replace(R.id.content_frame, mRealtimeViewFragment, "IP116sRealtimeViewFragment")
						.addToBackStack(null).commit();
			}
		}
	}

	public void onRadioButtonAbout() {
		AboutFragment fragment = (AboutFragment) ftm.findFragmentByTag("AboutFragment");
		if (fragment == null) {
			fragment = new AboutFragment();
			ftm.beginTransaction().replace(R.id.content_frame, fragment, "AboutFragment").addToBackStack(null).commit();
		} else {
			if (!fragment.isVisible()) {
				ftm.beginTransaction().replace(R.id.content_frame, fragment, "AboutFragment").addToBackStack(null).commit();
			}
		}
	}

	public void onRadioButtonAlbumList() {

		IP116sAlbumListFragment fragment = (IP116sAlbumListFragment) ftm.findFragmentByTag("IP116sAlbumListFragment");
		if (fragment == null) {
			fragment = new IP116sAlbumListFragment();
			ftm.beginTransaction().replace(R.id.content_frame, fragment, "IP116sAlbumListFragment").addToBackStack(null).commit();
		} else {
			if (!fragment.isVisible()) {
				ftm.beginTransaction().replace(R.id.content_frame, fragment, "IP116sAlbumListFragment").addToBackStack(null)
						.commit();
			}
		}
	}

	/**
	 * Always builds a new fragment without a tag lookup, so each call pushes another entry even
	 * when an album is already shown.
	 */
	public void onRadioButtonAlbum() {

		IP116sAlbumFragment fragment = new IP116sAlbumFragment();
		ftm.beginTransaction().replace(R.id.content_frame, fragment, "IP116sAlbumFragment").addToBackStack(null).commit();
	}

	/**
	 * Opens a separate activity instead of a fragment; isApSetting makes onResume return to the
	 * realtime view afterward.
	 */
	public void onRadioButtonAddCamera() {
		isApSetting = true;
		this.hideToggle();
		Intent intent = new Intent(this, P70ApWifiActivity.class);
		startActivity(intent);
	}

	public void onRadioButtonMyShares() {
		MySharesFragment fragment = (MySharesFragment) ftm.findFragmentByTag("MySharesFragment");
		if (fragment == null) {
			fragment = new MySharesFragment();
			ftm.beginTransaction().replace(R.id.content_frame, fragment, "MySharesFragment").addToBackStack(null).commit();
		} else {
			if (!fragment.isVisible()) {
				ftm.beginTransaction().replace(R.id.content_frame, fragment, "MySharesFragment").addToBackStack(null).commit();
			}
		}
	}

	/**
	 * The header layout is also registered, but only the image id opens the editor. That fragment
	 * is added without a tag, so no tag lookup finds it.
	 */
	@Override
	public void onClick(View v) {
		FragmentTransaction ft = ftm.beginTransaction();
		if (v.getId() == R.id.ip116roundImageView) {
			EditeAccountFragment editeAccountFragment = new EditeAccountFragment();

			ft.replace(R.id.content_frame, editeAccountFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();
			this.hideToggle();
		}
	}

	public void skipMotion(View v) {
		// Stores the motion-guide marker, then posts a PlayerEvent with code 10 on the bus.
		mApp.getCache().setMotionGuide("1");
		EventBusFactory.postEvent(new PlayerEvent(10));
	}

	/**
	 * Alarm pushes arriving while stopped are dropped, and only ids that
	 * SystemUtility.isIP116Device accepts get a dialog.
	 */
	public void onEventMainThread(OnAlarmPushMsgEvent msg) {
		if (appStart) {
			String time = msg.getTime();
			String name = msg.getName();
			String newDeviceId = msg.getDeviceId();
			if (SystemUtility.isIP116Device(newDeviceId)) {
				PushMsgService.showBuild(newDeviceId, time, name, this);
			}

		}
	}

	public void onEventMainThread(OnUserMsgEvent msg) {
		if (appStart) {
			PushMsgService.showUserBuild(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// From here until the next onResume, push events are ignored.
		appStart = false;
		if (pushMsgBuild != null) {
			pushMsgBuild.cancel();
			pushMsgBuild = null;
		}
		NativeAgent.isSendGCMNotifiaction = null;
	}

	/**
	 * Matches the register calls in onCreate: the event bus one also runs when onCreate redirects to
	 * login and finishes early, the network receiver's only when onCreate gets to its end.
	 * isApSetting is static, so it is reset here to keep a later instance from jumping to the
	 * realtime view.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		isApSetting = false;
	}
}
