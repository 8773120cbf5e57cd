/*
 * One named image, loaded from its record's UTF name, drawn at an offset and optionally mirrored.
 * refresh drops the image, after which draw does nothing.
 */
package com.game.core;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image of an animation or a map. Its record is the image's name.
 */
public final class SpriteFrame {
    public String name;
    public Image image;

    public static SpriteFrame load(DataInputStream in) throws Exception {
        SpriteFrame frame = new SpriteFrame();
        frame.name = in.readUTF();
        // Null when the image cannot be read; the frame still exists and draws nothing.
        frame.image = ShortArrayIO.loadImage(frame.name);
        return frame;
    }

    /** Releases the image of a frame that is no longer in use. */
    public void refresh() {
        image = null;
    }

    /** Draws the image dx,dy from x,y; flipped, it is mirrored about x. */
    public void draw(Graphics g, int x, int y, int dx, int dy, boolean flip) {
        if (image != null) {
            int w = image.getWidth();
            // With x 100, dx 10 and width 30, unflipped the image spans 110 to 140; flipped it
            // spans 60 to 90, the mirror about x.
            g.drawRegion(image, 0, 0, w, image.getHeight(), flip ? Graphics.TRANS_MIRROR : 0,
                    flip ? x - dx - w : x + dx, y + dy, Graphics.TOP | Graphics.LEFT);
        }
    }
}
