/*
 * Holds one row of the AmelListesi table with its settings and counters, and keeps it in step with
 * the SQLite tables opened through AmelVT. saveMe inserts the row and takes the newest ID as its
 * id, editMe and deleteMe change or remove it, and doMe and unDoMe add or remove today's
 * AmelGecmisi entry while updating the row's counters. init needs the fields, sonSoru above all,
 * loaded first: it works out from periyot and periyotValues whether the item is shown today and
 * whether it is already done, and resets page or sunnet state. init, doMe and unDoMe each end by
 * starting a thread that runs getHistory, which fills the weekly, monthly and total fields from
 * AmelGecmisi after the caller has returned.
 */
package com.draverio.ezanvakti.ameldefteri;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.Date;

/**
 * Days are keyed by local midnight: each operation truncates the current Calendar to 00:00:00.000
 * and uses that millisecond value as AmelGecmisi.Tarih and SonSoru.
 */
public class Amel {

    /**
     * Kind codes stored in Turu; the methods below branch on TUR_NAMAZ, TUR_SUNNET and the three
     * reading kinds TUR_KURAN, TUR_CEVSEN and TUR_KITAP, while every other code takes the generic
     * path.
     */
    public static final int TUR_NAMAZ=0;
    public static final int TUR_SUNNET=1;

    public static final int TUR_YENI=88;
    public static final int TUR_DIGER=99;

    public static final int TUR_KURAN=2;
    public static final int TUR_CEVSEN=3;
    public static final int TUR_KITAP=4;
    public static final int TUR_NAFILE=5;
    public static final int TUR_ORUC=6;
    public static final int TUR_EVRAD=7;
    public static final int TUR_SADAKA=8;

    /**
     * Period codes stored in Period; only PERIYOT_GUNLUK reads periyotValues as a set of weekdays,
     * the others compare summed history against adet over the week, month or year.
     */
    public static final int PERIYOT_GUNLUK = 0;
    public static final int PERIYOT_HAFTALIK = 1;
    public static final int PERIYOT_AYLIK = 2;
    public static final int PERIYOT_YILLIK = 3;

    int id;
    int turu;
    /**
     * For reading kinds this is the size that, once gerceklesenAdet reaches it, restarts the count
     * in init; for TUR_NAMAZ it is a counter raised by doMe, lowered by unDoMe and zeroed by init
     * after a gap of more than a day.
     */
    int sayfaSayisi=100;
    int baslangicSayfasi=0;
    int gerceklesenAdet=0;
    int adet=1;
    int devredenAdet;
    int periyot=0;
    int system;
    /**
     * Midnight of the day last marked done, or 0 after saveMe and most undos; init compares it
     * with today's midnight to set isYapildi.
     */
    Date sonSoru;

    /**
     * When above 0, doMe and unDoMe use it instead of adet as the amount for reading kinds.
     */
    int kitapSonOkuduguSayfa=0;

    /**
     * Number of sunnet items picked today; 0 makes doMe and unDoMe count the full sunnetSayisi.
     */
    int secilenSunnetSayisi=0;
    int sunnetSayisi=0;
    String adi="";
    String aciklama="";
    /**
     * Weekday digits 0 (Sunday) to 6 matched with String.contains, for example ",1,3," for Monday
     * and Wednesday; the default holds no digit.
     */
    String periyotValues=",";
    Date kitapBaslangicTarihi = new Date();
    Date kitapBitisTarihi;

    /**
     * Set by init only when today is not a selected day, and then points at the next selected day.
     */
    Date gosterilecekTarih;

    /**
     * Both are computed by init and updated by doMe and unDoMe.
     */
    boolean isGoster = false;
    boolean isYapildi = false;

    Context ctx;

    /**
     * The context is kept so every database method can open its own AmelVT.
     */
    public Amel(Context ctx){
        this.ctx=ctx;
    }

