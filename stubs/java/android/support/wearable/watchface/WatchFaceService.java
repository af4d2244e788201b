package android.support.wearable.watchface;

import android.app.NotificationManager;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;

/**
 * Stand-in for the wearable support library's watch face service, a wallpaper on the watch (a
 * device, not rebuilt here). The watch's system tells an engine of ambient mode, of the screen's
 * properties, of the interruption filter and of each minute through the on... calls; the engine
 * keeps what it needs to answer isInAmbientMode and isVisible.
 */
public abstract class WatchFaceService extends WallpaperService {

	public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
	public static final int INTERRUPTION_FILTER_NONE = NotificationManager.INTERRUPTION_FILTER_NONE;

	public class Engine extends WallpaperService.Engine {
		private boolean ambient;
		private boolean visible;

		public void setWatchFaceStyle(WatchFaceStyle style) {
		}

		public void onPropertiesChanged(Bundle properties) {
		}

		public void onTimeTick() {
		}

		public void onAmbientModeChanged(boolean inAmbientMode) {
			ambient = inAmbientMode;
		}

		public void onInterruptionFilterChanged(int interruptionFilter) {
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
		}

		@Override
		public boolean isVisible() {
			return visible;
		}

		public boolean isInAmbientMode() {
			return ambient;
		}
	}
}
