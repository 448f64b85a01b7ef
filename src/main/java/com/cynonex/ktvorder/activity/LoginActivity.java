/*
 * Entry screen for signing in. The login button checks that both fields are filled and the network
 * is up, shows a non-cancelable dialog and runs AppContext.loginVerify on a pool thread. The
 * outcome goes to handlerLogin on the main thread. On success the user and permissions are stored,
 * the user ID is remembered for the next launch, and the room screen replaces this one. Otherwise
 * the server's message or the exception's own toast is shown.
 */
package com.cynonex.ktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.bean.Results;
import com.cynonex.ktvorder.common.AppConfig;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.common.AppException;
import com.cynonex.ktvorder.common.UIHelper;
import com.cynonex.ktvorder.utils.StringUtil;
import com.cynonex.ktvorder.utils.ThreadPoolUtil;
import com.cynonex.ktvorder.utils.ToastUtils;
import com.cynonex.ktvorder.widge.MyProgressDialog;

/**
 * 登录界面（启动界面）
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Message.what codes for an exception, a server refusal and a success; each tells the handler
	 * what msg.obj carries.
	 */
	private static final int MSG_EXCEPTION = -1;
	private static final int MSG_FAIL = 0;
	private static final int MSG_LOGIN_SUCCESS = 1;

	private AppContext appContext;
	private EditText edtUser;
	private EditText edtPsw;
	private MyProgressDialog pgdlgLoading = null;
	private Handler handlerLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		appContext = (AppContext) getApplication();

		View vNavRoot = findViewById(R.id.nav_rlyt_root);
		// Both side icons are hidden, so this first screen offers no back or extra action in its
		// bar.
		vNavRoot.findViewById(R.id.nav_iv_left).setVisibility(View.INVISIBLE);
		vNavRoot.findViewById(R.id.nav_iv_right).setVisibility(View.INVISIBLE);
		((TextView) vNavRoot.findViewById(R.id.nav_tv_tittle)).setText("用户登录");

		edtUser = (EditText) findViewById(R.id.login_edt_user);
		edtPsw = (EditText) findViewById(R.id.login_edt_psw);
		// 上次登录成功的用户
		edtUser.setText(AppConfig.getAppConfig(appContext).getLoginSuccessUser());

		((Button) findViewById(R.id.login_btn_login)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = edtUser.getText().toString();
				String psw = edtPsw.getText().toString();
				if (StringUtil.isEmpty(user) || StringUtil.isEmpty(psw)) {
					ToastUtils.showShort(LoginActivity.this, "用户编号和密码不能为空");
				} else if (!appContext.isNetworkConnected()) {
					ToastUtils.showShort(LoginActivity.this, R.string.network_not_connected);
				} else {
					startProgressDialog("登录中···");
					loginAction(user, psw);
				}
			}
		});
		((Button) findViewById(R.id.login_btn_set)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showLoginSet(LoginActivity.this);
			}
		});

		handlerLogin = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopProgressDialog();
				if (msg.what == MSG_LOGIN_SUCCESS) {
					Results<String> results = (Results<String>) msg.obj;
					// 保存用户(同时为赠送人)和权限，主界面每次恢复时读取
					String userID = results.getExtraResult1();
					String userName = results.getExtraResult2();
					appContext.savePeople(userID, userName, userID, userName);
					appContext.savePermission();
					// The text saved is whatever the field holds when the reply arrives, not the
					// argument that was sent to loginVerify.
					AppConfig.getAppConfig(appContext).setLoginSuccessUser(edtUser.getText().toString());
					UIHelper.showRoomMain(LoginActivity.this);
					// Finishing drops the login screen from the back stack, so pressing back on
					// the room screen does not return here.
					finish();
				} else if (msg.what == MSG_FAIL) {
					ToastUtils.showShort(LoginActivity.this, ((Results<String>) msg.obj).getErrMsg());
				} else if (msg.what == MSG_EXCEPTION) {
					((AppException) msg.obj).makeToast(LoginActivity.this);
				}
			}
		};
	}

	private void loginAction(final String user, final String psw) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handlerLogin.obtainMessage();
				try {
					Results<String> results = appContext.loginVerify(user, psw);
					// Only ErrCode 1 counts as success. Any other code, such as 0 or -1, goes out
					// as MSG_FAIL with the same Results object.
					msg.what = results.getErrCode() == 1 ? MSG_LOGIN_SUCCESS : MSG_FAIL;
					msg.obj = results;
				} catch (AppException e) {
					msg.what = MSG_EXCEPTION;
					msg.obj = e;
				}
				handlerLogin.sendMessage(msg);
			}
		});
	}

	private void startProgressDialog(String message) {
		if (pgdlgLoading == null) {
			pgdlgLoading = MyProgressDialog.createProgressDialog(this);
			pgdlgLoading.setMessage(message);
			pgdlgLoading.setCancelable(false);
		}
		pgdlgLoading.show();
	}

	private void stopProgressDialog() {
		if (pgdlgLoading != null) {
			pgdlgLoading.dismiss();
			pgdlgLoading = null;
		}
	}
}
