/*
 * Robolectric tests of the alarm panel screens, which control the alarm by SMS. Before each test,
 * one host is stored through DBhelp and named as the current host in the "filename" preferences.
 * Most tests press a screen's buttons and check two things: the SMS body sent to the host's
 * number, and the value stored in the host's database row. The static helpers here are shared with
 * other tests through a static import.
 */
package com.demo.s5touch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class S5TouchTest {
	// The apostrophe checks that every screen finds the host under its own name.
	static final String HOST = "Bob's";
	DBhelp db;

	@Before
	public void host() {
		db = new DBhelp(RuntimeEnvironment.getApplication());
		db.insert(HOST, "5551234");
		// Presets the host's language column so that screens reading it start from a known value.
		db.UPDATE("language", "1", HOST);
		// The screens find the current host by the "name" key in the "filename" preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("filename", Context.MODE_PRIVATE).edit().putString("name", HOST).commit();
	}

	/**
	 * setup runs create, start and resume; the intent may be null.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) { return Robolectric.buildActivity(c, i).setup().get(); }
	static <T extends Activity> T open(Class<T> c) { return open(c, null); }
	/**
	 * Returns and consumes one recorded start each call, or null when none is left.
	 */
	static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }
	static String screen(Intent i) { return i.getComponent().getClassName(); }
	/**
	 * Consumes the next start and asserts it is of class c.
	 */
	static void opened(Activity a, Class<?> c) { assertEquals(c.getName(), screen(next(a))); }
	/**
	 * Runs pending main-looper tasks, so that work posted by clicks and dialogs is done before the
	 * asserts.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	static void click(Activity a, int id) { a.findViewById(id).performClick(); idle(); }
	static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }
	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
	/**
	 * Reads column c from the host's row.
	 */
	String col(String c) { return db.STATUE(c, HOST); }

	/**
	 * Consumes the next start, checks that it is an SMS compose intent to the host's number, and
	 * returns the message body extra.
	 */
	static String sms(Activity a) {
		Intent i = next(a);
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("smsto:5551234", i.getDataString());
		return i.getStringExtra("sms_body");
	}

	static void press(View v, int action, float y, long t) {
		// Down time 0, event time t, x 10, no meta state; the event times let the wheel tests
		// spread a drag over time.
		v.dispatchTouchEvent(MotionEvent.obtain(0, t, action, 10, y, 0));
	}

	static void touch(Activity a, int id) {
		// A down and an up at the same point, for the buttons these screens drive by touch rather
		// than by click.
		press(a.findViewById(id), MotionEvent.ACTION_DOWN, 10, 0);
		press(a.findViewById(id), MotionEvent.ACTION_UP, 10, 0);
	}

	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	// The SMS composer covers the screen past the 2 s wait: SYSTEMActivity opens only once the user is back.
	static void backFromComposer(ActivityController<? extends Activity> c) throws InterruptedException {
		// Pausing stands in for the composer covering the screen: after more than 2 s nothing has
		// started, and resuming then opens the panel.
		c.pause();
		Thread.sleep(2300);
		idle();
		assertNull(next(c.get()));
		c.resume();
		opened(c.get(), SYSTEMActivity.class);
	}

	@Test
	public void hostList() {
		db.insert("Ann", "5550000");
		ShowEdit a = open(ShowEdit.class);
		ListView list = a.findViewById(R.id.menuselect);
		assertEquals(2, list.getCount());
		// In normal mode, tapping a row opens the control panel.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		opened(a, SYSTEMActivity.class);

		a = open(ShowEdit.class);
		list = a.findViewById(R.id.menuselect);
		// Edit switches the list into edit mode and relabels the button "Done".
		click(a, R.id.edit);
		assertEquals("Done", text(a, R.id.edit));
		View row = list.getAdapter().getView(1, null, list);
		// Long-pressing the second row and confirming deletes that host, so its name lookup then
		// returns empty.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
		ok();
		assertEquals("", db.Hostname("host_name", "Ann"));
		// In edit mode, tapping a row opens EditAccount and passes the host's name as "account".
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent edit = next(a);
		assertEquals(EditAccount.class.getName(), screen(edit));
		assertEquals(HOST, edit.getStringExtra("account"));

		// Back on the host list asks for confirmation before quitting.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Quitting finishes every open screen before the process exits (the exit is stopped here).
		Activity other = open(SYSTEMActivity.class);
		// Everything is permitted except exit, which throws; the quit's exit call then surfaces as
		// a SecurityException instead of ending the test JVM, and the manager is cleared in
		// finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {}
			public void checkExit(int status) { throw new SecurityException("exit"); }
		});
		try { ok(); fail(); } catch (SecurityException e) { } finally { System.setSecurityManager(null); }
		assertTrue(other.isFinishing());
	}

	@Test
	public void addHost() {
		EditAccount a = open(EditAccount.class);
		type(a, R.id.enterhost, "Ann");
		type(a, R.id.enterhostno, "5550000");
		// Valid input stores the host with its number and returns to the host list.
		click(a, R.id.done);
		assertEquals("5550000", db.STATUE("host_number", "Ann"));
		opened(a, ShowEdit.class);
	}

	@Test
	public void addHostRefused() {
		EditAccount a = open(EditAccount.class);
		type(a, R.id.enterhost, "Ann");
		// A missing number is refused with the R.string.message toast.
		click(a, R.id.done);
		assertEquals(a.getString(R.string.message), ShadowToast.getTextOfLatestToast());
		// A name already stored is refused.
		type(a, R.id.enterhost, HOST);
		type(a, R.id.enterhostno, "5550000");
		click(a, R.id.done);
		assertEquals(a.getString(R.string.hostnameexists), ShadowToast.getTextOfLatestToast());
		type(a, R.id.enterhost, "Ann");
		// A number already used by the stored host is refused.
		type(a, R.id.enterhostno, "5551234");
		click(a, R.id.done);
		assertEquals(a.getString(R.string.hostnoexists), ShadowToast.getTextOfLatestToast());
		// None of the three refused entries reached the database.
		assertEquals(1, db.select().getCount());
	}

	@Test
	public void controlPanel() {
		SYSTEMActivity a = open(SYSTEMActivity.class);
		int[] ids = { R.id.arm, R.id.disarm, R.id.athome, R.id.monitor, R.id.leavemess };
		// bodies[i] is the SMS body expected for ids[i].
		String[] bodies = { "1", "0", "2", "3", "4" };
		// Stored arm and at-home flags after arm, disarm and at-home.
		String[] states = { "10", "00", "01" };
		for (int i = 0; i < ids.length; i++) {
			touch(a, ids[i]);
			assertEquals(bodies[i], sms(a));
			// For the first three buttons, the arm column followed by the at-home column, e.g.
			// "10" after arm.
			if (i < 3) assertEquals(states[i], col(Constants.ARM) + col(Constants.ATHONE));
		}
		// This button reacts to a click rather than a touch.
		click(a, R.id.info1);
		assertEquals("00", sms(a));
		((ViewPager) a.findViewById(R.id.guidePages)).setCurrentItem(1);
		// On the second pager page, delete-RFID first asks for confirmation and only then sends
		// its SMS.
		touch(a, R.id.deleterfid);
		ok();
		assertEquals("22", sms(a));
		touch(a, R.id.storeno);
		opened(a, StoreTelNumber.class);
		((ViewPager) a.findViewById(R.id.guidePages)).setCurrentItem(2);
		touch(a, R.id.password);
		opened(a, Password.class);
		// back3 returns to the host list.
		click(a, R.id.back3);
		opened(a, ShowEdit.class);
	}

	@Test
	public void language() throws Exception {
		db.UPDATE("zone1", "Door", HOST);
		ActivityController<Language> c = Robolectric.buildActivity(Language.class).setup();
		Language a = c.get();
		click(a, R.id.danish);
		assertEquals(View.VISIBLE, a.findViewById(R.id.dan).getVisibility());
		View done = a.findViewById(R.id.done);
		// The SMS is sent on ACTION_DOWN alone; by then the language column is updated and the
		// zone names are cleared.
		press(done, MotionEvent.ACTION_DOWN, 1, 0);
		assertEquals("0045", sms(a));
		assertEquals("45", col("language"));
		assertEquals("", col("zone1"));
		press(done, MotionEvent.ACTION_UP, 1, 0);
		// Only after the up and the composer wait does the panel open.
		backFromComposer(c);

		// A row tapped and left through Cancel is not what Done sends next time.
		a = open(Language.class);
		click(a, R.id.deutsch);
		click(a, R.id.cancel);
		a = open(Language.class);
		press(a.findViewById(R.id.done), MotionEvent.ACTION_DOWN, 1, 0);
		// The choice left through Cancel was not stored, so Done sends the earlier language again.
		assertEquals("0045", sms(a));
	}

	@Test
	public void callAndSmsNumbers() throws Exception {
		Activity a = open(StoreTelNumber.class);
		type(a, R.id.phone1, "11");
		type(a, R.id.phone5, "55");
		click(a, R.id.done);
		// The body lists all five slots, each on its own line, with empty slots left blank; the
		// numbers are also stored per slot.
		assertEquals("TEL: \r\n1.11 \r\n2. \r\n3. \r\n4. \r\n5.55", sms(a));
		assertEquals("55", col("ISNUM5"));
		// A 21-digit number is refused with the notice toast, and no SMS is started.
		type(a, R.id.phone2, "123456789012345678901");
		click(a, R.id.done);
		assertEquals(a.getString(R.string.notice), ShadowToast.getTextOfLatestToast());
		assertNull(next(a));

		// The controller is kept so that backFromComposer can pause and resume this screen.
		ActivityController<StoreSmsNumber> c = Robolectric.buildActivity(StoreSmsNumber.class).setup();
		a = c.get();
		type(a, R.id.phone1, "11");
		click(a, R.id.done);
		assertEquals("SMS: \r\n1.11 \r\n2. \r\n3. \r\n4. \r\n5.", sms(a));
		assertEquals("11", col("ISMES1"));
		backFromComposer(c);
	}

	@Test
	public void rfidAndOneKeyPhones() {
		RFID r = open(RFID.class);
		type(r, R.id.edittext, "5559999");
		click(r, R.id.done);
		// The body is a fixed prefix followed by the number, which is also stored in the RFIDNUM
		// column.
		assertEquals(MESSAGE.CRFIDCardPhoneSMS_en + "5559999", sms(r));
		assertEquals("5559999", col(Constants.RFIDNUM));
		OneCard o = open(OneCard.class);
		type(o, R.id.edittext, "5558888");
		click(o, R.id.done);
		assertEquals(MESSAGE.COneKeyOpenPhoneSMS_en + "5558888", sms(o));
		assertEquals("5558888", col(Constants.ONECRAD));
	}

	@Test
	public void zoneAndTagNames() {
		SYSTEMActivity s = open(SYSTEMActivity.class);
		((ViewPager) s.findViewById(R.id.guidePages)).setCurrentItem(2);
		// On the third page, the zone-name button opens Zone, and its intent is passed on so the
		// screen gets its extras.
		touch(s, R.id.changezonename);
		Zone z = open(Zone.class, next(s));
		type(z, R.id.menuselecter22, "Garage");
		// Each zone row has its own finish button; finish2 sends and stores only zone 2.
		click(z, R.id.finish2);
		assertEquals(MESSAGE.Zone_en(2) + "Garage", sms(z));
		assertEquals("Garage", col("zone2"));
		// A 31-character name is refused with a toast.
		type(z, R.id.menuselecter33, "0123456789012345678901234567890");
		click(z, R.id.finish3);
		assertEquals(Constants.OutLength_en, ShadowToast.getTextOfLatestToast());

		UserName u = open(UserName.class);
		type(u, R.id.editrfid1, "Ann");
		type(u, R.id.editrfid4, "Tom");
		click(u, R.id.done);
		// All four tag names go out in one body, and empty ones leave just their number.
		assertEquals(MESSAGE.CChangeRFIDNoticeSMS_en + "Ann\r\n2.\r\n3.\r\n4.Tom", sms(u));
		assertEquals("Tom", col("ITEM4"));
		// One 31-character name refuses the whole set, and nothing is sent.
		type(u, R.id.editrfid2, "0123456789012345678901234567890");
		click(u, R.id.done);
		assertEquals(Constants.UserOut_en, ShadowToast.getTextOfLatestToast());
		assertNull(next(u));
	}

	@Test
	public void delays() {
		Delay d = open(Delay.class);
		WheelView wheel = d.findViewById(R.id.second);
		// An upward drag of the wheel from y 200 to y 70 over two seconds ends on 3 seconds, as
		// the label shows.
		press(wheel, MotionEvent.ACTION_DOWN, 200, 0);
		press(wheel, MotionEvent.ACTION_MOVE, 70, 1000);
		press(wheel, MotionEvent.ACTION_UP, 70, 2000);
		assertEquals("3  Seconds", text(d, R.id.textview));
		click(d, R.id.done);
		assertEquals(MESSAGE.CDelayTimeSMS_en + "3", sms(d));
		assertEquals("3", col(Constants.DELAYTIME));

		AloneDelay a = open(AloneDelay.class);
		click(a, R.id.done);
		// Left untouched, this screen sends and stores its starting value of 30.
		assertEquals(MESSAGE.CIndependentDelayTimeSMS_en + "30", sms(a));
		assertEquals("30", col(Constants.ALONEDELAY));
	}

	@Test
	public void sirenVolumeAndTime() {
		VolAndTime v = open(VolAndTime.class);
		WheelView time = v.findViewById(R.id.min);
		// A shorter upward drag from y 200 to y 160 moves the ringing time to 6 minutes; the
		// volume is left at 2, which is stored as "High".
		press(time, MotionEvent.ACTION_DOWN, 200, 0);
		press(time, MotionEvent.ACTION_MOVE, 160, 1000);
		press(time, MotionEvent.ACTION_UP, 160, 2000);
		click(v, R.id.done);
		assertEquals("Siren volume(0 Mute, 1 Low, 2 High): \r\n2\r\nSiren ringing time(1-9min): \r\n6", sms(v));
		assertEquals("6", col(Constants.RINGTIME));
		assertEquals("High", col(Constants.VOLUNM));
		// A newly opened screen shows the stored ringing time.
		assertEquals("6  Minutes", text(open(VolAndTime.class), R.id.textview1));
	}

	@Test
	public void disarmPassword() {
		Password p = open(Password.class);
		type(p, R.id.edittext, "4321");
		click(p, R.id.done);
		assertEquals(MESSAGE.CDisarmPasswordSMS_en + "4321", sms(p));
		assertEquals("4321", col(Constants.PASSWORD));
		// Cancel returns to the control panel.
		click(p, R.id.cancel);
		opened(p, SYSTEMActivity.class);
	}
}
