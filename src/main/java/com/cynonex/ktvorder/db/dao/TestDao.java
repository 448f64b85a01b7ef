/*
 * Reads TBL_TEST_ tables into beans: permissions, areas and rooms filtered by room type, single
 * rooms, categories, goods, tastes, and set meals with their detail rows. Each method builds a
 * SELECT string by concatenation, passing string arguments through escape. It runs the query with
 * the inherited rawQuery, turns each row from first to last into a bean or map, and closes the
 * cursor in finally. No method writes to the database. The list methods return an empty list
 * rather than null when nothing matches, while selectOneRoom returns null.
 */
package com.cynonex.ktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.cynonex.ktvorder.bean.Area;
import com.cynonex.ktvorder.bean.Category;
import com.cynonex.ktvorder.bean.Example;
import com.cynonex.ktvorder.bean.ExampleDetail;
import com.cynonex.ktvorder.bean.Matter;
import com.cynonex.ktvorder.bean.Room;
import com.cynonex.ktvorder.bean.Taste;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项和项的组成对应处理数据类<br>
 */
public class TestDao extends BaseDao<Taste> {

	private static final String TAG = TestDao.class.getSimpleName();

	/**
	 * Hands the context to BaseDao; every query method here uses the rawQuery inherited from it.
	 */
	public TestDao(Context _context) {
		super(_context);
	}

	/**
	 * 转义SQL字符串字面量中的单引号，null 原样返回
	 */
	private static String escape(String value) {
		// Doubles each single quote so the value cannot end its quoted literal early, e.g. a'b
		// becomes a''b. null stays null, and callers then concatenate it as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 查询所有权限
	 * 
	 * @return lstResults 权限信息列表
	 */
	public List<Map<String, Object>> selectAllPopedom() {
		// Each row becomes a map with a String under PopedomName and a Boolean under PopedomValue,
		// in whatever order the database returns with no ORDER BY.
		List<Map<String, Object>> lstResults = new ArrayList<Map<String, Object>>();
		Cursor cursor = null;

		// SQL语句
		String sql = "";
		// SELECT 部分
		String SELECT = "SELECT " + "PopedomName, "
				+ "PopedomValue ";
		// FROM 部分
		sql = SELECT + " FROM " + " TBL_TEST_Popedom ";
		try {
			// No catch surrounds the query, so a query or column error reaches the caller after
			// finally has run.
			cursor = rawQuery(sql, null);
			// 执行sql语句
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("PopedomName", cursor.getString(cursor
								.getColumnIndex("PopedomName")));
						// The integer column is turned into a Boolean: 0 gives false, and any
						// other value, e.g. 1 or 2, gives true.
						map.put("PopedomValue", cursor.getInt(cursor
								.getColumnIndex("PopedomValue")) == 0 ? false
								: true);
						lstResults.add(map);
						cursor.moveToNext();
					}
				}
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return lstResults;
	}

