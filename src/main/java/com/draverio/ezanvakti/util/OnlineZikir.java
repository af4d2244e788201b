/*
 * Holds one online counting entry: a name, three display texts, an id and four integer counts,
 * read and written through plain getters and setters. Strings start as "" and ints start at 0. The
 * three text getters normalise on read, so callers get "" instead of an empty value or the literal
 * word "null".
 */
package com.draverio.ezanvakti.util;

import android.text.TextUtils;

public class OnlineZikir {
	/**
	 * The name getter returns whatever was stored, so a null passed to setZikirAdi comes back as
	 * null, unlike the three text fields.
	 */
	String zikirAdi;
	String arapcaText;
	String turkceText;
	String mealText;
	int id;
	int hedefSayi;
	int suankiSayi;
	int turSayisi;
	int katilanSayisi;

	public OnlineZikir() {
		zikirAdi = "";
		arapcaText="";
		turkceText="";
		mealText="";
	}

	public String getZikirAdi() {
		return zikirAdi;
	}

	public void setZikirAdi(String zikirAdi) {
		this.zikirAdi = zikirAdi;
	}

	public String getArapcaText() {
		// Treats null, "" and the text "null" in any case (for example "NULL") as absent and
		// returns "". Setters store values unchanged, so this check runs on every read.
		if(TextUtils.isEmpty(arapcaText)||arapcaText.equalsIgnoreCase("null"))
		{
			return "";
		}
		return arapcaText;
	}

	public void setArapcaText(String arapcaText) {
		this.arapcaText = arapcaText;
	}

	public String getTurkceText() {
		if(TextUtils.isEmpty(turkceText)||turkceText.equalsIgnoreCase("null"))
		{
			return"";
		}
		return turkceText;
	}

	public void setTurkceText(String turkceText) {
		this.turkceText = turkceText;
	}

	public String getMealText() {
		if(TextUtils.isEmpty(mealText)||mealText.equalsIgnoreCase("null"))
		{
			return "";
		}
		return mealText;
	}

	public void setMealText(String mealText) {
		this.mealText = mealText;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHedefSayi() {
		return hedefSayi;
	}

	public void setHedefSayi(int hedefSayi) {
		this.hedefSayi = hedefSayi;
	}

	public int getSuankiSayi() {
		return suankiSayi;
	}

	public void setSuankiSayi(int suankiSayi) {
		this.suankiSayi = suankiSayi;
	}

	public int getTurSayisi() {
		return turSayisi;
	}

	public void setTurSayisi(int turSayisi) {
		this.turSayisi = turSayisi;
	}

	public int getKatilanSayisi() {
		return katilanSayisi;
	}

	public void setKatilanSayisi(int katilanSayisi) {
		this.katilanSayisi = katilanSayisi;
	}

}
