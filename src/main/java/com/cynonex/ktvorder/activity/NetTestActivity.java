/*
 * Network test screen that runs the system ping against a host and streams its output into a
 * scrolling text view. The ping click checks connectivity and the host field, then builds [host,
 * count] with a default count of "4" and starts a new NetPing. The task runs "ping -c count host"
 * on a background thread and publishes each output line to the UI, which appends it and scrolls.
 * Stop and onDestroy end a run by destroying the process held in NetPing.p.
 */
package com.cynonex.ktvorder.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.common.AppConfig;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.utils.EvLog;
import com.cynonex.ktvorder.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetTestActivity extends BaseActivity  
{
	// 声明UI对象
	private Button btnBack=null;
	private Button btnStop = null;
	private Button btnClear = null;
	private Button btnPing = null;
	/**
	 * Replaced on every ping click, so Stop and onDestroy reach only the most recent task and its
	 * process.
	 */
	private NetPing netPing = null;
	private EditText edtIP = null;
	private EditText edtSize = null;
	private ScrollView scrollView = null;
	private TextView tvText = null;
	
	private AppContext appContext;
 
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nettest);
        appContext = (AppContext)getApplication();
        if(appContext.isNetworkConnected() == false)
        {
			ToastUtils.showShort(this, R.string.network_not_connected);
        }
        initView();
    }

	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		// 离开界面时结束仍在运行的 ping 进程
		if (netPing != null && netPing.p != null)
		{
			netPing.p.destroy();
		}
	}

	
	private void initView() 
	{
		edtIP = (EditText) findViewById(R.id.nettest_edt_ip);
		AppConfig appConfig = AppConfig.getAppConfig(appContext);
        String oldIP = appConfig.getIP();
		edtIP.setText(oldIP);
		edtSize = (EditText) findViewById(R.id.nettest_edt_size);
		tvText = (TextView) findViewById(R.id.nettest_tv_text);
		scrollView = (ScrollView) findViewById(R.id.nettest_slv_scrollview);
		
		btnBack=(Button) findViewById(R.id.nettest_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				NetTestActivity.this.finish();				
			}
		});
		
		btnStop = (Button) findViewById(R.id.nettest_btn_stop);
		btnStop.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// cancel(true) interrupts the worker thread, and destroying the process ends the
				// blocked read. Lines already appended stay in tvText.
				if (netPing != null
						)
				{
					netPing.cancel(true);
					if (netPing.p != null)
					{
						netPing.p.destroy();
					}
					btnPing.setText("ping");
				}
			}
		});
		
		btnClear = (Button) findViewById(R.id.nettest_btn_clear);
		btnClear.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				tvText.setText("");				
			}
		});
		
		btnPing = (Button) findViewById(R.id.nettest_btn_ping);
		btnPing.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				if (appContext.isNetworkConnected() == false)
				{
					ToastUtils.showShort(NetTestActivity.this, R.string.network_not_connected);
					return;
				}
				
				if (edtIP.getText().toString().equals(""))
				{
					ToastUtils.showShort(NetTestActivity.this, "请输入服务器IP地址");
					return;
				}
				
				// An empty field gives 4 packets; other text is passed on unparsed. In
				// doInBackground, "abc" fails Integer.parseInt and is reported as an error, while
				// "0" or "-2" runs no ping and reports nothing.
				String size = "4";
				
				if (edtSize.getText().toString().equals(""))
				{
					size = "4";
				}
				else 
				{
					size = edtSize.getText().toString();
				}
				
				btnPing.setText("ping...");
				String[] params = new String[2];
				params[0] = edtIP.getText().toString();
				params[1] = size;
				
				// Clears the earlier output and writes a header line before the new run starts
				// appending.
				tvText.setText("pinging " + edtIP.getText().toString() + "\n");
				
				netPing = new NetPing();
				
				netPing.execute(params);
			}
		});
	}

	private class NetPing extends AsyncTask<String, String, String>
	{

		/**
		 * Written on the background thread in ping and read on the UI thread by Stop and
		 * onDestroy; volatile makes the new process visible there.
		 */
		private volatile Process p;
		private void ping(String hostName)
		{
			ping(hostName.trim().split("\\s+"));
		}
		
		private void ping(String[] command)
		{
			try 
			{
				// exec with an array runs the program directly, without a shell, so the host stays
				// a single argument.
				p = Runtime.getRuntime().exec(command);
				BufferedReader reader = new BufferedReader( new InputStreamReader(p.getInputStream()), 8192);

				String str;
				
				// readLine blocks until ping prints a line, and returns null once the process
				// closes its output, either after the last reply or when the process is destroyed.
				while ((str = reader.readLine()) != null)
				{
					publishProgress(str);
				}
				
				reader.close();
				p.destroy();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// 启动或读取失败时交给 doInBackground 报错
				throw new RuntimeException(e);
			}
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			int size = 0;
			String ipAddress = params[0].trim(); 
			String result = null;
			try 
			{
				// An empty host, or one starting with "-" such as "-f", is rejected so ping cannot
				// read it as an option.
				if (ipAddress.length() == 0 || ipAddress.startsWith("-"))
				{
					throw new IllegalArgumentException(ipAddress);
				}
				// For example, "12" sends 12 echo requests; a count of zero or less skips the ping
				// and leaves result null.
				size = Integer.parseInt(params[1].trim());
				if(size > 0)
				{
				    ping(new String[] {"ping", "-c", String.valueOf(size), ipAddress});
				}
			} 
			catch (Exception e) 
			{
				// Any exception, including the RuntimeException from ping, leaves result non-null,
				// which onPostExecute treats as an error.
				result = "Error: " + e.getMessage();
				EvLog.i("NetworkPing App:" + result);
				result = getString(R.anim.loading) + ": " + e.getMessage();
			}
			
			return result;
		}
		
		protected void onPostExecute(String reg)
		{
			// Only null versus non-null matters here. A task stopped with cancel does not reach
			// onPostExecute, which is why the Stop handler resets the button itself.
			if (reg != null)
			{
				ToastUtils.showShort(NetTestActivity.this, "ping包出现错误，请重新ping!");
			}
			btnPing.setText("ping");
			final int scrollViewHeight = scrollView.getBottom();
			scrollView.post(new Runnable()
			{
				@Override
				public void run()
				{
					scrollView.smoothScrollTo(0, scrollViewHeight);// scrollView滚动到最新一行
				}
			});
		}
		
		protected void onProgressUpdate(String[] text)
		{
			// Each publishProgress call passes one line, so text[0] is the whole update; the
			// newline keeps one output line per row.
			tvText.append(String.valueOf(text[0]) + "\n");

			final int scrollViewHeight = scrollView.getBottom();
			scrollView.post(new Runnable()
			{
				@Override
				public void run()
				{
					scrollView.smoothScrollTo(0, scrollViewHeight);// scrollView滚动到最新一行
				}
			});
		}
		
	}
}
