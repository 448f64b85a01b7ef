/*
 * Covers the room cart and the quick cart, built through the OrderTest helpers. It checks how a
 * set groups with its gift sub-lines, line subtotals and the cart total, long-press edit mode with
 * selection and delete, the signature pad and its permission, submitting while the cart is paused,
 * server and offline refusals, and the board's toast and total once the board resumes. Stored
 * lines are read back through lines and OrderDao to check what is kept locally.
 */
package com.cynonex.ktvorder.job;

import static com.cynonex.ktvorder.job.OrderTest.add;
import static com.cynonex.ktvorder.job.OrderTest.goods;
import static com.cynonex.ktvorder.job.OrderTest.lines;
import static com.cynonex.ktvorder.job.OrderTest.pick;
import static com.cynonex.ktvorder.job.OrderTest.row;
import static com.cynonex.ktvorder.job.OrderTest.started;
import static com.cynonex.ktvorder.job.OrderTest.submit;
import static com.cynonex.ktvorder.job.OrderTest.tap;
import static com.cynonex.ktvorder.job.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.ktvorder.AppTestBase;
import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.ExampleActivity;
import com.cynonex.ktvorder.activity.MainActivity;
import com.cynonex.ktvorder.activity.OrderMainActivity;
import com.cynonex.ktvorder.activity.QuickShopCarActivity;
import com.cynonex.ktvorder.activity.ShopCarActivity;
import com.cynonex.ktvorder.db.dao.OrderDao;
import com.cynonex.ktvorder.utils.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** 房间购物车与快捷购物车：分组、合计、选择删除、签名、落单 */
public class ShopCarTest extends AppTestBase {

	/** V103 的点单: 纯生啤酒 2 瓶的例送(送爆米花、可乐、橙汁各 1)和可乐 1 罐 */
	static OrderMainActivity orderSetAndCola(MainActivity main) {
		// Adding two beers opens the set screen, where items 1 and 2 are added before the set goes
		// to the cart. Category 1 item 0 is the cola, and the cola screen finishing shows it was
		// stored.
		OrderMainActivity om = goods(main, 0, 0).get();
		add(om, 0, "2");
		ExampleActivity ex = started(om, ExampleActivity.class).get();
		pick(ex, 1, R.id.example_add);
		pick(ex, 2, R.id.example_add);
		click(ex, R.id.example_btn_addtoshopcar);
		OrderTest.category(om, 1);
		assertTrue(add(om, 0, "1").isFinishing());
		return om;
	}

	static View tile(MainActivity main, String room) {
		// Waits until the room is in the grid, then builds a fresh tile from the adapter.
		waitUntil(() -> roomPos(roomGrid(main), room) >= 0);
		GridView grid = roomGrid(main);
		return grid.getAdapter().getView(roomPos(grid, room), null, grid);
	}

