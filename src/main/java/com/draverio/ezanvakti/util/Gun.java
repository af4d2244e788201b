/*
 * Holds one day's eight Date values in public fields, each also reachable through a getter that
 * returns the stored object itself and a setter that replaces it, so setTime on a returned Date
 * changes this day's value.
 */
package com.draverio.ezanvakti.util;

import java.util.Date;

/**
 * One day of prayer times. Every field starts as the creation moment, so callers may call setTime
 * on it straight away.
 */
public class Gun {
	/**
	 * The fields are public, so code may read or assign them directly; the accessors add no check
	 * or copy.
	 */
	public Date tarih = new Date();
	public Date imsak = new Date();
	public Date gunes = new Date();
	public Date ogle = new Date();
	public Date ikindi = new Date();
	public Date aksam = new Date();
	public Date yatsi = new Date();
	public Date kible = new Date();

	public Date getTarih() {
		return tarih;
	}
	/**
	 * Each setter stores the given reference as is, so a null is kept and the getter later returns
	 * it.
	 */
	public void setTarih(Date tarih) {
		this.tarih = tarih;
	}
	public Date getImsak() {
		return imsak;
	}
	public void setImsak(Date imsak) {
		this.imsak = imsak;
	}
	public Date getGunes() {
		return gunes;
	}
	public void setGunes(Date gunes) {
		this.gunes = gunes;
	}
	public Date getOgle() {
		return ogle;
	}
	public void setOgle(Date ogle) {
		this.ogle = ogle;
	}
	public Date getIkindi() {
		return ikindi;
	}
	public void setIkindi(Date ikindi) {
		this.ikindi = ikindi;
	}
	public Date getAksam() {
		return aksam;
	}
	public void setAksam(Date aksam) {
		this.aksam = aksam;
	}
	public Date getYatsi() {
		return yatsi;
	}
	public void setYatsi(Date yatsi) {
		this.yatsi = yatsi;
	}
	public Date getKible() {
		return kible;
	}
	public void setKible(Date kible) {
		this.kible = kible;
	}
}
