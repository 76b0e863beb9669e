package com.ads.adlib_android;

import android.graphics.Color;

/**
 * Fields are mutable statics shared by every class that reads them, so a change made anywhere is
 * seen process-wide.
 */
public final class AdConstants {

	public static String versionName = "2.0.0.0";

	/**
	 * Address of the ad service's request; a host or a test may point it elsewhere.
	 */
	public static String serviceUrl = "http://show.adservice.example/AdShowService.asmx/GetAd2";

	/**
	 * -1 marks a value not yet set, as AdBrowseActivity also uses for adId.
	 */
	public static int unsetValue = -1;

	public static int primaryColor = Color.rgb(65, 65, 65);
	public static int secondaryColor = Color.rgb(1, 1, 1);
	public static int whiteColor = Color.WHITE;
	public static int opaqueAlpha = 255;
	public static int pendingCount = 0;

	public static boolean debugEnabled = false;
	public static boolean ready = false;

	public static String defaultText = "";

	public static float designWidth = 640.0f;
	public static float designDpi = 96.0f;
	public static float offsetX = 0.0f;
	public static float offsetY = 0.0f;
	/**
	 * Scales and density stay 0 until assigned, so division by them first gives infinity or NaN.
	 */
	public static float scaleX = 0.0f;
	public static float scaleY = 0.0f;
	public static float density = 0.0f;
	public static int state = 0;

}
