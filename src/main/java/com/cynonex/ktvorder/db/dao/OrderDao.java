/*
 * Reads and writes order rows in TBL_Order by building SQL strings and running them through the
 * inherited rawQuery, insert and execute helpers. Where an argument is absent, the filtered
 * methods put the always-true clause " 1 = 1 " in its place, so a null ID or negative number
 * widens the match and the " AND ..." chain stays valid. String arguments pass through escapeSql
 * before they are concatenated. An int selector picks OrderType sets: 1 means kind 5, 0 the
 * remaining kinds, and other values loosen the filter. Each cursor is closed in a finally block,
 * and query failures fall back to 0, 1, null or an empty list.
 */
package com.cynonex.ktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.cynonex.ktvorder.bean.Order;
import com.cynonex.ktvorder.bean.Room;
import com.cynonex.ktvorder.db.databasebuilder.OrderDatabaseBuilder;
import com.cynonex.ktvorder.utils.EvLog;
import com.cynonex.ktvorder.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDao extends BaseDao<Order> {
    private final static String TAG = OrderDao.class.getSimpleName();
    /**
     * Every statement built in this class targets this one table.
     */
    private final static String TABLE = "TBL_Order";

    public OrderDao ( Context context ) {
        super( context );

    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql ( String value ) {
        // Doubling each single quote keeps a value inside its SQL literal: a'b becomes a''b. A
        // null input stays null, and string concatenation then writes the text null into the SQL.
        return value == null ? null : value.replace( "'", "''" );
    }

    /**
     * Returns the next serial number as one more than the highest Sno, e.g. a top Sno of "7" gives
     * 8. An empty table, a Sno whose StringUtil.toInt value is not positive, or a query error all
     * leave the result at 1.
     */
    public int getMaxSno () {
        int ret = 1;
        String sql = "SELECT Sno FROM " + TABLE + " ORDER BY Sno DESC LIMIT 1";
        Cursor cursor = rawQuery( sql, null );
        if ( cursor != null ) {
            try {
                cursor.moveToFirst();
                // On an empty result moveToFirst leaves the cursor past the end, so this check
                // skips the read.
                if ( !cursor.isAfterLast() ) {
                    String maxSno = cursor.getString( cursor.getColumnIndex( "Sno" ) );
                    int intMaxSno = StringUtil.toInt( maxSno );
                    if ( intMaxSno > 0 ) {
                        ret = intMaxSno + 1;
                    }
                }

            } catch ( Exception e ) {
                // 查询失败时返回默认值
            } finally {
                cursor.close();
            }

        }
        return ret;
    }

    /**
     * Counts every row in the table regardless of user, room or type; the result is 0 on a null
     * cursor or an error.
     */
    public int getRowCount () {
        int count = 0;
        String sql = "SELECT COUNT(*) AS COUNT FROM " + TABLE;

        Cursor cursor = rawQuery( sql, null );

        if ( cursor != null ) {
            try {

                cursor.moveToFirst();

                if ( !cursor.isAfterLast() ) {
                    count = cursor.getInt( 0 );
                }

            } catch ( Exception e ) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * 包房单个订单数量*
     */
    public int getOrderCount ( String aUserID, String aRoomID, int type, boolean isIncludeSubMatter ) {
        // The type selects OrderType sets: 0 gives (0,1) plus 2 when isIncludeSubMatter is set, 1
        // gives only 5, and any other value gives every type with sub-matter or (0,1,5) without.
        // E.g. ("u1", "r1", 0, false) builds UserID = 'u1' AND RoomID = 'r1' AND OrderType IN
        // (0,1).
        int count = 0;
        String trueCondition = " 1 = 1 ";
        String condition = trueCondition;
        if ( aUserID != null ) {
            // A user filter replaces the true clause rather than appending to it, so each later
            // piece can start with AND.
            condition = " UserID = '" + escapeSql( aUserID ) + "'";
        }

        if ( aRoomID != null ) {
            condition += " AND " + " RoomID = '" + escapeSql( aRoomID ) + "'";

        } else {
            // Appending the true clause when no room is given keeps the AND chain syntactically
            // valid.
            condition += " AND " + trueCondition;
        }
        if ( type == 0 ) {
            if ( isIncludeSubMatter ) {
                condition += " AND " + " OrderType IN (0,1,2) ";
            } else {
                condition += " AND " + " OrderType IN (0,1) ";
            }

        } else if ( type == 1 ) {
            condition += " AND " + " OrderType IN (5) ";
        } else {
            if ( isIncludeSubMatter ) {
                condition += " AND " + trueCondition;
            } else {
                condition += " AND " + " OrderType IN (0,1,5) ";
            }

        }
        String sql = "SELECT COUNT(*) AS COUNT FROM " + TABLE + " WHERE " + condition;
        Cursor cursor = rawQuery( sql, null );

        if ( cursor != null ) {
            try {

                cursor.moveToFirst();

                if ( !cursor.isAfterLast() ) {
                    count = cursor.getInt( 0 );
                }

            } catch ( Exception e ) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        EvLog.i( "count:" + count );
        return count;
    }

    /**
     * 已点包房数量*
     */
    public int getRoomCount ( String aUserID, int type ) {
        // Counts distinct RoomID values, so a room with many orders counts once. Type 0 excludes
        // OrderType 5, type 1 keeps only 5, and other values keep all types.
        int count = 0;

        String trueCondition = " 1 = 1 ";
        String condition = trueCondition;
        if ( aUserID != null ) {
            condition = " UserID = '" + escapeSql( aUserID ) + "'";
        }

        if ( type == 0 ) {
            condition += " AND " + " OrderType NOT IN (5) ";
        } else if ( type == 1 ) {
            condition += " AND " + " OrderType IN (5) ";
        } else {
            condition += " AND " + trueCondition;
        }

        String sql = "SELECT COUNT(DISTINCT RoomID) AS COUNT FROM " + TABLE + " WHERE " + condition;
        System.out.println( "SQL语句:" + sql );
        Cursor cursor = rawQuery( sql, null );
        if ( cursor != null ) {
            try {
                cursor.moveToFirst();
                if ( !cursor.isAfterLast() ) {

                    count = cursor.getInt( 0 );
                }

            } catch ( Exception e ) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * 点单序号*
     */
    public int getOrderSno ( String aUserID, String aRoomID, String aMatterID, int ordertype ) {
        // Returns the Sno of the first row the query yields after matching user, room, exact
        // OrderType and matter. The result is 0 when nothing matches, the Sno is not positive, or
        // the query fails.
        int count = 0;

        String trueCondition = " 1 = 1 ";
        String condition = trueCondition;
        if ( aUserID != null ) {
            condition = " UserID = '" + escapeSql( aUserID ) + "'";
        }

        if ( aRoomID != null ) {
            condition += " AND " + " RoomID = '" + escapeSql( aRoomID ) + "'";

        } else {
            condition += " AND " + trueCondition;
        }
        // A negative ordertype drops the type filter; zero or more matches that exact OrderType
        // value.
        if ( ordertype < 0 ) {
            condition += " AND " + trueCondition;
        } else {
            condition += " AND " + " OrderType = " + ordertype;
        }

        if ( aMatterID != null ) {
            condition += " AND " + " MatterID = '" + escapeSql( aMatterID ) + "'";

        } else {
            condition += " AND " + trueCondition;
        }

        String sql = "SELECT Sno FROM " + TABLE + " WHERE " + condition;

        Cursor cursor = rawQuery( sql, null );
        if ( cursor != null ) {
            try {
                cursor.moveToFirst();
                if ( !cursor.isAfterLast() ) {

                    int matterSno = StringUtil.toInt( cursor.getString( cursor.getColumnIndex( "Sno" ) ) );
                    if ( matterSno > 0 ) {
                        count = matterSno;
                    }

                }

            } catch ( Exception e ) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * 点单数量*
     */
    public int getSellNum ( String aUserID, String aRoomID, String aMatterID, int ordertype ) {
        // Reads SellNum from the first matching row and returns 0 on no match, a non-positive
        // value or an error. Unlike getOrderSno, ordertype is always applied as an exact match, so
        // a negative value matches only rows holding that value.
        int count = 0;

        String trueCondition = " 1 = 1 ";
        String condition = trueCondition;
        if ( aUserID != null ) {
            condition = " UserID = '" + escapeSql( aUserID ) + "'";
        }

        if ( aRoomID != null ) {
            condition += " AND " + " RoomID = '" + escapeSql( aRoomID ) + "'";

        } else {
            condition += " AND " + trueCondition;
        }

        condition += " AND " + " OrderType = " + ordertype;

        if ( aMatterID != null ) {
            condition += " AND " + " MatterID = '" + escapeSql( aMatterID ) + "'";

        } else {
            condition += " AND " + trueCondition;
        }

        String SELECT = "SELECT SellNum ";
        String sql = SELECT + " FROM " + TABLE + " WHERE " + condition;

        Cursor cursor = rawQuery( sql, null );
        if ( cursor != null ) {
            try {
                // The row count is checked before moving, so an empty result never reaches the
                // column read.
                if ( cursor.getCount() > 0 ) {
                    cursor.moveToFirst();
                    if ( !cursor.isAfterLast() ) {

                        String temp = cursor.getString( cursor.getColumnIndex( "SellNum" ) );
                        int sellNum = StringUtil.toInt( temp );
                        if ( sellNum > 0 ) {
                            count = sellNum;
                        }

                    }
                }

            } catch ( Exception e ) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * OrderDatabaseBuilder.deconstruct turns the order into column values for a single insert; an
     * insert result of -1 is reported as failure.
     */
    public boolean addOrder ( Order aOrder ) {
        boolean isSuccess = true;
        long ret = insert( TABLE, new OrderDatabaseBuilder().deconstruct( aOrder ) );
        if ( -1 == ret ) {
            isSuccess = false;
            Log.i( TAG, "添加一条点单记录发生异常!" );
        } else {
            Log.i( TAG, "成功添加一条点单记录!" );
        }
        return isSuccess;
    }

    public boolean addListOrder ( List<Order> listOrders ) {

        return true;
    }

    /**
     * Deletes by user, room, Sno and an OrderType group: 0 removes kinds other than 5, 1 removes
     * only kind 5, and any other value ignores the type. With both IDs null, Sno -1 and ordertype
     * 2, every row is deleted. The condition begins with WHERE, so it is joined straight after the
     * table name.
     */
    public boolean deleteOrder ( String aUserID, String aRoomID, int Sno, int ordertype ) {
        boolean isSuccess = true;

        String condition = " WHERE ";
        String trueCondition = " 1 = 1 ";
        if ( aUserID != null ) {
            condition += " UserID = '" + escapeSql( aUserID ) + "'";

        } else {
            condition += trueCondition;
        }

        if ( aRoomID != null ) {
            condition += " AND " + " RoomID = '" + escapeSql( aRoomID ) + "'";

        } else {
            condition += " AND " + trueCondition;
        }

        if ( Sno < 0 ) {
            condition += " AND " + trueCondition;
        } else {
            condition += " AND " + " Sno = " + Sno;
        }
        if ( ordertype == 0 ) {
            condition += " AND " + " OrderType NOT IN (5) ";
        } else if ( ordertype == 1 ) {
            condition += " AND " + " OrderType IN (5) ";
        } else {
            condition += " AND " + trueCondition;
        }

        String sql = "DELETE FROM " + TABLE + condition;
        execute( sql );

        return isSuccess;
    }

    public boolean deleteOrder ( String aUserID, String aRoomID, int Sno ) {
        // Passing 2 falls to the else branch, so rows of every OrderType that match the other
        // filters are removed.
        return deleteOrder( aUserID, aRoomID, Sno, 2 );
    }

    /**
     * Deletes every order of one user, or the whole table when aUserID is null.
     */
    public boolean deleteOrders ( String aUserID ) {
        boolean isSuccess = true;

        String condition = " WHERE ";
        String trueCondition = " 1 = 1 ";
        if ( aUserID != null ) {
            condition += " UserID = '" + escapeSql( aUserID ) + "'";

        } else {
            condition += trueCondition;
        }

        String sql = "DELETE FROM " + TABLE + condition;
        execute( sql );

        return isSuccess;
    }

    /**
     * Deletes only OrderType 5 rows for a user and room whose PresentID equals aPresentID or, with
     * isInvert, differs from it. isInvert has no effect when aPresentID is null. Under SQL
     * comparison rules, rows with a NULL PresentID never satisfy the != test.
     */
    public boolean deletePresentOrder ( String aUserID, String aPresentID, String aRoomID, boolean isInvert ) {
        boolean isSuccess = true;

        String condition = " WHERE ";
        String trueCondition = " 1 = 1 ";
        if ( aUserID != null ) {
            condition += " UserID = '" + escapeSql( aUserID ) + "'";

        } else {
            condition += trueCondition;
        }
        if ( aPresentID != null ) {
            if ( isInvert ) {
                condition += " AND " + " PresentID != '" + escapeSql( aPresentID ) + "'";
            } else {
                condition += " AND " + " PresentID = '" + escapeSql( aPresentID ) + "'";
            }

        } else {
            condition += " AND " + trueCondition;
        }

        if ( aRoomID != null ) {
            condition += " AND " + " RoomID = '" + escapeSql( aRoomID ) + "'";

        } else {
            condition += " AND " + trueCondition;
        }

        condition += " AND OrderType IN (5) ";

        String sql = "DELETE FROM " + TABLE + condition;
        execute( sql );

        return isSuccess;
    }

    /**
     * Unlike the int-Sno overload, ordertype here is an exact OrderType value (negative for any),
     * and rows are picked by MatterID. A call whose third argument is an int resolves to the other
     * overload.
     */
    public boolean deleteOrder ( String aUserID, String aRoomID, String aMatterID, int ordertype ) {
        boolean isSuccess = true;

        String condition = " WHERE ";
        String trueCondition = " 1 = 1 ";
        if ( aUserID != null ) {
            condition += " UserID = '" + escapeSql( aUserID ) + "'";

        } else {
            condition += trueCondition;
        }

        if ( aRoomID != null ) {
            condition += " AND " + " RoomID = '" + escapeSql( aRoomID ) + "'";

        } else {
            condition += " AND " + trueCondition;
        }

        if ( ordertype < 0 ) {
            condition += " AND " + trueCondition;
        } else {
            condition += " AND " + " OrderType = " + ordertype;
        }

        if ( aMatterID != null ) {
            condition += " AND " + " MatterID = '" + escapeSql( aMatterID ) + "'";

        } else {
            condition += " AND " + trueCondition;
        }

        String sql = "DELETE FROM " + TABLE + condition;
        execute( sql );

        return isSuccess;
    }

    /**
     * Defaults isIncludeSubMatter to true, so type 0 yields OrderType 0, 1 and 2, and types other
     * than 0 and 1 yield every kind.
     */
    public List<Order> selectOrders ( String aUserID, String aRoomID, int type, String aRoomType ) {

        return selectOrders( aUserID, aRoomID, type, aRoomType, true );
    }

    /**
     * Builds each Order with OrderDatabaseBuilder.build, sorted by Sno and then OrderType. Returns
     * null rather than an empty list when nothing matches or the query fails. With sub-matter
     * excluded, other types use NOT IN (2) here but IN (0,1,5) in getOrderCount, so the two can
     * differ for other OrderType values.
     */
    public List<Order> selectOrders ( String aUserID, String aRoomID, int type, String aRoomType, boolean isIncludeSubMatter ) {
        List<Order> orderList = null;

        String trueCondition = " 1 = 1 ";
        String condition = trueCondition;
        if ( aUserID != null ) {
            condition = " UserID = '" + escapeSql( aUserID ) + "'";
        }
        if ( aRoomID != null ) {
            condition += " AND " + " RoomID = '" + escapeSql( aRoomID ) + "'";

        } else {
            condition += " AND " + trueCondition;
        }
        if ( type == 0 ) {
            if ( isIncludeSubMatter ) {
                condition += " AND " + " OrderType IN (0,1,2) ";
            } else {
                condition += " AND " + " OrderType IN (0,1) ";
            }

        } else if ( type == 1 ) {
            condition += " AND " + " OrderType IN (5) ";
        } else {
            if ( isIncludeSubMatter ) {
                condition += " AND " + trueCondition;
            } else {
                condition += " AND " + " OrderType NOT IN (2) ";
            }

        }
        // RoomType is always matched. A null aRoomType reaches the SQL as the literal text 'null'.
        condition += " AND RoomType = '" + escapeSql( aRoomType ) + "'";
        String SELECT = "SELECT Sno, MatterID, MatterName, Unit, SellType, SellPrice, SellNum, SellMoney, OrderType, MatterTypeStr, OrderTime, "
                + "WinePresenSwhere, UserID, UserName, PresentID, PresentName, RoomID, RoomName, RoomType ";
        String sql = SELECT + " FROM " + TABLE + " WHERE " + condition + " ORDER BY Sno ASC, OrderType ASC ";

        Cursor cursor = rawQuery( sql, null );
        if ( cursor != null ) {
            try {
                if ( cursor.getCount() > 0 ) {
                    if ( cursor.moveToFirst() ) {
                        // The list is created only after a first row exists, which is why an empty
                        // result returns null.
                        orderList = new ArrayList<Order>();
                        while ( !cursor.isAfterLast() ) {
                            orderList.add( new OrderDatabaseBuilder().build( cursor ) );
                            cursor.moveToNext();
                        }

                    }
                }

            } catch ( Exception e ) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return orderList;

    }

    /**
     * Lists each room once through GROUP BY RoomID, using the same type mapping as getRoomCount.
     * Returns an empty list, never null, when nothing matches or the query fails.
     */
    public List<Room> selectRooms ( String aUserID, int type, String aRoomType ) {

        List<Room> lstRooms = new ArrayList<Room>();
        String trueCondition = " 1 = 1 ";
        String condition = trueCondition;
        if ( aUserID != null ) {
            condition = " UserID = '" + escapeSql( aUserID ) + "'";
        }

        if ( type == 0 ) {
            condition += " AND " + " OrderType NOT IN (5) ";
        } else if ( type == 1 ) {
            condition += " AND " + " OrderType IN (5) ";
        } else {
            condition += " AND " + trueCondition;
        }
        condition += " AND RoomType = '" + escapeSql( aRoomType ) + "'";
        String SELECT = "SELECT RoomID, RoomName ";
        String sql = SELECT + " FROM " + TABLE + " WHERE " + condition + " GROUP BY RoomID ORDER BY Sno ASC, OrderType ASC ";
        Cursor cursor = rawQuery( sql, null );
        if ( cursor != null ) {
            try {
                if ( cursor.getCount() > 0 ) {
                    if ( cursor.moveToFirst() ) {

                        while ( !cursor.isAfterLast() ) {
                            Room aRoom = new Room();
                            aRoom.setRoomID( cursor.getString( cursor.getColumnIndex( "RoomID" ) ) );
                            aRoom.setRoomName( cursor.getString( cursor.getColumnIndex( "RoomName" ) ) );
                            lstRooms.add( aRoom );
                            cursor.moveToNext();
                        }

                    }
                }

            } catch ( Exception e ) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return lstRooms;
    }

}
