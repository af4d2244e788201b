/*
 * Downloads the missing audio parts of a Quran range into a local folder as a bound service. The
 * binder's indir loads the page and verse, resets the counters and posts message 0 to the handler,
 * which checks for a connection and runs CheckMP3File. CheckMP3File queues every part with no
 * local file in downList, then posts message 1, which starts the worker tasks. The workers share
 * downList under a lock and report progress through message 55, which drives the notification and
 * percentage broadcasts. A DOWNLOAD_DURDUR broadcast clears isStillDownloading, and each worker
 * checks that flag on every loop.
 */
package com.draverio.ezanvakti.kuran;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.draverio.ezanvakti.util.NetworkHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;

public class KuranDownloadService extends Service {
	
	String SesBasePath;
	/**
	 * Set to the number of parallel workers by onCreate, before workersProgress and workersStatus
	 * are sized from it, so changing it later would no longer match those arrays.
	 */
	public int MAX_DOWNLOAD_WORKER_SIZE=5;
	int mNotifyId=997;
	/**
	 * Raised by the workers once for each queued item that gets past the size check; message 55
	 * turns it into finished-file percent.
	 */
	int indirilmisDosyaSayisi=0;
	float indirmeYuzdesi=0;
	ArrayList<AudioPart>downList;
	int errorCount=0;
	/**
	 * Picks what CheckMP3File queues: 0 uses the first and last verse of the shown page, 1 the
	 * whole sure of okunanAyet, 2 the cüz of okunanAyet, and 3 getAllParts.
	 */
	int tip=0;
	
	Ayet okunanAyet;
	Sayfa GosterilenSayfa;
	ResourceHelper rh;

	NotificationManager mNotificationManager;
	Notification mNotification;
	NotificationCompat.Builder mNotificationBuilder;
	PendingIntent pendingLaunchIntent;
	/**
	 * Share of 100 percent per queued file, e.g. 4 queued files give 25 each.
	 */
	float perFilePercentage;
	/**
	 * Each worker's percent-of-total for its current file, cleared when the worker finishes.
	 */
	float[]workersProgress;
	/**
	 * 1 while a worker slot runs and 0 once it has finished; message 2 and kapan count the
	 * non-zero slots.
	 */
	int[]workersStatus;
	long notifyTime=0;
	boolean isStillDownloading=false;
	PowerManager.WakeLock wl;
	
