/*
 * Opens a video whose id is read in the background from the first line of a remote text file. It
 * plays the video in the YouTube standalone player, or hands a watch URL to the system if the
 * YouTube API service is unavailable, and then closes itself. The id travels from LinkGetir to
 * baslat through the link field.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.draverio.ezanvaktiproplus.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class MekkeActivity extends Activity {
	MediaPlayer mp;
	String link="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows a generic waiting layout while the id is fetched.
		setContentView(R.layout.listview_wait_cell);//jenerik wait layout
		
		LinkGetir asyn=new LinkGetir();
		asyn.execute("");
		

	}
	
	private void baslat(){
		
	if(!YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getApplicationContext()).equals(YouTubeInitializationResult.SUCCESS)) {
	      //here just play the url in native player to open the youtube app maybe nice to show a message the youtube app is needed
	      this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+link)));
	    } else {
	        //here use the video intent in the youtube API
	        Intent intent = YouTubeStandalonePlayer.createVideoIntent(this, this.getString(R.string.youtubeid), link);
	        this.startActivity(intent);
	    }
		// Finishes right after starting the player, so going back skips this screen.
		finish();
		
		
	}
	
	private class LinkGetir extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Void... unsued) {
		}

		@Override
		protected String doInBackground(String... sUrl) {
			BufferedReader in = null;
			try {
				
			
			// The random query value and the no-cache header keep caches from serving an old copy
			// of the file.
			URL lnk = new URL("http://www.download-site.example/links_androids.txt?"+Math.random());
			URLConnection connection = lnk.openConnection();
			connection.addRequestProperty("Cache-Control", "no-cache");
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			link=in.readLine();
			Log.v("Link",link);
		
			in.close();
			} catch (Exception e) {
				e.printStackTrace();
		  } finally {
				if (in != null) {
					try { in.close(); } catch (Exception ignored) { }
				}
			}

			// The result goes through the link field, which onPostExecute reads on the UI thread.
			return null;
		}

		@Override
		protected void onPostExecute(String lnk) {
			
			// link stays "" if the fetch fails and is null for an empty file; anything of 3
			// characters or fewer closes the screen without playing.
			if(link!=null&&link.length()>3){
				baslat();
			} else {
				finish();
			}
			
		}

	}
	

}
