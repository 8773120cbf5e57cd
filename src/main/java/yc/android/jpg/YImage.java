/*
 * Wraps one picture that is either an Android Bitmap or an lcdui Image, chosen at creation from
 * isJpg and AndroidConfig.inAndroid. Every draw, size and destroy call re-checks the same two
 * flags to pick the active field, so changing either flag later makes the object consult the
 * other, possibly null, field. The single-object static helpers ignore a null YImage.
 */
package yc.android.jpg;

import android.graphics.Bitmap;

import com.game.core.ShortArrayIO;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 处理jpg的类
 * */
public class YImage {
	/**
	 * image
	 * */
	private Image img;
	/**
	 * bitmap
	 * */
	private Bitmap bit;
	/**
	 * 是否jpg
	 * */
	public boolean isJpg = false;

	/**
	 * Example: creatYImage("x", true) on Android loads asset bin/x.jpg into bit; with isJpg false
	 * it loads through ShortArrayIO into img.
	 */
	public static YImage creatYImage(String pubPath, boolean isJpg) {
		YImage img = new YImage();
		if (AndroidConfig.inAndroid && isJpg) {
			img.isJpg = true;
			img.bit = JPGConfig.loadImage(pubPath);
		} else {
			img.isJpg = false;
			img.img = ShortArrayIO.loadImage(pubPath);
		}
		return img;
	}

	public static void destory(YImage img) {
		if (img != null) {
			img.destory();
		}
	}

	/**
	 * Destroys each element and nulls its slot so the objects can be collected.
	 */
	public static void destory(YImage[] img) {
		if (img != null) {
			for (int i = 0; i < img.length; i++) {
				img[i].destory();
				img[i] = null;
			}
		}
	}

	public static void drawYImage(Graphics g, YImage img, int x, int y,
			int anchor) {
		if (img != null) {
			img.drawImage(g, x, y, anchor);
		}
	}

	/**
	 * The Bitmap is recycled, while the Image reference is only dropped.
	 */
	public void destory() {
		if (AndroidConfig.inAndroid && isJpg) {
			JPGConfig.destoryJPG(bit);
			bit = null;
		} else {
			img = null;
		}

	}

	/**
	 * 画图
	 * */

	public void drawImage(Graphics g, int x, int y, int anchor) {
		if (AndroidConfig.inAndroid && isJpg) {
			if (bit != null) {
				JPGConfig.drawBitMap(bit, x, y);
			}
		} else {
			if (img != null) {
				g.drawImage(img, x, y, anchor);
			}
		}
	}

	public Bitmap getBit() {
		return bit;
	}

	public int getHeight() {
		if (AndroidConfig.inAndroid && isJpg) {
			if (bit != null) {
				return bit.getHeight();
			}
		} else {
			if (img != null) {
				return img.getHeight();
			}
		}
		// Returns 0 when the active source is missing, for example after destory.
		return 0;
	}

	public Image getImg() {
		return img;
	}

	public int getWidth() {
		if (AndroidConfig.inAndroid && isJpg) {
			if (bit != null) {
				return bit.getWidth();
			}
		} else {
			if (img != null) {
				return img.getWidth();
			}
		}
		return 0;
	}

	public boolean isJpg() {
		return isJpg;
	}

	public void setBit(Bitmap bit) {
		this.bit = bit;
	}

	public void setImg(Image img) {
		this.img = img;
	}

	public void setJpg(boolean isJpg) {
		this.isJpg = isJpg;
	}
}
