/*
 * Computes zakat from the user's holdings and debts, using exchange and gold rates kept as a JSON
 * array. Cached rates from the KURLAR preferences are parsed and shown at once. If the device is
 * online, KurGetir downloads fresh data in the background, stores it in the same preference and
 * re-parses it on the UI thread. parseKurString fills the rate fields by array position, setKurUI
 * prints them, and hesapla multiplies each entered amount by its rate, nets debts against assets
 * and shows the result in a dialog. The rate fields are the state shared by the download, the
 * display and the calculation.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.multimedia.EzanSessionV2;
import com.draverio.ezanvakti.util.DuaSayisi;
import com.draverio.ezanvakti.util.NetworkHelper;
import com.draverio.ezanvaktiproplus.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZekatmatikActivity extends Activity {

	/**
	 * Asset inputs; hesapla multiplies each one by its matching rate field, with TL counted at
	 * rate 1 and varlikBilezik using kur22.
	 */
	EditText varlikTL,varlikDolar,varlikEuro,varlikCeyrek,varlikYarim,varlikTam,varlikGram,varlikCumhuriyet,varlikBilezik,varlikGumus;
	/**
	 * Debt inputs in TL, dollars and euros, which are subtracted from the asset total.
	 */
	EditText borcTL,borcDolar,borcEuro;  

	SharedPreferences kurPrefs;
	/**
	 * Raw JSON array text of the rates; while it is empty, onCreate skips parsing and display.
	 */
	String kurString = "";
	
	/**
	 * TL value of one unit of each asset. All start at 0, and kurDolar still being 0 is what
	 * hesapla treats as no rates loaded.
	 */
	double kurDolar = 0,kurEuro = 0,kurCeyrek = 0,kurYarim = 0,kurTam = 0,kurGram = 0,kurCumhuriyet = 0,kur22 = 0,kurGumus = 0;
	/**
	 * Update time taken from the dollar entry and printed in the result dialog.
	 */
	Date kurGuncelleme;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.zekatmatik);

	    kurPrefs = getSharedPreferences("KURLAR", Context.MODE_PRIVATE);
	    kurString = kurPrefs.getString("kurlar", "");
	    
	    varlikTL = (EditText)findViewById(R.id.editText1);
	    varlikEuro = (EditText)findViewById(R.id.editText3);
	    varlikCeyrek = (EditText)findViewById(R.id.editText5);
	    varlikTam = (EditText)findViewById(R.id.editText7);
	    varlikBilezik = (EditText)findViewById(R.id.editText9);
	    varlikDolar = (EditText)findViewById(R.id.editText2);	    
	    varlikGram = (EditText)findViewById(R.id.editText4);
	    varlikYarim = (EditText)findViewById(R.id.editText6);
	    varlikCumhuriyet = (EditText)findViewById(R.id.editText8);
	    varlikGumus = (EditText)findViewById(R.id.editText10);  
	    
	    borcTL = (EditText)findViewById(R.id.editText11);
	    borcDolar = (EditText)findViewById(R.id.editText12);
	    borcEuro = (EditText)findViewById(R.id.editText13);
	    
	    // Cached rates are shown before any download, so the screen works offline; a successful
	    // download later overwrites them.
	    if(!kurString.equals(""))
	    {
	    	parseKurString();
	    	setKurUI();
	    }
	    	
	    // Offline, the user gets a toast and only the cached rates, if any, are used.
	    if (NetworkHelper.HaveConnection(this)) {		
			KurGetir kurGetir = new KurGetir();
			kurGetir.execute("");																			
		}
	    else
	    {
	    	Toast.makeText(this,"Güncel kur bilgileri alınamadı.Lütfen internet bağlantınızı kontrol edip tekrar deneyin",Toast.LENGTH_SHORT).show();
	    }
	    
	    Button b = (Button)findViewById(R.id.button2);
	    b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				temizle();				
			}
		});
	    
	    Button b1 = (Button)findViewById(R.id.button1);
	    b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hesapla();				
			}
		});	    
	}
	
	/**
	 * Maps array entries to rates by index, reading each entry's TL field: 0 kurCumhuriyet, 1
	 * kurGumus, 2 kur22, 3 kurCeyrek, 4 kurEuro, 5 kurGram, 7 kurDolar plus its GuncellemeTarihi
	 * timestamp, and 8 kurYarim. kurTam is not read from the data but set to twice kurYarim, so
	 * 1500 gives 3000. A JSON or date error stops the loop, and the remaining rates keep their
	 * previous values, possibly 0.
	 */
	private void parseKurString() 
    {            
		try{		
			JSONArray jsonArray = new JSONArray(kurString);     
	        for(int i=0;i < jsonArray.length();i++) 
	        {
	        	JSONObject jsonObject = jsonArray.getJSONObject(i);
	        	
	        	if(i == 0 )        	
	        		kurCumhuriyet = jsonObject.getDouble("TL");
	        	if(i == 1 )        	
	        		kurGumus = jsonObject.getDouble("TL");
	        	if(i == 2 )        	
	        		kur22 = jsonObject.getDouble("TL");
	        	if(i == 3 )        	
	        		kurCeyrek = jsonObject.getDouble("TL");
	        	if(i == 4 )        	
	        		kurEuro = jsonObject.getDouble("TL");
	        	if(i == 5 )        	
	        		kurGram = jsonObject.getDouble("TL");
	        	if(i == 7 ){                
	        		kurDolar = jsonObject.getDouble("TL");
	        		
	        		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");                
	        		kurGuncelleme = formatter.parse(jsonObject.getString("GuncellemeTarihi"));
	        	}
	        	if(i == 8 )      
	        	{
	        		kurYarim = jsonObject.getDouble("TL");
	        		kurTam = kurYarim * 2;
	        	}
	        } 
		}
        catch(Exception ex)
		{
        	ex.printStackTrace();
		}
    } 
	
	/**
	 * Writes each rate with its unit suffix; the dollar and euro rates appear twice, in
	 * textView2/3 and textView12/13. Any exception here is only logged.
	 */
	private void setKurUI()
	{
		try{	
         
			((TextView)findViewById(R.id.textView1)).setText("");
			((TextView)findViewById(R.id.textView2)).setText(kurDolar + " TL");
			((TextView)findViewById(R.id.textView3)).setText(kurEuro + " TL");
			((TextView)findViewById(R.id.textView4)).setText(kurGram + " TL/Gram");
			((TextView)findViewById(R.id.textView5)).setText(kurCeyrek + " TL/Adet");
			((TextView)findViewById(R.id.textView6)).setText(kurYarim + " TL/Adet");
			((TextView)findViewById(R.id.textView7)).setText(kurTam + " TL/Adet");
			((TextView)findViewById(R.id.textView8)).setText(kurCumhuriyet + " TL/Adet");
			((TextView)findViewById(R.id.textView9)).setText(kur22 + " TL/Gram");
			((TextView)findViewById(R.id.textView10)).setText(kurGumus + " TLGram");         
			((TextView)findViewById(R.id.textView12)).setText(kurDolar + " TL");
			((TextView)findViewById(R.id.textView13)).setText(kurEuro + " TL");        
		}
		catch(Exception ex)
		{
        	ex.printStackTrace();
		}
	}
	
	/**
	 * Clears all 13 asset and debt inputs; the rates are untouched.
	 */
	private void temizle()
	{
		varlikTL.setText("");
		varlikDolar.setText("");
		varlikEuro.setText("");
		varlikCeyrek.setText("");
		varlikYarim.setText("");
		varlikTam.setText("");
		varlikGram.setText("");
		varlikCumhuriyet.setText("");
		varlikBilezik.setText("");
		varlikGumus.setText("");
		borcTL.setText("");
		borcDolar.setText("");
		borcEuro.setText("");		
	}
	
	/**
	 * Returns the field's amount times the rate. The text is parsed as a whole number, so empty
	 * text or a decimal such as "2.5" counts as 0; "3" with a rate of 2400 gives 7200.
	 */
	private double kurDegeriGetir(TextView tv,double kuru)
	{
		int miktar = 0;
		try{
			miktar =Integer.parseInt(tv.getText().toString());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return miktar * kuru;
	}
	
	/**
	 * Sums assets and debts in TL, compares their difference with the threshold, and shows a
	 * dialog with the totals, the net amount, the threshold, the zakat and the rate date.
	 */
	private void hesapla()
	{
		double varliklarToplami = 0;
		double borclarToplami = 0;
		double nisabMiktari = 80.18;
		
		// kurDolar is set only when a parse reaches index 7, so a value of 0 here stops the
		// calculation with a toast.
		if(kurDolar == 0)
		{
			Toast.makeText(this,"Güncel kur bilgileri alınamadı.Lütfen internet bağlantınızı kontrol edip tekrar deneyin",Toast.LENGTH_SHORT).show();
			return;
		}
		
		varliklarToplami += kurDegeriGetir(varlikTL, 1);
		varliklarToplami += kurDegeriGetir(varlikDolar, kurDolar);
		varliklarToplami += kurDegeriGetir(varlikEuro, kurEuro);
		varliklarToplami += kurDegeriGetir(varlikCumhuriyet, kurCumhuriyet);
		varliklarToplami += kurDegeriGetir(varlikCeyrek, kurCeyrek);
		varliklarToplami += kurDegeriGetir(varlikYarim, kurYarim);
		varliklarToplami += kurDegeriGetir(varlikTam, kurTam);
		varliklarToplami += kurDegeriGetir(varlikBilezik, kur22);
		varliklarToplami += kurDegeriGetir(varlikGram, kurGram);
		varliklarToplami += kurDegeriGetir(varlikGumus, kurGumus);
		
		borclarToplami += kurDegeriGetir(borcTL, 1);
		borclarToplami += kurDegeriGetir(borcDolar, kurDolar);
		borclarToplami += kurDegeriGetir(borcEuro, kurEuro);
		
		// The threshold is 80.18 times the gram rate; at 2000 TL per gram it is 160,360 TL.
		nisabMiktari = nisabMiktari * kurGram;
		
		double matrah = varliklarToplami - borclarToplami;
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.zekatmatik_sonuc);
		
		String zekatSTR = "0 TL";
		TextView tv = (TextView)dialog.findViewById(R.id.textView7);
		
		// Zakat is due only when the net amount strictly exceeds the threshold. It is then one
		// fortieth of the net amount, so a net of 200,000 TL gives "5000.00 TL", and textView7 is
		// hidden. Otherwise the result stays "0 TL" and textView7 stays visible. String.format
		// follows the default locale, so the decimal separator may be a comma.
		if(matrah > nisabMiktari)
		{
			double verilecekZekatTutari = matrah / 40;
			zekatSTR = String.format("%.2f", verilecekZekatTutari) + " TL";
			tv.setVisibility(View.GONE);
		}
		
		tv = (TextView)dialog.findViewById(R.id.textView1);
		tv.setText(": " + String.format("%.2f",varliklarToplami) + " TL");
		tv = (TextView)dialog.findViewById(R.id.textView2);
		tv.setText(": " + String.format("%.2f",borclarToplami) + " TL");
		tv = (TextView)dialog.findViewById(R.id.textView3);
		tv.setText(": " + String.format("%.2f",matrah) + " TL");
		tv = (TextView)dialog.findViewById(R.id.textView4);
		tv.setText(": " + String.format("%.2f",nisabMiktari) + " TL");
		tv = (TextView)dialog.findViewById(R.id.textView5);
		tv.setText(zekatSTR);
		tv = (TextView)dialog.findViewById(R.id.textView6);
		tv.setText("Bu hesaplama " + kurGuncelleme.toLocaleString() + " tarihli piyasa verileri kullanılarak yapılmıştır");

		Button b = (Button)dialog.findViewById(R.id.button2);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();				
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Downloads the rates off the UI thread. doInBackground returns the body text, or null when
	 * the request throws or the status is not 200, and onPostExecute applies the text on the UI
	 * thread.
	 */
	private class KurGetir extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			DuaSayisi ds = new DuaSayisi();

			// The session key becomes part of the request path.
			int sessionId = EzanSessionV2.getSessionKey();			

			StringBuilder builder = new StringBuilder();
			String sonuc = null;
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet("http://svc.example/global.svc/menkuller/" + sessionId + "/json");
			try {
				HttpResponse response = client.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Only a 200 response is read; any other status leaves the result null.
				if (statusCode == 200) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					try {
						String line;
						while ((line = reader.readLine()) != null) {
							builder.append(line);						
						}
					} finally {
						reader.close();
					}
					
					String ss = builder.toString();
					
		        	// A non-empty body is written to the cache here on the background thread,
		        	// before onPostExecute parses the same text.
		        	if(!ss.equals(""))
		        	{
		        		kurPrefs.edit().putString("kurlar",ss).commit();
		        	}
		        	
		        	sonuc = ss;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Shutting down the connection manager releases the client's connections whether
				// the request succeeded or failed.
				client.getConnectionManager().shutdown();
			}

			try {
				JSONObject jObject = new JSONObject(builder.toString());

				ds.setDuaSayisi(jObject.getInt("OkuduguDua"));
				ds.setIstedigiSayi(jObject.getInt("IstedigiDua"));

				ds.setDuaSayisi(ds.getDuaSayisi() - ds.getIstedigiSayi());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return sonuc;

		}

		@Override
		protected void onPostExecute(String result) 
		{
			// A null result keeps the previous rates, and setKurUI runs either way to refresh the
			// labels.
			if (result != null) {
				kurString = result;
				parseKurString();
			}
			setKurUI();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}
}
