/*
 * Opens class-path resources fully buffered, reads and writes short arrays with a short length
 * prefix, loads PNG images by name and sorts id arrays. open feeds the loaders' DataInputStreams,
 * readShorts and writeShorts share one layout, and loadImage turns a failure into null.
 */
package com.game.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

/**
 * Resource streams, short arrays and images.
 */
public final class ShortArrayIO {

    /**
     * The whole resource in memory, so every skip moves exactly as far as asked.
     */
    public static InputStream open(String path) throws IOException {
        InputStream in = ShortArrayIO.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("no resource " + path);
        }
        try {
            // The source is closed in finally even when reading fails; the buffered copy supports
            // exact skips.
            return new ByteArrayInputStream(in.readAllBytes());
        } finally {
            in.close();
        }
    }

    /** A short count, then that many shorts. */
    public static short[] readShorts(DataInputStream in) throws IOException {
        // The count is signed: at most 32767 values, and a negative count throws.
        short[] values = new short[in.readShort()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readShort();
        }
        return values;
    }

    public static void writeShorts(DataOutputStream out, short[] values) throws IOException {
        // Length first as a short, then the values: the layout readShorts reads.
        out.writeShort(values.length);
        for (int i = 0; i < values.length; i++) {
            out.writeShort(values[i]);
        }
    }

    /** The image "/bin/img/<name>.png", or null when it cannot be read. */
    public static Image loadImage(String name) {
        try {
            // The name "bg" opens "/bin/img/bg.png".
            return Image.createImage("/bin/img/" + name + ".png");
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null; SpriteFrame.draw skips a null image.
            return null;
        }
    }

    /** Sorts the ids ascending, in place. */
    public static void sort(short[] ids) {
        Arrays.sort(ids);
    }
}
