/*
 * Holds one ayah reference in the index, its sura and ayah numbers, with its translations; the
 * list starts empty and setMealleri replaces it.
 */
package com.draverio.ezanvakti.kuran;

import java.util.ArrayList;

public class FihristDetayItem
{
	// Fihristteki bir ayetin sure/ayet numarasi ve mealleri
	ArrayList<Meal> mealleri = new ArrayList<Meal>();
	int sureNo;
	int ayetNo;
	public ArrayList<Meal> getMealleri()
	{
		return mealleri;
	}
	public void setMealleri(ArrayList<Meal> mealleri)
	{
		this.mealleri = mealleri;
	}

	public int getAyetNo()
	{
		return ayetNo;
	}

	public void setAyetNo(int ayetNo)
	{
		this.ayetNo = ayetNo;
	}
	public int getSureNo()
	{
		return sureNo;
	}
	public void setSureNo(int sureNo)
	{
		this.sureNo = sureNo;
	}
}
