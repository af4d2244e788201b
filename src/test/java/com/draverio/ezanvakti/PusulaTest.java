/*
 * Tests the qibla compass fragment PusulaActivity inside HolderActivity, on Robolectric's shadow
 * location and sensor managers. setUp registers four sensors in fixed slots: 0 orientation, 1
 * rotation vector, 2 accelerometer, 3 magnetic field. gonder feeds events to them by slot. kible
 * gives the expected great-circle bearing to the Kaaba. acisi reads the end angle of the rotate
 * animation on a view, so the dial and needle positions are checked without drawing. Expected
 * angles take off the magnetic declination that GeomagneticField gives at the fix.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.baslat;
import static com.draverio.ezanvakti.HomeScreenTest.idle;
import static com.draverio.ezanvakti.HomeScreenTest.sehirKur;
import static com.draverio.ezanvakti.HomeScreenTest.yazi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioButton;

import com.draverio.ezanvakti.arcompass.PusulaActivity;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.draverio.ezanvaktiproplus.R;

import java.text.DecimalFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/** The qibla compass, as HolderActivity shows it, on Robolectric's location and sensors. */
@RunWith(RobolectricTestRunner.class)
public class PusulaTest {

	/**
	 * The target point that kible measures every bearing towards.
	 */
	static final double KABE_LAT = 21.422495, KABE_LON = 39.826165;

	Application app;
	ShadowSensorManager sensorler;
	/**
	 * Index i holds the sensor of type tipler[i]; gonder and the accuracy check rely on this
	 * order.
	 */
	Sensor[] sensor = new Sensor[4];

	@Before
	public void setUp() {
		app = HomeScreenTest.ortam();
		sensorler = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		int[] tipler = {Sensor.TYPE_ORIENTATION, Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD};
		for (int i = 0; i < 4; i++)
			sensorler.addSensor(sensor[i] = ShadowSensor.newInstance(tipler[i]));
	}

