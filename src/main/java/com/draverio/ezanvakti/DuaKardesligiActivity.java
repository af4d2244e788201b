/*
 * Shows a prayer-sharing screen with two tabs: requests from others that are waiting for a prayer,
 * and the user's own requests, both loaded through DKHelper on plain threads. Workers do not touch
 * views; each posts a numeric code to the listeGeldi handler, which swaps adapters, opens dialogs
 * or reloads, guided by the isIsteklerim flag that tabAyarla sets. The user is identified by a
 * mail stored under "hatimidentifier" and a numeric id under "userid" in the "AYARLAR"
 * preferences. DeviceCheckAsync refreshes that id, and message 41 copies it back into kisiIdInt. A
 * new request can be written only once the user's prayer count, fetched first, reaches 10.
 */
package com.draverio.ezanvakti;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.util.DKHelper;
import com.draverio.ezanvakti.util.DuaIstegi;
import com.draverio.ezanvakti.util.DuaSayisi;
import com.draverio.ezanvakti.util.EzanDeviceManager;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.WaitAdapter;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

public class DuaKardesligiActivity extends Fragment
{		
	/**
	 * Pending requests from others, replaced on each successful BekleyenleriYukle. The tab-1
	 * adapter is built on this same list object, so removing from it and notifying the adapter
	 * changes the rows.
	 */
	private ArrayList<DuaIstegi> bekleyenler = new ArrayList<DuaIstegi>();
	private ArrayList<DuaIstegi> isteklerim = new ArrayList<DuaIstegi>();
	private ListView lv;
	private LinearLayout btnBekleyenler,btnIsteklerim,btnIste;
	
	private DuaSayisi ds;
	private Dialog dialog;

	private String mail;
	private int tip;
	private DKHelper dk;
	private ParseUtil pu;
	/**
	 * True while the own-requests tab is active. The adapter reads it at bind time to pick
	 * buttons, and the handler reads it to drop list results meant for the other tab.
	 */
	private Boolean isIsteklerim=false;
	private EditText et;
	private String aciklama;
	
