/*
 * Data holder for one dhikr entry, with texts, counters and numeric settings behind getters and
 * setters and no logic of its own. ZikirHelper.wwwZikirListesi fills it from the service:
 * Translation goes into latince, PeriodCount into imame (33 when zero), TotalCount into rotasyon,
 * and ms is set to 1500.
 */
package com.draverio.ezanvakti.util;

public class Zikir {
	/**
	 * Text fields start as empty strings, so the getters return "" rather than null until a value
	 * is set.
	 */
	String zikiradi = "", latince = "", arapca = "", meal = "";
	/**
	 * As int fields, the counters and id start at 0 until set.
	 */
	int globalCounter = 0, currentCounter = 0, id;
	int imame = 0, ms, rotasyon, remoteId;

	public String getLatince() {
		return latince;
	}

	public void setLatince(String latince) {
		this.latince = latince;
	}

	public String getMeal() {
		return meal;
	}

	public void setMeal(String meal) {
		this.meal = meal;
	}

	public String getArapca() {
		return arapca;
	}

	public void setArapca(String arapca) {
		this.arapca = arapca;
	}

	public int getMs() {
		return ms;
	}

	public void setMs(int ms) {
		this.ms = ms;
	}

	public int getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(int remoteId) {
		this.remoteId = remoteId;
	}

	public String getZikiradi() {
		return zikiradi;
	}

	public void setZikiradi(String zikiradi) {
		this.zikiradi = zikiradi;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGlobalCounter() {
		return globalCounter;
	}

	public void setGlobalCounter(int globalCounter) {
		this.globalCounter = globalCounter;
	}

	public int getCurrentCounter() {
		return currentCounter;
	}

	public void setCurrentCounter(int currentCounter) {
		this.currentCounter = currentCounter;
	}

	public int getImame() {
		return imame;
	}

	public void setImame(int imame) {
		this.imame = imame;
	}

	public int getRotasyon() {
		return rotasyon;
	}

	public void setRotasyon(int rotasyon) {
		this.rotasyon = rotasyon;
	}

}
