/*
 * Creates the local schema: an order table, offline-download tables, room and area tables, and
 * TBL_TEST_* demo tables. Only the demo tables are then filled with sample rows. Each TABLES entry
 * pairs a table name with its column list, and the same array drives both creation and dropping,
 * so an entry added there covers both. Any version change drops every listed table and rebuilds,
 * discarding stored orders and downloaded data.
 */
package com.cynonex.ktvorder.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 建表及演示数据（TBL_TEST_*，演示模式下由 TestDao 读取）
 */
public class DBHelper extends SQLiteOpenHelper {

	// 表名, 列定义
	private static final String[][] TABLES = {
		// 点单（Sno 须为整数，排序取最大序号）
		{ "TBL_Order", "Sno INTEGER, MatterID TEXT, MatterName TEXT, Unit TEXT, SellType TEXT, SellPrice TEXT, SellNum TEXT, "
				+ "SellMoney TEXT, OrderType TEXT, MatterTypeStr TEXT, OrderTime TEXT, WinePresenSwhere TEXT, UserID TEXT, "
				+ "UserName TEXT, PresentID TEXT, PresentName TEXT, RoomID TEXT, RoomName TEXT, RoomType TEXT" },
		// 离线下载数据
		{ "TBL_OFF_Category", "CategoryID TEXT, CategoryName TEXT" },
		{ "TBL_OFF_Matter", "MatterID TEXT, CategoryID TEXT, MatterName TEXT, MatterNamePY TEXT, Unit TEXT, SellPrice TEXT, "
				+ "SellType TEXT, Remarks TEXT, IsExample INTEGER, IsAllowFlow INTEGER, RoomPrice TEXT, HallPrice TEXT, "
				+ "MemberPrice TEXT, VIPPrice TEXT, OtherAPrice TEXT, OtherBPrice TEXT, ImageURL TEXT" },
		{ "TBL_OFF_Taste", "TasteID TEXT, CategoryID TEXT, TasteName TEXT" },
		{ "TBL_OFF_Example", "WineSetID TEXT, WineSetName TEXT, MatterID TEXT, OrderNumber TEXT, ChooseNumber TEXT" },
		{ "TBL_OFF_ExampleDetail", "WineSetDetailID TEXT, WineSetID TEXT, MatterName TEXT, Unit TEXT, Flag TEXT, "
				+ "PresentNumber TEXT, SellPrice TEXT, MatterTypeID TEXT, MatterTypeName TEXT" },
		{ "TBL_OFF_MatterPicture", "CategoryID TEXT, URL TEXT" },
		{ "TBL_OFF_MatterDetailPicture", "MatterID TEXT, URL TEXT" },
		// 包厢、区域
		{ "RoomTable", "RoomID TEXT, RoomName TEXT, RoomStatu TEXT, OneCaption TEXT, TwoLeft TEXT, TwoRight TEXT, "
				+ "ThreeLeft TEXT, ThreeMiddle TEXT, ThreeRight TEXT, PriceType TEXT, AreaID TEXT, RoomSpellCode TEXT" },
		{ "AreaTable", "AreaID TEXT, AreaName TEXT" },
		// 演示数据
		{ "TBL_TEST_Popedom", "PopedomName TEXT NOT NULL, PopedomValue INTEGER NOT NULL" },
		{ "TBL_TEST_Area", "AreaID TEXT NOT NULL, AreaName TEXT NOT NULL, RoomType TEXT NOT NULL" },
		{ "TBL_TEST_Room", "RoomID TEXT NOT NULL, AreaID TEXT NOT NULL, RoomName TEXT NOT NULL, RoomSpellCode TEXT NOT NULL, "
				+ "RoomStatu TEXT NOT NULL, PriceType TEXT NOT NULL, TopLeft TEXT NOT NULL, TopLeftCaption TEXT NOT NULL, "
				+ "TopRight TEXT NOT NULL, TopRightCaption TEXT NOT NULL, Middle TEXT NOT NULL, MiddleCaption TEXT NOT NULL, "
				+ "BottomLeft TEXT NOT NULL, BottomLeftCaption TEXT NOT NULL, BottomRight TEXT NOT NULL, "
				+ "BottomRightCaption TEXT NOT NULL, RoomType TEXT NOT NULL" },
		{ "TBL_TEST_Category", "CategoryID TEXT NOT NULL, CategoryName TEXT NOT NULL" },
		{ "TBL_TEST_Matter", "CategoryID TEXT NOT NULL, MatterID TEXT NOT NULL, MatterName TEXT NOT NULL, "
				+ "MatterNamePY TEXT NOT NULL, Unit TEXT NOT NULL, SellType TEXT NOT NULL, SellPrice TEXT NOT NULL, "
				+ "Remarks TEXT NOT NULL, IsExample INTEGER NOT NULL, IsAllowFlow INTEGER NOT NULL" },
		{ "TBL_TEST_Taste", "TasteID TEXT NOT NULL, CategoryID TEXT NOT NULL, TasteName TEXT NOT NULL" },
		{ "TBL_TEST_Example", "WineSetID TEXT NOT NULL, WineSetName TEXT NOT NULL, MatterID TEXT NOT NULL, "
				+ "OrderNumber INTEGER NOT NULL, ChooseNumber TEXT NOT NULL" },
		{ "TBL_TEST_ExampleDetail", "WineSetDetailID TEXT NOT NULL, WineSetID TEXT NOT NULL, MatterName TEXT NOT NULL, "
				+ "MatterTypeID TEXT NOT NULL, MatterTypeName TEXT NOT NULL, Unit TEXT NOT NULL, Flag TEXT NOT NULL, "
				+ "PresentNumber TEXT NOT NULL" } };