	/**
	 * Server-side user id, where 0 means not yet known. Loading own requests and fetching the
	 * prayer count are skipped while it is 0.
	 */
	private int kisiIdInt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.dua_kardesligi, container, false);		
	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	
		// The helpers must exist before kontrol and onStart, because the listeners and loaders use
		// them.
		dk=new DKHelper();pu=new ParseUtil();
		ds=new DuaSayisi();
		kontrol();
	}	

	/**
	 * Reads the stored identity, starts a device check when one is needed, and wires the four
	 * header buttons. Views are looked up on the host activity, so the fragment layout must
	 * already be attached.
	 */
	private void kontrol()
	{
		settings = 
				
				
				getActivity().getSharedPreferences("AYARLAR", Activity.MODE_PRIVATE);
			mail=settings.getString("hatimidentifier", "");
			kisiIdInt=settings.getInt("userid", 0);
			mLng=EzanDeviceManager.getLocaleString(settings.getInt("local", 0));
			// With no saved mail, the name of the first Google account becomes the identifier and
			// is saved. If the device has no such account, an empty string is saved and the check
			// still runs.
			if(mail.equals(""))
			{
				String identifier="";
				Account[] accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");
				if (accounts.length > 0) {
					identifier= accounts[0].name;
				}
				mail=identifier;
				settings.edit().putString("hatimidentifier", mail).apply();
				DeviceCheckAsync checkDevice=new DeviceCheckAsync();
				checkDevice.execute(getActivity().getApplicationContext());
				
			}
			// A mail with no user id yet also triggers a device check. Message 41 later loads the
			// resulting id into kisiIdInt.
			if(kisiIdInt==0 && !mail.equals(""))
			{
				DeviceCheckAsync checkDevice=new DeviceCheckAsync();
				checkDevice.execute(getActivity().getApplicationContext());
			}

			lv=(ListView) getActivity().findViewById(R.id.listView1);				
			btnBekleyenler=(LinearLayout) getActivity().findViewById(R.id.button1);
			btnIsteklerim=(LinearLayout) getActivity().findViewById(R.id.button2);
			btnIste=(LinearLayout) getActivity().findViewById(R.id.button3);
			LinearLayout btnInfo=(LinearLayout)getActivity().findViewById(R.id.button4);
			btnInfo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialogAc();	
									
				}
			});
			btnIste.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// Without a mail, the info dialog is shown so the user can enter one.
					// Otherwise the button stays disabled until message 5 re-enables it, so
					// repeated taps cannot start parallel count requests.
					if(!mail.equals(""))
					{
							btnIste.setEnabled(false);
							new Thread(){
									public void run() {
										// With no id, ds keeps its previous value, which starts as
										// a fresh DuaSayisi, and message 5 decides using that.
										if(kisiIdInt!=0){
										
											ds=dk.kisiDuaSayisi(kisiIdInt);
									}
										listeGeldi.sendEmptyMessage(5);
							
								}
							}.start();
					
					}else
					{
						dialogAc();
					}
				}
			});
		
			
				btnBekleyenler.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						tabAyarla(1);
						BekleyenleriYukle(true);						
					}
				});
				btnIsteklerim.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						tabAyarla(2);
						IstekleriYukle();

					}
				});
				
				
				
					
	}
	
	/**
	 * Each start returns to the pending tab, reloads it, and clears isPaused so the handler
	 * accepts results again.
	 */
	@Override
	public void onStart() {
		super.onStart();	
		tabAyarla(1);
		BekleyenleriYukle(true);
		isPaused=false;
	}
	/**
	 * Shows a single wait row, then fetches own requests on a thread. The result posts message 2
	 * and a null result posts 99. With kisiIdInt 0 nothing is posted, so the wait row remains.
	 */
	private void IstekleriYukle()
	{
				ArrayList<String> wait=new ArrayList<String>();
				wait.add("wait");
				lv.setAdapter(new WaitAdapter(getActivity(), R.layout.listview_wait_cell,wait));
				
				isteklerim=new ArrayList<DuaIstegi>();
				new Thread(){
				
					public void run() {
						if(kisiIdInt!=0){
						
							ArrayList<DuaIstegi> l=dk.isteklerimListesi(kisiIdInt);
							if(l==null){
								listeGeldi.sendEmptyMessage(99);
								return;
							}
							isteklerim=l;
							listeGeldi.sendEmptyMessage(2);
					}
			
				}
			}.start();
				
	
	}
    /**
     * isFirst false is used after a confirmed prayer, so the current rows stay visible instead of
     * the wait row during the fetch. Unlike IstekleriYukle, this runs even when kisiIdInt is 0 and
     * passes the language code mLng.
     */
    private void BekleyenleriYukle(boolean isFirst)
    {
    	if(isFirst){
	    	ArrayList<String> wait=new ArrayList<String>();
			wait.add("wait");
			lv.setAdapter(new WaitAdapter(getActivity(), R.layout.listview_wait_cell,wait));
    	}
		new Thread(){
		
		
			public void run() {
				ArrayList<DuaIstegi> l=dk.bekleyenlerListesi(kisiIdInt,mLng);
				if(l==null){
					listeGeldi.sendEmptyMessage(99);
					return;
				}
				bekleyenler=l;
					listeGeldi.sendEmptyMessage(1);
				
			}
	}.start();
    }


	/**
	 * Counts rows removed locally since the last reload. It is reset when a reload is triggered
	 * and when message 1 installs a fresh list.
	 */
	int sayac=0;

	/**
	 * Renders both tabs with one row layout. isIsteklerim at bind time selects either a cancel
	 * button, or a prayed button plus a hide icon.
	 */
	private class BekleyenlerAdapter extends ArrayAdapter<DuaIstegi> {

		private LayoutInflater mInflater;
		private ArrayList<DuaIstegi> items;

		public BekleyenlerAdapter(Context context, int textViewResourceId,
				ArrayList<DuaIstegi> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Builds or reuses a row and binds entry position. The click handlers capture position and
		 * the row view for the confirm and collapse logic below.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			View v;
			if (convertView == null) {
				v = mInflater.inflate(R.layout.dua_listesi_item, null);
				final ViewHolder vh = new ViewHolder();
				vh.needInflate = false; 
				v.setTag(vh);
			} else {
				// A recycled row flagged needInflate was left GONE with a shrunken height by
				// collapse, so a new row is inflated instead of reusing it.
				if (((ViewHolder) convertView.getTag()).needInflate) {
					v = mInflater.inflate(R.layout.dua_listesi_item, null);
					final ViewHolder vh = new ViewHolder();
					vh.needInflate = false; 
					v.setTag(vh);
				} else {
					v = convertView;
				}
				
			}

			final DuaIstegi o = items.get(position);
			if (o != null) {
				
				TextView tv4 = (TextView) v.findViewById(R.id.textView4);
				// Entries with id 1 or 3 always show their counter. Other rows show the counter
				// only on the own tab, formatted there as registration date, " / ", then count.
				if(o.getId()!=1 && o.getId()!=3 &&  !isIsteklerim)
				{
					tv4.setVisibility(View.GONE);
					tv4.setText("");
				}
				else
				{
					tv4.setVisibility(View.VISIBLE);	
					
					if(isIsteklerim)
					{
						tv4.setText( pu.parseHatimDateToString(o.getKayitTarihi())+" / " + o.getGerceklesendua());	
					}
					else
					{
						tv4.setText(String.format("%d", o.getGerceklesendua()));

					}
				}
				
				
				LinearLayout btn = (LinearLayout) v
						.findViewById(R.id.button1);
				
				TextView btnText=(TextView)btn.findViewById(R.id.textView2);
				TextView t1 = (TextView) v
						.findViewById(R.id.textView1);
				ImageView iv = (ImageView) v
						.findViewById(R.id.imageView1);
				ImageView iv2 = (ImageView) v
						.findViewById(R.id.imageView2);
				
				

				t1.setText(o.getAciklama());

				// Ids of 4 or more get an icon chosen by getTuru (1 versus any other value) and a
				// visible hide icon. Ids 1 and 3 get fixed icons and no hide icon.
				if (o.getId() >= 4) {
					if (o.getTuru() == 1)
						iv.setImageResource(R.drawable.hasta_icon);
					else
						iv.setImageResource(R.drawable.diger_icon);
					iv2.setVisibility(View.VISIBLE);				
					
				} else if (o.getId() == 1) {
					iv.setImageResource(R.drawable.peygamber_salavat_icon);
					iv2.setVisibility(View.GONE);
					
				} else if (o.getId() == 3) {
					iv.setImageResource(R.drawable.ummet_icon);
					iv2.setVisibility(View.GONE);
				}
				
				if(isIsteklerim)
				{
					btnText.setText(getString(android.R.string.cancel));
					
				}
				else
				{
					btnText.setText(getString(R.string.duaettim));
					if(o.getId()==1)
					{
						btnText.setText(getString(R.string.okudum));
					}
					// The position goes into the tag so the shared spamClickListener can find this
					// entry in bekleyenler.
					iv2.setTag(position);
					iv2.setOnClickListener(spamClickListener);

				}
				
				
				
				if (btn != null) {			
					
					// iptalButtonListener reads this tag to find the entry in isteklerim.
					btn.setTag(position);
					
					if(isIsteklerim)
					{
						btn.setOnClickListener(iptalButtonListener);
					}
					else
					{
					final View satir = v;
					btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						
							// Confirming a prayer requires a valid mail; without one, the mail
							// dialog opens.
							if (!checkemail(mail)) {
								dialogAc();
								Toast.makeText(
										getActivity(),
										getString(R.string.mailyok),
										Toast.LENGTH_LONG).show();
							}
							else
							{
								btnIste.setEnabled(true);
								// Darkens the tapped button at once. Message 33 carries the view
								// and, delayed by 200 ms, paints it white again.
								v.setBackgroundColor(Color.parseColor("#44000000"));
								Message m=listeGeldi.obtainMessage(33,v);
								listeGeldi.sendMessageDelayed(m, 200);
								final DuaIstegi o = items.get(position);
								AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
								alt_bld.setMessage(getString(R.string.duaettim))
								.setCancelable(false)
										.setPositiveButton(getString(R.string.evet),
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														// Action for 'Yes' Button
														try
														{
															new Thread(){
																public void run() {
													
																	// The server call is not awaited; only a failure is
																	// reported, as message 99. The list below is updated
																	// locally right away, whatever the outcome.
																	if(!dk.duaEt(kisiIdInt,o.getId())){
																		listeGeldi.sendEmptyMessage(99);
																	}										
																	
																}
															}.start();
														
														// reload the list after 15 local removals or when few requests are left
														if(!(sayac<15 && bekleyenler.size()>10))
														{
															
															// Example: with sayac 3 and 20 pending items the
															// reload is skipped, since 3<15 and 20>10. With
															// sayac 15, or with 10 or fewer items, the list is
															// refetched without the wait row, and the tapped row
															// still collapses.
															sayac=0;
															BekleyenleriYukle(false);
															AnimationListener al = new AnimationListener() {
															    @Override public void onAnimationEnd(Animation arg0) {
															        // The entry is removed only when the animation ends,
															        // so positions stay valid during the collapse.
															        // needInflate keeps the collapsed view from being
															        // recycled.
															        items.remove(position);
																	((ViewHolder) satir.getTag()).needInflate = true; 
																	((BekleyenlerAdapter)lv.getAdapter()).notifyDataSetChanged();
															    }
																@Override public void onAnimationRepeat(Animation animation) {}
																@Override public void onAnimationStart(Animation animation) {}															
															};															
															collapse(satir,al);
														}
														else if (o.getId() >= 4) {
																// Entries with id 4 or more leave the list after a
																// prayer and count toward the reload threshold.
																sayac++;
																AnimationListener al = new AnimationListener() {
																    @Override public void onAnimationEnd(Animation arg0) {
																        items.remove(position);
																		((ViewHolder) satir.getTag()).needInflate = true; 
																		((BekleyenlerAdapter)lv.getAdapter()).notifyDataSetChanged();
																    }
																	@Override public void onAnimationRepeat(Animation animation) {}
																	@Override public void onAnimationStart(Animation animation) {}															
																};															
																collapse(satir,al);
														} else {

															// Entries with id 1 or 3 stay in the list, and only
															// their shown counter goes up by one.
															o.setGerceklesendua(o.getGerceklesendua()+1);
															  ((BekleyenlerAdapter)lv.getAdapter()).notifyDataSetChanged();
														}
														
														
														
														// This dismisses the confirmation dialog passed to
														// the callback, not the fragment's dialog field.
														dialog.dismiss();
													}catch(Exception e){}													
													}
												})
										.setNegativeButton(getString(R.string.hayir),
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,
															int id) {
														// Action for 'NO' Button
														dialog.cancel();
													}
												});
								// Title for AlertDialog
								AlertDialog alert = alt_bld.create();
								alert.setTitle(getString(R.string.onay));
								alert.show();
								
								
							}
						}
					});
					}
				}
				
				
			}
			return v;
		}
	}


	/**
	 * Per-row tag holding only the flag that marks a collapsed row as not reusable.
	 */
	private class ViewHolder {
		public boolean needInflate;
	}
	/**
	 * Set in onPause and cleared in onStart and onResume; while set, the handler drops every
	 * message except 41.
	 */
	boolean isPaused=false;		
	String mLng;
	SharedPreferences settings;
	/**
	 * Asks whether the entry should no longer be shown to this user. On yes the entry is removed
	 * locally at once, then banaGostgerme runs on a thread and posts 3 on success or 99 on
	 * failure.
	 */
	private View.OnClickListener spamClickListener = new View.OnClickListener() 
	{
	public void onClick(View v) 
	{
	if (!checkemail(mail)) {
		dialogAc();
		Toast.makeText(
				getActivity(),
				getString(R.string.mailyok),
				Toast.LENGTH_LONG).show();
	}
	else
	{
		// The position is read back from the tag that getView put on the hide icon.
		final int p=Integer.parseInt(v
				.getTag().toString());
		final DuaIstegi o = bekleyenler.get(p);
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
		alt_bld.setMessage(getString(R.string.dua_spam_soru))
		.setCancelable(false)
				.setPositiveButton(getString(R.string.evet),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, int id) {
								bekleyenler.remove(p);
								  ((BekleyenlerAdapter)lv.getAdapter()).notifyDataSetChanged();
						    	try
								{
						    		
						    	
											new Thread(){
												public void run() {
													
													if(dk.banaGostgerme(kisiIdInt,o.getId())){
														listeGeldi.sendEmptyMessage(3);
													}
													else {
														listeGeldi.sendEmptyMessage(99);
													}
													
													dialog.dismiss();
													
												}
											}.start();
								
								}
						    	catch(Exception e){}		
													
							}
						})
				.setNegativeButton(getString(android.R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// Action for 'NO' Button
								dialog.cancel();
							}
						});
		// Title for AlertDialog
		AlertDialog alert = alt_bld.create();
		alert.setTitle(getString(R.string.dua_spam));
		alert.show();
	}
	}
	};
	
	/**
	 * Cancels one of the user's own requests after confirmation. Success posts message 4, which
	 * reloads the own tab, and failure posts 99.
	 */
	private View.OnClickListener iptalButtonListener = new View.OnClickListener() 
	{
	public void onClick(View v) 
	{
		int p=Integer.parseInt(v.getTag().toString());
		final DuaIstegi o = isteklerim.get(p);
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
		alt_bld.setMessage(getString(R.string.dua_iptal))
		.setCancelable(false)
				.setPositiveButton(getString(R.string.evet),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, int id) {
								// Action for 'Yes' Button
									try
									 {
											new Thread(){
												public void run() {
													if(dk.iptalEt(o.getId())){
														listeGeldi.sendEmptyMessage(4);
													}
													else
													   listeGeldi.sendEmptyMessage(99);
													dialog.dismiss();
													
												}
											 }.start(); 
										}
									catch(Exception e){}		
													
							}
						})
				.setNegativeButton(getString(R.string.hayir),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// Choosing no also reloads the own tab before closing.
								IstekleriYukle();
								dialog.cancel();
							}
						});
		AlertDialog alert = alt_bld.create();
		alert.setTitle(getString(R.string.onay));
		alert.show();
	}
	};
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, so every view change
	 * requested by the workers runs there.
	 */
	private Handler listeGeldi = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after onPause are dropped, not queued, except the device check
			// result. onStart reloads the list anyway.
			if(!isPaused || msg.what==41)
			{
					switch (msg.what) {
					case 41:
						// Picks up the id that the device check saved in preferences.
						kisiIdInt=settings.getInt("userid", 0);
					break;
					case 1:
						// The list is installed only if the pending tab is still active, so a late
						// result cannot replace the own tab.
						sayac = 0;
						if (bekleyenler != null) {
							if (!isIsteklerim) {
								lv.setAdapter(new BekleyenlerAdapter(
										getActivity(),
										R.layout.dua_listesi_item, bekleyenler));
							}
						}
						break;
						case 33:
							try
							{
								((View)msg.obj).setBackgroundColor(Color.parseColor("#ffffff"));
								
							}
							catch(Exception e){}
							
							break;
						case 77:
							// The request was stored; confirms it and closes the request form.
							dialogMessage(getString(R.string.dua_olustu));
							dialog.dismiss();
							break;
						case 4:
							IstekleriYukle();
							break;
						case 5:
							// Arrives after the prayer count fetch. A count of 10 or more opens
							// the request form; anything lower, or a null ds, only shows the count
							// hint.
							btnIste.setEnabled(true);
							if (ds != null && ds.getDuaSayisi() >= 10) {
								yeniDuaIsteDalogAc();
							} else {
								dialogMessage(getString(R.string.dua_sayi));
							}
							break;
					case 99:
							dialogMessage("Web Service Error.. Try Later...");

						break;
					case 2:
						// Own requests are shown only if that tab is still active.
						if (isIsteklerim) {
							lv.setAdapter(new BekleyenlerAdapter(getActivity(),
									R.layout.dua_listesi_item, isteklerim));
						}
						break;
					}
				
			}
			
		}
	};



	/**
	 * Shrinks the view's height linearly from its measured height to 0 over 500 ms, then hides it
	 * on the last frame. Example: 120 px at interpolated time 0.25 gives 120-30=90 px.
	 * willChangeBounds returning true makes the parent relayout on each step.
	 */
	private void collapse(final View v,AnimationListener al) {
	    final int initialHeight = v.getMeasuredHeight();
	    
	    Animation anim = new Animation()
	    {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            if(interpolatedTime == 1){
	                v.setVisibility(View.GONE);
	            }
	            else{
	                v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
	                v.requestLayout();
	            }
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };
	    if(al!=null)
	    anim.setAnimationListener(al);
	    anim.setDuration(500);
	    v.startAnimation(anim);
	
	}


	/**
	 * Shows the explanation text and a mail field filled with the current mail. A valid entry
	 * saves the mail, resets the saved userid to 0, and starts a device check. kisiIdInt keeps its
	 * old value until message 41 reloads it.
	 */
	private void dialogAc()
	{
		final Dialog d=new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	d.setContentView(R.layout.hatimonaydialog);
    	d.setCancelable(true);
    	Button btn=(Button)d.findViewById(R.id.button1);
    	TextView tv=(TextView)d.findViewById(R.id.textView1);
    	
    	String s="\"Bir Muslumanin din kardesinin arkasindan ettigi hayir dua kabul olur.O dua edince, bir melek, 'Amin, kardesin icin istediginin aynisi sanada verilsin.' der.\"\n" +
    			"Hadisi Serifinden yola cikarak hazirlanmistir . Lutfen size nasil dua edilmesini istiyorsaniz sizde baskalarina o sekilde, mumkunse namazlardan sonra dua ediniz. Allah dualarinizi kabul etsin\n" +
    					"\nLutfen alta gecerli mail adresinizi giriniz.";
    
    	tv.setText(s);
    	et=(EditText)d.findViewById(R.id.editText1);
    	et.setText(mail);
    	btn.setText(getString(R.string.tamam));
    	btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mail=et.getEditableText().toString();
				if (checkemail(mail)) {
					// save mail. 
					SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor=settings.edit();
					editor.putString("hatimidentifier", mail);			
					DuaKardesligiActivity.this.mail=mail;
					editor.putInt("userid", 0);
					editor.apply();
					d.dismiss();
					DeviceCheckAsync checkDevice=new DeviceCheckAsync();
					checkDevice.execute(getActivity().getApplicationContext());
					
				} else 
				{
					Toast.makeText(
					 getActivity(), getString(R.string.gecerlimailgir), 
					 Toast.LENGTH_LONG).show();
					
				}
			
			}
		});
    	d.show();	
	}
	
	/**
	 * Null or empty input is rejected; anything else must match the platform's e-mail pattern.
	 */
	public boolean checkemail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Swaps the two tab icons and sets isIsteklerim. Values other than 1 or 2 change nothing.
	 */
	private void tabAyarla(int t)
	{
		if(t==1){
			((ImageView)btnBekleyenler.getChildAt(0)).setImageResource(R.drawable.dba);
			((ImageView)btnIsteklerim.getChildAt(0)).setImageResource(R.drawable.dip);
			isIsteklerim=false;
			
		}
		else if(t==2){
			((ImageView)btnBekleyenler.getChildAt(0)).setImageResource(R.drawable.dbp);
			((ImageView)btnIsteklerim.getChildAt(0)).setImageResource(R.drawable.dia);
			isIsteklerim=true;
		}
	}
	
    /**
     * Opens the request form, or the mail dialog if the mail is invalid. The form is stored in the
     * dialog field so message 77 can close it after a successful save.
     */
    private void yeniDuaIsteDalogAc() {
    	if (!checkemail(mail)) {
			dialogAc();
			Toast.makeText(
					getActivity(),
					getString(R.string.mailyok),
					Toast.LENGTH_LONG).show();
		} else {
			dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			       
			dialog.setContentView(R.layout.dua_iste_dialog);   
			dialog.setCancelable(true);
			
			Button btnKaydet=(Button) dialog.findViewById(R.id.btnKaydet);
			      
			btnKaydet.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RadioButton rb=(RadioButton) dialog.findViewById(R.id.radio0);
					EditText et=(EditText) dialog.findViewById(R.id.editText1);
					// Descriptions shorter than 5 characters are refused with a hint.
					if (et.getText().toString().length() < 5) {
						Toast.makeText(
								getActivity(),
								getString(R.string.dua_kisi_bilgisi),
								Toast.LENGTH_LONG).show();
					}else
					{
						tip=0;
						// radio0 checked gives type 1; otherwise the type is 2.
						if(rb.isChecked())
							tip=1;
						else
							tip=2;
						// The count is checked again; below 10 the tap does nothing. Otherwise the
						// button is disabled so one form cannot submit twice.
						if (ds.getDuaSayisi() >= 10)
						{
							aciklama=et.getText().toString();
							v.setEnabled(false);
							istekOlustur();	
						}
						
			
					}
				}
			});
			dialog.show();
		
		
		}
				
    }
    private void istekOlustur()
	{
		DuaIsteBitir yt = new DuaIsteBitir();
		yt.execute("");
	}
	 /**
	  * Sends the stored aciklama, tip, prayer count and language via yeniIste. The result stays in
	  * isOkey until onPostExecute, which runs on the main thread and posts 77 or 99.
	  */
	 private class DuaIsteBitir extends AsyncTask<String,Void,String> {
		boolean isOkey=false;		
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected void onProgressUpdate(Void... values) {

		}
		@Override
		protected String doInBackground(String... params) {		
			isOkey = dk.yeniIste(
					kisiIdInt,
					aciklama,
					tip,
					ds.getDuaSayisi(),
					mLng);		
			return null;		
		
		}
		@Override
		protected void onPostExecute(String result) {
			if(isOkey)
			{
				listeGeldi.sendEmptyMessage(77);
			}
			else
				listeGeldi.sendEmptyMessage(99);							
		}

	}
	 /**
	  * The local dialog shadows the fragment's dialog field, so the request form stays reachable
	  * for message 77. The final setCancelable(false) means only the button closes it.
	  */
	 public void dialogMessage(String s) 
     {
	    	   final Dialog dialog=new Dialog(getActivity(),android.R.style.Theme_Translucent); 
	    	   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    	   dialog.setContentView(R.layout.kuran_dialog_message);      
	    	   dialog.setCancelable(true);   
	    	   TextView tv = (TextView) dialog.findViewById(R.id.textView1);
	    	   tv.setText(s);
	    	   Button b1=(Button)dialog.findViewById(R.id.button1);  
	    	   b1.setOnClickListener(new OnClickListener() {
	    		   @Override
	    		   public void onClick(View v) { 
	    	    	   dialog.dismiss(); 
	    		   }
	    	   });
	    	   dialog.setCancelable(false);
	    	   dialog.show();
	    }


/**
 * Inner class so it can reach listeGeldi. It runs checkDecive off the main thread, then posts 41,
 * which passes the pause filter so the new id is loaded even while paused.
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

				@Override
				public void onResume() {
					super.onResume();
					// Clears the pause flag set by onPause so list results are handled again.
					isPaused=false;
				}

				@Override
				public void onPause() {
					super.onPause();
					// From here until the next start, the handler drops all results except 41;
					// onStart reloads the list anyway.
					isPaused=true;
				}
}
