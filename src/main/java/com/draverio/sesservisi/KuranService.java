/*
 * Plays recitation audio verse by verse as a bound Android service. A client calls initService and
 * then playAyet; the service loads the mp3 for the verse's audio part, seeks to the verse start
 * and schedules a Handler message for when the next verse's start offset is reached. That message
 * repeats the verse, moves okunanAyet forward, or ends playback past sonOkunacakAyet. When a file
 * finishes, the completion listener sends message 2, which repeats the part, restarts the surah or
 * opens the next verse's file. The player, verse fields, repeat counters and wake lock are shared
 * by the binder, listeners and Handler, and clients learn of verse changes, stops and missing
 * files through broadcasts.
 */
package com.draverio.sesservisi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.draverio.ezanvakti.kuran.AudioPart;
import com.draverio.ezanvakti.kuran.Ayet;
import com.draverio.ezanvakti.kuran.KuranServiceInterface;
import com.draverio.ezanvakti.kuran.ResourceHelper;

import java.io.File;
import java.util.Date;

public class KuranService extends Service {
	private String SesBasePath;
	private MediaPlayer mp ;
	public Ayet okunanAyet;
	public Ayet sonraOkunacakAyet;
	private ResourceHelper rh;
	/**
	 * Playback rate, where 1 is normal speed; any other value selects a speed-adjusting player and
	 * divides the scheduled delays.
	 */
	private float speed;
	/**
	 * Last verse index to play, set by playAyet; playback ends once the verse index passes it.
	 */
	private int sonOkunacakAyet;
	/**
	 * Partial wake lock held while audio plays; every acquire and release is guarded by isHeld.
	 */
	PowerManager.WakeLock wl; 
	private int pospos = 0;
	private TeleListener teleListener;
	
	private String LOG_TAG = "MusicService";
    private boolean isStillPlaying=false;
    private boolean isPaused=false;
    /**
     * Set when the client unbinds or disconnects during playback; fileCheckAndPlay then builds a
     * player without speed adjustment.
     */
    private boolean isBgMode=false;
    /**
     * Marks that a ringing call paused playback, so that only then does the idle state resume it.
     */
    private boolean isTel=false;
    /**
     * Set when setSpeed tore down a playing player; message 89 rebuilds it and fileCheckAndPlay
     * clears the flag.
     */
    private boolean isHizIcinDurakladi=false;
    /**
     * Repeats already done for the current verse against the target; with a target of 2 a verse
     * plays three times (0→1 replay, 1→2 replay, then advance).
     */
    private int anlikAyetTekrarSayisi=0;
    private int hedefAyetTekrarSayisi=0;
    /**
     * Position saved by setSpeed, applied once in onPrepared and then reset to 0.
     */
    private int seek=0;
    /**
     * Same counting scheme for restarting the surah from its first verse after its last verse's
     * file completes.
     */
    private int anlikSureTekrarSayisi=0;
    private int hedefSureTekrarSayisi=0;
    
    
  
    public void onCreate() {
    	super.onCreate();
      
        // Created here but acquired only when playback starts.
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "KuranOkuyor");

