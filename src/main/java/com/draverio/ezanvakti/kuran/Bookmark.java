/*
 * Holds a bookmarked page, kept as a string, with the date it was set.
 */
package com.draverio.ezanvakti.kuran;

import java.util.Date;

public class Bookmark
{
	String sayfa;
	Date date;
	public String getSayfa()
	{
		return sayfa;
	}
	public void setSayfa(String sayfa)
	{
		this.sayfa = sayfa;
	}
	public Date getDate()
	{
		return date;
	}
	public void setDate(Date date)
	{
		this.date = date;
	}

}