    /**
     * Truncates now to local midnight, decides visibility, then reconciles per-kind state with the
     * database before starting getHistory in the background.
     */
    public void init(){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Date d = cal.getTime();
        // Date.getDay gives 0 for Sunday; opp_day is a separate copy because the search loop below
        // advances it.
        int day = d.getDay(); //0-6 Haftanin gunu
        int opp_day = d.getDay(); //0-6 Haftanin gunu
        int day_of_month = cal.get(Calendar.DATE); //Ayin Gununu gosterir. 1 - 31
        int day_of_year = cal.get(Calendar.DAY_OF_YEAR); //1-366 Yilin gununu gosterir
        day_of_year = day_of_year - 1; //Cunku takvim 1 den baslar
        day_of_month = day_of_month - 1; //Cunku takvim 1 den baslar
        // Each window start is midnight minus whole days: on a Wednesday day is 3, so the week
        // starts at the preceding Sunday midnight; on the 10th day_of_month is 9, giving the 1st.
        long toDayMiliWeekSec = d.getTime() - 86400000*day;
        long toDayMiliMonthSec = d.getTime() - 86400000L*day_of_month;
        long toDayMiliYearSec = d.getTime() - 86400000L*day_of_year;

        AmelVT avt = new AmelVT(ctx);
        SQLiteDatabase db = avt.getReadableDatabase();

        if (periyot == PERIYOT_GUNLUK){
            // Today is shown only when its weekday digit appears in periyotValues.
            if (periyotValues.contains(""+ opp_day)){
                isGoster = true;
            }else{
                //Goster tarihini yeniden ayarlayalim
                this.gosterilecekTarih = d;
                // Steps one day at a time and wraps after 6; on Friday (5) with ",1," it passes
                // Saturday and Sunday and stops on Monday, three days later. The loop ends only
                // when periyotValues holds some digit 0 to 6.
                while (!periyotValues.contains(""+ opp_day)){
                    opp_day = opp_day + 1;
                    d.setTime(d.getTime() + 86400000L);
                    if (opp_day == 7) //Indisler 0-6 arasinda, 7 ise basa donulur.
                        opp_day = 0;
                }
                isGoster = false;
            }
        }else{
            //Haftalik - Aylik ozel kisimlari yapalim
            String query = "";
            // Sums entries from the start of the current week, month or year up to one millisecond
            // before today's midnight, so today's own entry is left out.
            if (periyot == PERIYOT_HAFTALIK)
                query = "SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet, SUM(AmelGecmisi.Hedef) AS ToplamHedef, count(AmelGecmisi.AmelID) as GunSayisi FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + toDayMiliWeekSec + " AND " + (d.getTime()-1) + " AND AmelId="+ id;
            if (periyot == PERIYOT_AYLIK)
                query = "SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet, SUM(AmelGecmisi.Hedef) AS ToplamHedef, count(AmelGecmisi.AmelID) as GunSayisi FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + toDayMiliMonthSec + " AND " + (d.getTime()-1) + " AND AmelId="+ id;
            if (periyot == PERIYOT_YILLIK)
                query = "SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet, SUM(AmelGecmisi.Hedef) AS ToplamHedef, count(AmelGecmisi.AmelID) as GunSayisi FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + toDayMiliYearSec + " AND " + (d.getTime()-1) + " AND AmelId="+ id;

            Cursor cursor = db.rawQuery(query,null);
            cursor.moveToNext();

            // This local shadows the field only inside this branch; the reading-kind reset further
            // down reads the field.
            int gerceklesenAdet = 0;
            int hedefAdet = this.adet;
            if (cursor.getCount()>0)
                gerceklesenAdet = cursor.getInt(cursor.getColumnIndex("ToplamAdet"));
            cursor.close();

            // The item stays visible while the period's sum is below adet; with adet 3, two
            // entries this week keep it shown and three hide it.
            if (gerceklesenAdet < hedefAdet)
                isGoster = true;
            else
                isGoster = false;
        }

        //Yapildi kontrolu
        if (sonSoru.getTime() == d.getTime())
            isYapildi = true;
        else
            isYapildi = false;

        //Sunnet sayisini alalim
        if (turu == TUR_SUNNET){
            // Counts every row of SunnetListesi; secilenSunnetSayisi is later compared with this
            // total.
            Cursor cursor = db.rawQuery("SELECT COUNT(ID) FROM SunnetListesi",null);
            if (cursor.moveToFirst())
                sunnetSayisi = cursor.getInt(0);
            cursor.close();
        }

        db.close();

        // Cleared before the sunnet checks so other kinds and an undone sunnet day start from
        // zero.
        secilenSunnetSayisi = 0;
        //Eger sunnetler yapilmamissa bugune ait sunnet seciliminin yapilmasi icin tekrar yapildi olarak set edilecek.
        if ((turu == TUR_SUNNET) && (!isYapildi)){
            // The WHERE 1=1 clause flags every SunnetListesi row, not only rows tied to this item.
            db = avt.getWritableDatabase();

            db.execSQL("UPDATE SunnetListesi SET YapildiMi=1 WHERE 1=1");
            db.close();
        }

        if ((turu == TUR_SUNNET) && isYapildi){
            db = avt.getReadableDatabase();
            // Reads today's entry, stamped with today's midnight by doMe, to recover how many
            // sunnets were picked; if that equals the list size it is set back to 0, which doMe
            // and unDoMe treat as the whole list.
            Cursor cursor = db.rawQuery("SELECT AmelGecmisi.Gerceklesen FROM AmelGecmisi WHERE AmelID="+this.id+" and Tarih="+d.getTime(),null);
            cursor.moveToNext();
            secilenSunnetSayisi = cursor.getInt(0);
            cursor.close();

            if (secilenSunnetSayisi==sunnetSayisi)
                secilenSunnetSayisi = 0;

            db.close();
        }

        //>>Namaz amel icin sayfa sayisini kontrol edelim. Bir gun boyunca islem yapılmazsa sayfa sıfırlanacak.
        if ((turu == TUR_NAMAZ) && (d.getTime() - sonSoru.getTime()> 86400000)){
            db = avt.getWritableDatabase();
            db.execSQL("UPDATE AmelListesi SET SayfaSayisi=0 WHERE ID="+this.id);
            sayfaSayisi = 0;
            db.close();
        }
        //Kuran, Kitap ve Cevsen amelleri icin sayfa sayisini kontrol edelim. Eger okudugu alanin sonuna geldiyse sayfayi sifirlayip tekrar devam etsin.
        if (((turu == TUR_KURAN) || (turu==TUR_KITAP) || (turu==TUR_CEVSEN)) && gerceklesenAdet >= sayfaSayisi){
            db = avt.getWritableDatabase();
            db.execSQL("UPDATE AmelListesi SET BaslangicTarihi="+d.getTime()+", GerceklesenAdet=0 WHERE ID="+this.id);
            gerceklesenAdet = 0;
            db.close();
        }
        //<<

        //Basladigimiz donemdeki verileri alalim.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                getHistory();
            }
        });
        t.start();
    }

    /**
     * Recomputes weekly and monthly targets and sums plus the all-time sum for this id, clipping
     * the week and month windows to kitapBaslangicTarihi when the item started inside them.
     */
    private void getHistory(){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Date d = cal.getTime();
        int day = d.getDay(); //0-6 Haftanin gunu
        int day_of_month = cal.get(Calendar.DATE); //Ayin Gununu gosterir. 1 - 31
        day_of_month = day_of_month - 1; //Cunku takvim 1 den baslar
        long toDayMiliSec = d.getTime() ;
        // The week starts at the preceding Sunday midnight; the int product stays in range because
        // day is at most 6.
        long toDayMiliWeekSec = toDayMiliSec - 86400000*day;
        long toDayMiliMonthSec = toDayMiliSec - 86400000L*day_of_month;

        // Weekday from which selected days are counted; stays 0 (Sunday) unless the start date
        // falls inside this week.
        int haftaIciBasla = 0;
        //eger kitap baslangic tarihi haftalik zamandan buyuk ise
        if (kitapBaslangicTarihi.getTime()>toDayMiliWeekSec){
            Calendar calEx = Calendar.getInstance();
            calEx.setTimeInMillis(kitapBaslangicTarihi.getTime());
            calEx.set(Calendar.HOUR_OF_DAY, 0);
            calEx.set(Calendar.MINUTE, 0);
            calEx.set(Calendar.SECOND, 0);
            calEx.set(Calendar.MILLISECOND, 0);
            toDayMiliWeekSec = calEx.getTimeInMillis();
            haftaIciBasla = calEx.getTime().getDay();
        }

        //eger kitap baslangic tarihi aylik zamandan buyuk ise
        if (kitapBaslangicTarihi.getTime()>toDayMiliMonthSec){
            Calendar calEx = Calendar.getInstance();
            calEx.setTimeInMillis(kitapBaslangicTarihi.getTime());
            calEx.set(Calendar.HOUR_OF_DAY, 0);
            calEx.set(Calendar.MINUTE, 0);
            calEx.set(Calendar.SECOND, 0);
            calEx.set(Calendar.MILLISECOND, 0);
            toDayMiliMonthSec = calEx.getTimeInMillis();
        }

        AmelVT avt = new AmelVT(ctx);
        SQLiteDatabase db = avt.getReadableDatabase();

        //Haftalik
        Cursor cursor;
        if (periyot == PERIYOT_GUNLUK){
            int gunSayisi = 0;
            //Haftanin baslangicindan bugune kadar secili gunleri sayalim
            for (int i=haftaIciBasla;i<=d.getDay();i++){
                if (periyotValues.contains(""+ i))
                    gunSayisi++;
            }
            if (turu==TUR_SUNNET)
                haftalikHedef = sunnetSayisi * gunSayisi;
            else
                haftalikHedef = adet * gunSayisi;

            // The upper bound is one millisecond past today's midnight, so unlike the init queries
            // today's entry is included.
            String query = "SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + toDayMiliWeekSec + " AND " + (d.getTime()+1) + " AND AmelId="+ id;
            cursor = db.rawQuery(query,null);
            if (cursor.moveToNext())
                haftalikYapilan = cursor.getInt(0);
            cursor.close();
        }else{
            String query = "SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + toDayMiliWeekSec + " AND " + (d.getTime()+1) + " AND AmelId="+ id;
            // Weekly, monthly and yearly items take a single adet as their weekly target.
            haftalikHedef = adet;

            cursor = db.rawQuery(query,null);
            if (cursor.moveToNext())
                haftalikYapilan = cursor.getInt(0);
            cursor.close();
        }

        int gunSayisi = 0;
        // Whole days from window start to today, rounded to the nearest day; from the 1st to the
        // 10th this gives 9, and adding 1 counts 10 days.
        long gunFarki = Math.round((d.getTime() - toDayMiliMonthSec)/86400000.0);
        int aylikGunSayisi = Integer.parseInt(""+gunFarki);
        aylikGunSayisi = aylikGunSayisi + 1; //Cunku birinci gunu da eklemek gerekir
        //Aylik
        if (periyot == PERIYOT_GUNLUK){
            // Walks each day of the window and counts those whose weekday digit is selected.
            for (int i=0;i<aylikGunSayisi;i++){
                Date dEx = new Date(toDayMiliMonthSec + i*1000L*60*60*24) ;
                if (periyotValues.contains(""+ dEx.getDay()))
                    gunSayisi++;
            }

            if (turu==TUR_SUNNET)
                aylikHedef = sunnetSayisi * gunSayisi;
            else
                aylikHedef = adet * gunSayisi; //Bu ay secili gunlerden ne kadar gun varsa

            String query = "SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + toDayMiliMonthSec + " AND " + (d.getTime()+1) + " AND AmelId="+ id;
            cursor = db.rawQuery(query,null);
            if (cursor.moveToNext())
                aylikYapilan = cursor.getInt(0);
            cursor.close();
        } else if (periyot == PERIYOT_HAFTALIK){
            gunSayisi = 0;

            Calendar calEx = Calendar.getInstance();
            calEx.setTimeInMillis(toDayMiliMonthSec);
            int ilkHafta = calEx.get(Calendar.WEEK_OF_YEAR);

            calEx.setTimeInMillis(d.getTime());
            int buHafta  = calEx.get(Calendar.WEEK_OF_YEAR);
            // When the window crosses a year end today's week number is smaller; subtracting the
            // year's week count keeps the span positive, e.g. first week 48, today week 1, 52
            // weeks gives -4, so 1 - (-4) + 1 = 6 weeks.
            if (buHafta < ilkHafta)
                ilkHafta = ilkHafta - calEx.getActualMaximum(Calendar.WEEK_OF_YEAR);

            // Here gunSayisi holds the number of weeks touched from window start to today, each
            // worth one adet.
            gunSayisi = buHafta - ilkHafta + 1;
            aylikHedef = adet * gunSayisi; //Bu ay ne kadar hafta varsa

            String query = "SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + toDayMiliMonthSec + " AND " + (d.getTime()+1) + " AND AmelId="+ id;
            cursor = db.rawQuery(query,null);
            if (cursor.moveToNext())
                aylikYapilan = cursor.getInt(0);
            cursor.close();

        }else{
            String query = "SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + toDayMiliMonthSec + " AND " + (d.getTime()+1) + " AND AmelId="+ id;
            // Monthly and yearly items take a single adet as their monthly target.
            aylikHedef = adet;

            cursor = db.rawQuery(query,null);
            if (cursor.moveToNext())
                aylikYapilan = cursor.getInt(0);
            cursor.close();
        }

        //Tum Yapilan
        String query = "SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet FROM AmelGecmisi WHERE AmelId="+ id;
        cursor = db.rawQuery(query,null);
        if (cursor.moveToNext())
            tumYapilan = cursor.getInt(0);
        cursor.close();

        db.close();

        // Targets are kept at 0 or above.
        if (aylikHedef<0)
            aylikHedef = 0;

        if (haftalikHedef<0)
            haftalikHedef = 0;
    }

    /**
     * Weekly results written by getHistory on its background thread; 0 until the first run
     * completes.
     */
    int haftalikHedef;
    int haftalikYapilan;

    public int getHaftalikHedef() {
        return haftalikHedef;
    }

    public void setHaftalikHedef(int haftalikHedef) {
        this.haftalikHedef = haftalikHedef;
    }

    public int getHaftalikYapilan() {
        return haftalikYapilan;
    }

    public void setHaftalikYapilan(int haftalikYapilan) {
        this.haftalikYapilan = haftalikYapilan;
    }

    public int getAylikHedef() {
        return aylikHedef;
    }

    public void setAylikHedef(int aylikHedef) {
        this.aylikHedef = aylikHedef;
    }

    public int getAylikYapilan() {
        return aylikYapilan;
    }

    public void setAylikYapilan(int aylikYapilan) {
        this.aylikYapilan = aylikYapilan;
    }

    public int getTumYapilan() {
        return tumYapilan;
    }

    public void setTumYapilan(int tumYapilan) {
        this.tumYapilan = tumYapilan;
    }

    /**
     * Monthly target and sum plus the all-time sum, filled the same way as the weekly pair.
     */
    int aylikHedef;
    int aylikYapilan;
    int tumYapilan;

    public int getSecilenSunnetSayisi() {
        return secilenSunnetSayisi;
    }

    public void setSecilenSunnetSayisi(int secilenSunnetSayisi) {
        this.secilenSunnetSayisi = secilenSunnetSayisi;
    }

    public int getSunnetSayisi() {
        return sunnetSayisi;
    }

    public void setSunnetSayisi(int sunnetSayisi) {
        this.sunnetSayisi = sunnetSayisi;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTuru() {
        return turu;
    }

    public void setTuru(int turu) {
        this.turu = turu;
    }

    public int getSayfaSayisi() {
        return sayfaSayisi;
    }

    public void setSayfaSayisi(int sayfaSayisi) {
        this.sayfaSayisi = sayfaSayisi;
    }

    public int getBaslangicSayfasi() {
        return baslangicSayfasi;
    }

    public void setBaslangicSayfasi(int baslangicSayfasi) {
        this.baslangicSayfasi = baslangicSayfasi;
    }

    public int getGerceklesenAdet() {
        return gerceklesenAdet;
    }

    public void setGerceklesenAdet(int gerceklesenAdet) {
        this.gerceklesenAdet = gerceklesenAdet;
    }

    public int getAdet() {
        return adet;
    }

    public void setAdet(int adet) {
        this.adet = adet;
    }

    public int getDevredenAdet() {
        return devredenAdet;
    }

    public void setDevredenAdet(int devredenAdet) {
        this.devredenAdet = devredenAdet;
    }

    public int getPeriyot() {
        return periyot;
    }

    public void setPeriyot(int periyot) {
        this.periyot = periyot;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public Date getSonSoru() {
        return sonSoru;
    }

    public void setSonSoru(Date sonSoru) {
        this.sonSoru = sonSoru;
    }

    public String getAdi() {
        return adi;
    }

    public void setAdi(String adi) {
        this.adi = adi;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getPeriyotValues() {
        return periyotValues;
    }

    public void setPeriyotValues(String periyotValues) {
        this.periyotValues = periyotValues;
    }

    public Date getKitapBaslangicTarihi() {
        return kitapBaslangicTarihi;
    }

    public void setKitapBaslangicTarihi(Date kitapBaslangicTarihi) {
        this.kitapBaslangicTarihi = kitapBaslangicTarihi;
    }

    public Date getKitapBitisTarihi() {
        return kitapBitisTarihi;
    }

    public void setKitapBitisTarihi(Date kitapBitisTarihi) {
        this.kitapBitisTarihi = kitapBitisTarihi;
    }

    public Date getGosterilecekTarih() {
        return gosterilecekTarih;
    }

    public void setGosterilecekTarih(Date gosterilecekTarih) {
        this.gosterilecekTarih = gosterilecekTarih;
    }

    public boolean isGoster() {
        return isGoster;
    }

    public void setGoster(boolean goster) {
        isGoster = goster;
    }

    public boolean isYapildi() {
        return isYapildi;
    }

    public void setYapildi(boolean yapildi) {
        isYapildi = yapildi;
    }

    /**
     * Inserts a new row with GerceklesenAdet, System and SonSoru at 0, binding only the three text
     * fields as parameters, then takes the highest ID as this row's id.
     */
    public boolean saveMe(){
        boolean toReturn = false;

        String query = "INSERT INTO AmelListesi (Adi, Turu, SayfaSayisi, BaslangicSayfasi,BaslangicTarihi, GerceklesenAdet, Adet, Period, PeriodValues, System, SonSoru, Aciklama) VALUES (?, "+turu+","+sayfaSayisi+","+baslangicSayfasi+", "+kitapBaslangicTarihi.getTime()+", 0, "+adet+", "+periyot+",?, 0, 0, ?)";

        AmelVT avt = new AmelVT(ctx);
        SQLiteDatabase db = avt.getWritableDatabase();
        try {
            db.execSQL(query, new Object[]{adi, periyotValues, aciklama});

            Cursor cursor = db.rawQuery("SELECT ID from AmelListesi order by ID DESC limit 1",null);
            cursor.moveToNext();
            this.id = cursor.getInt(0);
            cursor.close();
        }catch (Exception e){}

        // Success is judged only by id: any exception is swallowed, so a failed insert on a fresh
        // object leaves id at 0 and returns false.
        if (id > 0)
            toReturn = true;
        db.close();

        return toReturn;
    }

    /**
     * Records today as done: works out the amount adetex by kind, adds it to gerceklesenAdet,
     * inserts a history entry keyed by today's midnight, stamps SonSoru, and refreshes history in
     * the background.
     */
    public boolean doMe(){
        boolean toReturn = true;

        //Yapilan amele ait durum gunceleniyor.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Date d = cal.getTime();

        String insertQuery = "";
        String updateQuery = "";

        int adetex;
        // Reading kinds count kitapSonOkuduguSayfa pages when set, else adet, and store adet as
        // the entry's Hedef.
        if ((turu==TUR_KITAP )||(turu==TUR_CEVSEN)||(turu==TUR_KURAN)){
            if (kitapSonOkuduguSayfa>0)
                adetex = kitapSonOkuduguSayfa;
            else
                adetex = adet;

            gerceklesenAdet = gerceklesenAdet + adetex;
            insertQuery = "INSERT INTO AmelGecmisi (AmelID, Gerceklesen, Hedef, Tarih) VALUES ("+id+","+adetex+","+this.adet+", "+d.getTime()+")";

            updateQuery = "UPDATE AmelListesi SET GerceklesenAdet="+gerceklesenAdet+",SonSoru="+d.getTime() +" WHERE ID="+this.id;
        }else{
            if (turu==TUR_NAMAZ){
                // Namaz also raises sayfaSayisi by one, the counter init zeroes after a gap of
                // more than one day.
                sayfaSayisi = sayfaSayisi + 1;
                adetex = adet;
                gerceklesenAdet = gerceklesenAdet + adetex;
                insertQuery = "INSERT INTO AmelGecmisi (AmelID, Gerceklesen, Hedef, Tarih) VALUES ("+id+","+adetex+","+sunnetSayisi+", "+d.getTime()+")";

                updateQuery = "UPDATE AmelListesi SET GerceklesenAdet="+gerceklesenAdet+",SonSoru="+d.getTime()+", SayfaSayisi="+sayfaSayisi+" WHERE ID="+this.id;
            }else{
                if (turu==TUR_SUNNET){
                    // A partial selection counts only the picked sunnets, e.g. 3 of 5 adds 3; 0
                    // adds the full list.
                    if (this.secilenSunnetSayisi>0)
                        adetex = this.secilenSunnetSayisi;
                    else
                        adetex = this.sunnetSayisi;
                    gerceklesenAdet = gerceklesenAdet + adetex;
                    insertQuery = "INSERT INTO AmelGecmisi (AmelID, Gerceklesen, Hedef, Tarih) VALUES ("+id+","+adetex+","+sunnetSayisi+", "+d.getTime()+")";

                    updateQuery = "UPDATE AmelListesi SET GerceklesenAdet="+gerceklesenAdet+",SonSoru="+d.getTime() +" WHERE ID="+this.id;
                }else{
                    // Other kinds add adet, and like namaz and sunnet they write sunnetSayisi as
                    // Hedef.
                    adetex = adet;
                    gerceklesenAdet = gerceklesenAdet + adetex;
                    insertQuery = "INSERT INTO AmelGecmisi (AmelID, Gerceklesen, Hedef, Tarih) VALUES ("+id+","+adetex+","+sunnetSayisi+", "+d.getTime()+")";

                    updateQuery = "UPDATE AmelListesi SET GerceklesenAdet="+gerceklesenAdet+",SonSoru="+d.getTime() +" WHERE ID="+this.id;

                }
            }
        }

        AmelVT avt = new AmelVT(ctx);
        SQLiteDatabase db = avt.getWritableDatabase();
        try {
            // Insert runs before update; if either throws the result is false, yet isYapildi is
            // still set and the history thread still starts.
            db.execSQL(insertQuery);

            db.execSQL(updateQuery);

            // After a full-list day every SunnetListesi row is flagged again.
            if ((turu==TUR_SUNNET) && (secilenSunnetSayisi==0)){
                db.execSQL("UPDATE SunnetListesi SET YapildiMi=1 WHERE 1=1");
            }
        }catch (Exception e){
            toReturn = false;
        }

        //durum guncelleniyor
        isYapildi = true;

        db.close();
        //Basladigimiz donemdeki verileri alalim.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                getHistory();
            }
        });
        t.start();

        return toReturn;
    }

    /**
     * Reverses doMe for today: deletes the entries for this id stamped with today's midnight,
     * subtracts the same amount from gerceklesenAdet and rewinds SonSoru so init no longer sees
     * today as done.
     */
    public boolean unDoMe(){
        boolean toReturn = true;

        //Yapilan amele ait durum gunceleniyor.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Date d = cal.getTime();

        String deleteQuery = "";
        String updateQuery = "";

        int adetex;
        if ((turu==TUR_KITAP )||(turu==TUR_CEVSEN)||(turu==TUR_KURAN)){
            // Reading kinds subtract the page count doMe added and clamp at 0; a total of 30 with
            // 10 pages gives 20.
            if (kitapSonOkuduguSayfa>0)
                adetex = gerceklesenAdet - kitapSonOkuduguSayfa;
            else
                adetex = gerceklesenAdet - adet;
            gerceklesenAdet = adetex;
            if (gerceklesenAdet<0)
                gerceklesenAdet=0;

            deleteQuery = "DELETE FROM AmelGecmisi WHERE AmelID="+id+" and Tarih="+d.getTime();

            updateQuery = "UPDATE AmelListesi SET GerceklesenAdet="+gerceklesenAdet + ",SonSoru=0"+" WHERE ID="+this.id;
        }else{
            if (turu==TUR_NAMAZ){
                // Namaz lowers its counter, not below 0, and sets SonSoru to yesterday's midnight
                // rather than 0, so init's more-than-one-day check leaves the counter alone.
                sayfaSayisi = sayfaSayisi - 1;
                if (sayfaSayisi<0)
                    sayfaSayisi = 0;
                adetex = adet;
                gerceklesenAdet = gerceklesenAdet - adetex;
                deleteQuery = "DELETE FROM AmelGecmisi WHERE AmelID="+id+" and Tarih="+d.getTime();
                updateQuery = "UPDATE AmelListesi SET GerceklesenAdet="+gerceklesenAdet+",SonSoru="+(d.getTime()-86400000)+", SayfaSayisi="+sayfaSayisi+" WHERE ID="+this.id;
            }else{
                if (turu==TUR_SUNNET){
                    // Subtracts the picked count, or the whole list when none was picked, matching
                    // what doMe added.
                    if (this.secilenSunnetSayisi>0)
                        adetex = this.secilenSunnetSayisi;
                    else
                        adetex = this.sunnetSayisi;
                    gerceklesenAdet = gerceklesenAdet - adetex;
                    if (gerceklesenAdet<0)
                        gerceklesenAdet=0;
                    deleteQuery = "DELETE FROM AmelGecmisi WHERE AmelID="+id+" and Tarih="+d.getTime();
                    updateQuery = "UPDATE AmelListesi SET GerceklesenAdet="+gerceklesenAdet + ",SonSoru=0"+" WHERE ID="+this.id;
                }else{
                    adetex = adet;
                    gerceklesenAdet = gerceklesenAdet - adetex;
                    if (gerceklesenAdet<0)
                        gerceklesenAdet=0;
                    deleteQuery = "DELETE FROM AmelGecmisi WHERE AmelID="+id+" and Tarih="+d.getTime();
                    updateQuery = "UPDATE AmelListesi SET GerceklesenAdet="+gerceklesenAdet+",SonSoru=0" +" WHERE ID="+this.id;

                }
            }
        }

        AmelVT avt = new AmelVT(ctx);
        SQLiteDatabase db = avt.getWritableDatabase();

        try {
            db.execSQL(deleteQuery);

            db.execSQL(updateQuery);

            // Every SunnetListesi row is flagged again and the picked count cleared, so the next
            // doMe counts the full list unless a new selection is made.
            if (turu == TUR_SUNNET) {
                db.execSQL("UPDATE SunnetListesi SET YapildiMi=1 WHERE 1=1");
            }

            secilenSunnetSayisi = 0;
        }catch (Exception e){
            toReturn = false;
        }

        isYapildi = false;

        db.close();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                //Basladigimiz donemdeki verileri alalim.
                getHistory();
            }
        });
        t.start();

        return toReturn;
    }

    public int getKitapSonOkuduguSayfa() {
        return kitapSonOkuduguSayfa;
    }

    public void setKitapSonOkuduguSayfa(int kitapSonOkuduguSayfa) {
        this.kitapSonOkuduguSayfa = kitapSonOkuduguSayfa;
    }

    /**
     * Removes the history entries first, then the list row; nothing is returned and database
     * errors reach the caller.
     */
    public void deleteMe(){
        AmelVT avt = new AmelVT(ctx);

        SQLiteDatabase db = avt.getWritableDatabase();
        db.execSQL("DELETE FROM AmelGecmisi WHERE AmelId="+this.id+";");
        db.execSQL("DELETE FROM AmelListesi WHERE ID="+this.id+";");
        db.close();
    }

    /**
     * Updates name, sizes, amount, period and description for this id with the three text fields
     * bound as parameters; Turu, BaslangicTarihi and the done counters are left unchanged. It
     * returns true whenever execSQL does not throw.
     */
    public boolean editMe(){
        boolean toReturn = false;

        String updateQuery = "UPDATE AmelListesi SET Adi=?, SayfaSayisi="+this.sayfaSayisi+", BaslangicSayfasi="+this.baslangicSayfasi+", Adet="+this.adet+", Period="+this.periyot+", PeriodValues=?, Aciklama=? WHERE ID="+this.id;

        AmelVT avt = new AmelVT(ctx);
        SQLiteDatabase db = avt.getWritableDatabase();
        db.execSQL(updateQuery, new Object[]{this.adi, this.periyotValues, this.aciklama});
        toReturn = true;

        db.close();

        return toReturn;
    }
}
