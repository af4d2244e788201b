/*
 * Drives the hatim screen. It loads Kur'an or Cevşen hatim entries from HatimHelper on background
 * threads and lists them. The user joins one by choosing a portion type and then free portions, or
 * starts a new one. Results come back through Handlers, whose message codes decide which adapter
 * or dialog is updated on the main thread. Fields shared between threads and callbacks carry the
 * chosen hatim id and type, the loaded lists and the tasks ticked for bulk actions. A second tab
 * lists the user's own tasks, refreshed every 20 minutes by gorevRefreshHandler while the fragment
 * is not paused; each task can be opened in a reader, confirmed as read or cancelled, singly or in
 * bulk.
 */
package com.draverio.ezanvakti;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.draverio.ezanvakti.kuran.CepMainActivity;
import com.draverio.ezanvakti.util.EzanDeviceManager;
import com.draverio.ezanvakti.util.HatimHelper;
import com.draverio.ezanvakti.util.HatimHelper.Hatim;
import com.draverio.ezanvakti.util.HatimHelper.HatimGorevi;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.ui.EzanButton;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

/**
 * The layout variant is chosen once from the v2design preference. isV2 then selects the layouts,
 * the drawables and which buttons get wired throughout the fragment.
 */
public class HatimActivity extends Fragment {
	SharedPreferences settings;
 
	private ToggleButton		gizleOnOff;
	private LinearLayout		ozelGizleL;

	/**
	 * Password for a new hatim, taken from the start dialog; an empty string starts an open one.
	 * BaslatAsyn reads it on its worker thread.
	 */
	private String				sifre;
	/**
	 * Set from the password dialog and reset to null on every tab switch in ustClick.
	 */
	private String				secilenSifre;
	/**
	 * Id of the hatim whose row button was tapped. gorevSecDialog and GorevAlAsyn both read it, so
	 * it must be set before either runs.
	 */
	private String				secilenId;
	private Dialog				dialog;
	private ListView			lv;
	private ListView			lv1;
	private EditText			et;
	/**
	 * The list bound to lv. It is either tumhatimler or genelhatimler by reference, or an empty
	 * list when the loaded kind no longer matches the active tab.
	 */
	private ArrayList<Hatim>	hatimler	= new ArrayList<Hatim>();
	
	/**
	 * Every entry from the last fetch; genelhatimler holds the subset whose oturum is shorter than
	 * four characters.
	 */
	private ArrayList<Hatim> tumhatimler = new ArrayList<Hatim>();
	private ArrayList<Hatim> genelhatimler = new ArrayList<Hatim>();
	
	/**
	 * The user's own tasks for the Görevlerim tab, replaced by each refresh.
	 */
	private ArrayList<HatimGorevi>	gorevler	= new ArrayList<HatimGorevi>();
	/**
	 * Rows of the portion picker dialog; each row's alindi value drives its spinner or icon.
	 */
	private ArrayList<HatimGorevItem>	gorevs	= new ArrayList<HatimGorevItem>();
	private LinearLayout		btnHatim;
	private LinearLayout		btnGorev;
	private LinearLayout		btnCevsen;
	private LinearLayout		btnYeni;
	private HatimHelper			hh			= new HatimHelper();
	private String				mail;
	private ParseUtil			pu			= new ParseUtil();
	private Dialog				tipdialog, gorevdialog;
	private int secilenSatir;
	/**
	 * Result of the last start call. yeniHandler reads it when BaslatAsyn posts message 3.
	 */
	private int donen;
	private int[] gorevlst;

	private HatimGorevSecAdapter myAdapter;

	/**
	 * Portion type chosen in the type dialog, or "Bab" for Cevşen. GorevAlAsyn sends it with each
	 * portion request.
	 */
	private String secilenTip;
	private int secilenGorevId;
	private Boolean ozelleriGizle = false;
	/**
	 * Server-side user id from the userid preference, 0 until one is stored. Message 41 reloads it
	 * after each device check.
	 */
	private int kisiIdInt;
	private boolean isCevsen = false;
	/**
	 * Tasks ticked for bulk read or cancel. Tab switches and each bulk run replace it with a new
	 * list.
	 */
	private ArrayList<HatimGorevi> seciliGorevler = new ArrayList<HatimGorevi>();
	private LinearLayout topluGorev;
	private boolean isV2=false;
	/**
	 * True between onPause and onResume. While it is set, listeGeldi drops results and
	 * gorevRefreshHandler defers its refresh.
	 */
	private boolean isPused=false;
	/**
	 * Remembers whether a task refresh was pending or was asked for during a pause, so onResume
	 * can restart it.
	 */
	private boolean gorevRefreshAktif=false;

	/**
	 * Message codes for listeGeldi. Codes 41 and 42 are handled there as plain literals.
	 */
	private static final int HANDLER_GOREVLERIM_LISTESI_GELDI = 3;
	private static final int HANDLER_GOREVSEC_LISTESI_GELDI = 2;
	private static final int HANDLER_HATIM_LISTESI_GELDI = 1;
/**
 * Runs once from onActivityCreated. It fills in an identifier when none is stored, binds the
 * header views, wires the buttons common to both layouts and starts the first list load. Every
 * lookup goes through getActivity().findViewById, so the fragment's views must already be
 * attached.
 */
private void kontrol() {
	SharedPreferences settings = this.getActivity().getSharedPreferences("AYARLAR", 0);
	
	// With no stored identifier, the first Google account name is used, or an empty string if the
	// device has none. The value is saved at once and a device check starts; its completion
	// rereads userid through message 41.
	if(mail.equals("")){
		AccountManager manager = AccountManager.get(getActivity());
		Account[] accounts = manager.getAccountsByType("com.google");
		String account=accounts.length>0?accounts[0].name:"";
		mail=account;
		settings.edit().putString("hatimidentifier", mail).apply();
		
		DeviceCheckAsync checkDevice = new DeviceCheckAsync();
		checkDevice.execute(new Context[] { this.getActivity().getApplicationContext() });
		
	}

	lv = (ListView) getActivity().findViewById(R.id.hatimListView);

	btnHatim = (LinearLayout) getActivity().findViewById(R.id.KuranL);
	btnGorev = (LinearLayout) getActivity().findViewById(R.id.GorevlerimL);
	btnCevsen = (LinearLayout) getActivity().findViewById(R.id.CevsenL);
	btnYeni = (LinearLayout) getActivity().findViewById(R.id.YeniL);
	ozelGizleL = (LinearLayout) getActivity().findViewById(R.id.gizL);
	ozelGizleL.setVisibility(View.VISIBLE);
	gizleOnOff = (ToggleButton) getActivity().findViewById(R.id.toggleButton1);
	// The toggle shows the current filter state. Its listener is only attached later in
	// onActivityCreated, so this call triggers no reload.
	gizleOnOff.setChecked(ozelleriGizle);
	topluGorev = (LinearLayout) getActivity().findViewById(R.id.topluLayout);
	Button btnInfo = (Button) getActivity().findViewById(R.id.button1);
	topluGorev.setVisibility(View.GONE);
	btnInfo.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialogAc();
			
		}
	});
	btnYeni.setOnClickListener(new Button.OnClickListener() {
		public void onClick(View v) {
			
				yeniHatimBaslat();
		}
	});
	EzanButton topluOnayButton = (EzanButton)topluGorev.findViewById(R.id.button2);
	topluOnayButton.setOnClickListener(new Button.OnClickListener() {
		public void onClick(View v) {
			// A bulk confirm needs at least one ticked task. The panel collapses at once while the
			// requests run.
			if (seciliGorevler.size()>=1) {
				TopluOkudumAsyn tasAsyn = new TopluOkudumAsyn();
				tasAsyn.execute("");
				kapat(topluGorev);
			}
		}
	});
	// The bulk cancel button is wired only in the v2 layout. The classic layout instead gets its
	// tab backgrounds set with the Kur'an tab shown as active.
	if (isV2) {
		Button topluIptalButton = (Button)topluGorev.findViewById(R.id.button3);
		topluIptalButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (seciliGorevler.size()>=1) {
					TopluIptalAsyn tasAsyn = new TopluIptalAsyn();
					tasAsyn.execute("");
					kapat(topluGorev);
				}
			}
		});
	}else {
		btnGorev.setBackgroundResource(R.drawable.gorevlerimn);
		btnHatim.setBackgroundResource(R.drawable.kurana);
		btnCevsen.setBackgroundResource(R.drawable.cevsenn);
		btnYeni.setBackgroundResource(R.drawable.yenin);
	}
	// isCevsen starts false, so the first load is always the Kur'an list.
	HatimleriYukle();
}

