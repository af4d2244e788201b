package com.draverio.ezanvakti.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lets the user walk the storage folders, from the external storage on, and pick a file: its
 * path goes back to the caller in the extra "", the key the library reads. ".." goes up a
 * folder. Leaving without a choice answers RESULT_CANCELED with an intent that has no path.
 */
public class FilePickerActivity extends Activity {

	private ListView lv;
	private final ArrayList<File> dosyalar = new ArrayList<File>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lv = new ListView(this);
		setContentView(lv);
		setResult(RESULT_CANCELED, new Intent());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = dosyalar.get(position);
				if (f.isDirectory()) {
					goster(f);
				} else {
					setResult(RESULT_OK, new Intent().putExtra("", f.getPath()));
					finish();
				}
			}
		});
		goster(Environment.getExternalStorageDirectory());
	}

	/** Lists the folder: its parent as "..", then its folders and files, each group by name. */
	private void goster(File dizin) {
		setTitle(dizin.getPath());
		dosyalar.clear();
		ArrayList<String> adlar = new ArrayList<String>();
		if (dizin.getParentFile() != null) {
			dosyalar.add(dizin.getParentFile());
			adlar.add("..");
		}
		File[] liste = dizin.listFiles();
		if (liste != null) {
			Arrays.sort(liste, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory())
						return a.isDirectory() ? -1 : 1;
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File f : liste) {
				dosyalar.add(f);
				adlar.add(f.isDirectory() ? f.getName() + "/" : f.getName());
			}
		}
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, adlar));
	}
}
