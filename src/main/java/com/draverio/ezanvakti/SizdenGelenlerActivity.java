/*
 * Shows a shelf-style grid of EPUB books in one of two modes. The local mode lists downloaded
 * files found in the app-private folder and the external folder. The store mode lists a remote
 * catalogue returned by SizdenGelenlerHelper.servistenGetir. Background threads fill kitaplar or
 * uzakKitaplar and then post message 0 to handler, which on the UI thread drops remote entries
 * already present locally and rebinds the grid through kitaplariYukle according to mod. Tapping a
 * local book opens FBReader and a long press offers deletion. Tapping a remote book opens a
 * preview whose download button saves "id.version.epub", records the title in the "KITAP"
 * preferences and posts message 1 to rescan.
 */
package com.draverio.ezanvakti;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.util.Kitap;
import com.draverio.ezanvakti.util.KitapAdapter;
import com.draverio.ezanvakti.util.SizdenGelenlerHelper;
import com.draverio.ezanvaktiproplus.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;
import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.library.SQLiteBooksDatabase;
import org.geometerplus.fbreader.library.Book;
import org.geometerplus.fbreader.library.BooksDatabase;
import org.geometerplus.fbreader.library.LibraryUtil;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

public class SizdenGelenlerActivity extends Fragment {

	/**
	 * Grid bound to either kitaplar or uzakKitaplar; it is looked up in onActivityCreated, so
	 * kitaplariYukle must not run before that.
	 */
	private GridView grid;
	/**
	 * Pixel width and height of one book slot; kitapEni also steps the shelf-capacity loop in
	 * onActivityCreated.
	 */
	private int toplamKitapSayisi=10;
	private int kitapEni=100;
	private int kitapBoyu=150;
	/**
	 * Shelf metrics derived from the display size in onActivityCreated.
	 */
	private int rafKapasitesi;
	private int enAzRaf;
	private int rafSayisi;
	private int padPixel;
	private int en;
	private int boy;
	float dpPx;
	
	private BooksDatabase myDatabase;
	
	/**
	 * Written by the button and item click handlers and read by the handler and the fetch threads
	 * to pick which list and which listeners to bind.
	 */
	private int mod=0;//0kitapListesi 1kitapMagazasi
	
	private final String internalPATH="/data/data/com.draverio.ezanvaktiproplus/kitap/sizden/";
	private final String externalPATH="/sdcard/EzanVakti/kitap/sizden/";
	private String seciliPath;
	/**
	 * Chosen once from external storage state; downloadKitapInternal writes new books under
	 * internalPATH when true and externalPATH otherwise.
	 */
	private boolean isInternal=false;
	
	/**
	 * True once the remote catalogue has been fetched, so the store button can show it without a
	 * new request; a download resets it so the next store visit refetches.
	 */
	private boolean isRequested=false;
	
	/**
	 * Replaced as a whole by yuklenenleriGetir; uzakKitaplar is replaced by each fetch and pruned
	 * by the handler.
	 */
	private ArrayList<Kitap>kitaplar=new ArrayList<Kitap>();
	private ArrayList<Kitap>uzakKitaplar=new ArrayList<Kitap>();

	
	
	  /**
	   * Message 0 rebinds the grid for the current mod on the UI thread; message 1 follows a
	   * successful download, switches to local mode, rescans and then re-posts 0.
	   */
	  Handler handler = new Handler(){
	         @Override
	            public void handleMessage(Message msg) {
	                 if (msg.what==0) {
	                     try {

	 						getActivity().runOnUiThread(new Runnable() {
	 						    public void run() {
	 						    	  if (mod == 0) {
	 						    		    
	 	 								kitaplariYukle();

	 								} else {
	 									// uzaktaki kitaplari listelemek icin
	 									if (kitaplar != null) {
	 										// Removes a remote entry when a local book has both
	 										// the same id and the same version. Example: local
	 										// (7,2) against remote (7,2) and (7,3) removes (7,2)
	 										// and keeps (7,3), so a newer version stays
	 										// downloadable.
	 										for (int i = 0; i < kitaplar.size(); i++) {
	 											for (int j = 0; j < uzakKitaplar
	 													.size(); j++) {
	 												if (uzakKitaplar.get(j)
	 														.getId() == kitaplar
	 														.get(i).getId()
	 														&& uzakKitaplar
	 																.get(j)
	 																.getVersion() == kitaplar
	 																.get(i)
	 																.getVersion())
	 													uzakKitaplar.remove(j);
	 											}
	 										}
	 									}

	 									kitaplariYukle();
	 							     }
	 						    }
	 						});

	                     } catch (Exception e) {
	                         e.printStackTrace();
	                     }
	                     
	                 } else if(msg.what==1 && getActivity() != null){
	                	 // Only acted on while the fragment is still attached, because
	                	 // yuklenenleriGetir needs getActivity().
	                	 mod=0;
	                	 yuklenenleriGetir();
	                	 handler.sendEmptyMessage(0);
	                 }
	             }
	         };
	
