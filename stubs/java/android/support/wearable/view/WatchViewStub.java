package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Stand-in for the wearable support library's WatchViewStub: it holds the layout its rectLayout
 * or roundLayout attribute names, the round one on a round screen, inflated as it is made, and
 * tells a listener once it is there.
 */
public class WatchViewStub extends FrameLayout {

	public interface OnLayoutInflatedListener {
		void onLayoutInflated(WatchViewStub stub);
	}

	public WatchViewStub(Context context, AttributeSet attrs) {
		super(context, attrs);
		int rect = 0, round = 0;
		for (int i = 0; i < attrs.getAttributeCount(); i++)
			if (attrs.getAttributeName(i).equals("rectLayout"))
				rect = attrs.getAttributeResourceValue(i, 0);
			else if (attrs.getAttributeName(i).equals("roundLayout"))
				round = attrs.getAttributeResourceValue(i, 0);
		boolean yuvarlak = context.getResources().getConfiguration().isScreenRound();
		LayoutInflater.from(context).inflate(yuvarlak && round != 0 ? round : rect, this, true);
	}

	public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
		listener.onLayoutInflated(this);
	}
}
