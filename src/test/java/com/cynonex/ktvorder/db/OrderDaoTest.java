/*
 * Checks OrderDao and the offline DAOs against real SQLite. Each test gets a new OrderDao, which
 * is closed afterwards. add writes one cart row for user u1, and rows lists the Sno/OrderType
 * pairs that selectOrders returns for room 101. The tests fix how the next Sno is computed, which
 * order types each query type gathers, and how the delete variants narrow rows. They also fix how
 * priceType picks a price column, and that one failed row undoes a whole offline batch.
 */
package com.cynonex.ktvorder.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cynonex.ktvorder.bean.Category;
import com.cynonex.ktvorder.bean.Example;
import com.cynonex.ktvorder.bean.ExampleDetail;
import com.cynonex.ktvorder.bean.Matter;
import com.cynonex.ktvorder.bean.MatterDetailPicture;
import com.cynonex.ktvorder.bean.MatterPicture;
import com.cynonex.ktvorder.bean.OffMatter;
import com.cynonex.ktvorder.bean.Order;
import com.cynonex.ktvorder.bean.Room;
import com.cynonex.ktvorder.bean.Taste;
import com.cynonex.ktvorder.db.dao.BaseDao;
import com.cynonex.ktvorder.db.dao.CategoryDao;
import com.cynonex.ktvorder.db.dao.ExampleDao;
import com.cynonex.ktvorder.db.dao.ExampleDetailDao;
import com.cynonex.ktvorder.db.dao.MatterDao;
import com.cynonex.ktvorder.db.dao.MatterDetailPictureDao;
import com.cynonex.ktvorder.db.dao.MatterPictureDao;
import com.cynonex.ktvorder.db.dao.OrderDao;
import com.cynonex.ktvorder.db.dao.TasteDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 购物车（TBL_Order）、离线商品价格与离线批量写入的规则，真实 SQLite */
@RunWith(RobolectricTestRunner.class)
public class OrderDaoTest {
	private OrderDao mDao;