/**
 * Builds the start dialog and keeps it in the dialog field, because yeniHandler later looks up
 * btnBaslat in it and dismisses it once the server answers. The title follows the active tab, and
 * BaslatAsyn uses isCevsen to call the matching start method.
 */
private void yeniHatimBaslat() {
	dialog = new Dialog(HatimActivity.this.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.hatim_baslat_dialog);
	dialog.setCancelable(true);
	TextView baslik = (TextView) dialog.findViewById(R.id.textBaslik);
	if (isCevsen) {
		baslik.setText("Cevşen Hatimi Başlat");
	}else {
		baslik.setText("Kur'an Hatimi Başlat");
	}
	final LinearLayout sifreLayout = (LinearLayout) dialog.findViewById(R.id.sifreLayout);
	// The password area stays hidden until the private toggle is switched on.
	sifreLayout.setVisibility(View.GONE);
	Button btnBaslat = (Button) dialog.findViewById(R.id.btnBaslat);
	final ToggleButton tb = (ToggleButton) dialog.findViewById(R.id.toggleButton1);
	tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			
			TextView tv = (TextView) dialog.findViewById(R.id.textView43);
			if (arg1) {
				tv.setVisibility(View.VISIBLE);
				sifreLayout.setVisibility(View.VISIBLE);
			}else {
				tv.setVisibility(View.GONE);
				sifreLayout.setVisibility(View.GONE);
			}
			
		}
	});
	btnBaslat.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v != null) {
				Button b = (Button) v;
				// The button is disabled and relabelled before the request, so a second tap can't
				// start a second hatim. yeniHandler enables it again if the start fails.
				b.setEnabled(false);
				b.setText(R.string.bekle);
				b.invalidate();
				final EditText et = (EditText) dialog.findViewById(R.id.editText1);

				if (tb.isChecked()) {
					// A private hatim needs a password of at least four characters. For example,
					// "abc" (length 3) gets a toast and the button back, while "abcd" is sent.
					// Four is also the oturum length from which list entries count as private.
					if (et.getText().length() > 3) {
						sifre = et.getText().toString();
						BaslatAsyn bas = new BaslatAsyn();
						bas.execute(new String[] { "" });
					} else {
						Toast.makeText(HatimActivity.this.getActivity(), "Şifre en az 4 hane olmalıdır!", Toast.LENGTH_LONG).show();
						b.setEnabled(true);
						b.setText("Başlat");
						b.invalidate();
					}
				} else {
					// With the toggle off, an empty password is sent and anything typed in the
					// field is ignored.
					sifre = "";
					BaslatAsyn bas = new BaslatAsyn();
					bas.execute(new String[] { "" });
				}

			}
		}
	});
	dialog.show();
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	
	 // Preferences are read here, before inflation, because isV2 picks the layout. mail and
	 // kisiIdInt are needed by kontrol, which runs once the views exist.
	 settings = this.getActivity().getSharedPreferences("AYARLAR", 0);
		mail = settings.getString("hatimidentifier", "");
		isV2=settings.getBoolean("v2design", false);
		kisiIdInt = settings.getInt("userid",0);
		
	    if (isV2) {
	    	return inflater.inflate(R.layout.hatimv2,
					container,false);
		}else {
			return inflater.inflate(R.layout.hatim,
					container,false);
		}
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // kontrol must run first: it assigns gizleOnOff, which the listener below uses.
	    kontrol();
	    // In v2 the label next to the toggle forwards its taps to the toggle.
	    if (isV2) {
		EzanTextView tv = (EzanTextView)this.getActivity().findViewById(
				R.id.toggleButton2);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gizleOnOff.performClick();
				
			}
		});
		}
		gizleOnOff.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Filtering swaps hatimler between the two cached lists without a new fetch. While
				// the list is empty only ozelleriGizle changes, and the next load applies it.
				ozelleriGizle = arg1;
				if (hatimler !=null && lv !=null && hatimler.size()>=1) {
					ArrayList<String> wait = new ArrayList<String>();
					wait.add("wait");
					lv.setAdapter(new WaitAdapter(HatimActivity.this.getActivity(), R.layout.listview_wait_cell, wait));
					if(arg1)
					hatimler = genelhatimler;
					else
					hatimler = tumhatimler;
					if (isV2) {
						lv.setAdapter(new HatimAdapter(HatimActivity.this.getActivity(), R.layout.hatim_listesi_itemv2, hatimler));
					}else {
						lv.setAdapter(new HatimAdapter(HatimActivity.this.getActivity(), R.layout.hatim_listesi_item, hatimler));
					}
				}
			}
		});
		
		// All four header buttons go through ustClick, which dispatches on the view id. This
		// replaces the listener that kontrol put on YeniL.
		LinearLayout l	= (LinearLayout) this.getActivity().findViewById(
				R.id.KuranL);
		l.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				ustClick(v);
				
			}
		});
		LinearLayout l1	= (LinearLayout) this.getActivity().findViewById(
				R.id.CevsenL);
		l1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ustClick(v);
				
			}
		});
		LinearLayout l2	= (LinearLayout) this.getActivity().findViewById(
				R.id.GorevlerimL);
		l2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ustClick(v);
				
			}
		});

		LinearLayout l3	= (LinearLayout) this.getActivity().findViewById(
				R.id.YeniL);
		l3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ustClick(v);
				
			}
		});
		
	}



/**
 * Calls EzanDeviceManager.checkDecive off the main thread with the application context. It then
 * posts message 41, which listeGeldi handles even while the fragment is paused.
 */
class DeviceCheckAsync extends AsyncTask<Context, String, String> {

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Context... params) {
		EzanDeviceManager edm = new EzanDeviceManager(params[0]);
		edm.checkDecive();
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		listeGeldi.sendEmptyMessage(41);
	}
}

/**
 * Records whether a periodic task refresh was pending, then removes it, so no refresh fires while
 * the fragment is in the background.
 */
@Override
public void onPause() {
	super.onPause();
	isPused=true;
	gorevRefreshAktif = gorevRefreshHandler.hasMessages(1);
	gorevRefreshHandler.removeMessages(1);
}

@Override
public void onResume() {
	super.onResume();
	isPused=false;
	// A pending refresh is replaced by an immediate one rather than waiting out the rest of its
	// delay.
	if (gorevRefreshAktif) {
		gorevRefreshHandler.sendEmptyMessage(1);
	}
}
/**
 * Asks for the e-mail used as the hatim identifier, prefilled with the current value.
 */
