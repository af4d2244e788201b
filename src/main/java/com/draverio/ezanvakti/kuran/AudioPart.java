/*
 * Holds one ayah audio segment: offset, reciter, sura and part numbers with plain accessors; part
 * is -1 until set.
 */
package com.draverio.ezanvakti.kuran;

//Ayet sesleriyle alakali bilgileri tutuyor
public class AudioPart 
{
	int offset;
	int reciter;
	int sure;
	int part = -1;
	
	public int getOffset()
	{
		return offset;
	}
	public void setOffset(int offset)
	{
		this.offset = offset;
	}
	public int getSure()
	{
		return sure;
	}
	public void setSure(int sure)
	{
		this.sure = sure;
	}
	public int getPart()
	{
		return part;
	}
	public void setPart(int part)
	{
		this.part = part;
	}
	public int getReciter()
	{
		return reciter;
	}
	public void setReciter(int reciter)
	{
		this.reciter = reciter;
	}
}
