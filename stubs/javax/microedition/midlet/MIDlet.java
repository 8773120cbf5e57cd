package javax.microedition.midlet;

import com.yc.framework.core.JoyYiCaiLibActivity;

/**
 * Stand-in for MIDP's MIDlet, which the host framework supplies on phones. The host activity
 * drives the lifecycle, so the three callbacks are public here.
 */
public abstract class MIDlet {

	/**
	 * Unlike MIDP, startApp and destroyApp declare no MIDletStateChangeException.
	 */
	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	/** Ends the host activity that runs this MIDlet. */
	public final void notifyDestroyed() {
		JoyYiCaiLibActivity host = JoyYiCaiLibActivity.hostActivity;
		if (host != null && !host.isFinishing()) {
			host.finish();
		}
	}
}
