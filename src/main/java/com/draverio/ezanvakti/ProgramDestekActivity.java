package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.draverio.ezanvaktiproplus.R;

/**
 * "Support the program", opened from the support screen: asks the user to support the program by
 * rating it on its store page, as the home screen's prompt does, which then stops asking.
 */
public class ProgramDestekActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programdestek);

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draverio.ezanvakti")));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				getSharedPreferences("ULKE", 0).edit().putBoolean("oylandimi", true).apply();
				finish();
			}
		});
	}
}
