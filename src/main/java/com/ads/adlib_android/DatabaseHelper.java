/*
 * Opens the SQLite file lmobile_adlib.db at schema version 1. On first creation it makes the
 * installsofts table, with columns for package uri and name, time, ad id, type and download uri.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
	private static String DB_NAME = "lmobile_adlib.db";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public final void onCreate(SQLiteDatabase db) {
		try {
			String sql = "create table if not exists installsofts(_id integer primary key autoincrement,pkguri varchar,pkgname varchar,time varchar,adid integer,type integer, downloaduri varchar)";
			db.execSQL(sql);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty; with the version fixed at 1, this is not called unless the version passed to the
	 * superclass rises.
	 */
	public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion,
			int newVersion) {

	}
}