private void dialogAc() {
	final Dialog dialog = new Dialog(this.getActivity());
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.hatimonaydialog);
	dialog.setCancelable(true);

	Button btn = (Button) dialog.findViewById(R.id.button1);
	EzanTextView t = (EzanTextView) dialog.findViewById(R.id.textView1);
	t.setText(getString(R.string.hatimpaylasiminedir));
	t.setTag("hatimpaylasiminedir");
	et = (EditText) dialog.findViewById(R.id.editText1);
	et.setText(mail);
	btn.setText(getString(R.string.tamam));
	btn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			final String mail = et.getEditableText().toString();
			// Invalid input keeps the dialog open and shows a toast.
			if (!checkemail(mail)) {
				Toast.makeText(HatimActivity.this.getActivity(), getString(R.string.gecerlimailgir), Toast.LENGTH_LONG).show();
				return;
			}
			SharedPreferences settings = HatimActivity.this.getActivity().getSharedPreferences("AYARLAR", 0);
			Editor editor = settings.edit();
			editor.putString("hatimidentifier", mail);
			HatimActivity.this.mail = mail;
			// Changing the identifier stores userid 0 before the device check starts. Message 41
			// rereads userid once the check completes.
			editor.putInt("userid",0);
			editor.apply();
			dialog.dismiss();
			
			DeviceCheckAsync checkDevice = new DeviceCheckAsync();
			checkDevice.execute(new Context[] { HatimActivity.this.getActivity().getApplicationContext() });
		}
	});
	dialog.show();
}
/**
 * Empty or null input gives false without matching. Otherwise the whole string must match
 * Patterns.EMAIL_ADDRESS.
 */
public boolean checkemail(String email) {
	if (TextUtils.isEmpty(email))
		return false;
	else
		return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
}

@Override
public void onStart() {
	super.onStart();
	
}

/**
 * Shows a single wait row and resets the three lists on the main thread, then fetches on a plain
 * thread and posts HANDLER_HATIM_LISTESI_GELDI. The adapter itself is only set in listeGeldi.
 */
private void HatimleriYukle() {
	ArrayList<String> wait = new ArrayList<String>();
	wait.add("wait");
	lv.setAdapter(new WaitAdapter(HatimActivity.this.getActivity(), R.layout.listview_wait_cell, wait));
	hatimler = new ArrayList<Hatim>();
	tumhatimler = new ArrayList<Hatim>();
	genelhatimler = new ArrayList<Hatim>();
	
	new Thread() {
		public void run() {
			tumhatimler = hh.hatimlerListesi();
			for (int i = 0; i < tumhatimler.size(); i++) {
				// An oturum shorter than four characters marks an open hatim. With oturum "" or
				// "123" the entry goes to genelhatimler; "1234" keeps it out, and the adapter
				// shows it with a lock.
				if (tumhatimler.get(i).getOturum().length()<4) {
					genelhatimler.add(tumhatimler.get(i));
				}
			}
			if (ozelleriGizle) {
				hatimler = genelhatimler;
			}else {
				hatimler = tumhatimler;
			}
			// If the user switched to Cevşen while this fetch ran, an empty list is posted
			// instead, so Kur'an entries are never shown under the Cevşen tab.
			if (isCevsen) {
				hatimler = new ArrayList<Hatim>();
			}
			listeGeldi.sendEmptyMessage(HANDLER_HATIM_LISTESI_GELDI);
		}
	}.start();

}
/**
 * Same flow as HatimleriYukle but with cevsenlerListesi. The tab check is inverted, so an empty
 * list is posted if the Kur'an tab became active meanwhile.
 */
private void CevsenleriYukle() {
	ArrayList<String> wait = new ArrayList<String>();
	wait.add("wait");
	lv.setAdapter(new WaitAdapter(HatimActivity.this.getActivity(), R.layout.listview_wait_cell, wait));
	hatimler = new ArrayList<Hatim>();
	tumhatimler = new ArrayList<Hatim>();
	genelhatimler = new ArrayList<Hatim>();
	
	new Thread() {
		public void run() {
			tumhatimler = hh.cevsenlerListesi();
			for (int i = 0; i < tumhatimler.size(); i++) {
				if (tumhatimler.get(i).getOturum().length()<4) {
					genelhatimler.add(tumhatimler.get(i));
				}
			}
			if (ozelleriGizle) {
				hatimler = genelhatimler;
			}else {
				hatimler = tumhatimler;
			}
			if (!isCevsen) {
				hatimler = new ArrayList<Hatim>();
			}
			listeGeldi.sendEmptyMessage(HANDLER_HATIM_LISTESI_GELDI);
		}
	}.start();

}
/**
 * Main-thread sink for background results, keyed by msg.what. While paused, every message except
 * 41 is dropped rather than queued, so a list that arrives during a pause is not shown until the
 * next load.
 */
private Handler	listeGeldi	= new Handler() {

								public void handleMessage(android.os.Message msg) {
									if (!isPused || msg.what == 41) {
										switch (msg.what) {
										case HANDLER_HATIM_LISTESI_GELDI:
											if (hatimler != null) {
												if (isV2) {
													lv.setAdapter(new HatimAdapter(HatimActivity.this.getActivity(), R.layout.hatim_listesi_itemv2, hatimler));
												}else {
													lv.setAdapter(new HatimAdapter(HatimActivity.this.getActivity(), R.layout.hatim_listesi_item, hatimler));
												}
											}
											break;
										// gorevs is filled on the picker's worker thread. An empty
										// result means no free portions: the dialog closes, a
										// large centered toast shows the dolu string, and 42 is
										// posted 500 ms later to reopen the type dialog.
										case HANDLER_GOREVSEC_LISTESI_GELDI:
											if (gorevs.size()>0) {
												myAdapter = new HatimGorevSecAdapter(HatimActivity.this.getActivity(),R.layout.hatim_gorev_sec_cell, gorevs);
												lv1.setAdapter(myAdapter);
												lv1.setOnItemClickListener(myItemClickListener);
											}else {
												gorevdialog.dismiss();
												Toast m = Toast.makeText(HatimActivity.this.getActivity(), getString(R.string.dolu)+"!", Toast.LENGTH_SHORT);
												((TextView)((ViewGroup) m.getView()).getChildAt(0)).setGravity(Gravity.CENTER_HORIZONTAL);    
												((TextView)((ViewGroup) m.getView()).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);    
												m.setGravity(Gravity.CENTER, 0, 0);
												m.show();
												listeGeldi.sendEmptyMessageDelayed(42, 500);
												
											}
											break;
										case HANDLER_GOREVLERIM_LISTESI_GELDI:
											if (gorevler != null) {
												lv.setAdapter(new GorevAdapter(HatimActivity.this.getActivity(), R.layout.hatim_gorev_cell, gorevler));
												// Task rows are driven by their own buttons, so any
												// row click listener is removed.
												lv.setOnItemClickListener(null);
											}
											break;
										case 41:
											kisiIdInt = settings.getInt("userid",0);
											break;
										// Reopens the type dialog only for Kur'an hatims, since
										// Cevşen portions are always of type Bab.
										case 42:
											if (!isCevsen) {
												tipDialogAc();
											}
											break;
										}
									}
								};
							};

/**
 * Handles a tap on a hatim row's button; the tag holds the row position set in HatimAdapter.
 * Without a valid e-mail identifier the user is sent to dialogAc first. Open hatims go straight to
 * the type dialog, or to Bab portions for Cevşen. Those with an oturum of four or more characters
 * must pass sifreSor first. Any exception here, such as a bad tag, is swallowed.
 */
private OnClickListener	myButtonListener	= new OnClickListener() {

												public void onClick(View v) {
													if (!checkemail(mail)) {
														dialogAc();
														Toast.makeText(
																HatimActivity.this.getActivity(),
																getString(R.string.mailyok),
																Toast.LENGTH_LONG).show();
													} else {
														try {
															int p = Integer.parseInt(v.getTag().toString());
															Hatim o = hatimler.get(p);
															secilenId = o.getId();
															if (o.getOturum().length() < 4) {
																if (isCevsen) {
																	gorevSecDialog("Bab");
																}else {
																	tipDialogAc();
																}
															} else {
																sifreSor(p);
															}
														} catch (Exception e) {
														}
													}
												}
											};

