package com.draverio.ezanvakti.multimedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

/**
 * The melodies of the server (MultiMediaHelper.getAllRingtones), newest first, the counterpart of
 * the wallpaper screen: a tap opens RingtoneSetActivity, which downloads, plays and rates it.
 */
public class RingtoneActivity extends Activity {

	ArrayList<MediaItem> elemanlar = new ArrayList<MediaItem>();
	ListView lv;

	private Handler listeGeldi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			lv.setAdapter(new MelodiAdapter(RingtoneActivity.this, elemanlar));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fastfadein, R.anim.fastfadeout);
		setContentView(R.layout.multimedia_ringtone_main);
		lv = (ListView) findViewById(R.id.listView1);
		lv.setOnItemClickListener(itemClickListener);
		if (HaveNetworkConnection()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					elemanlar = new MultiMediaHelper().getAllRingtones(getApplicationContext());
					listeGeldi.sendEmptyMessage(0);
				}
			}).start();
		} else
			Toast.makeText(getApplicationContext(), getString(R.string.internetyok), Toast.LENGTH_LONG).show();
	}

	public boolean HaveNetworkConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo ni : cm.getAllNetworkInfo())
			if ((ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE")) && ni.isConnected())
				return true;
		return false;
	}

	/** RingtoneSetActivity comes back here with back, so this screen makes way for it. */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MediaItem m = elemanlar.get(position);
			Intent intent = new Intent(RingtoneActivity.this, RingtoneSetActivity.class).putExtra("id", m.getId());
			intent.putExtra("rating", (float) m.getRating());
			intent.putExtra("name", m.getAciklama());
			startActivity(intent);
			finish();
		}
	};

	/** Back to the wallpapers, which this screen replaced. */
	public void wallpaperClick(View v) {
		startActivity(new Intent(this, WallpapperActivity.class));
		finish();
	}

	class MelodiAdapter extends ArrayAdapter<MediaItem> {
		MelodiAdapter(Context c, ArrayList<MediaItem> items) {
			super(c, 0, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.multimedia_ringtone_cell, parent, false);
			MediaItem m = getItem(position);
			((TextView) v.findViewById(R.id.textView1)).setText(m.getAciklama());
			((RatingBar) v.findViewById(R.id.ratingBar1)).setRating((float) m.getRating());
			((TextView) v.findViewById(R.id.textView2)).setText("" + m.getDownload());
			return v;
		}
	}
}
