package com.draverio.ezanvakti.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The dictionary lugat2.db3: kelimedetay (kelime, kok) leads from a word to its root, lugat
 * (kelime, kelimen, aciklama) holds the entries, kelimen being the plain spelling of kelime. It
 * comes whole from the server: SozlukActivity unpacks it into /data/data/{package}/databases/, so
 * it is opened there and nothing is created or upgraded here.
 */
public class SozlukVT extends SQLiteOpenHelper {

	public SozlukVT(Context ctx) {
		super(ctx, "/data/data/" + ctx.getPackageName() + "/databases/" + SozlukVT.DATABASE_NAME, null, SozlukVT.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public final static String DATABASE_NAME = "lugat2.db3";
	public final static int DATABASE_VERSION = 1;

}
