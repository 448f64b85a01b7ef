/*
 * Drives the room board end to end against the local back-office server and checks area pages,
 * status filters, search, the column switch, pull-down reload, the box/card switch, opening and
 * emptying rooms, and server outages. The static helpers are shared with the other job tests.
 * board waits for the grid, and tiles and tile turn each room into a "name icon [点]" string that
 * can be compared. roomMenu and offered read a room's popup menu, and confirm answers its dialog.
 * The server field from the base class is stopped and restarted on the same port to simulate
 * outages.
 */
package com.cynonex.ktvorder.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cynonex.ktvorder.AppTestBase;
import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.LoginActivity;
import com.cynonex.ktvorder.activity.MainActivity;
import com.cynonex.ktvorder.activity.OrderMainActivity;
import com.cynonex.ktvorder.activity.TasteActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import backoffice.BackOfficeServer;

/** 包厢看板(8100, 8102)与开房/空置(8106, 8108) */
public class RoomBoardTest extends AppTestBase {

	/** The board once all its rooms are shown. */
	static MainActivity board(MainActivity main) {
		// Eight is the full room count on the all-rooms page (V101–V104 and V201–V204, as asserted
		// below), so this waits for a complete load, not just an area list. The same activity is
		// returned so calls can be chained, as in board(login(...)).
		waitUntil(() -> roomGrid(main) != null && roomGrid(main).getCount() == 8);
		return main;
	}

