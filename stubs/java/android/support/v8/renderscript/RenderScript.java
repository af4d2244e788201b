package android.support.v8.renderscript;

import android.content.Context;

/**
 * Stand-in for the support library's RenderScript context (android.support.v8.renderscript), which
 * no registry serves and whose native engine does not run here. Its scripts run in plain Java on
 * the calling thread (see ScriptIntrinsicBlur).
 */
public class RenderScript {

	private RenderScript() {
	}

	public static RenderScript create(Context context) {
		return new RenderScript();
	}

	/** Frees the context; the stand-in holds nothing to free. */
	public void destroy() {
	}
}
