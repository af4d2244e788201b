package com.draverio.ezanvakti.kuran;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the recitation service (com.draverio.sesservisi.KuranService), written out
 * the way aidl makes one. The service runs in the app's own process, so asInterface hands the
 * client the service's own Stub.
 */
public interface KuranServiceInterface extends IInterface {

	boolean isPlaying() throws RemoteException;

	boolean canSpeed() throws RemoteException;

	int getNowPlayingAyet() throws RemoteException;

	void pause() throws RemoteException;

	void stop() throws RemoteException;

	void playAyet(int ayetIndex, int sonOkunacakAyet) throws RemoteException;

	void setSpeed(float speed) throws RemoteException;

	void initService(String sesBasePath, int reciter, float speed, int hedef) throws RemoteException;

	void setHedefTekrarSayisi(int hedef) throws RemoteException;

	void setHedefSureTekrarSayisi(int hedef) throws RemoteException;

	void informConnected() throws RemoteException;

	void informDisconnected() throws RemoteException;

	void setHafiz(int hafiz) throws RemoteException;

	abstract class Stub extends Binder implements KuranServiceInterface {

		private static final String DESCRIPTOR = "com.draverio.ezanvakti.kuran.KuranServiceInterface";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static KuranServiceInterface asInterface(IBinder obj) {
			return obj == null ? null : (KuranServiceInterface) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
