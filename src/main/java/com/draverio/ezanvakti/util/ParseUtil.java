/*
 * Converts between Date and strings with fixed patterns, building a new SimpleDateFormat on each
 * call so the default locale and time zone apply and no formatter is shared. Formatting methods
 * log and return "" if formatting throws. The plain parsers return null on a ParseException, while
 * parseStringtoDateforFile and yeniServiceParse fall back to the current time.
 */
package com.draverio.ezanvakti.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ParseUtil {
	public String parseGunToString(Date g) {
		String cevap = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			cevap = sdf.format(g);
		} catch (Exception e) {
			Log.d("tarih", "parse Exception");
			e.printStackTrace();
		}
		return cevap;
	}

	public String parseTarihforVakitToString(Date g) {
		String cevap = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			cevap = sdf.format(g);
		} catch (Exception e) {
			Log.d("vakit", "parse Exception");
			e.printStackTrace();
		}
		return cevap;
	}

	/**
	 * Returns null for text that does not match yyyy-MM-dd, so callers must check the result
	 * before using it.
	 */
	public Date parseDateforTarih(String g) {
		Date tarih = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			tarih = sdf.parse(g);
		} catch (ParseException e) {
			Log.d("AL?rken", "parse Exception:" + g);
		}
		return tarih;
	}

	public String parseHatimDateToString(Date g) {
		String cevap = "";
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		try {
			cevap = sdf.format(g);
		} catch (Exception e) {
			Log.d("vakit", "parse Exception");
			e.printStackTrace();
		}
		return cevap;
	}
	
	/**
	 * The pattern hh gives a 12-hour clock with no AM/PM marker, so 13:05 and 01:05 both format as
	 * "01:05"; HH gives "13:05".
	 */
	public String parseVakitToString(Date g, boolean ayar24Saat) {
		String cevap = "";
		SimpleDateFormat sdf = null;
		if (!ayar24Saat)
			sdf = new SimpleDateFormat("hh:mm");
		else
			sdf = new SimpleDateFormat("HH:mm");
		try {
			cevap = sdf.format(g);
		} catch (Exception e) {
			Log.d("vakit", "parse Exception");
			e.printStackTrace();
		}
		return cevap;
	}
	
	public Date parseTrueStringtoDate(String g) {
		Date tarih = null;
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		try {
			tarih = sdf.parse(g);
		} catch (ParseException e) {
			Log.d("AL?rken", "parse Exception:" + g);
		}
		return tarih;
	}
	
	public Date parseBaseStringtoDate(String g) {
		Date tarih = null;
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		try {
			tarih = sdf.parse(g);
		} catch (ParseException e) {
			Log.d("AL?rken", "parse Exception:" + g);
		}
		return tarih;
	}
	
	/**
	 * Unlike the other parsers, a string that cannot be parsed yields the current time instead of
	 * null.
	 */
	public Date parseStringtoDateforFile(String g) {
		Date tarih;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			tarih = sdf.parse(g);
		} catch (ParseException e) {
			Log.d("AL?rken", "parse Exception:" + g);
			tarih = new Date();
		}
		return tarih;
	}

	public String parseDtoAyinGunu(Date g) {
		String cevap = "";
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		try {
			cevap = sdf.format(g);
		} catch (Exception e) {
			Log.d("vakit", "parse Exception");
			e.printStackTrace();
		}
		return cevap;
	}
	
	/**
	 * Reads a string shaped like prefix(millis+HHMM)suffix. The digits between "(" and the sign
	 * are epoch milliseconds, and the digits between the sign and ")" are an offset written as
	 * hours times 100 plus minutes, added for "+" and subtracted for "-". Example: "(1000+0230)"
	 * gives 2 h 30 min, which is 9,000,000 ms, so the result is 9,001,000 ms. Any failure returns
	 * the current time.
	 */
	public Date yeniServiceParse(String g) {

		Date tarih;
		try {
			long artiFark = 0;
			boolean topla = true;
			int artiIndex = g.indexOf("+");
			if (artiIndex < 0) {
				artiIndex = g.indexOf("-");
				topla = false;

			}
			String milisaniye = g.substring(g.indexOf("(") + 1, artiIndex);
			tarih = new Date(Long.parseLong(milisaniye));
			int saatKez100 = Integer.parseInt(g.substring(artiIndex + 1,g.indexOf(")")));
			// Splits the offset: 230 / 100 gives 2 hours, and 230 - 200 leaves 30 minutes.
			int saat = saatKez100 / 100;
			int dakika = saatKez100 - saat * 100;
			artiFark = (saat * 1000 * 60 * 60) + (dakika * 1000 * 60);
			if (!topla)
				artiFark *= -1;
			tarih.setTime(tarih.getTime() + artiFark);
			return tarih;

		} catch (Exception e) {
			e.printStackTrace();
			tarih = new Date();
		}

		return tarih;
	}
}
