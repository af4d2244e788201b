/*
 * Holds a clock value, a height and a list of items, with plain getters and setters; no logic ties
 * the three together.
 */
package com.draverio.ezanvakti.agenda;

import java.util.ArrayList;

public class AgendaClock
{
	
	int mClock;
    int mHeight;
    /**
     * Raw list, so callers must cast its elements themselves.
     */
    ArrayList mItems;
    
	public int getmHeight() {
		return mHeight;
	}
	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}
	public int getmClock() {
		return mClock;
	}
	public void setmClock(int mClock) {
		this.mClock = mClock;
	}
	public ArrayList getmItems() {
		return mItems;
	}
	public void setmItems(ArrayList mItems) {
		this.mItems = mItems;
	}
	
	
}