	/**
	 * Inflates the sgelen layout; its buttons and grid are found later through
	 * getActivity().findViewById, so this view must be attached before onActivityCreated runs.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sgelen, container, false);
    }

	@Override
	 public void onActivityCreated (Bundle savedInstanceState ){ 
		super.onActivityCreated(savedInstanceState);
		// Prepares the FBReader application and reuses its books-database singleton, opening the
		// "LIBRARY" database only when none exists yet, so Book lookups in yuklenenleriGetir have
		// a database.
		ZLAndroidApplication androidApplication =(ZLAndroidApplication)getActivity().getApplication();
			   androidApplication.createInstanse();
			   myDatabase = SQLiteBooksDatabase.Instance();
			   if (myDatabase == null) {
					 myDatabase= new SQLiteBooksDatabase(getActivity(), "LIBRARY");
				}
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		en = dm.widthPixels;
		boy= dm.heightPixels;
		
		// Padding is a tenth of the width on each side. Example: 720 px wide gives padPixel 72 and
		// a usable en of 576.
		padPixel=en/10;
		
		
		en=en-padPixel*2;
		
		int kalanpx;
		rafKapasitesi=0;
		// One shelf per 250 px of height, plus one; 1280 px gives 6.
		enAzRaf = (boy/250)+1;
		dpPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		
		// bir rafa sigan kitap sayisi
		for (kalanpx=0;kalanpx<(en-kitapEni+padPixel);kalanpx=kalanpx+kitapEni+padPixel) {
			// Counts slots of kitapEni+padPixel that start below en-kitapEni+padPixel. With en 576
			// the limit is 548 and the step 172, so kalanpx takes 0, 172, 344 and 516, giving 4.
			rafKapasitesi++;
		} 
		
		
		// Uses the external folder when storage is mounted and the private folder otherwise;
		// mkdirs failures are ignored, so the folder may still be missing.
		String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {

		 	try {
		    	File file = new File(externalPATH);
		    		if (!file.exists()) {
						file.mkdirs();
					}
			} catch (Exception e) {
			}
		    	
		    	isInternal=false;
		    	seciliPath=externalPATH;
		    }else{
		    try {
		    	File file = new File(internalPATH);
		    	if (!file.exists()) {
		    		file.mkdirs();
		    	}
		    	
		    }	catch (Exception e) {
			}	
		    	isInternal=true;
		    	seciliPath=internalPATH;
		    }
		    
		
		 // Loads local books off the UI thread; message 0 then shows them because mod starts at 0.
		 new Thread(new Runnable() {
			@Override
			public void run() {
				// yuklenenleriGetir
				yuklenenleriGetir();
				handler.sendEmptyMessage(0);
			}
		}).start();
		    

		    
		    // Prefetches the remote catalogue when online. It posts a refresh only if the user is
		    // already in store mode; otherwise the store button later finds isRequested set and
		    // shows the cached list.
		    new Thread(new Runnable() {
                @Override
                public void run() {
                	if(HaveNetworkConnection()){
                    	//uzaktakileri arkaplanda getir
                    	uzakKitaplar=SizdenGelenlerHelper.servistenGetir();
                    	isRequested=true;
                    	if(mod==1){
                    	handler.sendEmptyMessage(0);
                    	}
                 }
             	}
            }).start();
		    
           
		   grid = (GridView) getActivity().findViewById(R.id.gridView1);
		  // Decodes the shelf background at its raw pixel size (no density scaling) with purgeable
		  // pixel memory.
		  BitmapFactory.Options opts=new BitmapFactory.Options();
		  opts.inSampleSize=1;
		  opts.inScaled=false;
		  opts.inPurgeable=true;
		  
		   grid.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.drawable.lib_bg,opts)));
		  
		   // Returns to the local list by rescanning first; kitaplariYukle hides this button while
		   // in local mode.
		   Button b=(Button) getActivity().findViewById(R.id.button1);
		   b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mod=0;
				// yuklenenleriGetir
				new Thread(new Runnable() {
					@Override
					public void run() {
						// yuklenenleriGetir
						yuklenenleriGetir();
						handler.sendEmptyMessage(0);
					}
				}).start();
			
			}
		});
		   /* 
		    * Kitap magazasi butonu
		    */
		   Button magazaButton=(Button) getActivity().findViewById(R.id.button2);
		   // Shows the cached catalogue at once when it was already fetched; otherwise fetches it
		   // when a network is up or shows a no-internet toast.
		   magazaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mod=1;
				
