/*
 * Serves the login-history table through ContentProvider calls that each check the URI first, then
 * run on the database helper reached through mProvider.mDB. Writes notify observers of that URI,
 * and query registers its cursor on it, so open cursors learn of inserts, updates and deletes.
 */
package com.renrivex.vpin.person.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dranebex.provider.DBColumns;

/**
 * 登录历史的 ContentProvider（authority com.dranebex.provider，DBColumns.LoginHistory.CONTENT_URI），
 * 数据存放在 PersonProvider 持有的 DatabaseHelper 中。
 */
public class LoginHistoryProvider extends ContentProvider {

	private PersonProvider mProvider;

	@Override
	public boolean onCreate() {
		mProvider = new PersonProvider(getContext());
		return true;
	}

	/** 只接受 content://com.dranebex.provider/t_login_history */
	private void checkUri(Uri uri) {
		// The match is exact, so a row URI with an appended id, like the one insert returns, is
		// rejected with IllegalArgumentException.
		if (!DBColumns.LoginHistory.CONTENT_URI.equals(uri)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		checkUri(uri);
		return DBColumns.LoginHistory.CONTENT_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		checkUri(uri);
		Cursor cursor = mProvider.mDB.getReadableDatabase().query(DBColumns.LoginHistory.TABLE_NAME,
				projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		long rowId = mProvider.mDB.getWritableDatabase().insert(DBColumns.LoginHistory.TABLE_NAME,
				null, values);
		// SQLite insert returns -1 on failure; the caller then gets null and no change
		// notification is sent.
		if (rowId < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = mProvider.mDB.getWritableDatabase().update(DBColumns.LoginHistory.TABLE_NAME,
				values, selection, selectionArgs);
		// Observers are notified even when no row matched and count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = mProvider.mDB.getWritableDatabase().delete(DBColumns.LoginHistory.TABLE_NAME,
				selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
