/*
 * Keeps the app's menu catalog and the user's saved order of it in step. The constructor builds
 * the catalog of MenuItem entries for the device locale and country code, then reads a
 * comma-separated id order from the AYARLAR preferences. When that order's entry count differs
 * from the catalog size, it rewrites the order: known saved ids come first, then the rest. The two
 * list methods walk that order string, look each id up in the catalog and read a per-item
 * visibility flag from the MENU preferences, so both rely on the constructor having set mItems and
 * list first.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.draverio.ezanvakti.AsirActivity;
import com.draverio.ezanvakti.AyarlarYeniActivity;
import com.draverio.ezanvakti.CevsenListActivity;
import com.draverio.ezanvakti.DestekFragment;
import com.draverio.ezanvakti.DiniGunlerActivity;
import com.draverio.ezanvakti.DuaKardesligiActivity;
import com.draverio.ezanvakti.EsmaTamActivity;
import com.draverio.ezanvakti.HaritaActivity;
import com.draverio.ezanvakti.HatimActivity;
import com.draverio.ezanvakti.HatirlaticilarActivity;
import com.draverio.ezanvakti.HazineGosterenActivity;
import com.draverio.ezanvakti.HicriTakvimActivity;
import com.draverio.ezanvakti.KazalarFragment;
import com.draverio.ezanvakti.KutuphaneActivity;
import com.draverio.ezanvakti.MekkeActivity;
import com.draverio.ezanvakti.OnlineZikirlerActivity;
import com.draverio.ezanvakti.SanalHalakaActivity;
import com.draverio.ezanvakti.TesbihatActivity;
import com.draverio.ezanvakti.VakitListesiActivity;
import com.draverio.ezanvakti.ZekatmatikActivity;
import com.draverio.ezanvakti.ZikirDunyasiActivity;
import com.draverio.ezanvakti.ZikirGecmisiActivity;
import com.draverio.ezanvakti.ZikirmatikActivity;
import com.draverio.ezanvakti.ameldefteri.AmelDefteriMain;
import com.draverio.ezanvakti.arcompass.PusulaActivity;
import com.draverio.ezanvakti.kuran.CepMainActivity;
import com.draverio.ezanvakti.multimedia.GreetingsActivity;
import com.draverio.ezanvakti.multimedia.WallpapperActivity;
import com.draverio.ezanvakti.wizard.TemaWizardActivity;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.Locale;

public class MenuItemHelper {
	
	Context context;
	/**
	 * Catalog filled by listeyiOlustur in a fixed order; getItem hands out these same instances,
	 * so any change made to one is seen by every later call on this helper.
	 */
	ArrayList<MenuItem> mItems;
	
	/**
	 * Comma-separated item ids in display order, as stored under v2menulist; only the constructor
	 * assigns it, and both list methods parse it.
	 */
	String list;
	
	public MenuItemHelper(Context ctx,String ulkeKodu){
		context = ctx;
		
		// The catalog has to exist before the saved order is checked, because the size comparison
		// and getItem below both read mItems.
		listeyiOlustur(ctx,ulkeKodu);
		
		SharedPreferences prefs = ctx.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		int version = prefs.getInt("v2menuversion", 1);
		
		// Stores below menu version 2 get their saved order cleared, so the rebuild below starts
		// from catalog order alone.
		if(version<2)
		{
			prefs.edit().putString("v2menulist", "").putInt("v2menuversion", 2).apply();
		}
		
		list = prefs.getString("v2menulist", ""); //Şu anki menu listesi int "," int olsssun 
		
		// Entries are counted as commas plus one: "3,1,0" has two commas and so three entries, and
		// an empty string gives 0 + 1 = 1. Only the count is compared, so a saved list with the
		// right number of ids passes through unchanged.
		int sayi = countMatches(list, ",");
		
		sayi++;
		
		// Also triggered when the catalog grows or shrinks, such as a locale switch adding or
		// removing the locale-dependent items 26, 27 and 29.
		if(sayi!=mItems.size())  // Kayıtlı liste ile yeni veriler uyuşmuyorsa
		{
			int ofset=0;
			int idx=0;
			
			String toWrite="";
			
			ArrayList<MenuItem> writtenList = new ArrayList<MenuItem>();
			
			// önce daha öncen eklenmiş listeyi düzelt
			if(!list.equals("")){
			while(idx>-1)
			{
				try
				{
				
				// With list "3,1,99": the first pass finds the comma at 1, parses "3" and appends
				// "3,"; the second finds the comma at 3 and appends "1,"; the third finds none,
				// takes "99" up to the end, and getItem returns null, so the dereference throws
				// and that id is dropped.
				idx = list.indexOf(",", ofset);
				
				int son = idx;
				
				if(idx==-1)
				{
					son=list.length();
				}
				else
				{
				  // Here idx only serves as the loop guard; where the next token starts comes from
				  // ofset.
				  idx++;	
				}
				
				// geçersiz bir kayıtta da sonraki elemana geç
				int start = ofset;
				ofset=son+1;
							
				int id = Integer.parseInt(list.substring(start, son));

					// Each kept id is written with a trailing comma so that the ids appended below
					// can follow without a leading one.
					toWrite+=getItem(id).id+",";
					writtenList.add(getItem(id));
				
				}
				catch (Exception hata) {
				}	
				
			}
			}
			
		// sonra eklemediğini de ekle
		
			int eklenenSayisi=0;
			for(int i=0;i<mItems.size();i++)
			{
				// Saved ids keep their saved order and the missing ones follow in catalog order,
				// so "3,1," becomes "3,1,0,30,2,...".
				if(!writtenList.contains(mItems.get(i)))
				{
					// A comma goes only between appended ids, because the saved part already ends
					// with one.
					if(eklenenSayisi>0)
					{
						toWrite+=",";
					}

					toWrite+=mItems.get(i).id;	
					eklenenSayisi++;

				}
			
			}

				SharedPreferences prefs2 = ctx.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
				
				// list is also set in memory, so the list methods use the new order straight away.
				prefs2.edit().putString("v2menulist", toWrite).apply();
				
				list = toWrite;
			
		}
	
	}
	
	/**
	 * Returns the catalog items to show, in saved order, keeping only those whose MENU flag
	 * "item"+id is true; with no flag stored, the item's own isActive is the default. An entry
	 * that fails to parse or has no catalog item ends the walk, so no entries after it are
	 * returned; a trailing comma leaves an empty token that stops the loop at the end.
	 */
	public ArrayList<MenuItem> getMenuListesi(Context c)
	{

		
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		
		int ofset=0;
		int idx=0;
		
		SharedPreferences set = c.getSharedPreferences("MENU", Context.MODE_PRIVATE);
		
		while(idx>-1)
		{
			
			try
			{
			idx = list.indexOf(",", ofset);
			
			int son = idx;
			
			if(idx==-1)
			{
				son=list.length();
			}
			else
			{
			  idx++;	
			}
						
			int id = Integer.parseInt(list.substring(ofset, son));
			
			
			boolean onay = set.getBoolean("item"+id, getItem(id).isActive);

			if(onay)
			{
				items.add(getItem(id));
			}
			

			ofset=son+1;
			
			}
			catch (Exception hata) {
				// Breaking rather than looping on matters: ofset only moves after a successful
				// entry, so another pass would read the same token again.
				break;
			}
			
		}
		
	
		return items;
		
	}
	

