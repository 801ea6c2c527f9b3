/*
 * Shows the user's cameras as a vertical pager, one page per account, and runs the live view,
 * zoom, talk, snapshot, recording, privacy and firmware-prompt controls for the current page. The
 * inner adapter builds each page from accountsList and wires its listeners. A play tap schedules a
 * connect through the handler; player events then drive the buffering spinner and the thumbnail
 * snapshot. Orientation changes and touch gestures resize or zoom the current page through
 * NativeAgent's renderer. Most state is shared through fields such as isPlay, m_position and
 * deviceid. onResume must clear isStopActivity before updateViewPage, because that method does
 * nothing while the flag is true.
 */
package com.selnevik.ip116s.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.AVPlayer.DeviecesGLRenderer;
import com.selnevik.AVPlayer.GLRenderer;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;
import com.selnevik.custom.pulltorefresh.SqqPullToRefreshView;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.custom.view.VerticalPagerAdapter;
import com.selnevik.custom.view.VerticalViewPager;
import com.selnevik.database.Account;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.EventMessage;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.event.UpdateTimeEvent;
import com.selnevik.event.VideoSizeEvent;
import com.selnevik.event.ViewUpdatePageEvent;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.ip116s.activity.P70ApWifiActivity;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MyUtil;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IP116sRealtimeViewFragment extends SelnevikBaseFragment implements OnTouchListener,OnGestureListener{
	
	/**
	 * Message codes for handler. SHOW_BUFFERING is sent with a delay so that a later
	 * HIDE_BUFFERING can cancel it with removeMessages.
	 */
	private static final int SHOW_BUFFERING = 0;
	private static final int HIDE_BUFFERING = 1;
	private static final int START_PLAY = 2;
	private static final int STOP_MIC = 5;
	private FragmentManager ftm;
	private final static Log LOG = Log.getLog();
	/**
	 * Reloaded from acMger on every updateViewPage call; the adapter's page count and m_position
	 * both index into this list.
	 */
	private ArrayList<Account> accountsList = new ArrayList<Account>();
	private ImageButton actionBack;
	private LinearLayout camera_add_llt;
	private Context mContext;
	private int mChildCount;
	private VerticalViewPager vvpage;
	private NumberDayAdapter ip116Adpter;
	private View c_view;
	/**
	 * Index of the page currently shown; pull-to-refresh is enabled only while this is 0 in
	 * portrait.
	 */
	private int m_position = 0;
	/**
	 * Maps a page position written as a string, such as "0", to the view inflated for that page;
	 * it is cleared whenever the adapter is rebuilt.
	 */
	private HashMap<String, View> deviceViewMap = new HashMap<String, View>() {};
	/**
	 * Gid of the selected device; START_PLAY connects to this id, and the snapshot path is built
	 * from it.
	 */
	private String deviceid;
	private Handler mHandler = new Handler();
	/**
	 * True from a play tap until playback is stopped; while set, updateViewPage does not rebuild
	 * pages, and player events and zoom gestures take effect.
	 */
	private boolean isPlay = false;
	private View view;
	private SqqPullToRefreshView mPullToRefreshView;
	private TextView m_Scale_tv;
	/**
	 * Reset to -1 on resume, on stop and whenever a dialog ends playback.
	 */
	private int initStatu = -1;
	private RelativeLayout m_botoom_rlt;
	/**
	 * True in landscape; a quick tap toggles the bottom bar only in this mode, and paging stays
	 * disabled.
	 */
	protected boolean isCrossScreen = false;
	/**
	 * Flips on each quick landscape tap to alternate showing and hiding the bottom bar; it is
	 * reset to false on entering landscape and on play.
	 */
	private boolean isCheck = false;
	/**
	 * Zoom factor bounds. A ratio of 1.0 means unzoomed; pinching can grow it up to just past 10.
	 */
	private static final float SCALE_MAX = 10.0f;
	private static final float SCALE_MID = 1.0f;
	private GestureDetector detector = new GestureDetector(this);
	/**
	 * Time of the last ACTION_DOWN, used to tell a quick tap (under 300 ms) from a hold.
	 */
	private long t0 = 0;
	/**
	 * True while two or more pointers are down, which switches onTouch to pinch zoom and stops
	 * panning.
	 */
	private boolean zoom_picture = false;
	private float currentRatio = SCALE_MID;
	/**
	 * Pan offsets passed to the renderer; onScroll keeps each within plus or minus (currentRatio -
	 * 1).
	 */
	private float translationY = 0.0f;
	private float translationX = 0.0f;
	/**
	 * Pan limits computed in onScroll; mTempX and mTempY below hold the pan offset at the start of
	 * a drag.
	 */
	private float mTmpX = 0;
	private float mTmpY = 0;
	private float mTempY;
	private float mTempX;
	private int mAViewWidth;
	private int mAViewHeight;
	/**
	 * Set by a one-finger move; it lets onScroll pan and stops the next release from counting as
	 * part of a double tap.
	 */
	private boolean Translate = false;
	protected boolean isPlayStatus = false;
	protected boolean isClosed = false;
	/**
	 * Last privacy mode applied to the page; "-1" matches no cached value, so the next response
	 * event applies the mode again.
	 */
	private String last_pri_mode = "-1";	
	private Dialog build;
	private ImageView title_logo_imgv;
	/**
	 * Pointer distance at the previous pinch step, in pixels.
	 */
	private int zoomDis;
	/**
	 * Times of the first and second release of a double tap, compared against a 500 ms window.
	 */
	private long firClick;
	private long secClick;
	private Timer timer;
	protected boolean audioIsClick=false;
	protected boolean isStartRecord;
	/**
	 * Monitors for the record and snapshot click handlers.
	 */
	private byte[] lock = new byte[0];
	private byte[] lockShoot = new byte[100];
	/**
	 * Set once the 800 ms hold on the mic fires, so the release knows to stop talk audio.
	 */
	protected boolean isLongPressMode = false;
	private int wmHeight;
	private int wmWidth;
	private int Height;
	/**
	 * Seconds recorded so far, counted by the record timer; a recording stopped before 4 ticks has
	 * its files deleted.
	 */
	private int recordNum = 0;
	private boolean isCheak=false;
	/**
	 * Timestamp in the current recording's file names; onStop and the closed branch of the record
	 * handler rebuild the names from it to delete short recordings.
	 */
	private String recordDate;
	private MediaPlayer mediaPlayer;
	private int count;
	/**
	 * The device's cached date_format value indexes this array, so it must parse to 0, 1 or 2.
	 */
	private String[] dateFormate = { "yyyy/MM/dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss","dd/MM/yyyy HH:mm:ss" };
	/**
	 * Starts true so that updateViewPage does nothing until onResume has run.
	 */
	private boolean isStopActivity = true;
	private long lastClickBack=0;
	/**
	 * Account count when the adapter was last built; a different count on refresh makes
	 * updateViewPage rebuild all pages.
	 */
	private int AccountCount;
	/**
	 * Runs buffering, start-play and stop-mic steps on the main thread, so they can be delayed and
	 * cancelled together in onStop.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_BUFFERING:
				// Passing 1 shows the buffering spinner on the current page.
				updatePlayView(1);
				break;
			case HIDE_BUFFERING:
				updatePlayView(0);
				break;
			case START_PLAY:
				// Connects and starts the stream for deviceid, then sets mute to 1 to match the
				// sound-off icon that the play tap shows.
				NativeAgent.getInstance().onConnectAndStartPlayer(deviceid);
				NativeAgent.getInstance().setAudioMute(1);
				break;
			case STOP_MIC:
				// Sent 500 ms after the talk button is released; it stops talk audio and sets mute
				// to 0 to match the sound-on icon set at release.
				NativeAgent.getInstance().onStopAudio();
				NativeAgent.getInstance().setAudioMute(0);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets the onEventMainThread methods receive device-list, page, response,
		// player and time events.
		EventBusFactory.getInstance().register(this);
		// Prepares the shutter sound once per fragment instance.
		initSnapSound(); 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.ip116_realtimeview_frag, null);
		ftm = getActivity().getSupportFragmentManager(); 
		WindowManager wm2 = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// In portrait, Height is the screen height minus 180 pixels, and in landscape minus 20;
		// instantiateItem later replaces it with the root view's height once that exceeds 100.
		wmHeight = wm2.getDefaultDisplay().getHeight();
		wmWidth = wm2.getDefaultDisplay().getWidth();
		if(wmHeight>wmWidth){
			Height = wmHeight-180;
		}else{
			Height = wmHeight-20;
		}
		initActionTitle();		
		initView();
		setTouchModeAboveFull();
		// A new view always starts on the first page.
		m_position = 0;
		mPullToRefreshView.setEnabled(true);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This must come before updateViewPage below, or that call returns at once.
		isStopActivity = false;
		main.setmCheckedId(MainActivity.ID_RealtimeView);
		main.checkRadioButton();
		initStatu = -1;
		// Refreshes the pages from the cached account list straight away; the device-list request
		// below triggers a second refresh when its result event arrives.
		updateViewPage(0);
		actionBack.setImageResource(R.drawable.ip116_btn_main);
		title_logo_imgv.setVisibility(View.VISIBLE);
		String username = mApp.getCache().getUsername();
		String password = mApp.getCache().getPassword();
		EventBusFactory.postEvent(new GetDeviceList(getActivity(), username, password));
		// Lets the sensor rotate the screen again after onStop locked portrait; changeLayout is
		// then applied for the orientation already in effect.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		changeLayout(getActivity().getResources().getConfiguration());
	}
	
	private void initActionTitle() {
		setActionTitle();
		title_logo_imgv = (ImageView) getActivity().findViewById(R.id.ip116s_title_center_imgv);
		actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		actionBack.setImageResource(R.drawable.ip116_btn_main);
		title_logo_imgv.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE);
		// Clicks on the title button reach onClick, which opens the side menu through showToggle.
		actionBack.setOnClickListener(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayout(newConfig);
	}
	
	/**
	 * Switches between a landscape layout (fullscreen, title hidden, paging and pull-to-refresh
	 * off) and a portrait layout that restores them. It then re-reads the display size and re-lays
	 * out the current page, so it also works as a plain relayout when called from onResume.
	 */
	private void changeLayout(Configuration newConfig){
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
	    	hideActionTitle();
	    	setTouchModeAboveNone();
	    	isCrossScreen = true;
	    	isCheck = false;
	    	WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();     
	    	lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;     
	    	getActivity().getWindow().setAttributes(lp);     
	    	getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	    	vvpage.setPagingEnabled(false);
	    	mPullToRefreshView.setEnabled(false);			    	
	    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	showActionTitle();
	    	isCrossScreen = false;
    		setTouchModeAboveFull();
    		WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();     
    		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);     
    		getActivity().getWindow().setAttributes(attr);     
    		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);   
    		// Pull-to-refresh works only on the first page; on later pages a downward drag must
    		// scroll the pager instead.
    		if(m_position > 0){
    			mPullToRefreshView.setEnabled(false);
    		}else{
    			mPullToRefreshView.setEnabled(true);
    		}
    		vvpage.setPagingEnabled(true);				    	
	    }
	    // The display is measured again because the width and height swap with rotation; for
	    // example, a 1080x1920 portrait screen gives Height = 1920 - 100 = 1820.
	    WindowManager wm2 = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		wmHeight = wm2.getDefaultDisplay().getHeight();
		wmWidth = wm2.getDefaultDisplay().getWidth();
		if(wmHeight>wmWidth){
			Height = wmHeight-100;
		}else{
			Height = wmHeight-20;
		}
		// The adapter's primary item is the page now on screen; initPlayView sizes its video area
		// for the new orientation.
		if(ip116Adpter!=null){
			View primaryItem = ip116Adpter.getPrimaryItem();
			initPlayView(primaryItem);
		}
	}
	
	/**
	 * The device list has been fetched, so the pages are rebuilt or refreshed.
	 */
	public void onEventMainThread(DeviceListEvent event) {
		updateViewPage(1);
		
	}
	
	public void onEventMainThread(ViewUpdatePageEvent event) {
		updateViewPage(1);
	}
	
	/**
	 * Applies the cached privacy mode of the current account to its page only when it differs from
	 * last_pri_mode. For example, with last "-1" and cached "1", the page switches to private; a
	 * second event that still carries "1" returns early.
	 */
	public void onEventMainThread(ResponseMessageIP116Event event) {
		// No accounts means m_position has nothing to index.
		if(accountsList.size()==0){
			return;
		}
		Account account = accountsList.get(m_position);
		if(account!=null){
			String gid = account.getGid();
			String currentPri_mode = mMemoryCache.get(gid + "priv_mode");
			if(last_pri_mode.equals(currentPri_mode)){
				return;
			}
			if (ip116Adpter != null) {
				View primaryItem = ip116Adpter.getPrimaryItem();
				// An empty or missing mode leaves last_pri_mode as it is, so a later event with a
				// real value still gets applied.
				if (!TextUtils.isEmpty(currentPri_mode)) {
					last_pri_mode = currentPri_mode;
					if ("1".equals(currentPri_mode)){
						updatePrivateModeView(primaryItem,true);	
						updatePrivateMOdeTime(gid,primaryItem,true);
					}else {
						updatePrivateModeView(primaryItem,false);	
						updatePrivateMOdeTime(gid,primaryItem,false);	
					}
				}
				if (primaryItem != null) {
					SwitchButton sBtn = (SwitchButton) primaryItem.findViewById(R.id.ip116_live_priv_sbtn);
					ImageView share_iv = (ImageView) primaryItem.findViewById(R.id.share_iv);
					// Auth 2 hides the privacy switch and auth 0 hides the share icon; updateView
					// and instantiateItem apply the same rules.
					if(account.getAuth() == 2){
						sBtn.setVisibility(View.GONE);
					}else{
						sBtn.setVisibility(View.VISIBLE);
					}
					if(account.getAuth() != 0 ){
						share_iv.setVisibility(View.VISIBLE);
					}else{
						share_iv.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	/**
	 * Shows the privacy hint and hides the controls when private, or restores the play button or
	 * bottom bar when not. The second hint appears only while a stream is playing.
	 */
	private void updatePrivateMOdeTime(String gid, View primaryItem,boolean isPrivate) {
		if(primaryItem==null){
			return;
		}
		TextView hint_tv = (TextView) primaryItem.findViewById(R.id.ip116s_video_hint_tv);
		TextView hint_tv_0 = (TextView) primaryItem.findViewById(R.id.ip116s_video_hint_tv_0);
		RelativeLayout m_botoom_rlt = (RelativeLayout) primaryItem.findViewById(R.id.ip116_live_botoom_rlt);
		SwitchButton priv_sbtn = (SwitchButton) primaryItem.findViewById(R.id.ip116_live_priv_sbtn);	
		ImageView play_imgb = (ImageView) primaryItem.findViewById(R.id.ip116s_video_play_imgb);
		modifyPrivacyModeText(gid,hint_tv);
		modifyPrivacyModeText(gid,hint_tv_0);
		if(isPrivate){
			m_botoom_rlt.setVisibility(View.GONE);
			hint_tv.setVisibility(View.VISIBLE);
			// The switch is checked when privacy is off, so private mode unchecks it.
			priv_sbtn.setChecked(false);
			play_imgb.setVisibility(View.GONE);
			if(isPlay){
				hint_tv_0.setVisibility(View.VISIBLE);
			}else{
				hint_tv_0.setVisibility(View.GONE);
			}
		}else{
			hint_tv.setVisibility(View.GONE);
			hint_tv_0.setVisibility(View.GONE);
			priv_sbtn.setChecked(true);
			if(isPlay){
				m_botoom_rlt.setVisibility(View.VISIBLE);
			}else{
				play_imgb.setVisibility(View.VISIBLE);
			}
			play_imgb.setClickable(true);
		}
		
	}
	/**
	 * Sets the hint to the privacy message plus the time privacy was switched on, formatted in
	 * GMT+0 with the device's chosen pattern. For example, date_format "1" and priv_on_sec "86400"
	 * give 01/02/1970 00:00:00. If either cached value is empty, the text is left unchanged.
	 */
	private void modifyPrivacyModeText(String gid, TextView hint_tv) {
		String date_Format = mMemoryCache.get(gid + "date_format");
		String priv_on_sec = mMemoryCache.get(gid + "priv_on_sec");
		if (!TextUtils.isEmpty(date_Format) && !TextUtils.isEmpty(priv_on_sec)) {
			SimpleDateFormat format = new SimpleDateFormat(dateFormate[Integer.valueOf(date_Format)]);
			format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			// priv_on_sec is in seconds, while Date takes milliseconds.
			String ts = format.format(new Date(Long.valueOf(priv_on_sec) * 1000));
			hint_tv.setText(getString(R.string.ip116_live_camera_hint) + "\n" + ts);
		}
	}

	/**
	 * Turns the mic, sound, snapshot and record controls of a page off for private mode and back
	 * on otherwise.
	 */
	private void updatePrivateModeView(View primaryItem,boolean isPrivate) {
		if (primaryItem == null) {
			return;
		}
		ImageView mic_imgv = (ImageView) primaryItem.findViewById(R.id.ip116s_video_mic_imgv);
		ImageView audio_imgv = (ImageView) primaryItem.findViewById(R.id.ip116s_video_audio_imgv);
		ImageView snapshot_imgv = (ImageView) primaryItem.findViewById(R.id.ip116s_video_snapshot_imgv);
		ImageView record_imgv = (ImageView) primaryItem.findViewById(R.id.ip116s_video_record_imgv);
		if(isPrivate){		
			mic_imgv.setEnabled(false);
			audio_imgv.setClickable(false);
			snapshot_imgv.setClickable(false);
			record_imgv.setClickable(false);
		}else{
			mic_imgv.setEnabled(true);
			audio_imgv.setClickable(true);
			snapshot_imgv.setClickable(true);
			record_imgv.setClickable(true);
		}
	}
	
	/**
	 * Buffering 0 cancels any pending spinner, hides it and saves a frame as the page thumbnail.
	 * Buffering 1 shows the spinner only if no 0 arrives within 5 seconds. Events are ignored
	 * while nothing is playing.
	 */
	public void onEventMainThread(PlayerEvent event) {
		if(isPlay){
			int buffing = event.getBuffering();
			if (buffing == 0) {
				handler.removeMessages(SHOW_BUFFERING);
				handler.sendEmptyMessage(HIDE_BUFFERING);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Writes live.png into the device's snapshot folder; updateView and
						// instantiateItem load that file as the page background.
						String snapshotPath = SystemUtility.getIP116sSnapshotPath(deviceid);
						NativeAgent.getInstance().snapshot(snapshotPath, "live.png");
					}
				}).start();	
			} else if(buffing == 1){
				handler.sendEmptyMessageDelayed(SHOW_BUFFERING, 5000);
			}
		}
	}
	
	public void onEventMainThread(VideoSizeEvent event) {
		event.getH();
		event.getW();
		event.getTranW();
		event.getTranH();
	}
	
	public void onEventMainThread(UpdateTimeEvent event) {
		updateTime();
	}
	
	/**
	 * For an auth-2 account that is playing, a failed date check opens the share-limit dialog,
	 * whose OK button stops playback.
	 */
	private void updateTime() {
		String deviceID = mApp.getCache().getIP116DeviceId();
		Account account = Meltazo.AccountManager.getAccount(deviceID);
		
		if (account != null &&(account.getAuth()==2)) {
			if (!DateUtils.myChecAuthDate(account) && isPlay) {
				showShareLimitBuild();
			}
		}
	}

	/**
	 * Always stops the refresh spinner and reloads the account list; while playing, it stops there
	 * so the live page is not torn down. If the account count is unchanged, only the current page
	 * is refreshed. Otherwise all pages are rebuilt and the pager returns to page 0. An empty list
	 * shows the add-camera panel and clears the stored device id.
	 */
	private void updateViewPage(int anim) {
		if(isStopActivity){
			return;
		}
		mPullToRefreshView.setRefreshing(false);
		accountsList = acMger.getAccountList();		
		if(isPlay){
			return;
		}
		if (vvpage != null) {
			if (ip116Adpter != null) {
				updateView();
				if(AccountCount==accountsList.size()){
					updateView();
				}else{
					// The old page views and their map entries are dropped so the new adapter
					// inflates fresh pages for the new list.
					vvpage.removeAllViews();
					deviceViewMap.clear();
					m_position = 0;
					ip116Adpter = new NumberDayAdapter(getActivity());
					vvpage.setAdapter(ip116Adpter);	
					AccountCount = accountsList.size();
				}
			} else {
				ip116Adpter = new NumberDayAdapter(getActivity());
				vvpage.setAdapter(ip116Adpter);
			}
		}
		// With no accounts there is no device to select, so the cached device id is cleared too.
		if (accountsList.size() == 0) {
			mPullToRefreshView.setVisibility(View.GONE);
			camera_add_llt.setVisibility(View.VISIBLE);
			mApp.getCache().setIP116DeviceId(null);
			deviceid = null;
		} else {
			AccountCount = accountsList.size();
			mPullToRefreshView.setVisibility(View.VISIBLE);
			camera_add_llt.setVisibility(View.GONE);
		}
	}

	@TargetApi(16)
	@SuppressLint("NewApi") private void updateView() {
		View pView = deviceViewMap.get("" + m_position);
		if (pView == null) {
			return;
		}
		ImageView play_bn = (ImageView) pView.findViewById(R.id.ip116s_video_play_imgb);
		SwitchButton priv_sbtn = (SwitchButton) pView.findViewById(R.id.ip116_live_priv_sbtn);
		ImageView live_pic_imgb = (ImageView) pView.findViewById(R.id.ip116s_live_pic_imgb);
		RelativeLayout pic_rlt = (RelativeLayout) pView.findViewById(R.id.ip116s_video_pic_rlt);
		TextView name_tv = (TextView) pView.findViewById(R.id.ip116_live_name_tv);
		ImageView share_iv = (ImageView) pView.findViewById(R.id.share_iv);
		Account account = null;
		m_position = vvpage.getCurrentItem();
		if(accountsList.size()>m_position){
			account = accountsList.get(m_position);
		}
		if(account!=null){
			String snapshotPath = SystemUtility.getIP116sSnapshotPath(account.getGid(), "live.png");
			// Falls back to a black background when no thumbnail exists or it cannot be decoded.
			if(new File(snapshotPath).exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(snapshotPath);
				if(bitmap!=null){
					pic_rlt.setBackground(new BitmapDrawable(bitmap));
					live_pic_imgb.setBackground(new BitmapDrawable(bitmap));
				}else{
					pic_rlt.setBackgroundColor(getResources().getColor(R.color.black));
					live_pic_imgb.setBackgroundColor(getResources().getColor(R.color.black));
				}
			}else{
				pic_rlt.setBackgroundColor(getResources().getColor(R.color.black));
				live_pic_imgb.setBackgroundColor(getResources().getColor(R.color.black));
			}
			String nick_name = account.getNickName();
			name_tv.setText(TextUtils.isEmpty(nick_name) ? getResources().getString(R.string.ip116_name) : nick_name);
		}		
		// Only an account whose online value is 1 can be played or have its privacy changed.
		if(account!=null&&account.getOnline()==1){
			play_bn.setImageResource(R.drawable.ip116_btn_play_nor);
			play_bn.setClickable(true);
			priv_sbtn.setClickable(true);
		}else{
			play_bn.setImageResource(R.drawable.ip116_offline_pic);
			play_bn.setClickable(false);
			priv_sbtn.setClickable(false);
		}
		if(account!=null){
			if(account.getAuth() == 2){
				priv_sbtn.setVisibility(View.GONE);
			}else{
				priv_sbtn.setVisibility(View.VISIBLE);
			}
			if(account.getAuth() != 0 ){
				share_iv.setVisibility(View.VISIBLE);
			}else{
				share_iv.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ip116s_title_left_imgb) {
			showToggle();
		} else if (id == R.id.ip116_camera_add_imgv) {
			// The flag is set before the Wi-Fi setup activity starts, so it is already in place
			// when that activity runs.
			MainActivity.isApSetting = true;
			Intent intent = new Intent(mContext, P70ApWifiActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Finds the add-camera panel, pager and pull-to-refresh view, and attaches their listeners.
	 * The adapter set here is the one onResume's first updateViewPage refreshes.
	 */
	private void initView() {
		camera_add_llt = (LinearLayout) view.findViewById(R.id.ip116_no_camera_add_llt);
		ImageView add_imgv = (ImageView) view.findViewById(R.id.ip116_camera_add_imgv);
		add_imgv.setOnClickListener(this);
		vvpage = (VerticalViewPager) view.findViewById(R.id.ip116_vvpage);
		ip116Adpter = new NumberDayAdapter(getActivity());
		vvpage.setAdapter(ip116Adpter);
		vvpage.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int p) {
				if(p>0){
					mPullToRefreshView.setEnabled(false);
				}else{
					mPullToRefreshView.setEnabled(true);
				}
				// c_view is null on the first page change, so the view of the page being left is
				// taken from the map.
				if (c_view == null) {
					c_view = deviceViewMap.get("" + m_position);
				}
				if (c_view != null) {
					initStopView(c_view);
					if (isPlay) {
						NativeAgent.getInstance().stopPlayer();
						NativeAgent.getInstance().onDisConnect();
						isPlay = false;
					}
				} 
				c_view = ip116Adpter.getPrimaryItem();
				m_position = p;
				// Resetting the privacy tracker makes the next response event apply the new page's
				// privacy mode.
				last_pri_mode = "-1";
				updateView();
				Account account = accountsList.get(p);
				if(account!=null){
					deviceid = account.getGid();
					mApp.getCache().setIP116DeviceId(deviceid);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		mPullToRefreshView = (SqqPullToRefreshView) view	.findViewById(R.id.pull_to_refresh);
		// Disables the pager during the refresh, then after one second requests the device list
		// again; the answer arrives later as a DeviceListEvent.
		mPullToRefreshView.setOnRefreshListener(new SqqPullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				vvpage.setEnabled(false);
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						String username = mApp.getCache().getUsername();
						String password = mApp.getCache().getPassword();
						EventBusFactory.postEvent(new GetDeviceList(getActivity(), username, password));
						mPullToRefreshView.setRefreshing(false);
						vvpage.setEnabled(true);
					}
				}, 1000);
			}
		});
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(isPlay){
			NativeAgent.getInstance().stopPlayer();
			NativeAgent.getInstance().onDisConnect();	
			View view = ip116Adpter.getPrimaryItem();
			initStopView(view);
			isPlay = false;
		}
		last_pri_mode = "-1";
		initStatu = -1;
		isStopActivity = true;
		if(timer != null){
		   timer.cancel();	
		}
		isStartRecord = false;
		title_logo_imgv.setVisibility(View.GONE);
		// Drops any queued START_PLAY, buffering or STOP_MIC message, so none of them runs after
		// the fragment stops.
		handler.removeCallbacksAndMessages(null);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if(recordDate!=null&&recordNum<4){
		    String videoName = SystemUtility.VIDEO_FILE_NAME + recordDate + ".mp4";
			String OutPath = SystemUtility.getIP116sRecordPath(accountsList.get(m_position).getGid(),videoName);
            SystemUtility.deleteFile(new File(OutPath));	                                    
		    String PicPath = SystemUtility.VIDEO_FILE_NAME+ recordDate + ".png";
			final String snapShotPath = SystemUtility.getIP116sRecordPath(accountsList.get(m_position).getGid(), PicPath);	
			SystemUtility.deleteFile(new File(snapShotPath));
		}
		recordDate = null;
	}
	
	/*-------------------------切换隐私模式 dialog----------------------*/
	private void showPrivateModeBuild() {
		final Dialog build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window dialogWindow = build.getWindow();
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialogWindow.setContentView(R.layout.selnevik_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);
		TextView login_wifi_others = (TextView) build.findViewById(R.id.login_wifi_others);
		TextView login_center = (TextView) build.findViewById(R.id.login_center);
		ProgressBar step3_progressBar = (ProgressBar) build.findViewById(R.id.step3_progressBar);
		ProgressBar progressBar_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
		step3_progressBar.setVisibility(View.GONE);
		progressBar_conn.setVisibility(View.GONE);
		login_center.setVisibility(View.VISIBLE);
		login_wifi_others.setText(R.string.selnevik_reminder);
		login_center.setText(R.string.ip116_pri_mode_reminder);
		Button wifi_other_dialog_CANCEL_1 = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		wifi_other_dialog_CANCEL_1.setText(R.string.selnevik_ok);
		wifi_other_dialog_CANCEL_1.setBackgroundResource(R.drawable.ip116_btn_blue_selector);
		wifi_other_dialog_CANCEL_1.setTextColor(getResources().getColor(R.color.white));
		wifi_other_dialog_CANCEL_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}
	
	/*-------------------------分享时间到期提示框----------------------*/
	private void showShareLimitBuild() {
		// Tells the user that sharing has expired. OK stops any playing stream and resets the
		// state trackers. The dialog is half the screen wide in landscape and full width in
		// portrait.
		final Dialog build = new Dialog(mContext, R.style.dialog);
		build.show();
		Configuration cf = Meltazo.getInstance().getResources().getConfiguration();
		Window dialogWindow = build.getWindow();
		WindowManager winMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = winMgr.getDefaultDisplay().getWidth();
		if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			dialogWindow.setLayout(screenWidth / 2, LayoutParams.WRAP_CONTENT);
		} else {
			dialogWindow.setLayout(screenWidth, LayoutParams.WRAP_CONTENT);
		}
		dialogWindow.setContentView(R.layout.selnevik_tips);
		build.setCanceledOnTouchOutside(false);
		TextView tips_tv = (TextView) build.findViewById(R.id.tips_tv);
		tips_tv.setText(R.string.ip116_share_limit);
		Button selnevik_tips_btn = (Button) build.findViewById(R.id.selnevik_tips_btn);
		selnevik_tips_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
				if(isPlay){
					NativeAgent.getInstance().stopPlayer();
					NativeAgent.getInstance().onDisConnect();
					View pView = ip116Adpter.getPrimaryItem();
					initStopView(pView);
					isPlay = false;					
				}
				last_pri_mode = "-1";
				initStatu = -1;
			}
        });
	}
	
	/**
	 * Asks the user to confirm private mode. OK sends mode 1 and blocks the play button for 2
	 * seconds. Cancel, or backing out of the dialog, re-checks the switch so it still shows
	 * privacy off.
	 */
	private void privacyVideo(final SwitchButton priv_sbtn,final ImageView play_imgb) {
		final Dialog build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window dialogWindow = build.getWindow();
		WindowManager winMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = winMgr.getDefaultDisplay().getWidth();
		Configuration cf = Meltazo.getInstance().getResources().getConfiguration();
		if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			dialogWindow.setLayout(screenWidth / 2, LayoutParams.WRAP_CONTENT);
		} else {
			dialogWindow.setLayout(screenWidth, LayoutParams.WRAP_CONTENT);
		}
		dialogWindow.setContentView(R.layout.aw1_h_dialog_privmode);
		Button mButtonCancel = (Button) build.findViewById(R.id.prv_dialog_cancel);
		Button mButtonOk = (Button) build.findViewById(R.id.prv_dialog_ok);
		mButtonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
				priv_sbtn.setChecked(true);
			}
		});
		mButtonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
				sendSetPrivMode_H(1);
				play_imgb.setClickable(false);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						play_imgb.setClickable(true);
					}
				}, 2000);
				
			}
		});
		build.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				priv_sbtn.setChecked(true);
				
			}
		});
	}
	
	/**
	 * Shown instead of the privacy confirmation when privacy is switched on during a recording; OK
	 * only dismisses it.
	 */
	private void showBuild() {
		final Dialog build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Configuration cf = Meltazo.getInstance().getResources().getConfiguration();
		Window dialogWindow = build.getWindow();	
		WindowManager winMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = winMgr.getDefaultDisplay().getWidth();
		if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			dialogWindow.setLayout(screenWidth / 2, LayoutParams.WRAP_CONTENT);
		} else {
			dialogWindow.setLayout(screenWidth, LayoutParams.WRAP_CONTENT);
		}
		dialogWindow.setContentView(R.layout.ip116s_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);
		TextView login_wifi_others = (TextView) build.findViewById(R.id.login_wifi_others);
		ProgressBar step3_progressBar = (ProgressBar) build.findViewById(R.id.step3_progressBar);
		ProgressBar progressBar_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
		step3_progressBar.setVisibility(View.GONE);
		progressBar_conn.setVisibility(View.GONE);
		login_wifi_others.setText(R.string.ip116_live_mode);
		Button wifi_other_dialog_CANCEL_1 = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		wifi_other_dialog_CANCEL_1.setText(R.string.selnevik_ok);
		wifi_other_dialog_CANCEL_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}
	
	/**
	 * Returns a page to its stopped look: zoom and pan are reset, the thumbnail shows instead of
	 * the video, and the spinner, bottom bar and record badge are hidden. The zoom label is hidden
	 * even when view is null.
	 */
	private void initStopView(View view) {
		if(m_Scale_tv!=null){
			m_Scale_tv.setVisibility(View.GONE);
		}		
		if(view==null){
			return;
		}
		currentRatio = SCALE_MID;
	    translationY = 0.0f;
	    translationX = 0.0f;
	    mTmpX=0;
	    mTmpY=0;
	    mTempY=0;
	    mTempX=0;
		RelativeLayout fullvideo_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_fullvideo_rlt);
		RelativeLayout pic_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_pic_rlt);
		LinearLayout video_ctrl_llt = (LinearLayout) view.findViewById(R.id.ip116s_video_page_llt);
		ProgressBar buffing_pBar = (ProgressBar) view.findViewById(R.id.ip116s_video_buffing_pBar);
		RelativeLayout m_botoom_rlt = (RelativeLayout) view.findViewById(R.id.ip116_live_botoom_rlt);
		LinearLayout rec_rlt = (LinearLayout) view.findViewById(R.id.ip116s_video_rec_rlt);
		fullvideo_rlt.setVisibility(View.GONE);
		pic_rlt.setVisibility(View.VISIBLE);
		buffing_pBar.setVisibility(View.GONE);
		m_botoom_rlt.setVisibility(View.GONE);
		// A recording in progress is ended here, so leaving a page or stopping never leaves the
		// native save running.
		if (isStartRecord) {
			NativeAgent.getInstance().stopSave();
			timer.cancel();
			isStartRecord = false;
			((ImageView) view.findViewById(R.id.ip116s_video_record_imgv)).setImageResource(R.drawable.ip116_btn_video_nor);
		}
		rec_rlt.setVisibility(View.GONE);
		// Pushes the 1x, zero-pan state to the renderer when one exists.
		if (NativeAgent.getInstance().mGLRenderer != null) {
			DeviecesGLRenderer.zoom(currentRatio, translationX, translationY);
		}
	}

	/**
	 * Sizes a page for the current display. Landscape gives the video the whole screen. Portrait
	 * uses a 16:9 area plus 300 pixels for the controls; for example, width 1080 gives
	 * 1080*720/1280 + 300 = 907, a video height of 607 and a thumbnail height of 577. It then
	 * hides the bottom bars when the account is in private mode.
	 */
	private void initPlayView(View view) {
		if(vvpage==null||view==null){
			return;
		}
		RelativeLayout titile_logo_rlt = (RelativeLayout) view.findViewById(R.id.ip116_live_top_rlt);
		RelativeLayout video_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_rlt);
		RelativeLayout fullvideo_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_fullvideo_rlt);
		ImageView set_imgv =(ImageView) view.findViewById(R.id.ip116s_video_set_imgv);
		View bottom = view.findViewById(R.id.ip116_live_botoom_bg_v);
		RelativeLayout botoom_rlt = (RelativeLayout) view.findViewById(R.id.ip116_live_botoom_rlt);
		RelativeLayout setting_rl = (RelativeLayout) view.findViewById(R.id.ip116s_setting_rl);
		RelativeLayout pic_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_pic_rlt);
		LinearLayout rec_rlt = (LinearLayout) view.findViewById(R.id.ip116s_video_rec_rlt);
		ImageView logo_rlt = (ImageView) view.findViewById(R.id.ip116s_video_logo_rlt);
		TextView hold_to_talk_tv = (TextView) view.findViewById(R.id.ip116_hold_to_talk_tv);
		// Width greater than height means landscape.
		if(wmHeight<wmWidth){
			mAViewHeight = wmHeight;
			mAViewWidth = wmWidth ;
			titile_logo_rlt.setVisibility(View.GONE);
			RelativeLayout.LayoutParams avParamS = (RelativeLayout.LayoutParams) video_rlt.getLayoutParams();
			avParamS.height = mAViewHeight;
			avParamS.width = mAViewWidth;
			avParamS.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			avParamS.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			video_rlt.setLayoutParams(avParamS);
			RelativeLayout.LayoutParams rlt_params = (RelativeLayout.LayoutParams) fullvideo_rlt.getLayoutParams();
			rlt_params.height = wmHeight;
			rlt_params.width = wmWidth;
			fullvideo_rlt.setLayoutParams(rlt_params);
			bottom.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams pic_params = (RelativeLayout.LayoutParams) pic_rlt.getLayoutParams();
			pic_params.leftMargin = 0;
			pic_params.rightMargin = 0;
			pic_params.height = wmHeight;
			pic_params.width = wmWidth;
			pic_rlt.setLayoutParams(pic_params);
			set_imgv.setVisibility(View.GONE);
			setting_rl.setVisibility(View.GONE);
			RelativeLayout.LayoutParams rec_params = (RelativeLayout.LayoutParams) rec_rlt.getLayoutParams();
			rec_params.topMargin = 80;
			rec_params.leftMargin = 30;
			rec_rlt.setLayoutParams(rec_params);
			RelativeLayout.LayoutParams logo_rlt_params = (RelativeLayout.LayoutParams) logo_rlt.getLayoutParams();
			logo_rlt_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			logo_rlt_params.topMargin = 49;
			logo_rlt_params.rightMargin = 49;
			logo_rlt_params.height = 50;
			logo_rlt_params.width = 350;
			logo_rlt.setLayoutParams(logo_rlt_params);
			RelativeLayout.LayoutParams hold_to_talk_tv_params = (RelativeLayout.LayoutParams) hold_to_talk_tv.getLayoutParams();
			// Indents the talk hint by a fifth of the screen width, for example 384 pixels on a
			// 1920-wide screen.
			hold_to_talk_tv_params.setMargins(wmWidth/5, 0, 0, 0);
			hold_to_talk_tv.setLayoutParams(hold_to_talk_tv_params);
		}else{	
			mAViewHeight = wmWidth * 720 / 1280+300;
			mAViewWidth = wmWidth;
			set_imgv.setVisibility(View.VISIBLE);
			setting_rl.setVisibility(View.VISIBLE);
			titile_logo_rlt.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams seting_params = (RelativeLayout.LayoutParams) setting_rl.getLayoutParams();
			seting_params.setMargins(0,mAViewHeight-300,0,0);
			setting_rl.setLayoutParams(seting_params);			
			RelativeLayout.LayoutParams avParamS = (RelativeLayout.LayoutParams) video_rlt.getLayoutParams();
			avParamS.height = mAViewHeight;
			avParamS.width = wmWidth;
			avParamS.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			avParamS.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			video_rlt.setLayoutParams(avParamS);
			RelativeLayout.LayoutParams rlt_params = (RelativeLayout.LayoutParams) fullvideo_rlt.getLayoutParams();
			rlt_params.height = mAViewHeight-300;
			rlt_params.width = mAViewWidth;
			fullvideo_rlt.setLayoutParams(rlt_params);
			bottom.setVisibility(View.GONE);
			RelativeLayout.LayoutParams pic_params = (RelativeLayout.LayoutParams) pic_rlt.getLayoutParams();
			pic_params.leftMargin = 80;
			pic_params.rightMargin = 80;
			pic_params.height = mAViewHeight-330;
			pic_params.width = mAViewWidth;
			pic_rlt.setLayoutParams(pic_params);
			RelativeLayout.LayoutParams rec_params = (RelativeLayout.LayoutParams) rec_rlt.getLayoutParams();
			rec_params.topMargin = 40;
			rec_params.leftMargin = 2;
			rec_rlt.setLayoutParams(rec_params);
			RelativeLayout.LayoutParams logo_rlt_params = (RelativeLayout.LayoutParams) logo_rlt.getLayoutParams();
			logo_rlt_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			logo_rlt_params.topMargin = 28;
			logo_rlt_params.rightMargin = 30;
			logo_rlt_params.height = 32;
			logo_rlt_params.width = 248;
			logo_rlt.setLayoutParams(logo_rlt_params);
			RelativeLayout.LayoutParams hold_to_talk_tv_params = (RelativeLayout.LayoutParams) hold_to_talk_tv.getLayoutParams();
			hold_to_talk_tv_params.setMargins(SystemUtility.dip2px(mContext, 25), 0, 0, 0);
			hold_to_talk_tv.setLayoutParams(hold_to_talk_tv_params);			
		}
		if(isPlay){
			botoom_rlt.setVisibility(View.VISIBLE);
		}else{
			botoom_rlt.setVisibility(View.GONE);
		}
		// isChangeLayoutPivMode stops onTouch from toggling the bottom bar back on while the page
		// is private.
		Account account = accountsList.get(m_position);
		if(account!=null){
			String gid = account.getGid();
			String currentPri_mode = mMemoryCache.get(gid + "priv_mode");
			if("1".equals(currentPri_mode)){
				bottom.setVisibility(View.GONE);
				botoom_rlt.setVisibility(View.GONE);	
				isChangeLayoutPivMode = true;
			}else{
				isChangeLayoutPivMode = false;
			}
		}
	}

	/**
	 * Passing 0 hides the spinner and overlay image and shows the logo, because video is flowing;
	 * any other value shows the spinner.
	 */
	private void updatePlayView(int buffing) {
		View view = ip116Adpter.getPrimaryItem();
		if(view==null){
			return;
		}
		ProgressBar buffing_pBar = (ProgressBar) view.findViewById(R.id.ip116s_video_buffing_pBar);
		if (buffing == 0) {
			ImageView play_bn = (ImageView) view.findViewById(R.id.ip116s_live_pic_imgb);
			buffing_pBar.setVisibility(View.GONE);
			play_bn.setVisibility(View.GONE);
			ImageView logo_rlt = (ImageView) view.findViewById(R.id.ip116s_video_logo_rlt);
			logo_rlt.setVisibility(View.VISIBLE);
		} else {
			buffing_pBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Plays the shutter sound if initSnapSound prepared it; after a preparation failure this does
	 * nothing.
	 */
	private void Capture() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
	
	/**
	 * Prepares the camera shutter sound from a raw resource once. The volume is 0.0 on the left
	 * channel and 0.6 on the right. If setDataSource or prepare throws an IOException, the player
	 * is dropped and Capture stays silent.
	 */
	private void initSnapSound() {
		if(getActivity() == null){
			return;
		}
		AudioManager ar = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		ar.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			AssetFileDescriptor file = getActivity().getResources().openRawResourceFd(R.raw.camera);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// MediaPlayer does not need the caller's descriptor after setDataSource returns,
				// so it is closed here.
				file.close();
				mediaPlayer.setVolume(0.0f, 0.6f);
				mediaPlayer.prepare();
			} catch (IOException ioe) {
				mediaPlayer = null;
			}
		}
	}
	
	/**
	 * Stops and frees the shutter sound player; Capture does nothing afterwards.
	 */
	public void releaseMedia() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	/**
	 * Gesture callbacks that return false leave the event to the rest of onTouch.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if(isPlay
				&& !zoom_picture && Translate 
				&& currentRatio>1.0f){
	    	float mCurrentY = e1.getY() - e2.getY() ;
	    	float mCurrentX = e2.getX() - e1.getX();
	    	translationY = mCurrentY/mAViewHeight*2 + mTempY;
	    	translationX = mCurrentX/mAViewWidth*2 + mTempX;
	    	mTmpX = currentRatio-1;
	    	mTmpY = currentRatio-1;
	    	if(translationX>mTmpX){
	    		translationX=mTmpX;
	    	}
	    	if(translationX<-mTmpX){
	    		translationX=-mTmpX;
	    	}
	    	if(translationY>mTmpY){
	    		translationY=mTmpY;
	    	}
	    	if(translationY<-mTmpY){
	    		translationY=-mTmpY;
	    	}
	    	zoomLive(currentRatio,translationX,translationY);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(detector.onTouchEvent(event)){
			return true;
		}
		int touchCount = event.getPointerCount();
		float tempX[] = new float[touchCount];
	    float tempY[] = new float[touchCount];
		int action = event.getAction();  
		for (int i = 0; i < touchCount; i++) {  
			tempX[i] = event.getX(i);  
			tempY[i] = event.getY(i);  
		}
		// Two or more pointers mean a pinch, which cancels any pan in progress.
		if(event.getPointerCount()>=2){
			zoom_picture = true;
			Translate = false;
		}else{
			zoom_picture = false;
		}
		switch (action) {		
		case MotionEvent.ACTION_DOWN:
			t0 = System.currentTimeMillis();
			// Stores the current pan as the base that onScroll adds the drag to.
			if(event.getPointerCount()==1){
				mTempY = translationY;
		    	mTempX = translationX;
			}
			// While playing, drags must pan or zoom the video, not page or refresh.
			if(isPlay){
				mPullToRefreshView.setEnabled(false);
				vvpage.setPagingEnabled(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Paging comes back only in portrait, and pull-to-refresh only on the first page.
			if(!isCrossScreen){
				vvpage.setPagingEnabled(true);
				if(m_position==0){
					mPullToRefreshView.setEnabled(true);
				}
			}
			// Counts releases. Two within 500 ms with no drag in between reset zoom to 1x; for
			// example, releases at 1000 and 1300 ms give 300 < 500. The counter is cleared after
			// every second release.
			count++;  
			if (count == 1) {  
				firClick = System.currentTimeMillis();  
			} else if (count == 2) {  
				secClick = System.currentTimeMillis();  
				if (secClick - firClick < 500 && !Translate) {				
					currentRatio = SCALE_MID;
					translationX = 0;
                    translationY = 0;
                    if (NativeAgent.getInstance().mGLRenderer != null) {
            			DeviecesGLRenderer.zoom(currentRatio, 0, 0);
            		}
	                m_Scale_tv.setText("1x");
	                m_Scale_tv.setVisibility(View.GONE);	                
				}  
				count = 0;  
				firClick = 0;  
				secClick = 0; 
			} 
			// A quick single-finger tap in landscape alternates the bottom bar, unless private
			// mode has hidden it.
			if((System.currentTimeMillis() - t0)<300&&!zoom_picture &&isCrossScreen){
				if(m_botoom_rlt!=null&&!isChangeLayoutPivMode){
					if(isCheck){
						m_botoom_rlt.setVisibility(View.VISIBLE);
					}else{
						m_botoom_rlt.setVisibility(View.GONE);
					}
					isCheck =!isCheck;
				}
			}
			if(event.getPointerCount()==1){
				Translate = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(event.getPointerCount()==1){
				Translate = true;
			}else{
				Translate = false;
			}
			//缩放
			if (zoom_picture&& isPlay) {
				// Each move that changes the finger distance by more than 5 pixels scales the
				// ratio by 0.98 or 1.02. The label keeps the first three characters of the ratio
				// and drops a trailing zero, so 1.0404 shows "1x" and 2.5 shows "2.5x".
				int Length = getDistance(event);
                if(Length-zoomDis<-5){
                	if(currentRatio>=SCALE_MID){          
                        currentRatio *= 0.98f;  
                        String Ratio = (currentRatio+"").substring(0,3);
                        if(Ratio.substring(2,3).equals("0")){
                        	Ratio = Ratio.substring(0,1);
                        }    
                        m_Scale_tv.setText(Ratio+"x");
                        m_Scale_tv.setVisibility(View.VISIBLE);
                        zoomLive(currentRatio,0,0);
                        // Shrinking below 1 is snapped back to 1x, for example 1.01 * 0.98 =
                        // 0.9898, and the label is hidden.
                        if(currentRatio<SCALE_MID){
                        	currentRatio = SCALE_MID;
                        	m_Scale_tv.setText("1x");
                        	zoomLive(currentRatio,0,0);
                            m_Scale_tv.setVisibility(View.GONE);
                        }
                    }else{
                    	currentRatio = SCALE_MID;
                    	m_Scale_tv.setText("1x");
                        m_Scale_tv.setVisibility(View.GONE);
                    }
                }else if(Length-zoomDis>5){ 
                	if(currentRatio<SCALE_MAX){      
                        currentRatio *= 1.02f;    
                        String Ratio = (currentRatio+"").substring(0,3);
                        if(Ratio.substring(2,3).equals("0")){
                        	Ratio = Ratio.substring(0,1);
                        }                 
                        zoomLive(currentRatio,0,0);
                        m_Scale_tv.setText(Ratio+"x");
                        m_Scale_tv.setVisibility(View.VISIBLE);
                    }
                }
                // The new distance is the baseline for the next step, so zoom follows the rate of
                // the pinch, not its total size.
                zoomDis = Length;
            } 
			// Once back at 1x in portrait, paging and the first page's pull-to-refresh are enabled
			// again.
			if(currentRatio<=SCALE_MID&&!isCrossScreen){
				vvpage.setPagingEnabled(true);
				if(m_position==0){
					mPullToRefreshView.setEnabled(true);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:  
			// Sets the starting distance when the second finger lands.
			zoomDis = getDistance(event);
        	break;  
		case MotionEvent.ACTION_POINTER_2_UP:
			break;
		case MotionEvent.ACTION_POINTER_UP:	
			break;
		case MotionEvent.ACTION_CANCEL:  
			break;  
		default: 
			LOG.w("Unknown action " + action);
		}
		return true;
	}
	
	/**
	 * Returns the distance between the first two pointers, with each axis cut to an int first; for
	 * example, (0,0) and (30,40) give 50. It returns 0 when a second pointer is missing and
	 * getX(1) throws.
	 */
	private int getDistance(MotionEvent event) {  
		try {
			int x = (int) (event.getX(0) - event.getX(1));  
			int y = (int) (event.getY(0) - event.getY(1));  
			return (int) Math.sqrt(x * x + y * y);  
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Applies zoom and pan only when NativeAgent has a renderer.
	 */
	private void zoomLive(float currentRatio2, float translationX2,float translationY2) {
		if (NativeAgent.getInstance().mGLRenderer != null) {
			DeviecesGLRenderer.zoom(currentRatio2, translationX2, translationY2);
		}
	}

	/**
	 * True while the current page is private; set by initPlayView and read by onTouch.
	 */
	private boolean isChangeLayoutPivMode = false;

	@Override
	public boolean onBack(){
		long currentTime = System.currentTimeMillis();
		if(currentTime - lastClickBack > 2 * 1000){
			ToastUtil.showToast(R.string.click_back_again);
			lastClickBack = currentTime;
			return true;
		}else{
			getActivity().finish();
			return true;
		}
	}
	
	private Dialog buildFw;
	/**
	 * Fetches the latest firmware info for a device and compares it with the device's version. A
	 * newer version with forceUpdate "1" opens the mandatory dialog. Otherwise a prompt opens,
	 * only the first time a gid reaches this point, since the gid is added to a shared list. JSON
	 * errors are ignored.
	 */
	public void getLatestfw(final String gid,final String current_version_0){	
		String fwInfoUrl = SystemUtility.getfwInfo(gid,current_version_0);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();		
		asyncHttpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		asyncHttpClient.get(fwInfoUrl, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						String top_json = new String(responseBody);
						try {
							JSONObject object = new JSONObject(top_json);
							JSONObject jsonObject = new JSONObject(object.getString("mcuFW"));
							Iterator it = jsonObject.keys();
							String url = null;
							String current_version = null;
							String forceUpdate = null;
							while (it.hasNext()) {
								String key = it.next().toString();
								if (key.equals("fwVer")) {
									current_version = jsonObject.getString(key);
								} else if (key.equals("summary")) {
									jsonObject.getString(key); 
								} else if(key.equals("forceUpdate")){
									forceUpdate = jsonObject.getString(key);
								} else if(key.equals("url")){
									url = jsonObject.getString(key);
								}
							}
							String device_version = null;
							// Takes the device version as the text between the first '-' and the
							// first 't', for example "ab-1.2.3t" gives "1.2.3"; without both
							// characters, the whole string is used.
							if(current_version_0!=null&&current_version_0.contains("-")&&current_version_0.contains("t")){
								int indexOf2 = current_version_0.indexOf("t");
								int indexOf = current_version_0.indexOf("-")+1;
								device_version = current_version_0.substring(indexOf,indexOf2);
							}else{
								device_version = current_version_0;
							}
							if (current_version != null && url != null && device_version != null
									&& forceUpdate != null&& SystemUtility.compareVersion(device_version,current_version)<=-1) {
								if(forceUpdate.equals("1")){
									upDateFw(url);									
								}else{
									if(!Meltazo.mAuthDeviceUpdateList.contains(gid)){
										Meltazo.mAuthDeviceUpdateList.add(gid);
										ShowUpdateDevice(current_version,url);
									}																										
								}
							}
						} catch (JSONException e) {
						}
					}
					@Override
					public void onFailure(int statusCode,Header[] headers, byte[] responseBody,Throwable error) {
						if (responseBody != null) {
							SelnevikDialog.showUploading.close();
						}
					}
				});
	}
	
	/**
	 * Offers an optional firmware update, dismissing any earlier offer first. "Update now" sends
	 * the firmware URL to the device, then opens the update screen on the back stack.
	 */
	private void ShowUpdateDevice(String current_version, final String latest_url) {
		if(buildFw!=null){
			buildFw.dismiss();
		}
		 buildFw = new Dialog(getActivity(), R.style.dialog);        
		buildFw.show();
		Window dialogWindow = buildFw.getWindow();
		buildFw.setCanceledOnTouchOutside(false);
		WindowManager winMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = winMgr.getDefaultDisplay().getWidth();
		if(Meltazo.getInstance().getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){
			dialogWindow.setLayout(screenWidth/2,LayoutParams.WRAP_CONTENT);
		}else{
			dialogWindow.setLayout(screenWidth,LayoutParams.WRAP_CONTENT);
		}
		dialogWindow.setContentView(R.layout.ip116s_formatsd_dialog);
		Button button1 = (Button) buildFw.findViewById(R.id.custom_dialog_cancel_1);
		Button button2 = (Button) buildFw.findViewById(R.id.custom_dialog_ok_1);
		TextView prv_warning =(TextView) buildFw.findViewById(R.id.prv_warning);
		TextView dialog_tv = (TextView) buildFw.findViewById(R.id.dialog_tv);
		prv_warning.setText(R.string.selnevik_reminder);
		dialog_tv.setText(R.string.selnevik_main_update_later);
		button2.setText(R.string.selnevik_update_now);
		button1.setText(R.string.selnevik_later);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buildFw.dismiss();
			}
		});
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = ftm.beginTransaction();
				sendSetFirmwareUpdate_H(latest_url);
				transaction.replace(R.id.content_frame, new IP116sFirewareUpdateFragment());
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.addToBackStack(null);
				transaction.commit();
				buildFw.dismiss();
			}
		});
	}
	
	/**
	 * Offers a mandatory firmware update. Cancel stops any playing stream and resets the state
	 * trackers; Update sends the URL and opens the update screen.
	 */
	private void upDateFw(final String url) {
		build = new Dialog(getActivity(), R.style.dialog);        
		build.show();
		Window dialogWindow = build.getWindow();
		WindowManager winMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = winMgr.getDefaultDisplay().getWidth();
		if(Meltazo.getInstance().getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){
			dialogWindow.setLayout(screenWidth/2,LayoutParams.WRAP_CONTENT);
		}else{
			dialogWindow.setLayout(screenWidth,LayoutParams.WRAP_CONTENT);
		}
		dialogWindow.setContentView(R.layout.ip116s_formatsd_dialog);
		Button button1 = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
		Button button2 = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		TextView prv_warning =(TextView) build.findViewById(R.id.prv_warning);
		TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);
		button2.setText(R.string.selnevik_update);
		button1.setText(R.string.selnevik_cancle);
		prv_warning.setText(R.string.selnevik_reminder);
		dialog_tv.setText(R.string.selnevik_main_update);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
				if(isPlay){
					NativeAgent.getInstance().stopPlayer();
					NativeAgent.getInstance().onDisConnect();
					View pView = ip116Adpter.getPrimaryItem();
					initStopView(pView);
					isPlay = false;
				}
				last_pri_mode = "-1";
				initStatu = -1;
			}
		});
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = ftm.beginTransaction();
				sendSetFirmwareUpdate_H(url);
				transaction.replace(R.id.content_frame, new IP116sFirewareUpdateFragment());
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.addToBackStack(null);
				transaction.commit();
				build.dismiss();
			}
		});
	
	}
	@Override
	public void onEvent(EventMessage event) {
		
	}

	/**
	 * Builds one pager page per account in accountsList. Each page's listeners capture its
	 * position, and the page is stored in deviceViewMap under that position. The constructor also
	 * sets the fragment's mContext, which the dialogs and the add-camera click use.
	 */
	private class NumberDayAdapter extends VerticalPagerAdapter { 

		public NumberDayAdapter(Context context) {
			mContext = context;
		}
		@Override
		public void notifyDataSetChanged() {
			// Stores the count before the base class runs its change handling.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return accountsList.size();
		}

		@Override
		public View getPrimaryItem() {
			return super.getPrimaryItem();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Finds the page by the id set to its position in instantiateItem.
			container.removeView(container.findViewById(position));
		}
		/**
		 * Both helpers require the ImageView's drawable to be an AnimationDrawable; any other
		 * drawable makes the cast fail.
		 */
		private void startLoadingAnim(ImageView view) {
	    	AnimationDrawable animationDrawable = (AnimationDrawable) view.getDrawable();
	    	animationDrawable.start();
	    }
	    	    
	    private void stopLoadingAnim(ImageView view){
	    	AnimationDrawable animationDrawable = (AnimationDrawable) view.getDrawable();
	    	animationDrawable.stop();
	    }
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final String gid = accountsList.get(position).getGid();
			// Takes the root view's height once it has been laid out, that is, once it is above
			// 100 pixels.
			int height = view.getHeight();
			if(height>100){
				Height = height;
			}
			View vkView = LayoutInflater.from(container.getContext()).inflate(R.layout.ip116s_frag_video, null);
			final LinearLayout ip116_live = (LinearLayout) vkView.findViewById(R.id.ip116_live);
			LinearLayout camera_add_llt = (LinearLayout) vkView.findViewById(R.id.ip116_no_camera_add_llt);
			ImageView add_imgv = (ImageView) vkView.findViewById(R.id.ip116_camera_add_imgv);
			RelativeLayout titile_logo_rlt = (RelativeLayout) vkView.findViewById(R.id.ip116_live_top_rlt);
			final RelativeLayout fullvideo_rlt = (RelativeLayout) vkView.findViewById(R.id.ip116s_video_fullvideo_rlt);
			RelativeLayout botoom_rlt = (RelativeLayout) vkView.findViewById(R.id.ip116_live_botoom_rlt);
			RelativeLayout video_rlt = (RelativeLayout) vkView.findViewById(R.id.ip116s_video_rlt);		
			final RelativeLayout pic_rlt = (RelativeLayout) vkView.findViewById(R.id.ip116s_video_pic_rlt);		
			ImageView set_imgv =(ImageView) vkView.findViewById(R.id.ip116s_video_set_imgv);
			final ImageView live_pic_imgb =(ImageView) vkView.findViewById(R.id.ip116s_live_pic_imgb);
			final LinearLayout video_ctrl_llt = (LinearLayout) vkView.findViewById(R.id.ip116s_video_page_llt);
			GLSurfaceView glsurface_gl = (GLSurfaceView) vkView.findViewById(R.id.ip116s_video_glsurface_gl);
			final ImageView play_imgb = (ImageView) vkView.findViewById(R.id.ip116s_video_play_imgb);
			final TextView rectiming_tv = (TextView) vkView.findViewById(R.id.ip116s_video_rectiming_tv);
			final ProgressBar buffing_pBar = (ProgressBar) vkView.findViewById(R.id.ip116s_video_buffing_pBar);
			final ImageView talk_loading = (ImageView) vkView.findViewById(R.id.ip116s_talk_loading);
			final ImageView logo_rlt = (ImageView) vkView.findViewById(R.id.ip116s_video_logo_rlt);
			final ImageView mic_imgv = (ImageView) vkView.findViewById(R.id.ip116s_video_mic_imgv);
			final ImageView audio_imgv = (ImageView) vkView.findViewById(R.id.ip116s_video_audio_imgv);
			ImageView snapshot_imgv = (ImageView) vkView.findViewById(R.id.ip116s_video_snapshot_imgv);
			final ImageView record_imgv = (ImageView) vkView.findViewById(R.id.ip116s_video_record_imgv);
			final LinearLayout rec_rlt = (LinearLayout) vkView.findViewById(R.id.ip116s_video_rec_rlt);
			final TextView scale_tv = (TextView) vkView.findViewById(R.id.ip116s_video_scale_tv);
			final TextView hint_tv = (TextView) vkView.findViewById(R.id.ip116s_video_hint_tv);
			final TextView hint_tv_0 = (TextView) vkView.findViewById(R.id.ip116s_video_hint_tv_0);
			final View clickback_v = vkView.findViewById(R.id.ip116s_video_clickback_v);
			final RelativeLayout botoom_rlt_0 = (RelativeLayout) vkView.findViewById(R.id.ip116_live_botoom_rlt);
			RelativeLayout priv_name_rlt = (RelativeLayout) vkView.findViewById(R.id.ip116_live_priv_name_rlt);
			final SwitchButton priv_sbtn = (SwitchButton) vkView.findViewById(R.id.ip116_live_priv_sbtn);
			final TextView name_tv = (TextView) vkView.findViewById(R.id.ip116_live_name_tv);
			final View line = vkView.findViewById(R.id.ip116s_line_view1);
			final View line0 = vkView.findViewById(R.id.ip116s_line_view2);
			final View line3 = vkView.findViewById(R.id.ip116s_line_view3);
			final View line4 = vkView.findViewById(R.id.ip116s_line_view5);
			final View line5 = vkView.findViewById(R.id.ip116s_line_view6);
			final ImageView ip116s_video_icon_imgv = (ImageView) vkView.findViewById(R.id.ip116s_video_icon_imgv);
			final TextView hold_to_talk =(TextView) vkView.findViewById(R.id.ip116_hold_to_talk_tv);
			final ImageView share_iv = (ImageView) vkView.findViewById(R.id.share_iv);
			// Ties this gid's video output to the page's GL surface before anything plays.
			NativeAgent.getInstance().initDevicesABView(gid, glsurface_gl);
			Account account = accountsList.get(position);
			// Only the page the pager is showing updates the stored device id.
			if(position == vvpage.getCurrentItem()){
				mApp.getCache().setIP116DeviceId(gid);
			}
			if(account!=null){
				if(account.getAuth() != 0 ){
					share_iv.setVisibility(View.VISIBLE);
				}else{
					share_iv.setVisibility(View.GONE);
				}
			}
			// A gid of "addCamera" marks a placeholder page that shows the add-camera panel
			// instead of a live view.
			if(gid!=null&&gid.equals("addCamera")){
				ip116_live.setVisibility(View.GONE);
				camera_add_llt.setVisibility(View.VISIBLE);
			}else{
				ip116_live.setVisibility(View.VISIBLE);
				camera_add_llt.setVisibility(View.GONE);
			}
			// The first page uses the other top separator and shows the icon; the last page hides
			// line5.
			if(position==0){
				line.setVisibility(View.GONE);
				line0.setVisibility(View.VISIBLE);
				ip116s_video_icon_imgv.setVisibility(View.VISIBLE);
			}else{
				line.setVisibility(View.VISIBLE);
				line0.setVisibility(View.GONE);
				ip116s_video_icon_imgv.setVisibility(View.GONE);
			}
			if(position==accountsList.size()-1){
				line5.setVisibility(View.GONE);
				line4.setVisibility(View.VISIBLE);
			}else{
				line5.setVisibility(View.VISIBLE);
				line4.setVisibility(View.VISIBLE);
			}
			String nickName = account.getNickName();
	    	name_tv.setText(TextUtils.isEmpty(nickName) ? getResources().getString(R.string.ip116_name) : nickName);
			String current_priv_mode = mMemoryCache.get(gid + "priv_mode");
			final String snapshotPath = SystemUtility.getIP116sSnapshotPath(gid, "live.png");
			if(new File(snapshotPath).exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(snapshotPath);
				if(bitmap!=null){
					pic_rlt.setBackground(new BitmapDrawable(bitmap));
					live_pic_imgb.setBackground(new BitmapDrawable(bitmap));
				}else{
					pic_rlt.setBackgroundColor(getResources().getColor(R.color.black));
					live_pic_imgb.setBackgroundColor(getResources().getColor(R.color.black));
				}
			}else{
				pic_rlt.setBackgroundColor(getResources().getColor(R.color.black));
				live_pic_imgb.setBackgroundColor(getResources().getColor(R.color.black));
			}
			// "0" checks the switch, meaning privacy off, and "1" unchecks it and shows the hint;
			// any other value leaves the layout default.
			if (current_priv_mode != null) {
				if (current_priv_mode.equals("0")) {
					priv_sbtn.setChecked(true);
					hint_tv.setVisibility(View.GONE);
				} else if (current_priv_mode.equals("1")) {
					priv_sbtn.setChecked(false);
					hint_tv.setVisibility(View.VISIBLE);
				}
			}
			modifyPrivacyModeText(gid, hint_tv);
			// Runs after the mic has been held for 800 ms. It marks long-press mode, shows the
			// loading animation, sets mute to 1 and starts talk audio.
			final Runnable two_way_speaker = new Runnable() {
				@Override
				public void run() {
					isLongPressMode = true;
					audioIsClick=true;
					audio_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
					talk_loading.setVisibility(View.VISIBLE);
					startLoadingAnim(talk_loading);				
					NativeAgent.getInstance().setAudioMute(1);
					NativeAgent.getInstance().onStartAudio();
					hold_to_talk.setVisibility(View.GONE);
				}
			};		
			// Press-and-hold to talk, active only while a stream has been started. Down schedules
			// talk after 800 ms. Up or cancel drops that if it has not fired; if it has, stopping
			// is scheduled 500 ms later through STOP_MIC. Returning true makes the matching up
			// event arrive.
			OnTouchListener monTouchListener = new OnTouchListener() {				
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if(!isPlayStatus){
						return false;
					}
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						hold_to_talk.setVisibility(View.VISIBLE);
						handler.postDelayed(two_way_speaker, 800);
						mic_imgv.setImageResource(R.drawable.ip116_btn_mic_pre);
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						hold_to_talk.setVisibility(View.GONE);						
						handler.removeCallbacks(two_way_speaker);
						if (isLongPressMode) {
							isLongPressMode = false;
							audioIsClick=true;
							audio_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
							handler.sendEmptyMessageDelayed(STOP_MIC, 500);
						} 
						mic_imgv.setImageResource(R.drawable.ip116_btn_mic_nor);
						talk_loading.setVisibility(View.GONE);
						stopLoadingAnim(talk_loading);
					}
					return true;
				}
			};
			// Toggles stream sound between the sound-on and sound-off icons, setting mute 0 or 1
			// to match, only while a stream has been started.
			OnClickListener maudioClickListener = new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!isPlayStatus){
						return;
					}
					if (audioIsClick) {
						audio_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
						NativeAgent.getInstance().setAudioMute(1);						
					} else {
						audio_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
						NativeAgent.getInstance().setAudioMute(0);
					}
					audioIsClick = !audioIsClick;
				}
			};
			// Saves a frame named from the current time (pattern yyyyMMdd_HHmmss) on a background
			// thread, flashes the page from 0.3 alpha to 0 over 300 ms and plays the shutter
			// sound. It does nothing before play or while isClosed is set.
			OnClickListener msnapshotClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isPlayStatus){
						return;
					}					
					if(isClosed){
						return;
					}
					// The lock is held only while the thread is started; the snapshot itself runs
					// outside it.
					synchronized (lockShoot) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
								String timeStamp = formatter.format(new Date());																									
								String PicPath = SystemUtility.PIC_FILE_NAME + timeStamp + ".png";
								String snapShotPath = SystemUtility.getIP116sSnapshotPath(accountsList.get(position).getGid());	
								NativeAgent.getInstance().snapshot(snapShotPath, PicPath);
							}
						}).start();
					}
					ObjectAnimator alpha = ObjectAnimator.ofFloat(clickback_v, "alpha",0.3f, 0f);
					alpha.setDuration(300);
					alpha.start();
					Capture();
				}
			};
			OnClickListener recordClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored so the stop_click and start_click runnables can reach this page's
					// record button.
					m_record_imgv = record_imgv;
					if(!isPlayStatus){
						return;
					}
					// When isClosed is set, the handler deletes a recording shorter than 4
					// seconds, ends any recording and returns without starting a new one.
					if(isClosed){
						if(recordDate!=null&&recordNum<4){
						    String videoName = SystemUtility.VIDEO_FILE_NAME + recordDate + ".mp4";
							final String OutPath = SystemUtility.getIP116sRecordPath(accountsList.get(position).getGid(),videoName);
                            SystemUtility.deleteFile(new File(OutPath));	
                            
						    String PicPath = SystemUtility.VIDEO_FILE_NAME + recordDate + ".png";
							final String snapShotPath = SystemUtility.getIP116sRecordPath(accountsList.get(position).getGid(), PicPath);	
							SystemUtility.deleteFile(new File(snapShotPath));
						}						
						if (isStartRecord) {
							record_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
							if(timer != null){
							   timer.cancel();	
							}							
							rec_rlt.setVisibility(View.GONE);
							isStartRecord = false;
							NativeAgent.getInstance().stopSave();
						}	
						return;
					}
					synchronized (lock) {
							// Starting writes a poster frame and begins saving an mp4 into the
							// account's record folder, both named from recordDate. Stopping ends
							// the save and hides the badge.
							if (!isStartRecord) {
								SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
								recordDate = formatter.format(new Date());																									
								String snapShotPath = SystemUtility.getIP116sRecordPath(accountsList.get(position).getGid());	
								String PicPath = SystemUtility.VIDEO_FILE_NAME + recordDate + ".png";
							    NativeAgent.getInstance().snapshot(snapShotPath, PicPath);
							    
								String OutPath = SystemUtility.VIDEO_FILE_NAME + recordDate + ".mp4";
								recordNum = 0;
							    NativeAgent.getInstance().startSave(snapShotPath, OutPath);
							    
							    isStartRecord = true;

							    // The record button is made unclickable at once and clickable
							    // again after 3000 ms, so a recording cannot be stopped within its
							    // first 3 seconds.
							    mHandler.post(stop_click);
								mHandler.postDelayed(start_click, 3000);
								
							    record_imgv.setImageResource(R.drawable.ip116_btn_video_pre);
								rectiming_tv.setVisibility(View.VISIBLE);
								// A daemon timer ticks every second starting at once, so the label
								// first shows num2time(0) and recordNum counts the seconds
								// recorded.
								timer = new Timer(true);
								timer.schedule(new TimerTask() {
							
									@Override
									public void run() {
										if(getActivity() == null){
											return;
										}
										getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (isStartRecord) {
													String time = MyUtil.num2time(recordNum);
													recordNum = recordNum + 1;
													rectiming_tv.setText(time);
												}
											}
										});
									}
								
								}, 0, 1000);
								rec_rlt.setVisibility(View.VISIBLE);
							} else {
								rec_rlt.setVisibility(View.GONE);
								record_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
								timer.cancel();
								isStartRecord = false;
								NativeAgent.getInstance().stopSave();
							}
					}
				}
			};
			
			mic_imgv.setOnTouchListener(monTouchListener);
			audio_imgv.setOnClickListener(maudioClickListener);
			snapshot_imgv.setOnClickListener(msnapshotClickListener);
			record_imgv.setOnClickListener(recordClickListener);

			// Starts live view for this page's account. It returns if the account is offline and
			// shows the share-limit dialog if the date check fails. Otherwise it switches the page
			// to video mode and schedules START_PLAY after 1 second. An owner account (auth 0)
			// with a usable cached firmware version also gets a firmware check.
			play_imgb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Account account = accountsList.get(position);
					if(account!=null&&account.getOnline()!=1){
						return;
					}
					if(account!=null&&!DateUtils.myChecAuthDate(account)){
						showShareLimitBuild();
						return;
					}
					deviceid = account.getGid();
					isCheck = false;
					isPlay = true;
					mApp.getCache().setIP116DeviceId(deviceid);
					fullvideo_rlt.setVisibility(View.VISIBLE);
					pic_rlt.setVisibility(View.GONE);
					video_ctrl_llt.setVisibility(View.VISIBLE);
					buffing_pBar.setVisibility(View.VISIBLE);
					botoom_rlt_0.setVisibility(View.VISIBLE);
					live_pic_imgb.setVisibility(View.VISIBLE);
					m_botoom_rlt = botoom_rlt_0;
					m_Scale_tv = scale_tv;
					isPlayStatus = true;
					isClosed = false;
					audioIsClick=false;
					audio_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
					// Disconnects any earlier session before the delayed connect for the new
					// device.
					NativeAgent.getInstance().onDisConnect();
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					handler.sendEmptyMessageDelayed(START_PLAY, 1000);
					String version = mApp.getMemoryCache().get(deviceid + "fw_version");
					String current_version = version;
					// A missing, empty or "FAIL" version skips the firmware check.
					if (version == null || version.equalsIgnoreCase("FAIL")||version.length()==0) {
						current_version = null;
					}
					if (current_version != null && current_version.length() >1) {
						if(account!=null&&account.getAuth()==0){
							getLatestfw(deviceid,current_version);
						}
					}
				}
			});
			if(account!=null){
				if(account.getAuth() == 2){
					priv_sbtn.setVisibility(View.GONE);
				}else{
					priv_sbtn.setVisibility(View.VISIBLE);
				}
			}
			// Unchecking the switch asks for private mode. The switch is set back to checked at
			// once, and either the recording warning or the confirmation dialog decides the rest.
			// Checking sends mode 0, clears isClosed and hides both privacy hints.
			priv_sbtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Account account = accountsList.get(position);
					if(account!=null){
						deviceid = account.getGid();
						mApp.getCache().setIP116DeviceId(deviceid);
					}
					if (!isChecked) {
						play_imgb.setClickable(false);
						priv_sbtn.setChecked(true);
						if(isStartRecord){
							showBuild();
							return;
						}
						privacyVideo(priv_sbtn,play_imgb);
					} else {
						play_imgb.setClickable(true);
						sendSetPrivMode_H(0);
						isClosed = false;
						hint_tv.setVisibility(View.GONE);
						hint_tv_0.setVisibility(View.GONE);
					}
				}
			});
			
			// Opens the share settings screen for offline accounts or auth 2, and the full
			// settings screen otherwise. The offline branch returns before the orientation is
			// locked to portrait.
			set_imgv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Account account = accountsList.get(position);
					if(account==null){
						return;
					}
					FragmentTransaction transaction = ftm.beginTransaction();
					String IP116DeviceId7 = account.getGid();
					mApp.getCache().setIP116DeviceId(IP116DeviceId7);
					if(account!=null&&account.getOnline()!=1){
						IP116sSettingShareFragment sharefragment = new IP116sSettingShareFragment();
						transaction.replace(R.id.content_frame, sharefragment);
						transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						transaction.addToBackStack(null);
						transaction.commit();
						return;
					}else if(account.getAuth() != 2){
						IP116sSettingFragment fragment = new IP116sSettingFragment();
						transaction.replace(R.id.content_frame, fragment);
						transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						transaction.addToBackStack(null);
						transaction.commit();
					}else{
						IP116sSettingShareFragment sharefragment = new IP116sSettingShareFragment();
						transaction.replace(R.id.content_frame, sharefragment);
						transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			});
			// Touches on the live video go to the fragment's onTouch for zoom, pan and taps.
			fullvideo_rlt.setOnTouchListener(IP116sRealtimeViewFragment.this);
			initPlayView(vkView);
			// The id equals the position so destroyItem can find this view again.
			vkView.setId(position);
			container.addView(vkView);
			deviceViewMap.put("" + position, vkView);		
			return vkView;
		}
		/**
		 * Posted by the record handler: this runnable makes the stored record button unclickable,
		 * and start_click makes it clickable again 3 seconds later.
		 */
		private Runnable stop_click = new Runnable() {
			@Override
			public void run() {
				m_record_imgv.setClickable(false);
			}
		};
		private Runnable start_click = new Runnable() {
			@Override
			public void run() {
				m_record_imgv.setClickable(true);
			}
		};
		private View m_record_imgv;
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its own view, since instantiateItem returns the view.
			return arg0 == arg1;
		}

		class ViewHolder {
			public ImageView add_imgv;
			public LinearLayout camera_add_llt;
			public LinearLayout ip116_live;
			public LinearLayout ip116_live_item;
			public RelativeLayout ip116_live_top_rlt;
			
			private RelativeLayout video_rlt;
			private RelativeLayout fullvideo_rlt;
			private SwitchButton priv_sbtn;
			private RelativeLayout priv_name_rlt;
			private RelativeLayout pic_rlt;
			private LinearLayout video_ctrl_llt;
			private GLSurfaceView glsurface_gl;
			private ImageView play_imgb;
			private ProgressBar buffing_pBar;
			private ImageView set_imgv;
			private RelativeLayout botoom_rlt;
			private RelativeLayout scale_rlt;
			private ImageView snapshot_imgv;
			private ImageView mic_imgv;
			private ImageView record_imgv;
			private ImageView audio_imgv;
			private TextView scale_tv;
			private LinearLayout rec_rlt;
			private TextView rectiming_tv;
			private View clickback_v;
			private RelativeLayout logo_rlt;
			private TextView hint_tv;
			private ImageView live_pic_imgb;
			private TextView name_tv;
			private View line;
			private View line0;
			private View line4;
			private View line5;
			private ImageView ip116s_video_icon_imgv;
			public GLRenderer mLRenderer;
			private ProgressBar talk_loading;				
		}

	}

}
