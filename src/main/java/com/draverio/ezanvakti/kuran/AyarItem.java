package com.draverio.ezanvakti.kuran;

/**
 * One row of the reader's translation or reciter list: the name shown, the value it stands for
 * (translation number or reciter) and whether it is chosen.
 */
public class AyarItem {

	String name;
	int value;
	boolean checked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
