/*
 * Reads and writes agenda entries in the agenda table of AgendaVT. Each method opens its own
 * helper and database and closes the database in finally, so no connection outlives a call. Writes
 * report success as a boolean and swallow exceptions. Reads build AgendaItem objects by column
 * name, log failures and return whatever was collected.
 */
package com.draverio.ezanvakti.agenda;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

public class AgendaDbHelper {

	Context context;
	
	public AgendaDbHelper(Context ctx){
		context=ctx;
	}
	
	public boolean addItem(AgendaItem i){		
		AgendaVT vt = new AgendaVT(context);
		SQLiteDatabase db = vt.getWritableDatabase();
		try {
			// The flag is stored as 0 or 1 and turned back by comparing with 1 on read; the Date
			// is stored as epoch milliseconds.
			int uyari=0;
			if(i.isUyari())
				uyari=1;
			// id is autoincrement, so the remaining columns are named explicitly
			db.execSQL( "INSERT INTO agenda (date,saat,dk,gun,ay,yil,aciklama,action,uyari) VALUES(?,?,?,?,?,?,?,?,?);",
					new Object[]{
					  i.getDate().getTime(),
					  i.getSaat(),
					  i.getDk(),
					  i.getGun(),
					  i.getAy(),
					  i.getYil(),
					  i.getAciklama(),
					  i.getAction(),
					  uyari
					});
		} catch (Exception e) {
			// Any failure, such as a null description hitting a NOT NULL column, is reported as
			// false, and finally still closes the database.
			return false;
		}finally{
			db.close();
		}
		return true;
	}
	
	public boolean removeItem(int id){
		AgendaVT vt = new AgendaVT(context);
		SQLiteDatabase db = vt.getWritableDatabase();
		try {
			// True only when a row was deleted; an id that matches nothing deletes 0 rows and
			// gives false.
			if(db.delete("agenda", "id=" + id,null)>0) return true;
			else return false;
		} catch (Exception e) {
			return false;
		}finally{
			db.close();
		}
	}
	
	public ArrayList getGununKayitlari(Date d){
	
		ArrayList list = new ArrayList();		
		AgendaVT vt = new AgendaVT(context);
		SQLiteDatabase db = vt.getReadableDatabase();
		// getYear() counts from 1900 and getMonth() is zero-based, so the third month gives ay=2;
		// stored ay values must use the same zero-based month to match.
		int yil = d.getYear() + 1900;
		int ay = d.getMonth();
		int gun = d.getDate();
		Cursor cursor = null;
		try {
			// Rows come sorted by hour, then minute. A day with no entries gives an empty list,
			// and an exception mid-read returns the rows read so far.
			cursor = db.query("agenda", new String[]{"*"}, "gun =" + gun + " and " + "ay=" + ay + " and " + "yil=" + yil , null, null, null,  "saat ASC, dk ASC");
			while(cursor.moveToNext()){
				AgendaItem i = new AgendaItem();
				// Entries loaded from this table are never prayer-time items, so the flag is
				// cleared explicitly.
				i.setIsVakit(false);
				i.setId(cursor.getInt(cursor.getColumnIndex("id")));
				i.setDate(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
				i.setSaat(cursor.getInt(cursor.getColumnIndex("saat")));
				i.setDk(cursor.getInt(cursor.getColumnIndex("dk")));
				i.setYil(cursor.getInt(cursor.getColumnIndex("yil")));
				i.setAy(cursor.getInt(cursor.getColumnIndex("ay")));
				i.setGun(cursor.getInt(cursor.getColumnIndex("gun")));				
				i.setAciklama(cursor.getString(cursor.getColumnIndex("aciklama")));
				i.setAction(cursor.getString(cursor.getColumnIndex("action")));
				i.setIsUyari(cursor.getInt(cursor.getColumnIndex("uyari"))==1?true:false);
				list.add(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null) cursor.close();
			db.close();
		}
		return list;
	}
	
	public AgendaItem getKayit(int id){
	
		// Stays null when no row has this id; id is the primary key, so the loop runs at most
		// once.
		AgendaItem i = null;		
		AgendaVT vt = new AgendaVT(context);
		SQLiteDatabase db = vt.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("agenda", new String[]{"*"}, "id =" + id, null, null, null,  null);
			while(cursor.moveToNext()){
				i = new AgendaItem();
				i.setIsVakit(false);
				i.setId(cursor.getInt(cursor.getColumnIndex("id")));
				i.setDate(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
				i.setSaat(cursor.getInt(cursor.getColumnIndex("saat")));
				i.setDk(cursor.getInt(cursor.getColumnIndex("dk")));
				i.setYil(cursor.getInt(cursor.getColumnIndex("yil")));
				i.setAy(cursor.getInt(cursor.getColumnIndex("ay")));
				i.setGun(cursor.getInt(cursor.getColumnIndex("gun")));				
				i.setAciklama(cursor.getString(cursor.getColumnIndex("aciklama")));
				i.setAction(cursor.getString(cursor.getColumnIndex("action")));
				i.setIsUyari(cursor.getInt(cursor.getColumnIndex("uyari"))==1?true:false);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null) cursor.close();
			db.close();
		}
		return i;
	}

	
}
