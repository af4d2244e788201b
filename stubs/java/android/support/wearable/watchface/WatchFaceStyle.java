package android.support.wearable.watchface;

import android.app.Service;

/**
 * Stand-in for the wearable support library's watch face style (see WatchFaceService): how the
 * watch's system shows its cards and clock over the face; that system is not here.
 */
public class WatchFaceStyle {
	public static final int PEEK_MODE_SHORT = 1;
	public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

	public static class Builder {
		public Builder(Service service) {
		}

		public Builder setCardPeekMode(int peekMode) {
			return this;
		}

		public Builder setBackgroundVisibility(int backgroundVisibility) {
			return this;
		}

		public Builder setShowSystemUiTime(boolean showSystemUiTime) {
			return this;
		}

		public WatchFaceStyle build() {
			return new WatchFaceStyle();
		}
	}
}
