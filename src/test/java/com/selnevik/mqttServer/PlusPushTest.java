/*
 * Tests the app's push handling against a local account server that has one camera added. While
 * the main screen is open and PushMsgService is started, messages passed to
 * NativeAgent.receiveMqttMessage show dialogs. Messages handed straight to
 * MyFirebaseMessagingService.onMessageReceived post notifications, and tapping one goes through
 * LoginActivity to the main screen's notification history. NativeAgent.isSendGCMNotifiaction is
 * static and shared by every test, so each test that needs notifications sets it first. tearDown
 * closes whatever a test opened, then stops the server.
 */
package com.selnevik.mqttServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.selnevik.NativeAgent;
import com.selnevik.activity.LoginActivity;
import com.selnevik.activity.MainActivity;
import com.selnevik.activity.PlusAccountTest;
import com.selnevik.fcm.MyFirebaseMessagingService;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class PlusPushTest {

	/** 2024-05-01 02:00:00 UTC. */
	private static final String ALARM_AT = "1714528800";
	private AccountServer server;
	/**
	 * Stays null in tests that never open the main screen; tearDown checks for that.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * Set back to null by a test that destroys the service itself, so tearDown does not destroy it
	 * twice.
	 */
	private ServiceController<PushMsgService> push;

	@Before
	public void setUp() throws Exception {
		server = PlusAccountTest.startServer();
		// Only CAM001 is known to the account; alarms from any other id are expected to show
		// nothing.
		server.addCamera("CAM001", "ann@example.com", "Porch");
	}

	@After
	public void tearDown() {
		if (main != null) {
			main.pause().stop().destroy();
		}
		if (push != null) {
			push.destroy();
		}
		server.stop();
	}

	private void openMainWithPushes() throws Exception {
		main = PlusAccountTest.openMain(1);
		// Starts the push service once, with no flags and start id 1, beside the opened main
		// screen.
		push = Robolectric.buildService(PushMsgService.class).create().startCommand(0, 1);
	}

	private static String alarm(String gid, String timeStamp) {
		// The alias is left empty, so the name "Porch" in the dialog can only come from the camera
		// added in setUp.
		return "{\"type\":\"alarm\",\"deviceID\":\"" + gid + "\",\"deviceAlias\":\"\",\"timeStamp\":\"" + timeStamp
				+ "\",\"timeZone\":\"+08:00\",\"dst\":\"0\"}";
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private String historyOf(Intent intent) throws Exception {
		// Delivers the intent to the already running main screen. Idling the main looper lets the
		// fragment change run before its tag is checked.
		main.newIntent(intent);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("IP116sNotificationFragment",
				main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame).getTag());
		// The device id cached for the history screen shows which camera's history was opened.
		return Meltazo.getInstance().getCache().getIP116DeviceId();
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) Meltazo.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private void receiveInBackground(String timeStamp) {
		RemoteMessage.Builder message = new RemoteMessage.Builder("app").addData("deviceID", "CAM001")
				.addData("deviceAlias", "Porch").addData("itemEvent", "A0").addData("timeZone", "+08:00")
				.addData("dst", "1").addData("tone", "Bleep");
		// A null timeStamp leaves the key out, so a test can check that no notification follows.
		if (timeStamp != null) {
			message.addData("timeStamp", timeStamp);
		}
		// Calls the handler directly on a fresh service, as if the app were in the background.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
	}

	@Test
	public void alarmWhileOpenShowsTheDialogWhoseViewOpensTheHistory() throws Exception {
		openMainWithPushes();
		// Forwarded only while a push user is set, which signing in through openMainWithPushes
		// does.
		NativeAgent.receiveMqttMessage(alarm("CAM001", ALARM_AT));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Porch", text(dialog, R.id.alarm_dialog_name));
		// 02:00 UTC shown in the message's +08:00 zone gives 10:00:00.
		assertEquals("2024-05-01 10:00:00 GMT+08:00", text(dialog, R.id.alarm_dialog_time));
		dialog.findViewById(R.id.alarm_dialog_view).performClick();
		// The dialog's view button starts an activity; its intent is fed back into the same main
		// screen.
		Intent view = shadowOf(main.get()).getNextStartedActivity();
		assertEquals("CAM001", historyOf(view));
	}

	@Test
	public void alarmOfAnUnknownCameraShowsNothing() throws Exception {
		openMainWithPushes();
		// This may be null when no dialog was shown yet; assertSame then proves no new dialog
		// appeared.
		Dialog before = ShadowDialog.getLatestDialog();
		NativeAgent.receiveMqttMessage(alarm("OTHER42", ALARM_AT));
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void accountMessageWhileOpenShowsTheMessageDialog() throws Exception {
		openMainWithPushes();
		NativeAgent.receiveMqttMessage("{\"type\":\"user\",\"msg\":\"Bob shared a camera with you\"}");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Bob shared a camera with you", text(dialog, R.id.tips_tv));
	}

	@Test
	public void alarmInTheBackgroundNotifiesAndItsTapSignsInToTheHistory() throws Exception {
		// Stored credentials let LoginActivity sign in on its own when it is opened from the tap.
		Meltazo.getInstance().getCache().setUsername("ann@example.com");
		Meltazo.getInstance().getCache().setPassword("secret");
		// Null means the main screen is not in front, so notifications are shown.
		NativeAgent.isSendGCMNotifiaction = null;
		receiveInBackground(ALARM_AT);
		Notification n = notifications().getAllNotifications().get(0);
		assertEquals("Activity detected: Porch ", n.extras.getString(Notification.EXTRA_TITLE));
		// 02:00 UTC plus 8 hours is 10:00, and dst "1" adds an hour, giving 11:00:00 followed by
		// the " DST" suffix.
		assertEquals("11:00:00  GMT+08:00 DST", n.extras.getString(Notification.EXTRA_TEXT));
		// The tone "Bleep" has to select the raw bleep sound, whose URI ends in that resource id.
		assertTrue(n.sound.toString().endsWith("/" + R.raw.bleep));

		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
		// Login runs asynchronously against the server, so the test waits until it finishes before
		// reading the activity it started.
		PlusAccountTest.waitFor(() -> login.isFinishing());
		Intent open = shadowOf(login).getNextStartedActivity();
		main = Robolectric.buildActivity(MainActivity.class, open).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("IP116sNotificationFragment",
				main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame).getTag());
		assertEquals("CAM001", Meltazo.getInstance().getCache().getIP116DeviceId());
	}

	@Test
	public void alarmWithoutATimeZoneNotifiesInThePhonesZone() {
		NativeAgent.isSendGCMNotifiaction = null;
		RemoteMessage message = new RemoteMessage.Builder("app").addData("deviceID", "CAM001")
				.addData("deviceAlias", "Porch").addData("itemEvent", "A0").addData("timeStamp", ALARM_AT).build();
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
		Notification n = notifications().getAllNotifications().get(0);
		// With no zone given, the expected text is the time in the device's default zone, followed
		// by an extra space and no zone or DST suffix.
		assertEquals(new SimpleDateFormat("HH:mm:ss ").format(new Date(Long.parseLong(ALARM_AT) * 1000L)) + " ",
				n.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void noNotificationInFrontOrWithoutATimeStamp() throws Exception {
		NativeAgent.isSendGCMNotifiaction = null;
		receiveInBackground(null);
		// Non-null marks the main screen as in front, so even a complete message must not notify.
		NativeAgent.isSendGCMNotifiaction = "1";
		receiveInBackground(ALARM_AT);
		assertEquals(0, notifications().size());
	}

	@Test
	public void pushServiceRunsFromSignInUntilSignOut() throws Exception {
		openMainWithPushes();
		assertTrue(PushMsgService.isAlive);
		assertEquals("ann@example.com", NativeAgent.getMqttUser());
		main.get().findViewById(R.id.ip116_signout_Rbtn).performClick();
		// Confirms sign-out in the dialog; that should clear the push user and make the service
		// stop itself.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertNull(NativeAgent.getMqttUser());
		assertTrue(shadowOf(push.get()).isStoppedBySelf());
		push.destroy();
		push = null;
		// isAlive turns false only once the service is destroyed, not when stopSelf is called.
		assertFalse(PushMsgService.isAlive);
	}
}
