/*
 * Exercises the download screen from two entries. From the side menu after login, every row is
 * downloaded; from the login settings, only ticked rows are. rows reads the offline tables through
 * a throwaway BaseDao and flattens the result into text. times reads the download time shown on
 * each list row. The tests check the stored data and that each downloaded row shows a time kept
 * across visits. They also check that rows not downloaded keep their time and that a stopped
 * server gives the network error toast.
 */
package com.cynonex.ktvorder.job;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ListView;

import com.cynonex.ktvorder.AppTestBase;
import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.DownloadActivity;
import com.cynonex.ktvorder.activity.LoginActivity;
import com.cynonex.ktvorder.activity.LoginSetActivity;
import com.cynonex.ktvorder.activity.MainActivity;
import com.cynonex.ktvorder.db.dao.BaseDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 下载菜单：勾选的部分存入离线表，每行显示下载时间 */
public class DownloadTest extends AppTestBase {

	/** Rows of a query, columns joined by " ", rows by ",". */
	static String rows(String sql) {
		BaseDao<Object> dao = new BaseDao<Object>(RuntimeEnvironment.getApplication());
		StringBuilder sb = new StringBuilder();
		// try-with-resources closes the cursor before the DAO is closed.
		try (Cursor c = dao.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					// A row's first column is preceded by a comma unless it is the first row;
					// later columns are preceded by a space. Two rows of two columns give "1 a,2
					// b".
					sb.append(i == 0 ? (sb.length() > 0 ? "," : "") : " ").append(c.getString(i));
				}
			}
		}
		dao.close();
		return sb.toString();
	}

	static String[] times(DownloadActivity dl) {
		ListView lv = dl.findViewById(R.id.download_listview);
		String[] t = new String[lv.getCount()];
		for (int i = 0; i < t.length; i++) {
			t[i] = OrderTest.text(OrderTest.row(lv, i), R.id.listitem_download_time);
		}
		return t;
	}

	/** 侧边菜单 → 下载菜单, 全部下载 */
	static DownloadActivity download(MainActivity main) {
		sideMenu(main, 0);
		DownloadActivity dl = next(main, DownloadActivity.class);
		click(dl, R.id.nav_iv_right);
		assertEquals("下载成功！", waitToast());
		return dl;
	}

	@Test
	public void downloadFromSideMenu() {
		MainActivity main = login("1001", "1234");
		DownloadActivity dl = download(main);
		assertEquals("1 啤酒,2 饮料,3 小吃", rows("SELECT CategoryID, CategoryName FROM TBL_OFF_Category"));
		assertEquals("1 1 纯生啤酒 24 20 18 16 22 21 1 0 pics/1.png,2 1 黑啤 30 26 24 22 28 27 1 1 pics/2.png,"
				+ "3 2 可乐 10 8 7 6 9 8.5 0 0 pics/3.png,4 2 鲜榨橙汁 48 42 38 35 45 44 0 0 pics/4.png,"
				+ "5 3 水果拼盘 68 58 52 48 62 60 0 0 pics/5.png,6 3 爆米花 20 16 15 14 18 17 0 0 pics/6.png",
				rows("SELECT MatterID, CategoryID, MatterName, RoomPrice, HallPrice, MemberPrice, VIPPrice, OtherAPrice,"
						+ " OtherBPrice, IsExample, IsAllowFlow, ImageURL FROM TBL_OFF_Matter"));
		assertEquals("1 1 冰镇,2 1 常温,3 2 加冰,4 2 去冰", rows("SELECT TasteID, CategoryID, TasteName FROM TBL_OFF_Taste"));
		assertEquals("11 1 两瓶送小吃饮料 2 2,21 2 三瓶送饮料 3 1,22 2 六瓶送果盘 6 0",
				rows("SELECT WineSetID, MatterID, WineSetName, OrderNumber, ChooseNumber FROM TBL_OFF_Example"));
		assertEquals("111 11 爆米花 份 0 1,112 11 可乐 罐 1 0,113 11 鲜榨橙汁 扎 1 0,211 21 可乐 罐 1 0,"
				+ "212 21 鲜榨橙汁 扎 1 0,221 22 水果拼盘 份 0 1", rows("SELECT WineSetDetailID, WineSetID, MatterName,"
						+ " Unit, Flag, PresentNumber FROM TBL_OFF_ExampleDetail"));
		String[] shown = times(dl);
		for (String t : shown) {
			// Every time must read as a four-digit year, then two-digit date and clock fields.
			assertTrue(t, t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		}
		// 再次进入仍显示各行的下载时间
		sideMenu(main, 0);
		// A new download screen shows the same times, so they come from storage, not from the last
		// run.
		assertArrayEquals(shown, times(next(main, DownloadActivity.class)));
	}

	@Test
	public void loginSettingsDownloadOnlyTheTickedRows() {
		LoginActivity login = startLogin();
		click(login, R.id.login_btn_set);
		LoginSetActivity set = next(login, LoginSetActivity.class);
		click(set, R.id.loginset_btn_download);
		DownloadActivity dl = next(set, DownloadActivity.class);
		ListView lv = dl.findViewById(R.id.download_listview);
		// After these taps only row 1 is downloaded, as the request count and the times below
		// show.
		for (int i : new int[] { 0, 2, 3, 4 }) {
			OrderTest.tap(lv, i);
		}
		String[] t = times(dl);
		int sent = server.getRequestCount();
		click(dl, R.id.nav_iv_right);
		assertEquals("下载成功！", waitToast());
		// 酒水明细: 8302 与 8312
		assertEquals(2, server.getRequestCount() - sent);
		// All six matters are stored, each with a non-empty ImageURL; NULLIF turns '' into NULL,
		// so COUNT skips empty values.
		assertEquals("6 6", rows("SELECT COUNT(*), COUNT(NULLIF(ImageURL, '')) FROM TBL_OFF_Matter"));
		// 只有该行的时间更新
		t[1] = times(dl)[1];
		assertTrue(t[1].matches("\\d{4}-.+"));
		assertArrayEquals(t, times(dl));

		// With the server gone, the same button reports a network error instead.
		server.stop();
		click(dl, R.id.nav_iv_right);
		assertEquals("网络异常，请检查网络连接", waitToast());
	}
}
