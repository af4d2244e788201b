/*
 * Opens or creates the SQLite database "Amel.db" at version 1; on first creation, onCreate builds
 * three tables. AmelListesi holds deeds with type, page counts, start date, target and achieved
 * counts, period settings and last-asked time. SunnetListesi holds sunnahs with a done flag.
 * AmelGecmisi keeps per-deed achieved-versus-target history by date.
 */
package com.draverio.ezanvakti.ameldefteri;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AmelVT extends SQLiteOpenHelper {

	public AmelVT(Context ctx) {
		super(ctx, AmelVT.DATABASE_NAME, null, AmelVT.DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_AMELLER);
		db.execSQL(DATABASE_CREATE_SUNNETLER);
		db.execSQL(DATABASE_CREATE_GECMIS);

	}

	/**
	 * The body is empty, so raising DATABASE_VERSION changes the stored version but leaves
	 * existing tables and data untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		

	}

	/**
	 * Each statement uses IF NOT EXISTS, so running them on a database that already has the tables
	 * does nothing.
	 */
	private String DATABASE_CREATE_AMELLER = "CREATE TABLE IF NOT EXISTS AmelListesi (ID integer PRIMARY KEY AUTOINCREMENT,"
			+ "Adi text, Turu integer, SayfaSayisi integer, BaslangicSayfasi integer,BaslangicTarihi BIGINT, GerceklesenAdet integer,"
			+ " Adet integer, Period integer, PeriodValues text, System integer, SonSoru BIGINT, Aciklama text)";

	private String DATABASE_CREATE_SUNNETLER = "CREATE TABLE IF NOT EXISTS SunnetListesi (ID integer PRIMARY KEY AUTOINCREMENT,"
			+ "Adi text, YapildiMi integer)";
	
	private String DATABASE_CREATE_GECMIS = "CREATE TABLE IF NOT EXISTS AmelGecmisi (ID INTEGER PRIMARY KEY AUTOINCREMENT, AmelID integer, Gerceklesen integer, Hedef integer, Tarih BIGINT)";


	public final static String DATABASE_NAME = "Amel.db";
	public final static int DATABASE_VERSION = 1;

}
