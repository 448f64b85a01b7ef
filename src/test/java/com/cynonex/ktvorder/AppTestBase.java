package com.cynonex.ktvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cynonex.ktvorder.activity.LoginActivity;
import com.cynonex.ktvorder.activity.LoginSetActivity;
import com.cynonex.ktvorder.activity.MainActivity;
import com.cynonex.ktvorder.common.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backoffice.BackOfficeServer;

/** Starts the server replacement and drives the app's screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackOfficeServer server;

	@Before
	public void startServer() throws Exception {
		server = BackOfficeServer.start(0);
	}

	@After
	public void stopAll() {
		AppManager.getAppManager().AppExit(RuntimeEnvironment.getApplication());
		idle();
		server.stop();
	}

	/** Runs the main looper until the condition holds, while worker threads answer. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
		idle();
	}

	/** Waits for the next toast and returns its text. */
	protected static String waitToast() {
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	/** The activity that the given one started last, built and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The launcher screen, pointed at the server replacement through the login settings. */
	protected LoginActivity startLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_btn_set);
		LoginSetActivity set = next(login, LoginSetActivity.class);
		type(set, R.id.loginset_edt_ip, "127.0.0.1");
		type(set, R.id.loginset_edt_port, String.valueOf(server.getPort()));
		click(set, R.id.loginset_btn_ipandport);
		assertEquals("服务器设置成功", waitToast());
		set.finish();
		return login;
	}

	/** Logs in and returns the room board once its rooms are shown. */
	protected MainActivity login(String user, String psw) {
		LoginActivity login = startLogin();
		type(login, R.id.login_edt_user, user);
		type(login, R.id.login_edt_psw, psw);
		click(login, R.id.login_btn_login);
		waitUntil(login::isFinishing);
		MainActivity main = next(login, MainActivity.class);
		waitUntil(() -> main.findViewById(R.id.main_vp).getVisibility() == View.VISIBLE
				&& ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_vp)).getChildCount() > 0);
		return main;
	}
}
