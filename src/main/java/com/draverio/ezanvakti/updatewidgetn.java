package com.draverio.ezanvakti;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RemoteViews;

import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.HicriHesap.HicriHesaplayici;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.ui.MoonTimeView;
import com.draverio.ezanvaktiproplus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The app's home-screen widget: each instance shows the moon-time dial (util.ui.MoonTimeView) of
 * the active city's day and next prayer, in the look chosen for it in WidgetMTConfigActivity
 * ("mtstyle" + widget id). NAMAZ_WIDGET_UPDATE and DKEZAN_WIDGET_UPDATE redraw them all, as the
 * system's update does.
 */
public class updatewidgetn extends AppWidgetProvider {

	/** The dial's side in pixels. */
	static final int BOYUT = 400;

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
		SharedPreferences settings = context.getSharedPreferences("AYARLAR", 0);
		for (int id : appWidgetIds) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_moontime);
			views.setImageViewBitmap(R.id.imageView1, ciz(context, settings.getInt("mtstyle" + id, 0)));
			appWidgetManager.updateAppWidget(id, views);
		}
	}

	/** The dial in the given look, with the texts WidgetMTConfigActivity gives its previews. */
	static Bitmap ciz(Context context, int style) {
		VakitHelper vh = new VakitHelper(context);
		Gun bugun = vh.getBugun();
		Gun yarin = vh.getTarihtekiVakit(new Date(bugun.getTarih().getTime() + 24 * 60 * 60 * 1000));
		String sehir = vh.getSehir();
		if (vh.getActiveCity() == 0) {
			if (vh.getNavSehir().equals(""))
				sehir = String.format("%.2f", vh.getLat()) + "," + String.format("%.2f", vh.getLon());
			else
				sehir = vh.getNavSehir();
			sehir += "(GPS)";
		}
		Calendar calendar = Calendar.getInstance();
		String miladi = new ParseUtil().parseDtoAyinGunu(calendar.getTime()) + " "
				+ new SimpleDateFormat("MMMM").format(calendar.getTime()) + " "
				+ new SimpleDateFormat("yyyy").format(calendar.getTime());
		int hicriDuzeltme = Integer.parseInt(context.getSharedPreferences("AYARLAR", 0).getString("hicriduzeltme", "0"));
		HicriHesaplayici hc = new HicriHesaplayici(calendar, hicriDuzeltme, context);
		String hicri = hc.getHijriDay() + " " + context.getResources().getStringArray(R.array.hicriaylar)[hc.getHijriMonth() - 1] + " " + hc.getHijriYear();

		MoonTimeView mt = new MoonTimeView(context);
		mt.setStyle(style);
		mt.layout(0, 0, BOYUT, BOYUT);
		mt.setGun(bugun, yarin, vh.getSonrakiVakit(), sehir, miladi, hicri);
		Bitmap bitmap = Bitmap.createBitmap(BOYUT, BOYUT, Bitmap.Config.ARGB_8888);
		mt.draw(new Canvas(bitmap));
		return bitmap;
	}
}