/**
 * Maps the tapped label in the type dialog to the portion type string the server calls expect. An
 * unmatched id falls back to "Cuz".
 */
private OnClickListener	myTextListener	= new OnClickListener() {

											@Override
											public void onClick(View v) {
												String tip = "Cuz";
												if (v.getId() == R.id.textCuz) {
													tip = "Cuz";
												} else if (v.getId() == R.id.textsure) {
													tip = "Sure";
												} else if (v.getId() == R.id.textsayfa) {
													tip = "Sayfa";
												} else if (v.getId() == R.id.textayet) {
													tip = "Ayet";
												}
												tipdialog.dismiss();
												gorevSecDialog(tip);
											}
										};
/**
 * The row position comes from the tag set by HatimGorevSecAdapter, not from arg2.
 */
private OnItemClickListener	myItemClickListener	= new OnItemClickListener() {

												@Override
												public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
													TextView tv = (TextView) arg1.findViewById(R.id.htmcelltxtview);
													
													secilenSatir = Integer.parseInt(tv.getTag().toString());
													// Only rows with alindi 0 or below react. The row is
													// marked 1 (spinner) before the request, so taps on
													// a pending, taken or failed row do nothing.
													if (gorevs.get(secilenSatir).getAlindi() <= 0) {
														gorevs.get(secilenSatir).setAlindi(1);
														secilenGorevId = gorevs.get(secilenSatir).getId();
														myAdapter.notifyDataSetChanged();
														// The row and the portion id travel as arg1 and arg2
														// to hnd, which starts GorevAlAsyn.
														hnd.sendMessage(hnd.obtainMessage(0, secilenSatir, secilenGorevId));
													}
													
												}
											};
/**
 * Starts one GorevAlAsyn per request. It combines the portion id from the message with the current
 * secilenId and secilenTip fields.
 */
private Handler hnd = new Handler() {
	public void handleMessage(Message msg) {
		GorevAlAsyn a = new GorevAlAsyn();
		a.satir = msg.arg1;
		a.gorevId = msg.arg2;
		a.execute("");
	};
};
/**
 * Tab switcher shared by the header buttons and the picker's OK button. Each tab switch cancels
 * the pending task refresh and clears the bulk selection and secilenSifre, then loads its own
 * list. The Görevlerim tab starts the refresh chain instead of a one-off load. The v2 branch swaps
 * tab icons and the classic one swaps backgrounds; only the classic Görevlerim tab shows the bulk
 * panel.
 */
public void ustClick(View v) {
	if (v != null) {
		if(isV2){
			if (v.getId() == R.id.KuranL) {
				gorevRefreshHandler.removeMessages(1);
				((ImageView)((LinearLayout)getActivity().findViewById(R.id.KuranL)).getChildAt(0)).setImageResource(R.drawable.v2_kuran_bt_aktif);
				((ImageView)((LinearLayout)getActivity().findViewById(R.id.CevsenL)).getChildAt(0)).setImageResource(R.drawable.v2_kuran_bt_pasif);
				((ImageView)((LinearLayout)getActivity().findViewById(R.id.GorevlerimL)).getChildAt(0)).setImageResource(R.drawable.v2_gorevlerim_bt_pasif);
				
				btnYeni.setVisibility(View.VISIBLE);
				ozelGizleL.setVisibility(View.VISIBLE);
				isCevsen = false;
				secilenSifre=null;
				ozelGizleL.setVisibility(View.VISIBLE);
				topluGorev.setVisibility(View.GONE);
				seciliGorevler = new ArrayList<HatimGorevi>();
				HatimleriYukle();
				
			}else if(v.getId() == R.id.GorevlerimL){
				gorevRefreshHandler.removeMessages(1);
				((ImageView)((LinearLayout)getActivity().findViewById(R.id.KuranL)).getChildAt(0)).setImageResource(R.drawable.v2_kuran_bt_pasif);
				((ImageView)((LinearLayout)getActivity().findViewById(R.id.CevsenL)).getChildAt(0)).setImageResource(R.drawable.v2_kuran_bt_pasif);
				((ImageView)((LinearLayout)getActivity().findViewById(R.id.GorevlerimL)).getChildAt(0)).setImageResource(R.drawable.v2_gorevlerim_bt_aktif);
				// In v2 the new-hatim button goes INVISIBLE and keeps its space; the classic
				// branch below makes it GONE.
				btnYeni.setVisibility(View.INVISIBLE);
				ozelGizleL.setVisibility(View.GONE);
				secilenSifre=null;
				topluGorev.setVisibility(View.GONE);
				seciliGorevler = new ArrayList<HatimGorevi>();
				gorevRefreshHandler.sendEmptyMessage(1);
			}else if (v.getId() == R.id.CevsenL) {
				gorevRefreshHandler.removeMessages(1);
				((ImageView)((LinearLayout)getActivity().findViewById(R.id.KuranL)).getChildAt(0)).setImageResource(R.drawable.v2_kuran_bt_pasif);
				((ImageView)((LinearLayout)getActivity().findViewById(R.id.CevsenL)).getChildAt(0)).setImageResource(R.drawable.v2_kuran_bt_aktif);
				((ImageView)((LinearLayout)getActivity().findViewById(R.id.GorevlerimL)).getChildAt(0)).setImageResource(R.drawable.v2_gorevlerim_bt_pasif);
				btnYeni.setVisibility(View.VISIBLE);
				ozelGizleL.setVisibility(View.VISIBLE);
				topluGorev.setVisibility(View.GONE);
				seciliGorevler = new ArrayList<HatimGorevi>();
				isCevsen = true;
				secilenSifre=null;
				CevsenleriYukle();
			}else if (v.getId() == R.id.YeniL) {
				yeniHatimBaslat();
			}
		}else{
			if (v.getId() == R.id.KuranL) {
				gorevRefreshHandler.removeMessages(1);
				btnGorev.setBackgroundResource(R.drawable.gorevlerimn);
				btnHatim.setBackgroundResource(R.drawable.kurana);
				btnCevsen.setBackgroundResource(R.drawable.cevsenn);
				btnYeni.setBackgroundResource(R.drawable.yenin);
				btnYeni.setVisibility(View.VISIBLE);
				isCevsen = false;
				secilenSifre=null;
				ozelGizleL.setVisibility(View.VISIBLE);
				topluGorev.setVisibility(View.GONE);
				seciliGorevler = new ArrayList<HatimGorevi>();
				HatimleriYukle();
				
			}else if(v.getId() == R.id.GorevlerimL){
				gorevRefreshHandler.removeMessages(1);
				btnGorev.setBackgroundResource(R.drawable.gorevlerima);
				btnHatim.setBackgroundResource(R.drawable.kurann);
				btnCevsen.setBackgroundResource(R.drawable.cevsenn);
				// The classic Görevlerim tab shows the bulk panel at once, before any task is
				// ticked.
				btnYeni.setVisibility(View.GONE);
				ozelGizleL.setVisibility(View.GONE);
				secilenSifre=null;
				topluGorev.setVisibility(View.VISIBLE);
				seciliGorevler = new ArrayList<HatimGorevi>();
				gorevRefreshHandler.sendEmptyMessage(1);
			}else if (v.getId() == R.id.CevsenL) {
				gorevRefreshHandler.removeMessages(1);
				btnGorev.setBackgroundResource(R.drawable.gorevlerimn);
				btnHatim.setBackgroundResource(R.drawable.kurann);
				btnCevsen.setBackgroundResource(R.drawable.cevsena);
				btnYeni.setBackgroundResource(R.drawable.yenin);
				btnYeni.setVisibility(View.VISIBLE);
				ozelGizleL.setVisibility(View.VISIBLE);
				topluGorev.setVisibility(View.GONE);
				seciliGorevler = new ArrayList<HatimGorevi>();
				isCevsen = true;
				secilenSifre=null;
				CevsenleriYukle();
			}else if (v.getId() == R.id.YeniL) {
				yeniHatimBaslat();
			}
		}
	}
}
/**
 * Marks each ticked task as read, one request per task, on the AsyncTask worker.
 */
