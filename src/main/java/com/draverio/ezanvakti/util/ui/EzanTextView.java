/*
 * A text view that lets the user propose a new version of its text and forwards ordinary taps to
 * its parent. Each constructor calls init outside layout-editor previews. When the application's
 * translation flag is set, init adds both the long-press dialog and the tap forwarding. dialogAc
 * captures the current text, locale display name, app version and tag when the dialog opens. The
 * dialog's send button turns these values into a mailto message and offers it to mail apps.
 */
package com.draverio.ezanvakti.util.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draverio.ezanvakti.FBReaderApplication;
import com.draverio.ezanvaktiproplus.R;

import java.net.URLEncoder;

public class EzanTextView extends TextView {

	/**
	 * Read once in init; nothing updates it afterwards.
	 */
	boolean isCeviri = false;

	public EzanTextView(Context context) {
		super(context);
		if (!isInEditMode()) {

			init();
		}
	}

	public EzanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {

			init();
		}

	}

	public EzanTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			init();
		}
	}

	private void init() {
		final FBReaderApplication myApp = (FBReaderApplication) getContext()
				.getApplicationContext();
		isCeviri = myApp.isCeviri;
		if (isCeviri) {
			// Once it has a long-click listener, this view handles touches itself, so taps would
			// no longer reach the parent's click listener. The click listeners below pass those
			// taps on.
			setOnLongClickListener(mListener);
			// taps on the text are passed on to the parent view
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (!this.hasOnClickListeners()) {
					setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							// A missing parent, or one that is not a ViewGroup, throws here. The
							// exception is only logged and the tap is dropped.
							try {
								((ViewGroup) getParent()).performClick();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				}
			}

			else {
				setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						try {
							((ViewGroup) getParent()).performClick();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

		}
	}

	private OnLongClickListener mListener = new OnLongClickListener() {

		public boolean onLongClick(View v) {
			if (isCeviri)
				dialogAc();
			// Consuming the long press keeps it from also firing the forwarding click listener.
			return true;
		}
	};

	private void dialogAc() {
		final Dialog dialog = new Dialog(getContext(),
				android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setContentView(R.layout.ceviri_gonder);
		dialog.setCancelable(true);
		Button btn = (Button) dialog.findViewById(R.id.button1);
		TextView tv = (TextView) dialog.findViewById(R.id.textView1);
		// These values are fixed when the dialog opens, not when the mail is sent.
		final String mevcutText = getText().toString();

		final String uygulamaDili = getResources().getConfiguration().locale
				.getDisplayName();

		EditText et = (EditText) dialog.findViewById(R.id.editText1);
		et.setText(mevcutText);
		String versiyon1 = "";
		try {
			PackageInfo pInfo = getContext().getPackageManager()
					.getPackageInfo(getContext().getPackageName(), 0);
			versiyon1 = " Version: " + pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versiyon1 = "Bilgi Yok";
			e.printStackTrace();
		}
		final String versiyon = versiyon1;
		tv.setText(getText());
		final String s;
		if (getTag() != null)
			s = getTag().toString();
		else
			s = "--";
		btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				EditText et = (EditText) dialog.findViewById(R.id.editText1);
				// Fewer than two characters, for example a single letter, sends nothing and keeps
				// the dialog open.
				if (et.getText().toString().length() > 1) {
					String msgStr = "";
					msgStr += "\nOrginal String: " + mevcutText;
					msgStr += "\nTarget Language: " + uygulamaDili;
					msgStr += "\nOS Type: Android " + versiyon;
					msgStr += "\nTarget Key: " + s;
					msgStr += "\n----------------------------";
					msgStr += "\n\nNew String: " + et.getText().toString();

					// Uri.encode keeps newlines and spaces intact in the body. An ACTION_SENDTO
					// intent with a mailto URI is answered only by apps that handle mailto links.
					String uriText = "mailto:"
							+ "translations@app.example"
							+ "?subject="
							+ URLEncoder.encode("Android-Translate")
							+ "&body=" + Uri.encode(msgStr);

					Uri uri = Uri.parse(uriText);

					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);

					try {
						getContext().startActivity(
								Intent.createChooser(emailIntent,
										"Send mail..."));
					} catch (ActivityNotFoundException ex) {
						// no mail client available
					}
					// Closes the dialog even when no mail app was found, discarding the edit.
					dialog.dismiss();
				}

			}
		});
		dialog.show();
	}
}
