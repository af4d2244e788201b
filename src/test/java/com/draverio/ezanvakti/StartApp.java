/*
 * Runs the app once under Robolectric against the stub server. It sets up one city with Turkish as
 * the language, downloads that city's times into preferences, starts HolderActivity and waits for
 * the home screen to settle. It then checks that the six times on screen equal today's stored ones
 * and saves the drawn window as a PNG. The order matters because the activity reads the city,
 * language and times that the earlier lines store.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.draverio.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (mvn -q -B test -Dtest=StartApp): the stub server runs, Istanbul (a city of the
 * server's list whose times are downloaded) is set up, HolderActivity shows the home screen with
 * the server's times, and the screen is written to target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
		Context ctx = RuntimeEnvironment.getApplication();
		HomeScreenTest.sehirKur(ctx, 1, "ISTANBUL", 41.0082f, 28.9784f, 9541);
		// the language the setup wizard's first step saves: Turkish
		ctx.getSharedPreferences("AYARLAR", 0).edit().putInt("local", 1).commit();
		// The assertion stops the test here when the download returns false, instead of failing
		// later on empty times.
		assertTrue(new VakitleriYukleyici(ctx).VakitleriGetir("TURKIYE", "ISTANBUL", 9541, 1));

		HolderActivity a = Robolectric.buildActivity(HolderActivity.class).setup().get();
		View ekran = a.getWindow().getDecorView();
		// Waits up to 50 rounds of about 100 ms each, roughly five seconds, for havaPager to
		// become visible. The real sleep gives other threads time to run, and idleFor runs the
		// main-looper tasks they post. If the view never appears, the loop just ends and the
		// checks below decide the result.
		for (int i = 0; i < 50 && ekran.findViewById(com.draverio.ezanvaktiproplus.R.id.havaPager).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Three more seconds of looper time let the remaining posted work finish before any label
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		String bugun = new ParseUtil().parseTarihforVakitToString(new Date());
		String[] adlar = {"IMSAK", "GUNES", "OGLE", "IKINDI", "AKSAM", "YATSI"};
		for (int i = 0; i < adlar.length; i++) {
			// Stored times are keyed by today's date string, a dash and the prayer name. A missing
			// key gives "", and substring would then throw.
			String sunucu = ctx.getSharedPreferences("VAKITLER", 0).getString(bugun + "-" + adlar[i], "");
			// Characters 11 to 16 of the stored value are its hour-and-minute part, which is what
			// the label shows.
			assertEquals(sunucu.substring(11, 16), HomeScreenTest.yazi(ekran, HomeScreenTest.SAATLER[i]));
		}

		// The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode makes draw
		// produce real pixels.
		Bitmap bmp = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(), Bitmap.Config.ARGB_8888);
		ekran.draw(new Canvas(bmp));
		File png = new File("target/screens/home.png");
		// mkdirs creates target/screens when it is missing. Its result is not checked, so a
		// failure shows up as an exception when the stream opens.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("home screen: " + png.getAbsolutePath());
	}
}
