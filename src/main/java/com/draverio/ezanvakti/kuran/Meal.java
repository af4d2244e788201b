/*
 * Plain data holder for a meal text with its integer ceviri and index, read and written through
 * getters and setters.
 */
package com.draverio.ezanvakti.kuran;

public class Meal {
	int ceviri;
	String meal;
	int index;
	public int getCeviri() {
		return ceviri;
	}
	public void setCeviri(int ceviri) {
		this.ceviri = ceviri;
	}
	public String getMeal() {
		return meal;
	}
	public void setMeal(String meal) {
		this.meal = meal;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	

}
