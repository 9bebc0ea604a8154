/*
 * Holds app-wide shared values: screen size, ad height, a save size limit, image file names, the
 * share title and the pro app link.
 */
package com.welvivia.snowovervideo;

public class StaticVariables {
	/**
	 * Read by ProcessingActivity for icon and dialog sizing; 0 until assigned.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	public static int adViewHeight = 50;
	public static int MAX_UTILS_SAVE_SIZE = 1500;
	public static final String INPUT_NAME ="input.png";
	public static final String INPUT_HD_NAME ="input_hd.png";
	public static final String RESULT_NAME ="result.png";
	public static final String RESULT_HD_NAME ="result_hd.png";
	public static final String SAVE_FOLDER_NAME = "Snow Simulator";
	public static final String PRO_URL = "https://play.google.com/store/apps/details?id=com.welvivia.snowovervideo.pro";

}
