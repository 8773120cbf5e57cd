package javax.microedition.lcdui;

import com.yc.framework.core.JoyYiCaiLibActivity;

/**
 * Stand-in for MIDP's Canvas. repaint paints at once into the host's frame; the host calls
 * paint and the key callbacks, so they are public here.
 */
public abstract class Canvas extends Displayable {
	/**
	 * Number keys have no game action in this stub, so they give 0. MIDP throws
	 * IllegalArgumentException for codes that are not valid keys.
	 */
	public static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8;
	public static final int KEY_NUM0 = 48, KEY_NUM9 = 57, KEY_STAR = 42, KEY_POUND = 35;

	public abstract void paint(Graphics g);

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public final void repaint() {
		if (JoyYiCaiLibActivity.hostActivity != null) {
			JoyYiCaiLibActivity.hostActivity.repaint(this);
		}
	}

	/** The host gives the arrow keys -1 to -4 and the centre key -5. */
	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case -1:
			return UP;
		case -2:
			return DOWN;
		case -3:
			return LEFT;
		case -4:
			return RIGHT;
		case -5:
			return FIRE;
		}
		return 0;
	}
}
