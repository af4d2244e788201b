/*
 * Backs a list of page numbers running from currentPos+1 to toplam. getItem and getView work the
 * number out from the position, so nothing is stored for each row.
 */
package com.draverio.ezanvakti.ameldefteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.R;

/**
 * The pages still to read, for picking the last one read today: row p stands for page
 * currentPos+p+1, up to the last page (toplam).
 */
public class SayfaAdapter extends BaseAdapter {

	private Context mContext;
	private int mSuanki;
	private int mToplam;

	public SayfaAdapter(Context context, int currentPos, int toplam) {
		mContext = context;
		mSuanki = currentPos;
		mToplam = toplam;
	}

	public int getCount() {
		// For example, currentPos 10 and toplam 604 give 594 rows, pages 11 to 604. If currentPos
		// is at or past toplam the list is empty.
		return Math.max(0, mToplam - mSuanki);
	}

	public Object getItem(int position) {
		return mSuanki + position + 1;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.amel_list_item, null);
		}
		((ImageView) v.findViewById(R.id.imageView1)).setImageBitmap(null);
		EzanTextView tv = (EzanTextView) v.findViewById(android.R.id.text1);
		tv.setText(String.format("%d", mSuanki + position + 1));
		return v;
	}
}
