/*
 * Opening the helper's writable database creates its tables; the test checks that tarih row 1
 * holds "01.01.2012" in column 1 and that a hazine row inserted by column name reads back by index
 * in the order id, tur, vakit, gosterim, haftaGun, mesaj, kaynak, kaynak2.
 */
package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HazineHelper writes hazine by column name and reads it back by index, and reads the download
 * date from tarih row 1.
 */
@RunWith(RobolectricTestRunner.class)
public class HazineVTTest {

	@Test
	public void columnsStandInTheOrderHazineHelperReads() {
		SQLiteDatabase db = new HazineVT(RuntimeEnvironment.getApplication()).getWritableDatabase();
		Cursor t = db.rawQuery("SELECT * FROM tarih WHERE id=1", null);
		t.moveToFirst();
		assertEquals("01.01.2012", t.getString(1));

		ContentValues v = new ContentValues();
		v.put("tur", 1);
		v.put("vakit", 3);
		v.put("gosterim", 0);
		v.put("haftaGun", 5);
		v.put("mesaj", "m");
		v.put("kaynak", "k");
		v.put("kaynak2", "k2");
		long id = db.insert("hazine", null, v);
		Cursor c = db.rawQuery("SELECT * FROM hazine", null);
		c.moveToFirst();
		// Column 0 equals the row id that insert returned, so id is the first column.
		assertEquals(id, c.getInt(0));
		assertEquals("1 3 0 5 m k k2", c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + " " + c.getInt(4)
				+ " " + c.getString(5) + " " + c.getString(6) + " " + c.getString(7));
		db.close();
	}
}
