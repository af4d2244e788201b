package com.draverio.ezanvakti.kuran;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Quran database quran.db3 (ayetler, sureler, audioparts, konular, konuayetleri). It comes
 * whole from the server: the loader unpacks it into /data/data/{package}/databases/, the file
 * CepBaseActivity looks for, so it is opened there and nothing is created or upgraded here.
 */
public class KuranVT extends SQLiteOpenHelper {

	public KuranVT(Context ctx) {
		super(ctx, "/data/data/" + ctx.getPackageName() + "/databases/" + KuranVT.DATABASE_NAME, null, KuranVT.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public final static String DATABASE_NAME = "quran.db3";
	public final static int DATABASE_VERSION = 1;

}
