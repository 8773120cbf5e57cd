/*
 * Builds the frame bitmap, shared canvas and Graphics before asking the subclass for the MIDlet,
 * so the MIDlet can paint from its first startApp. startApp runs on every resume. Keys reach only
 * a shown Canvas; keys it does not map, or keys with no Canvas shown, go to Activity, and repeats
 * are dropped.
 */
package com.yc.framework.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.yc.framework.plugin.render.canvas.CanvasHolder;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the host framework's activity that runs a MIDlet on Android. It asks its subclass
 * for the MIDlet, runs its lifecycle from the activity's, paints the current Displayable into a
 * 384x640 frame that its view shows scaled, and hands Android keys on as MIDP key codes.
 */
public abstract class JoyYiCaiLibActivity extends Activity {
	public static final int SCREEN_WIDTH = 384, SCREEN_HEIGHT = 640;
	public static JoyYiCaiLibActivity hostActivity;

	private MIDlet midlet;
	private View view;
	private Bitmap frame;
	private Graphics graphics;

	protected abstract MIDlet createMIDlet();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = this;
		frame = Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
		CanvasHolder.canvas = new android.graphics.Canvas(frame);
		graphics = new Graphics(CanvasHolder.canvas);
		view = new FrameView(this);
		view.setFocusable(true);
		setContentView(view);
		midlet = createMIDlet();
	}

	@Override
	protected void onResume() {
		super.onResume();
		midlet.startApp();
	}

	@Override
	protected void onPause() {
		midlet.pauseApp();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		midlet.destroyApp(true);
		super.onDestroy();
	}

	/** The frame that the current Displayable was last painted into. */
	public Bitmap getFrame() {
		return frame;
	}

	/** Paints the canvas into the frame if it is the one shown, and asks the view to show it. */
	public void repaint(Canvas canvas) {
		if (Display.getDisplay(midlet).getCurrent() == canvas) {
			CanvasHolder.canvas.drawColor(0xFF000000);
			canvas.paint(graphics);
			view.invalidate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Canvas canvas = canvasFor(midpKey(keyCode));
		if (canvas == null) {
			return super.onKeyDown(keyCode, event);
		}
		if (event.getRepeatCount() == 0) {
			canvas.keyPressed(midpKey(keyCode));
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Canvas canvas = canvasFor(midpKey(keyCode));
		if (canvas == null) {
			return super.onKeyUp(keyCode, event);
		}
		canvas.keyReleased(midpKey(keyCode));
		return true;
	}

	/** The Canvas shown, when the key is one that MIDP knows. */
	private Canvas canvasFor(int key) {
		Displayable current = Display.getDisplay(midlet).getCurrent();
		return key != 0 && current instanceof Canvas ? (Canvas) current : null;
	}

	/** Digits, * and # keep their characters; arrows -1 to -4, centre -5, soft keys -6 and -7. */
	private static int midpKey(int keyCode) {
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			return Canvas.KEY_NUM0 + keyCode - KeyEvent.KEYCODE_0;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_STAR:
			return Canvas.KEY_STAR;
		case KeyEvent.KEYCODE_POUND:
			return Canvas.KEY_POUND;
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_ENTER:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
		case KeyEvent.KEYCODE_BACK:
			return -7;
		}
		return 0;
	}

	/** Shows the frame scaled to the view. */
	private class FrameView extends View {
		private final Rect bounds = new Rect();

		FrameView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(android.graphics.Canvas canvas) {
			bounds.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(frame, null, bounds, null);
		}
	}
}