private class TopluOkudumAsyn extends AsyncTask<String, Void, String> {
	boolean isOkey = true;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		
		for (HatimGorevi g : seciliGorevler) {
			// The server call comes before "&& isOkey", so it is still made after an earlier
			// failure. isOkey ends true only if every call succeeded, and also when the list is
			// empty.
			isOkey = hh.hatimOkundu(g.getHatimId(),kisiIdInt,  g.getTuru(),  g.getDegeri()) && isOkey;
		}
		// The selection is cleared whatever the outcome; the refresh started by a success rebuilds
		// the rows unticked.
		seciliGorevler = new ArrayList<HatimGorevi>();
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		// okuduokumadiHandler refreshes the task list on 0 and shows the web-service error toast
		// on 1.
		if (isOkey) {
			okuduokumadiHandler.sendEmptyMessage(0);
		}else {
			okuduokumadiHandler.sendEmptyMessage(1);
		}
	}
}
/**
 * Bulk cancel counterpart of TopluOkudumAsyn, calling hatimIptal per task with the same
 * accumulation of isOkey.
 */
private class TopluIptalAsyn extends AsyncTask<String, Void, String> {
	boolean isOkey = true;
	
	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		for (HatimGorevi g : seciliGorevler) {
			isOkey = hh.hatimIptal(g.getHatimId(),kisiIdInt,  g.getTuru(),  g.getDegeri()) && isOkey;
		}
		seciliGorevler = new ArrayList<HatimGorevi>();
		return null;
	}
	
	@Override
	protected void onPostExecute(String s) {
		if (isOkey) {
			okuduokumadiHandler.sendEmptyMessage(0);
		}else {
			okuduokumadiHandler.sendEmptyMessage(1);
		}
	}
}
/**
 * Message 1 reloads the Görevlerim list. Each run schedules the next one, 1200000 ms (20 × 60 ×
 * 1000) later, so the chain only stops through removeMessages(1) in ustClick or onPause.
 */
private Handler gorevRefreshHandler = new Handler(){
	public void handleMessage(Message msg) {
		// While paused the refresh waits for onResume.
		if (isPused) {
			// Marking the refresh as wanted lets onResume run it as soon as the fragment returns.
			gorevRefreshAktif = true;
			return;
		}
		// A wait row replaces the list and gorevler is emptied before the fetch. The thread then
		// posts HANDLER_GOREVLERIM_LISTESI_GELDI for listeGeldi to bind the new rows.
		ArrayList<String> wait = new ArrayList<String>();
		wait.add("wait");
		lv.setAdapter(new WaitAdapter(HatimActivity.this.getActivity(), R.layout.listview_wait_cell, wait));
		gorevler = new ArrayList<HatimGorevi>();
		new Thread() {
			public void run() {
				gorevler = hh.getGorevlerim(kisiIdInt);
				listeGeldi.sendEmptyMessage(HANDLER_GOREVLERIM_LISTESI_GELDI);
			}
		}.start();
		// refresh the task list again after 20 minutes
		gorevRefreshHandler.sendEmptyMessageDelayed(1, 1200000);
		
	};
};
/**
 * 0 follows a successful read or cancel and triggers an immediate task refresh. 1 shows the
 * web-service error toast without refreshing.
 */
private Handler okuduokumadiHandler = new Handler(){
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			gorevRefreshHandler.sendEmptyMessage(1);
			break;
		case 1:
			Toast.makeText(HatimActivity.this.getActivity(), getString(R.string.webservisihatasi), Toast.LENGTH_LONG).show();
			break;
		}
	};
}; 
/**
 * The tag holds the HatimGorevi set in GorevAdapter. The button is relabelled bekle before the
 * confirm dialog; answering no sends a refresh, and the rebuilt list restores the label.
 */
private View.OnClickListener okunduListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		if (v != null) {
			final HatimGorevi g = (HatimGorevi) v.getTag();
			if (g!=null) {
				Button btn = (Button)v;
				btn.setText(HatimActivity.this.getString(R.string.bekle));
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(HatimActivity.this.getActivity());
		        alt_bld.setMessage(HatimActivity.this.getString(R.string.onayliyormusun)).setCancelable(
		                false).setPositiveButton(HatimActivity.this.getString(R.string.evet),
		                new DialogInterface.OnClickListener() {
		                    // Yes starts the single read request; its result reaches
		                    // okuduokumadiHandler.
		                    public void onClick(DialogInterface dialog, int id) {
		                    	OkudumAsyn asyn = new OkudumAsyn();
		                    	asyn.execute(g);
		                        dialog.dismiss();
		                    }
		                }).setNegativeButton(HatimActivity.this.getString(R.string.hayir),
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                        gorevRefreshHandler.sendEmptyMessage(1);
		                    	dialog.cancel();
		                    }
		                });
		        AlertDialog alert = alt_bld.create();
		        alert.setTitle(HatimActivity.this.getString(R.string.onay));
		        alert.show();	
					    
				
			}
		}
		
	}
};
/**
 * Single-task read request. isOkey starts false, so success is reported only when hatimOkundu
 * returns true.
 */
private class OkudumAsyn extends AsyncTask<HatimGorevi, Void, String> {
	boolean isOkey = false;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(HatimGorevi... params) {
		HatimGorevi g = params[0];
		isOkey = hh.hatimOkundu(g.getHatimId(),kisiIdInt,  g.getTuru(),  g.getDegeri());
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		if (isOkey) {
			okuduokumadiHandler.sendEmptyMessage(0);
		}else {
			okuduokumadiHandler.sendEmptyMessage(1);
		}
	}
}
/**
 * Single-task cancel request through hatimIptal, reporting the same way as OkudumAsyn.
 */
private class OkumadimAsyn extends AsyncTask<HatimGorevi, Void, String> {
	boolean isOkey = false;
	
	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected String doInBackground(HatimGorevi... params) {
		HatimGorevi g = params[0];
		isOkey = hh.hatimIptal(g.getHatimId(),kisiIdInt,  g.getTuru(),  g.getDegeri());
		return null;
	}
	
	@Override
	protected void onPostExecute(String s) {
		if (isOkey) {
			okuduokumadiHandler.sendEmptyMessage(0);
		}else {
			okuduokumadiHandler.sendEmptyMessage(1);
		}
	}
}
/**
 * Same confirm flow as okunduListener, but with the dua_iptal message, and yes starts
 * OkumadimAsyn.
 */
private View.OnClickListener okunmadiListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		if (v != null) {
			final HatimGorevi g = (HatimGorevi) v.getTag();
			if (g!=null) {
				Button btn = (Button)v;
				btn.setText(HatimActivity.this.getString(R.string.bekle));
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(HatimActivity.this.getActivity());
				alt_bld.setMessage(HatimActivity.this.getString(R.string.dua_iptal)).setCancelable(
						false).setPositiveButton(HatimActivity.this.getString(R.string.evet),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								OkumadimAsyn asyn = new OkumadimAsyn();
								asyn.execute(g);
								dialog.dismiss();
							}
						}).setNegativeButton(HatimActivity.this.getString(R.string.hayir),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								gorevRefreshHandler.sendEmptyMessage(1);
								dialog.cancel();
							}
						});
				AlertDialog alert = alt_bld.create();
				alert.setTitle(HatimActivity.this.getString(R.string.onay));
				alert.show();	
				
				
			}
		}
		
	}
};

/**
 * hnd sets satir and gorevId before execute. satir is only passed back to yeniHandler so the right
 * picker row gets updated.
 */
