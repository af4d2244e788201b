/*
 * Plain mutable data holder whose five fields are only read and written through getters and
 * setters, with no checks. SurelerAdapter reads adi and sureNo from it.
 */
package com.draverio.ezanvakti.kuran;

public class Sure {
	String adi;
	int ayetSayisi;
	int sureNo;
	int sayfasi;
	int nuzulSirasi;
	
	
	public int getNuzulSirasi() {
		return nuzulSirasi;
	}
	public void setNuzulSirasi(int nuzulSirasi) {
		this.nuzulSirasi = nuzulSirasi;
	}
	public int getSureNo() {
		return sureNo;
	}
	public void setSureNo(int sureNo) {
		this.sureNo = sureNo;
	}
	public String getAdi() {
		return adi;
	}
	public void setAdi(String adi) {
		this.adi = adi;
	}
	public int getSayfasi() {
		return sayfasi;
	}
	public void setSayfasi(int sayfasi) {
		this.sayfasi = sayfasi;
	}
	
	public int getAyetSayisi() {
		return ayetSayisi;
	}
	public void setAyetSayisi(int ayetSayisi) {
		this.ayetSayisi = ayetSayisi;
	}
	
}