	/**
	 * The title shows the current page: "全部包厢" or "全部卡座" on the all page, otherwise the area name.
	 */
	static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.nav_tv_tittle)).getText().toString();
	}

	/** Each tile's name and status icon, e.g. "V101 ic_main_roomtag_empty". */
	static List<String> tiles(GridView grid) {
		// Builds every tile from the adapter, not from the children on screen, so rooms scrolled
		// out of view are still listed.
		List<String> l = new ArrayList<String>();
		for (int p = 0; p < grid.getCount(); p++) {
			// A null convertView forces a fresh tile that reflects the adapter's current data.
			View tile = grid.getAdapter().getView(p, null, grid);
			// getCreatedFromResId returns the resource the background drawable was loaded from,
			// and getResourceEntryName turns it into a stable name such as ic_main_roomtag_use.
			int icon = shadowOf(tile.findViewById(R.id.main_roomitem_ivTag).getBackground()).getCreatedFromResId();
			// The trailing " 点" appears only while the badge is visible, which
			// pullDownReloadsMarksCartsAndBoxCardSwitch expects on V103 once it has a cart line.
			l.add(((TextView) tile.findViewById(R.id.main_roomitem_roomname)).getText() + " "
					+ RuntimeEnvironment.getApplication().getResources().getResourceEntryName(icon)
					+ (tile.findViewById(R.id.main_roomitem_badge).getVisibility() == View.VISIBLE ? " 点" : ""));
		}
		return l;
	}

	static String tile(MainActivity main, String room) {
		// Returns "" rather than throwing when the grid is missing or the room is not on the
		// current page, so waitUntil conditions can poll this safely.
		int p = roomGrid(main) == null ? -1 : roomPos(roomGrid(main), room);
		return p < 0 ? "" : tiles(roomGrid(main)).get(p);
	}

	/** The menu buttons the last tapped room offers, by their icon. */
	static List<String> offered() {
		// Reads the most recently opened popup, which is the menu of the room roomMenu last
		// tapped.
		ViewGroup track = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.main_roommenu_tracks);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < track.getChildCount(); i++) {
			// Hidden buttons are skipped, so the list holds only the actions the room's status
			// allows.
			if (track.getChildAt(i).getVisibility() == View.VISIBLE) {
				int icon = shadowOf(((ImageButton) track.getChildAt(i)).getDrawable()).getCreatedFromResId();
				// Drops the first 13 characters of each icon's entry name, leaving short names
				// such as order, present, search, open or empty.
				l.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(icon).substring(13));
			}
		}
		return l;
	}

	/** Swipes the pager to the area page at the given place. */
	static void swipe(MainActivity main, int page) {
		((ViewPager) main.findViewById(R.id.main_vp)).setCurrentItem(page, false);
		// Without idling, the title and grid would not yet reflect the new page when the next
		// assertion runs.
		idle();
	}

	/** Orders one bottle of beer for V103 through the order screens: a line in its cart. */
	static void addToCart(MainActivity main) {
		roomMenu(main, "V103", 0);
		// roomMenu with index 0 on an in-use room goes straight to the order screen, unlike empty
		// rooms, where index 0 asks to open the room.
		OrderMainActivity om = next(main, OrderMainActivity.class);
		AdapterView<?> gv = (AdapterView<?>) om.findViewById(R.id.ordermain_gv_matter);
		// Goods load asynchronously, so the first item exists only once the adapter has filled.
		waitUntil(() -> gv.getCount() > 0);
		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		// The item click starts TasteActivity later, so this waits until a start is queued before
		// next takes it.
		waitUntil(() -> shadowOf(om).peekNextStartedActivity() != null);
		TasteActivity t = next(om, TasteActivity.class);
		type(t, R.id.taste_count, "1");
		click(t, R.id.taste_bottom_addtoshopcar);
		// TasteActivity finishing is the sign that the line was stored in the cart.
		waitUntil(t::isFinishing);
	}

	static void confirm(String message) {
		// Checks the message first, so a dialog other than the expected one fails the test instead
		// of being confirmed.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void pullDown(MainActivity main) {
		// The grid's parent is the pull-to-refresh wrapper, which handles the gesture.
		View grid = (View) roomGrid(main).getParent();
		long t = SystemClock.uptimeMillis();
		// Touches down near the top (y=5) and lifts at y=400, 300 ms later. The 395 px travel is
		// well beyond the wrapper's 48 dp threshold at any density up to about 8.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 400, 0));
		idle();
	}

	@Test
	public void areaPagesWithRoomsAndStatus() {
		// Page 0 holds all rooms, and pages 1 and 2 hold the two floors, as the assertions below
		// show.
		MainActivity main = board(login("1001", "1234"));
		ViewPager vp = (ViewPager) main.findViewById(R.id.main_vp);
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals("全部包厢", title(main));
		assertEquals("[V101 ic_main_roomtag_empty, V102 ic_main_roomtag_book, V103 ic_main_roomtag_use, "
				+ "V104 ic_main_roomtag_see, V201 ic_main_roomtag_checked, V202 ic_main_roomtag_clean, "
				+ "V203 ic_main_roomtag_locked, V204 ic_main_roomtag_broken]", tiles(roomGrid(main)).toString());

		swipe(main, 2);
		assertEquals("二楼", title(main));
		assertEquals(4, roomGrid(main).getCount());
		assertEquals("V201 ic_main_roomtag_checked", tile(main, "V201"));

		// 区域下拉表
		click(main, R.id.nav_tv_tittle);
		AdapterView<?> areas = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.main_pop_lv);
		assertEquals(3, areas.getCount());
		// Row 1 of the area list maps to pager page 1, so choosing an area also moves the pager.
		areas.performItemClick(areas.getAdapter().getView(1, null, areas), 1, 1);
		idle();
		assertEquals(1, vp.getCurrentItem());
		assertEquals("一楼", title(main));
		assertEquals("[V101 ic_main_roomtag_empty, V102 ic_main_roomtag_book, V103 ic_main_roomtag_use, "
				+ "V104 ic_main_roomtag_see]", tiles(roomGrid(main)).toString());

		// 状态按钮
		click(main, R.id.main_roomstatu_use);
		assertEquals("[V103 ic_main_roomtag_use]", tiles(roomGrid(main)).toString());
		// A status filter stays in force across page swipes: the check filter empties floor one
		// but shows V201 on floor two.
		click(main, R.id.main_roomstatu_check);
		assertEquals(0, roomGrid(main).getCount());
		swipe(main, 2);
		assertEquals("[V201 ic_main_roomtag_checked]", tiles(roomGrid(main)).toString());
		// The all button removes the filter, bringing back all four rooms on the floor-two page.
		click(main, R.id.main_roomstatu_all);
		assertEquals(4, roomGrid(main).getCount());
	}

	@Test
	public void searchColumnsAndBrokenRoom() {
		MainActivity main = board(login("1001", "1234"));
		View search = main.findViewById(R.id.main_edt_Search);
		assertTrue(search.requestFocus());
		// The lower-case query "v20" matches V201–V204, so the search ignores case.
		type(main, R.id.main_edt_Search, "v20");
		GridView found = ((PullToRefreshGridView) main.findViewById(R.id.main_lv_search)).getRefreshableView();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_llyt_search).getVisibility());
		assertEquals("[V201 ic_main_roomtag_checked, V202 ic_main_roomtag_clean, V203 ic_main_roomtag_locked, "
				+ "V204 ic_main_roomtag_broken]", tiles(found).toString());
		// 故障包厢不弹出菜单
		type(main, R.id.main_edt_Search, "V204");
		// A broken room answers a tap with a toast instead of opening its menu.
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		assertEquals("故障状态下无法进行操作！", waitToast());
		click(main, R.id.main_btn_cancel);
		assertEquals(View.GONE, main.findViewById(R.id.main_llyt_search).getVisibility());

		// 一列/三列
		click(main, R.id.nav_iv_left);
		assertEquals(3, roomGrid(main).getNumColumns());
		View tile = roomGrid(main).getAdapter().getView(0, null, roomGrid(main));
		assertEquals(View.GONE, tile.findViewById(R.id.main_roomitem_roomname).getVisibility());
		assertEquals(View.VISIBLE, tile.findViewById(R.id.main_roomitem_roomname1).getVisibility());
		click(main, R.id.nav_iv_left);
		assertEquals(1, roomGrid(main).getNumColumns());
	}

	@Test
	public void pullDownReloadsMarksCartsAndBoxCardSwitch() throws Exception {
		MainActivity main = board(login("1001", "1234"));
		addToCart(main);
		// 另一台设备开了 V102
		post("00:11:22:33:44:55", "8106", "{\"RoomID\":\"102\",\"UserID\":\"7\",\"CheckOutID\":\"0\"}");
		assertEquals("V102 ic_main_roomtag_book", tile(main, "V102"));
		assertEquals("V103 ic_main_roomtag_use", tile(main, "V103"));

		pullDown(main);
		// After the pull, V102 is in use and V103 carries the cart badge from addToCart.
		waitUntil(() -> tile(main, "V102").equals("V102 ic_main_roomtag_use"));
		assertEquals("V103 ic_main_roomtag_use 点", tile(main, "V103"));

		// 包/卡
		click(main, R.id.btn_main_chboxandka);
		// Switching to card seats changes the title and loads two seats on a two-page pager.
		waitUntil(() -> title(main).equals("全部卡座") && roomGrid(main) != null && roomGrid(main).getCount() == 2);
		assertEquals("[K01 ic_main_roomtag_empty, K02 ic_main_roomtag_use]", tiles(roomGrid(main)).toString());
		assertEquals(2, ((ViewPager) main.findViewById(R.id.main_vp)).getAdapter().getCount());
		// 卡座使用中可以空置
		roomMenu(main, "K02", 3);
		assertEquals("[order, present, search, empty]", offered().toString());
		confirm("确定要空置该包厢吗？");
		assertEquals("空置成功", waitToast());
		assertEquals("K02 ic_main_roomtag_empty", tile(main, "K02"));
		click(main, R.id.btn_main_chboxandka);
		// Switches back to rooms so the board ends where it started.
		waitUntil(() -> title(main).equals("全部包厢") && roomGrid(main) != null && roomGrid(main).getCount() == 8);
	}

	@Test
	public void openAndEmptyRoom() {
		MainActivity main = board(login("1001", "1234"));
		roomMenu(main, "V101", 0);
		confirm("确定要开台吗？");
		assertEquals("开房成功", waitToast());
		// Opening turns an empty room into use, and emptying turns a clean room into empty.
		assertEquals("V101 ic_main_roomtag_use", tile(main, "V101"));
		roomMenu(main, "V202", 0);
		confirm("确定要空置该包厢吗？");
		assertEquals("空置成功", waitToast());
		assertEquals("V202 ic_main_roomtag_empty", tile(main, "V202"));
	}

	@Test
	public void actionsFollowStatusAndServerRefusal() throws Exception {
		MainActivity main = board(login("1001", "1234"));
		// 每种状态只给出允许的操作
		roomMenu(main, "V203", 0);
		assertEquals("[search]", offered().toString());
		roomMenu(main, "V104", 0);
		// An empty-status-only open menu shows its confirm dialog at once, so the negative button
		// dismisses it before the next room is tapped.
		assertEquals("[open]", offered().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		roomMenu(main, "V103", 2);
		assertEquals("[order, present, search]", offered().toString());
		roomMenu(main, "V201", 0);
		// A checked room offers only empty, which likewise pops its confirm dialog.
		assertEquals("[empty]", offered().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// 另一台设备抢先开了 V102: 服务器拒绝, 看板不变
		post("00:11:22:33:44:55", "8106", "{\"RoomID\":\"102\",\"UserID\":\"7\",\"CheckOutID\":\"0\"}");
		roomMenu(main, "V102", 0);
		confirm("确定要开台吗？");
		assertEquals("包厢当前状态不能开房!", waitToast());
		// The board was not reloaded, so after the refusal V102 still shows the stale book status
		// rather than use.
		assertEquals("V102 ic_main_roomtag_book", tile(main, "V102"));
	}

	@Test
	public void serverDownBeforeAreasAndAtBoxCardSwitch() throws Exception {
		LoginActivity login = startLogin();
		type(login, R.id.login_edt_user, "1001");
		type(login, R.id.login_edt_psw, "1234");
		click(login, R.id.login_btn_login);
		waitUntil(login::isFinishing);
		// The port is saved so the restarted server listens where the app already points.
		int port = server.getPort();
		// Stopping the server right after login means the main screen's first load fails.
		server.stop();
		MainActivity main = next(login, MainActivity.class);
		assertEquals("网络异常，请检查网络连接", waitToast());
		// 区域还没加载时切换一列/三列, 下拉刷新后按三列显示
		click(main, R.id.nav_iv_left);
		server = BackOfficeServer.start(port);
		pullDown(main);
		board(main);
		assertEquals(3, roomGrid(main).getNumColumns());

		// 包/卡切换时连不上服务器: 仍是包厢, 下拉刷新也是包厢
		server.stop();
		// A failed box/card switch leaves the board on rooms, and the following pull-down reloads
		// rooms, not cards.
		click(main, R.id.btn_main_chboxandka);
		assertEquals("网络异常，请检查网络连接", waitToast());
		server = BackOfficeServer.start(port);
		pullDown(main);
		// Waits for the restarted server to have served at least two requests, so the title check
		// happens after the reload has reached it.
		waitUntil(() -> server.getRequestCount() >= 2);
		assertEquals("全部包厢", title(main));
		board(main);
	}

	@Test
	public void singleRoomRefreshArrivesWhilePaused() throws Exception {
		MainActivity main = board(login("1001", "1234"));
		// 另一台设备空置了 V201; 落单后回到看板只刷新这一间, 结果到时看板又已暂停
		post("00:11:22:33:44:55", "8108", "{\"RoomID\":\"201\",\"UserID\":\"7\"}");
		Instrumentation i = new Instrumentation();
		i.callActivityOnPause(main);
		// These static fields are set while the board is paused. They make the next resume refresh
		// only room 201.
		MainActivity.refreshSubmitOrdersSuccessBoolean = true;
		MainActivity.refreshRoomID = "201";
		i.callActivityOnResume(main);
		// Pausing right after resuming means the single-room result arrives while the board is
		// paused, and the tile must update anyway.
		i.callActivityOnPause(main);
		waitUntil(() -> tile(main, "V201").equals("V201 ic_main_roomtag_empty"));
	}
}
