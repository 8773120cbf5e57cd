/*
 * Starts the game by giving the host framework a new CMIDlet to run.
 */
package yc.plane.khhpwjzj;

import com.yc.framework.core.JoyYiCaiLibActivity;

import javax.microedition.midlet.MIDlet;

import unnamed.CMIDlet;

/** The launcher activity: the host framework running CMIDlet. */
public class MainActivity extends JoyYiCaiLibActivity {
	@Override
	protected MIDlet createMIDlet() {
		return new CMIDlet();
	}
}