private class GorevAlAsyn extends AsyncTask<String, Void, String> {
	boolean isOkey = false;
	int satir;
	int gorevId;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		// secilenId and secilenTip are read when the worker runs, not when the row was tapped.
		isOkey = hh
				.hatimGorevAl(secilenId, kisiIdInt, secilenTip, gorevId, null);
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(String s) {
		if (isOkey) {
			// Success sets the row to alindi 2 (okey icon), failure to 3 (error icon), both
			// through yeniHandler.
			yeniHandler.sendMessage(yeniHandler.obtainMessage(0, satir, 0));
		} else {
			yeniHandler.sendMessage(yeniHandler.obtainMessage(1, satir, 0));
		}
	}
}

/**
 * Main-thread handler for two flows. Cases 0 and 1 finish a portion request by setting the row's
 * alindi and redrawing the picker. Case 3 handles BaslatAsyn's result using donen and the start
 * dialog held in the dialog field.
 */
private Handler yeniHandler = new Handler() {
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 0:
			gorevs.get(msg.arg1).setAlindi(2);
			myAdapter.notifyDataSetChanged();
			break;
		case 1:
			gorevs.get(msg.arg1).setAlindi(3);
			myAdapter.notifyDataSetChanged();
			break;
		case 3:
			Button btnBaslat = (Button) dialog.findViewById(R.id.btnBaslat);
			// donen 0 means the maximum hatim count was reached and a negative value means an
			// error; both re-enable the button. A positive value is the new hatim's number, for
			// example 57 gives "57 Numaralı Hatim Başladı!", and the dialog closes.
			if (donen == 0) {
				Toast.makeText(HatimActivity.this.getActivity(), "Maksimum hatim sayısına ulaşıldığı için başlatılamadı", Toast.LENGTH_LONG).show();
				btnBaslat.setText(HatimActivity.this.getString(R.string.basla));
				btnBaslat.setEnabled(true);
				
			} else if (donen < 0) {
				Toast.makeText(HatimActivity.this.getActivity(), "Hatim Baslatma Hatası", Toast.LENGTH_LONG).show();
				btnBaslat.setText("Başlat");
				btnBaslat.setEnabled(true);
			} else {
				Toast.makeText(HatimActivity.this.getActivity(), donen + " Numaralı Hatim Başladı!", Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
			break;
		}
	};
};

/**
 * Offers the four Kur'an portion types. Each label goes to myTextListener, which closes this
 * dialog and opens gorevSecDialog with the chosen type.
 */
private void tipDialogAc() {
	tipdialog = new Dialog(this.getActivity());
	tipdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	tipdialog.setCanceledOnTouchOutside(true);
	tipdialog.setContentView(R.layout.hatimtipdialog);
	tipdialog.setCancelable(true);
	tipdialog.show();
	tipdialog.findViewById(R.id.textCuz).setOnClickListener(myTextListener);
	tipdialog.findViewById(R.id.textsure).setOnClickListener(myTextListener);
	tipdialog.findViewById(R.id.textsayfa).setOnClickListener(myTextListener);
	tipdialog.findViewById(R.id.textayet).setOnClickListener(myTextListener);
}

/**
 * Builds the password dialog in code. p indexes hatimler at the moment OK is pressed.
 */
private void sifreSor(final int p) {
	final Dialog dialog = new Dialog(this.getActivity());
	dialog.setTitle("Şifre");
	DisplayMetrics dm = new DisplayMetrics();
	this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	LinearLayout ll = new LinearLayout(this.getActivity());
	ll.setOrientation(LinearLayout.VERTICAL);
	// Width is capped at 320 px: a 300 px wide screen uses 300, while a 1080 px screen uses 320.
	// The text view below is capped the same way.
	if (dm.widthPixels < 321)
		ll.setLayoutParams(new LayoutParams(dm.widthPixels, LayoutParams.WRAP_CONTENT));
	else
		ll.setLayoutParams(new LayoutParams(320, LayoutParams.WRAP_CONTENT));

	TextView tv = new TextView(this.getActivity());
	tv.setGravity(Gravity.CENTER_HORIZONTAL);
	tv.setText(" Bu hatim özel bir grup hatimidir. Bu hatime katılabilmek için şifre girmeniz gerekmektedir.");
	if (dm.widthPixels < 321)
		tv.setWidth(dm.widthPixels);
	else
		tv.setWidth(320);
	tv.setPadding(4, 0, 4, 10);
	ll.addView(tv);
	final EditText et = new EditText(this.getActivity());
	et.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	ll.addView(et);

	LinearLayout ll2 = new LinearLayout(this.getActivity());
	ll2.setOrientation(LinearLayout.HORIZONTAL);
	ll2.setGravity(Gravity.CENTER_HORIZONTAL);
	ll2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

	Button b1 = new Button(this.getActivity());
	b1.setText(getString(R.string.vazgec));
	b1.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
	ll2.addView(b1);

	Button b2 = new Button(this.getActivity());
	b2.setText(getString(R.string.tamam));
	b2.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			secilenSifre = et.getText().toString();
			// The entered text must equal the hatim's oturum exactly. A match continues as for an
			// open hatim; otherwise the dialog stays open with a toast.
			if (hatimler.get(p).getOturum().equals(secilenSifre)) {
				dialog.dismiss();
				if (isCevsen) {
					gorevSecDialog("Bab");
				}else {
					tipDialogAc();
				}
			} else {
				Toast.makeText(HatimActivity.this.getActivity(), "Sifre Hatalı", Toast.LENGTH_LONG).show();
			}
		}
	});
	ll2.addView(b2);
	ll.addView(ll2);

	dialog.setContentView(ll);
	dialog.show();
}

/**
 * Stores tip in secilenTip for GorevAlAsyn and shows the picker with a wait row. It then loads the
 * free portions of secilenId on a thread; HANDLER_GOREVSEC_LISTESI_GELDI binds gorevs or reports
 * the hatim as full.
 */
private void gorevSecDialog(String tip) {
	secilenTip = tip;
	final String tips = tip;
	gorevdialog = new Dialog(HatimActivity.this.getActivity());
	gorevdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	gorevdialog.setContentView(R.layout.hatim_gorev_secici_dialog);
	gorevdialog.show();
	Button tamam = (Button) gorevdialog.findViewById(R.id.button1);
	tamam.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			gorevdialog.dismiss();
			// ustClick branches on the view id, so the OK button is given the Görevlerim id to
			// switch to that tab after the dialog closes.
			v.setId(R.id.GorevlerimL);
			ustClick(v);
		}
	});

	Button vazgec = (Button) gorevdialog.findViewById(R.id.button2);
	vazgec.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			gorevdialog.dismiss();
			// Cancel returns to the type dialog, also when the picker was opened for Cevşen.
			tipDialogAc();
		}
	});

	lv1 = (ListView) gorevdialog.findViewById(R.id.listView1);
	final ArrayList<String> wait = new ArrayList<String>();
	wait.add("wait");
	lv1.setAdapter(new WaitAdapter(HatimActivity.this.getActivity(), R.layout.listview_wait_cell, wait));

	new Thread() {
		public void run() {

			gorevlst = hh.hatimDurumu(secilenId, tips);
			// Each row starts with alindi 0, so every listed portion can be requested once.
			gorevs = new ArrayList<HatimGorevItem>();
			try {
				for (int i = 0; i < gorevlst.length; i++) {
					HatimGorevItem item = new HatimGorevItem();
					// Sure ids are 1-based, hence the -1 into the sureler array: id 1 gives the
					// first name.
					if (tips.equals("Sure")) {
						item.setName(getResources().getStringArray(R.array.sureler)[gorevlst[i] - 1] + " " + getString(R.string.suresi));
					}else if (tips.equals("Ayet")) {
						// the last three digits are the verse, the rest is the sura number
						String s =""+gorevlst[i];
						// For 2255, s is "2255": sureNo is 2 and ayetNo is 255. For 1007, sureNo
						// is 1 and ayetNo is 7, printed without padding.
						int sureNo = Integer.parseInt(s.substring(0, s.length()-3));
						int ayetNo = Integer.parseInt(s.substring(s.length()-3,s.length()));
						item.setName(getResources().getStringArray(R.array.sureler)[sureNo - 1] + " " + String.format("%d", ayetNo)+"."+getString(R.string.lblayet));
					} else {
						if (tips.equals("Cuz")) {
							item.setName(String.format("%d", gorevlst[i]) + ". " + getString(R.string.cuz));
						}
						if (tips.equals("Sayfa")) {
							item.setName(String.format("%d", gorevlst[i]) + ". " + getString(R.string.sayfa));
						}
						if (tips.equals("Bab")) {
							item.setName(String.format("%d", gorevlst[i]) + ". " + getString(R.string.bab));
						}
					}
					item.setId(gorevlst[i]);
					item.setAlindi(0);
					gorevs.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			listeGeldi.sendEmptyMessage(HANDLER_GOREVSEC_LISTESI_GELDI);
		};
	}.start();
}

/**
 * Shows one listview_wait_cell per item. getView never reads the item, so the "wait" strings only
 * set the row count.
 */
private class WaitAdapter extends ArrayAdapter<String> {

	private ArrayList<String>	item;

	public WaitAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
		super(context, textViewResourceId, items);
		this.item = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) HatimActivity.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listview_wait_cell, null);
		}
		return v;
	}
}