	/** Presses a row until the list takes it as a long press, then lifts the finger where it went down. */
	static void longPress(ListView lv, int pos) {
		View r = row(lv, pos);
		// Presses 5 px inside the row's corner so the touch lands on that row.
		float x = r.getLeft() + 5, y = r.getTop() + 5;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// 先过点按时限, 再过长按时限
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
		// Lifting at the same point means no movement, so the press stays a long press and is not
		// treated as a drag.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void roomCart() {
		MainActivity main = login("1001", "1234");
		// V103 shows ¥176 spent before anything is ordered.
		assertEquals("消费:￥176", text(tile(main, "V103"), R.id.main_roomitem_bottomright));
		// The board is paused while the order screens run and is resumed at the end, where it
		// shows the submit toast.
		new Instrumentation().callActivityOnPause(main);
		OrderMainActivity om = orderSetAndCola(main);
		click(om, R.id.ordermain_btn_shopcar);
		ActivityController<ShopCarActivity> scc = started(om, ShopCarActivity.class);
		ShopCarActivity sc = scc.get();
		ListView lv = sc.findViewById(R.id.shopcar_order);
		waitUntil(() -> lv.getCount() == 2);
		assertEquals("纯生啤酒", text(row(lv, 0), R.id.shopcar_order_name));
		assertEquals("¥18/瓶 x 2", text(row(lv, 0), R.id.shopcar_order_price));
		assertEquals("爆米花 x1可乐 x1鲜榨橙汁 x1", subLines(row(lv, 0)));
		assertEquals("小计:¥7", text(row(lv, 1), R.id.shopcar_order_total));
		// The total of ¥43.0 is the beer set's 18 × 2 = 36 plus the cola's 7.
		assertEquals("￥43.0", text(sc, R.id.shopcar_totalmoney));

		// 长按可乐进入编辑, 原地松手; 点选啤酒再点去掉; 删除选中的可乐
		longPress(lv, 1);
		assertTrue(sc.findViewById(R.id.shopcar_llyt_menu).isShown());
		// A long press on the cola enters edit mode with the cola selected, so the count is 1.
		// Tapping the beer selects it (2), and tapping it again deselects it (1).
		assertEquals("1", text(sc, R.id.shopcar_tv_count));
		tap(lv, 0);
		assertEquals("2", text(sc, R.id.shopcar_tv_count));
		tap(lv, 0);
		assertEquals("1", text(sc, R.id.shopcar_tv_count));
		click(sc, R.id.shopcar_iv_delete);
		assertEquals(1, lv.getCount());
		// Deleting the selected cola leaves only the beer set: ¥36.0.
		assertEquals("￥36.0", text(sc, R.id.shopcar_totalmoney));
		// Four stored lines remain: the beer plus its three gift sub-lines.
		waitUntil(() -> lines("103", 0).size() == 4);

		// 有签名权限: 先签名再落单, 空白签名不保存
		click(sc, R.id.shopcar_bottom_submitorder);
		assertTrue(sc.findViewById(R.id.shopcar_ll__signature).isShown());
		click(sc, R.id.signature_sure);
		// Confirming a blank pad keeps it open and saves no signature file.
		assertTrue(sc.findViewById(R.id.shopcar_ll__signature).isShown());
		File sign = new File(FileUtils.getSignatureFilePath(sc, "7", "103"));
		assertFalse(sign.exists());
		click(sc, R.id.signature_cancel);
		// 落单时购物车被暂停(如按了主页键): 服务器收下后本地仍清空
		submit(sc, R.id.shopcar_bottom_submitorder, R.id.signature_main, R.id.signature_sure, scc);
		assertTrue(sc.isFinishing());
		assertNull(lines("103", 0));
		assertFalse(sign.exists());

		om.finish();
		new Instrumentation().callActivityOnResume(main);
		assertEquals("落单成功", waitToast());
		// The new total appears only after the board resumes and refreshes, so this waits for it.
		waitUntil(() -> text(tile(main, "V103"), R.id.main_roomitem_bottomright).equals("消费:￥215.6"));
	}

	static String subLines(View row) {
		ViewGroup v = row.findViewById(R.id.shopcar_suborder_detail);
		StringBuilder s = new StringBuilder();
		// Joins the sub-line texts with no separator, giving strings such as "爆米花 x1可乐 x1鲜榨橙汁 x1".
		for (int i = 0; i < v.getChildCount(); i++) {
			s.append(((TextView) v.getChildAt(i)).getText());
		}
		return s.toString();
	}

	@Test
	public void quickCart() {
		MainActivity main = login("1001", "1234");
		// 开 V101, 两个包厢各点可乐
		roomMenu(main, "V101", 0);
		// Confirms the open dialog so V101 is in use and can take orders, then waits for its spend
		// text to show.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> text(tile(main, "V101"), R.id.main_roomitem_bottomright).startsWith("消费:"));
		new Instrumentation().callActivityOnPause(main);
		assertTrue(add(goods(main, "V101", 0, 1).get(), 0, "1").isFinishing());
		assertTrue(add(goods(main, "V103", 0, 1).get(), 1, "2").isFinishing());

		sideMenu(main, 1);
		ActivityController<QuickShopCarActivity> qcc = started(main, QuickShopCarActivity.class);
		QuickShopCarActivity qc = qcc.get();
		ListView lv = qc.findViewById(R.id.quickshopcar_lv_order);
		// The quick cart opens on one room, V101, with its single cola line.
		waitUntil(() -> lv.getCount() == 1);
		click(qc, R.id.quickshopcar_btn_room);
		ListView rooms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_lv);
		// The room popup lists only the two rooms with cart lines.
		assertEquals(2, rooms.getCount());
		tap(rooms, 1);
		assertEquals("V103", text(qc, R.id.quickshopcar_tv_room));
		// 名称立即切换, 订单由后台线程加载
		waitUntil(() -> text(row(lv, 0), R.id.shopcar_order_name).equals("鲜榨橙汁"));
		assertEquals("￥76.0", text(qc, R.id.quickshopcar_totalmoney));

