/*
 * Starts HUDActivity and finishes itself at once, so this activity only forwards to HUDActivity.
 */
package com.draverio.ezanvakti.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draverio.ezanvakti.HUDActivity;

public class HUDRunnerActivity extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent= new Intent(getApplicationContext(),HUDActivity.class);

		startActivity(intent);
		finish();
	}

}
