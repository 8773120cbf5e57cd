/*
 * MIDlet entry point: the constructor stores the instance statically, startApp builds one
 * GameEngine and shows it, and destroyApp notifies the system and clears both statics.
 */
package unnamed;

import com.game.core.GameEngine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CMIDlet extends MIDlet {
	public static CMIDlet midlet;
	public static GameEngine display;

	public CMIDlet() {
		midlet = this;
	}

	@Override
	public void destroyApp(boolean uncond) {
		midlet.notifyDestroyed();
		midlet = null;
		display = null;
	}

	@Override
	public void pauseApp() {
	}

	@Override
	public void startApp() {
		// Reuses the existing engine when startApp runs again after pauseApp.
		if (display == null) {
			display = new GameEngine(this);
		}
		Display.getDisplay(midlet).setCurrent(display);
	}
}
