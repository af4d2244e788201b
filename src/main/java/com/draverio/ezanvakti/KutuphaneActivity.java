/*
 * Shows the app's book library as a grid in a Fragment. The grid holds fixed entries that open
 * screens, bundled HTML pages or downloadable EPUBs, followed by any other EPUB files found in the
 * app's private folder and in a shared folder on external storage. Setup starts in
 * onActivityCreated, which asks for write-storage permission and then runs basla to read settings,
 * wire the grid and the import button, and start the first list build. Each list build runs
 * kitaplariEkle on a background thread and hands the finished list to dialogHandler, which binds
 * it to the grid on the handler's thread. Downloads, imports and deletions all end by rebuilding
 * the list this way. Taps dispatch on each entry's tip: 0 opens a screen, 3 an HTML reader, and 5
 * the FBReader EPUB reader, downloading the file first when it is absent.
 */
package com.draverio.ezanvakti;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.kuran.Ayet;
import com.draverio.ezanvakti.kuran.CepMainActivity;
import com.draverio.ezanvakti.kuran.KuranLoaderActivty;
import com.draverio.ezanvakti.kuran.ResourceHelper;
import com.draverio.ezanvakti.util.FilePickerActivity;
import com.draverio.ezanvakti.util.Kitap;
import com.draverio.ezanvakti.util.KitapAdapter;
import com.draverio.ezanvakti.util.NetworkHelper;
import com.draverio.ezanvaktiproplus.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.library.SQLiteBooksDatabase;
import org.geometerplus.fbreader.library.Book;
import org.geometerplus.fbreader.library.BooksDatabase;
import org.geometerplus.fbreader.library.LibraryUtil;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

public class KutuphaneActivity extends Fragment {

