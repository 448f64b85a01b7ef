/*
 * Exercises ordering on a room's order screen. It covers room prices per category, tastes and
 * quantity on the taste screen, and lines saved in the local order table read back through
 * OrderDao. Set offers split into a main line plus zero-priced sub-lines that share its Sno. It
 * also covers presents and server replies that arrive while screens are paused. The static helpers
 * (started, row, tap, text, lines, goods, category, add, pick, submit) are used by the other test
 * classes too, so their behaviour must stay stable.
 */
package com.cynonex.ktvorder.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.ktvorder.AppTestBase;
import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.ExampleActivity;
import com.cynonex.ktvorder.activity.MainActivity;
import com.cynonex.ktvorder.activity.OrderMainActivity;
import com.cynonex.ktvorder.activity.ShopCarActivity;
import com.cynonex.ktvorder.activity.TasteActivity;
import com.cynonex.ktvorder.bean.Order;
import com.cynonex.ktvorder.db.dao.OrderDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 下单、例送、赠送：类别与房间价格、口味、数量、金额、点单类型、例送子单的分组 */
public class OrderTest extends AppTestBase {

	/** The activity the given one starts once its worker has answered. */
	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
		// peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
		// takes it, so the next call sees the following start.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs the new activity up to resumed and visible, built from the captured intent
		// with its extras.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static View row(AdapterView<?> list, int pos) {
		// Child indexes count from the first visible row: with row 3 first, position 5 is child 2.
		// An off-screen row returns null, so a view is built from the adapter.
		View v = list.getChildAt(pos - list.getFirstVisiblePosition());
		return v != null ? v : list.getAdapter().getView(pos, null, list);
	}

	static void tap(AdapterView<?> list, int pos) {
		// The position doubles as the item id.
		list.performItemClick(row(list, pos), pos, pos);
		// Runs the work the click posted, such as starting the next screen.
		idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static List<Order> lines(String room, int type) {
		OrderDao dao = new OrderDao(RuntimeEnvironment.getApplication());
		// Reads the lines of one room and order type. After a successful submit it returns null;
		// the present test checks this.
		List<Order> l = dao.selectOrders("7", room, type, "0");
		dao.close();
		return l;
	}

	/** Opens 下单/赠送 for a room (V103 if not named) and shows the goods of the category at the given place. */
	static ActivityController<OrderMainActivity> goods(MainActivity main, int action, int category) {
		return goods(main, "V103", action, category);
	}

	static ActivityController<OrderMainActivity> goods(MainActivity main, String room, int action, int category) {
		roomMenu(main, room, action);
		ActivityController<OrderMainActivity> c = started(main, OrderMainActivity.class);
		OrderMainActivity om = c.get();
		AdapterView<?> gv = om.findViewById(R.id.ordermain_gv_matter);
		waitUntil(() -> gv.getCount() > 0);
		// Category 0 is already shown when the screen opens, so the popup is only used for later
		// places.
		if (category > 0) {
			category(om, category);
		}
		return c;
	}

	/** Picks the category at the given place from the order screen's popup. */
	static void category(OrderMainActivity om, int category) {
		click(om, R.id.ordermain_btn_category);
		// The category list lives in the latest PopupWindow, not in the activity's views.
		ListView cats = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_lv);
		// The test data holds three categories.
		assertEquals(3, cats.getCount());
		tap(cats, category);
		AdapterView<?> gv = om.findViewById(R.id.ordermain_gv_matter);
		waitUntil(() -> gv.getCount() > 0);
	}

	/** Taps a good, sets the quantity and adds it to the cart with the tastes at the given places. */
	static TasteActivity add(OrderMainActivity om, int good, String qty, int... tastes) {
		tap(om.findViewById(R.id.ordermain_gv_matter), good);
		TasteActivity t = started(om, TasteActivity.class).get();
		type(t, R.id.taste_count, qty);
		// Each tap toggles the taste at that place.
		for (int i : tastes) {
			tap(t.findViewById(R.id.taste_lv_main), i);
		}
		click(t, R.id.taste_bottom_addtoshopcar);
		// Returns the taste screen so callers can check whether it finished. When a set offer
		// applies, the offer screen is started from the order screen instead.
		return t;
	}

	@Test
	public void orderForRoom() {
		MainActivity main = login("1001", "1234");
		ActivityController<OrderMainActivity> c = goods(main, 0, 1);
		OrderMainActivity om = c.get();
		assertEquals("V103 ·点单·", text(om.findViewById(R.id.nav_rlyt_root), R.id.nav_tv_tittle));
		assertEquals("饮料", text(om, R.id.ordermain_btn_category));
		AdapterView<?> gv = om.findViewById(R.id.ordermain_gv_matter);
		assertEquals("可乐", text(row(gv, 0), R.id.order_matteritem_name));
		// V103 按会员价
		assertEquals("¥ 7/罐", text(row(gv, 0), R.id.order_matteritem_price));
		assertEquals("¥ 38/扎", text(row(gv, 1), R.id.order_matteritem_price));

		tap(gv, 0);
		TasteActivity t = started(om, TasteActivity.class).get();
		ListView tastes = t.findViewById(R.id.taste_lv_main);
		assertEquals(2, tastes.getCount());
		assertEquals("去冰", text(row(tastes, 1), R.id.listitem_taste_name));
		click(t, R.id.taste_add);
		click(t, R.id.taste_add);
		click(t, R.id.taste_reduce);
		// Two adds and one reduce leave the count at 2.
		assertEquals("2", text(t, R.id.taste_count));
		tap(tastes, 0);
		click(t, R.id.taste_bottom_addtoshopcar);
		assertTrue(t.isFinishing());
		// Only taste row 0, 加冰, is chosen, stored with a trailing space.
		assertEquals("加冰 ", lines("103", 0).get(0).getMatterTypeStr());
		// 2 cans at the member price 7 give 14.
		assertEquals("14", lines("103", 0).get(0).getSellMoney());
		// The badge refreshes on resume and counts lines, not quantity.
		c.pause().resume();
		assertEquals("1", text(om, R.id.ordermain_bv_count));

		// The same good again merges into the same line: 2 + 1 = 3 cans, 3 × 7 = 21.
		assertTrue(add(om, 0, "1").isFinishing());
		TasteActivity zero = add(om, 1, "0");
		assertEquals("数量不能为0", waitToast());
		// A zero quantity is refused and the taste screen stays open.
		assertFalse(zero.isFinishing());
		c.pause().resume();
		assertEquals("1", text(om, R.id.ordermain_bv_count));

		List<Order> l = lines("103", 0);
		assertEquals(1, l.size());
		Order o = l.get(0);
		assertEquals("3", o.getSellNum());
		assertEquals("0", o.getOrderType());
		assertEquals("21", o.getSellMoney());
		assertEquals("3", o.getMatterID());
	}

	/** Taps the + (or −) of a set item on the offer screen's page in view. */
	static void pick(ExampleActivity ex, int item, int id) {
		ViewPager vp = ex.findViewById(R.id.example_viewpager);
		ListView items = vp.getChildAt(0).findViewById(R.id.example_listView);
		// performClick returning true checks the button has a listener; idle then runs its posted
		// update.
		assertTrue(row(items, item).findViewById(id).performClick());
		idle();
	}

	@Test
	public void setOffer() {
		MainActivity main = login("1001", "1234");
		OrderMainActivity om = goods(main, 0, 0).get();
		// 1 瓶不够例送, 存为普通单
		TasteActivity t = add(om, 0, "1");
		// Waits for the finish because the set lookup is answered asynchronously.
		waitUntil(t::isFinishing);
		assertEquals("0", lines("103", 0).get(0).getOrderType());
		// 再点 1 瓶, 共 2 瓶, 进入例送
		add(om, 0, "1");
		ExampleActivity ex = started(om, ExampleActivity.class).get();
		assertEquals("两瓶送小吃饮料", text(ex, R.id.example_tv_example));
		pick(ex, 1, R.id.example_add);
		click(ex, R.id.example_btn_addtoshopcar);
		// The offer needs at least 2 sub-items; with one picked, the screen stays open.
		assertEquals("当前例送子物品已选数量为1个\n例送子物品总数量不可少于2个", waitToast());
		pick(ex, 2, R.id.example_add);
		pick(ex, 2, R.id.example_add);
		pick(ex, 1, R.id.example_add);
		click(ex, R.id.example_btn_addtoshopcar);
		assertTrue(ex.isFinishing());

		List<Order> l = lines("103", 0);
		// One main line and three sub-lines.
		assertEquals(4, l.size());
		Order m = l.get(0);
		assertEquals("1", m.getOrderType());
		assertEquals("2", m.getSellNum());
		// 2 bottles × 18 = 36; the sub-items add nothing.
		assertEquals("36", m.getSellMoney());
		// 已选满 2 个后再加无效
		assertEquals("11|111,1,112,1,113,1", m.getWinePresenSwhere());
		for (int i = 1; i < 4; i++) {
			assertEquals("11" + i, l.get(i).getMatterID());
			assertEquals("1", l.get(i).getSellNum());
			assertEquals(m.getSno(), l.get(i).getSno());
			assertEquals("2", l.get(i).getOrderType());
			assertEquals("0", l.get(i).getSellMoney());
		}
	}

	/** Signs on the cart's pad when it is shown, confirms 落单 (pausing the given screens) and waits for the server's answer. */
	static void submit(Activity cart, int submit, int pad, int sure, ActivityController<?>... pause) {
		click(cart, submit);
		View signature = cart.findViewById(pad);
		// The pad is only shown for some orders; when it is, a stroke must be drawn and confirmed
		// before the 落单 dialog appears.
		if (signature.isShown()) {
			long t = SystemClock.uptimeMillis();
			for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
				// With DOWN=0, UP=1 and MOVE=2 the points are (10,10), (30,20) and (50,30), which
				// makes a short stroke.
				signature.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 10 + a * 20, 10 + a * 10, 0));
			}
			click(cart, sure);
			waitUntil(() -> !signature.isShown());
		}
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要落单吗？", shadowOf(ask).getMessage().toString());
		assertTrue(ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		// Each given screen is paused after idling, so the server's answer arrives while it is in
		// the background.
		for (ActivityController<?> c : pause) {
			idle();
			c.pause();
		}
		// Clearing old dialogs and toasts makes the wait react only to the result of this submit.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		// A successful submit closes the cart; a failure shows a toast instead.
		waitUntil(() -> cart.isFinishing() || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void present() {
		MainActivity main = login("1001", "1234");
		ActivityController<OrderMainActivity> c = goods(main, 1, 0);
		OrderMainActivity om = c.get();
		assertEquals("V103 ·赠送·", text(om.findViewById(R.id.nav_rlyt_root), R.id.nav_tv_tittle));
		// The present info is loaded from the server after the screen opens.
		waitUntil(() -> text(om, R.id.ordermain_tv_presentinfo).length() > 0);
		assertEquals("赠送人：张三 赠送余额:￥500", text(om, R.id.ordermain_tv_presentinfo));
		// 赠送不走例送
		assertTrue(add(om, 0, "2").isFinishing());
		Order o = lines("103", 1).get(0);
		// Present lines have type "5", money 0 and the giver's id.
		assertEquals("5", o.getOrderType());
		assertEquals("0", o.getSellMoney());
		assertEquals("2", o.getSellNum());
		assertEquals("7", o.getPresentID());

		// Pausing before opening the cart lets the later resume reload the balance.
		c.pause();
		click(om, R.id.ordermain_btn_shopcar);
		ShopCarActivity sc = started(om, ShopCarActivity.class).get();
		submit(sc, R.id.shopcar_bottom_submitorder, R.id.signature_main, R.id.signature_sure);
		assertTrue(sc.isFinishing());
		c.resume();
		// 500 − 2 × 18 = 464 after the present is submitted.
		waitUntil(() -> text(om, R.id.ordermain_tv_presentinfo).endsWith("464"));
		assertNull(lines("103", 1));
	}

	@Test
	public void setRules() {
		MainActivity main = login("1001", "1234");
		OrderMainActivity om = goods(main, 0, 0).get();
		// 跟送: 黑啤 6 瓶先选三瓶档(送的数量按 6/3 倍), 再到六瓶档
		tap(om.findViewById(R.id.ordermain_gv_matter), 1);
		TasteActivity t = started(om, TasteActivity.class).get();
		click(t, R.id.taste_reduce);
		// One reduce shows 1 before the count is typed over.
		assertEquals("1", text(t, R.id.taste_count));
		type(t, R.id.taste_count, "6");
		click(t, R.id.taste_bottom_addtoshopcar);
		ExampleActivity ex = started(om, ExampleActivity.class).get();
		// Six bottles qualify for two tiers; the three-bottle tier is shown first.
		assertEquals("三瓶送饮料", text(ex, R.id.example_tv_example));
		pick(ex, 0, R.id.example_add);
		click(ex, R.id.example_btn_addtoshopcar);
		// Adding the first tier moves on to the six-bottle tier without closing the screen.
		assertEquals("六瓶送果盘", text(ex, R.id.example_tv_example));
		assertFalse(ex.isFinishing());
		click(ex, R.id.example_btn_addtoshopcar);
		assertTrue(ex.isFinishing());
		List<Order> l = lines("103", 0);
		assertEquals(3, l.size());
		assertEquals("21|211,1|22|221,1", l.get(0).getWinePresenSwhere());
		// 6 bottles × 24 = 144.
		assertEquals("144", l.get(0).getSellMoney());
		// Gift quantities scale with the tier: 1 × 6/3 = 2 for 211, and 1 × 6/6 = 1 for 221.
		assertEquals("211 2 221 1", l.get(1).getMatterID() + " " + l.get(1).getSellNum() + " " + l.get(2).getMatterID()
				+ " " + l.get(2).getSellNum());

		// 同一例送物品再点: 旧的例送整组换成按总数的新例送
		add(om, 0, "2");
		ex = started(om, ExampleActivity.class).get();
		pick(ex, 1, R.id.example_add);
		pick(ex, 1, R.id.example_add);
		click(ex, R.id.example_btn_addtoshopcar);
		add(om, 0, "2");
		ex = started(om, ExampleActivity.class).get();
		pick(ex, 2, R.id.example_add);
		pick(ex, 2, R.id.example_add);
		click(ex, R.id.example_btn_addtoshopcar);
		l = lines("103", 0);
		// Three old lines plus a new main line and two sub-lines.
		assertEquals(6, l.size());
		Order m = l.get(3);
		// Total 2 + 2 = 4 bottles, 4 × 18 = 72, still type "1".
		assertEquals("1 1 4 72", m.getMatterID() + " " + m.getOrderType() + " " + m.getSellNum() + " " + m.getSellMoney());
		assertEquals("11|111,1,113,2", m.getWinePresenSwhere());
		// Sub-quantities scale by 4/2 = 2: 111 goes 1 → 2 and 113 goes 2 → 4; both share the new
		// main line's Sno.
		assertEquals("111 2 113 4", l.get(4).getMatterID() + " " + l.get(4).getSellNum() + " " + l.get(5).getMatterID()
				+ " " + l.get(5).getSellNum());
		assertEquals(m.getSno(), l.get(5).getSno());
	}

	@Test
	public void followUpKeepsPicksOfTheOtherSet() {
		MainActivity main = login("1001", "1234");
		OrderMainActivity om = goods(main, 0, 0).get();
		add(om, 1, "6");
		ExampleActivity ex = started(om, ExampleActivity.class).get();
		// 三瓶档先选 1 个, 再把六瓶档加入购物车: 三瓶档已选满, 不能再加
		pick(ex, 0, R.id.example_add);
		((ViewPager) ex.findViewById(R.id.example_viewpager)).setCurrentItem(1, false);
		click(ex, R.id.example_btn_addtoshopcar);
		// The three-bottle tier still has picks to make, so the screen returns to it.
		assertEquals("三瓶送饮料", text(ex, R.id.example_tv_example));
		pick(ex, 1, R.id.example_add);
		click(ex, R.id.example_btn_addtoshopcar);
		// Groups are stored in the order they were added: six-bottle tier first.
		assertEquals("22|221,1|21|211,1", lines("103", 0).get(0).getWinePresenSwhere());
	}

	@Test
	public void setLookupAnsweredWhilePaused() {
		MainActivity main = login("1001", "1234");
		OrderMainActivity om = goods(main, 0, 0).get();
		// 1 瓶黑啤不够例送: 回复到时点单界面已暂停, 仍存为普通单
		tap(om.findViewById(R.id.ordermain_gv_matter), 1);
		ActivityController<TasteActivity> c = started(om, TasteActivity.class);
		assertTrue(c.get().findViewById(R.id.taste_bottom_addtoshopcar).performClick());
		// Pauses the taste screen before the set lookup answers.
		c.pause();
		waitUntil(c.get()::isFinishing);
		assertEquals("0", lines("103", 0).get(0).getOrderType());
	}
}
