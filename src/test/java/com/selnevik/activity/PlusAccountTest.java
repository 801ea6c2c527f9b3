package com.selnevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.selnevik.SystemUtility;
import com.selnevik.mqttServer.PushMsgService;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class PlusAccountTest {

	private AccountServer server;

	/** Idles the main looper until cond holds (loopj answers from its own threads). */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Before
	public void setUp() throws Exception {
		server = AccountServer.start(0);
		server.addUser("ann@example.com", "secret", "Ann");
		server.addCamera("CAM001", "ann@example.com", "Porch");
		Meltazo.getInstance().getCache().setServerAddress(server.address());
		Meltazo.AccountManager.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private LoginActivity typeAndSignIn(String user, String password) {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_et)).setText(user);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		((CheckBox) login.findViewById(R.id.login_remember_cb)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void signInOpensMainAndSubscribesTheCameras() throws Exception {
		final LoginActivity login = typeAndSignIn("ann@example.com", "secret");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(PushMsgService.class.getName(), main.getComponent().getClassName());
		main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("login", main.getStringExtra("from"));
		assertTrue(SystemUtility.isLogin);
		assertEquals("secret", Meltazo.getInstance().getCache().getPassword());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.users.get("ann@example.com").pushGids.equals(Arrays.asList("CAM001"));
			}
		});
	}

	@Test
	public void refusedPasswordShowsAMessageAndStays() throws Exception {
		final LoginActivity login = typeAndSignIn("ann@example.com", "wrong");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShowToast();
			}
		});
		assertEquals(login.getString(R.string.selnevik_login_refused), ShadowToast.getTextOfLatestToast());
		assertTrue(!login.isFinishing());
	}

	private static boolean ShowToast() {
		return ShadowToast.getTextOfLatestToast() != null;
	}
}
