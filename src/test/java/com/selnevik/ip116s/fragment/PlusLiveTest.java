/*
 * Robolectric tests of MainActivity's live-view pager for ann, against a local AccountServer
 * holding four cameras and two shares. They cover play, offline and expired-share handling,
 * snapshot, recording, audio and talk, pinch zoom, the privacy switch, settings and firmware
 * update. setUp seeds the server, writes its address and ann's login into the app's cache, builds
 * the activity, and waits until page 0 shows its name, so every test starts with the list loaded.
 * Pages are found in the ViewPager by child id equal to the page index. Timing mixes fake looper
 * time with real sleeps where the server or wall-clock share times are involved.
 */
package com.selnevik.ip116s.fragment;

import static com.selnevik.activity.PlusAccountTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.selnevik.AVPlayer.GLRenderer;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.event.GetDeviceList;
import com.selnevik.utils.EventBusFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import server.AccountServer;

/**
 * IP116 Plus live view of ann's cameras: page 0 = her own, 1 = bob's shared fully with her,
 * 2 = her own offline one, 3 = bob's shared with her for a period.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PlusLiveTest {

	private AccountServer server;
	/**
	 * Kept so a test can move the period share's end time on the server.
	 */
	private AccountServer.Share share;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Gives any media player a 300 ms clip, so the shutter sound in
		// snapshotSavesPictureWithShutterSound can be started.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		server = AccountServer.start(0);
		server.addUser("ann", "pw", "Ann");
		server.addUser("bob", "pw", "Bob");
		// 1.0.1 is the baseline that the firmware test compares with 1.0.2.
		server.addCamera("GIDOWN", "ann", "Hall").fwVersion = "1.0.1";
		server.addCamera("GIDFULL", "bob", "Yard");
		// online = 0 marks GIDOFF offline for offlineCameraCannotBePlayed.
		server.addCamera("GIDOFF", "ann", "Shed").online = 0;
		server.addCamera("GIDSHARE", "bob", "Door");
		// Share times are epoch seconds.
		long now = System.currentTimeMillis() / 1000;
		// GIDFULL is shared with 1 and no times; GIDSHARE is shared with 2 and a window from an
		// hour ago to an hour ahead, so it is valid when the tests start.
		server.share("GIDFULL", "ann", 1, 0, 0);
		share = server.share("GIDSHARE", "ann", 2, now - 3600, now + 3600);
		Meltazo.getInstance().getCache().setServerAddress(server.address());
		Meltazo.getInstance().getCache().setUsername("ann");
		Meltazo.getInstance().getCache().setPassword("pw");
		controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("from", "login")).setup();
		activity = controller.get();
		// Page 0 showing Hall means the list has come back from the server.
		waitFor(() -> page(0) != null && "Hall".equals(text(0, R.id.ip116_live_name_tv)));
	}

	@After
	public void tearDown() {
		// Destroys the activity before stopping the server it talks to.
		controller.pause().stop().destroy();
		server.stop();
	}

	@Test
	public void playConnectsBuffersThenShowsVideoAndKeepsLastFrame() {
		click(0, R.id.ip116s_video_play_imgb);
		// One second covers connecting; the buffering bar should be up, and 600 ms more brings
		// video and the bottom bar.
		idle(1000);
		assertEquals("GIDOWN", NativeAgent.getInstance().getConnectedGid());
		assertEquals(View.VISIBLE, v(0, R.id.ip116s_video_buffing_pBar).getVisibility());
		idle(600);
		assertEquals(View.GONE, v(0, R.id.ip116s_video_buffing_pBar).getVisibility());
		assertEquals(View.VISIBLE, v(0, R.id.ip116s_video_fullvideo_rlt).getVisibility());
		assertEquals(View.VISIBLE, v(0, R.id.ip116_live_botoom_rlt).getVisibility());
		// The last frame is kept as live.png in the camera's snapshot folder, the file the album
		// tests leave out.
		waitFor(() -> new File(SystemUtility.getIP116sSnapshotPath("GIDOWN", "live.png")).length() > 0);
	}

	@Test
	public void offlineCameraCannotBePlayed() {
		showPage(2);
		click(2, R.id.ip116s_video_play_imgb);
		idle(2000);
		// Even after 2 seconds nothing plays, and the video layout never appears.
		assertFalse(NativeAgent.getInstance().isPlaying());
		assertEquals(View.GONE, v(2, R.id.ip116s_video_fullvideo_rlt).getVisibility());
	}

	@Test
	public void expiredShareShowsLimitTipAlsoWhilePlaying() throws Exception {
		showPage(3);
		// An end 2 seconds away makes the share expire during play; refreshList waits until the
		// client holds the new end time.
		share.endTime = System.currentTimeMillis() / 1000 + 2;
		refreshList();
		play(3);
		assertTrue(NativeAgent.getInstance().isPlaying());
		// Sleeps past the end in real time, then runs one tick of NativeAgent's timer so the
		// expiry check fires.
		Thread.sleep(3100);
		idle(NativeAgent.TIME_TICK_MS);
		assertEquals(str(R.string.ip116_share_limit), tipText());
		// Dismissing the tip also stops playback.
		ShadowDialog.getLatestDialog().findViewById(R.id.selnevik_tips_btn).performClick();
		assertFalse(NativeAgent.getInstance().isPlaying());
		// Clears old dialogs so tipText reads the one raised by the next play attempt.
		ShadowDialog.reset();
		click(3, R.id.ip116s_video_play_imgb);
		idle(2000);
		assertEquals(str(R.string.ip116_share_limit), tipText());
		assertFalse(NativeAgent.getInstance().isPlaying());
	}

	@Test
	public void snapshotSavesPictureWithShutterSound() throws Exception {
		play(0);
		click(0, R.id.ip116s_video_snapshot_imgv);
		File dir = new File(SystemUtility.getIP116sSnapshotPath("GIDOWN"));
		// Exactly one file with the PIC_FILE_NAME prefix and .png must appear, so live.png does
		// not count.
		waitFor(() -> dir.list((d, n) -> n.startsWith(SystemUtility.PIC_FILE_NAME) && n.endsWith(".png")).length == 1);
		// mediaPlayer is private and is read by reflection; the assert accepts both states because
		// the 300 ms clip may already have finished.
		Field f = IP116sRealtimeViewFragment.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		ShadowMediaPlayer.State state = shadowOf((MediaPlayer) f.get(realtime())).getState();
		assertTrue(state == ShadowMediaPlayer.State.STARTED || state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
	}

	@Test
	public void recordStartsAndStopsWithTimerAndShortOneIsRemovedOnStop() throws Exception {
		File dir = new File(SystemUtility.getIP116sRecordPath("GIDOWN"));
		play(0);
		click(0, R.id.ip116s_video_record_imgv);
		assertTrue(NativeAgent.getInstance().isSaving());
		assertEquals(View.VISIBLE, v(0, R.id.ip116s_video_rec_rlt).getVisibility());
		// Starting a recording creates two files with the VIDEO_FILE_NAME prefix at once.
		assertEquals(2, dir.list((d, n) -> n.startsWith(SystemUtility.VIDEO_FILE_NAME)).length);
		Thread.sleep(1500);
		// The timer text follows wall time, so a real sleep comes first; it must read between one
		// and nine seconds.
		waitFor(() -> text(0, R.id.ip116s_video_rectiming_tv).matches("00:00:0[1-9]"));
		idle(3000);
		click(0, R.id.ip116s_video_record_imgv);
		assertFalse(NativeAgent.getInstance().isSaving());
		assertEquals(View.GONE, v(0, R.id.ip116s_video_rec_rlt).getVisibility());
		// A third click starts a new recording at once, bringing the folder to four files.
		click(0, R.id.ip116s_video_record_imgv);
		assertEquals(4, dir.list().length);
		// Stopping the activity ends the short recording and removes its two files, leaving the
		// first recording's pair.
		controller.pause().stop();
		assertFalse(NativeAgent.getInstance().isSaving());
		assertEquals(2, dir.list().length);
		controller.start().resume();
	}

	@Test
	public void speakerIconMutesAndHoldingMicTalks() {
		play(0);
		// The first click unmutes (0) and the second mutes again (1).
		click(0, R.id.ip116s_video_audio_imgv);
		assertEquals(0, NativeAgent.getInstance().getAudioMute());
		click(0, R.id.ip116s_video_audio_imgv);
		assertEquals(1, NativeAgent.getInstance().getAudioMute());
		View mic = v(0, R.id.ip116s_video_mic_imgv);
		// Holding the mic for 800 ms starts talk and shows the loading view.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(800);
		assertTrue(NativeAgent.getInstance().isTalking());
		assertEquals(View.VISIBLE, v(0, R.id.ip116s_talk_loading).getVisibility());
		// Releasing ends talk, and the mute value reads 0 afterwards.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(500);
		assertFalse(NativeAgent.getInstance().isTalking());
		assertEquals(0, NativeAgent.getInstance().getAudioMute());
	}

	@Test
	public void pinchZoomsAndDoubleTapResets() {
		play(0);
		View video = v(0, R.id.ip116s_video_fullvideo_rlt);
		// touch builds one pointer for DOWN and two for the rest; moving from 120 to 400 widens
		// the spread, which must zoom past 1.2 and show the scale label.
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 100));
		for (int d = 120; d <= 400; d += 20) {
			video.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, d));
		}
		assertTrue(GLRenderer.getScale() > 1.2f);
		assertEquals(View.VISIBLE, v(0, R.id.ip116s_video_scale_tv).getVisibility());
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_UP, 400));
		// Two quick taps on the same spot form a double tap, which resets scale to 1.
		for (int i = 0; i < 2; i++) {
			video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
			video.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 300, 0));
		}
		assertEquals(1.0f, GLRenderer.getScale(), 0.001f);
	}

	@Test
	public void privacySwitchAsksTurnsCameraOffShowsTimeAndBackOn() {
		showPage(1);
		SwitchButton sbtn = (SwitchButton) v(1, R.id.ip116_live_priv_sbtn);
		sbtn.performClick();
		// The switch first asks for confirmation; OK in the privacy dialog sends the change to the
		// server.
		ShadowDialog.getLatestDialog().findViewById(R.id.prv_dialog_ok).performClick();
		waitFor(() -> v(1, R.id.ip116s_video_hint_tv).getVisibility() == View.VISIBLE);
		assertEquals("1", server.cameras.get("GIDFULL").privMode);
		// The hint is the camera hint text, a newline, then a time beginning with 20.
		assertTrue(text(1, R.id.ip116s_video_hint_tv).startsWith(str(R.string.ip116_live_camera_hint) + "\n20"));
		// The switch reads unchecked while privacy is on and checked again once it is off.
		assertFalse(sbtn.isChecked());
		assertEquals(View.GONE, v(1, R.id.ip116s_video_play_imgb).getVisibility());
		sbtn.performClick();
		waitFor(() -> v(1, R.id.ip116s_video_play_imgb).getVisibility() == View.VISIBLE);
		assertEquals("0", server.cameras.get("GIDFULL").privMode);
		assertTrue(sbtn.isChecked());
		assertEquals(View.GONE, v(1, R.id.ip116s_video_hint_tv).getVisibility());
	}

	@Test
	public void privacyOnOnePageThenAnotherHidesEachPlayButton() {
		showPage(1);
		privacyOn(1);
		waitFor(() -> v(1, R.id.ip116s_video_play_imgb).getVisibility() == View.GONE);
		showPage(0);
		// Privacy on a second page must hide that page's play button too, not only the first
		// one's.
		privacyOn(0);
		waitFor(() -> v(0, R.id.ip116s_video_play_imgb).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, v(0, R.id.ip116s_video_hint_tv).getVisibility());
	}

	@Test
	public void privacyWorksAfterRefreshDropsTheShownPage() {
		showPage(3);
		// Removing GIDSHARE and refreshing drops page 3 while it is shown; privacy on page 0 must
		// still reach page 0's views.
		server.cameras.remove("GIDSHARE");
		EventBusFactory.postEvent(new GetDeviceList(activity, "ann", "pw"));
		waitFor(() -> Meltazo.AccountManager.getAccount("GIDSHARE") == null && page(3) == null);
		privacyOn(0);
		waitFor(() -> v(0, R.id.ip116s_video_hint_tv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, v(0, R.id.ip116s_video_play_imgb).getVisibility());
	}

	@Test
	public void gearOpensSettingsOwnerRenamesAndShareShowsPeriod() {
		click(0, R.id.ip116s_video_set_imgv);
		// 100 ms of looper time lets the settings fragment replace the live view.
		idle(100);
		assertTrue(content() instanceof IP116sSettingFragment);
		assertEquals("GIDOWN", text(R.id.ip116s_setting_id_tv));
		assertEquals("1.0.1", text(R.id.ip116s_setting_version_tv));
		activity.findViewById(R.id.ip116s_setting_name_rlt).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.ip116s_rename_et)).setText("Porch");
		rename.findViewById(R.id.ip116s_rename_ok_btn).performClick();
		waitFor(() -> "Porch".equals(text(R.id.ip116s_setting_name_tv)));
		assertEquals("Porch", server.cameras.get("GIDOWN").nickname);
		// Back returns to the live view, whose name label must show the new nickname.
		activity.onBackPressed();
		waitFor(() -> "Porch".equals(text(0, R.id.ip116_live_name_tv)));
		showPage(3);
		// On a period share the gear opens the share settings fragment, which shows the period
		// row.
		click(3, R.id.ip116s_video_set_imgv);
		idle(100);
		assertTrue(content() instanceof IP116sSettingShareFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ip116s_setting_period_rlt).getVisibility());
	}

	@Test
	public void newerFirmwareIsOfferedAndUpdateWaitsForNewVersion() {
		// Static, lowered so the version polling runs quickly.
		IP116sFirewareUpdateFragment.CHECK_INTERVAL_MS = 200;
		server.fwVer = "1.0.2";
		server.fwUrl = "http://127.0.0.1/fw-1.0.2.bin";
		// Play checks firmware first, and a newer server version raises the offer dialog.
		click(0, R.id.ip116s_video_play_imgb);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.selnevik_main_update_later), ((TextView) offer.findViewById(R.id.dialog_tv)).getText().toString());
		offer.findViewById(R.id.custom_dialog_ok_1).performClick();
		idle(100);
		assertTrue(content() instanceof IP116sFirewareUpdateFragment);
		// The update page waits for the server to report 1.0.2, then returns to the live view with
		// a success toast.
		waitFor(() -> "1.0.2".equals(server.cameras.get("GIDOWN").fwVersion));
		waitFor(() -> content() instanceof IP116sRealtimeViewFragment);
		assertEquals(str(R.string.ip116_fw_update_success), ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Returns null while the pager or the page is not built, or once the page has been removed.
	 */
	private View page(int i) {
		View pager = activity.findViewById(R.id.ip116_vvpage);
		return pager == null ? null : pager.findViewById(i);
	}

	private View v(int page, int id) {
		// Assumes the page exists; a missing page throws NullPointerException.
		return page(page).findViewById(id);
	}

	private String text(int page, int id) {
		return ((TextView) v(page, id)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String tipText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_tv)).getText().toString();
	}

	private void click(int page, int id) {
		v(page, id).performClick();
		// 10 ms of looper time lets click handlers run the work they post.
		idle(10);
	}

	private void play(int page) {
		click(page, R.id.ip116s_video_play_imgb);
		// One second to connect plus FIRST_FRAME_DELAY_MS, so video is showing when play returns.
		idle(1000 + NativeAgent.FIRST_FRAME_DELAY_MS);
	}

	private void privacyOn(int page) {
		v(page, R.id.ip116_live_priv_sbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.prv_dialog_ok).performClick();
	}

	private void showPage(int i) {
		((android.support.v4.view.ViewPager) activity.findViewById(R.id.ip116_vvpage)).setCurrentItem(i, false);
		// Jumps without smooth scroll; waitFor covers the pager building the page.
		waitFor(() -> page(i) != null);
	}

	private void refreshList() {
		EventBusFactory.postEvent(new GetDeviceList(activity, "ann", "pw"));
		// Returns once the client's copy of GIDSHARE holds the server's end time, proving the
		// refresh landed.
		waitFor(() -> Meltazo.AccountManager.getAccount("GIDSHARE").getEndTime() == share.endTime);
	}

	private IP116sRealtimeViewFragment realtime() {
		// Looked up by tag because content_frame may hold a different fragment, such as settings.
		return (IP116sRealtimeViewFragment) activity.getSupportFragmentManager().findFragmentByTag("IP116sRealtimeViewFragment");
	}

	private android.support.v4.app.Fragment content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private String str(int resId) {
		return activity.getString(resId);
	}

	private MotionEvent touch(int action, int distance) {
		// DOWN gets one pointer at (200, 300); any other action gets two, the second distance
		// pixels to the right, so 120 puts them at x 200 and 320. The trailing arguments are
		// precision 1 and zero for meta, button, device, edge, source and flags.
		int n = action == MotionEvent.ACTION_DOWN ? 1 : 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 200 + i * distance;
			coords[i].y = 300;
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
