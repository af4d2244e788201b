package com.draverio.ezanvakti.util;

import java.util.Date;

/**
 * One prayer request of the prayer brotherhood (DKHelper): its id, the user who asked, its type
 * (1 for a sick person, 2 another wish), when it was made, its status, the prayers it asks for and
 * those made so far, its text and language.
 */
public class DuaIstegi {
	int id;
	int userId;
	int turu;
	Date kayitTarihi;
	int durumu;
	int hedefdua;
	int gerceklesendua;
	String aciklama;
	String lang;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTuru() {
		return turu;
	}

	public void setTuru(int turu) {
		this.turu = turu;
	}

	public Date getKayitTarihi() {
		return kayitTarihi;
	}

	public void setKayitTarihi(Date kayitTarihi) {
		this.kayitTarihi = kayitTarihi;
	}

	public void setDurumu(int durumu) {
		this.durumu = durumu;
	}

	public void setHedefdua(int hedefdua) {
		this.hedefdua = hedefdua;
	}

	public int getGerceklesendua() {
		return gerceklesendua;
	}

	public void setGerceklesendua(int gerceklesendua) {
		this.gerceklesendua = gerceklesendua;
	}

	public String getAciklama() {
		return aciklama;
	}

	public void setAciklama(String aciklama) {
		this.aciklama = aciklama;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
}
