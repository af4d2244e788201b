package com.draverio.ezanvakti;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.R;

public class HakkindaActivity extends Fragment {

	/**
	 * The layout is inflated with attachToRoot false because the fragment framework attaches the
	 * returned view to its container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
	    return inflater.inflate(R.layout.hakkimizda, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are looked up through getActivity() here, after the activity is created, when the
		// fragment's inflated layout is already part of the activity's view hierarchy.
		super.onActivityCreated(savedInstanceState);
		
		TextView versiyon = (TextView)getActivity().findViewById(R.id.textView2);

		 
		// If the package lookup fails, the label falls back to " Ver: " with no number, and the
		// error is logged.
		try {
	        PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
	        String version = pInfo.versionName;
	         
	        versiyon.setText(" Ver: " + version);
	    } catch (PackageManager.NameNotFoundException e) {
	    	versiyon.setText(" Ver: ");
	        e.printStackTrace();
	    }

	
		// Each listener only forwards its view to webClick; one variable v is reused for all
		// eleven lookups.
		View v=getActivity().findViewById(R.id.logo);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webClick(v);
			}
		});
		
		v=getActivity().findViewById(R.id.iosezan);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webClick(v);
			}
		});
		
		v=getActivity().findViewById(R.id.iosbaby);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webClick(v);
			}
		});
		
		v=getActivity().findViewById(R.id.aezan);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webClick(v);
			}
		});
		
		v=getActivity().findViewById(R.id.aboyama);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webClick(v);
			}
		});
		
		v=getActivity().findViewById(R.id.aannem);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webClick(v);
			}
		});
		
		v=getActivity().findViewById(R.id.ahalemi);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webClick(v);
			}
		});
		
		v=getActivity().findViewById(R.id.aaskim);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webClick(v);
			}
		});
		
		v=getActivity().findViewById(R.id.ahafiza);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webClick(v);
			}
		});
		
		v=getActivity().findViewById(R.id.seyit);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webClick(v);
			}
		});
		
		v=getActivity().findViewById(R.id.tavsiye);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webClick(v);
			}
		});
	}

	/**
	 * A null view does nothing. The intent starts out the same as the logo's, so any id not
	 * matched below still opens that address.
	 */
	public void webClick(View v)
	{
		
		if(v!=null)
		{
			Intent browserac=new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example"));
		
			if(v.getId()==R.id.logo)
				browserac=new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example"));
			else if(v.getId()==R.id.iosezan)
				browserac=new Intent(Intent.ACTION_VIEW, Uri.parse("http://itunes.apple.com/tr/app/ezan-vakitleri/id437447439?mt=8"));
			else if(v.getId()==R.id.iosbaby)
				browserac=new Intent(Intent.ACTION_VIEW, Uri.parse("http://itunes.apple.com/tr/app/baby-sitter/id447580337?mt=8"));
			else if(v.getId()==R.id.aezan)
				browserac=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.aysoft.boyama"));
			else if(v.getId()==R.id.aboyama)
				browserac=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draverio.boyamakitabi"));
			else if(v.getId()==R.id.aannem)
				browserac=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draverio.annem"));
			else if(v.getId()==R.id.ahalemi)
				browserac=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draverio.halemi"));
			else if(v.getId()==R.id.aaskim)
				browserac=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draverio.askim"));
			else if(v.getId()==R.id.ahafiza)
				browserac=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draverio.hafiza"));
			else if(v.getId()==R.id.seyit)
				browserac=new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.artistsite.example"));
			else if(v.getId()==R.id.tavsiye)
			{
				// The recommend view sends a text/plain share with a subject and a message through
				// a chooser, then returns early, so it skips the guarded startActivity below.
				browserac = new Intent(Intent.ACTION_SEND);
				browserac.setType("text/plain");
				browserac.putExtra(Intent.EXTRA_SUBJECT, "Ezan Vakti");
				browserac.putExtra(Intent.EXTRA_TEXT, "Bu uygulamayi begenerek kullaniyor ve tavsiye etmek istiyorum. https://play.google.com/store/apps/details?id=com.draverio.ezanvakti");
				startActivity(Intent.createChooser(browserac, "Paylas.."));
				return;
			}
				
			// With no app for the URI scheme, startActivity throws ActivityNotFoundException,
			// which is caught here so the tap does nothing.
			try {
				startActivity(browserac);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
}
