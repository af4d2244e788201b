/*
 * Lists online zikirs for the user's language, fetched by ZikirHelper on a worker thread and shown
 * through ZikirlerAdapter once handler message 1 arrives. Opening a zikir needs a valid email
 * identifier stored as "hatimidentifier". On first use it is taken from the first Google account,
 * and it can later be entered in a dialog. When the identifier is valid, the zikir's fields and
 * the user id are copied into the "tmpz" preferences and OnlineZikirOkumaActivity is started
 * through the host's HolderComm. Each time an identifier is set, DeviceCheckAsync runs the device
 * check, and handler message 41 then rereads the user id.
 */
package com.draverio.ezanvakti;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.util.EzanDeviceManager;
import com.draverio.ezanvakti.util.OnlineZikir;
import com.draverio.ezanvakti.util.WaitAdapter;
import com.draverio.ezanvakti.util.ZikirHelper;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

public class OnlineZikirlerActivity extends Fragment {

	ListView lv;
	ArrayList<OnlineZikir> zikirler;
	ZikirHelper zh=new ZikirHelper();
	/**
	 * The host activity must implement HolderComm; the cast when the activity is created fails
	 * otherwise.
	 */
	HolderComm hcom;
	private String mail;
	SharedPreferences settings;
	private EditText et;
	private int kisiIdInt;
	private String mLng;
	/**
	 * While true the handler drops its messages, so a list that arrives during a pause is not
	 * shown; onResume loads it again.
	 */
	boolean isPaused=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.onlinezikir, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hcom=(HolderComm)getActivity();
		lv = (ListView)getActivity().findViewById(R.id.hatimListView);
		
		settings = getActivity().getSharedPreferences("AYARLAR", 0);
		mail = settings.getString("hatimidentifier", "");
		kisiIdInt = settings.getInt("userid", 0);
		mLng = EzanDeviceManager.getLocaleString(settings.getInt("local", 0));
		// With no stored identifier, the first Google account name is used, or "" when there is
		// none; an empty result is stored too, so the next start tries again.
		if(mail.equals("")){
			AccountManager manager = AccountManager.get(getActivity()); 
			Account[] accounts = manager.getAccountsByType("com.google"); 
			String account;
			if(accounts.length > 0){
			    account = accounts[0].name;
			}else{
			    account = "";
			}
			mail = account;
			settings.edit().putString("hatimidentifier", mail).apply();
			DeviceCheckAsync checkDevice = new DeviceCheckAsync();
			checkDevice.execute(getActivity().getApplicationContext());
		}
		
