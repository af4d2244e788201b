/*
 * Lets the user propose a new translation for a button's label. If the application's translation
 * flag is set when the button is built, a long press opens a translucent full-screen dialog
 * showing the current label. The dialog's send button mails the edited text, together with context
 * details, through any mail app.
 */
package com.draverio.ezanvakti.util.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draverio.ezanvakti.FBReaderApplication;
import com.draverio.ezanvaktiproplus.R;

import java.net.URLEncoder;

public class EzanButton extends Button {

	/**
	 * Copied once from the application in init. Changes to the application's flag later do not
	 * reach a button that already exists.
	 */
	boolean isCeviri = false;

	public EzanButton(Context context) {
		super(context);
		// Skipped in layout-editor previews, so the cast to FBReaderApplication in init only runs
		// inside the real app.
		if (!isInEditMode()) {
			init();
		}
	}

	public EzanButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			init();
		}
	}

	public EzanButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			init();
		}
	}

	private void init() {
		final FBReaderApplication myApp = (FBReaderApplication) getContext()
				.getApplicationContext();
		isCeviri = myApp.isCeviri;
		if (isCeviri)
			setOnLongClickListener(mListener);
	}

	private OnLongClickListener mListener = new OnLongClickListener() {

		// Returning true consumes the press, so a long press is not also reported as a click.
		public boolean onLongClick(View v) {
			if (isCeviri)
				dialogAc();
			// The long click is reported as consumed.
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
		// The label, locale name, version and tag are captured when the dialog opens. They are
		// sent as they were then, even if the button changes before sending.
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
		// The view tag serves as the key of the text. A button without a tag reports "--".
		if (getTag() != null)
			s = getTag().toString();
		else
			s = "--";
		btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				EditText et = (EditText) dialog.findViewById(R.id.editText1);
				// Needs at least two characters. An empty field, or a single letter such as "a",
				// sends nothing and leaves the dialog open.
				if (et.getText().toString().length() > 1) {
					String msgStr = "";
					msgStr += "\nOrginal String: " + mevcutText;
					msgStr += "\nTarget Language: " + uygulamaDili;
					msgStr += "\nOS Type: Android " + versiyon;
					msgStr += "\nTarget Key: " + s;
					msgStr += "\n----------------------------";
					msgStr += "\n\nNew String: " + et.getText().toString();

					// Uri.encode percent-encodes the body so its newlines and spaces survive
					// inside the mailto URI.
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
					// Runs even when no mail app was found, so a failed send discards the edited
					// text.
					dialog.dismiss();
				}

			}
		});
		dialog.show();
	}
}
