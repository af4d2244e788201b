/*
 * Hosts the deed journal screen: it inflates the holder layout, hides its menu, places a smart
 * banner ad in the "reklam" container and loads it, then adds the main journal fragment and clears
 * this app's notifications. The ad view follows the activity lifecycle through pause, resume and
 * destroy. Fragments enter only through startFragment, which first removes any fragment tagged
 * "0".
 */
package com.draverio.ezanvakti.ameldefteri;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.draverio.ezanvaktiproplus.R;

public class AmelDefteriMainActivity extends FragmentActivity {

	RelativeLayout contentViewLayout;
	LinearLayout menuLayout;
	FragmentManager fManager;
	private AdView adView;

	@Override
	protected void onPause() {
		// The ad is paused before the activity's own pause and resumed after super.onResume, so it
		// only runs while the activity is active.
		if (adView != null) adView.pause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) adView.resume();
	}
	@Override
	protected void onDestroy() {
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.holder);

		fManager = this.getSupportFragmentManager();

		contentViewLayout = (RelativeLayout) findViewById(R.id.holderMain);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);

		menuLayout.setVisibility(View.GONE);
		
		String admobid = getString(R.string.admobid);
		adView = new AdView(AmelDefteriMainActivity.this);
		adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(admobid);

		LinearLayout reklamLayout = (LinearLayout)findViewById(R.id.reklam);
		// If the layout has no "reklam" container, the ad is still created and loaded but never
		// attached to the screen.
		if(reklamLayout != null){
			reklamLayout.removeAllViews();
			reklamLayout.addView(adView);
		}
		
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice("ACA77F214AC03F9141BDC66A9BE19A85");
		AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);

		// Id 0 becomes the fragment tag "0", which the next startFragment call looks up and
		// removes.
		startFragment(new AmelDefteriMain(), 0);
				
		NotificationManagerCompat nMgr = NotificationManagerCompat.from(AmelDefteriMainActivity.this);
		// Opening the journal clears every notification this app has posted, including the
		// reminder that AmelUyariActivity posts when its prompt times out.
		nMgr.cancelAll();

	}

	private void startFragment(Fragment fragment, int id) {

		FragmentTransaction trans = fManager.beginTransaction();
		// The old fragment is removed in its own committed transaction before the new one is added
		// in a second transaction.
		Fragment f = fManager.findFragmentByTag("0");
		if (f != null) {
			trans.remove(f);
			trans.commit();
		}

		contentViewLayout.removeAllViews();

		// Exceptions from adding or committing the fragment are printed and not rethrown, so the
		// screen can be left without content.
		try {
			FragmentTransaction transaction = fManager.beginTransaction();
			transaction.add(R.id.holderMain, fragment, "" + id);
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
