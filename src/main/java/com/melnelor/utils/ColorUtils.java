package com.melnelor.utils;

/**
 * Colors are packed in decimal, three digits per channel: makeColor(12, 34, 56) gives 12034056,
 * and getGreen of that gives 34.
 */
public class ColorUtils {
	
	/**
	 * get red value [0, 255]
	 * @param color = red * 1,000,000 + green * 1,000 + blue
	 */
	public static int getRed(int color) {
		return color/1000000;
	}

	/**
	 * get green value [0, 255]
	 */	
	public static int getGreen(int color) {
		return (color%1000000)/1000;
	}
	
	/**
	 * get blue value [0, 255]
	 */	
	public static int getBlue(int color) {
		return (color%1000);
	}

	/**
	 * make color from RGB
	 */
	public static int makeColor(int r, int g, int b) {
		return r * 1000000 + g * 1000 + b; 
	}
	
}
