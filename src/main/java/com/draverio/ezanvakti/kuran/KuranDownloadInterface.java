package com.draverio.ezanvakti.kuran;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the audio download service (KuranDownloadService), written out the way aidl
 * makes one. The service runs in the app's own process, so asInterface hands the client the
 * service's own Stub.
 */
public interface KuranDownloadInterface extends IInterface {

	/**
	 * Downloads the missing audio files of reciter around a verse: tip 0 the page, 1 its sure, 2
	 * its juz, 3 the whole Quran.
	 */
	void indir(int reciter, int sayfa, int ayetIndex, int tip) throws RemoteException;

	void kapan() throws RemoteException;

	abstract class Stub extends Binder implements KuranDownloadInterface {

		private static final String DESCRIPTOR = "com.draverio.ezanvakti.kuran.KuranDownloadInterface";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static KuranDownloadInterface asInterface(IBinder obj) {
			return obj == null ? null : (KuranDownloadInterface) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
