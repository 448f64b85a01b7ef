/*
 * Base for end-to-end tests under Robolectric. Before each test it clears the app's static state
 * and starts a BackOfficeServer. After each test it stops the heartbeat, exits the app, stops the
 * server and clears the statics again. Helpers drive screens as a user would: typing into fields,
 * clicking, waiting for toasts and following the intent each activity started. Network replies
 * come from worker threads while only the test thread runs the main looper, so waitUntil
 * alternates idling the looper with short sleeps.
 */
package com.cynonex.ktvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.ktvorder.activity.LoginActivity;
import com.cynonex.ktvorder.activity.LoginSetActivity;
import com.cynonex.ktvorder.activity.MainActivity;
import com.cynonex.ktvorder.activity.OrderMainActivity;
import com.cynonex.ktvorder.common.AppManager;
import com.cynonex.ktvorder.db.DBManager;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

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
		freshProcess();
		// Port 0 lets the system pick a free port; tests read it back with getPort.
		server = BackOfficeServer.start(0);
	}

	/**
	 * Each test is a new process on a device; under Robolectric the app's statics outlive a test (AppConfig keeps the first test's context). Activities that
	 * finish themselves are never paused here, so their DAOs keep the shared database of the last test open: drop it,
	 * and the flags the carts leave for the board.
	 */
	private static void freshProcess() throws Exception {
		java.lang.reflect.Field db = DBManager.class.getDeclaredField("dbManager");
		java.lang.reflect.Field count = DBManager.class.getDeclaredField("count");
		db.setAccessible(true);
		count.setAccessible(true);
		// The database is closed before the singleton is cleared, so the next DBManager opens a
		// new connection and the open count starts again from 0.
		if (db.get(null) != null) {
			((DBManager) db.get(null)).getDatabase().close();
			db.set(null, null);
		}
		count.setInt(null, 0);
		java.lang.reflect.Field config = com.cynonex.ktvorder.common.AppConfig.class.getDeclaredField("appConfig");
		config.setAccessible(true);
		config.set(null, null);
		// These static flags are cleared so values set in one test do not reach the board in the
		// next.
		MainActivity.refreshSubmitOrdersSuccessBoolean = false;
		MainActivity.refreshSubmitOrdersFailBoolean = false;
		MainActivity.refreshRoomID = "";
		OrderMainActivity.refreshBoolean = false;
	}

	@After
	public void stopAll() throws Exception {
		// activities are not paused here, so the heartbeat timer is stopped as MainActivity.onPause would
		((com.cynonex.ktvorder.common.AppContext) RuntimeEnvironment.getApplication()).stopHeart();
		// Exiting through AppManager and then idling lets queued main-thread work run before the
		// server stops.
		AppManager.getAppManager().AppExit(RuntimeEnvironment.getApplication());
		idle();
		server.stop();
		// Repeated after the test so that test classes not built on this base, such as
		// OrderDaoTest, do not inherit an open database or this test's config.
		freshProcess();
	}

	/** Runs the main looper until the condition holds, while worker threads answer. */
	protected static void waitUntil(BooleanSupplier condition) {
		// Twenty-second limit. Polling every 20 ms allows about a thousand checks before the
		// assertion fails with "timed out".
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
		// One more idle after the condition holds, so main-thread work it triggered has run before
		// the caller reads views.
		idle();
	}

	protected static void idle() {
		// Runs the tasks queued on the main looper that are due now; it does not wait for
		// background threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		// performClick returns false when no click listener is set, so the assertion catches a
		// wrong id or an unwired button.
		assertTrue(activity.findViewById(id).performClick());
		idle();
	}

	/** Waits for the next toast and returns its text. */
	protected static String waitToast() {
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		// Reset so the next waitToast waits for a new toast instead of returning this one again.
		ShadowToast.reset();
		return text;
	}

	/** The activity that the given one started last, built and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// The started intent is taken off Robolectric's queue here, so each started activity can
		// be followed only once; the class check fails at once if the screen went elsewhere.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The intent that was started is passed on, so its extras reach the new screen; setup
		// takes it through create, start, resume and visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The launcher screen, pointed at the server replacement through the login settings. */
	protected LoginActivity startLogin() {
		return startLogin(server.getPort());
	}

	/** The launcher screen, pointed at the given port of this machine through the login settings. */
	protected LoginActivity startLogin(int port) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_btn_set);
		LoginSetActivity set = next(login, LoginSetActivity.class);
		type(set, R.id.loginset_edt_ip, "127.0.0.1");
		type(set, R.id.loginset_edt_port, String.valueOf(port));
		click(set, R.id.loginset_btn_ipandport);
		// The toast confirms the address was saved before the settings screen is finished.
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
		// Login finishes itself once the server accepts the user; waiting for that avoids reading
		// the next intent before it is started.
		waitUntil(login::isFinishing);
		MainActivity main = next(login, MainActivity.class);
		// The board fills its grid only after its own requests return, so this wait also covers
		// the room list arriving.
		waitUntil(() -> roomGrid(main) != null && roomGrid(main).getCount() > 0);
		return main;
	}

	/** The room grid of the board's current page. */
	protected static GridView roomGrid(MainActivity main) {
		ViewPager vp = (ViewPager) main.findViewById(R.id.main_vp);
		for (int i = 0; i < vp.getChildCount(); i++) {
			// ViewPager keeps neighbouring pages as children in no fixed order. The current page
			// is the child whose left edge equals currentItem times the pager width: page 1 of a
			// 480-wide pager sits at left 480.
			if (vp.getChildAt(i).getLeft() == vp.getCurrentItem() * vp.getWidth()) {
				return ((PullToRefreshGridView) vp.getChildAt(i).findViewById(R.id.pull_refresh_grid)).getRefreshableView();
			}
		}
		// Null before layout, or while no child lines up; callers that wait treat this as not
		// ready.
		return null;
	}

	/** The place of a room's tile (by the name shown) in the grid, -1 when not there. */
	protected static int roomPos(GridView grid, String room) {
		for (int p = 0; grid != null && p < grid.getCount(); p++) {
			// A new view is built from the adapter for each position, so tiles scrolled out of
			// view are found as well.
			TextView name = (TextView) grid.getAdapter().getView(p, null, grid).findViewById(R.id.main_roomitem_roomname);
			if (room.equals(name.getText().toString())) {
				return p;
			}
		}
		return -1;
	}

	/** Taps a room's tile on the board's page in view, then the button at the given place in its menu. */
	protected static void roomMenu(MainActivity main, String room, int button) {
		waitUntil(() -> roomPos(roomGrid(main), room) >= 0);
		GridView grid = roomGrid(main);
		int pos = roomPos(grid, room);
		// getChildAt counts only visible children, hence the offset by the first visible position.
		// For a tile out of view it returns null, and a view made by the adapter is passed to the
		// click instead.
		View tile = grid.getChildAt(pos - grid.getFirstVisiblePosition());
		grid.performItemClick(tile != null ? tile : grid.getAdapter().getView(pos, null, grid), pos, pos);
		// The tap must have opened the room menu as the latest popup; button indexes the children
		// of its tracks container.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ViewGroup track = (ViewGroup) menu.getContentView().findViewById(R.id.main_roommenu_tracks);
		assertTrue(track.getChildAt(button).performClick());
		idle();
	}

	/** Opens the side menu with a tap on the nav button, then taps the item at the given place. */
	protected static void sideMenu(MainActivity main, int item) {
		View root = main.findViewById(R.id.main_llyt_mainroot);
		View menu = main.findViewById(R.id.main_llyt_rightroot);
		// 先等菜单收回
		waitUntil(() -> ((android.widget.RelativeLayout.LayoutParams) root.getLayoutParams()).leftMargin == 0);
		View nav = main.findViewById(R.id.nav_iv_right);
		long t = android.os.SystemClock.uptimeMillis();
		// A real down and up pair is sent, not performClick, so the touch handling on the nav
		// button sees the gesture.
		nav.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		nav.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		// The menu is open when the main root has slid left by the menu's full width. The width
		// must be positive first, because a menu not yet laid out has width 0, and that would
		// match the closed margin of 0.
		waitUntil(() -> menu.getWidth() > 0
				&& ((android.widget.RelativeLayout.LayoutParams) root.getLayoutParams()).leftMargin == -menu.getWidth());
		android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.main_lv_setting);
		// getChildAt takes a visible index, which equals the item position only while the list is
		// not scrolled.
		assertTrue(list.performItemClick(list.getChildAt(item), item, item));
		idle();
	}

	/** Sends one request to the server as another device with the given UDID would; returns the reply. */
	protected String post(String udid, String sn, String sendStr) throws Exception {
		// Talks to the server directly, outside the app, so a test can act as a second device.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.getPort() + "/")
				.openConnection();
		c.setDoOutput(true);
		// The package is JSON built by concatenation: sn and udid are quoted, while sendStr goes
		// in as raw JSON. The whole body is then URL-encoded as UTF-8.
		String pkg = "{\"CsVersion\":\"1.1\",\"SN\":\"" + sn + "\",\"UDID\":\"" + udid + "\",\"SendStr\":" + sendStr + "}";
		c.getOutputStream().write(java.net.URLEncoder.encode(pkg, "UTF-8").getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}
}
