/*
 * Shows a menu screen in which each row opens another feature. Most rows hand a new fragment and
 * an integer code to the host activity through HolderComm.startFragment. The Mekke and multimedia
 * rows start activities directly instead. All listeners are attached in onActivityCreated, once
 * the inflated layout is part of the activity.
 */
package com.draverio.ezanvakti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draverio.ezanvakti.ameldefteri.AmelDefteriMain;
import com.draverio.ezanvakti.multimedia.WallpapperActivity;
import com.draverio.ezanvaktiproplus.R;

public class DahasiActivity extends Fragment {

	 /**
	  * The host activity cast to HolderComm; it must implement that interface, or the cast in
	  * onActivityCreated throws ClassCastException.
	  */
	 HolderComm hcom;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dahasi, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		hcom= (HolderComm)getActivity();
		
	    // One variable is reused for every row. Each lookup goes through the activity, so each id
	    // must exist in its current view hierarchy.
	    LinearLayout l=(LinearLayout) getActivity().findViewById(R.id.ayarlarL);
	    l.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	// A new fragment instance is built on every tap, and its code is handed to the
		    	// host unchanged.
		    	hcom.startFragment(new AyarlarYeniActivity(),20);
			}
		});
	    
	    
	    l=(LinearLayout) getActivity().findViewById(R.id.zikirmatikL);
	    l.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	hcom.startFragment(new ZikirDunyasiActivity(),30);
			}
		});
	    
	    l=(LinearLayout) getActivity().findViewById(R.id.mekkeL);
	    l.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	  // Unlike the fragment rows, this row bypasses HolderComm and starts a separate
		    	  // activity.
		    	  Intent intent = new Intent(getActivity(),MekkeActivity.class);
		          startActivity(intent);
			}
		});
	    
	    
	    l=(LinearLayout) getActivity().findViewById(R.id.miladiHicriL);
	    l.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	// Each fragment row pairs its screen with its own code, following the same pattern
		    	// as the settings row.
		    	hcom.startFragment(new HicriTakvimActivity(),41);
			}
		});
	    l=(LinearLayout) getActivity().findViewById(R.id.kazalarL);
	    l.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	hcom.startFragment(new KazalarFragment(),42);
			}
		});
	    l=(LinearLayout) getActivity().findViewById(R.id.diniL);
	    l.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	hcom.startFragment(new DiniGunlerActivity(),43);
			}
		});
	    l=(LinearLayout) getActivity().findViewById(R.id.hatirlaticiL);
	    l.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	hcom.startFragment(new HatirlaticilarActivity(),44);
			}
		});
	    l=(LinearLayout) getActivity().findViewById(R.id.hakkindaL);
	    l.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	hcom.startFragment(new HakkindaActivity(),45);
			}
		});
	    
	    l=(LinearLayout) getActivity().findViewById(R.id.vakitlerL);
	    l.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	hcom.startFragment(new VakitListesiActivity(),46);
			}
		});
	    
	    l=(LinearLayout) getActivity().findViewById(R.id.amelDefteriL);
	    l.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	// A fragment from the ameldefteri package, routed through the host like the other
		    	// fragment rows.
		    	hcom.startFragment(new AmelDefteriMain(),60);
			}
		});
	    l=(LinearLayout) getActivity().findViewById(R.id.duaKardesligiL);
	    l.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	hcom.startFragment(new DuaKardesligiActivity(),47);
			}
		});
	
	    
	    l=(LinearLayout) getActivity().findViewById(R.id.multiML);
	    l.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	// Like the Mekke row, this row starts an activity instead of going through
		    	// HolderComm.
		    	Intent intent = new Intent(getActivity(),WallpapperActivity.class);
		        startActivity(intent);
			}
		});
	}
	

	
}
