/*
 * Covers the login settings screen. The saved address is shown back, the Wi-Fi button opens the
 * system Wi-Fi settings, and a new port is used by the next login. An empty address or port is
 * refused, and device registration either saves the name or shows the server's refusal. settings
 * opens a new settings screen each time, so a field read from it shows what was saved, not what
 * was typed.
 */
package com.cynonex.ktvorder.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.TextView;

import com.cynonex.ktvorder.AppTestBase;
import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.LoginActivity;
import com.cynonex.ktvorder.activity.LoginSetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/** 登录设置: 服务器地址、设备注册 */
public class LoginSetTest extends AppTestBase {

	static String text(LoginSetActivity set, int id) {
		return ((TextView) set.findViewById(id)).getText().toString();
	}

	static LoginSetActivity settings(LoginActivity login) {
		click(login, R.id.login_btn_set);
		return next(login, LoginSetActivity.class);
	}

	@Test
	public void serverAddressSavedAndUsedByNextRequest() throws Exception {
		LoginActivity login = startLogin();
		LoginSetActivity set = settings(login);
		assertEquals("127.0.0.1", text(set, R.id.loginset_edt_ip));
		assertEquals(String.valueOf(server.getPort()), text(set, R.id.loginset_edt_port));
		assertEquals("版本号:v1.1 2013-12-13 10:01:42", text(set, R.id.loginset_tv_version));
		click(set, R.id.loginset_btn_wifi);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(set).getNextStartedActivity().getAction());

		// 换到没有服务的端口, 下一次登录就连不上
		int dead;
		// Binding port 0 and then closing the socket gives a port that was free and now has no
		// listener, so connecting to it fails.
		try (ServerSocket s = new ServerSocket(0)) {
			dead = s.getLocalPort();
		}
		type(set, R.id.loginset_edt_port, String.valueOf(dead));
		click(set, R.id.loginset_btn_ipandport);
		assertEquals("服务器设置成功", waitToast());
		type(login, R.id.login_edt_user, "1001");
		type(login, R.id.login_edt_psw, "1234");
		click(login, R.id.login_btn_login);
		assertEquals("网络异常，请检查网络连接", waitToast());
		assertFalse(login.isFinishing());

		type(set, R.id.loginset_edt_ip, "");
		click(set, R.id.loginset_btn_ipandport);
		assertEquals("IP地址和端口不能为空", waitToast());
		type(set, R.id.loginset_edt_ip, "127.0.0.1");
		type(set, R.id.loginset_edt_port, "");
		click(set, R.id.loginset_btn_ipandport);
		assertEquals("IP地址和端口不能为空", waitToast());
		// A new settings screen still shows the dead port, so the two refused saves left the
		// stored port unchanged.
		assertEquals(String.valueOf(dead), text(settings(login), R.id.loginset_edt_port));
	}

	@Test
	public void registerDevice() {
		LoginActivity login = startLogin();
		LoginSetActivity set = settings(login);
		type(set, R.id.loginset_edt_registername, "吧台二号");
		click(set, R.id.loginset_btn_register);
		assertEquals("注册成功", waitToast());
		assertEquals("吧台二号", text(settings(login), R.id.loginset_edt_registername));

		// 服务器拒绝时显示它的说明
		type(set, R.id.loginset_edt_registername, "前台一号");
		click(set, R.id.loginset_btn_register);
		// The server replacement refuses this name, and its own message is shown as the toast.
		assertEquals("设备名称已被其他设备使用!", waitToast());
		type(set, R.id.loginset_edt_registername, "");
		click(set, R.id.loginset_btn_register);
		assertEquals("注册名称不能为空", waitToast());
		// Neither refusal replaced the saved name.
		assertEquals("吧台二号", text(settings(login), R.id.loginset_edt_registername));

		// 注册还没返回时设置界面被销毁(如旋转屏幕): 进度框随之关闭
		ActivityController<LoginSetActivity> c = Robolectric.buildActivity(LoginSetActivity.class).setup();
		type(c.get(), R.id.loginset_edt_registername, "吧台三号");
		assertTrue(c.get().findViewById(R.id.loginset_btn_register).performClick());
		// The progress dialog shown while registration is in flight.
		Dialog d = ShadowDialog.getLatestDialog();
		c.pause().stop().destroy();
		assertFalse(d.isShowing());
		// The reply still arrives after the destroy and is reported by a toast.
		assertEquals("注册成功", waitToast());
	}
}
