/*
 * Covers sign-in, the main screen's drawer, pull-to-refresh, the swipe hint, back handling and
 * sign-out. Each test runs against a local AccountServer that holds one user. startServer and
 * openMain are public static so other test classes can reuse them, and waitFor is imported by the
 * share test for the same reason. Sign-in and list loading are answered on the HTTP client's own
 * threads, so waitFor polls the main looper until a condition holds. Assertions check the UI, the
 * static login flags and the server's records together.
 */
package com.selnevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.view.VerticalViewPager;
import com.selnevik.mqttServer.PushMsgService;

import java.time.Duration;
import java.util.Arrays;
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
import org.robolectric.util.ReflectionHelpers;

import server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class PlusAccountTest {

	/**
	 * The account every test in this class signs in as.
	 */
	private static final String ANN = "ann@example.com";
	private AccountServer server;
	/**
	 * Set only by tests that open the main screen; tearDown destroys the activity only when it is
	 * set.
	 */
	private ActivityController<MainActivity> controller;

	/** Runs the main looper until the condition holds (loopj answers from its own threads). */
	public static void waitFor(BooleanSupplier condition) {
		// Up to 250 rounds, each idling 10 ms of looper time and then sleeping 20 ms of real time,
		// about 5 s of real time before the test fails. An interrupt breaks the loop and fails at
		// once.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("condition not met");
	}

	/** Starts the account server with Ann and points the app at it, signed out. */
	public static AccountServer startServer() throws Exception {
		// The MediaPlayer shadow needs info for any data source; this gives every source a 300 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// Port 0 lets the system choose a free port, which address() then reports for the app to
		// use.
		AccountServer server = AccountServer.start(0);
		server.addUser(ANN, "secret", "Ann");
		Meltazo.getInstance().getCache().setServerAddress(server.address());
		// Accounts, login flags, server IPs and token are static, so they are reset here to start
		// each test signed out whatever the previous test did.
		Meltazo.AccountManager.clear();
		SystemUtility.isLogin = SystemUtility.isLogout = false;
		SystemUtility.AMuacIP = SystemUtility.AMpsbIP = SystemUtility.AMToken = null;
		return server;
	}

	/** Opens MainActivity as a signed-in Ann and waits for her camera list. */
	public static ActivityController<MainActivity> openMain(final int cameras) throws Exception {
		// Puts the credentials in the cache as a remembered sign-in, then opens the main screen
		// with the "from" extra set to "login".
		Meltazo.getInstance().getCache().setUsername(ANN);
		Meltazo.getInstance().getCache().setPassword("secret");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("from", "login")).setup();
		// With 0 cameras the condition may already hold before the server answers, so callers must
		// not rely on the list request having finished.
		waitFor(() -> Meltazo.AccountManager.getAccountList().size() == cameras);
		return c;
	}

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// Destroying the activity after each test stops its work from running into the next
			// test.
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	private LoginActivity typeAndSignIn(String user, String password) {
		// The remember box is ticked, and the activity is returned without waiting for the
		// server's answer.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_et)).setText(user);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		((CheckBox) login.findViewById(R.id.login_remember_cb)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	private static String tipText() {
		// The latest dialog must still be showing; its tip text is read from tips_tv.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		return ((TextView) tip.findViewById(R.id.tips_tv)).getText().toString();
	}

	private void click(int id) {
		((RadioButton) controller.get().findViewById(id)).performClick();
		// idle() runs only tasks that are due now, which is enough for a fragment switch but not
		// for network replies.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment page() {
		return controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void signInOpensMainAndSubscribesTheCameras() throws Exception {
		server.addCamera("CAM001", ANN, "Porch");
		final LoginActivity login = typeAndSignIn(ANN, "secret");
		// Sign-in is answered asynchronously, so the test waits for the login screen to finish
		// before it checks the started service, the intent and the flags.
		waitFor(() -> login.isFinishing());
		assertEquals(PushMsgService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("login", main.getStringExtra("from"));
		assertTrue(SystemUtility.isLogin);
		assertEquals("secret", Meltazo.getInstance().getCache().getPassword());
		// The server must end up with a push subscription for exactly this camera.
		waitFor(() -> server.users.get(ANN).pushGids.equals(Arrays.asList("CAM001")));
	}

	@Test
	public void emptyOrRefusedSignInShowsAMessageAndStays() throws Exception {
		// An empty password gives the toast at once, with no request. The wrong password gives the
		// second toast only after the server refuses it.
		LoginActivity login = typeAndSignIn(ANN, "");
		assertEquals(login.getString(R.string.selnevik_login_empty), ShadowToast.getTextOfLatestToast());
		login = typeAndSignIn(ANN, "wrong");
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(login.getString(R.string.selnevik_login_refused), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(SystemUtility.isLogin);
	}

	@Test
	public void liveViewShowsAPagePerCameraAndPullAsksAgain() throws Exception {
		server.addCamera("CAM001", ANN, "Porch");
		server.addCamera("CAM002", ANN, "Garden");
		controller = openMain(2);
		final VerticalViewPager pages = (VerticalViewPager) controller.get().findViewById(R.id.ip116_vvpage);
		// The pager holds one page per camera.
		assertEquals(2, pages.getAdapter().getCount());
		server.addCamera("CAM003", ANN, "Garage");
		SwipeRefreshLayout pull = (SwipeRefreshLayout) controller.get().findViewById(R.id.pull_to_refresh);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
		waitFor(() -> pages.getAdapter().getCount() == 3);
	}

	@Test
	public void withNoCameraTheLiveViewPromptsToAddOneAndTheDrawerShowsTheTip() throws Exception {
		controller = openMain(0);
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ip116_no_camera_add_llt).getVisibility());
		click(R.id.ip116_myalbums_Rbtn);
		assertEquals(controller.get().getString(R.string.ip116_device_list_empty), tipText());
	}

	@Test
	public void drawerItemsOpenTheirPagesAndBackLeavesForTheS5Part() throws Exception {
		server.addCamera("CAM001", ANN, "Porch");
		controller = openMain(1);
		click(R.id.ip116_myalbums_Rbtn);
		// Drawer items are identified by the tag of the fragment placed in content_frame.
		assertEquals("IP116sAlbumFragment", page().getTag());
		click(R.id.ip116_others_Rbtn);
		assertEquals("AboutFragment", page().getTag());
		click(R.id.ip116_back_s5_touch);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void anExpiredShareShowsTheShareLimitTip() throws Exception {
		server.addUser("bob@example.com", "pw", "Bob");
		server.addCamera("CAM009", "bob@example.com", "Shop");
		long now = System.currentTimeMillis() / 1000;
		// Times are in seconds. The share window ran from two hours ago to one hour ago, so it has
		// already ended when the screen opens.
		server.share("CAM009", ANN, 2, now - 7200, now - 3600);
		controller = openMain(1);
		click(R.id.ip116_record_Rbtn);
		// Both record and history refuse the expired share with the same tip.
		assertEquals(controller.get().getString(R.string.ip116_share_limit), tipText());
		click(R.id.ip116_history_Rbtn);
		assertEquals(controller.get().getString(R.string.ip116_share_limit), tipText());
	}

	@Test
	public void swipeHintShowsUntilSkippedAndNeverAgain() throws Exception {
		controller = openMain(0);
		View hint = controller.get().findViewById(R.id.motion_guide);
		assertEquals(View.VISIBLE, hint.getVisibility());
		controller.get().findViewById(R.id.motion_guide_skip).performClick();
		assertEquals(View.GONE, hint.getVisibility());
		// The main screen is destroyed and opened again. A hint that stays gone shows that
		// skipping it is stored beyond the activity.
		controller.pause().stop().destroy();
		controller = openMain(0);
		assertEquals(View.GONE, controller.get().findViewById(R.id.motion_guide).getVisibility());
	}

	@Test
	public void backGoesToThePageOnTopThenTwiceLeavesTheLiveView() throws Exception {
		controller = openMain(0);
		click(R.id.ip116_others_Rbtn);
		// The first back press returns from About to the realtime view, the second only toasts,
		// and the third finishes the activity.
		controller.get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("IP116sRealtimeViewFragment", page().getTag());
		assertFalse(controller.get().isFinishing());
		controller.get().onBackPressed();
		assertEquals(controller.get().getString(R.string.click_back_again), ShadowToast.getTextOfLatestToast());
		assertFalse(controller.get().isFinishing());
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void signOutAsksThenSignsOutOrKeepsThePage() throws Exception {
		server.addCamera("CAM001", ANN, "Porch");
		controller = openMain(1);
		// Starts MQTT and marks the user signed in on the server, so sign-out has both sides to
		// clear.
		NativeAgent.getInstance().startMqtt(ANN, null);
		server.users.get(ANN).signedIn = true;
		click(R.id.ip116_others_Rbtn);
		click(R.id.ip116_signout_Rbtn);
		// Cancel keeps About on screen with its drawer item still checked.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("AboutFragment", page().getTag());
		assertTrue(((RadioButton) controller.get().findViewById(R.id.ip116_others_Rbtn)).isChecked());

		click(R.id.ip116_signout_Rbtn);
		// OK opens login, finishes the main screen, clears accounts, password and MQTT user, and
		// the server later sees the sign-out and drops the push subscriptions.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
		assertTrue(SystemUtility.isLogout);
		assertEquals(0, Meltazo.AccountManager.getAccountList().size());
		assertNull(Meltazo.getInstance().getCache().getPassword());
		assertNull(NativeAgent.getMqttUser());
		waitFor(() -> !server.users.get(ANN).signedIn && server.users.get(ANN).pushGids.isEmpty());
	}
}