	// 演示数据
	private static final String[] TEST_DATA = {
		"INSERT INTO TBL_TEST_Popedom VALUES ('330101',1),('330102',1),('330103',1),('330104',1),('330105',1),"
				+ "('330202',1),('330301',1)",
		// -1 / 9999 为包厢 / 卡座的全部页
		"INSERT INTO TBL_TEST_Area VALUES ('-1','全部包厢','0'),('1','一楼','0'),('2','二楼','0'),"
				+ "('9999','全部卡座','1'),('11','卡座区','1')",
		"INSERT INTO TBL_TEST_Room VALUES "
				+ "('101','1','小包01','XB01','1','0','6','人数:','0','分钟:','小包01','','','','','','0'),"
				+ "('102','1','小包02','XB02','3','1','6','人数:','0','分钟:','小包02','','','','','','0'),"
				+ "('103','1','中包03','ZB03','5','2','10','人数:','120','分钟:','中包03','','','','','','0'),"
				+ "('104','1','中包04','ZB04','10','3','10','人数:','60','分钟:','中包04','','','','','','0'),"
				+ "('201','2','大包01','DB01','2','4','20','人数:','180','分钟:','大包01','','','','','','0'),"
				+ "('202','2','大包02','DB02','6','5','20','人数:','0','分钟:','大包02','','','','','','0'),"
				+ "('203','2','豪包03','HB03','4','6','30','人数:','0','分钟:','豪包03','','','','','','0'),"
				+ "('204','2','豪包04','HB04','12','0','30','人数:','0','分钟:','豪包04','','','','','','0'),"
				+ "('301','11','卡座01','KZ01','1','0','4','人数:','0','分钟:','卡座01','','','','','','1'),"
				+ "('302','11','卡座02','KZ02','5','1','4','人数:','90','分钟:','卡座02','','','','','','1'),"
				+ "('303','11','卡座03','KZ03','14','2','4','人数:','0','分钟:','卡座03','','','','','','1')",
		"INSERT INTO TBL_TEST_Category VALUES ('1','啤酒'),('2','饮料'),('3','小吃')",
		// 1003 为套餐商品
		"INSERT INTO TBL_TEST_Matter VALUES ('1','1001','青岛啤酒','QDPJ','瓶','0','15','',0,1),"
				+ "('1','1002','百威啤酒','BWPJ','瓶','0','20','',0,1),"
				+ "('1','1003','百威啤酒套餐','BWPJTC','打','0','200','送小吃',1,0),"
				+ "('2','2001','可乐','KL','罐','0','8','',0,1),"
				+ "('2','2002','橙汁','CZ','扎','0','30','鲜榨',0,1),"
				+ "('3','3001','果盘','GP','份','0','48','',0,0),"
				+ "('3','3002','爆米花','BMH','份','0','20','',0,1)",
		"INSERT INTO TBL_TEST_Taste VALUES ('1','1','冰镇'),('2','1','常温'),('3','2','加冰'),('4','3','少辣')",
		"INSERT INTO TBL_TEST_Example VALUES ('1','百威套餐','1003',1,'2')",
		// Flag 0 固定赠送，1 可选
		"INSERT INTO TBL_TEST_ExampleDetail VALUES ('1','1','果盘','3','小吃','份','0','1'),"
				+ "('2','1','爆米花','3','小吃','份','1','0'),('3','1','可乐','2','饮料','罐','1','0')" };

	/**
	 * Name and version pass straight to SQLiteOpenHelper, which calls onCreate for a new database
	 * file and onUpgrade when the version changes.
	 */
	public DBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All tables must exist before the inserts below run, which is why there are two separate
		// loops in this order.
		for (String[] table : TABLES) {
			// Produces, for example, "CREATE TABLE AreaTable (AreaID TEXT, AreaName TEXT)". There
			// is no IF NOT EXISTS, so this only works on a fresh database or after the drops in
			// onUpgrade.
			db.execSQL("CREATE TABLE " + table[0] + " (" + table[1] + ")");
		}
		// The inserts give no column list, so each tuple must match its table's column count and
		// order in TABLES, and the NOT NULL demo columns take '' instead of NULL. The rows link
		// up: rooms carry AreaID '1', '2' or '11' plus a RoomType that matches their area's row.
		// Matter 1003 has IsExample 1 and is the MatterID of example '1', whose detail rows carry
		// WineSetID '1'.
		for (String sql : TEST_DATA) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除重建
		for (String[] table : TABLES) {
			// IF EXISTS lets the drop succeed for a table that an older schema never created.
			db.execSQL("DROP TABLE IF EXISTS " + table[0]);
		}
		// Reinserts the demo rows; every other table comes back empty.
		onCreate(db);
	}
}
