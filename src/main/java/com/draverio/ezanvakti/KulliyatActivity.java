/*
 * Shows a fixed set of nine EPUB books in a grid and lets the user open, download or delete each
 * one. kitaplariEkle rebuilds the shared kitaplar list on a worker thread through
 * hafizadakileriEkle, then posts message 1 to dialogHandler, which binds the grid on the UI
 * thread. A tap opens the book in FBReader if its file is found in one of three places, and
 * otherwise offers a download. The download thread posts message 0 when it ends, which rebuilds
 * the list. A long press offers to delete the file from every place it may be stored.
 */
package com.draverio.ezanvakti;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.draverio.ezanvakti.util.Kitap;
import com.draverio.ezanvakti.util.KitapAdapter;
import com.draverio.ezanvaktiproplus.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.library.BooksDatabase;

public class KulliyatActivity extends Fragment{
	
		private GridView grid;

		private int toplamKitapSayisi=10;
		private int rafSayisi;
		private int enAzRaf;
		/**
		 * Book cell width in pixels; the shelf-capacity loop in onActivityCreated counts one of
		 * these plus one padding per book.
		 */
		private int kitapEni=100;
		private int kitapBoyu=150;
		private int rafKapasitesi;
		private int en,boy,padPixel;
		/**
		 * Replaced with a new list by kitaplariEkle on a worker thread, then handed to the adapter
		 * on the UI thread by kitaplariYukle.
		 */
		private ArrayList<Kitap> kitaplar=new ArrayList<Kitap>();
		private BooksDatabase myDatabase;
		private String seciliPath;
		
		private final String internalPATH="/data/data/com.draverio.ezanvakti/kitap/";
		private final String externalPATH="/sdcard/EzanVakti/kitap/";
		/**
		 * Set in onActivityCreated from the external storage state; when true, downloads are
		 * written under the app's data folder instead of the SD card.
		 */
		private boolean isInternal=false;
		
		float dpPx;
		