		// 原地长按进入编辑; 长按拖到列表下方删除, 包厢随之从列表去掉
		longPress(lv, 0);
		assertTrue(qc.findViewById(R.id.shopcar_llyt_menu).isShown());
		assertEquals("1", text(qc, R.id.shopcar_tv_count));
		// Calls the long-click listener directly to start a drag, then lifts the finger 50 px
		// below the list. This drops the row into the delete area and removes V103's only line.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, lv.getHeight() + 50, 0));
		waitUntil(() -> lines("103", 2) == null);
		// With V103's cart emptied, the room leaves the popup list and the cart falls back to
		// V101.
		assertEquals("V101", text(qc, R.id.quickshopcar_tv_room));
		waitUntil(() -> lv.getCount() == 1);

		submit(qc, R.id.quickshopcar_btn_submitorder, R.id.quickshopcar_signature, R.id.quickshopcar_btn_signature_sure, qcc);
		assertTrue(qc.isFinishing());
		assertNull(lines("101", 2));
		new Instrumentation().callActivityOnResume(main);
		assertEquals("落单成功", waitToast());
	}

	@Test
	public void submitRefused() {
		MainActivity main = login("1001", "1234");
		new Instrumentation().callActivityOnPause(main);
		// 赠送超出余额: 服务端拒绝, 购物车保留
		OrderMainActivity om = goods(main, 1, 1).get();
		// Gives away 14 of item 1 in category 1 for V103, which the server refuses for exceeding
		// the gift balance.
		assertTrue(add(om, 1, "14").isFinishing());
		click(om, R.id.ordermain_btn_shopcar);
		ShopCarActivity sc = started(om, ShopCarActivity.class).get();
		submit(sc, R.id.shopcar_bottom_submitorder, R.id.signature_main, R.id.signature_sure);
		assertEquals("赠送余额不足! 张三 余额:￥500", waitToast());
		assertFalse(sc.isFinishing());
		// After the refusal the cart stays open and its one line is kept.
		assertEquals(1, lines("103", 1).size());
		sc.finish();
		om.finish();
		new Instrumentation().callActivityOnResume(main);

		// 切到离线: 赠送和两个购物车的落单都被拒绝
		click(main, R.id.nav_iv_nettag);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		roomMenu(main, "V103", 1);
		assertEquals("请切回到在线状态再进行赠送操作!", waitToast());
		sideMenu(main, 1);
		QuickShopCarActivity qc = started(main, QuickShopCarActivity.class).get();
		ListView lv = qc.findViewById(R.id.quickshopcar_lv_order);
		waitUntil(() -> lv.getCount() == 1);
		click(qc, R.id.quickshopcar_btn_submitorder);
		assertEquals("请切回到在线状态再进行落单!", waitToast());
		qc.finish();
		roomMenu(main, "V103", 0);
		om = started(main, OrderMainActivity.class).get();
		click(om, R.id.ordermain_btn_shopcar);
		sc = started(om, ShopCarActivity.class).get();
		// The same refusal text was already toasted by the quick cart, so toasts are cleared to
		// make waitToast see the new one.
		ShadowToast.reset();
		click(sc, R.id.shopcar_bottom_submitorder);
		assertEquals("请切回到在线状态再进行落单!", waitToast());
		// Offline refusals also leave the stored line in place.
		assertEquals(1, lines("103", 1).size());
	}

	@Test
	public void noSignaturePermission() {
		// User 1002 (stored as user id 8) has neither signature nor quick-cart permission.
		MainActivity main = login("1002", "1234");
		OrderMainActivity om = goods(main, 0, 1).get();
		assertTrue(add(om, 0, "1").isFinishing());
		click(om, R.id.ordermain_btn_shopcar);
		ShopCarActivity sc = started(om, ShopCarActivity.class).get();
		assertFalse(sc.findViewById(R.id.shopcar_bottom_signature).isClickable());
		// Without signature permission, submitting shows a confirm dialog instead of the signature
		// pad.
		click(sc, R.id.shopcar_bottom_submitorder);
		assertFalse(sc.findViewById(R.id.shopcar_ll__signature).isShown());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(sc::isFinishing);
		OrderDao dao = new OrderDao(sc);
		// Once the order is accepted, the room cart holds no orders for user 8.
		assertNull(dao.selectOrders("8", "103", 0, "0"));
		dao.close();
		// 没有快捷购物车权限
		sideMenu(main, 1);
		assertEquals(main.getString(R.string.msg_main_shopcar_nopermission), waitToast());
		// The quick cart is refused with the permission toast, and no activity is started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