	private GridView grid;
	/**
	 * Region setting read from prefs in basla, where a missing key gives 0. It decides which fixed
	 * entries hafizadakileriEkle adds.
	 */
	int bolge = 1;
	/**
	 * List being filled by the background build. It is replaced by a new list at the start of each
	 * build, under the fragment's lock.
	 */
	private ArrayList<Kitap> kitaplar = new ArrayList<Kitap>();
	/**
	 * List currently bound to the grid. It is only assigned from dialogHandler, with the list a
	 * finished build sent along.
	 */
	private ArrayList<Kitap> gosterilenKitaplar = new ArrayList<Kitap>();
	private BooksDatabase myDatabase;
	/**
	 * Private folder for bundled EPUBs, set in onActivityCreated. Imported and externally
	 * downloaded books go in its d/ subfolder.
	 */
	private String internalPATH;
	private final String externalPATH = "/sdcard/EzanVakti/kitap/" ;
	/**
	 * True when external storage is not mounted. Downloads and imports then write to the private
	 * folder instead of the sdcard folder.
	 */
	private boolean isInternal = false ;
	private String seciliPath ;
	/**
	 * Translucent dialog created in basla and reused by downloadExternalSor. onActivityResult
	 * dismisses it after a successful import.
	 */
	private Dialog d ;
	/**
	 * Pixels per dp, e.g. 2.0 on a density-2 screen. Used to size the import dialog.
	 */
	float dpPx;
	/**
	 * Saved reading page for the personal hatim, or -1 when none is stored. Readers clamp it to 0.
	 */
	int hatimSayfasi = -1;
	SharedPreferences prefs ;
	private int en;
	private int padPixel;
	/**
	 * The hosting activity, cast in basla. It must implement HolderComm, or the cast throws.
	 */
	HolderComm hcom;
	 @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Only inflates the layout. Views are looked up later through getActivity() in basla, once
	    // permission is settled.
	    return inflater.inflate(R.layout.kutuphaneyeni, container, false);
	  }
	 
	 
	 /**
	  * Runs basla right away when write permission is already held. Otherwise it shows an
	  * explanation dialog whose only button requests the permission. The answer arrives in
	  * onRequestPermissionsResult.
	  */
	 private void checkPermissionAndRequest() {

		 int yazmaIzni = ActivityCompat.checkSelfPermission(getActivity(),
		 Manifest.permission.WRITE_EXTERNAL_STORAGE);
		 
		 if (yazmaIzni != PackageManager.PERMISSION_GRANTED) {
		 
					        		AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
									alt_bld.setMessage(
											getString(R.string.sdizin))
											.setCancelable(false).setPositiveButton(getString(R.string.tamam),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													

													// Uses the Fragment's requestPermissions with code
													// 0, so the result comes back to this fragment's
													// onRequestPermissionsResult.
													requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
													dialog.dismiss();

												}
											});
									AlertDialog alert = alt_bld.create();

									alert.setTitle(getString(R.string.lutfenokuyun));
									alert.show();
		 
		 
		 
		 } else {
		 
		 basla();
		 
		 }
		 }
	 
	 @Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// Matches the request code 0 used above. basla only runs when exactly one result came
			// back and it is a grant.
			if (requestCode == 0) {
				if (grantResults.length == 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission has been granted.

					basla();

				} else {
					Toast.makeText(getActivity(),
							"Security Exception Please Permit App to Write External Storage",
							Toast.LENGTH_LONG).show();

				}
			}
		}

	 /**
	  * Completes setup once storage permission is held. It must run before any list build, import
	  * or hatim prompt, because those rely on myDatabase, grid, d and prefs set here.
	  */
	 private void basla() {
		hcom = (HolderComm)getActivity();
		// The application object must be a ZLAndroidApplication, or this cast throws.
		ZLAndroidApplication androidApplication = (ZLAndroidApplication)getActivity().getApplication();
		androidApplication.createInstanse();
		myDatabase = SQLiteBooksDatabase.Instance();
		// Reuses an existing SQLiteBooksDatabase instance when there is one. Otherwise it creates
		// one named "LIBRARY".
		if (myDatabase == null) {
			myDatabase = new SQLiteBooksDatabase(getActivity(), "LIBRARY");
		 }
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		en = displayMetrics.widthPixels;
		// Example: a 1080 px wide screen gives padPixel 108 and en 864, the width minus a tenth on
		// each side.
		padPixel = en / 10;
		en -=  padPixel * 2;
		dpPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
		File f;
		try {
			f = new File("/sdcard/EzanVakti/kitap/");
			// Creates the shared book folder, including missing parents. Any failure is ignored.
			if( ! f.exists() )
				f.mkdirs();
		} catch (Exception e) {
		}
		String state = Environment.getExternalStorageState();
		// Any storage state other than mounted counts as internal-only. Example: unmounted or
		// read-only storage sets isInternal to true.
		isInternal = Environment.MEDIA_MOUNTED.equals(state) ? false : true;

		
		 
		d = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
		
		grid = (GridView) getActivity().findViewById(R.id.gridView1);
		Button btn = (Button) getActivity().findViewById(R.id.btnIndir);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downloadExternalSor();
			}
		});
	
		prefs = getActivity().getSharedPreferences(
				"AYARLAR", Context.MODE_PRIVATE);
		// bolge defaults to 0 here, not to the field's initial 1, so with no saved region only the
		// always-present entries appear.
		bolge = prefs.getInt("local", 0);
		hatimSayfasi = prefs.getInt("localhatimsayfasi", -1);

	// Starts the first background build. The grid is filled when its message reaches
	// dialogHandler.
	kitaplariEkle();
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ZLAndroidApplication androidApplication = (ZLAndroidApplication)getActivity().getApplication();
		androidApplication.createInstanse();
		// Set before the permission check, because the private-folder paths built later depend on
		// it even when basla is delayed.
		internalPATH = "/data/data/" + getActivity().getPackageName() + "/kitap/";
		
		checkPermissionAndRequest();
		
}
	
	
 
	
	/**
	 * Downloads a bundled EPUB by file name on a worker thread while a non-cancelable progress
	 * dialog is shown. On success or failure, it then asks dialogHandler to rebuild the list.
	 */
	private void downloadKitapInternal(final Kitap kitap) {
		
			final ProgressDialog pDialog = new ProgressDialog(getActivity());
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setTitle("Downloading");
			pDialog.setMessage( kitap.getAdi() + " iniyor..\n Downloading..");;
			pDialog.setCancelable(false);
			pDialog.setMax(100);
			pDialog.show();
		  	
		try{
			
			Thread th = new Thread(){       
					
				@Override
			public void run(){
			    InputStream input = null;
			    OutputStream output = null;
			    String hedef = null;
			    
			    try{
			        
					String fileName= "";
			    	String url2 = kitap.getFilePath();
			    	// The entry's path may be a bare name, so lastIndexOf returns -1 and the whole
			    	// string is used. Example: "ilmihal.epub" stays "ilmihal.epub".
			    	fileName = url2.substring(url2.lastIndexOf('/')+1);					
			    	URL url = new URL("https://download.bookhost.example/books/android/" + fileName);
			    	URLConnection connection = url.openConnection();
			        connection.connect();
			        // this will be useful so that you can show a typical 0-100% progress bar
			        
			        int fileLength = connection.getContentLength();

			        // download the file
			        input = new BufferedInputStream(url.openStream());
			        
					File f ;
					f = new File("/data/data/" + getActivity().getPackageName()  + "/kitap/");
					 
					if( f.exists() ){
					 
					 }else{
						 // mkdir creates only the last level, so this relies on the package's data
						 // folder already existing.
						 f.mkdir();
					 }
					
					File f1 ;
					f1 = new File("/sdcard/EzanVakti/");
					 
					if( f1.exists() ){
					 
					 }else{
						 f1.mkdir(); 
					 }	
					
					File f2 ;
					f2 = new File("/sdcard/EzanVakti/kitap/");				

					// The shared kitap folder is only created when external storage is mounted,
					// since otherwise nothing is written there.
					if( ! isInternal && ! f2.exists() ) {
						f2.mkdir();
					} 
					
			        
				// "cevsentr.epub" always goes to the private folder; other books go there only when
				// external storage is not mounted.
				if(isInternal || kitap.getFilePath().equals("cevsentr.epub")) {
					hedef = internalPATH + fileName;
				} else {
					hedef = "/sdcard/EzanVakti/kitap/" + fileName;
				}
				output = new FileOutputStream(hedef);

			        byte data[] = new byte[1024];
			        long total = 0;
			        int count;
			        while ((count = input.read(data)) != -1) {
			            total += count;
			            // publishing the progress....
			            if(fileLength > 0) pDialog.setProgress((int) (total * 100 / fileLength));
			            output.write(data, 0, count);
					  }
			    output.flush();
				output.close();
				input.close();
			 }catch(Exception e){
			     // A partly written file is removed so it is not opened later as a whole book.
			     if(output != null){
			         try{ output.close(); }catch(IOException e2){ }
			         new File(hedef).delete();
			     }
			     
			 }finally{
			     try{ if(input != null) input.close(); }catch(IOException e){ }
			     try{ if(output != null) output.close(); }catch(IOException e){ }
			 }
			// Runs after both success and failure, so the dialog always closes and the list is
			// always rebuilt.
			pDialog.dismiss();
			dialogHandler.sendEmptyMessage(0);
			   
			 }  
			};
			th.start();
			}catch(Exception e){
				pDialog.dismiss();
			}
		}
		
		
		
	/**
	 * Downloads an EPUB from a full URL on a worker thread. It saves the file under the URL's last
	 * path segment in the private d/ folder or in the shared folder, then rebuilds the list
	 * through dialogHandler.
	 */
	private void downloadKitapExternal(final String path){

		final ProgressDialog pDialog = new ProgressDialog(getActivity());
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setTitle("Downloading");
		pDialog.setMessage( "Kitap iniyor..\n Downloading..");;
		pDialog.setCancelable(false);
		pDialog.setMax(100);
		pDialog.show();
	  	
	try{
		Thread th = new Thread(){      
				
		@Override
		public void run(){
		    
		    try{
		        
				String fileName= "";
		    	URL url = new URL(path);
		    	
		    	URLConnection connection = url.openConnection();
		        connection.connect();
		        // this will be useful so that you can show a typical 0-100% progress bar
		        
		        int fileLength = connection.getContentLength();

		        // download the file
		        InputStream input = new BufferedInputStream(url.openStream());
		        
				File f ;
				// The d/ subfolder is where eklenenleriYukle looks for added books in the private
				// folder.
				f = new File("/data/data/" + getActivity().getPackageName()  + "/kitap/d/");
				 
				if( f.exists() ){
					 
				 }else{
					 f.mkdir();
				 }
				
				File f2 ;
				f2 = new File("/sdcard/EzanVakti/kitap/");				

				if( ! isInternal && ! f2.exists() ) {
					f2.mkdir();
				} 
								
		    	String u = url.getFile();
		    	// getFile keeps any query string, so the name is everything after the URL path's
		    	// last slash, including such a query.
		    	fileName = u.substring(u.lastIndexOf('/')+1);
		        
			OutputStream output ;
			if(isInternal) {
				output = new FileOutputStream("/data/data/" + getActivity().getPackageName()  + "/kitap/d/" + fileName);
			} else {
				output = new FileOutputStream("/sdcard/EzanVakti/kitap/" + fileName);
			}

		        byte data[] = new byte[1024];
		        long total = 0;
		        int count;
		        while ((count = input.read(data)) != -1) {
		            total += count;
		            // publishing the progress....
		            if(fileLength > 0) pDialog.setProgress((int) (total * 100 / fileLength));
		            output.write(data, 0, count);
				  }
		    output.flush();
			output.close();
			input.close();
		 }catch(Exception e){
			 Toast.makeText(getActivity(), getString(R.string.hata), Toast.LENGTH_LONG).show();
		     
		 }
		pDialog.dismiss();
		dialogHandler.sendEmptyMessage(0);
		   
		 }  
		};
		th.start();
		}catch(Exception e){
			pDialog.dismiss();
		}
	}
	
	
		/**
		 * Rebuilds the book list off the main thread. Locking on the fragment keeps two rebuilds,
		 * such as one after a download and one after an import, from filling the same list at
		 * once.
		 */
		private void kitaplariEkle(){
			Thread th = new Thread(){
				public void run(){
				
				synchronized (KutuphaneActivity.this) {
				kitaplar = new ArrayList<Kitap>();

				// Fixed entries go first, so the grid always starts with them and scanned files
				// follow.
				hafizadakileriEkle();
				eklenenleriYukle();
				// The finished list travels with the message, so binding never uses one still being filled.
				dialogHandler.obtainMessage(1, kitaplar).sendToTarget();
				}
				}
			};
			th.start();
	}
		
		
		
		/**
		 * Runs from dialogHandler. Each call binds a new adapter over the latest finished list and
		 * reattaches both listeners.
		 */
		private void kitaplariYukle(){
			grid.setAdapter(new KitapAdapter(getActivity(), gosterilenKitaplar));
				
			grid.setOnItemClickListener(clickListener);
			grid.setOnItemLongClickListener(longClickListener);

		}
		
		/**
		 * Scans the private d/ folder and then the shared folder. Each file whose name kontrol
		 * accepts becomes a tip 5 entry with its absolute path and inmis set. Title and cover come
		 * from FBReader's Book metadata.
		 */
		private void eklenenleriYukle(){
			try{
				
					File dizin = new File("/data/data/" + getActivity().getPackageName()   +"/kitap/d");
					File[] dosyaListesi = dizin.listFiles();
					
					// listFiles returns null when the folder is missing or unreadable, so that
					// folder is skipped.
					if(dosyaListesi != null) {
						for(int i=0; i < dosyaListesi.length ; i++){
							if( kontrol(dosyaListesi[i].getPath().substring(dosyaListesi[i].getPath().lastIndexOf('/') + 1 ))){
							Kitap k = new Kitap();
							try {
								Book b = Book.getByFile(ZLFile.createFileByPath(dosyaListesi[i].getPath()));
								k.setImage( LibraryUtil.getCover(b));
								k.setAdi(b.getTitle());
								k.setFilePath(dosyaListesi[i].getPath());
								k.setTip(5);
								k.setInmis(true);
								kitaplar.add(k);
							} catch (Exception e) {
								
							}
							}
						}
					}

					File dizin2 = new File("/sdcard/EzanVakti/kitap");
					File[] dosyaListesi2 = dizin2.listFiles();
					
					if(dosyaListesi2 != null && dosyaListesi2.length != 0) {
						for(int i=0; i < dosyaListesi2.length ; i++){
							if( kontrol(dosyaListesi2[i].getPath().substring(dosyaListesi2[i].getPath().lastIndexOf('/') + 1 ))){
								Kitap k = new Kitap();
								try {
									Book b = Book.getByFile(ZLFile.createFileByPath(dosyaListesi2[i].getPath()));
									k.setImage( LibraryUtil.getCover(b));
									k.setAdi(b.getTitle());
									k.setFilePath(dosyaListesi2[i].getPath());
									k.setTip(5);
									k.setInmis(true);
									kitaplar.add(k);
								} catch (Exception e) {
									
								}
							}
						}
					}
				
			}catch(Exception e){
			}
		}
		
		
		/**
		 * Returns false for the 15 fixed EPUB names, so scanned copies of books already listed by
		 * name are not shown twice. Example: "sozler.epub" gives false and "notlar.epub" gives
		 * true. Any other name passes, including non-EPUB files, which stay only if their metadata
		 * loads.
		 */
		private boolean kontrol(String isim){
			if(isim.equals("sozler.epub") || isim.equals("mektubat.epub") || isim.equals("mektubatirabbani.epub") || isim.equals("cevsentr.epub") || isim.equals("ilmihal.epub") || isim.equals("tefsir.epub") || isim.equals("ksitte.epub") || isim.equals("sualar.epub") || isim.equals("asayimusa.epub")|| isim.equals("lemalar.epub")|| isim.equals("barla.epub")|| isim.equals("itarihi.epub")|| isim.equals("mesnevi.epub")|| isim.equals("tarihce.epub")|| isim.equals("kastamonu.epub")){
				return false;
			}else{
				return true;
			}
			
		}
		/**
		 * Forwards the tapped cell's view. The entry is recovered from the view's tag.
		 */
		private OnItemClickListener clickListener  = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			
				kitapClickListener(arg1);
			}
		};

		/**
		 * Expects the view's tag to hold a Kitap. A null view is ignored. Tip 0 entries are
		 * dispatched by their activity string, and a string with no match does nothing.
		 */
		public void kitapClickListener(View v ) {
			if(v != null){
			Kitap kitap = (Kitap) v.getTag();
			if(kitap.getTip() == 0){
				if(kitap.getActivity().equals("MushafActivity") ){					
						Intent intent = new Intent(getActivity(), CepMainActivity.class);
							startActivity(intent);
				}else if(kitap.getActivity().equals("TesbihatActivity") ){					
					// The second argument is one of the constants declared below dialogHandler,
					// passed unchanged to the host activity.
					hcom.startFragment(new TesbihatActivity(), tesbihat);
		
				}else if(kitap.getActivity().equals("AsirActivity") ){					
					hcom.startFragment(new AsirActivity(), asir);
		
				}else if(kitap.getActivity().equals("CevsenListActivity") ){					
					hcom.startFragment(new CevsenListActivity(), cevsen);
		
				}else if(kitap.getActivity().equals("SizdenGelenlerActivity") ){					
					hcom.startFragment(new SizdenGelenlerActivity(), sizden);
		
				}else if(kitap.getActivity().equals("KulliyatActivity") ){					
					hcom.startFragment(new KulliyatActivity(), kulliyat);
					
				}else if(kitap.getActivity().equals("Yasin")){
					// The two values go to the Quran reader as first and last index, together with
					// the isasir and yasin flags.
					int[] liste = {36001, 36083  };
					Intent intent = new Intent(getActivity(), CepMainActivity.class);					
					intent.putExtra("isasir", true);
					intent.putExtra("yasin", true);
					intent.putExtra("ilkindex", liste[0]);
					intent.putExtra("sonindex", liste[1]);
					startActivity(intent);
				
				}
				// Checked outside the chain above. No branch there matches "Hatimim", so only this
				// prompt runs for it.
				if(kitap.getActivity().equals("Hatimim")){
					hatimimSor();
				}
			}else if (kitap.getTip() == 3){
				// Tip 3 paths point into the app's assets. The HTML reader receives them as the
				// "path" extra.
				Intent intent= new Intent(getActivity(), HtmlKitapOkuyanActivity.class);
				intent.putExtra("path", kitap.getFilePath());
				startActivity(intent);
				
			}else if(kitap.getTip() == 5 ){
				epubAc(kitap);
			}
			}
		}
		
		/**
		 * Only tip 5 entries can be deleted. It returns false; the long-click listener still
		 * consumes the long press.
		 */
		public boolean kitapSilListener(View arg0) {
			
			if(arg0 != null){
				Kitap kitap = (Kitap) arg0.getTag();
				if(kitap.getTip() == 5 ){
					silSor(kitap);
				}
			}
			return false;
		}
		/**
		 * Always returns true, so the long press is consumed whatever kitapSilListener returns.
		 */
		private OnItemLongClickListener longClickListener  = new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				kitapSilListener(arg1);
				return true;
			}
		};

		
		/**
		 * Opens an EPUB in FBReader, trying locations in order. Entries marked inmis are opened by
		 * their own absolute path when that file exists. Otherwise the path is tried under
		 * internalPATH, then under the shared folder, and when neither exists the user is asked
		 * whether to download it.
		 */
		private void epubAc(Kitap kitap ){
			try{
				Boolean isTips  = getActivity().getSharedPreferences(
						"AYARLAR", Context.MODE_PRIVATE).getBoolean("tipsgosterme", false);
				
				if(kitap.isInmis()){
					File file = new File( kitap.getFilePath());
						 try{
						 if(file.exists() ){
								// CLEAR_TOP brings an existing FBReader back to the top instead of
								// stacking another one, and the BookPath extra tells it which file
								// to open.
								startActivity(new Intent(getActivity(), FBReader.class).setAction(Intent.ACTION_VIEW).putExtra("BookPath", kitap.getFilePath()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
								if(! isTips)
									startActivity(new Intent(getActivity(),TipsActivity.class));
								return ;
							}	
						} catch(Exception e){
							
						}
				}

						
						// Bundled entries store only a file name. Example: "tefsir.epub" becomes
						// internalPATH + "tefsir.epub".
						File file = new File(internalPATH + kitap.getFilePath());
			
							 if(file.exists() ){
								 startActivity(new Intent(getActivity(), FBReader.class).setAction(Intent.ACTION_VIEW).putExtra("BookPath", internalPATH + kitap.getFilePath()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
									if(! isTips)
										startActivity(new Intent(getActivity(),TipsActivity.class));
								}else{
									File file2 = new File("/sdcard/EzanVakti/kitap/" + kitap.getFilePath());
									if(file2.exists() ){
										startActivity(new Intent(getActivity(), FBReader.class).setAction(Intent.ACTION_VIEW).putExtra("BookPath", "/sdcard/EzanVakti/kitap/" + kitap.getFilePath() ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
										if(! isTips)
											startActivity(new Intent(getActivity(),TipsActivity.class));
								}
								else{
									downloadSor(kitap);
								}								 
							}

			}catch(Exception e){
			}
		}
		
		/**
		 * Builds the file-pick dialog in code, with sizes in dp. Example: 320 dp at dpPx 2.0 is
		 * 640 px wide. isInternal is refreshed here from the current storage state.
		 */
		private void downloadExternalSor(){
			// Clears any earlier selection, so onActivityResult only handles a path returned for
			// this prompt.
			seciliPath = null;
			LinearLayout kl = new LinearLayout(getActivity());
			kl.setBackgroundColor(Color.TRANSPARENT);
			kl.setGravity(Gravity.CENTER);
			
			
			
			LinearLayout ll = new LinearLayout(getActivity());
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setBackgroundResource(android.R.drawable.alert_light_frame);
			ll.setGravity(Gravity.CENTER);
			ll.setPadding((int)(10* dpPx  ), (int)(10* dpPx ), (int)(10* dpPx ), (int)(10* dpPx));
			LayoutParams p = new LayoutParams((int) (320 * dpPx), LayoutParams.WRAP_CONTENT);
			ll.setPadding((int)(5* dpPx), (int) (5* dpPx), (int)(5* dpPx), (int) (5* dpPx));
			ll.setLayoutParams(p);
			isInternal = !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			
			TextView tv = new TextView(ll.getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(new LayoutParams((int) ( 300 * dpPx) , LayoutParams.WRAP_CONTENT));
			tv.setTextColor(Color.BLACK);
			tv.setText(getString(R.string.hafizadankitapekle));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setPadding((int)(5* dpPx), (int) (5* dpPx), (int)(5* dpPx), (int) (5* dpPx));
			ll.addView(tv);

			TextView tv2 = new TextView(ll.getContext());
			tv2.setGravity(Gravity.CENTER);
			tv2.setLayoutParams(new LayoutParams((int) ( 300 * dpPx) , LayoutParams.WRAP_CONTENT));
			tv2.setTextColor(Color.GRAY);
			tv2.setText(getString(R.string.silmekicinbasilitut));
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv2.setPadding((int)(5* dpPx), (int) (5* dpPx), (int)(5* dpPx), (int) (5* dpPx));
			ll.addView(tv2);

			
			TextView tvs = new TextView(ll.getContext());
			tvs.setGravity(Gravity.CENTER);
			tvs.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tvs.setTextColor(getResources().getColor(R.color.siyah));
			tvs.setText(getString(R.string.sec));
			tvs.setId(R.id.text1);
			
			final Button sec = new Button(getActivity());
			sec.setText(getString(R.string.sec));
			sec.setBackgroundResource(R.drawable.tbutton);
			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pp.setMargins((int)(5* dpPx), (int) (10* dpPx), (int)(5* dpPx), (int) (20* dpPx));
			sec.setLayoutParams(pp);
			sec.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			sec.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Disabled so a second tap cannot start a second picker. The result comes back
					// to onActivityResult.
					sec.setEnabled(false);	
					startActivityForResult(new Intent(getActivity(), FilePickerActivity.class),1);
				}
			});
			ll.addView(sec);
			
			kl.addView(ll);
			d.setContentView(kl);
			d.show();
		}
		
		
			
			
			/**
			 * Copies in 1 KB chunks until the stream reports end of data. Closing both streams is
			 * left to the caller.
			 */
			private void copyFile(InputStream in, java.io.OutputStream out) throws IOException {
			    byte[] buffer = new byte[1024];
			    int read;
			    while((read = in.read(buffer)) != -1){
			      out.write(buffer, 0, read);
			    }
			}
			
			/**
			 * Imports an EPUB chosen in FilePickerActivity. It copies the file into the private d/
			 * folder when storage is internal, or into the shared folder otherwise. It then
			 * rebuilds the list and closes the import dialog.
			 */
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				if(data != null && data.hasExtra("")){
					seciliPath = data.getStringExtra("");
					
					
					if (seciliPath != null) {
				        String filename = seciliPath.substring(seciliPath.lastIndexOf('/') + 1);
				        // The name only has to contain ".epub" somewhere. Example: "kitap.epub"
				        // passes and "kitap.pdf" is ignored.
				        if(filename.contains(".epub")){
				        try {


				            InputStream in = new FileInputStream(seciliPath);
				            OutputStream out = null;
				            try {
				            			

				            if(isInternal)
				            {
				            	// mkdirs also creates the d/ folder's parents, which the
				            	// shared-folder branch does not need.
				            	new File(internalPATH + "d/").mkdirs();
				            	out	= new FileOutputStream( internalPATH + "d/" + filename);
				            } else {
				            	out	= new FileOutputStream( "/sdcard/EzanVakti/kitap/" + filename);
				            }
				           copyFile(in, out);
				            out.flush();
				            } finally {
				            	// Closes the input first. The nested finally still closes the
				            	// output even when closing the input throws.
				            	try { in.close(); } finally { if (out != null) out.close(); }
				            }
				            
				            kitaplariEkle();
				            d.dismiss();
				        } catch (IOException ioe) {
				            Log.e("Kutuphane", "Dosya kopyalama hatas\u0131: " + filename, ioe);
				        }
				        }
				    }
				}
			}
		
		
		/**
		 * Asks before deleting a tip 5 book. On yes, it removes the file at the entry's path,
		 * under internalPATH and under the shared folder, so the copy is found wherever it was
		 * stored. It then rebuilds the list.
		 */
		private void silSor(final Kitap kitap)
	    {
	    	AlertDialog.Builder adb=new AlertDialog.Builder(getActivity());
	    	adb.setTitle(getString(android.R.string.dialog_alert_title));
	    	adb.setMessage(kitap.getAdi() + " " + getString(R.string.silinsinmi)).setCancelable(false).setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		
	    		try{	    		    

	    			File f ;
	    			
	    			f = new File(kitap.getFilePath());

					try{
						if(f.exists())
							f.delete();
					}catch(Exception e){
						
					}
	    			// For scanned entries the path is already absolute, so this and the
	    			// shared-folder attempt find nothing. For bundled names they point at the real
	    			// file.
	    			f = new File(internalPATH + kitap.getFilePath());

					try{
						if(f.exists())
							f.delete();
					}catch(Exception e){
						
					}
					
					
					
					f = new File("/sdcard/EzanVakti/kitap/" + kitap.getFilePath());
					if(f.exists())
						f.delete();
				}catch(Exception ex){
					
				}
	    		dialog.dismiss();
	        	kitaplariEkle();
	    	}
	    	}).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    	dialog.cancel();
	    	}
	    	});
	    	adb.show();
	    }
		
		/**
		 * Asks before downloading a missing bundled EPUB. A yes starts the download only when
		 * NetworkHelper reports a connection; otherwise a toast says there is no internet.
		 */
		private void downloadSor(final Kitap kitap)
	    {
	    	AlertDialog.Builder adb=new AlertDialog.Builder(getActivity());

	    	adb.setTitle(getString(android.R.string.dialog_alert_title));
	    	adb.setMessage(kitap.getAdi() + " " + getString(R.string.indirilsinmisoru)).setCancelable(false).setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		dialog.dismiss();
				
		    	if(NetworkHelper.HaveConnection(getContext())){
		    		downloadKitapInternal(kitap);
		    	}else{
		    		Toast.makeText(getActivity(), 
							   getString(R.string.internetyok), 
							   Toast.LENGTH_LONG).show();
		    	}
		    			

	    	}
	    	}).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    	dialog.cancel();
	    	}
	    	});

	    	
	    	adb.show();
	    }
	    
		/**
		 * Handles messages on the looper of the thread that constructs the fragment. what 0 starts
		 * a rebuild; what 1 carries a finished list from kitaplariEkle and binds it to the grid.
		 */
		private Handler dialogHandler = new Handler(){
		    public void handleMessage(Message msg) {
		    	
		    	if(msg.what==0){
		    		kitaplariEkle();
		    	}		    
		    	if(msg.what==1){
		    		// Takes the list carried by the message, so the grid never shares a list with
		    		// a build still running.
		    		gosterilenKitaplar = (ArrayList<Kitap>) msg.obj;
		    		kitaplariYukle();
		    	} 
		    }
		 };

		 /**
		  * Screen identifiers passed to HolderComm.startFragment by kitapClickListener.
		  */
		 final static int asir = 4;
		 final static int tesbihat = 5;
		 final static int kulliyat = 6;
		 final static int sizden = 7;
		 final static int cevsen = 8;
		
	/**
	 * Adds the fixed entries in display order. Each add goes at index id, which always equals the
	 * current size, so this is the same as appending. Six entries are always present; bolge 1 or
	 * 15 adds eight more and bolge 1 adds two more. Example: bolge 1 gives 16 entries, 15 gives 14
	 * and any other value gives 6.
	 */
	private void hafizadakileriEkle(){
		boolean isTurkish = false;
		int id = 0;
		
		if(bolge == 1 || bolge == 15)
			isTurkish = true;
		
		
		Kitap k = new Kitap();
		k.setActivity("MushafActivity");
		k.setTip(0);
		k.setImgResId(R.drawable.kutuphanekuran2);
		k.setAdi(getString(R.string.kuranikerim));
		kitaplar.add(id, k) ;
		++id;
		
		k = new Kitap();
		k.setTip(0);
		k.setActivity("AsirActivity");
		k.setImgResId(R.drawable.asri_serifler);
		k.setAdi(getString(R.string.asriserifler));
		kitaplar.add(id, k);
		++id;

		
		if(isTurkish){
			k = new Kitap();
			k.setTip(5);
			k.setImgResId(R.drawable.ilmihal);
			k.setFilePath("ilmihal.epub");
			k.setAdi(getString(R.string.ilmihal));
			kitaplar.add(id, k);
			++id;
			
			k = new Kitap();
			k.setTip(0);
			k.setActivity("TesbihatActivity");
			k.setImgResId(R.drawable.kutuphanetesbihat);
			k.setAdi(getString(R.string.tesbihat));
			kitaplar.add(id, k);
			++id;
		}

		k = new Kitap();
		k.setTip(0);
		k.setActivity("CevsenListActivity");
		k.setImgResId(R.drawable.kutuphanecevsen2);
		k.setAdi(getString(R.string.cevsena));
		kitaplar.add(id, k);
		++id;

		if(isTurkish){
			k = new Kitap();
			k.setTip(5);
			k.setImgResId(R.drawable.kutuphanecevsen2);
			k.setFilePath("cevsentr.epub");
			k.setAdi(getString(R.string.cevsenb));
			kitaplar.add(id, k);
			++id;
		
			k = new Kitap();
			// Although an activity name is set, tip 5 makes a tap go to epubAc, so the activity
			// string is not used for this entry.
			k.setActivity("TefsirActivity");
			k.setTip(5);
			k.setFilePath("tefsir.epub");
			k.setImgResId(R.drawable.tefsirelmali);
			k.setAdi(getString(R.string.elmalilitefsiri));
			kitaplar.add(id, k);
			++id;

			
			k = new Kitap();
			k.setTip(5);
			k.setImgResId(R.drawable.kutubisitte);
			k.setFilePath("ksitte.epub");
			k.setAdi(getString(R.string.kutubusitte));
			kitaplar.add(id, k);
			++id;
			
			k =  new Kitap();
			k.setActivity("KulliyatActivity");
			k.setTip(0);
			k.setImgResId(R.drawable.risale);
			k.setAdi("Risale-i Nur K\u00fclliyat\u0131");
			kitaplar.add(id, k) ;
			++id;

		
			k =  new Kitap();
			k.setTip(5);
			k.setImgResId(R.drawable.mrabbani);
			k.setFilePath("mektubatirabbani.epub");
			k.setAdi(getString(R.string.mrabbani));
			kitaplar.add(id, k) ;
			++id;
			
			k = new Kitap();
			k.setTip(3);
			k.setImgResId(R.drawable.kutuphanekuran);
			k.setFilePath("/android_asset/kitaplar/dua/hatim.html");
			k.setAdi(getString(R.string.hatimduasi));
			kitaplar.add(id, k);
			++id;
		}

		k = new Kitap();
		k.setTip(0);
		k.setImgResId(R.drawable.kitap_yasin);
		k.setAdi(getString(R.string.yasin));
		k.setActivity("Yasin");
		kitaplar.add(id, k);
		++id;
		
		k = new Kitap();
		k.setTip(0);
		k.setImgResId(R.drawable.kitap_hatimim);
		k.setAdi(getString(R.string.hatimim));
		k.setActivity("Hatimim");
		kitaplar.add(id, k);
		++id;
		
		if(bolge == 1){
			k = new Kitap();
			k.setTip(3);
			k.setImgResId(R.drawable.kitap_namaz);
			k.setFilePath("/android_asset/kitaplar/namaz/index.html");
			k.setAdi("Namaz Hocas\u0131");
			kitaplar.add(id, k);
			++id;
			
			k = new Kitap();
			k.setTip(3);
			k.setImgResId(R.drawable.kitap_oruc);
			k.setFilePath("/android_asset/kitaplar/oruc/index.html");
			k.setAdi("Oru\u00e7");
			kitaplar.add(id, k);
			++id;
		}

		k = new Kitap();
		k.setActivity("SizdenGelenlerActivity");
		k.setTip(0);
		k.setImgResId(R.drawable.sgelenler);
		k.setAdi(getString(R.string.sizden));
		kitaplar.add(id, k);	
		++id;
	
			
		
	}




	/**
	 * Shows the personal hatim popup, or the Quran data loader when the needed data is missing.
	 * The popup needs page image 604.png and both Quran databases. The image folder depends on
	 * whether external storage is mounted.
	 */
	private void hatimimSor(){

		String state = Environment.getExternalStorageState();

		String SesBasePath;
		String ImageBasePath;

		if (Environment.MEDIA_MOUNTED.equals(state)) 	
		{
			SesBasePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getActivity().getPackageName() + "/ses/";
			ImageBasePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getActivity().getPackageName() + "/png/";
		}
		else
		{

			SesBasePath = "/data/data/" + getActivity().getPackageName() + "/sesler/";
			ImageBasePath = "/data/data/" + getActivity().getPackageName() + "/png/";
		}
		File file = new File(SesBasePath);
		File file2 = new File("/data/data/" + getActivity().getPackageName()  + "/databases/quran.db3");
		File file3 = new File("/data/data/" + getActivity().getPackageName()   + "/databases/quran_translation.db3");

		if( ! file.exists() )
		{

			// Creates the audio folder even when the popup will not be shown.
			file.mkdirs();
		}

		File file1 = new File(ImageBasePath + "604.png");

		if (file1.exists() && file2.exists() && file3.exists())
		{
			final Dialog d2= new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			d2.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d2.setContentView(R.layout.local_hatim_popup);
			Button b =(Button) d2.findViewById(R.id.button1 );
			b.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), CepMainActivity.class);
					// A stored -1 means no saved page yet, so the reader starts at page 0.
					intent.putExtra("localhatimsayfasi", (hatimSayfasi < 0 ? 0 : hatimSayfasi)  );
					startActivity(intent);
					d2.dismiss();

				}
			});
			ResourceHelper r2 = new ResourceHelper(getActivity(), 5);
			// Takes the first verse on the saved page to describe where reading resumes.
			Ayet a = r2.resourceSayfaGetir(( hatimSayfasi < 0 ? 0 : hatimSayfasi ), false).getAyetler().get(0);

			TextView tv = (TextView)d2.findViewById(R.id.textView1 );
			// Sure numbers start at 1 while the list starts at 0. Example: sure 2 reads list item
			// 1.
			tv.setText(String.format("%d",a.getCuz()) + ". " + getString(R.string.cuz) + " " + r2.getSureList().get(a.getSure() - 1).getAdi() + " " + getString(R.string.suresi));
			TextView tv1 = (TextView)d2.findViewById(R.id.textView2 );
			tv1.setText(String.format("%d", (hatimSayfasi < 0 ? 0 : hatimSayfasi)) + ".");

			TextView tv2 = (TextView)d2.findViewById(R.id.textView3 );
			String s = a.getArapcaText();
			Typeface tf;

			// Font asset chosen by API level: 16 gets icsfont, above 16 jbfont, below 16 suat.
			if (android.os.Build.VERSION.SDK_INT == 16) // Jellybean Support
			
				tf = Typeface.createFromAsset(getActivity().getAssets(), "icsfont.ttf");
			else if (android.os.Build.VERSION.SDK_INT > 16) // Jellybean Support
				
				tf = Typeface.createFromAsset(getActivity().getAssets(), "jbfont.ttf");
				else
					tf = Typeface.createFromAsset(getActivity().getAssets(), "suat.ttf");

			// Finds the second space. Example: "a b c d" has spaces at 1 and 3, so "a b..." is
			// shown.
			int i = s.indexOf(' ', s.indexOf(' ') +1);
			tv2.setTypeface(tf);
			try{

				tv2.setText(s.substring(0, i) + "...");
			}
			catch(Exception ex){
				// With fewer than two spaces, i is -1, substring throws, and the whole verse text
				// is shown instead.
				tv2.setText(s);
			}

			d2.show();
		}
		else
		{
			getActivity().startActivity(new Intent(getActivity(), KuranLoaderActivty.class));
		}
	}

	@Override
	public void onResume() {
		super.onResume();		
		try {			
		// prefs is only set in basla, so before permission is granted this throws and is ignored,
		// keeping the current page value.
		hatimSayfasi = prefs.getInt("localhatimsayfasi", -1);
		} catch (Exception e) {
			
		}
	}
}
