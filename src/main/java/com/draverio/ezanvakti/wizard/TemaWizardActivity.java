/*
 * Lets the user choose between two designs, marks the chosen one with a check image, and stores
 * the choice. Tapping either layout area sets isTurkuaz and redraws both images. devamClick saves
 * the choice under "v2design", sets "temaayarlandi" and opens HolderActivity. Back opens
 * HolderActivity without saving anything.
 */
package com.draverio.ezanvakti.wizard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvaktiproplus.R;

public class TemaWizardActivity extends Activity {
	SharedPreferences ayarlar;
	boolean isTurkuaz=true;
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.wtemaayarlari);
		
		ayarlar = getSharedPreferences("AYARLAR", 0);
		// Starts from the saved choice; true when none is saved.
		isTurkuaz=ayarlar.getBoolean("v2design", true);
		
		
		
		ekraniAyarla();
		RelativeLayout rl =(RelativeLayout) findViewById(R.id.relativeLayout1);
		rl.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) { 
				isTurkuaz=true;
				ekraniAyarla();
			}
		});
		
		RelativeLayout rl1 =(RelativeLayout) findViewById(R.id.relativeLayout2);
		rl1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{ 
				isTurkuaz=false;
				ekraniAyarla();
			}
		});
	}
	/**
	 * Exactly one of the two images shows the check, chosen by isTurkuaz.
	 */
	private void ekraniAyarla()
	{
		ImageView iv1 =(ImageView) findViewById(R.id.imageView1);
		ImageView iv2 =(ImageView) findViewById(R.id.imageView2);
		if(isTurkuaz)
		{
			iv1.setImageResource(R.drawable.check);
			iv2.setImageResource(R.drawable.no_check);
		}
		else
		{
			iv1.setImageResource(R.drawable.no_check);
			iv2.setImageResource(R.drawable.check);
		}
	}
	public void devamClick(View v)
	{
		// Written as two separate edits, each committed before HolderActivity starts.
		ayarlar.edit().putBoolean("v2design", isTurkuaz).commit();
		ayarlar.edit().putBoolean("temaayarlandi", true).commit();
		Intent intent = new Intent(TemaWizardActivity.this,HolderActivity.class);
		startActivity(intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 

	if (keyCode == event.KEYCODE_BACK) {

		Intent intent = new Intent(TemaWizardActivity.this, HolderActivity.class);
		startActivity(intent);
		finish();
		
		return true;
	}
	else
		return super.onKeyDown(keyCode, event);

}
}
