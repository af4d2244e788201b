package android.support.v8.renderscript;

/** Stand-in for RenderScript's element type: the stand-in knows only U8_4, four 8-bit channels a pixel. */
public class Element {

	private Element() {
	}

	public static Element U8_4(RenderScript rs) {
		return new Element();
	}
}