	    TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	    teleListener = new TeleListener();
	    // Lets a ringing call pause audio; onDestroy unregisters it.
	    TelephonyMgr.listen(teleListener, PhoneStateListener.LISTEN_CALL_STATE);

    }
    
   
    public void onDestroy() {
    	((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(teleListener, PhoneStateListener.LISTEN_NONE);
    	  if(wl.isHeld())
          	wl.release();
    	if(mp != null){
              mp.stop();
              mp.release();
    	}
          mp = null;

    }
   

	 
	 
	 /**
	  * Needs rh and SesBasePath from initService and does nothing when okunanAyet is null. It
	  * looks up the next verse and the timing of both, and builds a fresh player for the current
	  * part's file. It then prepares the player and broadcasts the verse.
	  */
	 private void fileCheckAndPlay(){
		
		if(okunanAyet != null){
			
			isHizIcinDurakladi = false;
			
			sonraOkunacakAyet = rh.getSonrakiAyet(okunanAyet);
			
			AudioPart okunanPart = rh.getAyettiming(okunanAyet.getSureIndex(), okunanAyet.getSure());
			// With a part sure of 0, nothing plays and no broadcast is sent.
			if(okunanPart.getSure() !=0){
				//eğer besmele şimdilik geç
				
				String fileName = okunanPart.getReciter() + "-" + okunanPart.getSure() + "-" + okunanPart.getPart() + ".mp3";
				// For reciter 3, sure 2 and part 5 the path is SesBasePath + "3-2-5.mp3", so
				// SesBasePath must end with a separator.
				File file = new File( SesBasePath + fileName );
				if(file.exists()){
					AudioPart sonrakiPart = rh.getAyettiming(sonraOkunacakAyet.getSureIndex(), sonraOkunacakAyet.getSure());
					
					//diğer part önceki parttan daha başta ise aynı sene'den farklı ayet sonu
					
					if(sonrakiPart.getOffset() < okunanPart.getOffset())
						sonrakiPart.setOffset(-1);
					
					// An offset of -1 on the next verse stops the message 0 chain, so the
					// completion listener handles the move into the next file.
					okunanAyet.setSesStart(okunanPart.getOffset());
					sonraOkunacakAyet.setSesStart(sonrakiPart.getOffset());
					
					//Ayeti çiz  ardından play
					if(mp != null)
						mp.release();
					mp= null;
					
					// A speed-capable player is built only on API 16 or later while in the
					// foreground, and only when speed is not 1.
					if (android.os.Build.VERSION.SDK_INT > 15 && isBgMode == false) {
						//build >=16, arkaplanda değilken
						if(speed != 1){
							mp = new MediaPlayer(getApplicationContext(),true);
							mp.setEnableSpeedAdjustment(true);
						
						}else{
							mp = new MediaPlayer(getApplicationContext(),false);
							mp.setEnableSpeedAdjustment(false);
						}
					}else{
						mp = new MediaPlayer(getApplicationContext(),false);
					}
					
					// onPrepared acquires the lock too once playback starts, if it is not held by then.
					if(!wl.isHeld())
						wl.acquire();
						
			        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mp.setOnCompletionListener(mpOnCompletionListener);
					mp.setLooping(false);
					mp.setWakeMode(this.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
					try {
						mp.setDataSource(SesBasePath + fileName);
						mp.setOnPreparedListener(onPreparedListener);
						// The prepared listener starts playback; on any exception the player is
						// dropped and the wake lock released.
						mp.prepare();
					} catch (Exception e) {
						e.printStackTrace();
						hazirlanamayaniBirak();
					}
					// The verse is broadcast even if preparation failed, followed by DURDU when no
					// player remains.
					ayetiCiz();
					if(mp == null)
						durdu();
			 }else{
				dosyaYok();
			}
				
		 }
		
		}
	 }


	/**
	 * Binder handed to clients; initService must come first, because playAyet and the Handler use
	 * rh and SesBasePath.
	 */
	private final KuranServiceInterface.Stub mBinder = new KuranServiceInterface.Stub(){
	        
	    	/**
	    	 * Şu anda ses çalıyor mu ?
	    	 */
	        public boolean isPlaying(){
	        	
	        		if(mp == null)
	      	        		return false;
	      	        	
	      	        	return  mp.isPlaying();
	        	
	          
	        }
	        
	        /**
	         * Ses hızı ayarlanabiliyor mu ?
	         */
	        public boolean canSpeed(){
	        	// Builds a throwaway speed-capable player only to ask whether speed can be set,
	        	// then releases it.
	        	MediaPlayer mx = new MediaPlayer(getApplicationContext(),true);
	        	boolean can = mx.canSetSpeed();
	        	mx.release();
	        	return can;
	        }
	        
	        
	        /**
	         * Oynatılan ayeti döner. Sadece ayet başladıktan sonra döner. Yain ayet girdi != şu anki döner.
	         */
	        public int getNowPlayingAyet(){
	        	// Call only while a verse is loaded; okunanAyet is null before playAyet and after
	        	// playback ends.
	        	return okunanAyet.getIndex();
	        }
	         
	        // Toggles the player. Pausing drops pending messages 0, 2 and 99 so no verse advance
	        // fires while paused. Resuming sends message 0 at once, which recomputes the delay
	        // from the real position.
	        public void pause(){
	        	if(mp == null)
	        		return;
	        	if(mp.isPlaying()){
	        		tracker.removeMessages(0);
	        		tracker.removeMessages(2);
	        		tracker.removeMessages(99);
		        	mp.pause();
		        	isStillPlaying = false;
		        	isPaused = true; 
		        	if(wl.isHeld())
		        		wl.release();
	        	}else{
	        		isStillPlaying = true;
	        		isPaused = false;
	        		mp.start();
	        		tracker.sendEmptyMessage(0);
		        	if(!wl.isHeld())
		        		wl.acquire();

		        	
	        	}
	        }
	        
	      
	        
	        // Also drops pending 88 and 77 messages; verse fields and repeat counters are kept.
	        public void stop(){
	        	if(mp != null){
		        	mp.stop();
		        	tracker.removeMessages(0);
	        		tracker.removeMessages(2);
	        		tracker.removeMessages(99);
	        		tracker.removeMessages(88);
	        		tracker.removeMessages(77);
			        isStillPlaying =false;
			        isPaused = false;
		        	mp.release();
		        	mp = null;
	        		
	        	}
	        	if(wl.isHeld())
	        		wl.release();
	        }
	        
	       
	        // A playing player is only stopped here, and fileCheckAndPlay releases it; exceptions
	        // from stopping are ignored. The second argument is the inclusive last verse index.
	        public void playAyet(int ayetIndex, int sonOkunacakAyetf){ //Bir ayet çaldır
	        		
	        try {	
	        	if(mp != null){
	            	if(mp.isPlaying()){
	            		mp.stop();
	            	}
	        	isStillPlaying =false;
	        	}
	        	
	        } catch (Exception e) {
	        
	        }
	        
	    	
	    	//ayeti getir
	    	okunanAyet = rh.getAyet(ayetIndex);
	    	sonraOkunacakAyet = rh.getSonrakiAyet(okunanAyet);
	    	sonOkunacakAyet = sonOkunacakAyetf;
	    	
	        fileCheckAndPlay();
	        	
	        }
	        
	        // Removing a pending 89 means several calls within half a second rebuild the player
	        // once. When nothing is playing, only the speed is stored, and the next player uses
	        // it.
	        public void setSpeed(float speedf){
	        		tracker.removeMessages(89);
	        		speed = speedf;
	        		if(mp != null && mp.isPlaying()){
	        			isHizIcinDurakladi =true;
	        			seek = mp.getCurrentPosition();
	        			mp.stop();
	        			mp.release();
	        			mp=null;
	        			
	        		}
	        		
	        		if(isHizIcinDurakladi)
	        			tracker.sendEmptyMessageDelayed(89, 500);
	        		
	        	
	        }
	        
	        // Must run before playAyet; hedef sets how many extra times each verse repeats.
	        public void initService(String sesBasePath, int reciter, float  speedf, int hedef){
	    	        rh = new ResourceHelper(getApplicationContext(), reciter);
	    	        speed = speedf;
	    	        SesBasePath = sesBasePath;
	    	        hedefAyetTekrarSayisi =hedef;
	        }
	        
	        public void setHedefTekrarSayisi(int hedef){
	        		hedefAyetTekrarSayisi =hedef;
	        }
	        
	        public void setHedefSureTekrarSayisi(int hedef){
	    		hedefSureTekrarSayisi =hedef;
	    }
	        
	        
	        // A redraw of the current verse follows after 500 ms via message 88, if audio is
	        // playing.
	        public void informConnected(){
	        	isBgMode = false;
	        	if(mp != null){
	        		if(mp.isPlaying())
	        			tracker.sendEmptyMessageDelayed(88, 500);
	        		
	        		
	        	}
	        }
	        
	        
	        public void informDisconnected(){
	        	if(mp != null && mp.isPlaying())
	        		isBgMode = true;
	        }
	        
	        // Swaps the resource lookup; it takes effect at the next verse or file lookup.
	        public void setHafiz(int hafiz){
	        	rh = new ResourceHelper(getApplicationContext(),  hafiz);
	        }
	    };
	    
	     /**
	      * Seeks to the verse start and sets speed and pitch 1.0; a saved seek position then
	      * overrides the start before playback begins. It then schedules message 0 for the next
	      * verse start. For starts of 12000 and 20000 ms at speed 1.5 the delay is
	      * (int)(8000/1.5)+2 = 5335 ms, and at speed 1 it is 8010 ms.
	      */
	     MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
	         public void onPrepared(MediaPlayer player) {
	        	 mp.seekTo(okunanAyet .getSesStart());
	        	 if(mp.canSetSpeed())
	        		 mp.setPlaybackSpeed(speed);
	        	 mp.setPlaybackPitch(1.0f);
	        	 if(seek > 0)
	        		 mp.seekTo(seek);
	        	 seek = 0;
	        	 mp.start();
	        	 if(!wl.isHeld())
	        		 wl.acquire();
	        	 // Message 77 reapplies the speed 100 ms after start and schedules another
	        	 // boundary check.
	        	 if(speed != 1){
	        		 tracker.sendEmptyMessageDelayed(77, 100);
	        	 }
	        	 isStillPlaying =true;
	        	 if(sonraOkunacakAyet.getSesStart() >0){
	        		 if(mp.canSetSpeed() && speed != 1)
	        			 tracker.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + (int) ((sonraOkunacakAyet.getSesStart() - okunanAyet.getSesStart()) /speed )+2);
	        		 else
	        			 tracker.sendEmptyMessageDelayed(0, sonraOkunacakAyet.getSesStart() - okunanAyet.getSesStart() +10);
	        	 }
	 
	         
	     }
	     };
	  
	     /**
	      * Message codes: 0 verse boundary check, 2 file completed, 88 redraw after reconnecting,
	      * 77 reapply speed, 89 rebuild after a speed change.
	      */
	     private Handler tracker = new Handler(){
	    	 // Last position read, used to time the next boundary check.
	    	 int currentPos = 0;
	    	 public void handleMessage(Message msg){
	    		 if(msg.what == 0){
	    			 	// Message 0 compares the real position, so a check that fires early only
	    			 	// reschedules itself.
	    			 	if(sonraOkunacakAyet.getSesStart() != -1 && mp != null){
	    			 	currentPos = mp.getCurrentPosition();
	    	 			currentPos = mp.getCurrentPosition();
			        	if(sonraOkunacakAyet.getSesStart() <= currentPos){
			        		// Repeat branch: jumps back to the verse start and schedules the check
			        		// for the full verse length again.
			        		if(anlikAyetTekrarSayisi < hedefAyetTekrarSayisi){
			        			//tekrarlı
			        			anlikAyetTekrarSayisi++;
			        			//dur
				        			mp.pause();
				        			//ayetin başına dön
				        			mp.seekTo(okunanAyet.getSesStart());
				        			//başlat
				        			mp.start();
				        			
				        			
				        		 isStillPlaying =true;
					        	 if(sonraOkunacakAyet.getSesStart() >0){
					        		 if(mp.canSetSpeed() && speed != 1)
					        			 tracker.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + (int) ((sonraOkunacakAyet.getSesStart() - okunanAyet.getSesStart()) /speed )+2);
					        		 else
					        			 tracker.sendEmptyMessageDelayed(0, sonraOkunacakAyet.getSesStart() - okunanAyet.getSesStart() +10);
			        	 }
					        	 return;
			        			
			        		}else{
			        			// Advance branch: the next verse becomes current, then the end
			        			// condition is tested on it.
			        			anlikAyetTekrarSayisi = 0;
			        			 // The next-part check below uses the new current verse's start.
			        			 okunanAyet = sonraOkunacakAyet;
					    		 //bitirme işlemleri ve tekrar işlemleri sonraOkunacakAyet okunanAyet olduktan sonra kontrol edilmeli
					    		 if (okunanAyet.getIndex() > sonOkunacakAyet || okunanAyet.getIndex() ==  114007) {
					    			 	durdu();
					    			 	isStillPlaying = false;
					    			    isPaused=false;
					    				okunanAyet = null;
					    				sonraOkunacakAyet = null;
					    			  	if(wl.isHeld())
					    	        		wl.release();
					    				
					    				try {
											mp.stop();
											mp.release();
											mp = null;	
										} catch (Exception e) {
										
										}
					    				tracker.removeMessages(0);
					    				try {
											if(isBgMode)
												finalize();
										} catch (Throwable e) {
											e.printStackTrace();
										}
					    				return;
					    				}
					    		// Looks up the verse after the new current one; an offset before
					    		// the current start marks it -1, so it lies in another file.
					    		sonraOkunacakAyet = rh.getSonrakiAyet(okunanAyet);
					    		AudioPart sonrakiPart = rh.getAyettiming(sonraOkunacakAyet.getSureIndex(), sonraOkunacakAyet.getSure());
					    		
					    		//diğer part önceki parttan daha başta ise aynı sene'den farklı ayet sonu
								if(sonrakiPart.getOffset() < okunanAyet.getSesStart())
									sonrakiPart.setOffset(-1);	
								
					    		sonraOkunacakAyet.setSesStart(sonrakiPart.getOffset());
			        			
					    	   ayetiCiz();
			        			
			        		}	
			        		}	
			        	// Reschedules from the read position; with next start 20000, position
			        	// 19990 and speed 1, the delay is 20 ms.
			        	if(isStillPlaying){
			        		 if(sonraOkunacakAyet.getSesStart() >0){
			        				 if(mp.canSetSpeed() && speed != 1)
			        					 tracker.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + (int) ((sonraOkunacakAyet.getSesStart() - currentPos) /speed )+2);
			        				 else
			        					 tracker.sendEmptyMessageDelayed(0, sonraOkunacakAyet.getSesStart() - currentPos +10);		    	 
			        		 	}
			        		 }
			        	}else{
	    				// With no next offset in this file or no player, the chain ends and
	    				// completion takes over.
	    				tracker.removeMessages(0);
			        	if(wl.isHeld())
			        		wl.release();
			        }
			        }else if(msg.what==2){
			        	// The repeat path rebuilds a player for the same file; onPrepared seeks
			        	// back to okunanAyet's start.
			        	ayetiSil();
			        	if(anlikAyetTekrarSayisi < hedefAyetTekrarSayisi){
				        			anlikAyetTekrarSayisi++;
				        			AudioPart okunanPart = rh.getAyettiming(okunanAyet.getSureIndex(), okunanAyet.getSure());
									String fileName = okunanPart.getReciter() + "-" + okunanPart.getSure() + "-" + okunanPart.getPart() + ".mp3";
									mp.release();
									mp = null;
									if (android.os.Build.VERSION.SDK_INT > 15) {
										//build >=16
										if(speed != 1){
											mp = new MediaPlayer(getApplicationContext(),true);
											mp.setEnableSpeedAdjustment(true);
										
										}else{
											mp = new MediaPlayer(getApplicationContext(),false);
											mp.setEnableSpeedAdjustment(false);
										}
									}else{
										mp = new MediaPlayer(getApplicationContext(),false);
									}
								    	
							        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
									mp.setOnPreparedListener(onPreparedListener);
									mp.setOnCompletionListener(mpOnCompletionListener);
									mp.setLooping(false);
									try {
										mp.setDataSource(SesBasePath + fileName);
										mp.prepare();
									} catch (Exception e) {
										e.printStackTrace();	
										hazirlanamayaniBirak();
										durdu();
									}		
				        				
				        		} else {
				        			anlikAyetTekrarSayisi = 0;
				        			
				        			// When the current verse is its surah's last and surah repeats
				        			// remain, playback restarts at the surah's first verse.
				        			if(okunanAyet.getSureIndex() == rh.getSureninSonAyetiniGetir(okunanAyet.getSure()).getSureIndex() && anlikSureTekrarSayisi <hedefSureTekrarSayisi){
				        				okunanAyet = rh.getSureninIlkAyetiniGetir(okunanAyet.getSure());
				        				anlikSureTekrarSayisi++;
				        				fileCheckAndPlay();
				        			}else {
				        				anlikSureTekrarSayisi=0;
				        			
				        			
				    			    isStillPlaying = false;
				        			// Otherwise the next verse's file is opened while it stays
				        			// within range; if sonraOkunacakAyet is null, nothing further
				        			// is scheduled.
				        			if(sonraOkunacakAyet != null){
				        				// Advances only while the next index is not above
				        				// sonOkunacakAyet and is not the end marker 114007 that
				        				// follows the last verse. Otherwise playback ends and DURDU
				        				// is broadcast.
				        				if (sonraOkunacakAyet.getIndex() <= sonOkunacakAyet && sonraOkunacakAyet.getIndex() != 114007) {
				    						okunanAyet = sonraOkunacakAyet;
				    						sonraOkunacakAyet = rh.getSonrakiAyet(okunanAyet);
				    						ayetiCiz();
				 
				    						fileCheckAndPlay();	
				    				}else{
				    						//Son ayete ulasinca durma olayi
				    						durdu();
				    						isStillPlaying = false;
				    						tracker.removeMessages(0);
				    						isPaused=false;
				    					   okunanAyet = null;
				    					   sonraOkunacakAyet = null;
				    					  
				    					   if(mp != null)
				    					   	mp.release();
				    					   mp = null;
				    					   if(wl.isHeld())
				 				        		wl.release();
				    					   
				    					   try {
												if(isBgMode)
													finalize();
											} catch (Throwable e) {
												e.printStackTrace();
											}
				    					   ayetiSil();
				    					   
				    				
				    					}
				    					}
				        			}
				        		}
				        } else if(msg.what==88){ //yeniden bağlanınca
				        		// Redraws the current verse for a newly reconnected client.
				        		ayetiCiz();
				        		 			
				        } else if(msg.what==77){
				        	// Reapplies the speed after start and times the next boundary from the
				        	// verse start.
				        	if(mp != null && mp.canSetSpeed() && speed != 1){
					        		mp.setPlaybackSpeed(speed);
					        		tracker.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + (int) ((sonraOkunacakAyet.getSesStart() - okunanAyet.getSesStart()) /speed )+2);
	    				  }	 			
				        
				        }else if(msg.what==89){ //hız değişimi sonrası
		 		    		// Rebuilds the player at the new speed; onPrepared then seeks to the
		 		    		// saved position.
		 		    		fileCheckAndPlay();
		 		    }
	    		 }
		    	 
		     };
		     
		 /**
		  * Completions within 1000 ms of the last accepted one are ignored, counting from listener
		  * creation for the first. Only accepted ones send message 2.
		  */
		 private MediaPlayer.OnCompletionListener mpOnCompletionListener=  new MediaPlayer.OnCompletionListener(){

			 Date d = new Date();
			 public void onCompletion(MediaPlayer mp) {
				 tracker.removeMessages(0);
				 isStillPlaying = false;
				 if(((new Date()).getTime() - d.getTime()) > 1000){
					 tracker.sendEmptyMessage(2);
					 d= new Date();
					 }
				 
	        	  }
		 
		 };
		     
		 /**
		  * Ringing pauses only a playing player; offhook changes nothing, so an answered call
		  * stays paused until idle.
		  */
		 class TeleListener extends PhoneStateListener {

			    public void onCallStateChanged(int state, String incomingNumber) {

			        super.onCallStateChanged(state, incomingNumber);

			        switch (state) {
			            case TelephonyManager.CALL_STATE_IDLE:
			              if(isTel && mp != null)
			            	  mp.start();
			              isTel = false;
			              break;
			            case TelephonyManager.CALL_STATE_OFFHOOK:
			              break;
			            case TelephonyManager.CALL_STATE_RINGING:
			           
			            	if(mp != null && mp.isPlaying()){
			            		mp.pause();
			            		isTel = true;
			            	}
			                break;
			            default:
			            break;
			           } 

			    }

			}
		 
		 @Override
			public IBinder onBind(Intent intent) {

			 	// Rebinding clears background mode and redraws the verse after 500 ms if audio
			 	// plays.
			 	isBgMode = false;
		    	if(mp != null){
		    		if(mp.isPlaying())
		    			tracker.sendEmptyMessageDelayed(88, 500);
		    	}
		        return mBinder;
		     }
		 
		 /**
		  * Background mode is set only if audio is playing when the client unbinds.
		  */
		 public boolean onUnbind(Intent intent) {
		    	if(mp != null){
		    		if(mp.isPlaying())
		    			isBgMode = true;
		    	}
		        return super.onUnbind(intent);
		     }
		 
		 /**
		  * Requires a non-null okunanAyet; sends its index in the "ayetindex" extra.
		  */
		 private void ayetiCiz(){ 
			 Intent intent = new Intent("com.draverio.ezanvakti.AYET_DEGISTI");
			 intent.putExtra("ayetindex", okunanAyet.getIndex());
				sendBroadcast(intent);
		 }
		 
		 private void ayetiSil(){ 
			  Intent intent = new Intent("com.draverio.ezanvakti.AYETI_SIL");
				sendBroadcast(intent);
		 }
		 
		 // A player that could not be prepared is dropped, and playback counts as ended.
		 private void hazirlanamayaniBirak(){
			 // Needs a non-null player.
			 mp.release();
			 mp = null;
			 isStillPlaying = false;
			 if(wl.isHeld())
				 wl.release();
		 }

		 /**
		  * Reports a missing audio file; no player is built and the wake lock is untouched.
		  */
		 private void dosyaYok(){ 
			  Intent intent = new Intent("com.draverio.ezanvakti.DOSYA_YOK");
				sendBroadcast(intent);
				
		 }
		 /**
		  * Tells clients playback has stopped.
		  */
		 private void durdu(){ 
			  Intent intent = new Intent("com.draverio.ezanvakti.DURDU");
				sendBroadcast(intent);
		 }

	
	
}
