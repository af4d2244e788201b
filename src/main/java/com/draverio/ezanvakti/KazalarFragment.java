/*
 * Keeps six non-negative integer counters (sabah, ogle, ikindi, aksam, yatsi, vitr) in a private
 * SharedPreferences file named "KAZALAR" and lets the user change them on one screen. While the
 * screen is live, each counter is held as the Integer tag of its row layout. yukle copies the
 * stored strings into those tags and refreshes each label through tabelaAyarla. Every edit path
 * changes a tag, calls tabelaAyarla, then calls kaydet to write all six tags back. Edits come from
 * plus and minus buttons, a long-press entry dialog, a confirmed reset to zero, and a calculator
 * dialog that multiplies an entered number by 365 and adds the result to every counter.
 */
package com.draverio.ezanvakti;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.R;

/**
 * Declares no fields; counter state lives only in the row tags and the preferences file, and yukle
 * rebuilds the tags from the file on each resume.
 */
public class KazalarFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment framework attach the returned view to container itself,
        // while container still supplies the layout parameters.
        return inflater.inflate(R.layout.kazalar, container,false);
     }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Every view below is found through getActivity().findViewById, which only works once the
        // inflated layout is attached to the activity, so the wiring happens here rather than in
        // onCreateView.
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        ImageButton sabahArtiButton = (ImageButton) getActivity().findViewById(R.id.sabahArti);
        sabahArtiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // All six plus buttons share artiButton, which works out the target row from the
                // id of the clicked view.
                artiButton(v);
            }
        });

        ImageButton ogleArtiButton = (ImageButton) getActivity().findViewById(R.id.ogleArti);
        ogleArtiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                artiButton(v);
            }
        });

        ImageButton ikindiArtiButton = (ImageButton) getActivity().findViewById(R.id.ikindiArti);
        ikindiArtiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                artiButton(v);
            }
        });

        ImageButton aksamArtiButton = (ImageButton) getActivity().findViewById(R.id.aksamArti);
        aksamArtiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                artiButton(v);
            }
        });

        ImageButton yatsiArtiButton = (ImageButton) getActivity().findViewById(R.id.yatsiArti);
        yatsiArtiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                artiButton(v);
            }
        });

        ImageButton vitrArtiButton = (ImageButton) getActivity().findViewById(R.id.vitrArti);
        vitrArtiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                artiButton(v);
            }
        });


        ImageButton sabahEksiButton = (ImageButton) getActivity().findViewById(R.id.sabahEksi);
        sabahEksiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // All six minus buttons share eksiButton, which lowers the row by one but never
                // below zero.
                eksiButton(v);
            }
        });

        ImageButton ogleEksiButton = (ImageButton) getActivity().findViewById(R.id.ogleEksi);
        ogleEksiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                eksiButton(v);
            }
        });

        ImageButton ikindiEksiButton = (ImageButton) getActivity().findViewById(R.id.ikindiEksi);
        ikindiEksiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                eksiButton(v);
            }
        });

        ImageButton aksamEksiButton = (ImageButton) getActivity().findViewById(R.id.aksamEksi);
        aksamEksiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                eksiButton(v);
            }
        });

        ImageButton yatsiEksiButton = (ImageButton) getActivity().findViewById(R.id.yatsiEksi);
        yatsiEksiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                eksiButton(v);
            }
        });

        ImageButton vitrEksiButton = (ImageButton) getActivity().findViewById(R.id.vitrEksi);
        vitrEksiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                eksiButton(v);
            }
        });



        LinearLayout sabahTabelaLayout = (LinearLayout) getActivity().findViewById(R.id.sabahTabela);
        // A long press on a row opens the typed-entry dialog for that row; these row ids are the
        // same ones yukle, kaydet and tabelaAyarla look up.
        sabahTabelaLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tabelaClick(v);
                // Returning false leaves the long click unconsumed; no plain click listener is set
                // on these rows here.
                return false;
            }
        });

        LinearLayout ogleTabelaLayout = (LinearLayout) getActivity().findViewById(R.id.ogleTabela);
        ogleTabelaLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tabelaClick(v);
                return false;
            }
        });

        LinearLayout ikindiTabelaLayout = (LinearLayout) getActivity().findViewById(R.id.ikindiTabela);
        ikindiTabelaLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tabelaClick(v);
                return false;
            }
        });

        LinearLayout aksamTabelaLayout = (LinearLayout) getActivity().findViewById(R.id.aksamTabela);
        aksamTabelaLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tabelaClick(v);
                return false;
            }
        });

        LinearLayout yatsiTabelaLayout = (LinearLayout) getActivity().findViewById(R.id.yatsiTabela);
        yatsiTabelaLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tabelaClick(v);
                return false;
            }
        });

        LinearLayout vitrTabelaLayout = (LinearLayout) getActivity().findViewById(R.id.vitrTabela);
        vitrTabelaLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tabelaClick(v);
                return false;
            }
        });

        // This button3 belongs to the fragment layout; the dialogs also use a button3 id, but they
        // look it up with dialog.findViewById, so they get their own views.
        LinearLayout button3Layout = (LinearLayout) getActivity().findViewById(R.id.button3);
        button3Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder alt_bld = new AlertDialog.Builder(
                        getActivity());
                // setCancelable(false) keeps the back key and outside taps from closing the
                // dialog, so only the yes and no buttons end it.
                alt_bld.setMessage(getString(R.string.onay)).setCancelable(false)
                        .setPositiveButton(getString(R.string.evet),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {

                                        // Each key is written as the string "0", the same string
                                        // form kaydet stores, so the parseInt calls in yukle can
                                        // read it back.
                                        SharedPreferences settings = getActivity().getSharedPreferences("KAZALAR", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor edit = settings.edit();

                                        edit.putString("sabah", "0");
                                        edit.putString("ogle", "0");
                                        edit.putString("ikindi", "0");
                                        edit.putString("aksam", "0");
                                        edit.putString("yatsi", "0");
                                        edit.putString("vitr", "0");

                                        edit.apply();

                                        // apply() updates the in-memory preferences at once, so
                                        // yukle sees the zeros straight away even though the disk
                                        // write finishes later; yukle then resets the tags and
                                        // labels.
                                        yukle();

                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(getString(R.string.hayir),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // cancel() closes the dialog without touching the stored
                                        // counters.
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = alt_bld.create();
                // The title reuses the same onay string as the message.
                alert.setTitle(getString(R.string.onay));
                alert.show();

            }
        });

        LinearLayout button2Layout = (LinearLayout) getActivity().findViewById(R.id.button2);
        button2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hesaplaClick();
            }
        });

    }

    /**
     * Reads each counter with a default of "0", so keys that were never written show as 0. It
     * stores the parsed value as an Integer tag, then formats the matching label; later code reads
     * the tags back with toString and parseInt.
     */
    private void yukle()
    {
        SharedPreferences settings = getActivity().getSharedPreferences("KAZALAR", Context.MODE_PRIVATE);

        LinearLayout t = (LinearLayout) getActivity().findViewById(R.id.sabahTabela);
        // parseInt expects a plain integer string; kaydet, the reset path and the defaults all
        // write that form.
        t.setTag(Integer.parseInt(settings.getString("sabah", "0")));
        tabelaAyarla(t);

        t = (LinearLayout) getActivity().findViewById(R.id.ogleTabela);
        t.setTag(Integer.parseInt(settings.getString("ogle", "0")));
        tabelaAyarla(t);

        t = (LinearLayout) getActivity().findViewById(R.id.ikindiTabela);
        t.setTag(Integer.parseInt(settings.getString("ikindi", "0")));
        tabelaAyarla(t);

        t = (LinearLayout) getActivity().findViewById(R.id.aksamTabela);
        t.setTag(Integer.parseInt(settings.getString("aksam", "0")));
        tabelaAyarla(t);

        t = (LinearLayout) getActivity().findViewById(R.id.yatsiTabela);
        t.setTag(Integer.parseInt(settings.getString("yatsi", "0")));
        tabelaAyarla(t);

        t = (LinearLayout) getActivity().findViewById(R.id.vitrTabela);
        t.setTag(Integer.parseInt(settings.getString("vitr", "0")));
        tabelaAyarla(t);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so every row tag holds a value before the user
        // can press a control that reads it.
        yukle();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Writes all six tags each time, not only the changed one. It needs every row tag to be
     * non-null, which yukle guarantees once onResume has run, because getTag().toString() is
     * called on each.
     */
    private void kaydet()
        {
            SharedPreferences settings = getActivity().getSharedPreferences("KAZALAR", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit();

            edit.putString("sabah", ((LinearLayout)getActivity().findViewById(R.id.sabahTabela)).getTag().toString());
            edit.putString("ogle", ((LinearLayout)getActivity().findViewById(R.id.ogleTabela)).getTag().toString());
            edit.putString("ikindi", ((LinearLayout)getActivity().findViewById(R.id.ikindiTabela)).getTag().toString());
            edit.putString("aksam", ((LinearLayout)getActivity().findViewById(R.id.aksamTabela)).getTag().toString());
            edit.putString("yatsi", ((LinearLayout)getActivity().findViewById(R.id.yatsiTabela)).getTag().toString());
            edit.putString("vitr", ((LinearLayout)getActivity().findViewById(R.id.vitrTabela)).getTag().toString());

            // apply() writes asynchronously; the in-memory values that yukle reads are already
            // updated when it returns.
            edit.apply();

    }


/**
 * Maps a row to its label by id: sabahTabela to textView11 and so on up to vitrTabela to
 * textView16. If the row matches none of them, tv stays null and no label changes.
 */
private void tabelaAyarla(LinearLayout tabela)
{
TextView tv = null;
    if(tabela.getId() == R.id.sabahTabela)
    {
        tv = (TextView) getActivity().findViewById(R.id.textView11);
    }
    if(tabela.getId() == R.id.ogleTabela)
    {
        tv= (TextView) getActivity().findViewById(R.id.textView12);
    }
    if(tabela.getId() == R.id.ikindiTabela)
    {
        tv = (TextView) getActivity().findViewById(R.id.textView13);
    }
    if(tabela.getId() == R.id.aksamTabela)
    {
        tv = (TextView) getActivity().findViewById(R.id.textView14);
    }
    if(tabela.getId() == R.id.yatsiTabela)
    {
        tv = (TextView) getActivity().findViewById(R.id.textView15);
    }
    if(tabela.getId() == R.id.vitrTabela)
    {
        tv = (TextView) getActivity().findViewById(R.id.textView16);
    }
    if(tv != null) {
        // The tag is parsed and then formatted with %d, so a tag of 42 shows as "42".
        tv.setText(String.format("%d", Integer.parseInt(tabela.getTag().toString())));
    }

}

/**
 * Raises the chosen row by one, refreshes its label and saves all counters; a null view does
 * nothing.
 */
public void artiButton(View v)
{
if(v!=null)
{
// t starts as the sabah row, so it is non-null before the id chain below chooses the real target.
LinearLayout t = (LinearLayout)getActivity().findViewById(R.id.sabahTabela);
    if(v.getId() == R.id.sabahArti)
    {
        t  = (LinearLayout)getActivity().findViewById(R.id.sabahTabela);
    }
    else
    if(v.getId() == R.id.ogleArti)
    {
        t  = (LinearLayout)getActivity().findViewById(R.id.ogleTabela);
    }
    else
    if(v.getId() == R.id.ikindiArti)
    {
        t  = (LinearLayout)getActivity().findViewById(R.id.ikindiTabela);
    }
    else
    if(v.getId() == R.id.aksamArti)
    {
        t  = (LinearLayout)getActivity().findViewById(R.id.aksamTabela);
    }
    else
    if(v.getId() == R.id.yatsiArti)
    {
        t  = (LinearLayout)getActivity().findViewById(R.id.yatsiTabela);
    }
    else
    if(v.getId() == R.id.vitrArti)
    {
        t  = (LinearLayout)getActivity().findViewById(R.id.vitrTabela);
    }
    // Example: a tag of 5 becomes 6, the label shows "6", and kaydet stores "6".
    int sayi = Integer.parseInt(t.getTag().toString());
    t.setTag(sayi+1);
    tabelaAyarla(t);
    kaydet();
}
}

    /**
     * Lowers the chosen row by one, using the same id-to-row mapping as artiButton but with the
     * minus ids, and never goes below zero.
     */
    public void eksiButton(View v)
    {
        if(v!=null)
        {
            LinearLayout t = (LinearLayout)getActivity().findViewById(R.id.sabahTabela);
            if(v.getId() == R.id.sabahEksi)
            {
                t  = (LinearLayout)getActivity().findViewById(R.id.sabahTabela);
            }
            else
            if(v.getId() == R.id.ogleEksi)
            {
                t  = (LinearLayout)getActivity().findViewById(R.id.ogleTabela);
            }
            else
            if(v.getId() == R.id.ikindiEksi)
            {
                t  = (LinearLayout)getActivity().findViewById(R.id.ikindiTabela);
            }
            else
            if(v.getId() == R.id.aksamEksi)
            {
                t  = (LinearLayout)getActivity().findViewById(R.id.aksamTabela);
            }
            else
            if(v.getId() == R.id.yatsiEksi)
            {
                t  = (LinearLayout)getActivity().findViewById(R.id.yatsiTabela);
            }
            else
            if(v.getId() == R.id.vitrEksi)
            {
                t  = (LinearLayout)getActivity().findViewById(R.id.vitrTabela);
            }
            int sayi = Integer.parseInt(t.getTag().toString());
            sayi--;
            // Example: at 0 the decrement gives -1, which is clamped back to 0, so the row and the
            // stored value stay at 0.
            if(sayi<0) {sayi=0;}
            t.setTag(sayi);
            tabelaAyarla(t);
            kaydet();
        }
    }

    /**
     * v is the long-pressed row itself, so it is cast straight to LinearLayout and held final for
     * the OK listener.
     */
    public void tabelaClick(View v)
    {

        if(v!=null)
        {
           final  LinearLayout tabela = ((LinearLayout)v);
            final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

            // The window feature has to be requested before setContentView adds the content.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.kaza_dialog);

            final EditText et = (EditText) dialog.findViewById(R.id.editText1);

            // A value of 0 is shown as an empty field, so the user can type a number without first
            // deleting the zero.
            if(tabela.getTag().toString().equals("0"))
            {
                et.setText("");
            }
            else {
                et.setText(tabela.getTag().toString());
            }

            // Looked up inside the dialog, so this is the dialog's OK button, not the fragment's
            // reset button3.
            Button tmm= (Button) dialog.findViewById(R.id.button3);
            tmm.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    int sayi = 0;
                    try {
                        // Example: "123456" is clamped to 99999 and "-5" to 0. Empty text,
                        // letters, or a number outside int range make parseInt throw, and the
                        // catch closes the dialog with the row unchanged.
                        sayi = Integer.parseInt(et.getText().toString());
                        if(sayi>99999){sayi=99999;}
                        if(sayi<0) {sayi=0;}
                    }
                    catch(Exception ex)
                    {
                        dialog.dismiss();
                        return;
                    }
                    // The row is only changed after a successful parse, so a failed entry never
                    // reaches tabelaAyarla or kaydet.
                    tabela.setTag(sayi);
                    tabelaAyarla(tabela);
                    kaydet();
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Opens a calculator dialog whose textView11..16 ids match the fragment's labels; because they
     * are found through dialog.findViewById, they are the dialog's own fields.
     */
    public void hesaplaClick()
    {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.kazalar_hesapla);

        final EditText et = (EditText) dialog.findViewById(R.id.editText1);

        final TextView tv1 =  (TextView) dialog.findViewById(R.id.textView11);
        final TextView tv2 =  (TextView) dialog.findViewById(R.id.textView12);
        final TextView tv3 =  (TextView) dialog.findViewById(R.id.textView13);
        final TextView tv4 = (TextView) dialog.findViewById(R.id.textView14);
        final TextView tv5 =   (TextView) dialog.findViewById(R.id.textView15);
        final TextView tv6 =   (TextView) dialog.findViewById(R.id.textView16);

        Button hesaplaButton = (Button) dialog.findViewById(R.id.button4);
        hesaplaButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {


                // If the input is empty or not numeric, the exception is only printed and yil
                // stays 0, so all six fields show 0.
                int yil = 0;
                try {
                    yil = Integer.parseInt(et.getText().toString());
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }

                // Example: an input of 3 gives 1095, and that same value is shown in all six
                // fields.
                int sayi= yil*365;

                tv1.setText(String.format("%d", sayi));
                tv2.setText(String.format("%d", sayi));
                tv3.setText(String.format("%d", sayi));
                tv4.setText(String.format("%d", sayi));
                tv5.setText(String.format("%d",sayi));
                tv6.setText(String.format("%d", sayi));
            }
        });


        // Closing only dismisses the dialog; nothing is added to the counters.
        LinearLayout kapatLayout = (LinearLayout) dialog.findViewById(R.id.button1);
        kapatLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Clears the input and shows 0 in all six fields; the stored counters are left as they
        // are.
        LinearLayout sifirlaLayout = (LinearLayout) dialog.findViewById(R.id.button3);
        sifirlaLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                et.setText("");
                tv1.setText(String.format("%d", 0));
                tv2.setText(String.format("%d", 0));
                tv3.setText(String.format("%d", 0));
                tv4.setText(String.format("%d", 0));
                tv5.setText(String.format("%d", 0));
                tv6.setText(String.format("%d", 0));
            }
        });

        // Adds the numbers currently shown in the six fields to the matching rows. They are
        // whatever was last calculated or reset, not recomputed from the input. Example: sabah at
        // 10 with 1095 shown becomes 1105.
        Button ekle= (Button) dialog.findViewById(R.id.button5);
        ekle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                LinearLayout t = (LinearLayout)getActivity().findViewById(R.id.sabahTabela);
                // parseInt on the field text needs it to hold an integer; both the calculate and
                // reset buttons write %d output there.
                t.setTag(Integer.parseInt(t.getTag().toString())+Integer.parseInt(tv1.getText().toString()));

                 t = (LinearLayout)getActivity().findViewById(R.id.ogleTabela);
                t.setTag(Integer.parseInt(t.getTag().toString())+Integer.parseInt(tv2.getText().toString()));

                 t = (LinearLayout)getActivity().findViewById(R.id.ikindiTabela);
                t.setTag(Integer.parseInt(t.getTag().toString())+Integer.parseInt(tv3.getText().toString()));

                t = (LinearLayout)getActivity().findViewById(R.id.aksamTabela);
                t.setTag(Integer.parseInt(t.getTag().toString())+Integer.parseInt(tv4.getText().toString()));

                t = (LinearLayout)getActivity().findViewById(R.id.yatsiTabela);
                t.setTag(Integer.parseInt(t.getTag().toString())+Integer.parseInt(tv5.getText().toString()));

                t = (LinearLayout)getActivity().findViewById(R.id.vitrTabela);
                t.setTag(Integer.parseInt(t.getTag().toString())+Integer.parseInt(tv6.getText().toString()));

                // kaydet saves the new tags, and yukle then reads them back from the preferences,
                // which also refreshes all six labels, since the tags above were set without
                // calling tabelaAyarla.
                kaydet();
                yukle();
                dialog.dismiss();
            }
        });



        dialog.show();

        // Runs after show(), so the request acts on the dialog's views once the window is
        // displayed.
        tv1.requestFocus();

    }

}
