package javax.microedition.lcdui;

import android.os.Handler;
import android.os.Looper;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for MIDP's Display on Android: one display, the current Displayable, and serial
 * calls run on the main looper one frame later.
 */
public class Display {
	/** One frame, in milliseconds. */
	public static final int FRAME_MILLIS = 50;

	private static Display display;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Displayable current;

	/**
	 * The midlet argument is ignored: every caller gets one shared Display, where MIDP keeps one
	 * for each MIDlet.
	 */
	public static Display getDisplay(MIDlet midlet) {
		if (display == null) {
			display = new Display();
		}
		return display;
	}

	public Displayable getCurrent() {
		return current;
	}

	public void setCurrent(Displayable next) {
		current = next;
		if (next instanceof Canvas) {
			((Canvas) next).repaint();
		}
	}

	public void callSerially(Runnable r) {
		handler.postDelayed(r, FRAME_MILLIS);
	}
}
