/*
 * Menu fragment that inflates the zikirdunyasi layout and wires four rows to open other screens.
 * The host activity must implement HolderComm. Each row click asks the host to start a new
 * fragment, each with its own number from 31 to 34.
 */
package com.draverio.ezanvakti;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draverio.ezanvaktiproplus.R;

public class ZikirDunyasiActivity extends Fragment {
	
	HolderComm hcom;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    
		return inflater.inflate(R.layout.zikirdunyasi, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// The cast throws ClassCastException if the host activity does not implement HolderComm.
		hcom = (HolderComm)getActivity();
		
		// By this callback onCreateView has already run, so the inflated rows can be found through
		// the activity's view tree.
		LinearLayout l = (LinearLayout)getActivity().findViewById(R.id.zikirmatikL);
		l.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each click creates a fresh fragment instance rather than reusing one.
				hcom.startFragment(new ZikirmatikActivity(), 31);
				
			}
		});
		l = (LinearLayout)getActivity().findViewById(R.id.onlinezikirlerL);
		l.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				hcom.startFragment(new OnlineZikirlerActivity(), 32);
				
			}
		});
		l = (LinearLayout)getActivity().findViewById(R.id.diniL);
		l.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				hcom.startFragment(new ZikirGecmisiActivity(), 33);
				
			}
		});
		l = (LinearLayout)getActivity().findViewById(R.id.sanalhalakaL);
		l.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				hcom.startFragment(new SanalHalakaActivity(), 34);
				
			}
		});
	}
	
	
}
