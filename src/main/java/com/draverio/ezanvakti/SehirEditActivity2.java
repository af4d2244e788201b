/*
 * Shows the two cities saved in the "SEHIRLER" preferences, opens the GPS wizard to edit either
 * slot, and clears the second city. onActivityCreated finds the views and wires the click
 * handlers, and ekraniAyarla redraws the labels from preferences on every resume and after a
 * delete. The host activity must implement HolderComm, or the cast in onActivityCreated throws
 * ClassCastException.
 */
package com.draverio.ezanvakti;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.util.NetworkHelper;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.wizard2.WizardGPSActivity;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

public class SehirEditActivity2 extends Fragment {


	Dialog dialog;
	VakitHelper vh;

	private TextView tv1, tv2, tv3, tv4;
	private LinearLayout cerceve, cerceve2;

	int bolge;

	HolderComm hcom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sehiredit, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hcom = (HolderComm) getActivity();

		wait.add("");

		vh = new VakitHelper(getActivity());

		// Views are found through the activity rather than the fragment's own view, which works
		// because the inflated layout is in the activity's hierarchy by onActivityCreated.
		cerceve = (LinearLayout) getActivity().findViewById(R.id.linearLayout1);
		cerceve2 = (LinearLayout) getActivity().findViewById(
				R.id.linearLayout2);

		tv1 = (TextView) getActivity().findViewById(R.id.textView1);
		tv2 = (TextView) getActivity().findViewById(R.id.textView2);
		tv3 = (TextView) getActivity().findViewById(R.id.textView3);
		tv4 = (TextView) getActivity().findViewById(R.id.textView4);

		// The extras tell the wizard to edit slot 1. The host activity finishes right after
		// starting it, so it is not left on the back stack.
		cerceve.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(getActivity(), WizardGPSActivity.class);
				i.putExtra("sender", 5);
				i.putExtra("aktifsehir", 1);
				i.putExtra("isedit", true);
				startActivity(i);
				getActivity().finish();

			}

		});

		// Same flow as the first frame, but the extras select slot 2.
		cerceve2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(getActivity(), WizardGPSActivity.class);
				i.putExtra("sender", 5);
				i.putExtra("aktifsehir", 2);
				i.putExtra("isedit", true);
				startActivity(i);
				getActivity().finish();
			}

		});

		Button save = (Button) getActivity().findViewById(R.id.btnSave);
		// The shared layout's save button is hidden, since edits here go through the wizard.
		save.setVisibility(View.GONE);

		Button sil = (Button) getActivity().findViewById(R.id.button1);
		sil.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				silFunc();
			}

		});

	}

	// Removes all stored settings of the second city
	private void silFunc() {
		SharedPreferences shr = getActivity().getSharedPreferences("SEHIRLER",
				Context.MODE_PRIVATE);

		Editor edit = shr.edit();

		edit.remove("sehir2ulkeadi");
		edit.remove("sehir2sehiradi");
		edit.remove("sehir2lat");
		edit.remove("sehir2lon");
		edit.remove("sehir2countrycode");
		edit.remove("sehir2lon");
		edit.remove("sehir2isauto");
		edit.remove("sehir2methoddisplayid");
		edit.remove("sehir2methodid");
		edit.remove("sehir2juristic");
		edit.remove("sehir2hilatmethod");
		edit.remove("sehir2cfajr");
		edit.remove("sehir2csunrise");
		edit.remove("sehir2cdhuhr");
		edit.remove("sehir2casr");
		edit.remove("sehir2cmagrib");
		edit.remove("sehir2cisha");
		edit.remove("sehir2fajrangle");
		edit.remove("sehir2magribmethod");
		edit.remove("sehir2magribparameter");
		edit.remove("sehir2ishamethod");
		edit.remove("sehir2ishaparameter");
		edit.remove("sehir2ramazanbayrami");
		edit.remove("sehir2kurbanbayrami");

		// apply writes to disk in the background, but the in-memory preferences already hold the
		// removals, so the ekraniAyarla call below reads the cleared slot.
		edit.apply();

		ekraniAyarla();

	}

	private void ekraniAyarla() {

		SharedPreferences shr = getActivity().getSharedPreferences("SEHIRLER",
				Context.MODE_PRIVATE);

		tv1.setText(shr.getString("sehir1ulkeadi", ""));
		tv2.setText(shr.getString("sehir1sehiradi", ""));

		// An empty city name marks an unset second slot. After silFunc removes "sehir2sehiradi",
		// getString returns the "" default, so tv3 shows the select-city prompt and tv4 is
		// blanked.
		if (shr.getString("sehir2sehiradi", "").equals("")) {
			tv3.setText(getString(R.string.sehirsec));
			tv4.setText("");
		} else {
			tv3.setText(shr.getString("sehir2ulkeadi", ""));
			tv4.setText(shr.getString("sehir2sehiradi", ""));
		}

		// The no-connection toast appears on each refresh, including every resume and each delete.
		if (!NetworkHelper.HaveConnection(getActivity()))
			Toast.makeText(getActivity(), R.string.internetyok,
					Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawing here shows changes made elsewhere whenever the fragment becomes visible again.
		ekraniAyarla();

	}

	private ArrayList<String> wait = new ArrayList<String>();

}
