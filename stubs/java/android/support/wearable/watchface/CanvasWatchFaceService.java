package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Stand-in for the wearable support library's watch face drawn on a Canvas (see
 * WatchFaceService): the watch draws the face by handing onDraw its screen's Canvas and bounds;
 * invalidate asks for that, which here, with no watch screen, nobody answers.
 */
public abstract class CanvasWatchFaceService extends WatchFaceService {

	@Override
	public abstract Engine onCreateEngine();

	public class Engine extends WatchFaceService.Engine {

		public void onDraw(Canvas canvas, Rect bounds) {
		}

		public void invalidate() {
		}
	}
}
