package com.yc.framework.plugin.render.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the host framework's CanvasHolder: the Android canvas of the frame being painted,
 * and the paint that Bitmaps are drawn with.
 */
public class CanvasHolder {
	public static Canvas canvas;
	public static Paint paint = new Paint();
}