	@Before
	public void setUp() {
		mDao = new OrderDao(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		mDao.close();
	}

	private void add(int sno, String matterID, int num, int type, String roomID, String roomType) {
		Order o = new Order();
		o.setSno("" + sno);
		o.setMatterID(matterID);
		o.setSellNum("" + num);
		o.setOrderType("" + type);
		o.setUserID("u1");
		// Only type 5 rows carry presenter p1, which deletePresentOrder matches on; every other
		// type gets an empty presenter.
		o.setPresentID(type == 5 ? "p1" : "");
		o.setRoomID(roomID);
		o.setRoomName("房" + roomID);
		o.setRoomType(roomType);
		mDao.addOrder(o);
	}

	/** "Sno/OrderType" of the room's orders in returned order, "" when null */
	private String rows(int type, boolean sub) {
		// Fixed to user u1, room 101 and roomType "0"; sub is passed through unchanged.
		List<Order> list = mDao.selectOrders("u1", "101", type, "0", sub);
		String s = "";
		// A null list from selectOrders gives the same empty string as an empty list.
		for (int i = 0; list != null && i < list.size(); i++) {
			s += list.get(i).getSno() + "/" + list.get(i).getOrderType() + " ";
		}
		return s.trim();
	}

	@Test
	public void maxSnoAndSellNum() {
		// An empty table gives 1, and after Sno 9 the result is 10, so the next Sno is the largest
		// Sno plus one.
		assertEquals(1, mDao.getMaxSno());
		add(9, "1001", 3, 0, "101", "0");
		assertEquals(10, mDao.getMaxSno());
		add(10, "1001", 2, 5, "101", "0");
		// 10 sorts above 9, so the next number is new
		assertEquals(11, mDao.getMaxSno());
		// Counts are kept per user, room, matter and order type: 3 for type 0 and 2 for type 5.
		// Another type or room gives 0.
		assertEquals(3, mDao.getSellNum("u1", "101", "1001", 0));
		assertEquals(2, mDao.getSellNum("u1", "101", "1001", 5));
		assertEquals(0, mDao.getSellNum("u1", "101", "1001", 1));
		assertEquals(0, mDao.getSellNum("u1", "102", "1001", 0));
	}

	@Test
	public void selectOrdersByType() {
		// With no rows the query returns null rather than an empty list.
		assertNull(mDao.selectOrders("u1", "101", 0, "0"));
		add(2, "1003", 1, 1, "101", "0");
		add(2, "2001", 1, 2, "101", "0");
		add(1, "1001", 1, 0, "101", "0");
		add(3, "1002", 1, 5, "101", "0");
		// This row has roomType 1, so every query below misses it, because rows asks for roomType
		// "0".
		add(4, "1001", 1, 0, "101", "1");
		// Rows are inserted out of order but come back sorted by Sno. Query type 0 gathers order
		// types 0, 1 and 2, type 1 gathers the type-5 presents, and type 2 gathers all four. With
		// sub false the type-2 row is left out.
		assertEquals("1/0 2/1 2/2", rows(0, true));
		assertEquals("1/0 2/1", rows(0, false));
		assertEquals("3/5", rows(1, true));
		assertEquals("1/0 2/1 2/2 3/5", rows(2, true));
		assertEquals("1/0 2/1 3/5", rows(2, false));
	}

	@Test
	public void deleteVariantsAndRooms() {
		add(1, "1001", 1, 0, "101", "0");
		add(1, "1001", 1, 5, "101", "0");
		add(2, "1003", 1, 1, "101", "0");
		add(2, "2001", 1, 2, "101", "0");
		add(3, "1002", 1, 0, "102", "0");
		add(4, "1002", 1, 5, "301", "1");

		// Distinct rooms of the user for a query type and roomType: 101 then 102 for type 0 with
		// roomType 0. Only 301 appears for presents with roomType 1, and none for type 0 with
		// roomType 1, because 301 holds just a present.
		List<Room> rooms = mDao.selectRooms("u1", 0, "0");
		assertEquals(2, rooms.size());
		assertEquals("101", rooms.get(0).getRoomID());
		assertEquals("102", rooms.get(1).getRoomID());
		assertEquals(1, mDao.selectRooms("u1", 1, "1").size());
		assertEquals(0, mDao.selectRooms("u1", 0, "1").size());

		// Sno 1, not the present
		mDao.deleteOrder("u1", "101", 1, 0);
		assertEquals("2/1 2/2", rows(0, true));
		assertEquals("1/5", rows(1, true));
		// one matter of one type
		mDao.deleteOrder("u1", "101", "2001", 2);
		assertEquals("2/1", rows(0, true));
		// presents of another presenter stay
		mDao.deletePresentOrder("u1", "p1", "101", true);
		assertEquals("1/5", rows(1, true));
		// The p1 present of room 101 goes only when the flag is false; with true, just above, it
		// stayed.
		mDao.deletePresentOrder("u1", "p1", "101", false);
		assertEquals("", rows(1, true));
		// whole room, every type
		mDao.deleteOrder("u1", "101", -1);
		assertEquals("", rows(2, true));
		// The rows of rooms 102 and 301 remain, so the count is 2 until deleteOrders removes
		// everything of u1.
		assertEquals(2, mDao.getRowCount());
		mDao.deleteOrders("u1");
		assertEquals(0, mDao.getRowCount());
	}

	@Test
	public void matterPriceByPriceType() {
		MatterDao dao = new MatterDao(RuntimeEnvironment.getApplication());
		List<OffMatter> list = new ArrayList<OffMatter>();
		for (int i = 1; i <= 2; i++) {
			OffMatter m = new OffMatter();
			m.setMatterID("100" + i);
			m.setCategoryID("" + i);
			m.setExample(i == 2);
			m.setRoomPrice("1");
			m.setHallPrice("0");
			m.setMemberPrice("2");
			m.setVIPPrice("4");
			m.setOtherAPrice("5");
			m.setOtherBPrice("6");
			list.add(m);
		}
		dao.addListMatter(list);
		// Every price is distinct except the hall price 0, so a result names its column. Type 1
		// reads RoomPrice 1, type 2 MemberPrice 2, type 4 VIPPrice 4, and types 5 and 6 the two
		// other prices. Types 0, 3 and 7 read 0.
		String[] expected = { "0", "1", "2", "0", "4", "5", "6", "0" };
		for (int type = 0; type < expected.length; type++) {
			// Category 1 holds only matter 1001, so get(0) is that row.
			assertEquals("priceType " + type, expected[type], dao.selectMatters("1", type, 0, 0).get(0).getSellPrice());
		}
		List<Matter> cat2 = dao.selectMatters("2", 1, 0, 0);
		assertEquals(1, cat2.size());
		assertEquals("1002", cat2.get(0).getMatterID());
		assertEquals(true, cat2.get(0).isExample());
		// A category of "-1" or null returns both matters, that is, all categories.
		assertEquals(2, dao.selectMatters("-1", 0, 0, 0).size());
		assertEquals(2, dao.selectMatters(null, 0, 0, 0).size());
		dao.close();
	}

	@Test
	public void failedRowRollsBackBatch() {
		String[] tables = { "Category", "Matter", "MatterDetailPicture", "Taste", "Example", "MatterPicture", "ExampleDetail" };
		// the second row of each batch fails to insert
		for (String t : tables) {
			// RAISE(ABORT) undoes only the failing insert, so the zero counts checked later show
			// that each add method also undid the first row of its batch. A TEMP trigger belongs
			// to the connection that created it, so the DAOs below must write through mDao's
			// connection for it to fire.
			mDao.execute("CREATE TEMP TRIGGER one_" + t + " BEFORE INSERT ON TBL_OFF_" + t + " WHEN (SELECT COUNT(*) FROM TBL_OFF_"
					+ t + ") > 0 BEGIN SELECT RAISE(ABORT, 'failed'); END");
		}
		Context c = RuntimeEnvironment.getApplication();
		CategoryDao category = new CategoryDao(c);
		MatterDao matter = new MatterDao(c);
		MatterDetailPictureDao detailPicture = new MatterDetailPictureDao(c);
		TasteDao taste = new TasteDao(c);
		ExampleDao example = new ExampleDao(c);
		MatterPictureDao picture = new MatterPictureDao(c);
		ExampleDetailDao exampleDetail = new ExampleDetailDao(c);
		try {
			// Each add method reports the failed batch by returning false.
			assertFalse(category.addListCategory(Arrays.asList(new Category(), new Category())));
			assertFalse(matter.addListMatter(Arrays.asList(new OffMatter(), new OffMatter())));
			assertFalse(detailPicture.addListMatterDetailPicture(Arrays.asList(new MatterDetailPicture(), new MatterDetailPicture())));
			assertFalse(taste.addListTaste(Arrays.asList(new Taste(), new Taste())));
			assertFalse(example.addListExample(Arrays.asList(new Example(), new Example())));
			assertFalse(picture.addListMatterPicture(Arrays.asList(new MatterPicture(), new MatterPicture())));
			assertFalse(exampleDetail.addListExampleDetail(Arrays.asList(new ExampleDetail(), new ExampleDetail())));
			for (String t : tables) {
				// queryField returns COUNT(*) as a String; "0" means no row of the batch stayed.
				assertEquals(t, "0", mDao.queryField(String.class, "TBL_OFF_" + t, new String[] { "COUNT(*)" }, null, null));
			}
		} finally {
			// Closed in finally so a failed assertion does not leave these DAOs open.
			for (BaseDao<?> d : new BaseDao<?>[] { category, matter, detailPicture, taste, example, picture, exampleDetail }) {
				d.close();
			}
		}
	}
}
