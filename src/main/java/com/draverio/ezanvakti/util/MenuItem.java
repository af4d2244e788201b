package com.draverio.ezanvakti.util;

/**
 * One entry of the menu catalogue (MenuItemHelper): its saved id, the fragment number it opens
 * with (-1 none, -2 the theme wizard that replaces the host), its white icon, the screen it opens
 * (a Fragment or an Activity class, null for the two toggles) and whether it shows.
 */
public class MenuItem {
	public int id;
	public int menuId;
	public int imgResIdBeyaz;
	public Class<?> activity;
	public String name;
	public boolean isActive = true;

	public int getId() {
		return id;
	}

	public int getImgResIdBeyaz() {
		return imgResIdBeyaz;
	}

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
}
