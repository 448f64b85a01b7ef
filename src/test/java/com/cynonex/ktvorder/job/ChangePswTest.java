/*
 * Drives the change-password screen, reached from the login settings, against the server
 * replacement. change fills the four fields, presses confirm and returns the toast. One test shows
 * that the old password is refused afterwards and the new one logs in. The other shows that a
 * mismatch, empty fields or a wrong old password each give their message and change nothing.
 */
package com.cynonex.ktvorder.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cynonex.ktvorder.AppTestBase;
import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.ChangePswActivity;
import com.cynonex.ktvorder.activity.LoginActivity;
import com.cynonex.ktvorder.activity.LoginSetActivity;

import org.junit.Test;

/** 修改密码(8002) */
public class ChangePswTest extends AppTestBase {

	static String change(ChangePswActivity c, String user, String old, String psw, String again) {
		type(c, R.id.changepsw_edt_user, user);
		type(c, R.id.changepsw_edt_old, old);
		type(c, R.id.changepsw_edt_new, psw);
		type(c, R.id.changepsw_edt_again, again);
		click(c, R.id.changepsw_btn_sure);
		// Success and each refusal are all reported by a toast, so waiting for one covers every
		// case.
		return waitToast();
	}

	@Test
	public void newPasswordWorksAtNextLogin() {
		LoginActivity login = startLogin();
		click(login, R.id.login_btn_set);
		LoginSetActivity set = next(login, LoginSetActivity.class);
		click(set, R.id.loginset_btn_changepsw);
		ChangePswActivity c = next(set, ChangePswActivity.class);
		assertEquals("密码修改成功", change(c, "1001", "1234", "5678", "5678"));

		type(login, R.id.login_edt_user, "1001");
		type(login, R.id.login_edt_psw, "1234");
		click(login, R.id.login_btn_login);
		assertEquals("用户名或密码错误!", waitToast());
		// After the refused login the screen stays open.
		assertFalse(login.isFinishing());
		// login opens a new login screen and waits for the room board, which proves 5678 is
		// accepted.
		login("1001", "5678");
	}

	@Test
	public void refusedChanges() {
		LoginActivity login = startLogin();
		click(login, R.id.login_btn_set);
		LoginSetActivity set = next(login, LoginSetActivity.class);
		click(set, R.id.loginset_btn_changepsw);
		ChangePswActivity c = next(set, ChangePswActivity.class);
		assertEquals("两次输入的新密码不一致", change(c, "1001", "1234", "5678", "5679"));
		assertEquals("用户编号和密码不能为空", change(c, "1001", "", "5678", "5678"));
		assertEquals("用户编号和密码不能为空", change(c, "1001", "1234", "", ""));
		assertEquals("原密码错误!", change(c, "1001", "9999", "5678", "5678"));
		// 以上都没有改动密码
		login("1001", "1234");
	}
}
