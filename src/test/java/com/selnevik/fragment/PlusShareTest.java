/*
 * Exercises camera sharing, account editing and the More pages reached from the main screen's
 * drawer. setUp starts an AccountServer with three users, gives two of them a camera each, shares
 * each camera with the other, and then opens the main screen signed in as the first user. It waits
 * until two cameras are listed. Download tests serve the guide from a local HttpServer whose port
 * is published as a system property. Helpers click drawer items, read the fragment in
 * content_frame, and find share rows by their account text.
 */
package com.selnevik.fragment;

import static com.selnevik.activity.PlusAccountTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.selnevik.Cache;
import com.selnevik.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import server.AccountServer;

/** IP116 Plus sharing, account editing and the "More" pages, opened from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class PlusShareTest {

	/**
	 * The test compares the saved guide with these bytes. The server sends them in two parts, the
	 * first 8 bytes and then the rest.
	 */
	private static final byte[] PDF = "%PDF-1.4 user guide\n%%EOF\n".getBytes();

	private AccountServer server;
	private HttpServer pdfHost;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// FileProvider keeps the storage roots of an earlier test in a static cache.
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		server = AccountServer.start(0);
		server.addUser("ann", "pw", "Ann");
		server.addUser("bob", "pw", "Bob");
		server.addUser("carl", "pw", "Carl");
		server.addCamera("GIDA", "ann", "Hall");
		server.addCamera("GIDD", "bob", "Door");
		// Each camera is also shared with the other owner, so the signed-in user sees one camera
		// of its own and one shared with it.
		server.share("GIDA", "bob", 1, 0, 0);
		server.share("GIDD", "ann", 1, 0, 0);
		Meltazo.AccountManager.clear();
		Cache cache = Meltazo.getInstance().getCache();
		cache.setServerAddress(server.address());
		cache.setUsername("ann");
		cache.setPassword("pw");
		controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("from", "login")).setup();
		activity = controller.get();
		// Two accounts means the own camera and the shared one have both loaded.
		waitFor(() -> Meltazo.AccountManager.getAccountList().size() == 2);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		server.stop();
		if (pdfHost != null) {
			pdfHost.stop(0);
		}
	}

	@Test
	public void sharesListedSharedForAPeriodAndStopped() {
		drawer(R.id.ip116_sharecamera_Rbtn);
		assertTrue(content() instanceof MySharesFragment);
		waitFor(() -> shareRow(R.id.myshares_mine_llt, "bob") != null);
		// The received share is titled with the camera name and its owner, joined by a middle dot.
		assertNotNull(shareRow(R.id.myshares_for_me_llt, "Door · bob"));
		((EditText) activity.findViewById(R.id.myshares_account_et)).setText("carl");
		activity.findViewById(R.id.myshares_limited_rbtn).performClick();
		// Choosing limited shows the date button. Sharing without picking a date is expected to
		// store auth 2 and an end time more than 6 × 86400 seconds from now.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.myshares_date_btn).getVisibility());
		activity.findViewById(R.id.myshares_share_btn).performClick();
		waitFor(() -> shareRow(R.id.myshares_mine_llt, "carl") != null);
		AccountServer.Share carl = server.cameras.get("GIDA").shares.get("carl");
		assertEquals(2, carl.auth);
		assertTrue(carl.endTime > System.currentTimeMillis() / 1000 + 6 * 86400);
		// The singleton's share list for the camera must grow to two as well.
		assertEquals(2, Meltazo.getInstance().getSareList().get("GIDA").size());
		shareRow(R.id.myshares_mine_llt, "bob").findViewById(R.id.share_item_stop_btn).performClick();
		waitFor(() -> shareRow(R.id.myshares_mine_llt, "bob") == null);
		// Stopping a share removes both its row and the server's record of it.
		assertFalse(server.cameras.get("GIDA").shares.containsKey("bob"));
	}

	@Test
	public void emptyOrUnknownAccountNameGivesMessage() {
		drawer(R.id.ip116_sharecamera_Rbtn);
		activity.findViewById(R.id.myshares_share_btn).performClick();
		// An empty name gives the toast without a request. An unknown name gives its toast only
		// after the server answers, and the share count stays 1.
		assertEquals(activity.getString(R.string.media_share_empty_name), ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.myshares_account_et)).setText("zed");
		activity.findViewById(R.id.myshares_share_btn).performClick();
		waitFor(() -> activity.getString(R.string.media_share_unknown).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.cameras.get("GIDA").shares.size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void accountPageSavesNicknameAndAvatarAndDrawerShowsThem() throws Exception {
		activity.findViewById(R.id.ip116roundImageView).performClick();
		idle(10);
		assertTrue(content() instanceof EditeAccountFragment);
		activity.findViewById(R.id.edit_account_pick_btn).performClick();
		// The pick button starts ACTION_GET_CONTENT for a result. The test answers it with a file
		// URI to an 8×8 PNG it wrote itself.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = File.createTempFile("pic", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		((EditText) activity.findViewById(R.id.edit_account_nickname_et)).setText("Annie");
		activity.findViewById(R.id.edit_account_save_btn).performClick();
		idle(10);
		Cache cache = Meltazo.getInstance().getCache();
		assertEquals("Annie", cache.getUserNickname());
		// Save copies the image byte for byte to the path cached for the account, updates the
		// drawer name, and leaves the edit page.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(cache.getAccountImageURI("ann")).toPath()));
		assertEquals("Annie", ((TextView) activity.findViewById(R.id.ip116_userName)).getText().toString());
		assertFalse(content() instanceof EditeAccountFragment);
	}

	@Test
	public void userGuideDownloadsWithProgressThenOpensAtOnce() throws Exception {
		// A latch of 0 lets the server send the whole file without stalling.
		servePdf(200, new CountDownLatch(0));
		guide();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotNull(progress.findViewById(R.id.progressBar_conn));
		// The guide is opened as a PDF through the file provider with read permission, and by then
		// the progress dialog has closed.
		Intent view = waitForStart();
		assertEquals("application/pdf", view.getType());
		assertEquals("com.demo.s5touch.fileprovider", view.getData().getAuthority());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertFalse(progress.isShowing());
		assertArrayEquals(PDF, Files.readAllBytes(guideFile().toPath()));
		// With the host stopped and dialogs cleared, a second tap opens the saved file directly,
		// with no progress dialog.
		pdfHost.stop(0);
		ShadowDialog.reset();
		guide();
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void failedDownloadRemovesPartialFileClosesDialogAndSaysSo() throws Exception {
		// The 404 has no body. The dialog closes, the failure toast shows, no file remains and
		// nothing is started.
		servePdf(404, null);
		guide();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals(activity.getString(R.string.media_user_guide_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(guideFile().exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cancelStopsDownloadAndRemovesPartialFile() throws Exception {
		// The server stalls after the first 8 bytes, up to 5 s, until the latch is released. The
		// test waits for the percent text, cancels, then releases the latch.
		CountDownLatch stall = new CountDownLatch(1);
		servePdf(200, stall);
		guide();
		Dialog progress = ShadowDialog.getLatestDialog();
		TextView percent = (TextView) progress.findViewById(R.id.login_wifi_others);
		waitFor(() -> percent.getText().length() > 0);
		progress.findViewById(R.id.wifi_other_dialog_CANCEL_1).performClick();
		stall.countDown();
		// Real time lets the download thread see the cancel and delete its partial file before the
		// looper runs what it posted.
		Thread.sleep(300);
		idle(100);
		assertFalse(progress.isShowing());
		assertFalse(guideFile().exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void feedbackAndAboutPagesReturnWithBack() {
		drawer(R.id.ip116_others_Rbtn);
		activity.findViewById(R.id.other_feedback_rlt).performClick();
		idle(10);
		// Feedback opens a web page fragment, and back returns to About.
		assertTrue(content() instanceof WebViewFragment);
		assertEquals("https://www.facebook.com/examplevendor/",
				shadowOf((WebView) activity.findViewById(R.id.selnevik_webview)).getLastLoadedUrl());
		activity.onBackPressed();
		idle(10);
		assertTrue(content() instanceof AboutFragment);
		activity.findViewById(R.id.other_about_rlt).performClick();
		idle(10);
		assertEquals("V1.0", ((TextView) activity.findViewById(R.id.p70_about_version_tv)).getText().toString());
		// The title's left button also returns from the About details to About.
		activity.findViewById(R.id.ip116s_title_left_imgb).performClick();
		idle(10);
		assertTrue(content() instanceof AboutFragment);
	}

	// ---- helpers ----

	/** A local server stands in for the PDF's host; the download stand-in sends every request to it. */
	private void servePdf(int status, CountDownLatch stall) throws Exception {
		pdfHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pdfHost.createContext("/", exchange -> {
			// A length of -1 sends headers only, so non-200 replies have no body.
			exchange.sendResponseHeaders(status, status == 200 ? PDF.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (status == 200) {
					// The first 8 bytes are flushed on their own so the client reports progress
					// before the stall.
					out.write(PDF, 0, 8);
					out.flush();
					try {
						// stall is null for the 404 case, but it is awaited only on the 200 path.
						stall.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
					out.write(PDF, 8, PDF.length - 8);
				}
			}
		});
		pdfHost.start();
		// The chosen port is published as a system property; each call overwrites it with its own
		// server's port.
		System.setProperty("okhttputils.port", "" + pdfHost.getAddress().getPort());
	}

	private void guide() {
		// Opens About through the drawer only if it is not already showing, so guide can be called
		// twice in a row.
		if (!(content() instanceof AboutFragment)) {
			drawer(R.id.ip116_others_Rbtn);
		}
		activity.findViewById(R.id.other_userGuide_rlt).performClick();
		idle(10);
	}

	private static File guideFile() {
		return new File(Environment.getExternalStorageDirectory() + "/S5Touch/ip116Plus", "userGuide.pdf");
	}

	private Intent waitForStart() {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the array keeps the one found
		// for the caller.
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The share row under the list whose account text is title, or null. */
	private View shareRow(int listId, String title) {
		ViewGroup list = (ViewGroup) activity.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children without an account view are skipped. The null result lets waitFor wait for
			// a row both to appear and to disappear.
			TextView account = (TextView) list.getChildAt(i).findViewById(R.id.share_item_account_tv);
			if (account != null && account.getText().toString().equals(title)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private void drawer(int id) {
		activity.findViewById(id).performClick();
		idle(10);
	}

	private Fragment content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private void idle(long ms) {
		// Runs looper tasks due within the given number of milliseconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
