package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Rect;

/** Stand-in for MIDP's Graphics, drawing on an android.graphics.Canvas. */
public class Graphics {
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32;
	/** Sprite.TRANS_MIRROR in MIDP: drawRegion mirrors the region left to right. */
	public static final int TRANS_MIRROR = 2;

	private final android.graphics.Canvas canvas;
	private final Paint paint = new Paint();
	private int clipSave;

	public Graphics(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		clipSave = canvas.save();
		paint.setTextSize(18);
		paint.setAntiAlias(true);
	}

	public void setColor(int rgb) {
		paint.setColor(0xFF000000 | rgb);
	}

	public void setClip(int x, int y, int width, int height) {
		canvas.restoreToCount(clipSave);
		clipSave = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public void fillRect(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/**
	 * Text size is fixed at 18, and VCENTER centres the text, where MIDP rejects VCENTER for
	 * strings and anchors them by BASELINE.
	 */
	public void drawString(String text, int x, int y, int anchor) {
		int width = (int) paint.measureText(text);
		int height = (int) paint.getTextSize();
		canvas.drawText(text, left(x, width, anchor), top(y, height, anchor) + height, paint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		canvas.drawBitmap(img.bitmap, left(x, img.getWidth(), anchor), top(y, img.getHeight(), anchor), paint);
	}

	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int x, int y,
			int anchor) {
		int left = left(x, width, anchor);
		int top = top(y, height, anchor);
		canvas.save();
		// Only TRANS_MIRROR is applied; every other transform, the MIDP rotations among them,
		// draws the region unturned.
		if (transform == TRANS_MIRROR) {
			canvas.scale(-1, 1, left + width / 2f, 0);
		}
		canvas.drawBitmap(src.bitmap, new Rect(xSrc, ySrc, xSrc + width, ySrc + height),
				new Rect(left, top, left + width, top + height), paint);
		canvas.restore();
	}

	private static int left(int x, int width, int anchor) {
		return (anchor & HCENTER) != 0 ? x - width / 2 : (anchor & RIGHT) != 0 ? x - width : x;
	}

	private static int top(int y, int height, int anchor) {
		return (anchor & VCENTER) != 0 ? y - height / 2 : (anchor & BOTTOM) != 0 ? y - height : y;
	}
}
