/*
 * Settings screen for the ordering client, where the user can store the server IP and port,
 * register the device under a name, and see the current Wi-Fi name. It also opens the Wi-Fi
 * settings, network test, password change and download screens. initView fills the edit fields
 * from AppConfig, and the button clicks write values back to it. Registration calls
 * appContext.registerDevice on a ThreadPoolUtil worker, which sends a message to MyHandler on the
 * UI thread. After any message, MyHandler shows a toast and closes the progress dialog that the
 * register click opened.
 */
package com.cynonex.ktvorder.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.bean.Results;
import com.cynonex.ktvorder.common.AppConfig;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.common.AppException;
import com.cynonex.ktvorder.common.UIHelper;
import com.cynonex.ktvorder.utils.EvLog;
import com.cynonex.ktvorder.utils.StringUtil;
import com.cynonex.ktvorder.utils.ThreadPoolUtil;
import com.cynonex.ktvorder.utils.ToastUtils;
import com.cynonex.ktvorder.widge.MyProgressDialog;

public class LoginSetActivity extends BaseActivity   
{
	private static final String TAG = LoginSetActivity.class.getSimpleName(); 
	/**
	 * Message codes from the registration worker: MSG_EXCEPTION carries an AppException, while
	 * MSG_FAIL and MSG_REGISTER_SUCCESS carry the Results<String>, chosen by whether errCode
	 * equals 1.
	 */
	private static final int MSG_EXCEPTION = -1;
	private static final int MSG_FAIL 		= 0;
	private static final int MSG_REGISTER_SUCCESS = 1;

	// 声明UI对象
	private Button btnBack=null;
	
	private TextView tvWifi = null;
	
	private ImageButton imgBtnWifi = null;
	private ImageButton imgBtnTest = null;
	private ImageButton imgBtnIPAndPort = null;
	private ImageButton imgBtnChangePsw = null;
	private ImageButton imgBtnRegister = null;
	private ImageButton imgBtnDownload = null;
	private MyProgressDialog pgdlgLoading = null;
	
	private EditText edtIP = null;
	private EditText edtPort = null;
	private EditText edtRegisterName = null;
	
