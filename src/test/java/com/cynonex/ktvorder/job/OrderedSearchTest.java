/*
 * Checks the room consumption screen. Lines that another device submits through a raw 8208 request
 * are listed with price × count, money, who ordered, sub-items and a present or delivery tag.
 * Totals and the bill list come from the server. An in-use room with no lines shows only the
 * total; a room under maintenance has neither lines nor bill. A recycled row view updates its tag
 * for each line type.
 */
package com.cynonex.ktvorder.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.ktvorder.AppTestBase;
import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.MainActivity;
import com.cynonex.ktvorder.activity.OrderedSearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 包厢消费与账单(8420, 8418) */
public class OrderedSearchTest extends AppTestBase {

	/** A row's texts: name, price x number, money, who, sub-items, and "赠" when the present tag shows. */
	static String row(ListView list, int pos) {
		// Builds the view from the adapter each time, so rows outside the visible area can be read
		// too.
		View v = list.getAdapter().getView(pos, null, list);
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.search_order_name, R.id.search_order_price, R.id.search_order_total,
				R.id.search_order_man }) {
			b.append(((TextView) v.findViewById(id)).getText()).append('|');
		}
		ViewGroup subs = (ViewGroup) v.findViewById(R.id.search_order_suborder);
		for (int i = 0; i < subs.getChildCount(); i++) {
			b.append(((TextView) subs.getChildAt(i)).getText()).append('|');
		}
		// Adds "赠" only when the present tag is visible; a hidden tag adds nothing.
		return b + (v.findViewById(R.id.search_order_presenttag).getVisibility() == View.VISIBLE ? "赠" : "");
	}

	static OrderedSearchActivity search(MainActivity main, String room) {
		// The consumption entry sits at a different place in the room menu depending on the room's
		// state.
		roomMenu(main, room, room.equals("V103") ? 2 : 0);
		return next(main, OrderedSearchActivity.class);
	}

	/** 另一台设备为 V103 落单, 每项是一行的 Sno、MatterID、SellNum、OrderType 与 WinePresenSwhere */
	private void submit(String... lines) throws Exception {
		// Joins the lines with commas, each wrapped with the fields every line shares.
		String list = "";
		for (String l : lines) {
			list += (list.isEmpty() ? "" : ",")
					+ "{\"Unit\":\"\",\"SellType\":\"0\",\"SellPrice\":\"0\",\"MatterTypeStr\":\"\",\"OrderTime\":\"131213100142123\",\"UserID\":\"7\"," + l + "}";
		}
		// Posts the order straight to the server under a separate device id and asserts it was
		// accepted.
		assertTrue(post("00:11:22:33:44:55", "8208", "{\"UserID\":\"7\",\"RoomID\":\"103\",\"BindingNo\":\"0\",\"Autograph\":\"\",\"OrderList\":["
				+ list + "]}").contains("\"Status\":true"));
	}

	@Test
	public void submittedLinesAndBill() throws Exception {
		// 落单: 两瓶纯生啤酒送爆米花、可乐, 另赠一扎鲜榨橙汁
		submit("\"Sno\":\"1\",\"MatterID\":\"1\",\"SellNum\":\"2\",\"OrderType\":\"1\",\"WinePresenSwhere\":\"11|111,1,112,1\"",
				"\"Sno\":\"1\",\"MatterID\":\"111\",\"SellNum\":\"1\",\"OrderType\":\"2\",\"WinePresenSwhere\":\"\"",
				"\"Sno\":\"1\",\"MatterID\":\"112\",\"SellNum\":\"1\",\"OrderType\":\"2\",\"WinePresenSwhere\":\"\"",
				"\"Sno\":\"2\",\"MatterID\":\"4\",\"SellNum\":\"1\",\"OrderType\":\"5\",\"WinePresenSwhere\":\"\"");

		OrderedSearchActivity s = search(login("1001", "1234"), "V103");
		ListView lines = (ListView) s.findViewById(R.id.search_lvordered);
		// The sub-items 111 and 112 show inside their main row, so four submitted lines give two
		// rows.
		waitUntil(() -> lines.getCount() == 2);
		assertEquals("纯生啤酒|￥18/瓶x2|￥36|10：01 点单人：张三|爆米花 x1|可乐 x1|", row(lines, 0));
		assertEquals("鲜榨橙汁|￥38/扎x1|￥0|10：01 点单人：张三 赠送人：张三|赠", row(lines, 1));
		// V103 开房 75 分钟: 钟点费 2 小时 160, 服务费 10%
		assertEquals("共计：￥215.6", ((TextView) s.findViewById(R.id.search_totalmoney)).getText().toString());
		// 160 + 36 = 196, and 10% service gives 19.6, for a total of 215.6.
		assertEquals("钟点费￥160+酒水费用￥36+服务费￥19.6",
				((TextView) s.findViewById(R.id.search_totalremark)).getText().toString());

		// The price button swaps the line list for the bill list.
		click(s, R.id.orderedsearch_ivprice);
		ListView bill = (ListView) s.findViewById(R.id.search_lvprice);
		waitUntil(() -> bill.getCount() == 6);
		assertEquals(View.GONE, s.findViewById(R.id.search_ordered_llyt).getVisibility());
		StringBuilder b = new StringBuilder();
		// The last four of the six bill rows hold the amounts.
		for (int i = 2; i < 6; i++) {
			View v = bill.getAdapter().getView(i, null, bill);
			b.append(((TextView) v.findViewById(R.id.search_price_tittle)).getText())
					.append(((TextView) v.findViewById(R.id.search_price_value)).getText()).append(';');
		}
		assertEquals("钟点费 : ￥160;酒水费用 : ￥36;服务费 : ￥19.6;实收金额 : ￥215.6;", b.toString());
	}

	@Test
	public void roomWithoutLinesOrBill() {
		MainActivity main = login("1001", "1234");
		// 使用中还没有落单: 只有合计
		OrderedSearchActivity s = search(main, "V103");
		waitUntil(() -> ((TextView) s.findViewById(R.id.search_totalmoney)).getText().length() > 0);
		// No drinks: 160 plus 10% service is 176.
		assertEquals("共计：￥176", ((TextView) s.findViewById(R.id.search_totalmoney)).getText().toString());
		assertEquals(0, ((ListView) s.findViewById(R.id.search_lvordered)).getCount());
		// 维护中的包厢没有账单
		OrderedSearchActivity locked = search(main, "V203");
		assertEquals("不存在已点物品列表", waitToast());
		click(locked, R.id.orderedsearch_ivprice);
		// Waits until the loading dialog closes before checking the empty bill.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ListView) locked.findViewById(R.id.search_lvprice)).getCount());
	}

	@Test
	public void recycledRowsShowTheirOwnTag() throws Exception {
		// 落单: 一瓶纯生啤酒, 配送(4)与赠送(5)各一扎鲜榨橙汁
		submit("\"Sno\":\"1\",\"MatterID\":\"1\",\"SellNum\":\"1\",\"OrderType\":\"0\",\"WinePresenSwhere\":\"\"",
				"\"Sno\":\"2\",\"MatterID\":\"4\",\"SellNum\":\"1\",\"OrderType\":\"4\",\"WinePresenSwhere\":\"\"",
				"\"Sno\":\"3\",\"MatterID\":\"4\",\"SellNum\":\"1\",\"OrderType\":\"5\",\"WinePresenSwhere\":\"\"");
		ListView lines = (ListView) search(login("1001", "1234"), "V103").findViewById(R.id.search_lvordered);
		waitUntil(() -> lines.getCount() == 3);
		// 同一行视图依次显示点单、配送、赠送
		View v = lines.getAdapter().getView(0, null, lines);
		ImageView tag = (ImageView) v.findViewById(R.id.search_order_presenttag);
		assertEquals(View.INVISIBLE, tag.getVisibility());
		lines.getAdapter().getView(1, v, lines);
		assertEquals(View.VISIBLE, tag.getVisibility());
		assertEquals(R.drawable.ic_order_peisong, shadowOf(tag.getDrawable()).getCreatedFromResId());
		lines.getAdapter().getView(2, v, lines);
		assertEquals(R.drawable.ic_order_present, shadowOf(tag.getDrawable()).getCreatedFromResId());
	}
}
