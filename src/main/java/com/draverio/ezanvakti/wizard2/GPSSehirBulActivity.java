/*
 * Lets the user type a place name and pick one of the matching Address results. Each edit of three
 * or more characters shows a wait row, bumps a request counter and asks WeatherHelper2 for
 * matches, passing the listeGeldi handler and the counter. The handler draws only the reply whose
 * message id equals the current counter. Tapping a row packs that Address into an Intent for
 * SehirOnayActivity and closes this screen. Back either just finishes (edit mode) or opens a
 * screen chosen by the sender extra.
 */
package com.draverio.ezanvakti.wizard2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.WaitAdapter;
import com.draverio.ezanvakti.util.WeatherHelper2;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

public class GPSSehirBulActivity extends AppCompatActivity {

    private ListView lv;
    private int sender;
    /**
     * Id of the newest search; it only grows, and replies carrying an older id are ignored.
     */
    private int sonMesajId = 0;
    /**
     * Holds one empty string so the WaitAdapter shown during a search has exactly one row.
     */
    private ArrayList<String> wait = new ArrayList<>();
    private ArrayList<Address> sehirler = new ArrayList<>();
    int aktifSehir;
    boolean isEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
        wait.add("");

        setContentView(R.layout.wsehirbuluniversal);

        lv = (ListView) findViewById(R.id.listView1);

        EditText et = (EditText) findViewById(R.id.editText1);

        et.addTextChangedListener(myTextWatcher);
        // Missing extras default to sender 0, aktifSehir 1 and not editing.
        sender = getIntent().getIntExtra("sender", 0);
        aktifSehir = getIntent().getIntExtra("aktifsehir", 1);
        isEdit = getIntent().getBooleanExtra("isedit", false);
    }

    /**
     * button back key is handled then finish activity ...
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Outside edit mode, sender 0 leads back to WizardGPSActivity and sender 1 to
        // SehirOnayActivity, both told they came from sender 2.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEdit) finish();
            else {
                Intent intent = null;
                if (sender == 0) {
                    intent = new Intent(GPSSehirBulActivity.this, WizardGPSActivity.class);
                } else if (sender == 1) {
                    intent = new Intent(GPSSehirBulActivity.this, SehirOnayActivity.class);
                }
                assert intent != null;
                intent.putExtra("sender", 2);
                startActivity(intent);
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private Handler listeGeldi = new Handler() {
        public void handleMessage(Message msg) {
            // Example: typing "Ank" then "Anka" sends ids 1 and 2; if the reply for 1 arrives
            // after the one for 2, what is 1 while sonMesajId is 2, so the stale list is dropped.
            if (msg.what == sonMesajId) {
                sehirler = (ArrayList<Address>) msg.obj;
                lv.setAdapter(new myStringAdapter(GPSSehirBulActivity.this.getApplicationContext(), R.layout.simple_list_item1, sehirler));

                // A click listener is set only when there are rows, so an empty result list reacts
                // to nothing.
                if (sehirler.size() > 0)
                    lv.setOnItemClickListener(sehirClick);
                else
                    lv.setOnItemClickListener(null);
            }
        }
    };

    /**
     * Rows are inflated from simple_list_item2 in getView, not from the layout id given to the
     * super constructor.
     */
    private class myStringAdapter extends ArrayAdapter<Address> {

        private ArrayList<Address> items;

        public myStringAdapter(Context context, int textViewResourceId,
                               ArrayList<Address> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) GPSSehirBulActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A recycled convertView is reused as is; only a fresh row is inflated.
                v = vi.inflate(R.layout.simple_list_item2, null);
            }
            Address o = items.get(position);
            if (o != null) {
                StringBuilder t = new StringBuilder();

                TextView isim = (TextView) v.findViewById(android.R.id.text1);
                // Joins whichever of country, admin area and sub-admin area are non-null with
                // commas, e.g. all three present gives "country,admin,subadmin".
                if (o.getCountryName() != null)
                    t.append(o.getCountryName());
                if (o.getAdminArea() != null)
                    t.append(",").append(o.getAdminArea());
                if (o.getSubAdminArea() != null)
                    t.append(",").append(o.getSubAdminArea());

                isim.setText(t.toString());

                isim.setTextColor(Color.BLACK);
            }
            return v;
        }
    }

    private AdapterView.OnItemClickListener sehirClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // position indexes sehirler, the list last handed to the adapter.
            Address s = sehirler.get(position);

            String eyaletAdi = s.getAdminArea();
            String sehirAdi = WeatherHelper2.getCityName(s);

            Intent intent = new Intent(GPSSehirBulActivity.this,
                    SehirOnayActivity.class);
            intent.putExtra("countryCode", s.getCountryCode());
            intent.putExtra("lat", s.getLatitude());
            intent.putExtra("lon", s.getLongitude());
            intent.putExtra("sender", 3);
            intent.putExtra("sehir", sehirAdi);
            intent.putExtra("ulke", s.getCountryName());
            intent.putExtra("aktifsehir", aktifSehir);
            intent.putExtra("isedit", isEdit);
            // The eyalet extra is left out entirely when the admin area is null or empty.
            if(!TextUtils.isEmpty(eyaletAdi))intent.putExtra("eyalet", eyaletAdi);
            startActivity(intent);

            // Closing here keeps this search screen out of the back stack once a place is chosen.
            finish();

        }
    };

    private TextWatcher myTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Example: "An" clears the list, while "Ank" starts a search.
            if (s.length() > 2) {
                // The wait row replaces any earlier results until the matching reply arrives.
                lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));
                sonMesajId++;
                // The lookup runs on a thread; its list comes with the message, drawn 50 ms later
                // through listeGeldi.
                new WeatherHelper2().getSehirFromNameAsync(getApplicationContext(), s.toString(), listeGeldi, sonMesajId);
            } else {
                lv.setAdapter(null);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

}
