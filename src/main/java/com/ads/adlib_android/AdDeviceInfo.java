/*
 * Gathers device facts into static fields that other SDK code reads: model and OS release, a
 * device identifier and its hash, the carrier and connection type as small byte codes, and a
 * location triple. init fills every field in one pass. locationHelper must be assigned before init
 * is called, because init reads the location from it. AdView assigns it and then calls init, in
 * that order.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class AdDeviceInfo {

	public static String model;			//设备型号
	public static String osVersion;			//操作系统版本
	public static String deviceId;			//设备ID
	public static long deviceIdHash;		//设备hash
	public static byte operator;		//运营商类型
	public static byte networkType;		//联网方式
	public static double locationType;		//地理位置类型
	public static double latitude;			//地理位置纬度
	public static double longitude;			//地理位置经度
	public static DeviceLocation locationHelper;

	private static String tag = "device";

	public static void init(Context context){

        AdUtils.trackEvent(tag, "Init(Context context)");
		//获取设备信息
		model = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		// device id, falling back to android_id
		String id = "";
		// id starts empty, so this branch always runs and the telephony device ID is always tried
		// first.
		if (TextUtils.isEmpty(id)) {
			TelephonyManager idManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = idManager.getDeviceId();
		}
		// If telephony returns null or an empty string, the android_id setting is used. deviceId
		// can still end up null or empty if neither source has a value.
		if (TextUtils.isEmpty(id)) {
			id = Settings.System.getString(context.getContentResolver(), "android_id");
		}
		deviceId = id;

		// 获取网络信息
		TelephonyManager telmManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The hash is taken from the identifier after the fallback, so it must stay below the
		// fallback steps.
		deviceIdHash = AdUtils.hashToLong(deviceId);

		String operatorName = telmManager.getNetworkOperatorName();

		// Names are matched by substring in this order, giving 0, 1 or 2. Any other name,
		// including an empty one, gives -1.
		if (operatorName.contains("移动")){
			operator = 0;
        } else if (operatorName.contains("联通")) {
			operator = 1;
        } else if(operatorName.contains("电信")){
			operator = 2;
        } else{
            operator = -1;
        }

		//获取网络联网方式
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The type name maps to 1 for wifi and 2 for mobile, ignoring case. Any other type, or no
		// active network at all, gives -1.
		if (conManager.getActiveNetworkInfo() != null) {
			String netType = conManager.getActiveNetworkInfo().getTypeName();
			if (netType.equalsIgnoreCase("wifi")){
				networkType = 1;
            } else if (netType.equalsIgnoreCase("mobile")) {
				networkType = 2;
            } else {
				networkType = -1;
            }
		} else {
			networkType = -1;
		}

		//地理位置初始化
		double[] location = locationHelper.getLocation();
		locationType = location[0];
		latitude = location[1];
		longitude = location[2];
	}
}
