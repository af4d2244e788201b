/*
 * Shows a screen of eight buttons. Each click stores a fixed pair of numbers and opens
 * CepMainActivity with them as "ilkindex" and "sonindex", plus "isasir" set to true.
 * onActivityCreated wires the buttons to this fragment, onClick hands the view to tik, tik fills
 * liste, and ac reads it.
 */
package com.draverio.ezanvakti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draverio.ezanvakti.kuran.CepMainActivity;
import com.draverio.ezanvaktiproplus.R;

public class AsirActivity extends Fragment implements View.OnClickListener {
	
	/**
	 * A new two-element array is created on every click, and ac reads it right after tik fills it.
	 */
	private int[] liste;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.asir,container,false);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached in onActivityCreated because the buttons are looked up through
        // the host activity, which by then holds this fragment's inflated layout.
        getActivity().findViewById(R.id.asirAyetelKursi).setOnClickListener(this);
        
        getActivity().findViewById(R.id.asirAmenarrasulu).setOnClickListener(this);
        getActivity().findViewById(R.id.asirHasr).setOnClickListener(this);
        getActivity().findViewById(R.id.asirFetih).setOnClickListener(this);
        getActivity().findViewById(R.id.asirIsra).setOnClickListener(this);
        getActivity().findViewById(R.id.asirBakara183).setOnClickListener(this);
        getActivity().findViewById(R.id.asirAli190).setOnClickListener(this);
        getActivity().findViewById(R.id.asirHucurat).setOnClickListener(this);
    }
	
	/**
	 * A view with none of the eight ids leaves liste allocated and starts nothing. The
	 * asirAyetelKursi case sends 0 as its second number.
	 */
	public void tik(View v){

		

		liste = new int[2];
		if(v.getId() == R.id.asirAyetelKursi){
			liste[0] = 2255;
			liste[1] = 0;
			ac();
		}
		else if(v.getId() == R.id.asirAmenarrasulu){
			liste[0] = 2285;
			liste[1] = 2286;
			ac();
		}
		else if(v.getId() == R.id.asirHasr){
			liste[0] = 59020;
			liste[1] = 59024;
			ac();
		}
		else if(v.getId() == R.id.asirFetih){
			liste[0] = 48027;
			liste[1] = 48029;
			ac();
		}
		else if(v.getId() == R.id.asirIsra){
			liste[0] = 17001;
			liste[1] = 17007;
			ac();
		}
		else if(v.getId() == R.id.asirBakara183){
			liste[0] = 2183;
			liste[1] = 2186;
			ac();
		}
		else if(v.getId() == R.id.asirAli190){
			liste[0] = 3190;
			liste[1] = 3194;
			ac();
		}
		else if(v.getId() == R.id.asirHucurat){
			liste[0] = 49013;
			liste[1] = 49018;
			ac();
		}
		
	}
	
	
	/**
	 * This depends on tik having just filled both slots, since it reads liste without checking it.
	 */
	private void ac(){
		
		Intent intent = new Intent(getActivity(),CepMainActivity.class);
		intent.putExtra("isasir", true);
		intent.putExtra("ilkindex", liste[0]);
		intent.putExtra("sonindex", liste[1]);
		startActivity(intent);
		
	}

	@Override
	public void onClick(View v) {
		tik(v);
		
	}
}
