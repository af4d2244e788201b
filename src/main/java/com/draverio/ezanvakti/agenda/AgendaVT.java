/*
 * Opens agenda.db and, when the file is first created, builds the agenda table that AgendaDbHelper
 * reads and writes.
 */
package com.draverio.ezanvakti.agenda;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AgendaVT extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "agenda.db";
	public static final int DATABASE_VERSION = 1;
	Context context;
	public AgendaVT(Context ctx){
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
			context = ctx;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Every column is NOT NULL, so an insert missing any value fails; AgendaDbHelper's
			// insert names every column except id, which AUTOINCREMENT assigns.
			db.execSQL("CREATE TABLE agenda (id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"date integer NOT NULL," +
					"saat integer NOT NULL," +
					"dk integer NOT NULL," +
					"gun integer NOT NULL," +
					"ay integer NOT NULL," +
					"yil integer NOT NULL," +
					"aciklama text NOT NULL," +
					"action integer NOT NULL," +
					"uyari integer NOT NULL" +
					" );");
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing makes the open fail instead of leaving a database with no agenda table.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Empty: raising DATABASE_VERSION would call this on existing databases and leave their schema
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
