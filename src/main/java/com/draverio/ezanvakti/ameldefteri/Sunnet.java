package com.draverio.ezanvakti.ameldefteri;

/**
 * One row of SunnetListesi: its ID, its name and YapildiMi (1 done, 0 not).
 */
public class Sunnet {

    int id;
    String adi;
    int deger;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdi() {
        return adi;
    }

    public void setAdi(String adi) {
        this.adi = adi;
    }

    public int getDeger() {
        return deger;
    }

    public void setDeger(int deger) {
        this.deger = deger;
    }
}
