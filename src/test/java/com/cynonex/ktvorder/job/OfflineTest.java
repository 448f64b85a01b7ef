/*
 * Covers offline mode. After the menu tables are downloaded, tapping the network tag and
 * confirming a dialog switches to offline, and the tag icon changes. Ordering then reads
 * categories, room prices, tastes and set offers from local tables, with the server request
 * counter unchanged. Submitting, opening, emptying, presenting, querying and downloading are all
 * refused with toasts. The side menu switch brings the app back online. confirm, netTag and
 * goOffline are shared helpers.
 */
package com.cynonex.ktvorder.job;

import static com.cynonex.ktvorder.job.OrderTest.row;
import static com.cynonex.ktvorder.job.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cynonex.ktvorder.AppTestBase;
import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.DownloadActivity;
import com.cynonex.ktvorder.activity.ExampleActivity;
import com.cynonex.ktvorder.activity.MainActivity;
import com.cynonex.ktvorder.activity.OrderMainActivity;
import com.cynonex.ktvorder.activity.ShopCarActivity;
import com.cynonex.ktvorder.activity.TasteActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** 离线点单：菜单、口味、例送取自下载的表，不发请求 */
public class OfflineTest extends AppTestBase {

	/** Answers the switch dialog with 确定 and returns its message. */
	static String confirm() {
		// The dialog can be shown after posted work runs, so this polls for it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Reset so the next confirm waits for a new dialog instead of finding this one again.
		ShadowAlertDialog.reset();
		String msg = shadowOf(d).getMessage().toString();
		// performClick returns true only when the positive button has a listener.
		assertTrue(d.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		// Runs the work the dialog's handler posted before callers check its effect.
		idle();
		return msg;
	}

	static int netTag(MainActivity main) {
		// getCreatedFromResId gives the resource the icon was built from, compared with
		// ic_nav_offline or ic_nav_online.
		return shadowOf(((ImageView) main.findViewById(R.id.nav_iv_nettag)).getDrawable()).getCreatedFromResId();
	}

	static void goOffline(MainActivity main) {
		click(main, R.id.nav_iv_nettag);
		assertEquals("网络异常，是否切换到离线模式？", confirm());
		assertEquals(R.drawable.ic_nav_offline, netTag(main));
	}

	@Test
	public void orderOffline() {
		MainActivity main = login("1001", "1234");
		DownloadTest.download(main).finish();
		goOffline(main);
		// Snapshot of the request count; it is compared again after submitting to prove nothing
		// was sent while offline.
		int sent = server.getRequestCount();

		OrderMainActivity om = OrderTest.goods(main, 0, 0).get();
		assertEquals("啤酒", text(om, R.id.ordermain_btn_category));
		AdapterView<?> gv = om.findViewById(R.id.ordermain_gv_matter);
		assertEquals(2, gv.getCount());
		// V103 按会员价
		assertEquals("纯生啤酒", text(row(gv, 0), R.id.order_matteritem_name));
		assertEquals("¥ 18/瓶", text(row(gv, 0), R.id.order_matteritem_price));
		assertEquals("¥ 24/瓶", text(row(gv, 1), R.id.order_matteritem_price));
		OrderTest.tap(gv, 0);
		TasteActivity t = OrderTest.started(om, TasteActivity.class).get();
		ListView tastes = t.findViewById(R.id.taste_lv_main);
		assertEquals(2, tastes.getCount());
		assertEquals("常温", text(row(tastes, 1), R.id.listitem_taste_name));
		// Two bottles reach the set offer threshold, so the offer screen opens with its text from
		// the downloaded table.
		type(t, R.id.taste_count, "2");
		click(t, R.id.taste_bottom_addtoshopcar);
		ExampleActivity ex = OrderTest.started(t, ExampleActivity.class).get();
		assertEquals("两瓶送小吃饮料", text(ex, R.id.example_tv_example));
		ex.finish();

		// Category 1 holds drinks, which get the member price 7 for this room.
		OrderTest.category(om, 1);
		assertEquals("¥ 7/罐", text(row(gv, 0), R.id.order_matteritem_price));
		click(om, R.id.ordermain_btn_shopcar);
		ShopCarActivity cart = OrderTest.started(om, ShopCarActivity.class).get();
		click(cart, R.id.shopcar_bottom_submitorder);
		assertEquals("请切回到在线状态再进行落单!", waitToast());
		// The refused submit sent no request.
		assertEquals(sent, server.getRequestCount());

		// 侧边菜单的切换回到在线
		click(main, R.id.main_btn_chgnet);
		// Lets delayed tasks of up to 200 ms on the main looper run, so the switch dialog exists
		// before confirm waits for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("是否切换到在线模式？", confirm());
		assertEquals(R.drawable.ic_nav_online, netTag(main));
		roomMenu(main, "V101", 0);
		// Online again, opening a room reaches the confirm dialog instead of the offline refusal
		// toast.
		assertEquals("确定要开台吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void offlineRefusals() {
		MainActivity main = login("1001", "1234");
		// 包厢列表(8102)已应答后再计数
		waitUntil(() -> roomPos(roomGrid(main), "V101") >= 0);
		goOffline(main);
		int sent = server.getRequestCount();
		// The action index picks an entry in the room's menu; which entry it is depends on the
		// room's state, as the different toasts show.
		roomMenu(main, "V101", 0);
		assertEquals("离线菜单模式下不支持开房功能!", waitToast());
		roomMenu(main, "V201", 0);
		assertEquals("离线菜单模式下不支持空置功能!", waitToast());
		roomMenu(main, "V103", 1);
		assertEquals("请切回到在线状态再进行赠送操作!", waitToast());
		roomMenu(main, "V103", 2);
		assertEquals("离线菜单模式下不支持查询包厢消费功能!", waitToast());
		sideMenu(main, 0);
		click(next(main, DownloadActivity.class), R.id.nav_iv_right);
		assertEquals("请在在线模式更新离线数据!", waitToast());
		// None of the refusals sent a request.
		assertEquals(sent, server.getRequestCount());
	}
}
