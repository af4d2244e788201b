/*
 * Loads Quran text, surah metadata, audio part lists and translations from two SQLite databases
 * and maps their rows onto Ayet, Sure, AudioPart and Meal objects. It also reads dated bookmarks
 * from the BOOKMARKS preferences and sets or clears an ayet's Favori flag. The KuranVT helper
 * supplies the ayetler, sureler and audioparts tables, and the MealVT helper supplies the
 * translation tables, transkript and tefsir. Methods that touch a database reassign the shared db
 * field and close it when they finish, so calls on one instance must not overlap. Three
 * dispatchers read the mealN switches from the AYARLAR preferences and call a per-table loader
 * once for each enabled translation; two of those loaders read through the handle their dispatcher
 * opened instead of opening their own.
 */
package com.draverio.ezanvakti.kuran;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.draverio.ezanvaktiproplus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ResourceHelper {
	

	/**
	 * Passed to both database helpers, and used to read preferences and the surah-name string
	 * array.
	 */
	Context context;
	/**
	 * Reciter id that each audioparts query in this class matches against the reciter column, and
	 * that is copied into each AudioPart built from a row. It is fixed at construction, so
	 * switching reciters needs a new instance.
	 */
	int reciter;
	/**
	 * Helper for the database holding the ayetler, sureler and audioparts tables; setFavoriState
	 * is the one method that writes through it.
	 */
	KuranVT vt;
	/**
	 * Helper for the database holding the translation tables, the transkript table and the tefsir
	 * table.
	 */
	MealVT mt;
	/**
	 * Shared handle reassigned by every database method. The page and range translation loaders
	 * depend on it still being open from their dispatcher, so closing or replacing it between
	 * those calls breaks them.
	 */
	SQLiteDatabase db;
	int tefsirValue,mealValue;
	String SayfaPrefix,mealPrefix,tefsirPrefix;
	String AyetPrefix;
	/**
	 * Creates both database helpers once per instance; the databases themselves are opened inside
	 * each query method through these helpers.
	 */
	public ResourceHelper(Context ctx,int reciter) {
		context=ctx;
		this.reciter=reciter;
		vt=new KuranVT(context);
		mt=new MealVT(context);
	}
	
	//Sayfa
	public Sayfa resourceSayfaGetir(int sayfaNo,boolean mealGetir){
		
		// Gathers every ayet whose Sayfa equals sayfaNo, in ascending Id order, into a new Sayfa.
		// Any exception while reading is logged and swallowed, so a failure yields a page holding
		// only the ayetler read before it, possibly none.
		Sayfa sayfa=new Sayfa();;
		try{
			
			
			db=vt.getReadableDatabase();
		    // The Id ordering matters beyond display: sayfaMealleriniGetir pairs translation rows
		    // with these ayetler by position, so both sides must be in the same order.
		    Cursor c=db.query("ayetler", new String[]{"*"}, "Sayfa ="+sayfaNo, null, null, null, "Id");
			
		    while (c.moveToNext()) {
		    	Ayet ayet=new Ayet();
		    	
		    	// Column-to-field mapping. The same mapping is repeated in each Ayet-building
		    	// method below, so a schema change must be applied to every copy.
		    	ayet.setCuz(c.getInt(c.getColumnIndex("Cuz")));
		    	ayet.setSure(c.getInt(c.getColumnIndex("Sure")));
		    	ayet.setSayfa(c.getInt(c.getColumnIndex("Sayfa")));
		    	ayet.setHizb(c.getInt(c.getColumnIndex("Hizb")));
		    	ayet.setSira(c.getInt(c.getColumnIndex("Sira")));
		    	ayet.setSiraSayisi(c.getInt(c.getColumnIndex("SiraSayisi")));
		    	ayet.setStartOffset((float) c.getDouble(c.getColumnIndex("StartOffset")));
		    	ayet.setEndOffset((float) c.getDouble(c.getColumnIndex("EndOffset")));
		    	// Any positive Secde value counts as true, and zero or a negative value gives
		    	// false; Favori below follows the same rule.
		    	if(c.getInt(c.getColumnIndex("Secde"))>0){
		    		ayet.setSecde(true);
		    	}else{
		    		ayet.setSecde(false);
		    	}
		    	if(c.getInt(c.getColumnIndex("Favori"))>0){
		    		ayet.setFavori(true);
		    	}else{
		    		ayet.setFavori(false);
		    	}
		    	// Index holds the table's global Id, while SureIndex holds the Ayet column.
		    	// getSonrakiAyet, favourites and translation matching all work from Index.
		    	ayet.setIndex(c.getInt(c.getColumnIndex("Id")));
		    	ayet.setSureIndex(c.getInt(c.getColumnIndex("Ayet")));
		    	// The contained-ayet string starts as this ayet's own Id in decimal; for example,
		    	// Id 2005 gives "2005".
		    	ayet.setIcerdigiAyetler(""+ayet.getIndex());
		    	// The text source depends on the running API level. Level 16 reads the AndroidText
		    	// column, levels below 16 read Text with the Arabic semicolon "؛" appended, and
		    	// level 17 or higher reads Text unchanged.
		    	if(android.os.Build.VERSION.SDK_INT == 16){
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("AndroidText")));
		    	}else if(android.os.Build.VERSION.SDK_INT < 16){
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text"))+"؛");
		    	}else{
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text")));
		    	}
		    	sayfa.getAyetler().add(ayet);
			}
		    c.close();
		}catch(Exception e){
			
			Log.e("Kuran", "DataBase error");
		}
		
		// Placed after the catch so the database is closed whether reading finished or threw.
		db.close();
		// Translations are added only after the Quran database is closed. sayfaMealleriniGetir
		// opens the translation database itself and reads the AYARLAR switches to decide which
		// tables to load.
		if(mealGetir){
			sayfaMealleriniGetir(sayfa);
		}
		return sayfa;
	}
	/**
	 * Returns the lowest-Id ayet on the given page. With no rows for the page, the Ayet comes back
	 * with its default fields. Unlike getAyet, no fallback index is applied here, and exceptions
	 * are not caught.
	 */
	public Ayet resourceIlkAyetGetir(int sayfaNo){
		
		
				db=vt.getReadableDatabase();
				// The limit "1" makes the loop run at most once, so the single Ayet object can be
				// filled in place.
				Cursor c=db.query("ayetler", new String[]{"*"}, "Sayfa ="+sayfaNo, null, null, null, "Id","1");
				Ayet ayet=new Ayet();
			    while (c.moveToNext()) {
			    	ayet.setCuz(c.getInt(c.getColumnIndex("Cuz")));
			    	ayet.setSure(c.getInt(c.getColumnIndex("Sure")));
			    	ayet.setSayfa(c.getInt(c.getColumnIndex("Sayfa")));
			    	ayet.setHizb(c.getInt(c.getColumnIndex("Hizb")));
			    	ayet.setSira(c.getInt(c.getColumnIndex("Sira")));
			    	ayet.setSiraSayisi(c.getInt(c.getColumnIndex("SiraSayisi")));
			    	ayet.setStartOffset((float) c.getDouble(c.getColumnIndex("StartOffset")));
			    	ayet.setEndOffset((float) c.getDouble(c.getColumnIndex("EndOffset")));
			    	if(c.getInt(c.getColumnIndex("Secde"))>0){
			    		ayet.setSecde(true);
			    	}else{
			    		ayet.setSecde(false);
			    	}
			    	if(c.getInt(c.getColumnIndex("Favori"))>0){
			    		ayet.setFavori(true);
			    	}else{
			    		ayet.setFavori(false);
			    	}
			    	ayet.setIndex(c.getInt(c.getColumnIndex("Id")));
			    	ayet.setSureIndex(c.getInt(c.getColumnIndex("Ayet")));
			    	ayet.setIcerdigiAyetler(""+ayet.getIndex());
			    	if(android.os.Build.VERSION.SDK_INT == 16){
			    		ayet.setArapcaText(c.getString(c.getColumnIndex("AndroidText")));
			    	}else if(android.os.Build.VERSION.SDK_INT < 16){
			    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text"))+"؛");
			    	}else{
			    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text")));
			    	}
				}
		
		
			c.close();
			db.close();
			return ayet;
}
	
	//Sure
	public ArrayList<Sure> getSureList(){
		
		
			// Lists surahs in id order. Verse count, start page and revelation order come from the
			// sureler table, and the display name comes from the R.array.sureler resource.
			db=vt.getReadableDatabase();
		    Cursor c=db.query("sureler", new String[]{"*"}, null, null, null, null, "id");
			
		    ArrayList<Sure> sureler=new ArrayList<Sure>();
		    Sure sure;
		   // The name array is read once before the loop rather than once per row.
		   String[] sureAdlari= context.getResources().getStringArray(R.array.sureler);
		   
		    while (c.moveToNext()) {
		    	sure=new Sure();
		    	sure.setSureNo(c.getInt(c.getColumnIndex("Id")));
		    	// Names are looked up by surah number minus one, so surah 1 reads sureAdlari[0].
		    	// Once the array is non-empty it must hold an entry for every Id in the table; an
		    	// empty array leaves every name unset.
		    	if(sureAdlari.length>0){
		    		sure.setAdi(sureAdlari[sure.getSureNo()-1]);
		    	}
		    	sure.setAyetSayisi(c.getInt(c.getColumnIndex("AyetSayi")));
		    	sure.setSayfasi(c.getInt(c.getColumnIndex("Sayfa")));
		    	sure.setNuzulSirasi(c.getInt(c.getColumnIndex("Nuzul")));
		    	sureler.add(sure);
			}
		c.close();
		db.close();
		
			
			return sureler;
		
		
		
	}
	
	
	//Audioparts
	
	public ArrayList<AudioPart> getSayfaParts(int ilkAyet,int sonAyet,int ilkSure,int sonSure){
		// Collects the audio parts covering the verse range from (ilkSure, ilkAyet) to (sonSure,
		// sonAyet) for this reciter. For example, ilkSure 2, ilkAyet 250, sonSure 3, sonAyet 10
		// keeps surah 2 from verse 250 onward and surah 3 up to verse 10.
		db=vt.getReadableDatabase();
		// ilkAyet bounds only the first surah and sonAyet only the last; every surah between them
		// is taken whole.
		Cursor c=db.query("audioparts", new String[]{"*"}, 
					"reciter ="+reciter+" and surah >= "+ilkSure+" and surah <="+sonSure+" and (surah > "+ilkSure+" or verse >= "+ilkAyet+") and (surah < "+sonSure+" or verse <= "+sonAyet+") ",
					null, null, null, null);
			AudioPart ap;
			ArrayList<AudioPart> parts=new ArrayList<AudioPart>();
			// Rows are compared with the last part added, so only consecutive repeats of the same
			// surah and part are dropped: rows (2,1),(2,1),(2,2),(3,1) yield three parts. The
			// query has no ORDER BY, so this relies on the rows for one part arriving together.
			// Because the starting object is blank, the first row is compared with its default
			// sure and part values.
			AudioPart oncekiPart = new AudioPart();
			 while (c.moveToNext()) {
				 ap=new AudioPart();
				 ap.setPart(c.getInt(c.getColumnIndex("part")));
				 ap.setSure(c.getInt(c.getColumnIndex("surah")));
				 // The reciter is taken from the field, not from the row, although the query has
				 // already restricted rows to it.
				 ap.setReciter(reciter);
				 
				 if(ap.getSure()==oncekiPart.getSure() && ap.getPart()==oncekiPart.getPart()){
					 continue;
				 }else{
					 parts.add(ap);
					 oncekiPart=ap;
				 }
				 
			 }
			 c.close();
			 db.close();
			 return parts;
	}
	
	
	/**
	 * When both ends lie in one surah, the verse bound is a closed interval. Across several
	 * surahs, ilkAyet bounds only the first surah and sonAyet only the last, while every surah
	 * between them is taken whole.
	 */
	public ArrayList<AudioPart> getCuzParts(int ilkAyet,int sonAyet,int ilkSure,int sonSure){
		db=vt.getReadableDatabase();
		String qry;
		// With a single surah both verse bounds apply to it. For example, ilkSure = sonSure = 2
		// with ilkAyet 142 and sonAyet 252 selects verses 142 to 252 of surah 2.
		if(ilkSure==sonSure)
			qry="Select * from audioparts WHERE reciter ="+reciter +" and ( surah >= "+ilkSure+" and surah <="+sonSure+" )  and (verse >= "+ilkAyet+" and verse <= "+sonAyet+")";
		else
			qry="Select * from audioparts WHERE reciter ="+reciter +" and ( surah >= "+ilkSure+" and surah <="+sonSure+" )  and (surah > "+ilkSure+" or verse >= "+ilkAyet+") and (surah < "+sonSure+" or verse <= "+sonAyet+")";
		
			// The finished string goes to rawQuery with no selection arguments. The rows are then
			// collapsed into distinct consecutive surah/part pairs, exactly as in getSayfaParts.
			Cursor c=db.rawQuery(qry, null);
			AudioPart ap;
			ArrayList<AudioPart> parts=new ArrayList<AudioPart>();
			AudioPart oncekiPart = new AudioPart();
			 while (c.moveToNext()) {
				 ap=new AudioPart();
				 ap.setPart(c.getInt(c.getColumnIndex("part")));
				 ap.setSure(c.getInt(c.getColumnIndex("surah")));
				 ap.setReciter(reciter);
				 
				 if(ap.getSure()==oncekiPart.getSure() && ap.getPart()==oncekiPart.getPart()){
					 continue;
				 }else{
					 parts.add(ap);
					 oncekiPart=ap;
				 }
				 
			 }
			 c.close();
			 db.close();
			 return parts;
	}
	
	/**
	 * Returns every audio part of this reciter across all surahs, with consecutive rows sharing a
	 * surah and part collapsed into one entry.
	 */
	public ArrayList<AudioPart> getAllParts(){
		db=vt.getReadableDatabase();
		
				Cursor c=db.rawQuery("Select * from audioparts WHERE reciter ="+reciter,null);
			
				AudioPart ap;
				ArrayList<AudioPart> parts=new ArrayList<AudioPart>();
				AudioPart oncekiPart = new AudioPart();
				 while (c.moveToNext()) {
					 ap=new AudioPart();
					 ap.setPart(c.getInt(c.getColumnIndex("part")));
					 ap.setSure(c.getInt(c.getColumnIndex("surah")));
					 ap.setReciter(reciter);
					 
					 if(ap.getSure()==oncekiPart.getSure() && ap.getPart()==oncekiPart.getPart()){
						 continue;
					 }else{
						 parts.add(ap);
						 oncekiPart=ap;
					 }
					 
				 }
			
			 
			 c.close();
			 db.close();
			 return parts;
	}
	
	/**
	 * Finds the part holding one verse for this reciter. The single ap instance is filled by each
	 * matching row, so the returned value carries the part and surah of the last row and stays
	 * blank when no row matches. No offset is set here, unlike in getAyettiming.
	 */
	public AudioPart getAyetPart(int sure,int ayet){
		AudioPart ap=new AudioPart();
		db=vt.getReadableDatabase();
		
				Cursor c=db.rawQuery("Select * from audioparts WHERE reciter ="+reciter+" and surah="+sure+" and verse="+ayet,null);
			
				
				ArrayList<AudioPart> parts=new ArrayList<AudioPart>();
				AudioPart oncekiPart = new AudioPart();
				 while (c.moveToNext()) {
					 
					 ap.setPart(c.getInt(c.getColumnIndex("part")));
					 ap.setSure(c.getInt(c.getColumnIndex("surah")));
					 ap.setReciter(reciter);
					 
					 if(ap.getSure()==oncekiPart.getSure() && ap.getPart()==oncekiPart.getPart()){
						 continue;
					 }else{
						 parts.add(ap);
						 oncekiPart=ap;
					 }
					 
				 }
			
			 
			 c.close();
			 db.close();
			 return ap;
	}
	
	/**
	 * Lists the distinct consecutive parts of one surah for this reciter, collapsed as in
	 * getSayfaParts.
	 */
	public ArrayList<AudioPart> getSureParts(int sure){
		db=vt.getReadableDatabase();
		Cursor c=db.query("audioparts", new String[]{"*"}, 
					"surah = "+sure+" and reciter ="+reciter+" ",
					null, null, null, null);
			AudioPart ap;
			ArrayList<AudioPart> parts=new ArrayList<AudioPart>();
			AudioPart oncekiPart = new AudioPart();
			 while (c.moveToNext()) {
				 ap=new AudioPart();
				 ap.setPart(c.getInt(c.getColumnIndex("part")));
				 ap.setSure(c.getInt(c.getColumnIndex("surah")));
				 ap.setReciter(reciter);
				 
				 if(ap.getSure()==oncekiPart.getSure() && ap.getPart()==oncekiPart.getPart()){
					 continue;
				 }else{
					 parts.add(ap);
					 oncekiPart=ap;
				 }
				 
			 }
			 c.close();
			 db.close();
			 return parts;
	}
	
	
	/**
	 * The argument order is (ayet, sure), the reverse of getAyetPart. Returns the part containing
	 * the verse together with a start offset; the last matching row wins, and with no row the part
	 * is blank with no offset set.
	 */
	public AudioPart getAyettiming(int ayet,int sure){
		AudioPart part;
		
		db=vt.getReadableDatabase();
		Cursor c=db.query("audioparts", new String[]{"*"}, 
					"surah = "+sure+" and reciter ="+reciter+" and verse= "+ayet+" ",
					null, null, null, null);
			
			part=new AudioPart();
			 while (c.moveToNext()) {
				 part.setPart(c.getInt(c.getColumnIndex("part")));
				 part.setSure(c.getInt(c.getColumnIndex("surah")));
				 // Verse 1 gets offset 0 whatever time its row stores. Any other verse takes time
				 // × 1000 truncated to int, so a stored 12.3456 becomes 12345.
				 if(ayet==1){
					 part.setOffset(0);
				}else{
					part.setOffset((int) (c.getDouble(c.getColumnIndex("time"))*1000));	
				}
				 
				 part.setReciter(reciter);
			 }
		c.close();
		db.close();
			 return part;
	}
	
	
	//Ayet
	public Ayet getSonrakiAyet(Ayet mevcutAyet){
	
		 // Returns the ayet with the smallest Id greater than mevcutAyet's index. Only the Id is
		 // filtered, so the result can lie in the next surah or on the next page. A read error is
		 // logged and then handled like a missing row.
		 Ayet ayet=new Ayet();;
			try{
				
					db=vt.getReadableDatabase();
					Cursor c=db.query("ayetler", new String[]{"*"}, "Id >"+mevcutAyet.getIndex(), null, null, null,"Id","1");
					 
				    while (c.moveToNext()) {
				    	
				    	ayet.setCuz(c.getInt(c.getColumnIndex("Cuz")));
				    	ayet.setSure(c.getInt(c.getColumnIndex("Sure")));
				    	ayet.setSayfa(c.getInt(c.getColumnIndex("Sayfa")));
				    	ayet.setHizb(c.getInt(c.getColumnIndex("Hizb")));
				    	ayet.setSira(c.getInt(c.getColumnIndex("Sira")));
				    	ayet.setSiraSayisi(c.getInt(c.getColumnIndex("SiraSayisi")));
				    	ayet.setStartOffset((float) c.getDouble(c.getColumnIndex("StartOffset")));
				    	ayet.setEndOffset((float) c.getDouble(c.getColumnIndex("EndOffset")));
				    	if(c.getInt(c.getColumnIndex("Secde"))>0){
				    		ayet.setSecde(true);
				    	}else{
				    		ayet.setSecde(false);
				    	}
				    	if(c.getInt(c.getColumnIndex("Favori"))>0){
				    		ayet.setFavori(true);
				    	}else{
				    		ayet.setFavori(false);
				    	}
				    	ayet.setIndex(c.getInt(c.getColumnIndex("Id")));
				    	ayet.setSureIndex(c.getInt(c.getColumnIndex("Ayet")));
				    	ayet.setIcerdigiAyetler(""+ayet.getIndex());
				    	if(android.os.Build.VERSION.SDK_INT == 16){
				    		ayet.setArapcaText(c.getString(c.getColumnIndex("AndroidText")));
				    	}else if(android.os.Build.VERSION.SDK_INT < 16){
				    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text"))+"؛");
				    	}else{
				    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text")));
				    	}
				    	
					}
				    c.close();
				
				
			}catch(Exception e){
				
				Log.e("Kuran", "DataBase error");
			}
			
			 // Runs after the catch so the handle is closed on both paths.
			 db.close();

			 // no row found: use the fixed fallback index
			 if(ayet.getIndex()==0){
				 ayet.setIndex(114007);
			 }
			 
			 return ayet;
	}
	
	/**
	 * Looks up one ayet by its exact Id. A read error is logged and the handle is closed in the
	 * catch; the result then falls through to the same fallback check used for a missing row.
	 */
	public Ayet getAyet(int ayetId){
		Ayet ayet=new Ayet();
		try{
			db=vt.getReadableDatabase();
			Cursor c=db.query("ayetler", new String[]{"*"}, "Id ="+ayetId, null, null, null,"Id","1");
			 
		    while (c.moveToNext()) {
		    	
		    	ayet.setCuz(c.getInt(c.getColumnIndex("Cuz")));
		    	ayet.setSure(c.getInt(c.getColumnIndex("Sure")));
		    	ayet.setSayfa(c.getInt(c.getColumnIndex("Sayfa")));
		    	ayet.setHizb(c.getInt(c.getColumnIndex("Hizb")));
		    	ayet.setSira(c.getInt(c.getColumnIndex("Sira")));
		    	ayet.setSiraSayisi(c.getInt(c.getColumnIndex("SiraSayisi")));
		    	ayet.setStartOffset((float) c.getDouble(c.getColumnIndex("StartOffset")));
		    	ayet.setEndOffset((float) c.getDouble(c.getColumnIndex("EndOffset")));
		    	if(c.getInt(c.getColumnIndex("Secde"))>0){
		    		ayet.setSecde(true);
		    	}else{
		    		ayet.setSecde(false);
		    	}
		    	if(c.getInt(c.getColumnIndex("Favori"))>0){
		    		ayet.setFavori(true);
		    	}else{
		    		ayet.setFavori(false);
		    	}
		    	ayet.setIndex(c.getInt(c.getColumnIndex("Id")));
		    	ayet.setSureIndex(c.getInt(c.getColumnIndex("Ayet")));
		    	ayet.setIcerdigiAyetler(""+ayet.getIndex());
		    	if(android.os.Build.VERSION.SDK_INT == 16){
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("AndroidText")));
		    	}else if(android.os.Build.VERSION.SDK_INT < 16){
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text"))+"؛");
		    	}else{
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text")));
		    	}
		    	
			}
		    c.close();
		    db.close();
		}catch(Exception e){
			Log.e("Kuran", "DataBase error");
			db.close();
		}
		
		 

		 if(ayet.getIndex()==0){
			 ayet.setIndex(114007);
		 }
		 
		 return ayet;
		
	}
	
	
	
	//Bookmark
	public ArrayList<Bookmark> bookmarklariGetir(){
		// Turns every entry of the BOOKMARKS preferences into a Bookmark: the key is stored as the
		// page, and the value's text is parsed with the dd.MM.yyyy pattern. An entry whose value
		// does not parse is printed and left out. No sorting is applied, so the order follows the
		// map returned by getAll.
		ArrayList<Bookmark> bookmarks=new ArrayList<Bookmark>();
		
		SharedPreferences prefs=context.getSharedPreferences("BOOKMARKS", Context.MODE_PRIVATE);
        Map<String, ?> keys = prefs.getAll();
        Bookmark bookmark;
        SimpleDateFormat df=new SimpleDateFormat("dd.MM.yyyy");
        for(Map.Entry<String, ?> entry : keys.entrySet()){
            try {
				bookmark=new Bookmark();
            	bookmark.setSayfa(entry.getKey());
            	Date d=df.parse(""+entry.getValue().toString());
            	bookmark.setDate(d);
				bookmarks.add(bookmark);
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
            
           
        }
		
		return bookmarks;
	}
	
	
	//Meal ve Tefsir
	
	public void fihristMealleriniGetir(ArrayList<FihristDetayItem> detaylar){
		
        // Picks the translations for index items from the AYARLAR switches meal0 to meal17,
        // skipping meal10. Each enabled table is loaded in index order, so each item's Meal list
        // follows that order. A switch defaults to on only when the device language matches its
        // table's language, and meal1 to meal4 default to off everywhere.
        SharedPreferences pref=context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        
        // Counts the tables loaded so far; a count of zero triggers the fallback at the end.
        int sayac=0;
        // The per-table overload replaces this handle with one it opens and closes itself, so the
        // close at the end acts on whatever the field holds by then.
        db=mt.getReadableDatabase();
        // Turkish devices load the meal0 table unless that switch was stored false; other devices
        // load it only if it was stored true. The same pattern repeats for each language-specific
        // table below; for example, an "en" device loads translation_en_sahih unless meal5 was
        // turned off.
        if(Locale.getDefault().getLanguage().equals("tr")){
        	if(pref.getBoolean("meal0", true)){
        		 fihristMealleriniGetir(detaylar,0,"translation_tr_diyanet");
                 sayac++;
        	}
        }else{
        	if( pref.getBoolean("meal0", false)){
        		 fihristMealleriniGetir(detaylar,0,"translation_tr_diyanet");
                 sayac++;
        	}
        	
        }
       
        // meal1 to meal4 have no language default and load only when their switch is stored true.
        if( pref.getBoolean("meal1", false)){
            
        	 fihristMealleriniGetir(detaylar,1,"translation_tr_yazir");
           sayac++;
           
       }
        if( pref.getBoolean("meal2", false)){
        	 fihristMealleriniGetir(detaylar,2,"translation_tr_yildirim");
            sayac++;
            
        }
        if( pref.getBoolean("meal3", false)){
        	 fihristMealleriniGetir(detaylar,3,"translation_tr_bulac");
            sayac++;
           
        }
        
        if( pref.getBoolean("meal4", false)){
            
        	 fihristMealleriniGetir(detaylar,4,"translation_tr_ates");
           sayac++;
           
       }
        	if(Locale.getDefault().getLanguage().equals("en")){
        		if(pref.getBoolean("meal5", true)){
		            fihristMealleriniGetir(detaylar,5,"translation_en_sahih");
		            sayac++;
	            
	            }	
        	}else{
        		if( pref.getBoolean("meal5", false)){
		            
		            fihristMealleriniGetir(detaylar,5,"translation_en_sahih");
		            sayac++;
		           
		        }
        	}
       
        if(Locale.getDefault().getLanguage().equals("de")){
        	if(pref.getBoolean("meal6", true)){
	            fihristMealleriniGetir(detaylar,6,"translation_de_zaidan");
	            sayac++;
            
            }	
        }else{
        	if( pref.getBoolean("meal6", false)){
	            
	            fihristMealleriniGetir(detaylar,6,"translation_de_zaidan");
	            sayac++;
	           
	        }
        }
        
        
        if(Locale.getDefault().getLanguage().equals("es")){
        	if(pref.getBoolean("meal7", true)){
	            fihristMealleriniGetir(detaylar,7,"translation_es_cortes");
	            sayac++;
            
            }	
        }else{
        	if( pref.getBoolean("meal7", false)){
	            
	            fihristMealleriniGetir(detaylar,7,"translation_es_cortes");
	            sayac++;
	           
	        }
        }
       
        
        if(Locale.getDefault().getLanguage().equals("az")){
        	if(pref.getBoolean("meal8", true)){
	            fihristMealleriniGetir(detaylar,8,"translation_az_musayev");
	            sayac++;
            
            }	
        }else{
        	if( pref.getBoolean("meal8", false)){
	            
	            fihristMealleriniGetir(detaylar,8,"translation_az_musayev");
	            sayac++;
	           
	        }
        }
        
        
        if(Locale.getDefault().getLanguage().equals("ru")){
        	if(pref.getBoolean("meal9", true)){
	            fihristMealleriniGetir(detaylar,9,"translation_ru_kuliev");
	            sayac++;
            
            }	
        }else{
        	if( pref.getBoolean("meal9", false)){
	            
	            fihristMealleriniGetir(detaylar,9,"translation_ru_kuliev");
	            sayac++;
	           
	        }
        }
        
        
        // Locale.getLanguage() returns the legacy code "in" for Indonesian, so this test matches
        // Indonesian devices even though the table name uses "id".
        if(Locale.getDefault().getLanguage().equals("in")){
        	if(pref.getBoolean("meal11", true)){
	            fihristMealleriniGetir(detaylar,11,"translation_id_bahasa");
	            sayac++;
            
            }	
        }else{
        	if( pref.getBoolean("meal11", false)){
	            
	            fihristMealleriniGetir(detaylar,11,"translation_id_bahasa");
	            sayac++;
	           
	        }
        }
        
        if(Locale.getDefault().getLanguage().equals("ms")){
        	if(pref.getBoolean("meal12", true)){
	            fihristMealleriniGetir(detaylar,12,"translation_ms_basmeih");
	            sayac++;
            
            }	
        }else{
        	if( pref.getBoolean("meal12", false)){
	            
	            fihristMealleriniGetir(detaylar,12,"translation_ms_basmeih");
	            sayac++;
	           
	        }
        }
        
        if(Locale.getDefault().getLanguage().equals("fr")){
        	if(pref.getBoolean("meal13", true)){
	            fihristMealleriniGetir(detaylar,13,"translation_fr_hamidullah");
	            sayac++;
            
            }	
        }else{
        	if( pref.getBoolean("meal13", false)){
	            
	            fihristMealleriniGetir(detaylar,13,"translation_fr_hamidullah");
	            sayac++;
	           
	        }
        }
        
        if(Locale.getDefault().getLanguage().equals("nl")){
        	if(pref.getBoolean("meal14", true)){
	            fihristMealleriniGetir(detaylar,14,"translation_nl_keyzer");
	            sayac++;
            
            }	
        }else{
        	if( pref.getBoolean("meal14", false)){
	            
	            fihristMealleriniGetir(detaylar,14,"translation_nl_keyzer");
	            sayac++;
	           
	        }
        }
        
        if(Locale.getDefault().getLanguage().equals("pt")){
        	if(pref.getBoolean("meal15", true)){
	            fihristMealleriniGetir(detaylar,15,"translation_pt_elhayek");
	            sayac++;
            
            }	
        }else{
        	if( pref.getBoolean("meal15", false)){
	            
	            fihristMealleriniGetir(detaylar,15,"translation_pt_elhayek");
	            sayac++;
	           
	        }
        }
        
        
        if(Locale.getDefault().getLanguage().equals("ug")){
        	if(pref.getBoolean("meal16", true)){
	            fihristMealleriniGetir(detaylar,16,"translation_ug_saleh");
	            sayac++;
            
            }	
        }else{
        	if( pref.getBoolean("meal16", false)){
	            
	            fihristMealleriniGetir(detaylar,16,"translation_ug_saleh");
	            sayac++;
	           
	        }
        }
        
        
        if(Locale.getDefault().getLanguage().equals("ur")){
        	if(pref.getBoolean("meal17", true)){
	            fihristMealleriniGetir(detaylar,17,"translation_ur_maudidi");
	            sayac++;
            
            }	
        }else{
        	if( pref.getBoolean("meal17", false)){
	            
	            fihristMealleriniGetir(detaylar,17,"translation_ur_maudidi");
	            sayac++;
	           
	        }
        }
        
   
        // nothing selected: fall back to the default translation
        if(sayac==0){
        	fihristMealleriniGetir(detaylar,0,"translation_tr_diyanet");
        	sayac++;
        }
       
        
        db.close();
	}
	
	
	public void fihristMealleriniGetir(ArrayList<FihristDetayItem> detaylar,int ayarMealValue,String tableName){
		
		
		// A null or empty list is left untouched, and no database is opened.
		if(detaylar==null || detaylar.size()==0){
		}else{
		   db=mt.getReadableDatabase();
			for (int s=0;s<detaylar.size();s++) {
		            // Each item is matched by the id sureNo*1000 + ayetNo, so surah 2, ayet 255
		            // reads row 2255. One query runs per item, and every matching row is appended
		            // as a Meal tagged with ayarMealValue.
		            Cursor r=db.query(tableName, new String[]{"*"},"id ="+((detaylar.get(s).getSureNo()*1000)+detaylar.get(s).getAyetNo()),null, null, null, "id");
		            while (r.moveToNext()) {
		            	Meal meal=new Meal();
		            	meal.setCeviri(ayarMealValue);
		    			meal.setIndex(r.getInt(r.getColumnIndex("id")));
		    			meal.setMeal(r.getString(r.getColumnIndex("text")));
	            	 	detaylar.get(s).getMealleri().add(meal);
					}
		            r.close();
           }
            
			// Closes the handle this overload opened and stored in the shared field.
			db.close();
		}
		
		
	}
	
/**
 * Chooses the translations shown on a page from the AYARLAR switches, using the same
 * language-dependent defaults as fihristMealleriniGetir. Unlike that method, it also loads the
 * transkript table as index 10 and has no fallback when nothing is enabled. The translation
 * database is opened once here, shared with each per-table call through the db field, and closed
 * at the end.
 */
public void sayfaMealleriniGetir(Sayfa sayfa){
		
		
		
		
		SharedPreferences pref=context.getSharedPreferences("AYARLAR", context.MODE_PRIVATE);
		db=mt.getReadableDatabase();
		if(Locale.getDefault().getLanguage().equals("tr")){
			if( pref.getBoolean("meal0", true)){
				sayfaMealleriniGetir(sayfa,0,"translation_tr_diyanet");
		    }	
		}else{
			if( pref.getBoolean("meal0", false)){
				sayfaMealleriniGetir(sayfa,0,"translation_tr_diyanet");
		    }	
		}
		
		if( pref.getBoolean("meal1", false)){
            
			sayfaMealleriniGetir(sayfa,1,"translation_tr_yazir");
            
        }
        if( pref.getBoolean("meal2", false)){
            
        	sayfaMealleriniGetir(sayfa,2,"translation_tr_yildirim");
            
        }
        if( pref.getBoolean("meal3", false)){
            
        	sayfaMealleriniGetir(sayfa,3,"translation_tr_bulac");
            
        }
        
        if( pref.getBoolean("meal4", false)){
            
        	sayfaMealleriniGetir(sayfa,4,"translation_tr_ates");
            
        }
        	if(Locale.getDefault().getLanguage().equals("en")){
        		if(pref.getBoolean("meal5", true)){
		            sayfaMealleriniGetir(sayfa,5,"translation_en_sahih");
	            
	            }	
        	}else{
        		if( pref.getBoolean("meal5", false)){
		            
		            sayfaMealleriniGetir(sayfa,5,"translation_en_sahih");
		           
		        }
        	}
       
        if(Locale.getDefault().getLanguage().equals("de")){
        	if(pref.getBoolean("meal6", true)){
	            sayfaMealleriniGetir(sayfa,6,"translation_de_zaidan");
            
            }	
        }else{
        	if( pref.getBoolean("meal6", false)){
	            
        		sayfaMealleriniGetir(sayfa,6,"translation_de_zaidan");
	           
	        }
        }
        
        
        if(Locale.getDefault().getLanguage().equals("es")){
        	if(pref.getBoolean("meal7", true)){
	            sayfaMealleriniGetir(sayfa,7,"translation_es_cortes");
            
            }	
        }else{
        	if( pref.getBoolean("meal7", false)){
	            
        		sayfaMealleriniGetir(sayfa,7,"translation_es_cortes");
	           
	        }
        }
       
        
        if(Locale.getDefault().getLanguage().equals("az")){
        	if(pref.getBoolean("meal8", true)){
	            sayfaMealleriniGetir(sayfa,8,"translation_az_musayev");
            
            }	
        }else{
        	if( pref.getBoolean("meal8", false)){
	            
        		sayfaMealleriniGetir(sayfa,8,"translation_az_musayev");
	           
	        }
        }
        
        
        if(Locale.getDefault().getLanguage().equals("ru")){
        	if(pref.getBoolean("meal9", true)){
	            sayfaMealleriniGetir(sayfa,9,"translation_ru_kuliev");
            
            }	
        }else{
        	if( pref.getBoolean("meal9", false)){
	            
        		sayfaMealleriniGetir(sayfa,9,"translation_ru_kuliev");
	           
	        }
        }
        
        // The transkript switch defaults to on for every language, and its rows are stored as Meal
        // index 10 alongside the translations.
        if( pref.getBoolean("meal10", true)){
        	sayfaMealleriniGetir(sayfa,10,"transkript");
        }
        
       
        if(Locale.getDefault().getLanguage().equals("in")){
        	if(pref.getBoolean("meal11", true)){
	            sayfaMealleriniGetir(sayfa,11,"translation_id_bahasa");
            
            }	
        }else{
        	if( pref.getBoolean("meal11", false)){
	            
        		sayfaMealleriniGetir(sayfa,11,"translation_id_bahasa");
	           
	        }
        }
        
        if(Locale.getDefault().getLanguage().equals("ms")){
        	if(pref.getBoolean("meal12", true)){
	            sayfaMealleriniGetir(sayfa,12,"translation_ms_basmeih");
            
            }	
        }else{
        	if( pref.getBoolean("meal12", false)){
	            
        		sayfaMealleriniGetir(sayfa,12,"translation_ms_basmeih");
	           
	        }
        }
        
        if(Locale.getDefault().getLanguage().equals("fr")){
        	if(pref.getBoolean("meal13", true)){
	            sayfaMealleriniGetir(sayfa,13,"translation_fr_hamidullah");
            
            }	
        }else{
        	if( pref.getBoolean("meal13", false)){
	            
        		sayfaMealleriniGetir(sayfa,13,"translation_fr_hamidullah");
	           
	        }
        }
        
        if(Locale.getDefault().getLanguage().equals("nl")){
        	if(pref.getBoolean("meal14", true)){
	            sayfaMealleriniGetir(sayfa,14,"translation_nl_keyzer");
            
            }	
        }else{
        	if( pref.getBoolean("meal14", false)){
	            
        		sayfaMealleriniGetir(sayfa,14,"translation_nl_keyzer");
	           
	        }
        }
        
        if(Locale.getDefault().getLanguage().equals("pt")){
        	if(pref.getBoolean("meal15", true)){
	            sayfaMealleriniGetir(sayfa,15,"translation_pt_elhayek");
            
            }	
        }else{
        	if( pref.getBoolean("meal15", false)){
	            
        		sayfaMealleriniGetir(sayfa,15,"translation_pt_elhayek");
	           
	        }
        }
        
        
        if(Locale.getDefault().getLanguage().equals("ug")){
        	if(pref.getBoolean("meal16", true)){
	            sayfaMealleriniGetir(sayfa,16,"translation_ug_saleh");
            
            }	
        }else{
        	if( pref.getBoolean("meal16", false)){
	            
        		sayfaMealleriniGetir(sayfa,16,"translation_ug_saleh");
	           
	        }
        }
        
        
        if(Locale.getDefault().getLanguage().equals("ur")){
        	if(pref.getBoolean("meal17", true)){
	            sayfaMealleriniGetir(sayfa,17,"translation_ur_maudidi");
            
            }	
        }else{
        	if( pref.getBoolean("meal17", false)){
	            
        		sayfaMealleriniGetir(sayfa,17,"translation_ur_maudidi");
	           
	        }
        }
        
			db.close();
	}
	
	
	/**
	 * Requires the db field to be open on the translation database, as sayfaMealleriniGetir(Sayfa)
	 * leaves it. This overload neither opens nor closes the handle.
	 */
	public void sayfaMealleriniGetir(Sayfa sayfa,int ayarMealValue,String tableName){
		
		
		// Nothing is read for a null page or for a page with no ayetler, such as the result of a
		// failed page load.
		if(sayfa==null || sayfa.getAyetler().size()==0){
		}else{
	            // The page number comes from the first ayet, and the rows are ordered by id so
	            // they line up with the page's Id-ordered ayetler.
	            Cursor r=db.query(tableName, new String[]{"*"},"Sayfa ="+sayfa.getAyetler().get(0).getSayfa(), null, null, null, "id");
	            // translation rows are matched to the page's ayetler by position
	            int i=0;
	            while (r.moveToNext()) {
	            	Meal meal=new Meal();
	            	meal.setCeviri(ayarMealValue);
	    			meal.setIndex(r.getInt(r.getColumnIndex("id")));
	    			meal.setMeal(r.getString(r.getColumnIndex("text")));
	    			// A row is attached only when its id equals the Id of the ayet at the same
	    			// position, so a missing row shifts the later rows and they are dropped. For
	    			// example, ayetler 101, 102, 103 with rows 101, 103 attach only 101. The table
	    			// must not return more rows for the page than the page has ayetler, because i
	    			// indexes the list directly.
	    			if(sayfa.getAyetler().get(i).getIndex()==meal.getIndex()){
	            		sayfa.getAyetler().get(i).getMealler().add(meal);
	            	}
	    			i++;
				}
	            r.close();
	    }
			
		
		
	}

	
	/**
	 * Reads the commentary for one ayet id from the tefsir table. The Meal is tagged with ceviri
	 * -1, outside the translation indices 0 to 17 used by the loaders, and stays blank if no row
	 * matches.
	 */
	public Meal getayetTefsir(int index){
		Meal meal = new Meal();
	    db=mt.getReadableDatabase();
		         Cursor r=db.query("tefsir", new String[]{"*"},"id ="+index, null, null, null, "id");
		            while (r.moveToNext()) {
		            	meal.setCeviri(-1);
		 	           	meal.setIndex(r.getInt(r.getColumnIndex("id")));
		 	          	meal.setMeal(r.getString(r.getColumnIndex("text")));
			}
		            r.close();
           
			db.close();
			return meal;
		
		
	}
	
	
	/**
	 * Returns the lowest-Id ayet of the given cuz. With no rows the result is a default Ayet
	 * without the fallback index, and exceptions propagate to the caller.
	 */
	public Ayet getCuzunIlkAyetiniGetir(int cuz){
		
		
		db=vt.getReadableDatabase();
		Cursor c=db.query("ayetler", new String[]{"*"}, "Cuz ="+cuz, null, null, null, "Id","1");
			Ayet ayet=new Ayet();
		    while (c.moveToNext()) {
		    	ayet.setCuz(c.getInt(c.getColumnIndex("Cuz")));
		    	ayet.setSure(c.getInt(c.getColumnIndex("Sure")));
		    	ayet.setSayfa(c.getInt(c.getColumnIndex("Sayfa")));
		    	ayet.setHizb(c.getInt(c.getColumnIndex("Hizb")));
		    	ayet.setSira(c.getInt(c.getColumnIndex("Sira")));
		    	ayet.setSiraSayisi(c.getInt(c.getColumnIndex("SiraSayisi")));
		    	ayet.setStartOffset((float) c.getDouble(c.getColumnIndex("StartOffset")));
		    	ayet.setEndOffset((float) c.getDouble(c.getColumnIndex("EndOffset")));
		    	if(c.getInt(c.getColumnIndex("Secde"))>0){
		    		ayet.setSecde(true);
		    	}else{
		    		ayet.setSecde(false);
		    	}
		    	if(c.getInt(c.getColumnIndex("Favori"))>0){
		    		ayet.setFavori(true);
		    	}else{
		    		ayet.setFavori(false);
		    	}
		    	ayet.setIndex(c.getInt(c.getColumnIndex("Id")));
		    	ayet.setSureIndex(c.getInt(c.getColumnIndex("Ayet")));
		    	ayet.setIcerdigiAyetler(""+ayet.getIndex());
		    	if(android.os.Build.VERSION.SDK_INT == 16){
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("AndroidText")));
		    	}else if(android.os.Build.VERSION.SDK_INT < 16){
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text"))+"؛");
		    	}else{
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text")));
		    	}
			}
	
	
		c.close();
		db.close();
		return ayet;
	}
	
	/**
	 * Returns the ayet with the lowest Id in the given surah, with the same empty-result and
	 * exception behaviour as the cuz lookup.
	 */
	public Ayet getSureninIlkAyetiniGetir(int sure){
		
		
		db=vt.getReadableDatabase();
		Cursor c=db.query("ayetler", new String[]{"*"}, "Sure ="+sure, null, null, null, "Id","1");
			Ayet ayet=new Ayet();
		    while (c.moveToNext()) {
		    	ayet.setCuz(c.getInt(c.getColumnIndex("Cuz")));
		    	ayet.setSure(c.getInt(c.getColumnIndex("Sure")));
		    	ayet.setSayfa(c.getInt(c.getColumnIndex("Sayfa")));
		    	ayet.setHizb(c.getInt(c.getColumnIndex("Hizb")));
		    	ayet.setSira(c.getInt(c.getColumnIndex("Sira")));
		    	ayet.setSiraSayisi(c.getInt(c.getColumnIndex("SiraSayisi")));
		    	ayet.setStartOffset((float) c.getDouble(c.getColumnIndex("StartOffset")));
		    	ayet.setEndOffset((float) c.getDouble(c.getColumnIndex("EndOffset")));
		    	if(c.getInt(c.getColumnIndex("Secde"))>0){
		    		ayet.setSecde(true);
		    	}else{
		    		ayet.setSecde(false);
		    	}
		    	if(c.getInt(c.getColumnIndex("Favori"))>0){
		    		ayet.setFavori(true);
		    	}else{
		    		ayet.setFavori(false);
		    	}
		    	ayet.setIndex(c.getInt(c.getColumnIndex("Id")));
		    	ayet.setSureIndex(c.getInt(c.getColumnIndex("Ayet")));
		    	ayet.setIcerdigiAyetler(""+ayet.getIndex());
		    	if(android.os.Build.VERSION.SDK_INT == 16){
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("AndroidText")));
		    	}else if(android.os.Build.VERSION.SDK_INT < 16){
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text"))+"؛");
		    	}else{
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text")));
		    	}
			}
	
	
		c.close();
		db.close();
		return ayet;
	}
	
	
	public Ayet getSureninSonAyetiniGetir(int sure){
		
		
		db=vt.getReadableDatabase();
		// Ordering by "Id desc" with limit "1" picks the highest Id in the surah, the mirror of
		// getSureninIlkAyetiniGetir.
		Cursor c=db.query("ayetler", new String[]{"*"}, "Sure ="+sure, null, null, null, "Id desc","1");
			Ayet ayet=new Ayet();
		    while (c.moveToNext()) {
		    	ayet.setCuz(c.getInt(c.getColumnIndex("Cuz")));
		    	ayet.setSure(c.getInt(c.getColumnIndex("Sure")));
		    	ayet.setSayfa(c.getInt(c.getColumnIndex("Sayfa")));
		    	ayet.setHizb(c.getInt(c.getColumnIndex("Hizb")));
		    	ayet.setSira(c.getInt(c.getColumnIndex("Sira")));
		    	ayet.setSiraSayisi(c.getInt(c.getColumnIndex("SiraSayisi")));
		    	ayet.setStartOffset((float) c.getDouble(c.getColumnIndex("StartOffset")));
		    	ayet.setEndOffset((float) c.getDouble(c.getColumnIndex("EndOffset")));
		    	if(c.getInt(c.getColumnIndex("Secde"))>0){
		    		ayet.setSecde(true);
		    	}else{
		    		ayet.setSecde(false);
		    	}
		    	if(c.getInt(c.getColumnIndex("Favori"))>0){
		    		ayet.setFavori(true);
		    	}else{
		    		ayet.setFavori(false);
		    	}
		    	ayet.setIndex(c.getInt(c.getColumnIndex("Id")));
		    	ayet.setSureIndex(c.getInt(c.getColumnIndex("Ayet")));
		    	ayet.setIcerdigiAyetler(""+ayet.getIndex());
		    	if(android.os.Build.VERSION.SDK_INT == 16){
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("AndroidText")));
		    	}else if(android.os.Build.VERSION.SDK_INT < 16){
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text"))+"؛");
		    	}else{
		    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text")));
		    	}
			}
	
	
			c.close();
			db.close();
		return ayet;
}
	
	
	
		/**
		 * Returns the highest-Id ayet of the given cuz, mirroring getCuzunIlkAyetiniGetir with
		 * descending order.
		 */
		public Ayet getCuzunSonAyetiniGetir(int cuz){
			
			
			db=vt.getReadableDatabase();
			Cursor c=db.query("ayetler", new String[]{"*"}, "Cuz ="+cuz, null, null, null, "Id desc","1");
				Ayet ayet=new Ayet();
			    while (c.moveToNext()) {
			    	ayet.setCuz(c.getInt(c.getColumnIndex("Cuz")));
			    	ayet.setSure(c.getInt(c.getColumnIndex("Sure")));
			    	ayet.setSayfa(c.getInt(c.getColumnIndex("Sayfa")));
			    	ayet.setHizb(c.getInt(c.getColumnIndex("Hizb")));
			    	ayet.setSira(c.getInt(c.getColumnIndex("Sira")));
			    	ayet.setSiraSayisi(c.getInt(c.getColumnIndex("SiraSayisi")));
			    	ayet.setStartOffset((float) c.getDouble(c.getColumnIndex("StartOffset")));
			    	ayet.setEndOffset((float) c.getDouble(c.getColumnIndex("EndOffset")));
			    	if(c.getInt(c.getColumnIndex("Secde"))>0){
			    		ayet.setSecde(true);
			    	}else{
			    		ayet.setSecde(false);
			    	}
			    	if(c.getInt(c.getColumnIndex("Favori"))>0){
			    		ayet.setFavori(true);
			    	}else{
			    		ayet.setFavori(false);
			    	}
			    	ayet.setIndex(c.getInt(c.getColumnIndex("Id")));
			    	ayet.setSureIndex(c.getInt(c.getColumnIndex("Ayet")));
			    	ayet.setIcerdigiAyetler(""+ayet.getIndex());
			    	if(android.os.Build.VERSION.SDK_INT == 16){
			    		ayet.setArapcaText(c.getString(c.getColumnIndex("AndroidText")));
			    	}else if(android.os.Build.VERSION.SDK_INT < 16){
			    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text"))+"؛");
			    	}else{
			    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text")));
			    	}
				}
		
		
				c.close();
				db.close();
			return ayet;
	}

		public void setFavoriState(int id,boolean state){
			
			// The only method here that changes data, so it opens the writable handle. A true
			// state stores Favori 1, a false state stores 0, and an Id with no row changes
			// nothing.
			db=vt.getWritableDatabase();
			if(state)
				db.execSQL("UPDATE ayetler set Favori=1 WHERE Id="+id);
		    else
		    
		    	db.execSQL("UPDATE ayetler set Favori=0 WHERE Id="+id);
		    db.close();
					
				
			
		}
		
		public ArrayList<Ayet> favorileriGetir(){
			
			 // Returns every ayet whose Favori is positive, in Id order, mapped as elsewhere. A
			 // read error is logged, and the list gathered so far is returned.
			 ArrayList<Ayet> liste= new ArrayList<Ayet>();
				try{
					
					db=vt.getReadableDatabase();
		
					Cursor c=db.query("ayetler", new String[]{"*"}, "Favori > 0", null, null, null, "Id");
					 
				    while (c.moveToNext()) {
				    	Ayet ayet=new Ayet();
				    	
				    	ayet.setCuz(c.getInt(c.getColumnIndex("Cuz")));
				    	ayet.setSure(c.getInt(c.getColumnIndex("Sure")));
				    	ayet.setSayfa(c.getInt(c.getColumnIndex("Sayfa")));
				    	ayet.setHizb(c.getInt(c.getColumnIndex("Hizb")));
				    	ayet.setSira(c.getInt(c.getColumnIndex("Sira")));
				    	ayet.setSiraSayisi(c.getInt(c.getColumnIndex("SiraSayisi")));
				    	ayet.setStartOffset((float) c.getDouble(c.getColumnIndex("StartOffset")));
				    	ayet.setEndOffset((float) c.getDouble(c.getColumnIndex("EndOffset")));
				    	if(c.getInt(c.getColumnIndex("Secde"))>0){
				    		ayet.setSecde(true);
				    	}else{
				    		ayet.setSecde(false);
				    	}
				    	if(c.getInt(c.getColumnIndex("Favori"))>0){
				    		ayet.setFavori(true);
				    	}else{
				    		ayet.setFavori(false);
				    	}
				    	ayet.setIndex(c.getInt(c.getColumnIndex("Id")));
				    	ayet.setSureIndex(c.getInt(c.getColumnIndex("Ayet")));
				    	ayet.setIcerdigiAyetler(""+ayet.getIndex());
				    	if(android.os.Build.VERSION.SDK_INT == 16){
				    		ayet.setArapcaText(c.getString(c.getColumnIndex("AndroidText")));
				    	}else if(android.os.Build.VERSION.SDK_INT < 16){
				    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text"))+"؛");
				    	}else{
				    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text")));
				    	}
				    	liste.add(ayet);
					}
				    c.close();
				
				db.close();	
				}catch(Exception e){
					
					Log.e("Kuran", "DataBase error");
				}
				
				
				return liste;
		}
		
		
		
		
		//Görev
		
		
	public ArrayList<Ayet> resourceTumGorevGetir(int ilkAyet,int sonAyet,boolean mealGetir){
		
		 // Loads the inclusive Id range from ilkAyet to sonAyet in ascending order. Both bounds
		 // are global Ids in the same numbering as Index, not verse numbers within a surah, and a
		 // reversed range yields an empty list. Read errors are logged and leave the list as far
		 // as it got.
		 ArrayList<Ayet> toReturn=new ArrayList<Ayet>();
			try{
				
				db=vt.getReadableDatabase();
			    Cursor c=db.query("ayetler", new String[]{"*"}, "Id >="+ilkAyet+" and Id <="+sonAyet, null, null, null, "Id");
				
			    while (c.moveToNext()) {
			    	Ayet ayet=new Ayet();
			    	
			    	ayet.setCuz(c.getInt(c.getColumnIndex("Cuz")));
			    	ayet.setSure(c.getInt(c.getColumnIndex("Sure")));
			    	ayet.setSayfa(c.getInt(c.getColumnIndex("Sayfa")));
			    	ayet.setHizb(c.getInt(c.getColumnIndex("Hizb")));
			    	ayet.setSira(c.getInt(c.getColumnIndex("Sira")));
			    	ayet.setSiraSayisi(c.getInt(c.getColumnIndex("SiraSayisi")));
			    	ayet.setStartOffset((float) c.getDouble(c.getColumnIndex("StartOffset")));
			    	ayet.setEndOffset((float) c.getDouble(c.getColumnIndex("EndOffset")));
			    	if(c.getInt(c.getColumnIndex("Secde"))>0){
			    		ayet.setSecde(true);
			    	}else{
			    		ayet.setSecde(false);
			    	}
			    	if(c.getInt(c.getColumnIndex("Favori"))>0){
			    		ayet.setFavori(true);
			    	}else{
			    		ayet.setFavori(false);
			    	}
			    	ayet.setIndex(c.getInt(c.getColumnIndex("Id")));
			    	ayet.setSureIndex(c.getInt(c.getColumnIndex("Ayet")));
			    	ayet.setIcerdigiAyetler(""+ayet.getIndex());
			    	if(android.os.Build.VERSION.SDK_INT == 16){
			    		ayet.setArapcaText(c.getString(c.getColumnIndex("AndroidText")));
			    	}else if(android.os.Build.VERSION.SDK_INT < 16){
			    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text"))+"؛");
			    	}else{
			    		ayet.setArapcaText(c.getString(c.getColumnIndex("Text")));
			    	}
			    	toReturn.add(ayet);
				}
			    c.close();
			}catch(Exception e){
				Log.e("Kuran", "DataBase error");
			}
			
			// Runs after the catch so it closes on both paths, and before any translations are
			// fetched from the other database.
			db.close();	
	
			if(mealGetir){
				// Translations are fetched for the same Id bounds, so their rows line up with this
				// list by position.
				gorevMealleriniGetir(ilkAyet, sonAyet,toReturn);
			}
			return toReturn;
	}
	
	
	
