/*
 * Drives the login screen through the shared test base. A wrong password leaves the login screen
 * open with an error toast. The right one returns the main screen, whose application object
 * carries the signed-in user's id and permission flags. The second test puts a local HttpServer in
 * front of the test server: it answers the first two logins with 500 and forwards later ones, then
 * checks that a third attempt still completes the login.
 */
package com.cynonex.ktvorder.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cynonex.ktvorder.AppTestBase;
import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.LoginActivity;
import com.cynonex.ktvorder.activity.MainActivity;
import com.cynonex.ktvorder.common.AppContext;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Test
	public void wrongPasswordStaysThenRightOneOpensBoard() {
		LoginActivity login = startLogin();
		type(login, R.id.login_edt_user, "1001");
		type(login, R.id.login_edt_psw, "9999");
		click(login, R.id.login_btn_login);
		assertEquals("用户名或密码错误!", waitToast());
		// A rejected login must not close the screen, so the user can retry.
		assertFalse(login.isFinishing());

		MainActivity main = login("1002", "1234");
		AppContext app = (AppContext) main.getApplication();
		// User "1002" comes back from the server with user id "8", which the app stores on the
		// application object.
		assertEquals("8", app.P_USERID);
		assertTrue(app.permission_order);
		assertFalse(app.permission_openroom);
		// 李四没有开台权限
		roomMenu(main, "V101", 0);
		assertEquals("您没有开台权限", waitToast());
		// A fresh login screen is prefilled with the last accepted user name, not the rejected
		// "1001".
		assertEquals("1002", ((EditText) startLogin().findViewById(R.id.login_edt_user)).getText().toString());
	}

	@Test
	public void serverErrorsDoNotUseUpConnections() throws Exception {
		// 前两次登录答 500，之后转给服务器
		AtomicInteger errors = new AtomicInteger(2);
		// Port 0 lets the system pick a free port; startLogin later reads it back through
		// getAddress.
		HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		front.createContext("/", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			int code = 500;
			// getAndDecrement returns the old value: 2 and 1 give 500 on the first two calls, and
			// 0 on the third starts forwarding.
			if (errors.getAndDecrement() <= 0) {
				// Forwards the request body unchanged to the real test server, then relays its
				// status and body.
				HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/").openConnection();
				c.setDoOutput(true);
				c.getOutputStream().write(body);
				code = c.getResponseCode();
				body = c.getInputStream().readAllBytes();
			}
			// On the 500 path the body sent back is the request body that was read.
			ex.sendResponseHeaders(code, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		front.start();
		try {
			LoginActivity login = startLogin(front.getAddress().getPort());
			type(login, R.id.login_edt_user, "1002");
			type(login, R.id.login_edt_psw, "1234");
			for (int i = 0; i < 2; i++) {
				click(login, R.id.login_btn_login);
				assertEquals("网络异常，请检查网络连接", waitToast());
			}
			click(login, R.id.login_btn_login);
			// Waits for either outcome, success or a toast, so a failure shows up as an assertion
			// rather than a hang.
			waitUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
			assertTrue(login.isFinishing());
		} finally {
			// stop(0) frees the port at once, even when an assertion failed.
			front.stop(0);
		}
	}
}