/**
 * The row tag is the position, read back by myItemClickListener. alindi 1 shows a spinner, 2 the
 * okey icon, 3 the system error icon, and any other value shows neither.
 */
private class HatimGorevSecAdapter extends ArrayAdapter<HatimGorevItem> {

	private ArrayList<HatimGorevItem>	items;

	public HatimGorevSecAdapter(Context context, int textViewResourceId, ArrayList<HatimGorevItem> items) {
		super(context, textViewResourceId, items);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) HatimActivity.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.hatim_gorev_sec_cell, null);
		}
		HatimGorevItem o = items.get(position);
		if (o != null) {
			TextView no = (TextView) v.findViewById(R.id.htmcelltxtview);
			if (no != null) {
				no.setText(o.getName());
				no.setTag(position);
			}
			ImageView iv = (ImageView) v.findViewById(R.id.htmimageview);
			ProgressBar prg = (ProgressBar) v.findViewById(R.id.progressBar1);
			if (o.getAlindi() == 1) {
				iv.setVisibility(View.GONE);
				prg.setVisibility(View.VISIBLE);
			} else if (o.getAlindi() == 2) {
				prg.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.okey);
			} else if (o.getAlindi() == 3) {
				prg.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(android.R.drawable.stat_notify_error);
			} else {
				iv.setVisibility(View.GONE);
				prg.setVisibility(View.GONE);
			}
		}
		return v;
	}
}
/**
 * Binds hatim rows. The inflater is fetched once per adapter, and the row layout follows isV2 like
 * the layout id passed in.
 */
private class HatimAdapter extends ArrayAdapter<Hatim> {

	private ArrayList<Hatim>	items;
	LayoutInflater vi;
	public HatimAdapter(Context context, int textViewResourceId, ArrayList<Hatim> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		 vi = (LayoutInflater)HatimActivity.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
	
			if (isV2) {
				v = vi.inflate(R.layout.hatim_listesi_itemv2, null);
			}else {
				v = vi.inflate(R.layout.hatim_listesi_item, null);
			}
		}
		Hatim o = items.get(position);
		if (o != null) {
			TextView no = (TextView) v.findViewById(R.id.textView3);
			TextView baslama = (TextView) v.findViewById(R.id.textView5);
			TextView aciklama = (TextView) v.findViewById(R.id.textView1);
			TextView paylasmayuzde = (TextView) v.findViewById(R.id.textView7);
			EzanTextView dolubos = (EzanTextView) v.findViewById(R.id.textView4);
			TextView okunmayuzde = (TextView) v.findViewById(R.id.textView8);
			ProgressBar paylasma = (ProgressBar) v.findViewById(R.id.progressBar1);
			ProgressBar okunma = (ProgressBar) v.findViewById(R.id.progressBar2);
			LinearLayout btn = (LinearLayout) v.findViewById(R.id.button1);
			ImageView iv = (ImageView) v.findViewById(R.id.kilit);
			if (no != null) {
				// getNo is parsed and reformatted, so "007" prints "7.". A non-numeric value makes
				// Integer.parseInt throw.
				no.setText(String.format("%d", Integer.parseInt(o.getNo())) + ".");
			}
			if (aciklama != null) {
				aciklama.setText(o.getAciklama());
			}
			if (baslama != null) {
				baslama.setText(pu.parseHatimDateToString(o.getBaslamaTarihi()));
			}
			if (paylasma != null) {
				paylasma.setMax(100);
				// Ratios are fractions, and the cast truncates: 0.456 gives progress 45 and the
				// label "%45".
				paylasma.setProgress((int) (o.getPaylasilmaOrani() * 100));
				paylasmayuzde.setText("%" + String.format("%d", (int) (o.getPaylasilmaOrani() * 100)));
			}
			// Only a ratio of exactly 1 counts as full; 0.999 still shows the join label.
			if (o.getPaylasilmaOrani() == 1) {
				dolubos.setText(HatimActivity.this.getString(R.string.dolu));
				if (!isV2) {
					btn.setBackgroundResource(R.drawable.hatimbg4);
				}
			} else {
				dolubos.setText(HatimActivity.this.getString(R.string.katil));
				if (!isV2) {
					btn.setBackgroundResource(R.drawable.hatimbg3);
				}
			}
			if (okunma != null) {
				okunma.setMax(100);
				okunma.setProgress((int) (o.getOkunmaOrani() * 100));
				// %02d pads the read percentage, so 0.05 gives "%05", unlike the share label
				// above.
				okunmayuzde.setText("%" + String.format("%02d", (int) (o.getOkunmaOrani() * 100)));
			}
			if (btn != null) {
				// The position tag lets myButtonListener find the entry in hatimler.
				btn.setTag(position);
				btn.setOnClickListener(myButtonListener);
			}
			// The lock icon shows when oturum has four or more characters. Any exception here,
			// such as a null oturum, leaves the icon unchanged.
			try {
				String s = o.getOturum();
				if (s.length() < 4) {
					iv.setVisibility(View.GONE);
				} else {
					iv.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {

			}
		}
		return v;
	}
}

/**
 * Reads isCevsen and sifre as they are when the worker runs. The result stays in donen, and
 * message 3 makes yeniHandler act on it.
 */
private class BaslatAsyn extends AsyncTask<String, Void, String> {
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		if (isCevsen) {
			donen = hh.cevsenBaslat(kisiIdInt, sifre);
		}else {
			donen = hh.hatimBaslat(kisiIdInt, sifre);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		yeniHandler.sendEmptyMessage(3);
	}
}

/**
 * Binds the user's tasks. Each action button and the toggle carry the HatimGorevi itself as their
 * tag.
 */
private class GorevAdapter extends ArrayAdapter<HatimGorevi> {

	private ArrayList<HatimGorevi>	items;

