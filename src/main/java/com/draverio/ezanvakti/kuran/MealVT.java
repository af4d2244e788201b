package com.draverio.ezanvakti.kuran;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The translation database quran_translation.db3 (the translation_* tables, transkript and
 * tefsir). It comes whole from the server: the loader and UpdateKuranService unpack it into
 * /data/data/{package}/databases/, beside quran.db3, so it is opened there and nothing is
 * created or upgraded here.
 */
public class MealVT extends SQLiteOpenHelper {

	public MealVT(Context ctx) {
		super(ctx, "/data/data/" + ctx.getPackageName() + "/databases/" + MealVT.DATABASE_NAME, null, MealVT.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public final static String DATABASE_NAME = "quran_translation.db3";
	public final static int DATABASE_VERSION = 1;

}
