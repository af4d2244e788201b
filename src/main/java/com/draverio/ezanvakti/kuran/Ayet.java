/*
 * Mutable record for one ayah: Arabic text, note, related ayahs, a list of translations, numbering
 * such as juz, page, hizb, sura and index, audio offsets, and selection, completion and favourite
 * flags. Fields are package-private, so code in the same package can read and write them without
 * the accessors.
 */
package com.draverio.ezanvakti.kuran;

import java.util.ArrayList;

public class Ayet
{
	//Ayet entityleri
	String arapcaText;
	/**
	 * Note and related-ayah text start empty rather than null.
	 */
	String not="";
	String icerdigiAyetler="";
	/**
	 * Starts empty; getMealler returns this live list and setMealler stores the given reference,
	 * so changes through either are shared with the caller.
	 */
	ArrayList<Meal> mealler = new ArrayList<Meal>();

	int cuz;
	float startOffset;
	float endOffset;
	boolean isSecde;
	/**
	 * The flag and the hizb number are separate fields; setHizb is overloaded, so a boolean
	 * argument sets the flag and an int sets the number.
	 */
	boolean isHizb;
	int hizb;
	int sayfa;
	int sure;
	int index;
	int sureIndex;
	int sira;
	int siraSayisi;
	int sesStart;

	/**
	 * All three flags start false.
	 */
	boolean isSecili=false, isHatim=false, isFavori=false;
	
	public boolean isFavori()
	{
		return isFavori;
	}
	public void setFavori(boolean isFavori)
	{
		this.isFavori = isFavori;
	}
	public boolean isSecili()
	{
		return isSecili;
	}
	public void setSecili(boolean isSecili)
	{
		this.isSecili = isSecili;
	}
	public boolean isHatim()
	{
		return isHatim;
	}
	public void setHatim(boolean isHatim)
	{
		this.isHatim = isHatim;
	}
	public ArrayList<Meal> getMealler()
	{
		return mealler;
	}
	public void setMealler(ArrayList<Meal> mealler)
	{
		this.mealler = mealler;
	}
	public String getArapcaText()
	{
		return arapcaText;
	}
	public void setArapcaText(String arapcaText)
	{
		this.arapcaText = arapcaText;
	}
	public String getIcerdigiAyetler()
	{
		return icerdigiAyetler;
	}
	public void setIcerdigiAyetler(String icerdigiAyetler)
	{
		this.icerdigiAyetler = icerdigiAyetler;
	}
	public String getNot()
	{
		return not;
	}
	public void setNot(String not)
	{
		this.not = not;
	}
	public int getSesStart()
	{
		return sesStart;
	}
	public void setSesStart(int sesStart)
	{
		this.sesStart = sesStart;
	}
	public int getIndex()
	{
		return index;
	}
	public void setIndex(int index)
	{
		this.index = index;
	}
	public int getSureIndex()
	{
		return sureIndex;
	}
	public void setSureIndex(int sureIndex)
	{
		this.sureIndex = sureIndex;
	}
	public int getCuz()
	{
		return cuz;
	}
	public void setCuz(int cuz)
	{
		this.cuz = cuz;
	}
	public int getSure()
	{
		return sure;
	}
	public void setSure(int sure)
	{
		this.sure = sure;
	}
	public int getSayfa()
	{
		return sayfa;
	}
	public void setSayfa(int sayfa)
	{
		this.sayfa = sayfa;
	}
	public int getHizb()
	{
		return hizb;
	}
	public void setHizb(int hizb)
	{
		this.hizb = hizb;
	}
	public int getSira()
	{
		return sira;
	}
	public void setSira(int sira)
	{
		this.sira = sira;
	}
	public int getSiraSayisi()
	{
		return siraSayisi;
	}
	public void setSiraSayisi(int siraSayisi)
	{
		this.siraSayisi = siraSayisi;
	}
	public float getStartOffset()
	{
		return startOffset;
	}
	public void setStartOffset(float startOffset)
	{
		this.startOffset = startOffset;
	}
	public float getEndOffset()
	{
		return endOffset;
	}
	public void setEndOffset(float endOffset)
	{
		this.endOffset = endOffset;
	}
	public boolean isSecde()
	{
		return isSecde;
	}
	public void setSecde(boolean isSecde)
	{
		this.isSecde = isSecde;
	}
	public boolean isHizb()
	{
		return isHizb;
	}
	/**
	 * Boolean overload: updates only the flag, not the hizb number.
	 */
	public void setHizb(boolean isHizb)
	{
		this.isHizb = isHizb;
	}
}
