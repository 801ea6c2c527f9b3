/*
 * Robolectric tests of the app lock. They cover turning the lock on from the host list by entering
 * a code twice, unlocking at start and again after returning to the control panel, and changing or
 * turning off the code from the settings screen. They also cover the switch on
 * AppPasscodeActivity. Each flow is followed by taking a screen's next started intent and building
 * the activity it names, using the helpers imported from S5TouchTest. The lock state is checked
 * through the CGF keys "PassNum" and "PassONOFF".
 */
package com.demo.s5touch;

import static com.demo.s5touch.S5TouchTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.meltazo.ip116.activity.AppPasscodeActivity;
import com.meltazo.ip116.preference.GlobalPrefs;
import com.meltazo.ip116.screenLock.CGF;
import com.meltazo.ip116.screenLock.PassActivity;
import com.meltazo.ip116.switchView.SwitchView;
import com.selnevik.ip116s.activity.P70ApWifiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
	/**
	 * Indexed by digit value: KEYS[c - '0'] maps '0' to R.id.zore and '9' to R.id.nine, so this
	 * order must follow the digits.
	 */
	static final int[] KEYS = { R.id.zore, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
			R.id.six, R.id.seven, R.id.eight, R.id.nine };

	/**
	 * Builds the class named in the intent's component and passes the intent in, so extras such as
	 * "ONOFF" reach the new screen.
	 */
	static Activity follow(Intent i) throws Exception { return open(Class.forName(screen(i)).asSubclass(Activity.class), i); }

	/** The last started screen of class c (ShowEdit also asks for permissions). */
	static Intent started(Activity a, Class<?> c) {
		// Takes recorded starts one at a time and returns the first that names class c, or null
		// once none remain. Intents without a component are passed over, and anything taken before
		// the match is gone from the record.
		for (Intent i; (i = next(a)) != null;) {
			if (i.getComponent() != null && screen(i).equals(c.getName())) return i;
		}
		return null;
	}

	static void enter(Activity a, String code) throws Exception {
		// After the last digit, a real 800 ms sleep followed by draining the main looper lets any
		// work the screen posted run before the caller asserts.
		for (char c : code.toCharArray()) a.findViewById(KEYS[c - '0']).performClick();
		Thread.sleep(800);
		idle();
	}

	/**
	 * Puts the app into the locked state without the UI: the code and the on flag are written
	 * through CGF, and the same code goes to the "password" preferences under "words".
	 */
	static void lockOn(String code) {
		CGF.setSaveData("PassNum", code);
		CGF.setSaveData("PassONOFF", "1");
		RuntimeEnvironment.getApplication().getSharedPreferences("password", Context.MODE_PRIVATE).edit().putString("words", code).commit();
	}

	static boolean wrongShown(Activity a) {
		// A wrong code both shows the error view and clears the entry field.
		return a.findViewById(R.id.showwrong).getVisibility() == View.VISIBLE && text(a, R.id.enter1).isEmpty();
	}

	/** An access-point set-up screen left open by another test would hold the lock back. */
	@Before
	public void noSetUpScreen() { P70ApWifiActivity.isStart = false; }

	@Test
	public void turnOnFromHostList() throws Exception {
		ShowEdit s = open(ShowEdit.class);
		click(s, R.id.done);
		// Done on the host list leads to PassActivity, which in turn starts the first code-entry
		// screen.
		Activity pass = follow(next(s));
		Activity first = follow(next(pass));
		assertTrue(first instanceof ShowPassword);
		enter(first, "1234");
		Activity again = follow(next(first));
		assertTrue(again instanceof ReShowPassword);
		// A second code that differs leaves the user on the confirm screen with the error shown;
		// the matching code then stores the code, the on flag and the app-lock preference.
		enter(again, "1235");
		assertTrue(wrongShown(again));
		enter(again, "1234");
		assertEquals("1234", CGF.getSaveData("PassNum"));
		assertEquals("1", CGF.getSaveData("PassONOFF"));
		assertTrue(GlobalPrefs.getPreferences(s).getAppLock());
		opened(again, ShowEdit.class);
	}

	@Test
	public void unlockOnStartAndReturn() throws Exception {
		lockOn("1234");
		ShowEdit s = open(ShowEdit.class);
		Intent ask = started(s, PassActivity.class);
		// The lock asking at start sends "ONOFF" as "2", while turning it on sends "1" and turning
		// it off sends "0", as appPasscodeSwitch checks.
		assertEquals("2", ask.getExtras().getString("ONOFF"));
		Activity check = follow(next(follow(ask)));
		assertTrue(check instanceof CheckShowPassword);
		enter(check, "1111");
		assertTrue(wrongShown(check));
		enter(check, "1234");
		assertTrue(check.isFinishing());
		// Once unlocked, opening the host list again does not ask for the code.
		assertNull(started(open(ShowEdit.class), PassActivity.class));

		ActivityController<SYSTEMActivity> panel = Robolectric.buildActivity(SYSTEMActivity.class).setup();
		// Leaving the panel through a user-leaving, stop and restart cycle makes it ask for the
		// code again.
		panel.userLeaving().pause().stop().restart().start().resume();
		opened(panel.get(), PassActivity.class);
	}

	@Test
	public void passcodeSettings() throws Exception {
		lockOn("1234");
		ShowEdit s = open(ShowEdit.class);
		click(s, R.id.done);
		Intent settings = next(s);
		// With the lock on, Done leads to the passcode settings screen instead of the set-up flow.
		assertEquals(Passwordison.class.getName(), screen(settings));

		Activity p = follow(settings);
		click(p, R.id.change);
		Activity first = follow(next(p));
		enter(first, "5678");
		enter(follow(next(first)), "5678");
		assertEquals("5678", CGF.getSaveData("PassNum"));

		// The same intent is reused to build a fresh settings screen for each action.
		p = follow(settings);
		click(p, R.id.turnoff);
		Activity off = follow(next(p));
		enter(off, "5678");
		assertEquals("0", CGF.getSaveData("PassONOFF"));
		// Turning the lock off with the current code clears the stored code and sets the flag to
		// "0".
		assertEquals("", CGF.getSaveData("PassNum"));

		p = follow(settings);
		click(p, R.id.cancel);
		opened(p, ShowEdit.class);
	}

	@Test
	public void appPasscodeSwitch() throws Exception {
		ActivityController<AppPasscodeActivity> c = Robolectric.buildActivity(AppPasscodeActivity.class).setup();
		SwitchView sw = c.get().findViewById(com.meltazo.ip116.R.id.switch_app);
		assertFalse(sw.isSwitchedOn());
		sw.performClick();
		// With no code stored, switching on starts the turn-on flow.
		assertEquals("1", next(c.get()).getExtras().getString("ONOFF"));

		lockOn("1234");
		// Pausing and resuming makes the screen read the stored state again, so the switch shows
		// the lock set by lockOn.
		c.pause().resume();
		assertTrue(sw.isSwitchedOn());
		sw.performClick();
		Intent off = next(c.get());
		assertEquals("0", off.getExtras().getString("ONOFF"));
		// Turning the lock off requires entering the current code.
		enter(follow(next(follow(off))), "1234");
		c.pause().resume();
		assertFalse(sw.isSwitchedOn());
	}
}
