package com.ads.adlib_android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

public final class AppKeyReader {

	/**
	 * Null when the package lookup fails, there is no meta-data bundle, or the key is absent.
	 */
	private static Object getMetaData(Context context, String key) {
		Object ret = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle = appInfo.metaData;
			if (aBundle != null)
				ret = aBundle.get(key);
		} catch (NameNotFoundException e) {
			// package not found: no meta data
		}
		return ret;
	}

	/** A key that the manifest does not give reads as -1, the unset value. */
	public static int getMetaDataInt(Context context, String key) {
		Object value = getMetaData(context, key);
		// A non-integer meta-data value throws ClassCastException here.
		return value == null ? -1 : (Integer) value;
	}
}
