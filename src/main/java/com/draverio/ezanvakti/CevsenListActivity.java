/*
 * Shows a list of 100 numbered bab entries and opens the reader activity at the chosen one,
 * passing a 1-based "BAB" extra. On resume it reads the last-read bab, which the reader stores
 * under "soncevsenbabi" in the "AYARLAR" preferences. When that value is set, it shows a tappable
 * line that reopens the reader at that bab. The list is filled in onActivityCreated, after the
 * view from onCreateView is attached.
 */
package com.draverio.ezanvakti;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

public class CevsenListActivity extends Fragment{
	
	private ListView lv1;
	/**
	 * Last-read bab from preferences, 0 when none; set in onResume and read later by the
	 * shortcut's click handler.
	 */
	int sonBab;
	
	private OnItemClickListener mylistener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(getActivity(),CevsenOkuyanActivity.class);
			// List positions are 0-based and the reader expects 1-based numbers, so tapping
			// position 0 sends BAB 1.
			intent.putExtra("BAB", position+1);
			startActivity(intent);
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cevsenlist, container, false);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Looked up through the activity, so it is found only once this fragment's view is
		// attached to it.
		lv1 = (ListView) getActivity().findViewById(R.id.listView1);
		lv1.setTextFilterEnabled(false);

		lv1.setOnItemClickListener(mylistener);
		lvDoldur();
	}
	
	private void lvDoldur() {
		
		ArrayList<String> w = new ArrayList<String>();

		// Builds labels for bab 1 through 100; for example, i = 3 gives "3. " followed by the bab
		// string.
		for (int i = 1; i < 101; i++) {
			w.add(String.format("%d. ", i) + getString(R.string.bab));
		}

		ArrayAdapter<String> a1 = new ArrayAdapter<String>(getActivity(), R.layout.list_view_layout, w);
		lv1.setAdapter(a1);  
	    
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",Context.MODE_PRIVATE);
		  sonBab = settings.getInt("soncevsenbabi", 0);
		TextView tv = (TextView) getActivity().findViewById(R.id.textView27);
		// Values below 1, including the default 0, mean nothing has been read yet, so the shortcut
		// is hidden.
		if (sonBab<1){
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(getString(R.string.sonokunanbab) + ": " + String.format("%d", sonBab) +". " + getString(R.string.bab));
			tv.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),CevsenOkuyanActivity.class);
					intent.putExtra("BAB", sonBab);
					startActivity(intent);
				}
			});
		}
	}

}
