/*
 * Creates and upgrades the local SQLite store for dhikr counters and their history. Version 1
 * tables are built in onCreate, which then runs the same version-1-to-2 upgrade step that an
 * existing install gets from onUpgrade. That way a new install and an upgraded one end with the
 * same schema and rows.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draverio.ezanvaktiproplus.R;

public class ZikirVT extends SQLiteOpenHelper {
	
	/**
	 * Kept so onUpgrade can read the localized name of the row it inserts.
	 */
	Context context;
	
	public static final String DATABASE_NAME = "zikir.db";
	public static final int DATABASE_VERSION = 2;

	
	public ZikirVT(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_SQL = "";
		try{
			CREATE_SQL += "CREATE TABLE gecmis ("+
            "id integer NOT NULL,"+
			"zid integer NOT NULL,"+
            "adi text NOT NULL,"+
            "tarih text NOT NULL,"+
            "kaynak integer NOT NULL,"+
            "sayi integer NOT NULL,"+
            "PRIMARY KEY(id)"+
        ");";
            db.execSQL(CREATE_SQL);
            CREATE_SQL="";
			CREATE_SQL += "CREATE TABLE zikir ("+
            "id integer NOT NULL,"+
            "ad text(150,0),"+
            "globalcounter integer,"+
            "currentcounter integer,"+
            "imame integer,"+
            "rotasyon integer,"+
            "secili integer NOT NULL,"+
            "aktif integer NOT NULL,"+
            "tip integer NOT NULL,"+
            "PRIMARY KEY(id)"+
            ");";
            db.execSQL(CREATE_SQL);
            CREATE_SQL="";
            CREATE_SQL += "INSERT INTO zikir VALUES ('1', 'Salavat', '0', '0', '33', '100', '1', '1','0');";
            db.execSQL(CREATE_SQL);
            // Applies the 1-to-2 steps to the tables just built. The version-1 schema above must
            // stay in step with what onUpgrade alters.
            onUpgrade(db, 1, DATABASE_VERSION);
		}catch (Exception e) {e.printStackTrace(); throw new RuntimeException(e);}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion==1){
			// Clears the active and selected flags on every row first, so the row inserted below
			// is the only one left active and selected.
			db.execSQL("UPDATE zikir SET aktif=0, secili=0 WHERE 1=1;");
			db.execSQL("ALTER TABLE zikir ADD COLUMN latince text;");
			db.execSQL("ALTER TABLE zikir ADD COLUMN ms INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE zikir ADD COLUMN remoteId INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE zikir ADD COLUMN arapca text;");
			db.execSQL("ALTER TABLE zikir ADD COLUMN meal text;");
			
			int id=0;
			// LIMIT rides in the orderBy argument, so the cursor holds at most the highest id. On
			// an empty table id stays 0 and the new row gets 1.
			Cursor c = db.query("zikir", new String[]{"id"}, null, null, null, null, "id DESC LIMIT 1");
	        while (c.moveToNext()) {
	        	id = c.getInt(0);
	        }
	        c.close();
	        id++;
			
			// Must follow the ALTERs: it gives fourteen values, the nine original columns then the
			// five added ones in order.
			db.execSQL("INSERT INTO zikir VALUES ("+id+", '" + context.getString(R.string.amel9) + "', '0', '0', '33', '100', '1', '1','0','Allahümme Salli Ala Seyyidina Muhammedin ve Ala Ali Seyyidina Muhammed','1500','0','اَللَّهُمَّ صَلِّ عَلَى سَيِّدِنَا مُحَمَّدٍ وَعَلَى آلِ سَيِّدِنَا مُحَمَّدٍ','Allahım, efendimiz Hz.Muhammed e ve aline salatu selam eyle.');");
		}
		
	}

	
	
}
