/*
 * Robolectric tests of MainActivity's drawer entries for albums, recordings and alarm history,
 * plus a launch from an alarm notification, against a local AccountServer. Each test calls start
 * to seed users and cameras and point the app's cache at the server, writes any snapshot or
 * recording files it needs, and only then calls open, so the activity finds them when it loads.
 * Lists are checked through their adapters, with row views built by getView. Taps and drawer
 * clicks are followed by 10 ms of looper time so fragment changes commit.
 */
package com.selnevik.ip116s.fragment;

import static com.selnevik.activity.PlusAccountTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import server.AccountServer;

/** IP116 Plus albums, recordings and alarm history, opened from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class PlusMediaTest {

	private AccountServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/** Signs "ann" in with the given cameras (gid, nickname; all ann's) and waits for the list. */
	private void start(String... cameras) throws Exception {
		// Gives any media player a 300 ms clip so it can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// FileProvider keeps the storage roots of an earlier test in a static cache.
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		server = AccountServer.start(0);
		server.addUser("ann", "pw", "Ann");
		server.addUser("bob", "pw", "Bob");
		for (int i = 0; i < cameras.length; i += 2) {
			server.addCamera(cameras[i], "ann", cameras[i + 1]);
		}
		// AccountManager is static; clearing it makes open's size check wait for this test's
		// cameras, not leftovers.
		Meltazo.AccountManager.clear();
		Meltazo.getInstance().getCache().setServerAddress(server.address());
		Meltazo.getInstance().getCache().setUsername("ann");
		Meltazo.getInstance().getCache().setPassword("pw");
	}

	private void open() {
		open(new Intent().putExtra("from", "login"));
		// Done when the client holds as many accounts as the server has cameras; that count
		// includes bob's shared camera in the expired-share test.
		waitFor(() -> Meltazo.AccountManager.getAccountList().size() == server.cameras.size());
	}

	private void open(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		server.stop();
	}

	@Test
	public void albumShowsSnapshotsNewestFirstAndOneFullSize() throws Exception {
		start("GIDA", "Hall");
		picture(SystemUtility.getIP116sSnapshotPath("GIDA", "IMG_20240101_100000.png"));
		picture(SystemUtility.getIP116sSnapshotPath("GIDA", "IMG_20240102_100000.png"));
		// live.png is the live view's last frame and must stay out of the album, so only the two
		// IMG files count.
		picture(SystemUtility.getIP116sSnapshotPath("GIDA", "live.png"));
		open();
		drawer(R.id.ip116_myalbums_Rbtn);
		assertTrue(content() instanceof IP116sAlbumFragment);
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.ip116s_album_gv);
		assertEquals(2, grid.getAdapter().getCount());
		// Newest first: the later-named IMG file is item 0.
		assertEquals("IMG_20240102_100000.png", ((File) grid.getAdapter().getItem(0)).getName());
		assertEquals(View.GONE, activity.findViewById(R.id.ip116s_album_empty_tv).getVisibility());
		tap(grid, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ip116s_album_big_imgv).getVisibility());
		// Back hides the full-size image instead of leaving the album.
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.ip116s_album_big_imgv).getVisibility());
	}

	@Test
	public void emptyAlbumShowsEmptyText() throws Exception {
		start("GIDE", "Hall");
		// A folder holding only live.png counts as empty.
		picture(SystemUtility.getIP116sSnapshotPath("GIDE", "live.png"));
		open();
		drawer(R.id.ip116_myalbums_Rbtn);
		assertEquals(0, ((AdapterView<?>) activity.findViewById(R.id.ip116s_album_gv)).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ip116s_album_empty_tv).getVisibility());
	}

	@Test
	public void recordingsListWithDateAndPlayThroughFileProvider() throws Exception {
		start("GIDA", "Hall");
		// The mp4 files are empty, and only the first has a png beside it; the list still has two
		// rows, one per mp4.
		new File(SystemUtility.getIP116sRecordPath("GIDA", "VID_20240101_120000.mp4")).createNewFile();
		picture(SystemUtility.getIP116sRecordPath("GIDA", "VID_20240101_120000.png"));
		new File(SystemUtility.getIP116sRecordPath("GIDA", "VID_20240103_080000.mp4")).createNewFile();
		open();
		drawer(R.id.ip116_record_Rbtn);
		assertTrue(content() instanceof IP116sPlayBackFragment);
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.ip116s_list_lv);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the later recording, with its time taken from the file name and formatted.
		assertEquals("2024-01-03 08:00:00", rowText(list, 0, R.id.ip116s_playback_item_tv));
		// Row 1 is the earlier recording; tapping it sends a view intent for video/mp4 with a
		// FileProvider content URI and read permission granted.
		tap(list, 1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/mp4", view.getType());
		assertEquals("com.demo.s5touch.fileprovider", view.getData().getAuthority());
		assertTrue(view.getData().getPath().endsWith("/GIDA/record/VID_20240101_120000.mp4"));
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void historyShowsServerAlarmsNewestFirst() throws Exception {
		start("GIDA", "Hall");
		// Alarm times are epoch seconds, one hour apart.
		server.alarm("GIDA", 1700000000L, "A0");
		server.alarm("GIDA", 1700003600L, "B3");
		open();
		drawer(R.id.ip116_history_Rbtn);
		assertTrue(content() instanceof IP116sNotificationFragment);
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.ip116s_list_lv);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Formatted with the JVM's default time zone, so the row must use the same pattern and
		// zone to match.
		String newest = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(1700003600000L));
		assertEquals(newest, rowText(list, 0, R.id.ip116s_history_item_time_tv));
		// B3's row reads Alarm B3, while A0's row shows the generic activity text.
		assertEquals("Alarm B3", rowText(list, 0, R.id.ip116s_history_item_kind_tv));
		assertEquals(activity.getString(R.string.media_history_activity), rowText(list, 1, R.id.ip116s_history_item_kind_tv));
		assertEquals(View.GONE, activity.findViewById(R.id.ip116s_list_empty_tv).getVisibility());
	}

	@Test
	public void alarmNotificationOpensThatCamerasHistory() throws Exception {
		start("GIDA", "Hall", "GIDB", "Door");
		server.alarm("GIDB", 1700000000L, "A1");
		// notificationGid opens MainActivity straight into that camera's history; back then leads
		// to the live view.
		open(new Intent().putExtra("from", "login").putExtra("notificationGid", "GIDB"));
		assertTrue(content() instanceof IP116sNotificationFragment);
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.ip116s_list_lv);
		waitFor(() -> list.getAdapter().getCount() == 1);
		activity.onBackPressed();
		idle(10);
		assertTrue(content() instanceof IP116sRealtimeViewFragment);
	}

	@Test
	public void listPagePicksCameraAndOpensItsAlbumBackReturnsToList() throws Exception {
		// GIDB has an empty nickname, so its row falls back to the app name string.
		start("GIDA", "Hall", "GIDB", "");
		picture(SystemUtility.getIP116sSnapshotPath("GIDB", "IMG_20240101_100000.png"));
		open();
		drawer(R.id.ip116_myalbums_Rbtn);
		assertTrue(content() instanceof IP116sAlbumListFragment);
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.ip116s_list_lv);
		assertEquals("Hall", rowText(list, 0, R.id.ip116s_device_item_tv));
		assertEquals(activity.getString(R.string.ip116_name), rowText(list, 1, R.id.ip116s_device_item_tv));
		// Tapping makes GIDB the current device in both cache and account before its album opens.
		tap(list, 1);
		assertEquals("GIDB", Meltazo.getInstance().getCache().getIP116DeviceId());
		assertEquals("GIDB", Meltazo.getInstance().getAccount().getGid());
		assertTrue(content() instanceof IP116sAlbumFragment);
		assertEquals(1, ((AdapterView<?>) activity.findViewById(R.id.ip116s_album_gv)).getAdapter().getCount());
		activity.onBackPressed();
		idle(10);
		assertTrue(content() instanceof IP116sAlbumListFragment);
	}

	@Test
	public void expiredShareShowsLimitTipForRecordingsAndHistory() throws Exception {
		start("GIDA", "Hall");
		server.addCamera("GIDS", "bob", "Door");
		long now = System.currentTimeMillis() / 1000;
		// The share window ended an hour ago, so it is already expired when the list loads.
		server.share("GIDS", "ann", 2, now - 7200, now - 3600);
		open();
		for (int item : new int[] { R.id.ip116_record_Rbtn, R.id.ip116_history_Rbtn }) {
			drawer(item);
			Fragment list = content();
			// Row 1 is the shared camera; tapping it keeps the list fragment and shows the
			// share-limit tip, which is dismissed before the next drawer item.
			tap((AdapterView<?>) activity.findViewById(R.id.ip116s_list_lv), 1);
			assertSame(list, content());
			assertEquals(activity.getString(R.string.ip116_share_limit),
					((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_tv)).getText().toString());
			ShadowDialog.getLatestDialog().findViewById(R.id.selnevik_tips_btn).performClick();
		}
	}

	// ---- helpers ----

	private static void picture(String path) throws Exception {
		// Writes a real 8x8 PNG through ImageIO so the app decodes a valid image; FileOutputStream
		// needs the parent folder to exist.
		try (FileOutputStream out = new FileOutputStream(path)) {
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		}
	}

	private void drawer(int id) {
		activity.findViewById(id).performClick();
		idle(10);
	}

	private void tap(AdapterView<?> list, int position) {
		// Builds the row with getView so click handling gets a real view for that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle(10);
	}

	private static String rowText(AdapterView<?> list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private Fragment content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
