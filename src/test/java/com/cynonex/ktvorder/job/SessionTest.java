/*
 * Checks session handling against the back-office server: missed heartbeats lead to an offer of
 * offline mode, switching user clears the local cart and returns to an empty login, and logging
 * out ends only this device's session on the server. Local cart lines are counted through
 * OrderDao, and other devices are simulated by posting with their MAC address.
 */
package com.cynonex.ktvorder.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cynonex.ktvorder.AppTestBase;
import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.LoginActivity;
import com.cynonex.ktvorder.activity.MainActivity;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.db.dao.OrderDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 心跳(8006)、切换用户、退出(8010) */
public class SessionTest extends AppTestBase {

	static int cartLines(String user) {
		// Opens a fresh DAO for each count and closes it, so the count reflects what the
		// activities have stored so far.
		OrderDao dao = new OrderDao(RuntimeEnvironment.getApplication());
		int n = dao.getRoomCount(user, 2);
		dao.close();
		return n;
	}

	@Test
	public void threeFailedBeatsOfferOfflineMode() throws Exception {
		MainActivity main = RoomBoardTest.board(login("1001", "1234"));
		long start = System.currentTimeMillis();
		server.stop();
		// 每 15 秒一次心跳, 连续三次失败后弹出切换网络对话框
		while (ShadowAlertDialog.getLatestAlertDialog() == null) {
			assertTrue("no dialog", System.currentTimeMillis() - start < 60000);
			idle();
			Thread.sleep(100);
		}
		long took = System.currentTimeMillis() - start;
		// With a beat every 15 s, the third failure comes around 45 s, so the window of 40–55 s
		// allows for timing slack.
		assertTrue("after " + took, took > 40000 && took < 55000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络异常，是否切换到离线模式？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Accepting the dialog puts the app in local (offline) network mode.
		assertTrue(((AppContext) main.getApplication()).isLocalNet());
	}

	@Test
	public void switchUserThenExit() throws Exception {
		MainActivity main = RoomBoardTest.board(login("1001", "1234"));
		RoomBoardTest.addToCart(main);
		// User 1001's cart lines are stored under user id 7.
		assertEquals(1, cartLines("7"));
		sideMenu(main, 2);
		LoginActivity login = next(main, LoginActivity.class);
		// Switching user through side-menu item 2 finishes the board, deletes the user's cart
		// lines and leaves the user field empty.
		assertTrue(main.isFinishing());
		assertEquals(0, cartLines("7"));
		assertEquals("", ((TextView) login.findViewById(R.id.login_edt_user)).getText().toString());

		type(login, R.id.login_edt_user, "1002");
		type(login, R.id.login_edt_psw, "1234");
		click(login, R.id.login_btn_login);
		waitUntil(login::isFinishing);
		MainActivity board = RoomBoardTest.board(next(login, MainActivity.class));
		// 另一台新系统的手机, 读到的 Wi-Fi 地址同为 02:00:00:00:00:00
		assertTrue(post("02:00:00:00:00:00", "8000", "{\"UserNum\":\"1001\",\"PassWord\":\"1234\"}").contains("\"Status\":true"));
		assertTrue(board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出登录吗？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(board::isFinishing);
		// 已经退出登录: 服务器上这台设备不再在线
		String udid = ((AppContext) board.getApplication()).udid;
		// After logout this device is unknown to the server, while the other device can still log
		// out, so logout ended only this device's session.
		assertTrue(post(udid, "8010", "\"\"").contains("该设备未登录"));
		assertTrue(post("02:00:00:00:00:00", "8010", "\"\"").contains("退出成功"));
	}
}
