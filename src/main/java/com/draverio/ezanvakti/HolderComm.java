/*
 * Callback interface with eight methods a host implements, covering fragment switching, locale,
 * theme, alpha and back handling.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.support.v4.app.Fragment;

public interface HolderComm {

	void esmaAcildi();
	void kur(Activity act);
	void ekraniAyarla();
	void setLocale();
	void changeTheme();
	void backPress();
	void startFragment(Fragment f,int id);
	void setAlpha(int alpha);
	
}