		Button b=(Button)getActivity().findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogAc();
			}
		});
		
	}
	@Override
	public void onResume() {
		super.onResume();
		isPaused=false;
		// Reread on each resume because a device check may have stored a new user id meanwhile.
		kisiIdInt = settings.getInt("userid", 0);
		zikirleriYukle();
	}
	@Override
	public void onPause() {
		super.onPause();
		isPaused=true;
	}
	private void zikirleriYukle(){
		// A single "wait" entry shows the loading cell until the list arrives.
		ArrayList<String> wait=new ArrayList<String>();
		wait.add("wait");
		lv.setAdapter(new WaitAdapter(getActivity(), R.layout.listview_wait_cell, wait));
		zikirler=new ArrayList<OnlineZikir>();
		new Thread(){
			public void run(){
				// The worker replaces the list; if the call yields null, the handler leaves the
				// loading cell in place.
				zikirler=zh.zikirlerListesi(mLng);
				listeGeldi.sendEmptyMessage(1);
			}
		}.start();
	}
	
	private Handler listeGeldi=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!isPaused)
				switch (msg.what) {
				case 1:
					if(zikirler!=null){
						lv.setAdapter(new ZikirlerAdapter(getActivity(), R.layout.hatim_listesi_item, zikirler));
					}
					break;
				// Sent after the device check finishes; it falls through to default, which does
				// nothing.
				case 41:
					kisiIdInt= settings.getInt("userid", 0);
					
				default:
					break;
				}
		}
	};

	View.OnClickListener btnListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opening a zikir needs a valid identifier; otherwise the email dialog opens with a
			// toast.
			if(checkemail(mail)){
				OnlineZikir zikir=(OnlineZikir)v.getTag();
				if(zikir!=null){
					// These keys must match those read when OnlineZikirOkumaActivity is created.
					SharedPreferences prf=getActivity().getSharedPreferences("tmpz", 0);     
				      SharedPreferences.Editor edit=prf.edit();
				      edit.putInt("id", zikir.getId());
				      edit.putString("adi", zikir.getZikirAdi());
				      edit.putString("turkce", zikir.getTurkceText());
				      edit.putString("arapca", zikir.getArapcaText());
				      edit.putString("meal", zikir.getMealText());
				      edit.putInt("hedef", zikir.getHedefSayi());
				      edit.putInt("suan", zikir.getSuankiSayi());
				      edit.putInt("kisi", zikir.getKatilanSayisi());
				      // A device check still running updates kisiIdInt through message 41.
				      edit.putInt("kisiid", kisiIdInt);
				      edit.putString("lng", mLng);
				      edit.apply();
					
					hcom.startFragment(new OnlineZikirOkumaActivity(), 35);
				}
			}else{
				dialogAc();
				Toast.makeText(getActivity(), getString(R.string.mailyok), Toast.LENGTH_LONG).show();
			}
			
		}
	};
	private class ZikirlerAdapter extends ArrayAdapter<OnlineZikir> {

		private ArrayList<OnlineZikir> items;

		public ZikirlerAdapter(Context context, int textViewResourceId,
				ArrayList<OnlineZikir> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			
				LayoutInflater vi;
				vi = (LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				// Each call inflates a new row and ignores convertView.
				v = vi.inflate(R.layout.zikir_listesi_item, null);
				
			
			
			OnlineZikir o = items.get(position);
			if (o != null) {
				TextView tv = (TextView) v.findViewById(R.id.textView1);
				tv.setText(String.format("%d",o.getHedefSayi())+" "+o.getZikirAdi());
				TextView tv1 = (TextView) v.findViewById(R.id.textView5);
				tv1.setText(String.format("%d",o.getKatilanSayisi()));
				TextView tv2 = (TextView) v.findViewById(R.id.textView7);
				tv2.setText(String.format("%d",o.getHedefSayi() - o.getSuankiSayi()));
				TextView tv3 = (TextView) v.findViewById(R.id.textView9);
				tv3.setText(String.format("%d",o.getTurSayisi())+".");
				// Integer percent done: suan 250 of hedef 1000 gives 25.
				int yuzde=o.getSuankiSayi()  * 100/ o.getHedefSayi();
				
				TextView tv4 = (TextView) v.findViewById(R.id.textView2);
				tv4.setText("%"+String.format("%d",yuzde));
				ProgressBar pb = (ProgressBar)v.findViewById(R.id.progressBar1);
				pb.setProgress(yuzde);
				LinearLayout ll = (LinearLayout)v.findViewById(R.id.button1);
				ll.setOnClickListener(btnListener);
				// The row's zikir is kept in its tag so btnListener can read it with getTag.
				ll.setTag(o);
						
			}
			return v;
		}
	}
	/**
	 * Shows a dialog prefilled with the current identifier. A valid address is saved, kept in
	 * mail, and starts a new device check before the dialog closes; an invalid one keeps the
	 * dialog open with a toast.
	 */
	private void dialogAc(){
		final Dialog d=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.hatimonaydialog);
		d.setCancelable(true);
		Button btn=(Button)d.findViewById(R.id.button1);
		TextView t=(TextView)d.findViewById(R.id.textView1);
		t.setText(getString(R.string.emailadresi));
		et=(EditText)d.findViewById(R.id.editText1);
		et.setText(mail);
		btn.setText(getString(R.string.tamam));
		btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {					
				String s=et.getEditableText().toString();
				if(checkemail(s)){
					SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR", 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("hatimidentifier", s);
					mail=s;
					editor.apply();
					DeviceCheckAsync checkDevice = new DeviceCheckAsync();
					checkDevice.execute(getActivity().getApplicationContext());
					d.dismiss();
				}else{
					Toast.makeText(getActivity(), getString(R.string.gecerlimailgir), Toast.LENGTH_LONG).show();
				}
				
				
			}
		});
		d.show();		
	}
	/**
	 * Runs the device check off the main thread; onPostExecute then runs on the main thread and
	 * posts message 41.
	 */
	class DeviceCheckAsync extends AsyncTask<Context, String, String> {

		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Context... params) {
			EzanDeviceManager edm = new EzanDeviceManager(params[0]);
			
		    edm.checkDecive();
			
		    
			return null;
		}

		protected void onPostExecute(String s) {
			
			
			listeGeldi.sendEmptyMessage(41);
		}
	}
	/**
	 * Null or empty input gives false; anything else must fully match Patterns.EMAIL_ADDRESS.
	 */
	private boolean checkemail(String email){
	    boolean isEmailValid = false;
	    if (!TextUtils.isEmpty(email)) {
	        isEmailValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
	    }
	   return isEmailValid;
	}

}
