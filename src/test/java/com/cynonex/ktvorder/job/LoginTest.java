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

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void wrongPasswordStaysThenRightOneOpensBoard() {
		LoginActivity login = startLogin();
		type(login, R.id.login_edt_user, "1001");
		type(login, R.id.login_edt_psw, "9999");
		click(login, R.id.login_btn_login);
		assertEquals("用户名或密码错误!", waitToast());
		assertFalse(login.isFinishing());

		MainActivity main = login("1002", "1234");
		AppContext app = (AppContext) main.getApplication();
		assertEquals("8", app.P_USERID);
		assertTrue(app.permission_order);
		assertFalse(app.permission_openroom);
		// 李四没有开台权限
		roomMenu(main, "V101", 0);
		assertEquals("您没有开台权限", waitToast());
		assertEquals("1002", ((EditText) startLogin().findViewById(R.id.login_edt_user)).getText().toString());
	}
}
