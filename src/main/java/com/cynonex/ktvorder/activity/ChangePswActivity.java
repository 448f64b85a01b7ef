/*
 * Lets a user change a password. The confirm button checks the inputs on the main thread, shows a
 * non-cancelable progress dialog and hands the request to ThreadPoolUtil. The worker thread calls
 * AppContext.changePSW and posts either the Results or the AppException to handlerChangePsw. That
 * handler runs on the main thread, closes the dialog and shows a toast.
 */
package com.cynonex.ktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.bean.Results;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.common.AppException;
import com.cynonex.ktvorder.utils.StringUtil;
import com.cynonex.ktvorder.utils.ThreadPoolUtil;
import com.cynonex.ktvorder.utils.ToastUtils;
import com.cynonex.ktvorder.widge.MyProgressDialog;

/**
 * 修改密码界面
 */
public class ChangePswActivity extends BaseActivity {

	/**
	 * Message.what values telling the handler whether msg.obj holds a Results or an AppException.
	 */
	private static final int MSG_EXCEPTION = -1;
	private static final int MSG_RESULT = 1;

	private AppContext appContext;
	private EditText edtUser;
	private EditText edtOld;
	private EditText edtNew;
	private EditText edtAgain;
	/**
	 * Created on demand by startProgressDialog and set back to null on dismiss, so each request
	 * gets a fresh dialog carrying its own message.
	 */
	private MyProgressDialog pgdlgLoading = null;
	private Handler handlerChangePsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepsw);
		appContext = (AppContext) getApplication();

		View vNavRoot = findViewById(R.id.nav_rlyt_root);
		ImageView ivLeft = (ImageView) vNavRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vNavRoot.findViewById(R.id.nav_iv_right).setVisibility(View.INVISIBLE);
		((TextView) vNavRoot.findViewById(R.id.nav_tv_tittle)).setText("修改密码");

		edtUser = (EditText) findViewById(R.id.changepsw_edt_user);
		edtOld = (EditText) findViewById(R.id.changepsw_edt_old);
		edtNew = (EditText) findViewById(R.id.changepsw_edt_new);
		edtAgain = (EditText) findViewById(R.id.changepsw_edt_again);
		findViewById(R.id.changepsw_btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = edtUser.getText().toString();
				String oldPsw = edtOld.getText().toString();
				String newPsw = edtNew.getText().toString();
				// Only the user, old and new fields must be non-empty. The repeat field is only
				// compared with the new password: new "abc" with repeat "abd" gives the mismatch
				// toast.
				if (StringUtil.isEmpty(user) || StringUtil.isEmpty(oldPsw) || StringUtil.isEmpty(newPsw)) {
					ToastUtils.showShort(ChangePswActivity.this, "用户编号和密码不能为空");
				} else if (!newPsw.equals(edtAgain.getText().toString())) {
					ToastUtils.showShort(ChangePswActivity.this, "两次输入的新密码不一致");
				} else {
					startProgressDialog("修改中···");
					changeAction(user, oldPsw, newPsw);
				}
			}
		});

		// The no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread, so handleMessage may touch views even though messages are sent from a pool
		// thread.
		handlerChangePsw = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopProgressDialog();
				if (msg.what == MSG_RESULT) {
					// 成功失败都显示服务端返回的信息
					ToastUtils.showShort(ChangePswActivity.this, ((Results<String>) msg.obj).getErrMsg());
				} else {
					((AppException) msg.obj).makeToast(ChangePswActivity.this);
				}
			}
		};
	}

	private void changeAction(final String user, final String oldPsw, final String newPsw) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				// Taking the message from the handler already sets its target; what and obj are
				// filled in before it is sent.
				Message msg = handlerChangePsw.obtainMessage();
				try {
					msg.obj = appContext.changePSW(user, oldPsw, newPsw);
					msg.what = MSG_RESULT;
				} catch (AppException e) {
					msg.what = MSG_EXCEPTION;
					msg.obj = e;
				}
				handlerChangePsw.sendMessage(msg);
			}
		});
	}

	private void startProgressDialog(String message) {
		// An existing dialog is reused as is and keeps the message it was created with.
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
