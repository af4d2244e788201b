/*
 * Client for a remote service that keeps shared reading entries. It lists the kuran and cevsen
 * entries, reports the remaining parts of one entry, and lists a person's tasks. It also takes,
 * completes or gives up tasks, and starts new entries. Every request is a GET whose path ends with
 * EzanSessionV2.getSessionKey() and "/json", sent through the private submitToServer. List calls
 * map JSON arrays into the inner Hatim and HatimGorevi classes, while action calls convert the
 * response text through ZikirHelper.sayiyaCevir. Errors are printed or ignored and give back empty
 * or partial lists or null instead of exceptions.
 */
package com.draverio.ezanvakti.util;

import com.draverio.ezanvakti.multimedia.EzanSessionV2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class HatimHelper
{
	private ParseUtil pu = new ParseUtil();
    /**
     * Labels indexed by the server's integer "Turu" value in getGorevlerim: 0 gives "Bos" and 3
     * gives "Sayfa". A value outside 0..5 throws and ends parsing.
     */
    private String[] gorevTurleri = new String[]{"Bos","Cuz","Sure","Sayfa","Ayet","Bab"};
	/**
	 * Non-static inner class, so code outside HatimHelper needs an instance to create one; each is
	 * filled from one element of a list response.
	 */
	public class Hatim
	{
		/**
		 * Holds the entry's "Password" field, with JSON null mapped to "".
		 */
		private String Oturum;
		public String getOturum() {
			return Oturum;
		}
		public void setOturum(String oturum) {
			Oturum = oturum;
		}
		private String id;
		private String no;
		private Date baslamaTarihi;
		private double paylasilmaOrani;
		private double okunmaOrani;
		private String aciklama;
		private String diger;
		private String identifier;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getNo() {
			return no;
		}
		public void setNo(String no) {
			this.no = no;
		}
		public Date getBaslamaTarihi() {
			return baslamaTarihi;
		}
		public void setBaslamaTarihi(Date baslamaTarihi) {
			this.baslamaTarihi = baslamaTarihi;
		}
		public double getPaylasilmaOrani() {
			return paylasilmaOrani;
		}
		public void setPaylasilmaOrani(double paylasilmaOrani) {
			this.paylasilmaOrani = paylasilmaOrani;
		}
		public double getOkunmaOrani() {
			return okunmaOrani;
		}
		public void setOkunmaOrani(double okunmaOrani) {
			this.okunmaOrani = okunmaOrani;
		}
		public String getAciklama() {
			return aciklama;
		}
		public void setAciklama(String aciklama) {
			this.aciklama = aciklama;
		}
		public String getDiger() {
			return diger;
		}
		public void setDiger(String diger) {
			this.diger = diger;
		}
		public String getIdentifier() {
			return identifier;
		}
		public void setIdentifier(String identifier) {
			this.identifier = identifier;
		}
	}

    /**
     * One task from getGorevlerim: its type label, numeric amount, the date it was taken, and the
     * owning entry's id and number. Non-static like Hatim.
     */
    public class HatimGorevi{
        private String turu;
        private String hatimId;
        private int degeri;
        private Date  alimTarihi;
        private int no;

        public int getNo() {
            return no;
        }

        public void setNo(int no) {
            this.no = no;
        }

        public String getTuru() {
            return turu;
        }

        public void setTuru(String turu) {
            this.turu = turu;
        }


        public String getHatimId() {
            return hatimId;
        }

        public void setHatimId(String hatimId) {
            this.hatimId = hatimId;
        }


        public int getDegeri() {
            return degeri;
        }

        public void setDegeri(int degeri) {
            this.degeri = degeri;
        }

        public Date getAlimTarihi() {
            return alimTarihi;
        }

        public void setAlimTarihi(Date alimTarihi) {
            this.alimTarihi = alimTarihi;
        }


    }
	/**
	 * Fetches the kuran list for the current session and maps each element. The try covers the
	 * whole loop, so one malformed element stops parsing while the entries before it are still
	 * returned. A failed request returns an empty list, because "0" is a JSON number, not an
	 * array.
	 */
	public ArrayList<Hatim> hatimlerListesi()
	{
		ArrayList<Hatim> liste=new ArrayList<HatimHelper.Hatim>();
		int sessionId = EzanSessionV2.getSessionKey();
		String url = "http://svc.prayer-app.example/prayer.svc/hatimler/kuran/"+sessionId+"/json";
		String cevap=submitToServer(url);
		try
		{
			JSONArray jsonArray = new JSONArray(cevap);
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Hatim item=new Hatim();
				item.setId(jsonObject.getString("ID"));
				item.setNo(jsonObject.getString("No"));
				item.setBaslamaTarihi(pu.yeniServiceParse(jsonObject.getString("Created")));
				item.setPaylasilmaOrani(jsonObject.getDouble("Setted"));
				item.setOkunmaOrani(jsonObject.getDouble("Readed"));
				item.setAciklama(jsonObject.getString("Description"));
				item.setIdentifier(jsonObject.getString("OwnerUserID"));
                item.setOturum(jsonObject.getString("Password"));
                // org.json's getString returns JSON null as the text "null", so these checks turn
                // it into an empty string.
                if(item.getAciklama().equals("null"))
                    item.setAciklama("");
                if(item.getOturum().equals("null"))
                    item.setOturum("");
				liste.add(item);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return liste;
	}

	/**
	 * Same mapping and failure handling as hatimlerListesi, for the cevsen list.
	 */
	public ArrayList<Hatim> cevsenlerListesi()
	{
		ArrayList<Hatim> liste=new ArrayList<HatimHelper.Hatim>();
		int sessionId = EzanSessionV2.getSessionKey();
		String url = "http://svc.prayer-app.example/prayer.svc/hatimler/cevsen/"+sessionId+"/json";
		String cevap=submitToServer(url);
		try
		{
			JSONArray jsonArray = new JSONArray(cevap);
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Hatim item=new Hatim();
				item.setId(jsonObject.getString("ID"));
				item.setNo(jsonObject.getString("No"));
				item.setBaslamaTarihi(pu.yeniServiceParse(jsonObject.getString("Created")));
				item.setPaylasilmaOrani(jsonObject.getDouble("Setted"));
				item.setOkunmaOrani(jsonObject.getDouble("Readed"));
				item.setAciklama(jsonObject.getString("Description"));
				item.setIdentifier(jsonObject.getString("OwnerUserID"));
                item.setOturum(jsonObject.getString("Password"));
                if(item.getAciklama().equals("null"))
                    item.setAciklama("");
                if(item.getOturum().equals("null"))
                    item.setOturum("");
				liste.add(item);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return liste;
	}
	
	/**
	 * Returns the integers of the response array for the given entry id and type. The result is
	 * null when the response is not an array. If an element is not an int, the array is returned
	 * with that slot and later ones left at 0.
	 */
	public int[] hatimDurumu(String hatimId,String tip)
	{
		int sessionId = EzanSessionV2.getSessionKey();
		String url = "http://svc.prayer-app.example/prayer.svc/hatimkalanbolumler/"+hatimId+"/"+tip+"/"+sessionId+"/json";
		String cevap=submitToServer(url);
		int[] liste=null;
		try
		{
			JSONArray jsonArray = new JSONArray(cevap);
			liste=new int[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++)
			{
				liste[i]=jsonArray.getInt(i);
			}
		}
		catch (Exception e)
		{
		}
		return liste;
	}

    /**
     * Lists the tasks held by kisiId. As in the lists above, a bad element, including a Turu
     * outside gorevTurleri, ends parsing but keeps the earlier tasks.
     */
    public ArrayList<HatimGorevi> getGorevlerim(int kisiId)
    {
        int sessionId = EzanSessionV2.getSessionKey();
        ArrayList<HatimGorevi> items = new ArrayList<HatimGorevi>();
        String url = "http://svc.prayer-app.example/prayer.svc/hatimgorevlerim/"+ kisiId +"/"+sessionId+"/json";
        String cevap=submitToServer(url);
        try
        {
            JSONArray jsonArray = new JSONArray(cevap);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HatimGorevi item=new HatimGorevi();
                item.setTuru(gorevTurleri[jsonObject.getInt("Turu")]);
                item.setDegeri(jsonObject.getInt("Degeri"));
                item.setAlimTarihi(pu.parseTrueStringtoDate(jsonObject.getString("Tarih")));
                item.setHatimId(jsonObject.getString("HatimId"));
                item.setNo(jsonObject.getInt("HatimNo"));

                items.add(item);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return items;
    }
	
	/**
	 * Requests the task of the given type and number, with the type lowercased for the path. An
	 * empty body is replaced with "0" before conversion, and success means the converted response
	 * is above 0.
	 */
	public boolean hatimGorevAl(String hatimId,int kisiId,String tip,int tipId, String sifre)
	{
		int sessionId = EzanSessionV2.getSessionKey();
		String url = "http://svc.prayer-app.example/prayer.svc/hatimgoreval/"+hatimId+"/"+kisiId+"/"+tip.toLowerCase()+"/"+tipId+"/"+sessionId+"/json";
		String cevap=submitToServer(url);
                if(cevap.equals(""))
                    cevap="0";
		int i=ZikirHelper.sayiyaCevir(cevap);
		if(i>0)
			return true;
		return false;
	}
	/**
	 * Same request shape and result rule as hatimGorevAl, sent to hatimgorevokundu to mark the
	 * task as read.
	 */
	public boolean hatimOkundu(String hatimId,int kisiId,String tip,int tipId)
	{
		int sessionId = EzanSessionV2.getSessionKey();
		String url = "http://svc.prayer-app.example/prayer.svc/hatimgorevokundu/"+hatimId+"/"+kisiId+"/"+tip.toLowerCase()+"/"+tipId+"/"+sessionId+"/json";
		String cevap=submitToServer(url);
                if(cevap.equals(""))
                    cevap="0";
		int i=ZikirHelper.sayiyaCevir(cevap);
		if(i>0)
			return true;
		return false;
	}

	/**
	 * Starts a kuran entry for kisiId and returns the converted response. A null or empty sifre is
	 * concatenated as null, giving the literal segment "null": with kisiId 42, sifre "" and
	 * session 7 the path ends hatimbaslat/kuran/42/null/7/json.
	 */
	public int hatimBaslat(int kisiId,String sifre)
	{
		int sessionId = EzanSessionV2.getSessionKey();
		String url = "http://svc.prayer-app.example/prayer.svc/hatimbaslat/kuran/"+kisiId+"/"+(sifre==null||sifre.equals("")?null:sifre)+"/"+sessionId+"/json";
		String cevap=submitToServer(url);
                if(cevap.equals(""))
                    cevap="0";
		return ZikirHelper.sayiyaCevir(cevap);
	}

	/**
	 * Same as hatimBaslat against the cevsen path.
	 */
	public int cevsenBaslat(int kisiId,String sifre)
	{
		int sessionId = EzanSessionV2.getSessionKey();
		String url = "http://svc.prayer-app.example/prayer.svc/hatimbaslat/cevsen/"+kisiId+"/"+(sifre==null||sifre.equals("")?null:sifre)+"/"+sessionId+"/json";
		String cevap=submitToServer(url);
                if(cevap.equals(""))
                    cevap="0";
		return ZikirHelper.sayiyaCevir(cevap);
	}
    /**
     * Gives up a taken task through hatimgorevvazgec; true only when the converted response is
     * above 0.
     */
    public boolean hatimIptal(String hatimId,int kisiId,String tip,int tipId)
    {
        int sessionId = EzanSessionV2.getSessionKey();
        String url = "http://svc.prayer-app.example/prayer.svc/hatimgorevvazgec/"+hatimId+"/"+kisiId+"/"+tip.toLowerCase()+"/"+tipId+"/"+sessionId+"/json";
        String cevap=submitToServer(url);
        if(cevap.equals(""))
            cevap="0";
        int i=ZikirHelper.sayiyaCevir(cevap);
        if(i>0)
            return true;
        return false;
    }
	/**
	 * Spaces become %20, and the body lines are joined with newlines and trimmed. The method
	 * returns "0" when opening or reading fails, which the list methods then fail to parse as an
	 * array.
	 */
	private String submitToServer(String url)
	{
		String toReturn = "0";
		try
		{
			String kodluAdres = url.replace(" ", "%20");
			URL u = new URL(kodluAdres);

			BufferedReader in = new BufferedReader(new InputStreamReader(u.openStream()));
			StringBuilder sb = new StringBuilder();
			try
			{
				String line;
				while ((line = in.readLine()) != null)
				{
					sb.append(line + "\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
				return toReturn;
			}finally
			{   try
			{
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}}
			toReturn = sb.toString().trim();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return toReturn;

	}
}
