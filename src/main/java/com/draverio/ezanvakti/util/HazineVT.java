package com.draverio.ezanvakti.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for the message store: the hazine rows and, in tarih row 1, the date of the last
 * download. HazineHelper reads hazine by column index, so the column order is fixed.
 */
public class HazineVT extends SQLiteOpenHelper {

	public HazineVT(Context ctx) {
		super(ctx, HazineVT.DATABASE_NAME, null, HazineVT.DATABASE_VERSION);
	}

	/**
	 * Row 1 of tarih starts at "01.01.2012", the date that makes the first download fetch
	 * everything.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_HAZINE);
		db.execSQL(DATABASE_CREATE_TARIH);
		ContentValues v = new ContentValues();
		v.put("id", 1);
		v.put("tarih", "01.01.2012");
		db.insert("tarih", null, v);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private String DATABASE_CREATE_HAZINE = "CREATE TABLE IF NOT EXISTS hazine (id integer PRIMARY KEY AUTOINCREMENT,"
			+ " tur integer, vakit integer, gosterim integer, haftaGun integer, mesaj text, kaynak text, kaynak2 text)";

	private String DATABASE_CREATE_TARIH = "CREATE TABLE IF NOT EXISTS tarih (id integer PRIMARY KEY, tarih text)";

	public final static String DATABASE_NAME = "hazine.db";
	public final static int DATABASE_VERSION = 1;

}
