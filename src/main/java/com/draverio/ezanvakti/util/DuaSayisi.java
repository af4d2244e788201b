/*
 * Holds two counters that DKHelper.kisiDuaSayisi fills: istedigiSayi from IstedigiDua, and
 * duaSayisi as OkuduguDua minus IstedigiDua.
 */
package com.draverio.ezanvakti.util;

public class DuaSayisi {
    int duaSayisi;
    int istedigiSayi;
    public int getIstedigiSayi() {
		return istedigiSayi;
	}
	public void setIstedigiSayi(int istedigiSayi) {
		this.istedigiSayi = istedigiSayi;
	}
	public int getDuaSayisi() {
        return duaSayisi;
    }
    public void setDuaSayisi(int duaSayisi) {
        this.duaSayisi = duaSayisi;
    }
}
