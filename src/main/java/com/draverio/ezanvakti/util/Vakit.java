/*
 * Holds one prayer time, with its moment, display label, position 1 to 6 in the day and a sound
 * id; getSonrakiVakit fills it.
 */
package com.draverio.ezanvakti.util;

import java.util.Date;

public class Vakit {
	/**
	 * Starts as a Date object so callers can call setTime on it directly.
	 */
	public Date vakitSaati=new Date();
	public String vakitAdi;
	public int vakitSirasi;
	public int sesId;
	
	public Date getVakitSaati() {
		return vakitSaati;
	}
	public void setVakitSaati(Date vakitSaati) {
		this.vakitSaati = vakitSaati;
	}
	
	public String getVakitAdi() {
		return vakitAdi;
	}
	public void setVakitAdi(String vakitAdi) {
		this.vakitAdi = vakitAdi;
	}
	public int getVakitSirasi() {
		return vakitSirasi;
	}
	public void setVakitSirasi(int vakitSirasi) {
		this.vakitSirasi = vakitSirasi;
	}

}