				if (isRequested) {
					handler.sendEmptyMessage(0);
				} else { 
					if(HaveNetworkConnection()){
						new Thread(new Runnable() {
						         @Override
						         public void run() {
						        	if(HaveNetworkConnection()){
						             	//uzaktakileri arkaplanda getir
						             	uzakKitaplar=SizdenGelenlerHelper.servistenGetir();
						             	isRequested=true;
						             	if(mod==1){
						             		handler.sendEmptyMessage(0);
						             	}
						          }
						      	}
						     }).start();
					} else {
						Toast.makeText(getActivity(), getString(R.string.internetyok), Toast.LENGTH_SHORT).show();
					}
				}
			
			}
		});
		   
		   /*
		    *Kitap Gonder butonu 
		    */
		   Button gonderButton=(Button) getActivity().findViewById(R.id.button3);
		   // Shows an informational dialog whose body is HTML from string resources.
		   gonderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				
				 AlertDialog alertDialog1 = new AlertDialog.Builder(getActivity()).create();
				 alertDialog1.setTitle(getString(R.string.kitapgonder));
				 alertDialog1.setMessage(Html.fromHtml(getString(R.string.kitapgondericerik)));
				 alertDialog1.setButton(getString(android.R.string.ok),
				                 new DialogInterface.OnClickListener() {
				                     public void onClick(DialogInterface dialog, int which) {
				                    
				                    	 dialog.dismiss();
				                      
				                    } });	
				 alertDialog1.show();
			}
		});
		   
		   
		   
		   
		   
		   
	}
	
	
	
	

	/* 
	 * Tiklanan moda gore icerigi yukler
	 * 
	 * */

	private void kitaplariYukle(){
		// Local mode wires open-on-tap and delete-on-long-press. Store mode clears the long-press
		// listener so catalogue items cannot be deleted. Each mode hides its own button and shows
		// the other one.
		if (mod==0) {
			grid.setAdapter(new KitapAdapter(getActivity(), kitaplar));
			grid.setOnItemLongClickListener(longClickListener);
			grid.setOnItemClickListener(clickListener);
			Button b = (Button)getActivity().findViewById(R.id.button1);
			b.setVisibility(Button.GONE);
			Button b1 = (Button)getActivity().findViewById(R.id.button2);
			b1.setVisibility(Button.VISIBLE);
		} else if(mod==1){
			grid.setAdapter(new KitapAdapter(getActivity(), uzakKitaplar));
			grid.setOnItemClickListener(onRemoteItemClick);
			grid.setOnItemLongClickListener(null);
			Button b = (Button)getActivity().findViewById(R.id.button2);
			b.setVisibility(Button.GONE);
			Button b1 = (Button)getActivity().findViewById(R.id.button1);
			b1.setVisibility(Button.VISIBLE);
		}
	}
	
	/*
	 * internal ve sdcard'daki kitaplari ceker
	 */
	private void yuklenenleriGetir(){
		// Builds a fresh list and assigns the field only at the end, so readers never see a
		// half-filled list. The private folder is built from the package name rather than from
		// internalPATH.
		ArrayList<Kitap> kitaplar = new ArrayList<Kitap>();
		File dizin = new File("/data/data/"+ getActivity().getPackageName() +"/kitap/sizden/");
	    File[] fileList = dizin.listFiles();
	   if(fileList!=null){  
		   for (int i = 0; i < fileList.length; i++) {
		   Kitap k = new Kitap();
		   try {
			   // Parses "id.version.ext" from the file name; "12.3.epub" gives id 12 and version
			   // 3. A name like "12.epub" yields an empty version string, throws
			   // NumberFormatException and is skipped by the catch.
			   String tamismi=fileList[i].getPath().substring(fileList[i].getPath().lastIndexOf('/')+1);
			   int id=Integer.parseInt(tamismi.substring(0, tamismi.indexOf(".")));
			   int version=Integer.parseInt(tamismi.substring(tamismi.indexOf(".")+1, tamismi.lastIndexOf(".")));
	           
			   
			   Book b=Book.getByFile(ZLFile.createFileByPath(fileList[i].getPath()));
			   // Cover comes from FBReader's book metadata for the file.
			   k.setImage(LibraryUtil.getCover(b));
			   
			  // Title comes from the "kitap"+id preference written after download, with a fixed
			  // fallback text when missing.
			  k.setAdi(getActivity().getSharedPreferences("KITAP", 0).getString("kitap"+id,"Kitap Adi sorunlu"));

			
			   k.setFilePath(fileList[i].getPath());
			   // Type 5 is the only type for which kitapSilListener offers deletion.
			   k.setTip(5);
			   k.setInmis(true);
			   k.setId(id);
			   k.setVersion(version);
			   
			   kitaplar.add(k);
			   
			
		   } catch (Exception e) {
		   }
		  
		  
	   }
	   }
	   /**
	    * 
	    * SDcart.
	    */
	   File dizin1 = new File(externalPATH);
	    // Same parsing for the external folder; files in both folders are listed twice if present
	    // in both.
	    fileList = dizin1.listFiles();
	   if(fileList!=null){  
		   for (int i = 0; i < fileList.length; i++) {
             Kitap k = new Kitap();
		   try {
			   String tamismi=fileList[i].getPath().substring(fileList[i].getPath().lastIndexOf('/')+1);
			   int id=Integer.parseInt(tamismi.substring(0, tamismi.indexOf(".")));
			   int version=Integer.parseInt(tamismi.substring(tamismi.indexOf(".")+1, tamismi.lastIndexOf(".")));
           
			   Book b=Book.getByFile(ZLFile.createFileByPath(fileList[i].getPath()));
			   k.setImage(LibraryUtil.getCover(b));
			   k.setAdi(getActivity().getSharedPreferences("KITAP", 0).getString("kitap"+id,"Kitap Adi sorunlu"));
		
			   k.setFilePath(fileList[i].getPath());
			   k.setTip(5);
			   k.setInmis(true);
			   k.setId(id);
			   k.setVersion(version);
			   
			   kitaplar.add(k);
	   
		   } catch (Exception e) {
			   // dosya adi beklenen bicimde degil
		   }
		   }   
	   }
	   this.kitaplar = kitaplar;
	}
	/**
	 * Item views must carry their Kitap as the view tag; both listeners read it from there.
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
	
			kitapClickListener(view);
		}
	};
	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {


		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			kitapSilListener(view);
			
			// Returning true consumes the long press so the normal click does not also open the
			// book.
			return true;
		}


		

	};
	public void kitapClickListener(View v) {
		if (v != null) {
			final Kitap kitap = (Kitap) v.getTag();
			epubAc(kitap);
			
		}
	}
	public boolean kitapSilListener(View view) {
		if (view != null) {
			final Kitap kitap = (Kitap) view.getTag();
		 // Only type-5 books, the ones built by yuklenenleriGetir, get the delete prompt.
		 if (kitap.getTip()==5) {
				
				silSor(kitap);
				
			}
		}
		return false;

	}
	/**
	 * Opens the book only if it is marked downloaded and its file still exists, passing the path
	 * to FBReader as the "BookPath" extra; any failure is silently ignored.
	 */
	private void epubAc(Kitap kitap){
		try {
            
           if(kitap.isInmis()){
       		File file = new File(kitap.getFilePath());
			if (file.exists()) {
				
				
						 
				    startActivity(
				        new Intent(
				            getActivity(),
				            FBReader.class
				        ).setAction(Intent.ACTION_VIEW)
				         .putExtra("BookPath", kitap.getFilePath())
				         .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				    );
				}
			} 

		} catch (Exception e) {
		}
		
		
         
	}
	/**
	 * Confirmation dialog that cannot be dismissed by tapping outside; on yes it deletes the file
	 * and rescans in the background. The stored title preference is left in place.
	 */
	private void silSor(final Kitap kitap) {

		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

		adb.setTitle(getString(android.R.string.dialog_alert_title));
		adb.setMessage(kitap.getAdi()+" cihazdan silinsin mi?\nDelete book?")
				.setCancelable(false)
				.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						try {
							File f = new File(kitap.getFilePath());
							if (f.exists()) {
								f.delete();
							}
						} catch (Exception e) {
						}
						dialog.dismiss();
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								// yuklenenleriGetir
								yuklenenleriGetir();
								handler.sendEmptyMessage(0);
							}
						}).start();
					}})
			.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		AlertDialog ad = adb.create();
		ad.show();
	}
	/*
	 * INTERNET BAĞLANTISI KONTROLÜ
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
	/**
	 * Reads the whole image into memory, writes it to cacheDir/id.jpg and returns a Drawable
	 * decoded from that file. On an IOException it returns null; a failed write deletes the
	 * partial file. The cache name matches isKapakVar.
	 */
	private Drawable downloadImage(String u,int id){
		  try{
			  	URL url = new URL(u);
			  	File file = new File(getActivity().getCacheDir() + "/"+id+".jpg");
			  	URLConnection ucon = url.openConnection();
		        InputStream is = ucon.getInputStream();
		        BufferedInputStream bis = new BufferedInputStream(is);

		        // 50 is only the initial capacity; the buffer grows as bytes are appended.
		        ByteArrayBuffer baf = new ByteArrayBuffer(50);
		        int current = 0;
		        try {
		        while ((current = bis.read()) != -1) {
		             baf.append((byte) current);
		        }
		        } finally {
		             bis.close();
		        }

		       
		        FileOutputStream fos = new FileOutputStream(file);
		        boolean written = false;
		        try {
		        fos.write(baf.toByteArray());
		        written = true;
		        } finally {
		        fos.close();
		        if (!written) file.delete();
		        }
		  } catch(IOException e){
		    Log.d("downloadManager","Error: "+e);
		    return null;
		  }

		  return Drawable.createFromPath(getActivity().getCacheDir() + "/"+id+".jpg");
	}
	/**
	 * Opens a preview dialog for a catalogue book with its title, author, description, cover and a
	 * download button.
	 */
	private AdapterView.OnItemClickListener onRemoteItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.book_preview);
			dialog.setCancelable(true);
			final ImageView iv = (ImageView) dialog
					.findViewById(R.id.imageView1);
			final ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.progressBar1);
			final Kitap kitap=(Kitap) view.getTag();
			TextView tv = (TextView) dialog.findViewById(R.id.textView1);
			tv.setText(kitap.getAdi());
			TextView tv1 = (TextView) dialog.findViewById(R.id.textView2);
			tv1.setText(kitap.getYazari());
			TextView tv2 = (TextView) dialog.findViewById(R.id.textView3);
			tv2.setText(kitap.getAciklama());
			
			try {

				// Uses the cached cover when one exists. Otherwise it hides the image, downloads
				// the cover on a thread and lets this local handler show it on the UI thread; the
				// drawable may be null after a failed download.
				if (isKapakVar(kitap.getId())) {
                    pb.setVisibility(ProgressBar.GONE);
					iv.setImageURI((Uri.parse(getActivity()
							.getCacheDir() + "/"+kitap.getId()+".jpg")));
				
				} else {
					iv.setVisibility(ImageView.GONE);
					final Handler handler = new Handler() {
			            @Override
			            public void handleMessage(Message message) {
			            	pb.setVisibility(ProgressBar.GONE);
			            	iv.setImageDrawable((Drawable) message.obj);
			            	iv.setVisibility(ImageView.VISIBLE);
			         
			            }
			        };
					new Thread() {
			            public void run() {
			            	Drawable drawable = downloadImage(kitap.getImagePath(),kitap.getId());
							
							Message message = handler.obtainMessage(1, drawable);
			                handler.sendMessage(message);
			            
			            }
		           
			        }.start();
				}
			} catch (Exception e) {}
			
			
			
			
			
			Button ipt = (Button) dialog.findViewById(R.id.button1);
			ipt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			
			// Starts the download, removes the book from the catalogue list and clears
			// isRequested. The grid is not rebound here; a successful download switches to local
			// mode through message 1.
			Button tmm = (Button) dialog.findViewById(R.id.button2);
			tmm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadKitapInternal(kitap);
					dialog.dismiss();
					uzakKitaplar.remove(kitap);
					isRequested=false;
				}
			});
			
	
			dialog.show();

		}
	};
	// kapak resmi onbellekte var mi
	private Boolean isKapakVar(int id) {
		File file = new File(getActivity()
				.getCacheDir() + "/"+id+".jpg");
		return file.exists();
	}
	/**
	 * Downloads a catalogue book on a worker thread behind a non-cancelable horizontal progress
	 * dialog from 0 to 100. For catalogue entries getFilePath holds the download URL. Success
	 * stores the title and posts message 1; failure deletes the partial file and skips both.
	 */
	private void downloadKitapInternal(final Kitap kitap){
		final ProgressDialog pDialog;  
		 pDialog = new ProgressDialog(getActivity());  
         pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
         pDialog.setTitle("Downloading");
         pDialog.setMessage(kitap.getAdi()+" iniyor..\n Downloading..");
	     pDialog.setCancelable(false);
	     final Context context = getActivity().getApplicationContext();
         pDialog.setMax(100); 
         pDialog.show();   
		 try {
	
		  new Thread() {  
	             public void run() {  
	            	 InputStream input = null;
	            	 OutputStream output = null;
	            	 boolean basarili = false;
	            	 try {

	         			// Same "id.version.epub" pattern that yuklenenleriGetir parses back into
	         			// id and version.
	         			String fileName= kitap.getId()+"."+kitap.getVersion()+".epub";//id.versyon.ext
            
	                     long total = 0;  
                       URL url = new URL(kitap.getFilePath());
                       URLConnection connection = url.openConnection();
                       connection.connect();
                       // this will be useful to display download percentage
                       int fileLength = connection.getContentLength();
                       // download the file
                       input = new BufferedInputStream(connection.getInputStream());
                       
                       
                       // The private folder and /sdcard/EzanVakti are created on every download;
                       // the external book folder is created only when writing externally.
                       File f= new File("/data/data/"+context.getPackageName()+"/kitap/sizden/");
       					if (!f.exists()) {
       						f.mkdirs();
       					}
               	    	
               	   File f1= new File("/sdcard/EzanVakti/");
      					if (!f1.exists()) {
   							f1.mkdir();
   						}
               	    	
   					File f2= new File(externalPATH);
   					
   						if (!isInternal && !f2.exists()) {
   							f2.mkdirs();
   						}
   						
   						
   					if (isInternal) {
   						 output = new FileOutputStream(internalPATH+fileName);
   					}else {
   						 output = new FileOutputStream(externalPATH+ fileName);
   					}
                       
	      	            
                       byte data[] = new byte[1024];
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
	         		basarili = true;
	         		
	         			
	         		} catch (Exception e) {}  
              	
	 		    pDialog.dismiss();     
	 		   try { if (output != null) output.close(); } catch (IOException e) {}
	 		   try { if (input != null) input.close(); } catch (IOException e) {}
	 		   // Any exception leaves basarili false; the partially written file is deleted and
	 		   // the title is not recorded, so the book does not appear in the local list.
	 		   if (!basarili) {
	 			   if (output != null) {
	 				   new File((isInternal ? internalPATH : externalPATH) + kitap.getId()+"."+kitap.getVersion()+".epub").delete();
	 			   }
	 			   return;
	 		   }
	 		   //listeye ekle
	 		   context
			   .getSharedPreferences("KITAP", 0)
			   .edit()
			   .putString("kitap"+kitap.getId(), kitap.getAdi())
			   .commit();
              // Message 1 makes the handler rescan and show the local list including the new book.
              handler.sendEmptyMessage(1);
             
                
	             }  
	         }.start();  
	         
		 } catch (Exception e) {
			 // Only reached if creating or starting the thread throws; errors inside the thread
			 // are handled there.
			 pDialog.dismiss();    
			}
		
		
	}
}
