/*
 * Global static switches; inAndroid selects the Bitmap path in JPGConfig and YImage.
 */
package yc.android.jpg;

public class AndroidConfig {

	/**
	 * 是否使用图片去切割动画
	 * */
	public static boolean use_animation_split = true;

	/**
	 * 更换名字
	 * */
	public static boolean use_changename = true;

	/**
	 * 是否使用jpg
	 * */
	public static boolean inAndroid = true;

}
