/*
 * Robolectric tests that drive P70ApWifiActivity through camera access-point setup: the step
 * guide, the hop to system settings until the phone is on the camera's network, the page that
 * sends a home network and password, and the success or failed page after it. Each test gets a
 * fresh local AccountServer with user ann, and its address and login are written into the app's
 * cache before the activity is built. Wi-Fi changes are faked through the shadow WifiManager. Time
 * moves by idling the main looper, so the pages' timers fire without real waiting, except inside
 * waitFor.
 */
package com.selnevik.ip116s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.selnevik.NativeAgent;
import com.selnevik.activity.MainActivity;
import com.selnevik.ip116s.fragment.IP116sAPFailedFragment;
import com.selnevik.ip116s.fragment.IP116sAPGetWiFiFragment;
import com.selnevik.ip116s.fragment.IP116sAPGuideFragment;
import com.selnevik.ip116s.fragment.IP116sAPSuccessfullyFragment;
import com.selnevik.utils.EventBusFactory;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class PlusApWifiTest {

	/**
	 * Rebuilt by open, so lifecycle calls such as pause, resume and stop act on the activity under
	 * test; activity holds its instance.
	 */
	private ActivityController<P70ApWifiActivity> controller;
	private P70ApWifiActivity activity;
	private AccountServer server;

	@Before
	public void setUp() throws Exception {
		// pageCount and AP_ONLINE_DELAY_MS are static, so values left by an earlier test would
		// leak into the next one without this reset;
		// ledConstantThenStartShowsTheNewCameraInTheLiveView raises the delay to 150 seconds.
		IP116sAPGuideFragment.pageCount = 1;
		NativeAgent.AP_ONLINE_DELAY_MS = 15000;
		// Clears sticky events left on the shared bus by an earlier test, so the new activity does
		// not receive them.
		EventBusFactory.getInstance().removeAllStickyEvents();
		// Port 0 lets the server pick a free port; address() then gives the real one to store in
		// the cache.
		server = AccountServer.start(0);
		server.addUser("ann", "pw", "Ann");
		Meltazo.getInstance().getCache().setServerAddress(server.address());
		Meltazo.getInstance().getCache().setUsername("ann");
		Meltazo.getInstance().getCache().setPassword("pw");
		// Built only after the cache holds the server and login, because setup() runs create
		// through resume at once.
		open(new Intent());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void guideWalksTheStepsAndWaitsForTheCameraNetwork() {
		TextView text = (TextView) activity.findViewById(R.id.ip116s_process_tv);
		// Next and back move between steps 1 and 2, and next_btn2 reaches step 3.
		click(R.id.ip116s_next_btn);
		assertEquals(activity.getString(R.string.ip116_process_step2), text.getText().toString());
		click(R.id.ip116s_back_btn);
		assertEquals(activity.getString(R.string.ip116_process_step1), text.getText().toString());
		click(R.id.ip116s_next_btn);
		click(R.id.ip116s_next_btn2);
		assertEquals(activity.getString(R.string.ip116_process_step3), text.getText().toString());
		// The system back key goes back one guide step instead of finishing the activity.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.ip116_process_step2), text.getText().toString());
		click(R.id.ip116s_next_btn2);

		// Still on the home network: settings open, the guide checks three times on return and asks.
		joinWifi("HomeNet");
		// From step 3, next opens system settings and leaves the activity running behind it.
		click(R.id.ip116s_next_btn);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// pause then resume stands for coming back from settings; idle(4) gives the re-checks time
		// to run before the dialog is read.
		controller.pause().resume();
		idle(4);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.ip116s_dialog_connecting_ssid),
				((TextView) dialog.findViewById(R.id.dialog_tv)).getText().toString());
		// OK in the dialog sends the user to settings again.
		dialog.findViewById(R.id.custom_dialog_ok_1).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// Once the reported SSID is the camera's, a return reaches the Wi-Fi page, and 2 seconds
		// are enough for that.
		joinWifi("WiFi Cam 8A");
		controller.pause().resume();
		idle(2);
		assertTrue(page() instanceof IP116sAPGetWiFiFragment);
		assertEquals(activity.getString(R.string.ip116s_ap_get_wifi_title),
				((TextView) activity.findViewById(R.id.ip116s_title_center_tv)).getText().toString());

		// The title-bar back button leaves the whole flow from the Wi-Fi page.
		activity.back_button.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cameraNetworkFoundWhileTheAppIsAwayOpensItsPageOnReturn() {
		click(R.id.ip116s_next_btn);
		click(R.id.ip116s_next_btn2);
		joinWifi("WiFi Cam 8A");
		click(R.id.ip116s_next_btn);
		// The activity is stopped before the looper is idled, so the network check finishes while
		// it is in the background; the page switch must still be there after restart.
		controller.pause().resume();
		controller.pause().stop();
		idle(2);
		controller.restart().start().resume();
		idle(2);
		assertTrue(page() instanceof IP116sAPGetWiFiFragment);
	}

	@Test
	public void refusedPasswordShowsTheFailedPage() {
		openWifiPage();
		// An empty password is refused with a toast before anything is sent, and the page stays.
		chooseNetwork(0, "");
		assertEquals(activity.getString(R.string.ip116s_ap_wifi_pwd_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(page() instanceof IP116sAPGetWiFiFragment);
		// A wrong password is refused, and one second is enough to land on the failed page.
		chooseNetwork(0, "wrong-pass");
		idle(1);
		assertTrue(page() instanceof IP116sAPFailedFragment);
	}

	@Test
	public void cameraThatNeverComesOnlineTimesOut() {
		openWifiPage();
		// The camera never comes online here: the page is still waiting after 60 seconds and has
		// failed after 121 seconds in all, so the timeout lies between those two.
		chooseNetwork(2, "");
		idle(60);
		assertTrue(page() instanceof IP116sAPGetWiFiFragment);
		idle(61);
		assertTrue(page() instanceof IP116sAPFailedFragment);
	}

	@Test
	public void failedPageTroubleshootsSwallowsBackAndRetries() {
		openWifiPage();
		chooseNetwork(0, "wrong-pass");
		idle(1);
		TextView title = (TextView) activity.findViewById(R.id.ip116s_title_center_tv);
		assertEquals(activity.getString(R.string.ip116_process_connect_problem), title.getText().toString());
		// aw1_fail_bflash_rlt opens troubleshooting inside the failed page, which changes the
		// title and shows the failed text.
		click(R.id.aw1_fail_bflash_rlt);
		assertEquals(activity.getString(R.string.ip116_process_connect_trouble_shooting), title.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ip116s_process_failed_tv).getVisibility());
		click(R.id.ip116s_fail_back_btn);
		assertEquals(activity.getString(R.string.ip116_process_connect_problem), title.getText().toString());
		// Back is swallowed on the failed page, which stays while the activity keeps running.
		activity.onBackPressed();
		assertTrue(page() instanceof IP116sAPFailedFragment);
		assertTrue(!activity.isFinishing());
		click(R.id.aw1_fail_bflash_rlt);
		// Retry returns to guide step 1 and restores the original title.
		click(R.id.ip116s_fail_retry_btn);
		assertTrue(page() instanceof IP116sAPGuideFragment);
		assertEquals(activity.getString(R.string.ip116_process_step1),
				((TextView) activity.findViewById(R.id.ip116s_process_tv)).getText().toString());
		assertEquals(activity.getString(R.string.ip116s_ap_title), title.getText().toString());
	}

	@Test
	public void wifiPageGivesTheCameraTheHomeNetworkAndItComesOnline() {
		openWifiPage();
		// The Wi-Fi page lists three networks, and the tests pick them by position.
		assertEquals(3, ((ListView) activity.findViewById(R.id.ip116s_ap_wifi_lv)).getCount());
		chooseNetwork(1, "home5678");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ip116s_ap_wait_pbar).getVisibility());
		// waitFor is needed here, not a fixed idle, because the outcome depends on a round trip to
		// the server. The checks after it show the camera is owned by ann and is now the current
		// device.
		waitFor(() -> page() instanceof IP116sAPSuccessfullyFragment);
		assertEquals("ann", server.cameras.get(NativeAgent.AP_DEVICE_GID).owner);
		assertEquals(NativeAgent.AP_DEVICE_GID, Meltazo.getInstance().getCache().getIP116DeviceId());
		assertEquals(NativeAgent.AP_DEVICE_GID, NativeAgent.getInstance().getConnectedGid());
	}

	@Test
	public void ledConstantThenStartShowsTheNewCameraInTheLiveView() {
		// Each MediaInfo gives a 300 ms duration, so any media player the activities create can be
		// prepared; Robolectric's shadow throws on a data source with no info.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ActivityController<MainActivity> main = Robolectric
				.buildActivity(MainActivity.class, new Intent().putExtra("from", "login")).setup();
		// Destroys the activity from setUp, so only the one launched from MainActivity is under
		// test.
		controller.pause().stop().destroy();
		// With no camera yet, MainActivity shows the add-camera layout, and its add button starts
		// P70ApWifiActivity.
		waitFor(() -> main.get().findViewById(R.id.ip116_no_camera_add_llt).getVisibility() == View.VISIBLE);
		main.get().findViewById(R.id.ip116_camera_add_imgv).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(P70ApWifiActivity.class.getName(), intent.getComponent().getClassName());
		// MainActivity is only stopped, so it can be restarted at the end to show the new camera.
		main.pause().stop();
		open(intent);
		// A slow camera comes online only after the app has given up waiting.
		NativeAgent.AP_ONLINE_DELAY_MS = 150 * 1000;
		openWifiPage();
		chooseNetwork(0, "home1234");
		// 121 seconds passes the timeout bounded in cameraThatNeverComesOnlineTimesOut, while the
		// 150-second delay keeps the camera offline, so the failed page appears.
		idle(121);
		assertTrue(page() instanceof IP116sAPFailedFragment);
		// Choosing the constant-LED option on the failed page goes to the success page, and the
		// camera is then registered on the server.
		click(R.id.aw1_fail_constant_rlt);
		assertTrue(page() instanceof IP116sAPSuccessfullyFragment);
		waitFor(() -> server.cameras.containsKey(NativeAgent.AP_DEVICE_GID));
		click(R.id.star_tbtn);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// On restart, MainActivity reloads the list, a pager child with id 0 appears and the
		// add-camera layout hides.
		main.restart().start().resume();
		waitFor(() -> main.get().findViewById(R.id.ip116_vvpage).findViewById(0) != null);
		assertEquals(View.GONE, main.get().findViewById(R.id.ip116_no_camera_add_llt).getVisibility());
		main.pause().stop().destroy();
	}

	private void open(Intent intent) {
		controller = Robolectric.buildActivity(P70ApWifiActivity.class, intent).setup();
		activity = controller.get();
	}

	/**
	 * Polls up to 100 times. Each pass moves looper time by one second and sleeps 50 ms of real
	 * time so server work can finish, which makes about 5 seconds of wall time and 100 seconds of
	 * looper time at most. An interrupt ends the loop early, and the final assert fails if the
	 * condition never held.
	 */
	private void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			idle(1);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Same route as the guide test, but the phone is on the camera SSID before settings open, so
	 * one return reaches the Wi-Fi page.
	 */
	private void openWifiPage() {
		click(R.id.ip116s_next_btn);
		click(R.id.ip116s_next_btn2);
		joinWifi("WiFi Cam 8A");
		click(R.id.ip116s_next_btn);
		controller.pause().resume();
		idle(2);
		assertTrue(page() instanceof IP116sAPGetWiFiFragment);
	}

	private void chooseNetwork(int position, String password) {
		ListView list = (ListView) activity.findViewById(R.id.ip116s_ap_wifi_lv);
		// Selects by position with a null view and the position as id; the password is typed
		// afterwards, so an empty string reaches the empty-password check.
		list.performItemClick(null, position, position);
		((EditText) activity.findViewById(R.id.ip116s_ap_pwd_et)).setText(password);
		click(R.id.ip116s_ap_send_btn);
	}

	private void joinWifi(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// Replaces the connection info that the activity's WifiManager reports, which is what the
		// guide reads on return.
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Runs the tasks due now without moving the clock, so delayed work still waits for idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void idle(int seconds) {
		// Moves the fake clock forward and runs every task that falls due within it, including
		// delayed timers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private Fragment page() {
		// Idles first so pending fragment transactions commit before the content container is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.ip116s_ap_wifi_content);
	}
}
