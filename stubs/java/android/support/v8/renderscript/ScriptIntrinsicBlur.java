package android.support.v8.renderscript;

/**
 * Stand-in for RenderScript's Gaussian blur intrinsic: forEach blurs the input allocation into the
 * output one in plain Java, a separable Gaussian of the given radius (1 to 25 pixels) on each of
 * the four channels, edges clamped.
 */
public class ScriptIntrinsicBlur {

	private Allocation input;
	private float radius = 5;

	private ScriptIntrinsicBlur() {
	}

	public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
		return new ScriptIntrinsicBlur();
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setInput(Allocation input) {
		this.input = input;
	}

	public void forEach(Allocation out) {
		int w = input.width, h = input.height, r = (int) Math.ceil(radius);
		float[] kernel = new float[2 * r + 1];
		float sigma = radius / 2, sum = 0;
		for (int i = -r; i <= r; i++) {
			kernel[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
			sum += kernel[i + r];
		}
		for (int i = 0; i < kernel.length; i++)
			kernel[i] /= sum;

		float[] rows = new float[w * h * 4];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				for (int c = 0; c < 4; c++) {
					float v = 0;
					for (int k = -r; k <= r; k++) {
						int sx = Math.min(w - 1, Math.max(0, x + k));
						v += kernel[k + r] * (input.data[(y * w + sx) * 4 + c] & 0xff);
					}
					rows[(y * w + x) * 4 + c] = v;
				}
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				for (int c = 0; c < 4; c++) {
					float v = 0;
					for (int k = -r; k <= r; k++) {
						int sy = Math.min(h - 1, Math.max(0, y + k));
						v += kernel[k + r] * rows[(sy * w + x) * 4 + c];
					}
					out.data[(y * w + x) * 4 + c] = (byte) Math.min(255, Math.round(v));
				}
	}

	public void destroy() {
		input = null;
	}
}