	/** The initial great-circle bearing from the point to the Kaaba, in degrees east of north. */
	static double kible(double lat, double lon) {
		// φ1 and φ2 are the two latitudes in radians, and dl is the longitude difference to the
		// Kaaba.
		double f1 = Math.toRadians(lat), f2 = Math.toRadians(KABE_LAT), dl = Math.toRadians(KABE_LON - lon);
		// atan2(sin Δλ·cos φ2, cos φ1·sin φ2 − sin φ1·cos φ2·cos Δλ) gives a value in −180..180,
		// so bearings west of south come out negative. From Istanbul (41.0082, 28.9784): Δλ is
		// 10.85°, y is 0.175 and x is −0.324, giving about 151.6°.
		return Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(f2), Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl)));
	}

	static float acisi(Object iv) {
		// Reads the private mToDegrees field of the view's current animation through reflection;
		// the view must have a rotate animation set.
		return ReflectionHelpers.getField(((View) iv).getAnimation(), "mToDegrees");
	}

	void gonder(int i, float... degerler) {
		// The event goes to the listeners registered for that sensor; idle(100) lets the compass's
		// posted updates and animations run.
		sensorler.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor[i]).setValues(degerler).build(), sensor[i]);
		idle(100);
	}

	@Test
	public void compassAimsFromTheLastFixAndTurnsWithEachSensorMode() throws Exception {
		sehirKur(app, 1, "ANKARA", 39.9334f, 32.8597f, 9206);
		// Loads Ankara's table into VAKITLER, so today's "-KIBLE" entry read below exists.
		assertTrue(new VakitleriYukleyici(app).VakitleriGetir("TURKIYE", "ANKARA", 9206, 1));
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.0082);
		fix.setLongitude(28.9784);
		fix.setAccuracy(20);
		// A fix a minute old is still taken as the device's position.
		fix.setTime(System.currentTimeMillis() - 60000);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		HolderActivity a = baslat();
		a.startFragment(new PusulaActivity(), 1);
		// A long idle gives the fragment time to read the fix and fill its texts.
		idle(2000);
		View ekran = a.getWindow().getDecorView();

		// the qibla angle from Istanbul, the qibla time of the day from the table
		float q = Float.parseFloat(yazi(ekran, R.id.fov_text).replace("°", "").replace(',', '.'));
		assertEquals(kible(41.0082, 28.9784), q, 0.3);
		// The shown text is exactly q in the pattern "##0.0°", one decimal: for example "151.6°".
		assertEquals(new DecimalFormat("##0.0°").format(q), yazi(ekran, R.id.fov_text));
		ParseUtil pu = new ParseUtil();
		// The key is today's date as ParseUtil formats it, plus "-KIBLE". Characters 11 to 15 of
		// the stored value are what textView4 shows.
		String kibleSaati = app.getSharedPreferences("VAKITLER", 0).getString(pu.parseTarihforVakitToString(new Date()) + "-KIBLE", "");
		assertEquals(kibleSaati.substring(11, 16), yazi(ekran, R.id.textView4));
		assertEquals(View.GONE, ekran.findViewById(R.id.textView3).getVisibility());

		// true north is the magnetic heading less the declination (east positive) at the fix
		float d = new GeomagneticField(41.0082f, 28.9784f, 0, System.currentTimeMillis()).getDeclination();
		View igne = ekran.findViewById(R.id.imageView3), kadran = ekran.findViewById(R.id.imageView2);

		// mode 3 (the default): accelerometer and magnetometer, the phone flat and heading 30 degrees
		double h = Math.toRadians(30);
		// Gravity along z only means the phone lies flat.
		gonder(2, 0, 0, 9.81f);
		// The horizontal field (−20·sin 30°, 20·cos 30°) is turned 30° from the y axis, which is a
		// heading of 30. So the dial is expected at −30 − d and the needle at the dial plus q.
		gonder(3, (float) (-20 * Math.sin(h)), (float) (20 * Math.cos(h)), -40);
		assertEquals(-30 - d, acisi(kadran), 0.1);
		assertEquals(-30 - d + q, acisi(igne), 0.2);

		// the mode dialog: mode 2 is the rotation vector (a turn of -60 degrees about the vertical)
		ekran.findViewById(R.id.button1).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioButton2)).setChecked(true);
		// The mode is stored one below its number: mode 2 is saved as 1, and the default 2 read
		// here stands for mode 3.
		assertEquals(1, app.getSharedPreferences("AYARLAR", 0).getInt("pusulamode", 2));
		// A quaternion (0, 0, sin(−30°), cos(−30°)) turns by twice its half-angle, −60° about the
		// vertical, so the needle goes to −60 − d + q.
		gonder(1, 0, 0, (float) Math.sin(Math.toRadians(-30)), (float) Math.cos(Math.toRadians(-30)));
		assertEquals(-60 - d + q, acisi(igne), 0.2);

		// mode 1: the orientation sensor's azimuth
		ekran.findViewById(R.id.button1).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioButton1)).setChecked(true);
		// The orientation sensor's first value is the azimuth, 90, so the needle is expected at
		// −90 − d + q.
		gonder(0, 90, 0, 0);
		assertEquals(-90 - d + q, acisi(igne), 0.2);

		// a low accuracy of the sensor is told
		for (SensorEventListener l : sensorler.getListeners())
			l.onAccuracyChanged(sensor[0], SensorManager.SENSOR_STATUS_ACCURACY_LOW);
		// After a low-accuracy report on the orientation sensor, textView2 shows the
		// elektronikesya warning.
		assertEquals(app.getString(R.string.elektronikesya), yazi(ekran, R.id.textView2));
	}

	@Test
	public void withoutAFixTheGpsCitysStoredPlaceIsUsed() {
		// The place goes into slot 0 and no fix is planted, so the compass has only the stored
		// coordinates.
		sehirKur(app, 0, "KONYA", 37.8746f, 32.4932f, 0);
		// The controller is kept so the host can be paused later in the test.
		ActivityController<HolderActivity> c = Robolectric.buildActivity(HolderActivity.class).setup();
		idle(200);
		HolderActivity a = c.get();
		// aktifsehir 0 points the compass at slot 0.
		app.getSharedPreferences("AYARLAR", 0).edit().putInt("aktifsehir", 0).commit();
		a.startFragment(new PusulaActivity(), 1);
		idle(1000);
		float q = Float.parseFloat(yazi(a.getWindow().getDecorView(), R.id.fov_text).replace("°", "").replace(',', '.'));
		assertEquals(kible(37.8746, 32.4932), q, 0.3);

		// left before the stored place is applied, it listens to no sensor
		a.startFragment(new PusulaActivity(), 1);
		// The second fragment is committed at once, then the host is paused before the idle, so
		// the stored place is handled only after the pause.
		a.getSupportFragmentManager().executePendingTransactions();
		c.pause();
		idle(1000);
		// After the pause and the idle, no sensor listener is left registered.
		assertTrue(sensorler.getListeners().isEmpty());
	}
}
