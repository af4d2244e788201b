/*
 * Support screen with five tappable rows: they open a FAQ page, a feedback-mail dialog, a news
 * page in the HTML reader, the program-support activity, and an about dialog that shows the
 * version and an ad. onActivityCreated loads the AYARLAR preferences and wires every listener. sss
 * and gonder read settings, so they depend on that method having run first. The version text is
 * built the same way in three places, each with "Bilgi Yok" as the fallback.
 */
package com.draverio.ezanvakti;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.ui.EzanButton;
import com.draverio.ezanvaktiproplus.R;


public class DestekFragment extends Fragment{


	
	/**
	 * Assigned in onActivityCreated; its "local" integer selects the FAQ language and is included
	 * in feedback mail.
	 */
	SharedPreferences settings;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached here; its children are later looked up through the activity.
		return inflater.inflate(R.layout.destek, container, false);
	}
	
	private void sss(){
		Intent intent = new Intent(getActivity(),
				HtmlKitapOkuyanActivity.class);

		String path="";
		// Language codes 1 and 15 get sss.html and every other code gets faq.html; an unset value
		// defaults to 1, which gives sss.html.
		int dil = settings.getInt("local", 1);
		if (dil == 1 || dil == 15)
			path = "/android_asset/faq/sss.html";
		else
			path = "/android_asset/faq/faq.html";

		intent.putExtra("path", path);

		this.startActivity(intent);
				
	}
	

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		settings = getActivity().getSharedPreferences("AYARLAR", 0);
		
		// Looking up through getActivity() works here because the fragment's view is already part
		// of the activity hierarchy by onActivityCreated.
		LinearLayout ll =(LinearLayout) getActivity().findViewById(R.id.linearLayout1);
		ll.setOnClickListener(new OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				
				sss();
				
				
				
				}
		});
		
		LinearLayout ll1 =(LinearLayout) getActivity().findViewById(R.id.linearLayout2);
		ll1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				gonder();
				
				
				
				}
		});
		

		LinearLayout ll2 =(LinearLayout) getActivity().findViewById(R.id.linearLayout3);
		ll2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						HtmlKitapOkuyanActivity.class);

				String path="http://www.news-site.example/haberler/";

				

				intent.putExtra("path", path);
				// The news page is marked external, unlike the FAQ page, which passes only a path.
				intent.putExtra("external", true);
				

				startActivity(intent);
				
				
				
				}
		});
		
		LinearLayout ll3 =(LinearLayout) getActivity().findViewById(R.id.linearLayout4);
		ll3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(getActivity(), ProgramDestekActivity.class));
				
				
				}
		});
		LinearLayout ll4 =(LinearLayout) getActivity().findViewById(R.id.linearLayout5);
		ll4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Full-screen about dialog without a title; it can be dismissed with back.
				final Dialog d = new Dialog(getActivity(),android.R.style.Theme_Black_NoTitleBar);

				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(R.layout.reklam);

				d.setCancelable(true);
				TextView tv=(TextView)d.findViewById(R.id.textView3);
				
				String versiyon = "";
				 try {
					    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
					    String version = pInfo.versionName;
					    versiyon=" Version: "+version;
					} catch (PackageManager.NameNotFoundException e) {
						// Used when the package manager cannot find this package's info.
						versiyon="Bilgi Yok";
					    e.printStackTrace();
					}
				 
				tv.setText(versiyon);
				String id1 = "/00000000/AD_UNIT_ID_PLACEHOLDER";
				
				
						
						// A new ad view is created on each tap and replaces everything inside the
						// dialog's linearLayout1, not the fragment's view of the same id.
						PublisherAdView ad1 = new PublisherAdView(getActivity());
						
			
						ad1.setAdSizes(AdSize.MEDIUM_RECTANGLE);
			
						ad1.setAdUnitId(id1);
			
							
							LinearLayout l = (LinearLayout) d
									.findViewById(R.id.linearLayout1);
							l.removeAllViews();
							l.addView(ad1);
						
							PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
						

							PublisherAdRequest PublisherReq = adRequestBuilder.build();
							// The dialog is shown while the ad is still loading.
							ad1.loadAd(PublisherReq);
			
							d.show();
				
				}
		});
		
		// The fragment's own textView1 shows the same version text as the about dialog.
		TextView tv=(TextView)getActivity().findViewById(R.id.textView1);
		
		String versiyon = "";
		 try {
			    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			    String version = pInfo.versionName;
			    versiyon=" Version: "+version;
			} catch (PackageManager.NameNotFoundException e) {
				versiyon="Bilgi Yok";
			    e.printStackTrace();
			}
		 
		tv.setText(versiyon);
		
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
	}
	
	
	

	/**
	 * Opens the feedback dialog with the reply address prefilled, then builds a mail intent when
	 * the user confirms.
	 */
	private void gonder() {
		final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		dialog.setContentView(R.layout.bize_ulas);
		dialog.setCancelable(true);
		
		AccountManager accountManager = AccountManager.get(this.getActivity());
        // Prefers the first Google account; if none exists, any account's first name is used; with
        // no accounts at all the field stays empty.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        String account = "";
       
         if( accounts.length > 0 ) {
       	   account = accounts[0].name;
       	  } 

         if(account.equals(""))
         {
        	 accounts = accountManager.getAccounts();
        	 
        	 if( accounts.length > 0 ) {
           	   account = accounts[0].name;
           	  } 
        	 
         }
        
		EditText mailET = (EditText) dialog.findViewById(R.id.editText);
		mailET.setText(account);
		
		EzanButton tmm = (EzanButton) dialog.findViewById(R.id.button1);
		EzanButton ipt = (EzanButton) dialog.findViewById(R.id.button2);

		ipt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		tmm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				EditText mesaj = (EditText) dialog.findViewById(R.id.editText1);

				EditText mailET = (EditText) dialog.findViewById(R.id.editText);

				String msgStr = mesaj.getText().toString();

				// For example, a 19-character message only shows a toast and leaves the dialog
				// open; 20 or more characters continues.
				if (msgStr.length() < 20) {
					Toast.makeText(getActivity(), getActivity().getString(R.string.enazyirmikarakter), Toast.LENGTH_SHORT)
							.show();
				} else {
					
					// Three newlines separate the user's text from the diagnostic lines appended
					// below.
					String ek = "\n\n\n";
					 String versiyon = "";
					 try {
						    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
						    String version = pInfo.versionName;
						    versiyon=" Version: "+version;
						} catch (PackageManager.NameNotFoundException e) {
							versiyon="Bilgi Yok";
						    e.printStackTrace();
						}
					 // versiyon already starts with " Version: ", so this line reads "Version:
					 // Version: 2.1", or "Version: Bilgi Yok" when the fallback applies.
					 ek=ek+ "\nVersion: "+ versiyon;
					 ek=ek+ "\nDevice: "+ Build.MANUFACTURER + " "+Build.MODEL;
				     ek=ek+"\nOS Version: "+Build.VERSION.RELEASE;
				     ek=ek+"\nLanguage: "+settings.getInt("local", 1);
				     
				     VakitHelper vh= new VakitHelper(getActivity());
				     
				     ek=ek+"\nCity: "+vh.getSehir();
				     ek=ek+"\nCorrections: "+vh.getCorrections();
				     ek=ek+"\nCalculationMethod: "+vh.getCalculationMethod();
				     ek=ek+"\nConvention: "+vh.getConvention();
				     
				     ek=ek+"\nActiveCityIndex: "+vh.getActiveCity();
				     // Read from the field at send time, so an address the user edited is the one
				     // reported.
				     ek=ek+"\nReply-To: "+mailET.getText().toString();
					
					msgStr=msgStr+ek;
					// Subject and body go through Uri.encode so they can sit in the mailto query
					// string.
					String uriText = "mailto:support@helpdesk.example?subject="
							+ Uri.encode("Android Ezan Vakti Destek Talebi") + "&body="
							+ Uri.encode(msgStr);

					Uri uri = Uri.parse(uriText);

					// ACTION_SENDTO with a mailto URI restricts the chooser to mail-capable apps.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
					try {
						startActivity(Intent.createChooser(emailIntent,
								"Send mail..."));

					} catch (ActivityNotFoundException ex) {
					}

					// The toast and the dismiss run even when no mail app was found and the
					// exception was ignored.
					Toast.makeText(getActivity(), "Sending", Toast.LENGTH_SHORT)
							.show();
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	
}
