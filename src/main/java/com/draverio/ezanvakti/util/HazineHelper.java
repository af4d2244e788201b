/*
 * Keeps a local SQLite copy of hazine records in sync with a SOAP service and hands out records
 * one at a time. sunucudanGetir fetches the list for a date, builds Hazine objects and passes them
 * to Kaydet, which replaces every row and stamps the current date in row 1 of the tarih table;
 * getTarih reads that stamp back. VakitGetir picks the least-shown record for a vakit and weekday
 * and raises its gosterim counter, so repeated calls rotate through matching rows. Each method
 * opens its own HazineVT and closes the database before returning on its normal path.
 */
package com.draverio.ezanvakti.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HazineHelper {
	private Context ctx;
public HazineHelper(Context c)
{
	ctx =c;
}
/**
 * A null or empty list returns true without touching the database; otherwise any exception is
 * printed and returns false.
 */
public boolean Kaydet(ArrayList<Hazine> hazineler) 
{
	if(hazineler != null && hazineler.size() != 0)
	{
		try
		{
			HazineVT vt = new HazineVT(ctx);
			SQLiteDatabase db = vt.getWritableDatabase();

			// The "1=1" clause matches every row, so after the loop the table holds only the new
			// list.
			db.delete("hazine", "1=1", null);
			for(int i = 0;i < hazineler.size();i++)
			{
				Hazine h = hazineler.get(i);
				ContentValues insertValues = new ContentValues();
				insertValues.put("tur", h.getTur());
				insertValues.put("vakit", h.getVakit());
				// Every inserted row starts with a display count of 0, so all new rows tie for
				// first place in the gosterim-ascending ordering.
				insertValues.put("gosterim", 0);
				insertValues.put("haftaGun", h.getHaftaGun());
				insertValues.put("mesaj", h.getMessage());
				insertValues.put("kaynak", h.getKaynak());
				insertValues.put("kaynak2", h.getKaynak2());
				db.insert("hazine", null, insertValues);
			}
			// Writes the current date, formatted by ParseUtil, into row id=1 of tarih; if that row
			// does not exist the update affects no rows and getTarih later has nothing to read.
			ContentValues v = new ContentValues();
			ParseUtil p = new ParseUtil();
			Date d = new Date();
			v.put("tarih", p.parseHatimDateToString(d));
			db.update("tarih", v, "id=1", null);
			db.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	return true;
}
/**
 * Looks up one record by id without changing its gosterim count; returns null when no row matches
 * or a column read throws.
 */
public Hazine hazineGetir(int hazineid) 
{
	HazineVT vt = new HazineVT(ctx);
	Hazine h =new Hazine();
	SQLiteDatabase db = vt.getWritableDatabase();
	Cursor c = db.rawQuery("SELECT * FROM hazine WHERE id = "+hazineid+" order by gosterim asc limit 1",null);
	if(c.getCount() < 1) h = null;
	else if(c.getCount() > 0)
	{
	c.moveToFirst();
	try
	{
		h.setId(c.getInt(0));
		h.setTur(c.getInt(1));
		h.setVakit(c.getInt(2));
		h.setGosterim(c.getInt(3));
		h.setHaftaGun(c.getInt(4));
		h.setMessage(c.getString(5));
		h.setKaynak(c.getString(6));
		h.setKaynak2(c.getString(7));
	}catch(Exception ex)
	{
		c.close();
		db.close();
		return null;
	}
	c.close();
	db.close();
	return h;
	}
	else
	{
		c.close();
		db.close();
		return null;
	}
	c.close();
	db.close();
	return h;
}
public Hazine VakitGetir(int vakit,int haftaGun) 
{
	// Shifts vakit down by one for values above 1, so vakit 1 and 2 both query stored vakit 1, and
	// 3 queries 2.
	if(vakit > 1) vakit = vakit - 1;
	
	HazineVT vt = new HazineVT(ctx);
	Hazine h =new Hazine();
	SQLiteDatabase db = vt.getWritableDatabase();
	// Only tur = 1 rows are candidates; ascending gosterim with limit 1 returns the least-shown
	// row for the exact weekday.
	Cursor c = db.rawQuery("SELECT * FROM hazine WHERE tur = 1 and vakit = "+vakit+" and haftaGun="+haftaGun+" order by gosterim asc limit 1",null);
	if(c.getCount() < 1)
	{
		c.close();
		// When no row exists for that weekday, falls back to rows stored with haftaGun 0.
		c = db.rawQuery("SELECT * FROM hazine WHERE tur = 1 and vakit = "+vakit+" and haftaGun= 0 order by gosterim asc limit 1",null);
	}
	if(c.getCount() > 0)
	{
	c.moveToFirst();
	try
	{
		h.setId(c.getInt(0));
		h.setTur(c.getInt(1));
		h.setVakit(c.getInt(2));
		h.setGosterim(c.getInt(3));
		h.setHaftaGun(c.getInt(4));
		h.setMessage(c.getString(5));
		h.setKaynak(c.getString(6));
		h.setKaynak2(c.getString(7));
	}
	catch(Exception ex)
	{
		c.close();
		return null;
	}
	c.close();
try
{
	// Increments the chosen row's gosterim: with two matching rows both at 0, one call bumps one
	// row to 1, so the next call returns the other.
	ContentValues args = new ContentValues();
	args.put("gosterim", h.getGosterim()+1);
	db.update("hazine", args, "id="+h.getId(), null);
	db.close();
	}catch(Exception ex){db.close();}
}
else
{
	c.close();
	db.close();
	return null;
}
	return h;
}

/**
 * The session key is sent as guvenlikKodu together with the requested date. If the call or parsing
 * fails, it returns false without touching the table; otherwise the result is Kaydet's. An empty
 * response yields an empty list, and Kaydet then returns true while keeping the old rows.
 */
public boolean sunucudanGetir(String tarih,String l)
{
	String pwd = ""+EzanSession.getSessionKey();
	final String URL = "https://service.ezanservice.example/ezanvaktiservice.asmx";
	final String NAMESPACE = "http://www.ezanservice.example/";
	ArrayList<Hazine> liste = new ArrayList<Hazine>();

	final String SOAP_ACTION = "http://www.ezanservice.example/HazineSync";
	final String METHOD_NAME = "HazineSync";
	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	request.addProperty("guvenlikKodu",pwd);
	request.addProperty("Tarih",tarih);
	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		try
		{
				
			// These ksoap2 envelope settings control how the request is serialised; the XML
			// declaration set on the transport below is sent along with it.
			envelope.dotNet = true;          
			envelope.setOutputSoapObject(request);
			envelope.implicitTypes = true;
			envelope.setAddAdornments(false);
			
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			
			for (int s = 0; s < response.getPropertyCount(); s++)
			{
				Hazine item = new Hazine();
				SoapObject  result = (SoapObject )response.getProperty(s);

				// Each response item is read by property position: 2 message, 3 kaynak, 4 kaynak2,
				// 5 haftaGun, 7 tur, 8 vakit; positions 0, 1 and 6 are not read.
				item.setMessage(result.getProperty(2).toString());
				
				item.setHaftaGun(Integer.parseInt(result.getProperty(5).toString()));
				item.setTur(Integer.parseInt(result.getProperty(7).toString()));
				item.setVakit(Integer.parseInt(result.getProperty(8).toString()));
				item.setKaynak(result.getProperty(3).toString());
				item.setKaynak2(result.getProperty(4).toString());
				liste.add(item);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		if(Kaydet(liste)) return true;
		else return false;
}
/**
 * Returns column 1 of tarih row id=1, the value Kaydet writes; the row must exist, since reading
 * from an empty cursor throws.
 */
public String getTarih()
{
	HazineVT vt = new HazineVT(ctx);
	SQLiteDatabase db = vt.getReadableDatabase();
	Cursor c = db.rawQuery("SELECT * FROM tarih WHERE id=1",null);
	c.moveToFirst();
	String tarih = c.getString(1);
	c.close();
	db.close();
	return tarih;
}

/**
 * Fetches a URL with a plain GET and returns the body, joined line by line and trimmed, or "0"
 * when opening or reading fails.
 */
private String submitToServer(String url) {

	String toReturn = "0";

	try {
		// Only spaces are percent-encoded; other characters in the URL are passed through as
		// given.
		String kodluAdres = url.replace(" ", "%20");
		URL u = new URL(kodluAdres);
		BufferedReader in = new BufferedReader(
				new InputStreamReader(u.openStream()));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = in.readLine()) != null) {
				// A read error mid-stream returns "0", not the text gathered so far.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return toReturn;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		toReturn = sb.toString().trim();
	} catch (Exception e) {
		e.printStackTrace();

	}

	return toReturn;
}

}