/**
 * Dispatcher for Id-range lists that matches sayfaMealleriniGetir(Sayfa) switch for switch,
 * including transkript at index 10 and no fallback. It opens the translation database once, passes
 * it to each detail call through the db field, and closes it at the end.
 */
public void gorevMealleriniGetir(int ilkAyet,int sonAyet,ArrayList<Ayet> list){
		
		
	
		
		SharedPreferences pref=context.getSharedPreferences("AYARLAR", context.MODE_PRIVATE);
		db=mt.getReadableDatabase();
		if(Locale.getDefault().getLanguage().equals("tr")){
			if( pref.getBoolean("meal0", true)){
				gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,0,"translation_tr_diyanet");
		    }	
		}else{
			if( pref.getBoolean("meal0", false)){
				gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,0,"translation_tr_diyanet");
		    }	
		}
		
		if( pref.getBoolean("meal1", false)){
            
			gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,1,"translation_tr_yazir");
            
        }
        if( pref.getBoolean("meal2", false)){
            
        	gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,2,"translation_tr_yildirim");
            
        }
        if( pref.getBoolean("meal3", false)){
            
        	gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,3,"translation_tr_bulac");
            
        }
        
        if( pref.getBoolean("meal4", false)){
            
        	gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,4,"translation_tr_ates");
            
        }
        	if(Locale.getDefault().getLanguage().equals("en")){
        		if(pref.getBoolean("meal5", true)){
		            gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,5,"translation_en_sahih");
	            
	            }	
        	}else{
        		if( pref.getBoolean("meal5", false)){
		            
		            gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,5,"translation_en_sahih");
		           
		        }
        	}
       
        if(Locale.getDefault().getLanguage().equals("de")){
        	if(pref.getBoolean("meal6", true)){
	            gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,6,"translation_de_zaidan");
            
            }	
        }else{
        	if( pref.getBoolean("meal6", false)){
	            
        		gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,6,"translation_de_zaidan");
	           
	        }
        }
        
        
        if(Locale.getDefault().getLanguage().equals("es")){
        	if(pref.getBoolean("meal7", true)){
	            gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,7,"translation_es_cortes");
            
            }	
        }else{
        	if( pref.getBoolean("meal7", false)){
	            
        		gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,7,"translation_es_cortes");
	           
	        }
        }
       
        
        if(Locale.getDefault().getLanguage().equals("az")){
        	if(pref.getBoolean("meal8", true)){
	            gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,8,"translation_az_musayev");
            
            }	
        }else{
        	if( pref.getBoolean("meal8", false)){
	            
        		gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,8,"translation_az_musayev");
	           
	        }
        }
        
        
        if(Locale.getDefault().getLanguage().equals("ru")){
        	if(pref.getBoolean("meal9", true)){
	            gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,9,"translation_ru_kuliev");
            
            }	
        }else{
        	if( pref.getBoolean("meal9", false)){
	            
        		gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,9,"translation_ru_kuliev");
	           
	        }
        }
        
        // As on pages, transkript loads unless meal10 was stored false.
        if( pref.getBoolean("meal10", true)){
        	gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,10,"transkript");
        }
        
       
        if(Locale.getDefault().getLanguage().equals("in")){
        	if(pref.getBoolean("meal11", true)){
	            gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,11,"translation_id_bahasa");
            
            }	
        }else{
        	if( pref.getBoolean("meal11", false)){
	            
        		gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,11,"translation_id_bahasa");
	            
	        }
        }
        
        if(Locale.getDefault().getLanguage().equals("ms")){
        	if(pref.getBoolean("meal12", true)){
	            gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,12,"translation_ms_basmeih");
            
            }	
        }else{
        	if( pref.getBoolean("meal12", false)){
	            
        		gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,12,"translation_ms_basmeih");
	            
	        }
        }
        
        if(Locale.getDefault().getLanguage().equals("fr")){
        	if(pref.getBoolean("meal13", true)){
	            gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,13,"translation_fr_hamidullah");
            
            }	
        }else{
        	if( pref.getBoolean("meal13", false)){
	            
        		gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,13,"translation_fr_hamidullah");
	           
	        }
        }
        
        if(Locale.getDefault().getLanguage().equals("nl")){
        	if(pref.getBoolean("meal14", true)){
	            gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,14,"translation_nl_keyzer");
            
            }	
        }else{
        	if( pref.getBoolean("meal14", false)){
	            
        		gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,14,"translation_nl_keyzer");
	           
	        }
        }
        
        if(Locale.getDefault().getLanguage().equals("pt")){
        	if(pref.getBoolean("meal15", true)){
	            gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,15,"translation_pt_elhayek");
            
            }	
        }else{
        	if( pref.getBoolean("meal15", false)){
	            
        		gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,15,"translation_pt_elhayek");
	           
	        }
        }
        
        
        if(Locale.getDefault().getLanguage().equals("ug")){
        	if(pref.getBoolean("meal16", true)){
	            gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,16,"translation_ug_saleh");
            
            }	
        }else{
        	if( pref.getBoolean("meal16", false)){
	            
        		gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,16,"translation_ug_saleh");
	           
	        }
        }
        
        
        if(Locale.getDefault().getLanguage().equals("ur")){
        	if(pref.getBoolean("meal17", true)){
	            gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,17,"translation_ur_maudidi");
            
            }	
        }else{
        	if( pref.getBoolean("meal17", false)){
	            
        		gorevMealleriniGetirDetay(ilkAyet,sonAyet,list,17,"translation_ur_maudidi");
	           
	        }
        }
        
			db.close();
	}
	
	
	/**
	 * Like the page loader, this depends on the db field opened by gorevMealleriniGetir and leaves
	 * it open.
	 */
	public void gorevMealleriniGetirDetay(int ilkAyet,int sonAyet,ArrayList<Ayet> list,int ayarMealValue,String tableName){
		
		
		// A null or empty list is skipped, which covers a range that matched no ayetler or a
		// failed read in resourceTumGorevGetir.
		if(list==null || list.size()==0){
		}else{
	            // Reads translation rows for the same inclusive id range that
	            // resourceTumGorevGetir used, ordered by id, so row i belongs with list item i.
	            Cursor r=db.query(tableName, new String[]{"*"},"id >="+ilkAyet+" and id<="+sonAyet, null, null, null, "id");
	            int i=0;
	            while (r.moveToNext()) {
	            	Meal meal=new Meal();
	            	meal.setCeviri(ayarMealValue);
	    			meal.setIndex(r.getInt(r.getColumnIndex("id")));
	    			meal.setMeal(r.getString(r.getColumnIndex("text")));
	    			// A row joins item i only when the ids agree, so a gap in either table shifts
	    			// the pairing and the remaining rows are dropped. More rows than list items
	    			// would index past the list. For example, list Ids 101, 102, 103 with rows
	    			// 101, 102, 103 give one Meal to each item.
	    			if(list.get(i).getIndex()==meal.getIndex()){
	            		list.get(i).getMealler().add(meal);
	            	}
	    			i++;
				}
	            r.close();
	    }
			
		
		
	}
		
        
}
