/*
 * Loads, draws and recycles Android Bitmaps as an alternative to lcdui Images. loadImage appends
 * ".jpg", loadImgJPG prefixes "bin/", and initJpg opens that asset through the host activity, so
 * loadImage("a") reads asset bin/a.jpg. Drawing uses CanvasHolder's static canvas and paint and
 * does nothing while that canvas is unset.
 */
package yc.android.jpg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yc.framework.core.JoyYiCaiLibActivity;
import com.yc.framework.plugin.render.canvas.CanvasHolder;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class JPGConfig {

	/**
	 * 背景图片
	 * */
	public static Bitmap img_background;

	/**
	 * 销毁jpg
	 * */
	public static void destoryJPG(Bitmap bit) {
		if (bit != null) {
			bit.recycle();
		}
	}

	/**
	 * Recycles only when the image is flagged as JPEG and inAndroid is on; otherwise the Bitmap is
	 * left alone.
	 */
	public static void destorySource(Bitmap bit, boolean isJpg) {
		if (isJpg && AndroidConfig.inAndroid) {
			destoryJPG(bit);
		}
	}

	/**
	 * Recycles every non-null element of the array.
	 */
	public static void destorySource(Bitmap[] bit, boolean isJpg) {
		if (bit != null) {
			for (int i = 0; i < bit.length; i++) {
				destoryJPG(bit[i]);
			}
		}
	}

	/**
	 * 画图 左上角为0,0
	 * */
	public static void drawBitMap(Bitmap bit, float x, float y) {
		if (CanvasHolder.canvas != null) {
			if (bit != null) {
				CanvasHolder.canvas.drawBitmap(bit, x, y, CanvasHolder.paint);
			}
		}
	}

	/**
	 * 画图 左上角为0,0
	 * */
	public static void drawImage(Graphics g, Image img, Bitmap bit, int x,
			int y, int anchor) {
		// On the Bitmap path the anchor is ignored, so x,y is always the top-left corner.
		if (AndroidConfig.inAndroid && bit != null) {
			drawBitMap(bit, x, y);
		} else {
			if (img != null) {
				g.drawImage(img, x, y, anchor);
			}
		}
	}

	/**
	 * 初始化jpg
	 * */
	public static Bitmap initJpg(String str) {
		Bitmap bit = null;
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;

			InputStream in = JoyYiCaiLibActivity.hostActivity.getAssets().open(str);
			bit = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bit;
	}

	public static Bitmap loadImage(String fileName) {
		return loadImgJPG(fileName + ".jpg");
	}

	/**
	 * 加载jpg
	 * */
	public static Bitmap loadImgJPG(String fileName) {
		return initJpg("bin/" + fileName);
	}

}
