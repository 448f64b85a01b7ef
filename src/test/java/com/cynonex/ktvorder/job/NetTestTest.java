/*
 * Runs a real ping from the network test screen, reached through login, then settings, then
 * network test. While it runs the button reads "ping..."; it switches back to "ping" when the
 * process ends, and the output area collects its lines. Stopping a long run must end the ping
 * child process. A non-numeric count and an empty IP each give a toast.
 */
package com.cynonex.ktvorder.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cynonex.ktvorder.AppTestBase;
import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.LoginActivity;
import com.cynonex.ktvorder.activity.LoginSetActivity;
import com.cynonex.ktvorder.activity.NetTestActivity;

import org.junit.Test;

/** 网络测试: 真实的 ping */
public class NetTestTest extends AppTestBase {

	@Test
	public void pingShowsItsLines() {
		LoginActivity login = startLogin();
		click(login, R.id.login_btn_set);
		LoginSetActivity set = next(login, LoginSetActivity.class);
		click(set, R.id.loginset_btn_test);
		NetTestActivity net = next(set, NetTestActivity.class);
		TextView btn = (TextView) net.findViewById(R.id.nettest_btn_ping);
		TextView out = (TextView) net.findViewById(R.id.nettest_tv_text);
		// The IP field starts with the server host configured for the app.
		assertEquals("127.0.0.1", ((TextView) net.findViewById(R.id.nettest_edt_ip)).getText().toString());

		click(net, R.id.nettest_btn_ping);
		assertEquals("ping...", btn.getText().toString());
		waitUntil(() -> btn.getText().toString().equals("ping"));
		String text = out.getText().toString();
		assertTrue(text, text.startsWith("pinging 127.0.0.1\nPING 127.0.0.1"));
		// Splitting on "icmp_seq=" gives one more piece than there are replies, so 5 pieces means
		// 4 replies.
		assertEquals(text, 5, text.split("icmp_seq=").length);
		assertTrue(text, text.contains("4 packets transmitted, 4 received"));

		// 次数很大时按停止: ping 进程随之结束
		type(net, R.id.nettest_edt_size, "1000");
		click(net, R.id.nettest_btn_ping);
		// Waits for the first reply so the stop hits a running process.
		waitUntil(() -> out.getText().toString().contains("icmp_seq=1 "));
		click(net, R.id.nettest_btn_stop);
		assertEquals("ping", btn.getText().toString());
		// Looks at the test JVM's own child processes; none with a command ending in "ping" means
		// the process is gone.
		waitUntil(() -> ProcessHandle.current().children().noneMatch(p -> p.info().command().orElse("").endsWith("ping")));

		// 次数不是数字: 提示出错
		type(net, R.id.nettest_edt_size, "x");
		click(net, R.id.nettest_btn_ping);
		assertEquals("ping包出现错误，请重新ping!", waitToast());
		// After the error the button is back to "ping", so a new run can start.
		assertEquals("ping", btn.getText().toString());
		click(net, R.id.nettest_btn_clear);
		// Clearing empties the output text completely.
		assertEquals("", out.getText().toString());
		type(net, R.id.nettest_edt_ip, "");
		click(net, R.id.nettest_btn_ping);
		assertEquals("请输入服务器IP地址", waitToast());
	}
}