	public static int BUFFER_SIZE = 1024;
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==0){
				if(!NetworkHelper.HaveConnection(getBaseContext())){
					notificationSil(); 
					indirmeHatasi();
				}
				else{
					
					notiftyPrepare();
					CheckMP3File ch=new CheckMP3File();
					ch.execute(0);
				}
			}
			else if(msg.what==1){
				
				
				if(downList.size()>0){
					
						// Set before the workers start, since each one stops at once while it is false.
						isStillDownloading =true; 
						for (int i = 0; i < MAX_DOWNLOAD_WORKER_SIZE; i++) {
							workersStatus[i]=1;
							DownloadMP3File df=new DownloadMP3File();
							StartAsyncTaskInParallel(df,i);
						}
						
				}
				else{
					if(wl.isHeld()&&(!binded))
						wl.release();
					notificationSil(); 
				}
				
			}
			else if(msg.what==2){
				
				// Each worker's message frees its own slot, so only the last one sees every slot
				// back to 0 and completion is reported once.
				workersStatus[msg.arg1]=0;
				int sayi=0;
				for (int i = 0; i < MAX_DOWNLOAD_WORKER_SIZE; i++) {
					if(workersStatus[i]>0)
						sayi++;
				}
				
				if(sayi<1){
					if(wl.isHeld()&&(!binded))
						wl.release();
					
					notificationSil();	
					isStillDownloading =false;
					indirmeBitti();
				}
			}
			else if(msg.what==55){
				
				// throttle notification updates
				if((System.currentTimeMillis()-notifyTime)>=300){
					notifyTime=System.currentTimeMillis();
					
					// Example: perFilePercentage 25 with 2 files done and one worker halfway,
					// holding 12.5, gives 25*2+12.5 = 62.5.
					indirmeYuzdesi=indirilmisDosyaSayisi*perFilePercentage;
					
					for (int i = 0; i < MAX_DOWNLOAD_WORKER_SIZE; i++) {
						indirmeYuzdesi=indirmeYuzdesi+workersProgress[i];
					}
					
					notiftyUpdatePercentage();
				}
				
			}
		}
	};
	
	int songonderilenYuzde=0;
	
	/**
	 * Tells listeners that every worker has finished; it is sent whether the queue emptied, the
	 * stop flag was cleared or the error limit was hit.
	 */
	private void indirmeBitti() {
		Intent i=new Intent("com.draverio.ezanvakti.DOWNLOAD_BITTI");
		sendBroadcast(i);
	}
	private void indirmeHatasi() {
		Intent i=new Intent("com.draverio.ezanvakti.DOWNLOAD_HATA");
		sendBroadcast(i);
	}
	private void notificationSil() {
		mNotificationManager.cancel(mNotifyId);
		
	}
	private void notiftyUpdatePercentage() {
		int yuzde=Math.round(indirmeYuzdesi);
		// Only a rise in the rounded percent is sent, so repeated or lower values, such as after a
		// finished worker's share returns to 0, send neither an update nor a broadcast.
		if(yuzde>songonderilenYuzde){
			mNotificationBuilder
	        .setContentTitle("Download")
	        .setContentText("% "+yuzde) 
	        .setSmallIcon(android.R.drawable.stat_sys_download)
	        .setTicker("% "+yuzde)
	        .setOnlyAlertOnce(true)
	        .setContentIntent(pendingLaunchIntent)
	        .setProgress(100, yuzde, true);
			mNotification=mNotificationBuilder.build();
			mNotificationManager.notify(mNotifyId,mNotification);
			
			Intent i=new Intent("com.draverio.ezanvakti.DOWNLOAD_YUZDE");
			i.putExtra("oran", yuzde);
			sendBroadcast(i);
			songonderilenYuzde=yuzde;
		}
	}
	
	/**
	 * Replaces the builder with one that has the stop intent attached, and broadcasts 0 so
	 * listeners reset before checking starts.
	 */
	private void notiftyPrepare() {
		mNotificationBuilder = new NotificationCompat.Builder(this)
        .setContentTitle("Download")
        .setContentText("Dosyalar aranıyor") 
        .setTicker("% 0..")
        .setSmallIcon(android.R.drawable.stat_sys_download_done)
        .setOnlyAlertOnce(true)
        .setPriority(Notification.PRIORITY_LOW)
        .setContentIntent(pendingLaunchIntent)
        .setUsesChronometer(true);
		 mNotification=mNotificationBuilder.build();
		 mNotificationManager.notify(mNotifyId,mNotification);
			
			Intent i=new Intent("com.draverio.ezanvakti.DOWNLOAD_YUZDE");
			i.putExtra("oran", 0);
			sendBroadcast(i);
	}
	
	
	MyStateReceiver stateReceiver;
	
	

	boolean binded=false;
	@Override
	public IBinder onBind(Intent intent) {
		binded=true;
		return mBinder;
	}
	
	/**
	 * If the client leaves while files are still downloading, the wake lock is taken so the device
	 * keeps running; message 1 and message 2 release it only when no client is bound.
	 */
	public boolean onUnbind(Intent intent){
		binded=false;
		if(isStillDownloading){
			try
			{if(!wl.isHeld())
				wl.acquire();
			}catch(Exception e){}
		}
		return super.onUnbind(intent);
	}
	
	    private void StartAsyncTaskInParallel(DownloadMP3File task,int i) {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,i);
	        else
	            task.execute(i);
    }

	class CheckMP3File extends AsyncTask<Integer,Integer,String>
	{

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(Integer... params) {
			ArrayList<AudioPart>parts=new ArrayList<AudioPart>();
			if(tip==0){
				if(GosterilenSayfa ==null)
					return null;
				// Queues the range from the sure of the page's first verse to the sure of its last
				// verse.
				parts=rh.getCuzParts(GosterilenSayfa.getAyetler().get(0).getSureIndex(),GosterilenSayfa.getAyetler().get(GosterilenSayfa.getAyetler().size()-1).getSureIndex(),GosterilenSayfa.getAyetler().get(0).getSure(),GosterilenSayfa.getAyetler().get(GosterilenSayfa.getAyetler().size()-1).getSure());
				}
			else if(tip==1){
				if(okunanAyet==null)
					return null;
				parts=rh.getSureParts(okunanAyet.getSure());
				}
			else if(tip==2){
				if(okunanAyet==null)
					return null;
				int cuz=okunanAyet.getCuz();
				Ayet ilkAyet=rh.getCuzunIlkAyetiniGetir(cuz);
				Ayet sonAyet=rh.getCuzunSonAyetiniGetir(cuz);
				parts=rh.getCuzParts(ilkAyet.getSureIndex(), sonAyet.getSureIndex(), ilkAyet.getSure(), sonAyet.getSure());
			}
			else if(tip==3){
				if(okunanAyet==null)
					return null;
				parts=rh.getAllParts();
			}
			
			// Builds the same local name as the worker does, reciter-sure-part.mp3, so a file that
			// already exists is never queued again.
			for (int i = 0; i < parts.size(); i++) {
				AudioPart p=parts.get(i);
				String fileName=p.getReciter()+"-"+p.getSure()+"-"+p.getPart()+".mp3";
				File file =new File(SesBasePath+fileName);
				if(!file.exists()){
					downList.add(p);
				}
			}
			if(downList.size()!=0){
				perFilePercentage=100f/downList.size();
				String NOMEDIA_FILE = ".nomedia";
				// An empty .nomedia file in the folder tells the Android media scanner to skip
				// these MP3s.
				File f = new File(SesBasePath, NOMEDIA_FILE);
				if(!f.exists()){
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// Posted even when nothing was queued; message 1 then only clears the notification.
			handler.sendEmptyMessageDelayed(1, 10);
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
		 
		}
		
	}
	class DownloadMP3File extends AsyncTask<Integer,Integer,String>
	{

          String url1="https://download.example/sesler/";
		  boolean isError=false;
		  int mWorkerId=0; 
		 
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			    
				
			}

			@Override
			protected String doInBackground(Integer... params) {
				mWorkerId=params[0];
				// Stops when the queue is empty, when 15 errors have been counted across all
				// workers, or when a stop broadcast cleared isStillDownloading.
				while(downList.size()>0&&errorCount<15&&isStillDownloading){
					AudioPart p;
					// Another worker may take the last item between the size check and this lock,
					// so emptiness is checked again inside it.
					synchronized(downList){
						if(downList.isEmpty())
							break;
						p=downList.remove(0);
					}
					String localFileName=p.getReciter()+"-"+p.getSure()+"-"+p.getPart()+".mp3";
					
					// zero-padded surah (3 digits) and part (2 digits) numbers
					String sureYazisi=""+(p.getSure()+1000);
					String parcaYazisi=""+(p.getPart()+100);
					String remoteFileName=p.getReciter()+"_"+sureYazisi.substring(1)+"-"+parcaYazisi.substring(1)+".mp3";
					
					File file =new File(SesBasePath+localFileName);
					if(!file.exists()){
					try
					{
						URL durl=null;
						long lenghtOfFile=0;
						Random ran=new Random();
						
						
						ran.nextInt(2);
						
						try{
														
							durl = new URL(url1+remoteFileName);
							
							URLConnection conexion = durl.openConnection();
							conexion.connect();
							lenghtOfFile = conexion.getContentLength();	
							
						}catch(Exception e){
							e.printStackTrace();
							
							  
						}
						
						// A failed connection leaves the length at 0, so it is handled like any
						// reply under 10 KB: counted as an error and dropped without being
						// requeued or counted as downloaded.
						if(lenghtOfFile<(10*1024)){
							errorCount++;
							continue;
							}		
						
					
						InputStream input = new BufferedInputStream(durl.openStream());
						OutputStream output = new FileOutputStream(SesBasePath+localFileName);
		
						byte data[] = new byte[16*1024];
						int total = 0;
						int count;
						
						while ((count = input.read(data)) != -1) {
							
							total += count;
							// Percent of this file so far, e.g. 40000 of 80000 bytes gives 50.
							int progress=(int) ((total*100f)/lenghtOfFile);
							publishProgress(progress);
							
							output.write(data, 0, count);
						}
						output.flush();
						output.close();
						input.close();
						
						
					} catch (Exception e) {
						e.printStackTrace();
						isError=true;
						File file1 =new File(SesBasePath+localFileName);
						file1.delete();
						synchronized(downList){
							downList.add(p);
						}
						errorCount++;
					}
					        
				}
					
					indirilmisDosyaSayisi++;
					
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// Runs on the main thread. Message 2 frees this worker's slot.
				handler.obtainMessage(2, mWorkerId, 0).sendToTarget();
				// Clearing this slot's progress keeps its finished file from being added again on
				// top of indirilmisDosyaSayisi.
				workersProgress[mWorkerId]=0;
			}
			@Override
			protected void onProgressUpdate(Integer... progress) {
				// Scales the file percent to the total, e.g. 50 percent with perFilePercentage 25
				// adds 12.5.
				workersProgress[mWorkerId]=(progress[0]*perFilePercentage)/100f;
				handler.sendEmptyMessageDelayed(55, 1);
			    
			  
			}
	
		
	    
	}
	

	  private class MyStateReceiver extends BroadcastReceiver {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        if (intent.getAction().equals("com.draverio.ezanvakti.DOWNLOAD_DURDUR")) {
		        	isStillDownloading=false;
		        }
		    }
		}
	 @Override
	    public void onCreate() {
		 	
	        super.onCreate();
	        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
		     "Mp3 Download");
			// Uses the app folder on external storage when it is mounted, and the app's internal
			// data path otherwise.
			String state = Environment.getExternalStorageState(); 
			if (Environment.MEDIA_MOUNTED.equals(state)) {
			  SesBasePath=Environment.getExternalStorageDirectory()+ "/Android/data/"+getPackageName()+"/ses/";
			}else{
			  SesBasePath="/data/data/"+getPackageName()+"/sesler/";
			}

	        downList=new ArrayList<AudioPart>();
	        
	        // Lowers the worker count on a slow connection or on older SDK levels; if several
	        // checks match, the last one wins.
	        try{
				if(!NetworkHelper.isConnectionFast(getBaseContext())){
					MAX_DOWNLOAD_WORKER_SIZE=2;
				}
				if(Build.VERSION.SDK_INT<16){
					MAX_DOWNLOAD_WORKER_SIZE=2;
				}
				if(Build.VERSION.SDK_INT<19){
					MAX_DOWNLOAD_WORKER_SIZE=3;
				}
				
			}catch(Exception e){
				
			}
	        
	        workersProgress=new float[MAX_DOWNLOAD_WORKER_SIZE];
	        workersStatus=new int[MAX_DOWNLOAD_WORKER_SIZE];
	        
	        for (int i = 0; i < MAX_DOWNLOAD_WORKER_SIZE; i++) {
	        	workersProgress[i]=0;
	        	workersStatus[i]=0;
			}
	        
	        
	        
	        mNotificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	        mNotificationBuilder = new NotificationCompat.Builder(this)
	        .setContentTitle("Download")
	        .setContentText("Dosyalar aranıyor") 
	        .setTicker("% 0..")
	        .setSmallIcon(android.R.drawable.stat_sys_download)
	        .setOnlyAlertOnce(true)
	        .setPriority(Notification.PRIORITY_LOW)
	        .setUsesChronometer(true);
	        
	        mNotification=mNotificationBuilder.build();
	        stateReceiver = new MyStateReceiver();
			IntentFilter screenStateFilter = new IntentFilter();
	        screenStateFilter.addAction("com.draverio.ezanvakti.DOWNLOAD_DURDUR");
	        registerReceiver(stateReceiver, screenStateFilter);
   		   
	        Intent i2 = new Intent("com.draverio.ezanvakti.DOWNLOAD_DURDUR");
 		    // Tapping the notification sends DOWNLOAD_DURDUR, which MyStateReceiver turns into a
 		    // stop for all workers.
 		    pendingLaunchIntent=PendingIntent.getBroadcast(getApplicationContext(), 21, i2, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        
	    }
	 private final KuranDownloadInterface.Stub mBinder = new KuranDownloadInterface.Stub() {
			
			@Override
			public void indir(int rh,int GosterilenSayfa,int ayetIndex,int tip) throws RemoteException {
				// The field is set through KuranDownloadService.this because the parameter rh
				// hides it; the same holds for GosterilenSayfa and tip.
				KuranDownloadService.this.rh=new ResourceHelper(getApplicationContext(), rh);
				KuranDownloadService.this.GosterilenSayfa=KuranDownloadService.this.rh.resourceSayfaGetir(GosterilenSayfa, false);
				KuranDownloadService.this.okunanAyet=KuranDownloadService.this.rh.getAyet(ayetIndex);
				handler.sendEmptyMessageDelayed(0,10);
				KuranDownloadService.this.indirilmisDosyaSayisi=0;
			    KuranDownloadService.this.indirmeYuzdesi=0;
				KuranDownloadService.this.errorCount=0;
				KuranDownloadService.this.tip=tip;
				songonderilenYuzde=0;
			}

			@Override
			public void kapan() {
				int sayi=0;
				for (int i = 0; i < MAX_DOWNLOAD_WORKER_SIZE; i++) {
					if(workersStatus[i]>0)
						sayi++;
				}
				if(sayi<1)
		        	onDestroy();
			}
			          
	        
	    };
}
