package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Stand-in for RenderScript's Allocation: a copy of a bitmap's pixels (four bytes each, as the
 * bitmap holds them in memory) that scripts read and write, and that copyTo writes back to a
 * bitmap, mutable or not, as the real one does.
 */
public class Allocation {

	final int width;
	final int height;
	byte[] data;

	private Allocation(int width, int height, byte[] data) {
		this.width = width;
		this.height = height;
		this.data = data;
	}

	public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
		ByteBuffer buffer = ByteBuffer.allocate(b.getWidth() * b.getHeight() * 4);
		b.copyPixelsToBuffer(buffer);
		return new Allocation(b.getWidth(), b.getHeight(), buffer.array());
	}

	public void copyTo(Bitmap b) {
		b.copyPixelsFromBuffer(ByteBuffer.wrap(data));
	}

	public void destroy() {
		data = null;
	}
}