	private AppContext appContext;

	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread even though
	 * the messages are sent from a pool thread.
	 */
	private MyHandler handlerLoginSet = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginset);
        appContext = (AppContext)getApplication();
        // This is only a warning; the screen still opens so the server address can be edited
        // offline.
        if(appContext.isNetworkConnected() == false)
        {
			ToastUtils.showShort(this, R.string.network_not_connected);
        }
        initView();
        
        handlerLoginSet = new MyHandler();
    }

	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Runs on every resume, so coming back from the Wi-Fi settings screen shows the newly
		// joined network.
		if (tvWifi != null)
		{
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo == null || wifiInfo.getSSID() == null)
			{
				tvWifi.setText("未连接的WIFI");
			}
			else
			{
				tvWifi.setText("当前连接的WIFI名称: " + wifiInfo.getSSID());
			}
		}
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		// 注册未返回时界面被销毁: 关闭对话框, 丢掉待处理的消息
		stopProgressDialog();
		handlerLoginSet.removeCallbacksAndMessages(null);
	}

	
	private void initView() 
	{
		btnBack=(Button) findViewById(R.id.loginset_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				LoginSetActivity.this.finish();
			}
		});
		
		tvWifi = (TextView)findViewById(R.id.loginset_tv_wifi);
		imgBtnWifi = (ImageButton )findViewById(R.id.loginset_btn_wifi);
		imgBtnWifi.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			}
		});
		
		imgBtnTest = (ImageButton )findViewById(R.id.loginset_btn_test);
		imgBtnTest.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UIHelper.showNetTest(LoginSetActivity.this);
			}
		});
		
		// The stored IP, port and register name are shown as starting values so the user edits
		// what is already saved.
		AppConfig appConfig = AppConfig.getAppConfig(appContext);
        String oldIP = appConfig.getIP();
        String oldPort = appConfig.getPort();
        
        edtIP = (EditText) findViewById(R.id.loginset_edt_ip);
        edtIP.setText(oldIP);
        edtPort = (EditText) findViewById(R.id.loginset_edt_port);
        edtPort.setText(oldPort);
        
        String oldRegisterName = appConfig.getRegisterName();
        edtRegisterName = (EditText) findViewById(R.id.loginset_edt_registername);
        edtRegisterName.setText(oldRegisterName);
		
		imgBtnIPAndPort = (ImageButton) findViewById(R.id.loginset_btn_ipandport);
		imgBtnIPAndPort.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				String ip = edtIP.getText().toString();
				String port = edtPort.getText().toString();
				// Only emptiness is checked; the text is stored exactly as typed, with no IP or
				// port format check.
				if(!StringUtil.isEmpty(ip) && !StringUtil.isEmpty(port))
				{
					AppConfig appConfig = AppConfig.getAppConfig(appContext);
					appConfig.setIP(ip);
					appConfig.setPort(port);
					
					// Besides the stored config, the running application's own serverIP and
					// serverPort fields are changed at once.
					appContext.serverIP = ip;
					appContext.serverPort = port;
					
					ToastUtils.showShort(LoginSetActivity.this, getString(R.string.msg_login_success_setting));
				}
				else 
				{
					ToastUtils.showShort(LoginSetActivity.this, getString(R.string.msg_login_empty_ip_port));
				}
				
			}
		});
		
		imgBtnChangePsw = (ImageButton)findViewById(R.id.loginset_btn_changepsw);
		imgBtnChangePsw.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				UIHelper.showChangePsw(LoginSetActivity.this);				
			}
		});
		
		TextView tvVersion = (TextView)findViewById(R.id.loginset_tv_version);
		PackageInfo pinfo = appContext.getPackageInfo();
		// The version label is set only when versionName is non-empty; otherwise the text from the
		// layout stays.
		if (null != pinfo.versionName && pinfo.versionName.length() > 0)
		{
			String versionNameString = "版本号:v" + pinfo.versionName + " 2013-12-13 10:01:42";
			tvVersion.setText(versionNameString);
		}
		
		imgBtnRegister = (ImageButton)findViewById(R.id.loginset_btn_register);
		imgBtnRegister.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				String nameString = edtRegisterName.getText().toString();
				if(!StringUtil.isEmpty(nameString))
				{
					// The dialog is shown before the worker starts; MyHandler closes it when the
					// worker's message arrives.
					startProgressDialog("注册中···");	
					registerAction(nameString);
				}
				else 
				{
					ToastUtils.showShort(LoginSetActivity.this, getString(R.string.msg_login_empty_registername));
				}
			}
		});
		
		imgBtnDownload = (ImageButton)findViewById(R.id.loginset_btn_download);
		imgBtnDownload.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				UIHelper.showDownload(LoginSetActivity.this);
			}
		});
	}
	
	/**
	 * Runs the network call on a pool thread and always reports through handlerLoginSet. Only
	 * AppException is turned into MSG_EXCEPTION.
	 */
	private void registerAction(final String registerName)
	{
		ThreadPoolUtil.execute(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				// The message is taken before the call, so the success, failure and exception
				// paths all fill and send the same object.
				final Message msg = handlerLoginSet.obtainMessage();
				try 
				{
					Results<String> results = appContext.registerDevice(registerName);
					int errCode = results.getErrCode();
					// A code of 1 means success; any other code is a failure, and its extra result
					// 1 becomes the toast text.
					if(errCode == 1)
					{
						msg.what = MSG_REGISTER_SUCCESS;
					}
					else
					{
						msg.what = MSG_FAIL;
					}
					msg.obj = results;
				} 
				catch (AppException e) 
				{
					e.printStackTrace();
					EvLog.i("AppException");
					msg.what = MSG_EXCEPTION;
					msg.obj = e;
				}
				handlerLoginSet.sendMessage(msg);
			}
		});
	}	
	
	/**
	 * An existing dialog is reused, and the message is set only when a new one is created. It
	 * cannot be cancelled, so it stays up until the result arrives.
	 */
	private void startProgressDialog(String message)
	{
		if(pgdlgLoading == null)
		{
			pgdlgLoading = MyProgressDialog.createProgressDialog(this);
			pgdlgLoading.setMessage(message);
			pgdlgLoading.setCancelable(false);
		}
		pgdlgLoading.show();		
	}
	
	/**
	 * Nulling the reference makes the next startProgressDialog build a new dialog; with no dialog
	 * open this does nothing.
	 */
	private void stopProgressDialog()
	{
		if(pgdlgLoading != null)
		{
			pgdlgLoading.dismiss();
			pgdlgLoading = null;
		}
	}
	
	private class MyHandler extends Handler
	{
		/**
		 * Runs on the UI thread for each worker message, and after the switch always calls
		 * stopProgressDialog, whatever the code.
		 */
		public void handleMessage(Message msg)
		{			
			switch(msg.what)
			{
			case MSG_FAIL:
				@SuppressWarnings("unchecked")
				Results<String> results = (Results<String>)msg.obj;
				ToastUtils.showShort(LoginSetActivity.this, results.getExtraResult1().toString());
				break;
			case MSG_EXCEPTION:
				((AppException)msg.obj).makeToast(LoginSetActivity.this);
				break;
			case MSG_REGISTER_SUCCESS:
			{
				@SuppressWarnings("unchecked")
				Results<String> results1 = (Results<String>)msg.obj;
				String toastString = "注册成功";
				// The server text replaces the default success toast only when it is non-empty.
				// Extra result 2 is the name the server returned; it is saved in AppConfig and
				// overwrites what the user typed in the field.
				if(!results1.getExtraResult1().toString().equals(""))
				{
					toastString = results1.getExtraResult1().toString();
				}
				ToastUtils.showShort(LoginSetActivity.this, toastString);
				AppConfig appConfig = AppConfig.getAppConfig(appContext);
				appConfig.setRegisterName(results1.getExtraResult2());
								
				edtRegisterName.setText(results1.getExtraResult2());
			}
				break;
			default:
				break;
			}
			stopProgressDialog();
		}	
	}
}
