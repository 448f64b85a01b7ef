/*
 * Prints room data to standard output for inspection: RoomTable alone, RoomTable joined with
 * AreaTable, or a single room by ID.
 */
package com.cynonex.ktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.cynonex.ktvorder.bean.Room;
import com.cynonex.ktvorder.db.databasebuilder.RoomDatabaseBuilder;

import java.util.ArrayList;
import java.util.List;

public class RoomDao extends BaseDao<Room> {

    public RoomDao( Context context ) {
        super( context );
    }

    public void printAllRoom() {
        // SELECT <列表> FROM <表或视图> <WHERE限制条件> <ORDER BY排序方式> LIMIT
        // n:第n条开始进行查询
        // m:查询m条的数据
        List<Room> page = new ArrayList<Room>();
        String sql = "SELECT RoomID, RoomName, RoomStatu, OneCaption, TwoLeft, TwoRight, ThreeLeft, ThreeMiddle, ThreeRight, "
                + "PriceType, AreaID, RoomSpellCode  FROM RoomTable ORDER BY RoomID LIMIT ?,?";
        // The LIMIT ?,? placeholders are bound as offset 0 and count 100, so at most the first 100
        // rooms by RoomID are read.
        Cursor cur = rawQuery( sql, new String[] { String.valueOf( 0 ),
                String.valueOf( 100 ) } );
        // A fresh cursor sits before the first row, so moveToNext visits each row, starting with
        // the first.
        while ( cur.moveToNext() ) {
            Room aRoom = new RoomDatabaseBuilder().build( cur );
            page.add( aRoom );
            System.out.println( "包厢：" + aRoom.toString() );
        }
        cur.close();
    }

    /**
     * 打印区域表跟包厢表连接的信息
     */
    public void printAreaAndRoomJoinInfo() {
        // The WHERE clause pairs each room with its area by AreaID, so rooms without a matching
        // area row are left out.
        String sql = "SELECT AreaTable.AreaID, AreaName, RoomID, RoomName FROM RoomTable, AreaTable Where AreaTable.AreaID = RoomTable.AreaID";
        Cursor cur = rawQuery( sql, null );

        while ( cur.moveToNext() ) {
            String roomID = cur
                    .getString( cur.getColumnIndex( "RoomID" ) );
            String roomName = cur.getString( cur
                    .getColumnIndex( "RoomName" ) );
            String areaID = cur.getString( cur
                    .getColumnIndex( "AreaID" ) );
            String areaName = cur.getString( cur
                    .getColumnIndex( "AreaName" ) );
            System.out.println( "区域ID:" + areaID + ",区域名称:" + areaName + "      包厢ID:" + roomID + ",包厢名称:" + roomName );
        }
        cur.close();
    }

    public void getOneRoom ( String roomID ) {
        // 根据ID获取包厢信息
        Class<Room> cls = Room.class;
        String table = "RoomTable";
        String[] columns = { "*" };
        String selection = "RoomID=?";
        String[] selectionArgs = { roomID };
        // The RoomID=? placeholder binds the ID as an argument instead of splicing it into the
        // SQL.
        Room aRoom = queryObject( cls, table, columns, selection, selectionArgs );
        System.out.println( aRoom.toString() );
    }
}