	public GorevAdapter(Context context, int textViewResourceId, ArrayList<HatimGorevi> items) {
		super(context, textViewResourceId, items);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) HatimActivity.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.hatim_gorev_cell, null);
		}
		HatimGorevi o = items.get(position);
		if (o != null) {
			TextView hatim = (TextView) v.findViewById(R.id.TextView02);
			EzanTextView ekBilgi = (EzanTextView) v.findViewById(R.id.TextView01);
			TextView gorev = (TextView) v.findViewById(R.id.textView1);
			TextView bitis = (TextView) v.findViewById(R.id.aeksi);
			EzanButton okudum = (EzanButton) v.findViewById(R.id.button2);
			EzanButton okumadim = (EzanButton) v.findViewById(R.id.button3);
			EzanButton oku = (EzanButton) v.findViewById(R.id.button1);
			ToggleButton tb = (ToggleButton) v.findViewById(R.id.checkBox1);

			if (hatim != null) {
				hatim.setText(String.format("%d", o.getNo()) + ".");
				// Bab tasks are labelled as Cevşen hatims; every other type is labelled Hatim.
				if (o.getTuru().equals("Bab")) {
					ekBilgi.setText("Cevşen\nHatimi");
				}else {
					ekBilgi.setText("Hatim");
				}
			}
			if (gorev != null) {
				if (o.getTuru().equals("Sure")) {
					gorev.setText(getResources().getStringArray(R.array.sureler)[o.getDegeri() - 1] + " " + getString(R.string.suresi));
				}else if (o.getTuru().equals("Ayet")) {
					String s =""+o.getDegeri();
					// The same split as in the picker: 36012 gives sureNo 36 and ayetNo 12.
					int sureNo = Integer.parseInt(s.substring(0, s.length()-3));
					int ayetNo = Integer.parseInt(s.substring(s.length()-3,s.length()));
					gorev.setText(getResources().getStringArray(R.array.sureler)[sureNo - 1] + " " + getString(R.string.suresi)+" "+ String.format("%d", ayetNo)+"."+getString(R.string.lblayet));
				} else {
					if (o.getTuru().equals("Bab")) {
						gorev.setText(String.format("%d", o.getDegeri()) + ". " + getString(R.string.bab));
					}
					if (o.getTuru().equals("Cuz")) {
						gorev.setText(String.format("%d", o.getDegeri()) + ". " + getString(R.string.cuz));
					}
					if (o.getTuru().equals("Sayfa")) {
						gorev.setText(String.format("%d", o.getDegeri()) + ". " + getString(R.string.sayfa));
					}
					
				}
			}
			if (bitis != null) {
				bitis.setText(pu.parseHatimDateToString(o.getAlimTarihi()));
			}
			if (oku != null) {
				oku.setTag(o);
				oku.setOnClickListener(okuListener);
			}
			if (okumadim != null) {
				okumadim.setTag(o);
				okumadim.setOnClickListener(okunmadiListener);
			}
			if (okudum != null) {
				okudum.setTag(o);
				okudum.setOnClickListener(okunduListener);
			}
			// The listener is removed before setChecked, so restoring a recycled row's state isn't
			// taken as a user tap that adds or removes a selection.
			tb.setOnCheckedChangeListener(null);
			tb.setChecked(seciliMi(o));
			tb.setTag(o);
			tb.setOnCheckedChangeListener(checkClickListener);
		}
		return v;
	}
}
/**
 * Compares by hatim id and degeri rather than by reference. TextUtils.equals treats two null ids
 * as equal.
 */
private boolean seciliMi(HatimGorevi o) {
	for (HatimGorevi g : seciliGorevler) {
		if (TextUtils.equals(g.getHatimId(), o.getHatimId()) && g.getDegeri()==o.getDegeri()) {
			return true;
		}
	}
	return false;
}
/**
 * Unchecking removes the first entry matching by id and degeri. Checking appends the tagged task.
 */
private OnCheckedChangeListener checkClickListener = new OnCheckedChangeListener() {
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		ToggleButton cb = (ToggleButton) arg0;
		if (!arg1) {
			for (int i = 0; i < seciliGorevler.size(); i++) {
				if (TextUtils.equals(seciliGorevler.get(i).getHatimId(), ((HatimGorevi)cb.getTag()).getHatimId()) &&
						seciliGorevler.get(i).getDegeri()==((HatimGorevi)cb.getTag()).getDegeri()) {
					seciliGorevler.remove(i);
					break;
				}
			}
		}else {
			seciliGorevler.add((HatimGorevi)cb.getTag());
		}
		
		// The bulk panel opens only for two or more ticks and closes when the count drops to one
		// or zero; a single task uses its own buttons.
		if (seciliGorevler.size()>1) {
			if (topluGorev.getVisibility()!=View.VISIBLE) {
				ac(topluGorev);
			}
		}else {
			if (topluGorev.getVisibility()==View.VISIBLE) {
				kapat(topluGorev);
			}
		}
	}
};
/**
 * Opens the reader for the tapped task according to its type. An unknown type does nothing.
 */
private View.OnClickListener okuListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		if (v != null) {
			HatimGorevi g = (HatimGorevi) v.getTag();
			if (g!=null) {
				if (g.getTuru().equals("Sure")) {
					// Sure passes degeri - 1 and sureAc adds 1 back, so the reader receives the
					// stored sura number.
					sureAc(g.getDegeri()-1);
				}else if (g.getTuru().equals("Cuz")) {
					cuzAc(g.getDegeri());
				}else if (g.getTuru().equals("Sayfa")) {
					sayfaAc(g.getDegeri());
				}else if (g.getTuru().equals("Ayet")) {
					ayetAc(g.getDegeri());
				}else if (g.getTuru().equals("Bab")) {
					cevsenAc(g.getDegeri());
				}
			}
		}
		
	}
};

/**
 * Opens the Cevşen reader at the given Bab with the hatim flag set.
 */
private void cevsenAc(int id) {
	Intent intent = new Intent(this.getActivity(), CevsenOkuyanActivity.class);
	intent.putExtra("BAB", id);
	intent.putExtra("hatim", true);
	startActivity(intent);
}

/**
 * MOD selects the reader's mode per type: 0 for Sure, 1 for Sayfa, 2 for Cuz and 3 for Ayet. Each
 * call also sets onlinehatim.
 */
private void sureAc(int id) {
	Intent intent = new Intent(this.getActivity(), CepMainActivity.class);
	intent.putExtra("MOD", 0);
	intent.putExtra("param", (id+1));
	intent.putExtra("onlinehatim", true);
	startActivity(intent);
}
private void sayfaAc(int id) {
	Intent intent = new Intent(this.getActivity(), CepMainActivity.class);
	intent.putExtra("MOD", 1);
	intent.putExtra("param", id);
	intent.putExtra("onlinehatim", true);
	startActivity(intent);
}
private void cuzAc(int id) {
	Intent intent = new Intent(this.getActivity(), CepMainActivity.class);
	intent.putExtra("MOD", 2);
	intent.putExtra("param", id);
	intent.putExtra("onlinehatim", true);
	startActivity(intent);
}
private void ayetAc(int id) {
	Intent intent = new Intent(this.getActivity(), CepMainActivity.class);
	intent.putExtra("MOD", 3);
	intent.putExtra("onlinehatim", true);
	intent.putExtra("param", id);
	startActivity(intent);
}


/**
 * Collapses v over 500 ms by shrinking its layout height from the measured height; at time 0.25, a
 * 200 px view is 150 px high. The last frame hides the view and restores the height, so ac later
 * shows it at full size.
 */
private void kapat(final View v) {
	 final int initialHeight = v.getMeasuredHeight();

	    Animation anim = new Animation()
	    {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t)
	        {
	            if(interpolatedTime == 1){
	                v.setVisibility(View.GONE);
	                v.getLayoutParams().height = initialHeight;
	            }else{
	                v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
	                v.requestLayout();
	            }
	        }

	        @Override
	        public boolean willChangeBounds()
	        {
	            return true;
	        }
	    };

	    anim.setDuration(500);
	    v.startAnimation(anim);
}

/**
 * Shows v at once without animation. It relies on kapat having restored the height.
 */
private void ac(final View v) {
	v.setVisibility(View.VISIBLE);  
}
}
