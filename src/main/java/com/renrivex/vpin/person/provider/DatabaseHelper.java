/*
 * Creates the login-history SQLite table with an autoincrement id plus email, password, type and
 * icon URL columns, taking the database file and column names from DBColumns.
 */
package com.renrivex.vpin.person.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dranebex.provider.DBColumns;

/**
 * 登录历史数据库（LoginHistory.db，表 t_login_history）
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DBColumns.LOGINHISTORY_DATABASE, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + DBColumns.LoginHistory.TABLE_NAME + " ("
				+ DBColumns.LoginHistory._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ DBColumns.LoginHistory.EMAIL + " TEXT,"
				+ DBColumns.LoginHistory.PASSWORD + " TEXT,"
				+ DBColumns.LoginHistory.TYPE + " INTEGER,"
				+ DBColumns.LoginHistory.ICONURL + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so stored login history does
		// not survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + DBColumns.LoginHistory.TABLE_NAME);
		onCreate(db);
	}
}
