/*
 * List adapter that shows one kitap_cell row per Kitap, with its title and a cover chosen by type.
 * Remote books use a cover cached in the app cache directory as <id>.jpg, or download it on a
 * background thread and hand the Drawable to a Handler that swaps the progress bar for the image.
 * Local books with a resource id (and isInmis false) show that resource, and the rest draw their
 * cover from ZLAndroidImageManager image data. The file name <id>.jpg is shared by downloadImage,
 * isKapakVar and getKapak, so the three must agree on it.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;
import org.geometerplus.zlibrary.core.image.ZLImage;
import org.geometerplus.zlibrary.core.image.ZLLoadableImage;
import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageData;
import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageManager;

public class KitapAdapter  extends BaseAdapter {

	Context c;
	ArrayList<Kitap> kitaps;
	public KitapAdapter(Context context,ArrayList<Kitap> items)
	{
		c = context;
		kitaps = items;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
			LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// convertView is ignored, so a new row view is inflated on each call.
			View v = inflater.inflate(R.layout.kitap_cell, null);
			final Kitap o = kitaps.get(position);
			if (o != null)
			{
				final ProgressBar pb =(ProgressBar)v.findViewById(R.id.progressBar1);
				final ImageView iv =(ImageView)v.findViewById(R.id.imageView1);
				final TextView tv = (TextView) v.findViewById(R.id.text1);
				
				tv.setText(""+o.getAdi());
				v.setTag(o);
				
				if(o.isRemote())
				{
					try
					{
						// A cover already in the cache directory is shown straight from its file,
						// without starting a download.
						if(isKapakVar(o.getId()))
						{
							pb.setVisibility(View.GONE);
							iv.setImageURI(Uri.parse(c.getCacheDir()+"/"+o.getId()+".jpg"));
						}
						else
						{
							// The image stays hidden and the progress bar visible until the
							// download result arrives.
							iv.setVisibility(View.GONE);	
							// A Handler built with no arguments is bound to the thread calling
							// getView, so handleMessage updates the views there rather than on the
							// download thread.
							final Handler handler = new Handler() {
								@Override
								public void handleMessage(Message message) {
									pb.setVisibility(View.GONE);
									iv.setImageDrawable((Drawable) message.obj);
									iv.setVisibility(View.VISIBLE);
								}
							};
							

							new Thread() {
								@Override
								public void run() {
									Drawable drawable= downloadImage(o.getImagePath(),o.getId());

									// The message's what value 1 is not checked by handleMessage;
									// a null drawable from a failed download is still posted,
									// leaving the image view visible but empty.
									Message message = handler.obtainMessage(1, drawable);					
									handler.sendMessage(message);			
								}
							}.start();
						}
					}
					catch(Exception ex){}
				}
				else if(!o.isInmis() && o.getImgResId() != 0)
				{
					pb.setVisibility(View.GONE);
					iv.setImageResource(o.getImgResId());
				}
				else
				{
					pb.setVisibility(View.GONE);
					try
						{
							// A loadable image is synchronised first so the image manager has data
							// to return for it.
							ZLImage image = o.getImage();
							if (image instanceof ZLLoadableImage) {
								ZLLoadableImage loadableImage = (ZLLoadableImage) image;
								if (!loadableImage.isSynchronized()) {
									loadableImage.synchronize();
								}
							}
						
							
							Bitmap coverBitmap = null;
							ZLAndroidImageData data = ((ZLAndroidImageManager) ZLAndroidImageManager.Instance()).getImageData(image);
							if(data == null) iv.setBackgroundDrawable(getKapak(o.getId()));
							else if (data != null)
							{
								
								// Density is cast to int before multiplying, so a density of 1.5
								// gives a 90 by 120 bitmap and 2.0 gives 180 by 240.
								coverBitmap = data.getBitmap((int)c.getResources().getDisplayMetrics().density * 90, (int)c.getResources().getDisplayMetrics().density * 120);
								// When no bitmap is produced, the fallback cover is set as the
								// background, and setImageBitmap(null) below leaves the foreground
								// empty so the background shows.
								if(coverBitmap == null)
								{
									iv.setBackgroundDrawable(getKapak(o.getId()));
								}
								iv.setImageBitmap(coverBitmap);
								
							}
						
							}catch(Exception ex){}
						
				}
				
			}
			return v;
		}
	
	
	@Override
	public int getCount() {
		return kitaps.size();
	}

	@Override
	public Object getItem(int position) {
		return kitaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the book's id as the row id.
		return kitaps.get(position).getId();
	}
	/**
	 * Downloads the whole response into memory, writes it to <id>.jpg in the cache directory and
	 * decodes the Drawable back from that file; any IOException is logged and yields null.
	 */
	private Drawable downloadImage(final String u,final int id) {
		try 
		{
			  URL url = new URL(u);
			  File file = new File(c.getCacheDir()+"/"+id+".jpg");
			 
			  URLConnection ucon = url.openConnection();
			 
			  InputStream is = ucon.getInputStream();
			  // The buffer starts at 50 bytes and grows as bytes are appended one at a time from
			  // the buffered stream.
			  ByteArrayBuffer baf = new ByteArrayBuffer(50);
			  try {
			  BufferedInputStream bis = new BufferedInputStream(is);
			 
			  /**
			   * Read bytes to the Buffer until there is nothing more to read(-1).
			   */
			  int current = 0;
			  while ((current = bis.read()) != -1) {
			     baf.append((byte) current);
			  }
			  } finally {
			     is.close();
			  }
			 
			  /* Write the downloaded bytes to the cache file. */
			  FileOutputStream fos = new FileOutputStream(file);
			  // If the write throws, the partly written file is deleted so isKapakVar will not
			  // report it as a cached cover.
			  boolean written = false;
			  try {
			     fos.write(baf.toByteArray());
			     written = true;
			  } finally {
			     fos.close();
			     if (!written) file.delete();
			  }
			   return Drawable.createFromPath(c.getCacheDir()+"/"+id+".jpg");
		 
			} catch (IOException e) {
			  Log.d("downloadManager", "Error: " + e);
			  return null;
		}
	
		}
	/**
	 * Checks only that the cache file exists, not that it decodes.
	 */
	private Boolean isKapakVar(int id)
	{
		File file = new File(c.getCacheDir()+"/"+id+".jpg");
		return file.exists();
		
	}
	/**
	 * Falls back to the bundled sgelenler drawable when no cached cover file exists.
	 */
	private Drawable getKapak(int id)
	{
		if(isKapakVar(id)) return Drawable.createFromPath(c.getCacheDir()+"/"+id+".jpg");
		else return new BitmapDrawable(BitmapFactory.decodeResource(c.getResources(),R.drawable.sgelenler));
	}
}