		public KulliyatActivity() {
		
		}

		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.sgelen, container,false);
		}
		
		@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);

	        DisplayMetrics dm=new DisplayMetrics();
	        
	        getActivity().getWindowManager().getDefaultDisplay().getMetrics( dm );
	    	en=dm.widthPixels;
	    	boy=dm.heightPixels;
	    	
	    	// The padding is a tenth of the screen width on each side, so a 720 px wide screen
	    	// gives padPixel 72 and a usable width en of 576.
	    	padPixel=en/10;
	    	en=en-(padPixel*2);
	    	
	         rafKapasitesi=0;
	        int kalanpx=0;
	        // One shelf per 250 px of height plus one, so a 1280 px tall screen gives 6.
	        enAzRaf=(boy/250)+1;//en az 1 raf lazim
	        
	        dpPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);

	        // Counts how many books fit on a shelf, each taking kitapEni plus padPixel. With en
	        // 576 and padPixel 72 the limit is 548, and kalanpx goes 172, 344, 516, 688, giving a
	        // capacity of 4.
	        while(kalanpx < (en-kitapEni+padPixel)){
	        	rafKapasitesi++;
	    		kalanpx=kalanpx+kitapEni+padPixel;
	    	}
	        
			// Creates the external book folder up front; any exception is printed and ignored.
			try {
	    		File f3 = new File("/sdcard/EzanVakti/kitap/");
				if(!f3.exists()){
					f3.mkdir();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	    	// The list is built in the background, and its binding message is handled by
	    	// dialogHandler on the UI thread only after this method returns, so grid is already
	    	// assigned below by then.
	    	kitaplariEkle();
	    	
	    	// Internal storage is used unless external storage is mounted read-write.
	    	String state = Environment.getExternalStorageState();
	    	isInternal = true;
	    	if ( Environment.MEDIA_MOUNTED.equals( state ) ) {
	    		isInternal = false;
	    	}
	    	
	    	grid=(GridView) getActivity().findViewById(R.id.gridView1);
	    	
	    	
	    	LinearLayout l=(LinearLayout) getActivity().findViewById(R.id.linearLayout1);
	    	l.removeAllViews();
	    	
	    }
		
		/**
		 * Shows a non-cancelable 0–100 progress dialog, then streams the book from the download
		 * server on a new thread into either the SD card folder or the app's data folder.
		 */
		private void downloadKitapInternal(final Kitap kitap){
				final ProgressDialog pDialog= new ProgressDialog(getActivity());
				pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		        pDialog.setTitle("Downloading");
		        pDialog.setMessage(kitap.getAdi()+" Downloading..");
		        pDialog.setCancelable(false);
		        pDialog.setMax(100);
		        pDialog.show();
		        
		        try {
		            Thread mThread = new Thread() {
		                @Override
		                public void run() {
		                	InputStream input = null;
		                	OutputStream output = null;
		                	String outPath = null;
		                	URLConnection connection = null;
		                	try{
		                		// Takes the text after the last '/'. For a plain name such as
		                		// "sozler.epub", lastIndexOf returns -1, so the whole string is
		                		// kept.
		                		String PATH=kitap.getFilePath().substring(kitap.getFilePath().lastIndexOf('/')+1);
								URL url = new URL("http://www.download-site.example/kitap/"+PATH);
								connection = url.openConnection();
								connection.connect();
								// this will be useful so that you can show a typical 0-100% progress bar
								int fileLength = connection.getContentLength();

								// download the file
								input = new BufferedInputStream(url.openStream());
								File f1 = new File("/data/data/"+getActivity().getPackageName()+"/kitap/");
								if(!f1.exists()){
									f1.mkdir();
								}
								// The parent is created before the child because mkdir makes only
								// one folder level.
								File f2 = new File("/sdcard/EzanVakti/");
								if(!f2.exists()){
									f2.mkdir();
								}
								File f3 = new File("/sdcard/EzanVakti/kitap/");
								if(!isInternal && !f3.exists()){
									f3.mkdir();
								}
								// "cevsentr.epub" and every download made while isInternal is true
								// go to the data folder; everything else goes to the SD card.
								if(!isInternal && !kitap.getFilePath().equals("cevsentr.epub")){
									outPath = "/sdcard/EzanVakti/kitap/"+PATH;
								}else{
									outPath = "/data/data/com.draverio.ezanvaktiproplus/kitap/"+PATH;
								}
								// FileOutputStream replaces any existing file of the same name.
								output = new FileOutputStream(outPath);

								byte data[] = new byte[1024];
								long total = 0;
								int count;
								while ((count = input.read(data)) != -1) {
								    total += count;
								    // publishing the progress....
								   
								    if(fileLength > 0){
								        // Percent done, computed in long to avoid overflow; for
								        // example, 524288 bytes of 2097152 gives 25. It is skipped
								        // when the server sends no length, since getContentLength
								        // then returns -1.
								        pDialog.setProgress((int) (total * 100 / fileLength));
								    }
								    output.write(data, 0, count);
								}    

								// close connection/streams
								output.flush();
								output.close();							
								input.close();
								
							} catch (Exception e) {
								// A failed download deletes its partial file, so epubAc will not
								// later find and open a truncated book.
								e.printStackTrace();
								if(output != null){
									try{ output.close(); }catch(Exception ex){}
									output = null;
								}
								if(outPath != null){
									new File(outPath).delete();
								}
							} finally {
								try{ if(input != null) input.close(); }catch(Exception ex){}
								try{ if(output != null) output.close(); }catch(Exception ex){}
								if(connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
							}
							pDialog.dismiss();
							// Posted whether the download succeeded or failed, so the list is
							// rebuilt either way.
							dialogHandler.sendEmptyMessage(0);
		                }
		            };
		            mThread.start();
		        } catch (Exception e) {
		            pDialog.dismiss();
		            e.printStackTrace();
		        }		        
			
		}
		
		
		/**
		 * Created on the UI thread, so both messages run there: 0 rebuilds the book list in the
		 * background, and 1 binds the finished list to the grid.
		 */
		private Handler dialogHandler= new Handler(){        	
			public void handleMessage(Message msg) {
				if(msg.what==0){
					kitaplariEkle();
				}
				if(msg.what==1){
					kitaplariYukle();
				}
			}
		};
		
		/**
		 * Assigns a fresh list before filling it, and posts message 1 so that the binding happens
		 * on the UI thread.
		 */
		private void kitaplariEkle(){
			
			new Thread() {   
				@Override
				public void run() {
					kitaplar=new ArrayList<Kitap>();
					hafizadakileriEkle();
					dialogHandler.sendEmptyMessage(1);
				}
			}.start();
		        
		}
		
		private AdapterView.OnItemClickListener clickListener=new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
    				long arg3) {
    			// The clicked cell's tag holds its Kitap.
    			kitapClickListener(arg1);
    		}
    	};
		
    	private AdapterView.OnItemLongClickListener longClickListener=new AdapterView.OnItemLongClickListener() {
    		@Override
    		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
    				long arg3) {
    			kitapSilListener(arg1);
    			// Returning true consumes the long press, so the normal click listener does not
    			// also fire.
    			return true;
    		}
    	};
		
		private void kitaplariYukle() {
			
	    	 // A new adapter is set on each rebuild, so the grid always shows the latest kitaplar
	    	 // list.
	    	 grid.setAdapter( new KitapAdapter(getActivity(), kitaplar) );
			 grid.setOnItemClickListener(clickListener);
			 grid.setOnItemLongClickListener(longClickListener);
			
		}		

		public void kitapClickListener(View v) {
			if(v!=null){
				Kitap kitap=(Kitap) v.getTag();
				// Only type 5 (EPUB) is handled; taps on other types do nothing.
				if(kitap.getTip()==5){//EPUB
					epubAc(kitap);			
				}
			}
		}
		
		public boolean kitapSilListener(View arg0) {
			if(arg0!=null){
				Kitap kitap=(Kitap) arg0.getTag();
				if(kitap.getTip()==5){//EPUB
					silSor(kitap);			
				}
			}
			return false;
		}
			
		/**
		 * Looks for the book file in this order: the book's own path if it is marked as
		 * downloaded, then the app's data folder, then the SD card folder. It opens the first one
		 * found in FBReader, and if none exists it asks whether to download. The tips screen is
		 * started after the reader each time unless the "tipsgosterme" preference is true.
		 */
		private void epubAc(Kitap kitap){
			try {
				SharedPreferences shared = getActivity().getSharedPreferences("AYARLAR", 0);
				Boolean isTips = shared.getBoolean("tipsgosterme", false);
				if(kitap.isInmis()){
					File k=new File(kitap.getFilePath());
					try{
						if(k.exists()){
							startActivity(new Intent(getActivity(),FBReader.class).setAction(Intent.ACTION_VIEW)
								.putExtra("BookPath", kitap.getFilePath()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
							if (isTips == false) {
								startActivity(new Intent(getActivity(), TipsActivity.class));
							}
							// Returns so that the fallback locations below are not also tried and
							// opened a second time.
							return;
						}							
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				//eski dosyalar oncelikli
				File k=new File("/data/data/com.draverio.ezanvaktiproplus/kitap/"+kitap.getFilePath());
				if(k.exists()){
					try{
						startActivity(new Intent(getActivity(),FBReader.class).setAction(Intent.ACTION_VIEW)
							.putExtra("BookPath", "/data/data/com.draverio.ezanvaktiproplus/kitap/"+kitap.getFilePath()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						if (isTips == false) {
							startActivity(new Intent(getActivity(), TipsActivity.class));
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					File f5=new File("/sdcard/EzanVakti/kitap/"+kitap.getFilePath());
					if(f5.exists()){
						try{
							startActivity(new Intent(getActivity(),FBReader.class).setAction(Intent.ACTION_VIEW)
								.putExtra("BookPath", "/sdcard/EzanVakti/kitap/"+kitap.getFilePath()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
							if (isTips == false) {
								startActivity(new Intent(getActivity(), TipsActivity.class));
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						downloadSor(kitap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
		
		/**
		 * Asks for confirmation, then deletes the book from its own path, the data folder and the
		 * SD card folder, and rebuilds the list.
		 */
		private void silSor(final Kitap kitap){
			
			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		    adb.setTitle(getString(android.R.string.dialog_alert_title));
		    adb.setMessage(kitap.getAdi() + " cihazdan silinsin mi?"+"\n"+"Delete book?")
				.setCancelable(false)
				.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				
					try {
						File k=new File(kitap.getFilePath());//dosya var mi sil
						if(k.exists()){
							// A failure here is swallowed so that the other locations are still
							// tried.
							try{ 
								k.delete();
							} catch (Exception e) {
							}
						}
						k=new File("/data/data/com.draverio.ezanvaktiproplus/kitap/"+kitap.getFilePath());//dosya var mi sil
						if(k.exists()){
							try{ 
								k.delete();
							} catch (Exception e) {
							}
						}
						k=new File("/sdcard/EzanVakti/kitap/"+kitap.getFilePath());//dosya var mi sil
						if(k.exists()){
							k.delete();
						}
					} catch (Exception e) {
					}
						
					dialog.dismiss();
					// Rebuilds the list so the grid reflects the deletion.
					kitaplariEkle();
			   }
			    })
				.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			   }
		    });
			
		    adb.show();
			
			
		}
		
		private void downloadSor(final Kitap kitap){
			
			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		    adb.setTitle(getString(android.R.string.dialog_alert_title));
		    adb.setMessage(kitap.getAdi() + " " + getString(R.string.indirilsinmisoru))
				.setCancelable(false)
				.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Checks for a connected Wi-Fi or mobile network before starting, and otherwise
				// shows a toast.
				if(HaveNetworkConnection()){
					downloadKitapInternal(kitap);
				}else{
					Toast.makeText(getActivity(), getString(R.string.internetyok), Toast.LENGTH_LONG).show();
				}
			
			   }
		    })
				.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			   }
		    });
			
		    adb.show();
			
			
		}
		
		/**
		 * Adds the nine fixed EPUB entries in display order. Each file path is a bare file name
		 * that epubAc and silSor join to the data and SD card folders. It runs on a worker thread
		 * and reads strings through getActivity().
		 */
		private void hafizadakileriEkle(){
	    	
	    	int id=0;
	    	
	    	//hafizadan
	    	Kitap sozler = new Kitap();
	        sozler.setTip(5);
	        sozler.setImgResId(R.drawable.sozler);
	        sozler.setFilePath("sozler.epub");
	        sozler.setAdi(getActivity().getString(R.string.sozler));
	        // id is the insertion index and rises by one per book, so the grid order matches the
	        // order of these blocks.
	        kitaplar.add(id, sozler);
	        id++;
	        
	        Kitap mektubat = new Kitap();
	        mektubat.setTip(5);
	        mektubat.setImgResId(R.drawable.mektubat);
	        mektubat.setFilePath("mektubat.epub");
	        mektubat.setAdi(getActivity().getString(R.string.mektubat));
	        kitaplar.add(id, mektubat);
	        id++;
	        
	        Kitap sualar = new Kitap();
	        sualar.setTip(5);
	        sualar.setImgResId(R.drawable.sualar);
	        sualar.setFilePath("sualar.epub");
	        sualar.setAdi(getActivity().getString(R.string.sualar));
	        kitaplar.add(id, sualar);
	        id++;
	        
	        Kitap asayim = new Kitap();
	        asayim.setTip(5);//epub
	        asayim.setImgResId(R.drawable.asayimusa);
	        asayim.setFilePath("asayimusa.epub");
	        asayim.setAdi(getActivity().getString(R.string.asayimusa));
	        kitaplar.add(id, asayim);
	        id++;
	        
	        Kitap lemalar = new Kitap();
	        lemalar.setTip(5);//epub
	        lemalar.setImgResId(R.drawable.lemalar);
	        lemalar.setFilePath("lemalar.epub");
	        lemalar.setAdi(getActivity().getString(R.string.lemalar));
	        kitaplar.add(id, lemalar);
	        id++;
	        Kitap barla = new Kitap();
	        barla.setTip(5);
	        barla.setImgResId(R.drawable.barla);
	        barla.setFilePath("barla.epub");
	        barla.setAdi(getActivity().getString(R.string.barla));
	        kitaplar.add(id, barla);
	        id++;
	        Kitap th = new Kitap();
	        th.setTip(5);
	        th.setImgResId(R.drawable.tarihceihayat);
	        th.setFilePath("tarihce.epub");
	        th.setAdi(getActivity().getString(R.string.tarihceihayat));
	        kitaplar.add(id, th);
	        id++;
	        Kitap mn = new Kitap();
	        mn.setTip(5);
	        mn.setImgResId(R.drawable.mesnevinuriye);
	        mn.setFilePath("mesnevi.epub");
	        mn.setAdi(getActivity().getString(R.string.mesnevi));
	        kitaplar.add(id, mn);
	        id++;

		        Kitap kl = new Kitap();
		        kl.setTip(5);
		        kl.setImgResId(R.drawable.klahika);
		        kl.setFilePath("kastamonu.epub");
		        kl.setAdi(getActivity().getString(R.string.kastamonu));
		        kitaplar.add(id, kl);
		        id++;
				        
	    }

		/**
		 * Scans every network the ConnectivityManager reports and ignores types other than WIFI
		 * and MOBILE.
		 */
		public boolean HaveNetworkConnection() {
	        boolean HaveConnectedWifi = false;
	        boolean HaveConnectedMobile = false;

	        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	        for (NetworkInfo ni : netInfo) {
	            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	                if (ni.isConnected())
	                    HaveConnectedWifi = true;
	            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	                if (ni.isConnected())
	                    HaveConnectedMobile = true;
	        }
	        return HaveConnectedWifi || HaveConnectedMobile;
	    }
}
