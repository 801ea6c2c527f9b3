/*
 * Lets the user read and change a camera's video quality and image orientation over its AV
 * channel. onCreate shows the values saved in preferences. It then starts a background task that
 * makes sure an AV client exists and asks the device for its quality; only if that succeeds does a
 * second task ask for the orientation. Tapping a row slides up a wheel whose selection is written
 * to qualityEE or orienEE, and tapping big_view sends each value that differs from the last
 * confirmed one in qualitySS or orienSS. Each request loop polls avRecvIOCtrl until a reply, an
 * unrecovered disconnect, a timeout or an invalid session ends it, and each confirmed set is saved
 * to preferences as index plus one.
 */
package com.meltazo.ip116.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.module.AV_Method;
import com.meltazo.ip116.module.IOTC_Method;
import com.meltazo.ip116.preference.GlobalPrefs;
import com.meltazo.ip116.utils.LogUtil;
import com.meltazo.ip116.utils.ToastUtil;
import com.selnevik.custom.view.TosAdapterView;
import com.selnevik.custom.view.TosGallery;
import com.selnevik.custom.view.WheelView;
import com.selnevik.utils.MyUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;

/**
 * 摄像机画质设置
 * 
 */
public class DeviceVideoSetActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout wheel_view_rl;
	private View ly_video_quality, ly_video_flip, big_view;
	private TextView tv_gs_quality, tv_ipc_video,tv_gs_flip;
	private ProgressBar video_pro;
	private Button iv_video_quality_back;

	private WheelView view_wheel;
	private Camera camera;
	/**
	 * getQuality and getOrien hold the decimal text of reply byte 4 from the read requests.
	 * setQuality and setOrien hold the reply byte read after a set (byte 3 for quality, byte 4 for
	 * orientation), and only the text "0" counts as success.
	 */
	private String getQuality, setQuality,getOrien,setOrien;

	/**
	 * The SS fields hold the wheel index last confirmed by the device and the EE fields the index
	 * currently chosen; big_view sends a change only where the two differ, and -1 means nothing is
	 * known yet. defaultQulity and defaultOrien come from preferences, which store index plus one,
	 * so low quality at index 2 is stored as 3.
	 */
	private int qualitySS = -1, qualityEE = -1, orienSS = -1, orienEE = -1, avclient = -1, defaultQulity = -1,
			defaultOrien = -1;
	/**
	 * Each receive loop runs while its flag is true; a reply or an unrecovered disconnect clears
	 * it. The set flags are reset to true before every send, while the read flags are true only at
	 * start or after a reconnect.
	 */
	private boolean qualityStart = true, qualityStartSet = true, orienStart = true, orienStartSet = true;
	/**
	 * Used to slide the wheel panel by half the screen height.
	 */
	private int screenHeight;
	/**
	 * True while the wheel panel is shown; a tap on either row then hides the panel instead of
	 * opening a wheel.
	 */
	private boolean moveup;
	private boolean firstSet;/*true：滚轮显示画质，false：滚轮显示翻转*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_video_set);
		// initView must run first because it loads the cached camera that updateShow and the
		// device read both use.
		initView();
		updateShow();
		getVideoQuality();

	}

	private void initView() {
		wheel_view_rl = (RelativeLayout) findViewById(R.id.wheel_view_rl);
		ly_video_quality = findViewById(R.id.ly_video_quality);
		ly_video_flip =findViewById(R.id.ly_video_flip);
		big_view = findViewById(R.id.big_view);
		tv_gs_quality = (TextView) findViewById(R.id.tv_gs_quality);
		tv_ipc_video = (TextView) findViewById(R.id.tv_ipc_video);
		tv_gs_flip = (TextView) findViewById(R.id.tv_gs_flip);
		video_pro = (ProgressBar) findViewById(R.id.video_pro);
		iv_video_quality_back = (Button) findViewById(R.id.iv_video_quality_back);
		view_wheel = (WheelView) findViewById(R.id.view_wheel);
		iv_video_quality_back.setOnClickListener(this);
		ly_video_quality.setOnClickListener(this);
		ly_video_flip.setOnClickListener(this);
		tv_ipc_video.setOnClickListener(this);
		big_view.setOnClickListener(this);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Display height in pixels, kept only as the wheel slide distance.
		screenHeight = wm.getDefaultDisplay().getHeight();

		// The camera is taken from the app cache under "device_play", and its AV channel seeds
		// avclient so an open channel is reused instead of reconnecting.
		camera = (Camera) Meltazo.getInstance().getCache(
				"device_play", false);
		avclient = camera.getAvChannel();

	}

	/**
	 * Returns a usable AV client index, also stored on the camera, or -1. With no client it closes
	 * any old session, connects by the camera's UID and starts a client as "admin" with the device
	 * password. With a client it first checks that the session is alive, and starts a new client
	 * on that session only when the camera's channel is negative.
	 */
	private int initCameraClient() {
		LogUtil.i("iii", "avclient-----00->" + avclient);
		if (avclient < 0) {
			LogUtil.i("iii", "camera.getSessionId()-----11->"
					+ camera.getSessionId());

			if (camera.getSessionId() >= 0) {
				IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
			}
			int connectSession = IOTCAPIs.IOTC_Connect_ByUID(camera
					.getDeviceId());
			LogUtil.i("iii", "connectSession-----22->" + connectSession
					+ "   pass:  " + camera.getDevicePassword());
			// A session id of 0 or more is kept and used to start the AV client. A negative
			// return leaves avclient negative, and the method returns -1.
			if (connectSession >= 0) {
				camera.setSessionId(connectSession);

				avclient = AVAPIs.avClientStart2(connectSession, "admin",
						camera.getDevicePassword(), 20, new int[] { 0 }, 0,
						new int[] { 0 });
			}
			LogUtil.i("iii", "avclient-----33->" + avclient);

		} else {
			LogUtil.i("iii", "avclient-----44-");

			// When the session check fails, -1 is returned at once and avclient keeps its old
			// value.
			if (!IOTC_Method.getInstance().CheckSessionAlive(camera)) {
				return -1;
			} else {
				LogUtil.i("iii", "avclient-----55->" + camera.getAvChannel());

				if (camera.getAvChannel() < 0)
					avclient = AVAPIs.avClientStart2(camera.getSessionId(),
							"admin", camera.getDevicePassword(), 20,
							new int[] { 0 }, 0, new int[] { 0 });
				LogUtil.i("iii", "avclient-----66->" + avclient);
			}

		}
		// Writing the index back lets the read and set loops, which all use camera.getAvChannel(),
		// find the client.
		if (avclient >= 0) {
			camera.setAvChannel(avclient);
			return avclient;
		}

		return -1;

	}

	@Override
	public void onClick(View v) {
		if (v == iv_video_quality_back) {
			finish();
		} else if (v == ly_video_quality) {
			// While a request is in flight the progress bar is shown and row taps are ignored, so
			// the wheel cannot change a value under a running request.
			if (video_pro.isShown()) {
				return;
			}
			if (moveup) {
				wheelMoveDown();
			} else {
				// firstSet tells the wheel listener which field the selection belongs to.
				firstSet=true;
				qualitySet();
			}
		}else if (v == ly_video_flip) {
			if (video_pro.isShown()) {
				return;
			}
			if (moveup) {
				wheelMoveDown();
			} else {
				firstSet=false;
				flipSet();
			}
		} else if (v == tv_ipc_video) {

		} else if (v == big_view) {
			// Tapping outside the wheel hides it and then sends each changed value.
			if (moveup) {
				wheelMoveDown();
			} 
			// The wheel index maps back to the device code that updateQuality reads: index 0 sends
			// 1, 1 sends 2 and 2 sends 4, while any other index leaves the byte at 0. For example,
			// if the read failed with a saved preference of 2, qualityEE is 1 and qualitySS is -1,
			// so code 2 is sent.
			if(qualitySS!=qualityEE){/*画质有修改*/
				final byte[] mode = new byte[1];
				if (qualityEE == 0) {/*高清*/
					mode[0] = 1;
				} else if (qualityEE == 1) {/*标清*/
					mode[0] = 2;
				} else if (qualityEE == 2) {/*流畅*/
					mode[0] = 4;
				}
				VideoQualitySet(mode[0]);

			}
			// Orientation indexes 0 to 3 are sent as the same code; any other value sends 0.
			if(orienSS!=orienEE){
				final byte[] mode = new byte[1];
				if (orienEE == 0) {
					mode[0] = 0;
				} else if (orienEE == 1) {
					mode[0] = 1;
				} else if (orienEE == 2) {
					mode[0] = 2;
				} else if (orienEE == 3) {
					mode[0] = 3;
				}
				// If both values changed, two tasks are started. AsyncTask.execute runs them one
				// after the other on its default serial executor, and the first to finish hides
				// the shared progress bar.
				VideoOrienSet(mode[0]);

			}

		}

	}
	
	
	/**
	 * Shows the values saved by an earlier confirmed set before the device answers. For quality, 1
	 * shows high, 2 middle, 3 low, and 0 also shows middle; for orientation, 0 and 1 show the
	 * default label and 2 to 4 show the other three.
	 */
	private void updateShow(){
		defaultQulity=GlobalPrefs.getPreferences(context).getDeviceQuality(camera.getDeviceId());
		defaultOrien= GlobalPrefs.getPreferences(context).getDeviceOrien(camera.getDeviceId());
		
		if(defaultQulity==0||defaultQulity==2){
			tv_gs_quality.setText(getResources().getString(R.string.middle));
		}else if(defaultQulity==1){
			tv_gs_quality.setText(getResources().getString(R.string.high));
		}else if(defaultQulity==3){
			tv_gs_quality.setText(getResources().getString(R.string.low));
		}
		if(defaultOrien==0||defaultOrien==1){
			tv_gs_flip.setText(getResources().getString(R.string.defaulted));
		}else if(defaultOrien==2){
			tv_gs_flip.setText(getResources().getString(R.string.vertify));
		}else if(defaultOrien==3){
			tv_gs_flip.setText(getResources().getString(R.string.horizontal));
		}else if(defaultOrien==4){
			tv_gs_flip.setText(getResources().getString(R.string.fullall));
		}
	}

	/**
	 * Reads the current quality on a background thread; the task yields the quality code as text,
	 * or null if the client, the send or the receive loop failed.
	 */
	private void getVideoQuality() {
		video_pro.setVisibility(View.VISIBLE);
		final byte[] reserved = new byte[8];
		final int[] type = new int[1];
		// type[0] is preset to 803 and passed as an array to avRecvIOCtrl along with the 8-byte
		// buffer.
		type[0] = 803;
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// The client must exist before the request is sent, since the loop reads from the
				// camera's AV channel.
				if (initCameraClient() >= 0) {
					if (AV_Method.getTnstance().getVideoQuality(camera)) {
						int ret = -1;
						while (qualityStart) {
							ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(),
									type, reserved, reserved.length, 20000);
							LogUtil.i("iii", "current getVideoQuality--ret--> "
									+ ret);
							// This code makes the loop sleep 30 ms and poll again; an interrupt
							// ends the loop with no result.
							if (ret == -20012) {
								try {
									Thread.sleep(30L);
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							} else if (ret == -20014
									|| ret == -20013) {
								// 丢帧或帧不完整，继续等待
							} else if (ret == -20015
									|| ret == -20016) {
								// On these codes the loop stops, unless remoteDisconnect reports
								// success; then the request is sent again and polling continues.
								qualityStart = false;

								if (AV_Method.getTnstance().remoteDisconnect(
										camera)) {
									qualityStart = true;
									AV_Method.getTnstance().getVideoQuality(
											camera);
								}
							} else if (ret == AVAPIs.AV_ER_TIMEOUT
									|| ret == AVAPIs.AV_ER_INVALID_SID) {
								// 超时或会话无效
								break;
							} else if (ret >= 0) {
								qualityStart = false;
								LogUtil.i(
										"iii",
										"current getQuality--reserved--> "
												+ Packet.ByteToString(reserved)
														.replace("\0", "0"));
								// Only byte 4 of the reply is used, and its text form is what
								// updateQuality matches.
								getQuality = String.valueOf(Packet
												.byteArrayToInt_Little(new byte[] { reserved[4] }));
								LogUtil.i("iii",
										"current getQuality----> "
												+ getQuality);
							}
						}

					} else {
						return null;
					}
				} else {
					return null;
				}
				// A loop ended by timeout, invalid session or interrupt returns null here, because
				// getQuality is set only on a reply.
				return getQuality;
			}

			@Override
			protected void onPostExecute(String result) {

				if (result != null) {// 获取成功了
					// The orientation read starts only after the quality read succeeds, and it
					// keeps the progress bar visible until it ends.
					updateQuality(result);
					getVideoOrien();
				} else {
					if (video_pro != null) {
						// On this path the orientation is never read, so orienSS and orienEE stay
						// at -1 unless the wheel changes them.
						video_pro.setVisibility(View.INVISIBLE);
					}
					qualityEE = defaultQulity-1;/*获取失败的情况下，就用之前的*/
					ToastUtil.showToast(R.string.operate_failed);
				}

			}
		}.execute();

	}
	
	
	/** 1：高清  2：标清  4：流畅 */
	private void updateQuality(String result) {
		if ("1".equals(result)) {
			qualitySS = 0;
			tv_gs_quality.setText(getResources().getString(R.string.high));
		} else if ("2".equals(result)) {
			qualitySS = 1;
			tv_gs_quality.setText(getResources().getString(R.string.middle));
		}else if ("4".equals(result)) {
			qualitySS = 2;
			tv_gs_quality.setText(getResources().getString(R.string.low));
		}
		
		// EE is set equal to SS so nothing is pending after a read; an unknown code leaves SS
		// unchanged and EE copies it.
		qualityEE = qualitySS;

	}
	/**
	 * Same polling as getVideoQuality with request code 883. It does not call initCameraClient and
	 * uses the channel that the quality read set up.
	 */
	private void getVideoOrien() {
		final byte[] reserved = new byte[8];
		final int[] type = new int[1];
		type[0] = 883;
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				if (AV_Method.getTnstance().getVideoOrien(camera)) {
					int ret = -1;
					while (orienStart) {
						ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(), type,
								reserved, reserved.length, 20000);
						LogUtil.i("iii", "current getVideoOrien--ret--> "
								+ ret);
						if (ret == -20012) {
							try {
								Thread.sleep(30L);
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						} else if (ret == -20014
								|| ret == -20013) {
							// 丢帧或帧不完整，继续等待
						} else if (ret == -20015
								|| ret == -20016) {
							orienStart = false;

							if (AV_Method.getTnstance()
									.remoteDisconnect(camera)) {
								orienStart = true;
								AV_Method.getTnstance().getVideoOrien(camera);
							}
						} else if (ret == AVAPIs.AV_ER_TIMEOUT
								|| ret == AVAPIs.AV_ER_INVALID_SID) {
							// 超时或会话无效
							break;
						} else if (ret >= 0) {
							orienStart = false;
							getOrien = String.valueOf(Packet
											.byteArrayToInt_Little(new byte[] { reserved[4] }));
							LogUtil.i("iii", "current getVideoOrien----> "
									+ getOrien);
						}
					}

				} else {
					return null;
				}
				return getOrien;
			}

			@Override
			protected void onPostExecute(String result) {
				//终于获取完成
				if (video_pro != null) {
					// The progress bar is hidden on either outcome, ending the load started in
					// getVideoQuality.
					video_pro.setVisibility(View.INVISIBLE);
				}
				if (result != null) {// 获取成功了
					updateOrien(result);
				}else{
					// A failed read falls back to the saved orientation minus one, as the quality
					// path does.
					orienEE = defaultOrien-1;
					ToastUtil.showToast(R.string.operate_failed);
				}

			}
		}.execute();

	}


	/**0：默认   1：翻转    2：镜像    3：全翻*/
	private void updateOrien(String result) {
		if ("0".equals(result)) {
			orienSS = 0;
			tv_gs_flip.setText(getResources().getString(R.string.defaulted));
		} else if ("1".equals(result)) {
			orienSS = 1;
			tv_gs_flip.setText(getResources().getString(R.string.vertify));
		} else if ("2".equals(result)) {
			orienSS = 2;
			tv_gs_flip.setText(getResources().getString(R.string.horizontal));
		}else if ("3".equals(result)) {
			orienSS = 3;
			tv_gs_flip.setText(getResources().getString(R.string.fullall));
		}
		// As with quality, EE matches SS after a read, so big_view sends nothing until the wheel
		// changes.
		orienEE = orienSS;

	}

	/**
	 * Fills the wheel with the three quality labels in index order (0 high, 1 middle, 2 low),
	 * preselects the current choice and slides the panel up.
	 */
	private void qualitySet() {

		String[] mProductTypes = { 
				getResources().getString(R.string.high),
				getResources().getString(R.string.middle),
				getResources().getString(R.string.low)
				, };
		NumberYearMonthAdapter mProductTypesAdapter = new NumberYearMonthAdapter(
				mProductTypes);
		view_wheel.setAdapter(mProductTypesAdapter);

		// Indexes of 3 or more and -1 fall back to the first row.
		if (qualityEE >= 3 || qualityEE == -1) {
			view_wheel.setSelection(0);
		} else {
			view_wheel.setSelection(qualityEE);
		}
		wheelMoveUp();

		view_wheel.setScrollCycle(false);

		// The listener is replaced each time a wheel opens, so only the type opened last receives
		// events.
		view_wheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				// Each scroll immediately updates the label, qualityEE and the width field of the
				// VideoView instance; the device is told only when big_view is tapped.
				if(firstSet){
					if (position == 0) {
						tv_gs_quality.setText(getResources().getString(R.string.high));
						VideoView.getTnstance().widthPic = 1280;
					} else if (position == 1) {
						tv_gs_quality.setText(getResources().getString(R.string.middle));
						VideoView.getTnstance().widthPic = 640;
					}else if (position == 2) {
						tv_gs_quality.setText(getResources().getString(R.string.low));
						VideoView.getTnstance().widthPic = 320;
					}
					qualityEE = position;
				
				}
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		});

	}


	/**
	 * Sends the quality code and waits for the reply to request code 865. The result is the reply
	 * byte as text, null if the loop ended without a reply, or "1" if the send itself failed, so
	 * both kinds of failure land in the failure branch.
	 */
	private void VideoQualitySet(final byte quality) {

		video_pro.setVisibility(View.VISIBLE);
		final byte[] reserved = new byte[8];
		final int[] type = new int[1];
		type[0] = 865;
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				if (AV_Method.getTnstance().setVideoQuality(camera, quality)) {
					qualityStartSet = true;
					setQuality = null;
					int ret = -1;
					while (qualityStartSet) {
						ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(), type,
								reserved, reserved.length, 20000);
						LogUtil.i("iii", "current getVideoModule--ret--> "
								+ ret);
						if (ret == -20012) {
							try {
								Thread.sleep(30L);
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						} else if (ret == -20014
								|| ret == -20013) {
							// 丢帧或帧不完整，继续等待
						} else if (ret == -20015
								|| ret == -20016) {
							qualityStartSet = false;
							if (AV_Method.getTnstance()
									.remoteDisconnect(camera)) {
								qualityStartSet = true;
								// On reconnect the request is sent again through setVideoModule
								// with the same code.
								AV_Method.getTnstance().setVideoModule(camera,
										quality);
							}
						} else if (ret == AVAPIs.AV_ER_TIMEOUT
								|| ret == AVAPIs.AV_ER_INVALID_SID) {
							// 超时或会话无效
							break;
						} else if (ret >= 0) {
							qualityStartSet = false;
							setQuality = String.valueOf(Packet
											.byteArrayToInt_Little(new byte[] { reserved[3] }));
							LogUtil.i("iii", "currentQuality----> "
									+ setQuality);
						}
					}
					return setQuality;
				} else {
					return "1";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				video_pro.setVisibility(View.INVISIBLE);
				// On success the confirmed index is updated and saved as index plus one, so low at
				// index 2 is saved as 3 and updateShow later shows low. On failure the label keeps
				// the chosen text and SS still differs from EE, so the next big_view tap sends the
				// value again.
				if (result != null && "0".equals(result)) {
					qualitySS = qualityEE;
					ToastUtil.showToast(R.string.operate_success);
					GlobalPrefs.getPreferences(context).setDeviceQuality(camera.getDeviceId(), (qualityEE+1));
				} else {
					ToastUtil.showToast(R.string.operate_failed);
				}

			}
		}.execute();

	}
	/**
	 * Works like qualitySet with four orientation labels, whose positions 0 to 3 match the
	 * orientation codes; indexes of 4 or more and -1 select the first row.
	 */
	private void flipSet() {

		String[] mProductTypes = { 
				getResources().getString(R.string.defaulted),
				getResources().getString(R.string.vertify),
				getResources().getString(R.string.horizontal),
				getResources().getString(R.string.fullall)
				
				, };
		NumberYearMonthAdapter mProductTypesAdapter = new NumberYearMonthAdapter(
				mProductTypes);
		view_wheel.setAdapter(mProductTypesAdapter);

		if (orienEE >= 4 || orienEE == -1) {
			view_wheel.setSelection(0);
		} else {
			view_wheel.setSelection(orienEE);
		}
		wheelMoveUp();

		view_wheel.setScrollCycle(false);

		view_wheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				if(!firstSet){
					if (position == 0) {
						tv_gs_flip.setText(getResources().getString(R.string.defaulted));
					} else if (position == 1) {
						tv_gs_flip.setText(getResources().getString(R.string.vertify));
					}else if (position == 2) {
						tv_gs_flip.setText(getResources().getString(R.string.horizontal));
					}else if (position == 3) {
						tv_gs_flip.setText(getResources().getString(R.string.fullall));
					}
					orienEE = position;
				
				}
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		});

	}
	/**
	 * Mirrors VideoQualitySet for orientation: it uses request code 881 and reads byte 4 of the
	 * reply, and a failed send also returns "1".
	 */
	private void VideoOrienSet(final byte orien) {

		video_pro.setVisibility(View.VISIBLE);
		final byte[] reserved = new byte[8];
		final int[] type = new int[1];
		type[0] = 881;
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				if (AV_Method.getTnstance().setVideoOrien(camera, orien)) {
					orienStartSet = true;
					setOrien = null;
					int ret = -1;
					while (orienStartSet) {
						ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(), type,
								reserved, reserved.length, 20000);
						LogUtil.i("iii", "current getVideoModule--ret--> "
								+ ret);
						if (ret == -20012) {
							try {
								Thread.sleep(30L);
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						} else if (ret == -20014
								|| ret == -20013) {
							// 丢帧或帧不完整，继续等待
						} else if (ret == -20015
								|| ret == -20016) {
							orienStartSet = false;
							if (AV_Method.getTnstance()
									.remoteDisconnect(camera)) {
								orienStartSet = true;
								AV_Method.getTnstance().setVideoOrien(camera,
										orien);
							}
						} else if (ret == AVAPIs.AV_ER_TIMEOUT
								|| ret == AVAPIs.AV_ER_INVALID_SID) {
							// 超时或会话无效
							break;
						} else if (ret >= 0) {
							orienStartSet = false;
							setOrien = String.valueOf(Packet
											.byteArrayToInt_Little(new byte[] { reserved[4] }));
							LogUtil.i("iii", "currentModule----> " + setOrien);
						}
					}
					return setOrien;
				} else {
					return "1";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				video_pro.setVisibility(View.INVISIBLE);
				if (result != null && "0".equals(result)) {
					orienSS = orienEE;
					ToastUtil.showToast(R.string.operate_success);
					// Saved as index plus one, so orientation 0 is stored as 1, which updateShow
					// shows as the default label.
					GlobalPrefs.getPreferences(context).setDeviceOrien(camera.getDeviceId(), (orienEE+1));
				} else {
					ToastUtil.showToast(R.string.operate_failed);
				}

			}
		}.execute();

	}

	/** 滑动获取焦点 */
	public void wheelMoveUp() {
		// The panel slides up over 500 ms from half the screen height below its place and is made
		// visible; moveup lets the next row or big_view tap hide it.
		moveup = true;
		TranslateAnimation mAnimation = new TranslateAnimation(0, 0, screenHeight / 2,
				0);
		mAnimation.setDuration(500);
		wheel_view_rl.setAnimation(mAnimation);
		mAnimation.startNow();

		wheel_view_rl.setVisibility(View.VISIBLE);
	}

	/** 滑动失去焦点 */
	public void wheelMoveDown() {
		moveup = false;
		// The reverse slide; the panel is set GONE at once, so it stops taking taps.
		TranslateAnimation mAnimation = new TranslateAnimation(0, 0, 0, screenHeight / 2);
		mAnimation.setDuration(500);
		wheel_view_rl.setAnimation(mAnimation);
		mAnimation.startNow();

		wheel_view_rl.setVisibility(View.GONE);
	}

	/**
	 * Adapter that shows each string of the array as one centred black text row in the wheel.
	 */
	private class NumberYearMonthAdapter extends BaseAdapter {
		String[] arr;
		int mHeight = 50;

		public NumberYearMonthAdapter(String[] arr) {
			// The row height starts at 50 and is passed through MyUtil.pixelToDp with the activity
			// context.
			mHeight = (int) MyUtil.pixelToDp(context, mHeight);
			this.arr = arr;
		}

		@Override
		public int getCount() {
			return arr.length;
		}

		@Override
		public Object getItem(int position) {
			return arr[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the wheel listeners use the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			TextView textView = null;
			// Styling is applied only when a new TextView is created; a reused view keeps its
			// earlier styling and only gets new text.
			if (convertView == null) {
				convertView = new TextView(context);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						TosGallery.LayoutParams.MATCH_PARENT, mHeight));
				
				textView = (TextView) convertView;
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				textView.setTextColor(Color.BLACK);
				textView.setGravity(Gravity.CENTER);
			}

			String string = arr[position];
			TextView textViewCurr = textView == null ? (TextView) convertView
					: textView;
			textViewCurr.setText(string);
			return convertView;
		}

	}
}
