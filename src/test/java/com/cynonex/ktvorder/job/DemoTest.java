/*
 * Logs in with the demo account and walks the order, present and ordered-bill screens of room
 * 中包03, checking names, prices and totals. It then checks that none of this reached the server. A
 * second test opens the download screen from the side menu and expects the demo refusal. The
 * helpers row, text, tap and started come from OrderTest.
 */
package com.cynonex.ktvorder.job;

import static com.cynonex.ktvorder.job.OrderTest.row;
import static com.cynonex.ktvorder.job.OrderTest.started;
import static com.cynonex.ktvorder.job.OrderTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.ListView;

import com.cynonex.ktvorder.AppTestBase;
import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.DownloadActivity;
import com.cynonex.ktvorder.activity.ExampleActivity;
import com.cynonex.ktvorder.activity.MainActivity;
import com.cynonex.ktvorder.activity.OrderMainActivity;
import com.cynonex.ktvorder.activity.OrderedSearchActivity;
import com.cynonex.ktvorder.activity.TasteActivity;

import org.junit.Test;

/** 演示模式：登录后由 VirtualData 按 TBL_TEST_* 应答，不再请求服务器 */
public class DemoTest extends AppTestBase {

	@Test
	public void demoAnswersFromSampleData() {
		MainActivity main = login("EVIDEOTEST", "123456");
		// Requests made during login are counted up to here, so the final comparison covers only
		// the room screens.
		int sent = server.getRequestCount();

		// Button 0 of the room menu opens ordering, button 1 presents and button 2 the ordered
		// list, as the activities started show.
		roomMenu(main, "中包03", 0);
		OrderMainActivity om = started(main, OrderMainActivity.class).get();
		AdapterView<?> gv = om.findViewById(R.id.ordermain_gv_matter);
		waitUntil(() -> gv.getCount() > 0);
		assertEquals("啤酒", text(om, R.id.ordermain_btn_category));
		assertEquals("百威啤酒套餐", text(row(gv, 2), R.id.order_matteritem_name));
		assertEquals("¥ 200/打", text(row(gv, 2), R.id.order_matteritem_price));
		// Tapping the set-meal row opens its taste choice; adding to the cart from there goes on
		// to the set-meal screen.
		OrderTest.tap(gv, 2);
		TasteActivity t = started(om, TasteActivity.class).get();
		ListView tastes = t.findViewById(R.id.taste_lv_main);
		assertEquals(2, tastes.getCount());
		assertEquals("冰镇", text(row(tastes, 0), R.id.listitem_taste_name));
		click(t, R.id.taste_bottom_addtoshopcar);
		ExampleActivity ex = started(t, ExampleActivity.class).get();
		assertEquals("百威套餐", text(ex, R.id.example_tv_example));
		// The screens are finished by hand so the board is on top again before the room menu is
		// opened once more.
		ex.finish();
		om.finish();

		roomMenu(main, "中包03", 1);
		OrderMainActivity pm = started(main, OrderMainActivity.class).get();
		waitUntil(() -> text(pm, R.id.ordermain_tv_presentinfo).length() > 0);
		assertEquals("赠送人：测试用户 赠送余额:￥50001", text(pm, R.id.ordermain_tv_presentinfo));
		pm.finish();

		roomMenu(main, "中包03", 2);
		OrderedSearchActivity os = started(main, OrderedSearchActivity.class).get();
		ListView ordered = os.findViewById(R.id.search_lvordered);
		waitUntil(() -> ordered.getCount() > 0);
		assertEquals("共计：￥227315", text(os, R.id.search_totalmoney));
		assertEquals("海尔啤酒", text(row(ordered, 0), R.id.search_order_name));
		click(os, R.id.orderedsearch_ivprice);
		ListView bill = os.findViewById(R.id.search_lvprice);
		waitUntil(() -> bill.getCount() > 0);
		assertEquals("K130522020", text(row(bill, 0), R.id.search_price_value));
		// Equal counts show the demo data answered every screen without a request to the server.
		assertEquals(sent, server.getRequestCount());
	}

	@Test
	public void demoDownloadShowsTheRefusal() {
		MainActivity main = login("EVIDEOTEST", "123456");
		sideMenu(main, 0);
		click(next(main, DownloadActivity.class), R.id.nav_iv_right);
		assertEquals("暂时不提供演示数据!", waitToast());
	}
}
