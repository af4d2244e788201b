package com.draverio.ezanvakti;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvaktiproplus.R;

/**
 * The app's home-screen widget: every instance shows the active city and its next prayer time.
 * NAMAZ_WIDGET_UPDATE and DKEZAN_WIDGET_UPDATE redraw them all, as the system's update does.
 */
public class updatewidgetn extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if ("com.draverio.ezanvakti.updatewidget.NAMAZ_WIDGET_UPDATE".equals(action)
				|| "com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE".equals(action)) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, updatewidgetn.class)));
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		VakitHelper vh = new VakitHelper(context);
		Vakit sonraki = vh.getSonrakiVakit();
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_vakit);
		views.setTextViewText(R.id.textView1, vh.getSehir());
		views.setTextViewText(R.id.textView2, sonraki.vakitAdi);
		views.setTextViewText(R.id.textView3, new ParseUtil().parseVakitToString(sonraki.vakitSaati, context.getSharedPreferences("AYARLAR", 0).getBoolean("is24", true)));
		for (int id : appWidgetIds) {
			appWidgetManager.updateAppWidget(id, views);
		}
	}
}
