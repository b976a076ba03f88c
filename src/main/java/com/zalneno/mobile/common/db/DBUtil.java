/*
 * Opens a named SQLite database through SQLiteOpenHelper and hands out readable or writable
 * handles. onCreate and onUpgrade are empty, so no schema is created or migrated here.
 */
package com.zalneno.mobile.common.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;

public class DBUtil extends SQLiteOpenHelper {
	/**
	 * Version used when the caller passes none.
	 */
	private static final int DATABASE_VERSION = 1;
	private Context context;

	public DBUtil(Context context, String dbName, int version) {
		super(context, dbName, null, version);
		this.context = context;
	}
	public DBUtil(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
		this.context = context;
	}

	public void onCreate(SQLiteDatabase db) {
	}
	
	/**
	 * Opens an asset by name. On IOException the trace is printed and null is returned, and any
	 * stream it returns is the caller's to close.
	 */
	private InputStream getAssetFile(String file, Context context) {
		AssetManager assetManager = context.getResources().getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase openReadDB() {
		return this.getReadableDatabase();
	}

	public SQLiteDatabase openWriteDB() {
		return this.getWritableDatabase();
	}

}
