package com.draverio.ezanvakti;

/**
 * A row of the hatim part picker: the part's name and number (juz, sura, page, sura*1000+verse or
 * chapter), and how taking it goes: 0 idle, 1 taking, 2 taken, 3 failed.
 */
public class HatimGorevItem {
	private String name;
	private int id;
	private int alindi;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAlindi() {
		return alindi;
	}

	public void setAlindi(int alindi) {
		this.alindi = alindi;
	}
}