/**
 * Returns every catalog item in saved order, each with isActive overwritten by its MENU flag. The
 * objects are the catalog's own, so the new isActive stays on them and becomes the default that
 * later getMenuListesi calls on this helper fall back to.
 */
public ArrayList<MenuItem> getMenuListesiForEdit(Context c)
{

	
	ArrayList<MenuItem> items = new ArrayList<MenuItem>();
	
	int ofset=0;
	int idx=0;
	
	SharedPreferences set = c.getSharedPreferences("MENU", Context.MODE_PRIVATE);
	
	while(idx>-1)
	{
		
		try
		{
		idx = list.indexOf(",", ofset);
		
		int son = idx;
		
		if(idx==-1)
		{
			son=list.length();
		}
		else
		{
		  idx++;	
		}
					
		int id = Integer.parseInt(list.substring(ofset, son));
		
		
			MenuItem it = getItem(id);
			it.isActive = set.getBoolean("item"+id, getItem(id).isActive);
			
			items.add(it);


		ofset=son+1;
		
		}
		catch (Exception hata) {
           hata.printStackTrace();
		}
		
	}
	

	return items;
	
}
	
	/**
	 * Counts how often the first character of chs occurs in str; the rest of chs is ignored. An
	 * empty str returns 0 before chs is read.
	 */
	public int countMatches(String str, String chs) {


	    int count = 0;

	    if (str.equals("")) {
	        return count;
	    }

	    char ch = chs.charAt(0);
	    for (int i = 0; i < str.length(); i++) {
	        if (ch == str.charAt(i)) {
	            count++;
	        }
	    }


	    return count;
	}
	
	
	
	/**
	 * Searches by id rather than by position, since ids are not in catalog order (0 and 30 come
	 * before 1). An unknown id gives null, which callers meet as a caught exception; ids must stay
	 * unique because the first match wins.
	 */
	private MenuItem getItem(int index){
		for (int i=0; i<mItems.size(); i++) {
			if (mItems.get(i).getId()==index) 
				return mItems.get(i);
		}
		
		return null;
	}
	
	/**
	 * Fills mItems with every menu entry: id is the key kept in the saved order, activity the
	 * class to open and name a localized label. Adding, removing or making an entry conditional
	 * changes the catalog size, which makes the constructor merge the saved order again on its
	 * next run.
	 */
	private void listeyiOlustur(Context c,String ulkeKodu)
	{
		
	   mItems = new ArrayList<MenuItem>();

       MenuItem item;
    
       item = new MenuItem();
       item.id=0;
       item.menuId=-1;
       item.imgResIdBeyaz = R.drawable.v2iconnamazdayim;
       item.activity = null;
       item.name = c.getString(R.string.namazdayimayari);
       mItems.add(item);

	   // Position in this method, not id, decides where an item lands when the constructor appends
	   // it to a saved order.
	   item = new MenuItem();
	   item.id=30;
	   item.menuId=-1;
	   item.imgResIdBeyaz = R.drawable.v2vaktindekil;
	   item.activity = null;
	   item.name = c.getString(R.string.vaktindekil);
	   mItems.add(item);
	   
	   item = new MenuItem();
	   item.id=1;
	   item.menuId=1;
	   item.imgResIdBeyaz = R.drawable.v2iconkible;
	   item.activity = PusulaActivity.class;
	   item.name = c.getString(R.string.lblmenukible);
	   mItems.add(item);
       
	  
	   item = new MenuItem();
	   item.id=2;
	   item.menuId=2;
	   item.imgResIdBeyaz = R.drawable.v2iconyakincamii;
	   item.activity = HaritaActivity.class;
	   
	   // This is a substring test on one string, so any ulkeKodu that occurs inside it matches, not only
	   // whole two-letter codes. VakitHelper's code may be lower case ("tr" by default) or null.
	   if("TR,UA,SA,IQ,SY,KW,OM".contains(String.valueOf(ulkeKodu).toUpperCase(Locale.ENGLISH)))
	   {
		   item.name = c.getString(R.string.camilerigoster);
	   }
	   else
	   {
		   // A null country code becomes "NULL" through String.valueOf, which does not occur in
		   // the list, so it ends up here.
		   item.name = c.getString(R.string.camihelal);
	   }
	   
	   mItems.add(item);

	   item = new MenuItem();
	   item.id=3;
	   item.menuId=20;
	   item.imgResIdBeyaz = R.drawable.v2iconayar;
	   item.activity = AyarlarYeniActivity.class;
	   item.name = c.getString(R.string.ayarlar);
	   mItems.add(item);
       
    
	
	   item = new MenuItem();
	   item.id=4;
	   item.menuId=3;
	   item.imgResIdBeyaz = R.drawable.v2iconkutuphane;
	   item.activity = KutuphaneActivity.class;
	   item.name = c.getString(R.string.lblmenukutuphane);
	   mItems.add(item);
	
       item = new MenuItem();
       item.id=5;
       item.menuId=-1;
       item.imgResIdBeyaz = R.drawable.v2iconkuranabc;
       item.activity = CepMainActivity.class;
       item.name = c.getString(R.string.kuranikerim);
       mItems.add(item);
       
       // Shares its activity and label with id 5 but has its own id and icon, so the two are
       // ordered and toggled as separate entries.
       item = new MenuItem();
       item.id=28;
       item.menuId=-1;
       item.imgResIdBeyaz = R.drawable.v2iconkuranarapca;
       item.activity = CepMainActivity.class;
       item.name = c.getString(R.string.kuranikerim);
       mItems.add(item);

       item = new MenuItem();
       item.id=6;
       item.menuId=99;
       item.imgResIdBeyaz = R.drawable.v2cevsenkitap;
       item.activity = CevsenListActivity.class;
       // Items set inactive here stay out of getMenuListesi until their MENU flag is stored as
       // true.
       item.isActive=false;
       item.name = c.getString(R.string.cevsen);
       mItems.add(item);
            
       item = new MenuItem();
       item.id=7;
       item.menuId=99;
       item.imgResIdBeyaz = R.drawable.v2tesbihat;
       item.activity = TesbihatActivity.class;
       item.isActive=false;
       item.name = c.getString(R.string.tesbihat);
       mItems.add(item);
       
       item = new MenuItem();
       item.id=8;
       item.menuId=99;
       item.imgResIdBeyaz = R.drawable.v2asirler;
       item.activity = AsirActivity.class;
       item.isActive=false;
       item.name = c.getString(R.string.asriserifler);
       mItems.add(item);
	   
       item = new MenuItem();
       item.id=9;
       item.menuId=9;
       item.imgResIdBeyaz = R.drawable.v2icononlinehatim;
       item.activity = HatimActivity.class;
       item.name = c.getString(R.string.lblmenuonlineh);
       mItems.add(item);
       
       item = new MenuItem();
       item.id=10;
       item.menuId=46;
       item.imgResIdBeyaz = R.drawable.v2iconimsakiye;
       item.activity = VakitListesiActivity.class;
       item.name = c.getString(R.string.imsakiye);
       mItems.add(item);
       
	   
       item = new MenuItem();
       item.id=12;
       item.menuId=31;
       item.imgResIdBeyaz = R.drawable.v2iconzikirmatik;
       item.activity = ZikirmatikActivity.class;
       item.name = c.getString(R.string.lblmenuzikirmatik);
       mItems.add(item);

       
       
       item = new MenuItem();
	   item.id=13;
	   item.menuId=42;
	   item.imgResIdBeyaz = R.drawable.v2iconkazalar;
	   item.activity = KazalarFragment.class;
	   item.name = c.getString(R.string.lblmenukazalar);
	   mItems.add(item);
	   
	   item = new MenuItem();
	   item.id=14;
	   item.menuId=-1;
	   item.imgResIdBeyaz = R.drawable.v2iconmultimedia;
	   item.activity = WallpapperActivity.class;
	   item.name = c.getString(R.string.multimedya);
	   mItems.add(item);
	   
	   item = new MenuItem();
       item.id=31;
       item.menuId=-1;
       item.imgResIdBeyaz = R.drawable.v2icotebrikkarti;
       item.activity = GreetingsActivity.class;
       item.name = c.getString(R.string.tebrikkarti);
       mItems.add(item);
       
       
       item = new MenuItem();
       item.id=11;
       item.menuId=-2;
       item.imgResIdBeyaz = R.drawable.v2temadegisim;
       item.activity = TemaWizardActivity.class;
       item.name = c.getString(R.string.temaayarlari);
       mItems.add(item);
       
       item = new MenuItem();
	   item.id=15;
	   item.menuId=60;
	   item.imgResIdBeyaz = R.drawable.v2iconameldefteri;
	   item.activity = AmelDefteriMain.class;
	   item.name = c.getString(R.string.ameldefteri );
	   mItems.add(item);
	   
       item = new MenuItem();
       item.id=16;
       item.menuId=47;
       item.imgResIdBeyaz = R.drawable.v2iconduakardesligi;
       item.activity = DuaKardesligiActivity.class;
       item.name = c.getString(R.string.duakardesligi);
       mItems.add(item);
  
       item = new MenuItem();
	   item.id=17;
	   item.menuId=-1;
	   item.imgResIdBeyaz = R.drawable.v2iconcanliyayin;
	   item.activity = MekkeActivity.class;
	   item.name = c.getString(R.string.lblmenumekke);
	   mItems.add(item);
	   
	   item = new MenuItem();
       item.id=18;
       item.menuId=30;
       item.imgResIdBeyaz = R.drawable.v2iconzikirdunyasi;
       item.activity = ZikirDunyasiActivity.class;
       item.name = c.getString(R.string.zikirdunyasi);
       item.isActive=true;
       mItems.add(item);
       
       item = new MenuItem();
       item.id=19;
       item.menuId=34;
       item.imgResIdBeyaz = R.drawable.v2onlinezikir;
       item.activity =OnlineZikirlerActivity.class;
       item.name = c.getString(R.string.onlinezikirler);
       item.isActive=false;
       mItems.add(item);
       
       item = new MenuItem();
       item.id=20;
       item.menuId=33;
       item.imgResIdBeyaz = R.drawable.v2sanalhalaka;
       item.activity =SanalHalakaActivity.class;
       item.name = c.getString(R.string.sanalhalaka);
       item.isActive=false;
       mItems.add(item);
       
       item = new MenuItem();
       item.id=21;
       item.menuId=32;
       item.imgResIdBeyaz = R.drawable.v2zikirgecmisi;
       item.activity =ZikirGecmisiActivity.class;
       item.name = c.getString(R.string.zikirgecmisi);
       item.isActive=false;
       mItems.add(item);
       
       
       item = new MenuItem();
       item.id=22;
       item.menuId=44;
       item.imgResIdBeyaz = R.drawable.v2iconhatirlatici;
       item.activity =HatirlaticilarActivity.class;
       item.name = c.getString(R.string.hatirlaticilar);
       mItems.add(item);
       
       
       item = new MenuItem();
       item.id=23;
       item.menuId=43;
       item.imgResIdBeyaz = R.drawable.v2icondinigunler;
       item.activity =DiniGunlerActivity.class;
       item.name = c.getString(R.string.lblmenudini);
       mItems.add(item);
       
    
      
       item = new MenuItem();
       item.id=24;
       item.menuId=41;
       item.imgResIdBeyaz = R.drawable.v2iconmiladihicri;
       item.activity =HicriTakvimActivity.class;
       item.name = c.getString(R.string.lblmenuhicri);
       mItems.add(item);
       
       // Each check below is a substring test on this whole string, so values such as "tr_TR" or
       // "en_US" match on their language part.
       String lcl = c.getResources().getConfiguration().locale.toString();
       
       
       if(lcl.contains("tr")||lcl.contains("en")||lcl.contains("de")||lcl.contains("ml")||lcl.contains("az"))
       {
           item = new MenuItem();
           item.id=26;
           item.menuId=-1;
           item.imgResIdBeyaz = R.drawable.v2iconesma;
           item.activity =EsmaTamActivity.class;
           item.name = c.getString(R.string.esma);
           mItems.add(item);
       }
  
       if(lcl.contains("tr")||lcl.contains("az"))
       {
           item = new MenuItem();
           item.id=27;
           item.menuId=-1;
           item.imgResIdBeyaz = R.drawable.v2iconuyarimesaj;
           item.activity =HazineGosterenActivity.class;
           item.name = c.getString(R.string.uyari_mesaji);
           mItems.add(item);
       }
       
       if(lcl.contains("tr"))
       {
           item = new MenuItem();
           item.id=29;
           item.menuId=-1;
           item.imgResIdBeyaz = R.drawable.v2iconzekatmatik; 
           item.activity =ZekatmatikActivity.class;
           // Unlike the other entries, this label is a literal rather than a string resource, so
           // it is the same in every locale.
           item.name = "Zekatmatik";
           mItems.add(item);
       }
     
       
       item = new MenuItem();
       item.id=25;
       // Shares menuId 1 with the entry of id 1; getItem and the saved order key on id, so the two
       // remain separate entries.
       item.menuId=1;
       item.imgResIdBeyaz = R.drawable.v2destekle; 
       item.activity =DestekFragment.class;
       item.name = c.getString(R.string.destek);
       mItems.add(item);
		
	}
	}
