/*
 * On API 19 and above, answers any broadcast it receives by sending the widget update action; on
 * older versions it does nothing.
 */
package com.draverio.ezanvakti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class EzanScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(Build.VERSION.SDK_INT>=19){
			Intent in=new Intent("com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE");
			context.sendBroadcast(in);
		}
	}
}
