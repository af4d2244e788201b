package com.draverio.ezanvakti.kuran;

/**
 * One topic of the index (konular): its No and its name.
 */
public class FihristItem {

	int id;
	String adi;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAdi() {
		return adi;
	}

	public void setAdi(String adi) {
		this.adi = adi;
	}
}