	/**
	 * 查询所有区域
	 * 
	 * @param roomType
	 *            房间类型
	 * 
	 * @return lstResults 区域信息列表
	 */
	public List<Area> selectAllArea(String roomType) {
		// Returns areas whose RoomType equals roomType exactly. There is no ORDER BY, so row order
		// is left to the database.
		List<Area> lstResults = new ArrayList<Area>();
		Cursor cursor = null;

		// SQL语句
		String sql = "";
		// SELECT 部分
		String SELECT = "SELECT " + "AreaID, " + "AreaName ";
		// FROM 部分
		sql = SELECT + " FROM " + " TBL_TEST_Area ";
		// WHERE 部分
		sql += " WHERE RoomType = '" + escape(roomType) + "'";
		try {
			// A null roomType is concatenated as the text null, so the filter becomes RoomType =
			// 'null'.
			cursor = rawQuery(sql, null);
			// 执行sql语句
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						Area aArea = new Area();
						aArea.setAreaID(cursor.getString(cursor
								.getColumnIndex("AreaID")));
						aArea.setAreaName(cursor.getString(cursor
								.getColumnIndex("AreaName")));
						lstResults.add(aArea);
						cursor.moveToNext();
					}
				}
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return lstResults;
	}

	/**
	 * 查询所有包厢信息
	 * 
	 * @param roomType
	 *            房间类型
	 * 
	 * @return lstResults 包厢信息列表
	 */
	public List<Room> selectAllRoom(String roomType) {
		// Rooms are sorted by AreaID, then RoomID, both cast to numbers. All rooms of area 2 come
		// before area 10, and within one area room 9 comes before room 10.
		List<Room> lstResults = new ArrayList<Room>();
		Cursor cursor = null;

		// SQL语句
		String sql = "";
		// SELECT 部分
		String SELECT = "SELECT " + "RoomID, " + "AreaID, "
				+ "RoomName, " + "RoomSpellCode, "
				+ "RoomStatu, " + "PriceType, " + "TopLeft, "
				+ "TopLeftCaption, " + "TopRight, " + "TopRightCaption, "
				+ "Middle, " + "MiddleCaption, " + "BottomLeft, "
				+ "BottomLeftCaption, " + "BottomRight, " + "BottomRightCaption ";
		// FROM 部分
		sql = SELECT + " FROM " + " TBL_TEST_Room ";
		// WHERE 部分
		sql += " WHERE RoomType = '" + escape(roomType) + "' ";
		// ORDER BY 部分
		sql += " ORDER BY " + " CAST(AreaID AS UNSIGNED) ASC," + "CAST(RoomID AS UNSIGNED) ASC ";
		try {
			cursor = rawQuery(sql, null);
			// 执行sql语句
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						// Each of the sixteen selected columns is copied as a string into its Room
						// setter. A new column needs both a SELECT entry and a setter call here.
						Room aRoom = new Room();
						aRoom.setRoomID(cursor.getString(cursor
								.getColumnIndex("RoomID")));
						aRoom.setAreaID(cursor.getString(cursor
								.getColumnIndex("AreaID")));
						aRoom.setRoomName(cursor.getString(cursor
								.getColumnIndex("RoomName")));
						aRoom.setRoomSpellCode(cursor.getString(cursor
								.getColumnIndex("RoomSpellCode")));
						aRoom.setRoomStatu(cursor.getString(cursor
								.getColumnIndex("RoomStatu")));
						aRoom.setPriceType(cursor.getString(cursor
								.getColumnIndex("PriceType")));
						aRoom.setTopLeft(cursor.getString(cursor
								.getColumnIndex("TopLeft")));
						aRoom.setTopLeftCaption(cursor.getString(cursor
								.getColumnIndex("TopLeftCaption")));
						aRoom.setTopRight(cursor.getString(cursor
								.getColumnIndex("TopRight")));
						aRoom.setTopRightCaption(cursor.getString(cursor
								.getColumnIndex("TopRightCaption")));
						aRoom.setMiddle(cursor.getString(cursor
								.getColumnIndex("Middle")));
						aRoom.setMiddleCaption(cursor.getString(cursor
								.getColumnIndex("MiddleCaption")));
						aRoom.setBottomLeft(cursor.getString(cursor
								.getColumnIndex("BottomLeft")));
						aRoom.setBottomLeftCaption(cursor.getString(cursor
								.getColumnIndex("BottomLeftCaption")));
						aRoom.setBottomRight(cursor.getString(cursor
								.getColumnIndex("BottomRight")));
						aRoom.setBottomRightCaption(cursor.getString(cursor
								.getColumnIndex("BottomRightCaption")));
						lstResults.add(aRoom);
						cursor.moveToNext();
					}
				}
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return lstResults;
	}

	/**
	 * 查询单个包厢信息
	 * 
	 * @param roomID
	 *            包厢ID
	 * 
	 * @return resultRoom 包厢信息，未找到时为null
	 */
	public Room selectOneRoom(String roomID) {
		// Stays null unless a row matches roomID, so callers must check for null.
		Room resultRoom = null;
		Cursor cursor = null;

		// SQL语句
		String sql = "";
		// SELECT 部分
		String SELECT = "SELECT " + "RoomID, " + "AreaID, "
				+ "RoomName, " + "RoomSpellCode, "
				+ "RoomStatu, " + "PriceType, " + "TopLeft, "
				+ "TopLeftCaption, " + "TopRight, " + "TopRightCaption, "
				+ "Middle, " + "MiddleCaption, " + "BottomLeft, "
				+ "BottomLeftCaption, " + "BottomRight, " + "BottomRightCaption ";
		// FROM 部分
		sql = SELECT + " FROM " + " TBL_TEST_Room ";
		// WHERE 部分
		sql += " WHERE RoomID = '" + escape(roomID) + "'";
		try {
			cursor = rawQuery(sql, null);
			// 执行sql语句
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first matching row is read, and any further rows with the same RoomID
				// are ignored. The column mapping repeats selectAllRoom's and must be changed
				// along with it.
				if (cursor.moveToFirst()) {
					resultRoom = new Room();
					resultRoom.setRoomID(cursor.getString(cursor
							.getColumnIndex("RoomID")));
					resultRoom.setAreaID(cursor.getString(cursor
							.getColumnIndex("AreaID")));
					resultRoom.setRoomName(cursor.getString(cursor
							.getColumnIndex("RoomName")));
					resultRoom.setRoomSpellCode(cursor.getString(cursor
							.getColumnIndex("RoomSpellCode")));
					resultRoom.setRoomStatu(cursor.getString(cursor
							.getColumnIndex("RoomStatu")));
					resultRoom.setPriceType(cursor.getString(cursor
							.getColumnIndex("PriceType")));
					resultRoom.setTopLeft(cursor.getString(cursor
							.getColumnIndex("TopLeft")));
					resultRoom.setTopLeftCaption(cursor.getString(cursor
							.getColumnIndex("TopLeftCaption")));
					resultRoom.setTopRight(cursor.getString(cursor
							.getColumnIndex("TopRight")));
					resultRoom.setTopRightCaption(cursor.getString(cursor
							.getColumnIndex("TopRightCaption")));
					resultRoom.setMiddle(cursor.getString(cursor
							.getColumnIndex("Middle")));
					resultRoom.setMiddleCaption(cursor.getString(cursor
							.getColumnIndex("MiddleCaption")));
					resultRoom.setBottomLeft(cursor.getString(cursor
							.getColumnIndex("BottomLeft")));
					resultRoom.setBottomLeftCaption(cursor.getString(cursor
							.getColumnIndex("BottomLeftCaption")));
					resultRoom.setBottomRight(cursor.getString(cursor
							.getColumnIndex("BottomRight")));
					resultRoom.setBottomRightCaption(cursor.getString(cursor
							.getColumnIndex("BottomRightCaption")));
				}
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return resultRoom;
	}

	/**
	 * 查询所有商品类别
	 * 
	 * @return lstResults 商品类别信息列表
	 */
	public List<Category> selectAllCategory() {
		// Categories are ordered by numeric CategoryID, so "2" comes before "10".
		List<Category> lstResults = new ArrayList<Category>();
		Cursor cursor = null;

		// SQL语句
		String sql = "";
		// SELECT 部分
		String SELECT = "SELECT " + "CategoryID, "
				+ "CategoryName ";
		// FROM 部分
		sql = SELECT + " FROM " + " TBL_TEST_Category ";
		// ORDER BY 部分
		sql += " ORDER BY CAST(CategoryID AS UNSIGNED) ASC ";

		try {
			cursor = rawQuery(sql, null);
			// 执行sql语句
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						Category acateCategory = new Category();
						acateCategory.setCategoryID(cursor.getString(cursor
								.getColumnIndex("CategoryID")));
						acateCategory.setCategoryName(cursor.getString(cursor
								.getColumnIndex("CategoryName")));
						lstResults.add(acateCategory);
						cursor.moveToNext();
					}
				}
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return lstResults;
	}

	/**
	 * 查询所有商品信息
	 * 
	 * @return lstResults 商品信息列表
	 */
	public List<Matter> selectAllMatter() {
		List<Matter> lstResults = new ArrayList<Matter>();
		Cursor cursor = null;

		// SQL语句
		String sql = "";
		// SELECT 部分
		String SELECT = "SELECT " + "CategoryID, " + "MatterID, "
				+ "MatterName, " + "MatterNamePY, " + "Unit, "
				+ "SellType, " + "SellPrice, " + "Remarks, "
				+ "IsExample, " + "IsAllowFlow ";
		// FROM 部分
		sql = SELECT + " FROM " + " TBL_TEST_Matter ";
		// ORDER BY 部分
		sql += " ORDER BY " + " CAST(CategoryID AS UNSIGNED) ASC," + "CAST(MatterID AS UNSIGNED) ASC ";
		// Goods are grouped by numeric CategoryID and then ordered by numeric MatterID within each
		// category.
		try {
			cursor = rawQuery(sql, null);
			// 执行sql语句
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						Matter aMatter = new Matter();
						aMatter.setCategoryID(cursor.getString(cursor
								.getColumnIndex("CategoryID")));
						aMatter.setMatterID(cursor.getString(cursor
								.getColumnIndex("MatterID")));
						aMatter.setMatterName(cursor.getString(cursor
								.getColumnIndex("MatterName")));
						aMatter.setMatterNamePY(cursor.getString(cursor
								.getColumnIndex("MatterNamePY")));
						aMatter.setUnit(cursor.getString(cursor
								.getColumnIndex("Unit")));
						// SellPrice and SellType are both kept as strings. The order of these
						// setter calls has no effect, because each reads its own column by name.
						aMatter.setSellPrice(cursor.getString(cursor
								.getColumnIndex("SellPrice")));
						aMatter.setSellType(cursor.getString(cursor
								.getColumnIndex("SellType")));
						aMatter.setRemarks(cursor.getString(cursor
								.getColumnIndex("Remarks")));
						// IsExample and IsAllowFlow are stored as integers: 0 maps to false and
						// any other value to true.
						aMatter.setExample(cursor.getInt(cursor
								.getColumnIndex("IsExample")) == 0 ? false
								: true);
						aMatter.setAllowFlow(cursor.getInt(cursor
								.getColumnIndex("IsAllowFlow")) == 0 ? false
								: true);
						lstResults.add(aMatter);
						cursor.moveToNext();
					}
				}
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return lstResults;
	}

	/**
	 * 查询所有口味信息
	 * 
	 * @return lstResults 口味信息列表
	 */
	public List<Taste> selectAllTaste() {
		List<Taste> lstResults = new ArrayList<Taste>();
		Cursor cursor = null;

		// SQL语句
		String sql = "";
		// SELECT 部分
		String SELECT = "SELECT " + "CategoryID, " + 
				"TasteName ";
		// FROM 部分
		sql = SELECT + " FROM " + " TBL_TEST_Taste ";
		// ORDER BY 部分
		sql += " ORDER BY " + " CAST(CategoryID AS UNSIGNED) ASC," + "TasteID ASC";
		// TasteID is used only in ORDER BY, compared without a cast, and is never selected. The
		// returned beans therefore carry only CategoryID and TasteName.
		try {
			cursor = rawQuery(sql, null);
			// 执行sql语句
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						Taste aTaste = new Taste();
						aTaste.setCategoryID(cursor.getString(cursor
								.getColumnIndex("CategoryID")));
						aTaste.setTasteName(cursor.getString(cursor
								.getColumnIndex("TasteName")));
						lstResults.add(aTaste);
						cursor.moveToNext();
					}
				}
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return lstResults;
	}

	/**
	 * 根据商品ID查询套餐信息<br>
	 * 
	 * @param matterID
	 *            商品ID，为null时不限商品
	 * @param orderNumber
	 *            套餐序号上限
	 * 
	 * @return lstResults 套餐信息列表
	 */
	public List<Example> selectExamples(String matterID, int orderNumber) {
		// Returns set-meal headers up to an order-number limit, optionally for one MatterID,
		// sorted by numeric OrderNumber.
		List<Example> lstResults = new ArrayList<Example>();
		Cursor cursor = null;

		// WHERE 条件
		String condition = " 1 = 1 ";
		// The 1 = 1 placeholder keeps the WHERE clause valid when matterID is null, because the
		// AND term below is always appended. With matterID "7" and orderNumber 3 the clause reads
		// MatterID = '7' AND OrderNumber <= 3; with null it reads 1 = 1 AND OrderNumber <= 3.
		if (matterID != null) {
			condition = " MatterID = '" + escape(matterID) + "'";
		} 
		condition         += " AND ";
		// orderNumber is an int, so it is inserted unquoted and needs no escape. The comparison
		// keeps rows equal to the limit.
		condition         +=  " OrderNumber <= " + orderNumber;
		
		// SQL语句
		String sql = "";
		// SELECT 部分
		String SELECT = "SELECT " + "WineSetID, " + "WineSetName, "
				+ "MatterID, " + "OrderNumber, " + "ChooseNumber ";
		// FROM 部分
		sql = SELECT + " FROM " + " TBL_TEST_Example ";
		// WHERE 部分
		sql += " WHERE " + condition;
		// ORDER BY 部分
		sql += " ORDER BY " + " CAST(OrderNumber AS UNSIGNED) ASC ";
		try {
			cursor = rawQuery(sql, null);
			// 执行sql语句
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						// Every field, including OrderNumber and ChooseNumber, is read as a
						// string.
						Example aExample = new Example();
						aExample.setWineSetID(cursor.getString(cursor
								.getColumnIndex("WineSetID")));
						aExample.setWineSetName(cursor.getString(cursor
								.getColumnIndex("WineSetName")));
						aExample.setMatterID(cursor.getString(cursor
								.getColumnIndex("MatterID")));
						aExample.setOrderNumber(cursor.getString(cursor
								.getColumnIndex("OrderNumber")));
						aExample.setChooseNumber(cursor.getString(cursor
								.getColumnIndex("ChooseNumber")));
						lstResults.add(aExample);
						cursor.moveToNext();
					}
				}
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return lstResults;
	}

	/**
	 * 根据套餐编号查询套餐明细<br>
	 * 
	 * @param wineSetID
	 *            套餐编号，为null时不限套餐
	 * 
	 * @return lstResults 套餐明细信息列表
	 */
	public List<ExampleDetail> selectExampleDetails(String wineSetID) {
		List<ExampleDetail> lstResults = new ArrayList<ExampleDetail>();
		Cursor cursor = null;

		// WHERE 条件
		String condition = " 1 = 1 ";
		// With a null wineSetID the 1 = 1 placeholder stays, and the detail rows of every set are
		// returned.
		if (wineSetID != null) {
			condition = " WineSetID = '" + escape(wineSetID) + "'";
		} 
		// SQL语句
		String sql = "";
		// SELECT 部分
		String SELECT = "SELECT " + "WineSetDetailID, " + "WineSetID, "
				+ "MatterName, " + "MatterTypeID, "
				+ "MatterTypeName, "
				+ "Unit, " + "Flag, " + "PresentNumber";
		// FROM 部分
		sql = SELECT + " FROM " + " TBL_TEST_ExampleDetail ";
		// WHERE 部分
		sql += " WHERE " + condition;
		// ORDER BY 部分
		sql += " ORDER BY " + " CAST(WineSetDetailID AS UNSIGNED) ASC ";
		try {
			// The SELECT list ends at PresentNumber with no trailing space; the leading space of "
			// FROM " keeps the two words apart. Rows come back in numeric WineSetDetailID order.
			cursor = rawQuery(sql, null);
			// 执行sql语句
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						// Each detail row is copied column by column into its bean, all as
						// strings, including PresentNumber.
						ExampleDetail aExampleDetail = new ExampleDetail();
						aExampleDetail.setWineSetDetailID(cursor.getString(cursor
								.getColumnIndex("WineSetDetailID")));
						aExampleDetail.setWineSetID(cursor.getString(cursor
								.getColumnIndex("WineSetID")));
						aExampleDetail.setMatterName(cursor.getString(cursor
								.getColumnIndex("MatterName")));
						aExampleDetail.setMatterTypeID(cursor.getString(cursor
								.getColumnIndex("MatterTypeID")));
						aExampleDetail.setMatterTypeName(cursor.getString(cursor
								.getColumnIndex("MatterTypeName")));
						aExampleDetail.setUnit(cursor.getString(cursor
								.getColumnIndex("Unit")));
						aExampleDetail.setFlag(cursor.getString(cursor
								.getColumnIndex("Flag")));
						aExampleDetail.setPresentNumber(cursor.getString(cursor
								.getColumnIndex("PresentNumber")));
						lstResults.add(aExampleDetail);
						cursor.moveToNext();
					}
				}
			}
		} finally {
			if (cursor != null) {
				// Close errors are swallowed, as in the other queries, so the list built so far is
				// still returned.
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return lstResults;
	}
}
