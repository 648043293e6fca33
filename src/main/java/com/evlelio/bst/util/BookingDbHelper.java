/*
 * Opens the app's local SQLite database, named by a string resource, with one table of saved login
 * details and one linking order ids to calendar and event ids, all text columns.
 */
package com.evlelio.bst.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evlelio.bst.R;

public class BookingDbHelper extends SQLiteOpenHelper {

	private static final String loginTable = "CREATE TABLE IF NOT EXISTS local_login (loginName text, passWord text, verifyKey text)";

	private static final String orderEventTable = "CREATE TABLE IF NOT EXISTS local_order_event (orderId text, calId text, eventId text, orderTime text)";

	private static final int dataBaseVersion = 1;

	public BookingDbHelper(Context context) {
		// CursorFactory设置为null,使用默认值
		super(context, context.getResources().getString(R.string.str_local_db_name), null, dataBaseVersion);
	}

	// 数据库第一次被创建时onCreate()会被调用
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(loginTable);
		db.execSQL(orderEventTable);
	}

	// 如果dataBaseVersion值被改为2,系统发现现有数据库版本不同,即会调用onUpgrade()
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade keeps no data: both tables are dropped and rebuilt empty.
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS" + " " + "local_login");
			db.execSQL("DROP TABLE IF EXISTS" + " " + "local_order_event");
			onCreate(db);
		}
	}
}
