/*
 * Settings screen for the ongoing notification. It has a toggle that starts or stops
 * WidgetService, a toggle for the ogissigdir option, and two sets of radio buttons for background
 * colour (0, 1, 2) and text colour (0, 1). Every change is saved to AYARLAR and announced with a
 * tema_degisti broadcast carrying the changed value so receivers can redraw. Stored values are
 * applied to the buttons only after all listeners are attached, so opening the screen also
 * re-saves and re-broadcasts them.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.R;

public class OngoingConfigActivity extends Activity {

	SharedPreferences settings;
	RadioButton rb1, rb2, rb3, rb4, rb5;
	TextView tv;
	EzanTextView tv1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("AYARLAR", 0);

		setContentView(R.layout.ongoing_widget_ayar);
		rb1 = (RadioButton) findViewById(R.id.radioButton1);
		rb2 = (RadioButton) findViewById(R.id.radioButton2);
		rb3 = (RadioButton) findViewById(R.id.radioButton3);
		rb4 = (RadioButton) findViewById(R.id.radioButton4);
		rb5 = (RadioButton) findViewById(R.id.radioButton5);

		// tv and tv1 are visible only while the ongoing notification is off.
		tv = (TextView) findViewById(R.id.textView35);
		tv1 = (EzanTextView) findViewById(R.id.textView1);

		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		
		// Text colour defaults to 1 above API 19 and to 0 otherwise; background defaults to 0.
		// Both are read once here, before any listener can change the stored values.
		int txColor = settings.getInt("ogtextcolor", Build.VERSION.SDK_INT>19?1:0);
		int bgColor = settings.getInt("ogbackcolor", 0);
		
		ToggleButton tb = (ToggleButton) findViewById(R.id.toggleButton1);
		// The state is set before the listener is attached, so opening the screen neither starts
		// nor stops the service; the default is on.
		tb.setChecked(settings.getBoolean("isongoing", true));
		if (tb.isChecked()) {
			tv.setVisibility(View.GONE);
			tv1.setVisibility(View.INVISIBLE);
		}

		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				settings.edit().putBoolean("isongoing", isChecked).apply();

				if (isChecked) {
					tv.setVisibility(View.GONE);
					tv1.setVisibility(View.INVISIBLE);

					startService(new Intent(getApplicationContext(),
							WidgetService.class));

				} else {
					tv.setVisibility(View.VISIBLE);
					tv1.setVisibility(View.VISIBLE);

					// Turning the toggle off stops the service and cancels every notification this
					// app has posted.
					stopService(new Intent(getApplicationContext(),
							WidgetService.class));
					NotificationManagerCompat nMgr = NotificationManagerCompat
							.from(getApplicationContext());
					nMgr.cancelAll();

				}

			}
		});

		ToggleButton tbsigdir = (ToggleButton) findViewById(R.id.toggleButton);
		tbsigdir.setChecked(settings.getBoolean("ogissigdir", false));
		
		tbsigdir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				settings.edit().putBoolean("ogissigdir", isChecked).apply();
				// The broadcast carries the current background colour so receivers redraw with the
				// new ogissigdir setting.
				Intent intent = new Intent("com.draverio.ezanvakti.tema_degisti")
				.putExtra("ogbackcolor", settings.getInt("ogbackcolor", 0));
				sendBroadcast(intent);
				
			}
		});
		
		
		rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					settings.edit().putInt("ogbackcolor", 0).apply();
					Intent intent = new Intent(
							"com.draverio.ezanvakti.tema_degisti")
							.putExtra("ogbackcolor", 0);

					sendBroadcast(intent);
				}
			}

		});

		rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					settings.edit().putInt("ogbackcolor", 1).apply();
					Intent intent = new Intent(
							"com.draverio.ezanvakti.tema_degisti")
							.putExtra("ogbackcolor", 1);
					// Background 1 forces text colour 1 through rb5, whose own listener saves and
					// broadcasts that value too.
					rb5.setChecked(true);

					sendBroadcast(intent);
				}
			}

		});

		rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					settings.edit().putInt("ogbackcolor", 2).apply();
					Intent intent = new Intent(
							"com.draverio.ezanvakti.tema_degisti")
							.putExtra("ogbackcolor", 2);
					// Background 2 forces text colour 0 through rb4 in the same way.
					rb4.setChecked(true);
					sendBroadcast(intent);

				}
			}

		});
		
		
		rb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					settings.edit().putInt("ogtextcolor", 0).apply();
					Intent intent = new Intent(
							"com.draverio.ezanvakti.tema_degisti")
							.putExtra("ogtextcolor", 0);
					
					sendBroadcast(intent);
				}
			}

		});

		rb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					settings.edit().putInt("ogtextcolor", 1).apply();
					Intent intent = new Intent(
							"com.draverio.ezanvakti.tema_degisti")
							.putExtra("ogtextcolor", 1);
					
					sendBroadcast(intent);

				}
			}

		});

		// Restoring fires the listeners above. For example, a stored background of 1 with text 0
		// checks rb2, which checks rb5 and saves text 1; the local txColor is still 0, so rb4 is
		// checked next for text 0. A background value outside 0 to 2 checks no background button.
		if(bgColor==0){
			rb1.setChecked(true);
		}else if(bgColor==1){
			rb2.setChecked(true);
		}else if(bgColor==2){
			rb3.setChecked(true);
		}

		if(txColor==0){
			rb4.setChecked(true);
		}else if(txColor==1){
			rb5.setChecked(true);
		}
	}

}
