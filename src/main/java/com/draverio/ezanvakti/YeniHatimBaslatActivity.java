/*
 * Shows a screen that starts a new Kur'an or Cevşen hatim for the user id stored in preferences.
 * The caller chooses the kind through the isCevsen extra. A toggle reveals an optional password
 * row, and the start button passes the entered text to HatimHelper. The helper's integer result
 * decides the outcome: a positive value is the new hatim number and closes the screen, while zero
 * or a negative value re-enables the button and shows an error toast.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.draverio.ezanvakti.util.HatimHelper;
import com.draverio.ezanvaktiproplus.R;

public class YeniHatimBaslatActivity extends Activity {
	
	int kisiIdInt;
	boolean isCevsen = false;
	String mail = "";
	ToggleButton tb;
	
	LinearLayout sifreLayout;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.hatim_baslat_dialog);
		

		Intent gelen = getIntent();
		// Both extras are read without a null check, so the starting intent must carry a Bundle; a
		// missing isCevsen key reads as false and gives the Kur'an title and calls.
		isCevsen = gelen.getExtras().getBoolean("isCevsen");
		mail = gelen.getExtras().getString("identifier");
		// The user id defaults to 0 when no userid has been saved in the AYARLAR preferences.
		kisiIdInt = getSharedPreferences("AYARLAR", 0).getInt("userid", 0);
		
		TextView baslik = (TextView)findViewById(R.id.textBaslik);
		
		if(isCevsen)
		{
			baslik.setText("Cevşen Hatimi Başlat");
		}
		else
		{
			baslik.setText("Kur'an Hatimi Başlat");
		}
		
		sifreLayout = (LinearLayout)findViewById(R.id.sifreLayout);
		// The password row starts hidden, and the toggle listener below shows and hides it as the
		// toggle changes.
		sifreLayout.setVisibility(View.GONE);
		
		Button btnBaslat = (Button)findViewById(R.id.btnBaslat);
		Button btnTamam = (Button)findViewById(R.id.button1);
		
		btnTamam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		tb = (ToggleButton)findViewById(R.id.toggleButton1);
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked)
				{
					sifreLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					sifreLayout.setVisibility(View.GONE);					
				}
					
			}
		});

		btnBaslat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v != null) {
					Button b = (Button) v;
					// The button is disabled and relabelled before the helper call, so repeated
					// taps are ignored while the request runs; each failure path below restores
					// it.
					b.setEnabled(false);
					b.setText(R.string.bekle);
					b.invalidate();
				
					HatimHelper hh = new HatimHelper();
					EditText et = (EditText)findViewById(R.id.editText1);
					
					int donen = 0;
					
					// With the toggle on, the text must be longer than 3 characters: "abc" is
					// rejected with a toast and the button restored, while "abcd" is sent. With
					// the toggle off, whatever the field holds, even empty text, is sent
					// unchecked.
					if(tb.isChecked())
					{
						if(et.getText().length()>3)
						{
							if(isCevsen)
								donen = hh.cevsenBaslat(kisiIdInt, et.getText().toString());
							else
								donen = hh.hatimBaslat(kisiIdInt,et.getText().toString());							
						}
						else
						{
							Toast.makeText(YeniHatimBaslatActivity.this, "Şifre en az 4 hane olmalıdır!", Toast.LENGTH_LONG).show();
							b.setEnabled(true);
							b.setText("Başlat");
							b.invalidate();
							return;
						}
						
					}else{
						
						if(isCevsen)
							donen = hh.cevsenBaslat(kisiIdInt, et.getText().toString());
						else
							donen = hh.hatimBaslat(kisiIdInt,et.getText().toString());
					}
						
					// Any result of 0 or less restores the button. A negative result shows the
					// hatim limit message, exactly 0 shows the kuran string resource, and a result
					// such as 12 shows "12 Numaralı Hatim Başladı!" and closes the screen with the
					// button still disabled.
					if(donen <= 0)
					{
						b.setEnabled(true);
						b.setText("Başlat");
					}
					if(donen < 0)
					{
						Toast.makeText(YeniHatimBaslatActivity.this, "Maksimum hatim sayısına ulaşıldığı için başlatılamadı", Toast.LENGTH_LONG).show();
					}
					else if (donen == 0)
					{
						Toast.makeText(YeniHatimBaslatActivity.this, getString(R.string.kuran), Toast.LENGTH_LONG).show();
					}					
					else
					{
						Toast.makeText(YeniHatimBaslatActivity.this, donen + " Numaralı Hatim Başladı!", Toast.LENGTH_LONG).show();
						finish();
					}
				}				
			}
		});
	}
}
