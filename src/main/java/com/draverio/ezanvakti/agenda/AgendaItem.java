/*
 * Holds one agenda entry: a Date, its hour, minute, day, month and year as separate ints, a
 * description, an action and two flags. AgendaDbHelper fills it from, or writes it to, the agenda
 * table column for column, except isVakit, which has no column.
 */
package com.draverio.ezanvakti.agenda;

import java.util.Date;

public class AgendaItem
{
	
	int id;
	Date date;
	int saat;
	int dk;
	int gun;	
	/**
	 * Matched by AgendaDbHelper against Date.getMonth(), so it must hold the zero-based month.
	 */
	int ay;
	int yil;
	String aciklama;
	String action;
	boolean isVakit = false;
	/**
	 * Saved as 1 when true and 0 when false.
	 */
	boolean isUyari = false;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isUyari() {
		return isUyari;
	}
	public void setIsUyari(boolean b) {
		this.isUyari = b;
	}

	public int getAy() {
		return ay;
	}
	public void setAy(int ay) {
		this.ay = ay;
	}
	public int getGun() {
		return gun;
	}
	public void setGun(int gun) {
		this.gun = gun;
	}
	public int getYil() {
		return yil;
	}
	public void setYil(int yil) {
		this.yil = yil;
	}

	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public int getSaat() {
		return saat;
	}
	public void setSaat(int saat) {
		this.saat = saat;
	}
	public int getDk() {
		return dk;
	}
	public void setDk(int dk) {
		this.dk = dk;
	}
	public String getAciklama() {
		return aciklama;
	}
	public void setAciklama(String aciklama) {
		this.aciklama = aciklama;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public boolean isVakit() {
		return isVakit;
	}
	public void setIsVakit(boolean isVakit) {
		this.isVakit = isVakit;
	}
	

	
}
