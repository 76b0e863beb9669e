/*
 * Static helpers for the ad library. They notify the one registered listener, build drawables,
 * layout params and bitmaps, and store strings in the private "ad" preferences and in app files.
 * They also assemble request data: buildPostHeadParams makes a parameter map and
 * buildUrlWithParams a query string. Both take their key value from encryptParams, which packs the
 * last position, app key and device hash with the current time and a random word into 48 hex
 * digits. hashToLong turns a string into a long by XOR-folding 8-character blocks.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.commons.codec.binary.Base64;

/**
 * @description 广告工具类
 * 
 */
public final class AdUtils {
	private static String TAG = "util";

	/**
	 * Static, so one assignment serves every caller; while it is null, notifications are dropped.
	 */
	public static AdListenerEx listener = null;

	/**
	 * 收到广告数据后回调该函数
	 * 
	 * @param adType
	 *            广告类型
	 */
	public static void notifyAcceptAd(int adType) {
		// The callback runs directly on the calling thread; nothing is queued.
		if (listener != null)
			listener.OnAcceptAd(adType);
	}

	/**
	 * 获取广告连接失败
	 * 
	 * @param error_msg
	 */
	public static void notifyConnectFailed(String error_msg) {
		if (listener != null)
			listener.OnConnectFailed(error_msg.toString());
	}

	/**
	 * 创建GradientDrawable
	 * 
	 * @param colors
	 * @return
	 */
	public static GradientDrawable createGradientDrawable(int[] colors) {
		// Colors run from the first array entry at the top to the last at the bottom.
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors);
		// Every gradient made here gets the same alpha from the shared constant, on the 0 to 255
		// scale.
		gd.setAlpha(AdConstants.bgTransparent);
		return gd;
	}

	/**
	 * 创建新的LayoutParams
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	public static android.widget.RelativeLayout.LayoutParams createLayoutParams(
			int width, int height) {
		android.widget.RelativeLayout.LayoutParams ll = new android.widget.RelativeLayout.LayoutParams(
				width, height);
		return ll;
	}

	/**
	 * 解码Base64图片字符串
	 * 
	 * @param base64String
	 *            base64图片字符串
	 * @return
	 */
	public static Bitmap decodeBitmap(String base64String) {
		// Commons Codec Base64 decoding; the resulting bytes must be an image format that
		// BitmapFactory reads.
		byte[] decode = Base64.decodeBase64((base64String.getBytes()));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, so transparent
		// areas become opaque.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Purgeable pixels let the system reclaim the bitmap's memory and decode again from the
		// shared input bytes; later Android releases ignore these flags.
		options.inPurgeable = true;
		options.inInputShareable = true;
		// BitmapFactory returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(decode, 0, decode.length, options);
	}

	/**
	 * @Description: 将String转成Long
	 * @param asInput
	 * @return
	 */
	public static long hashToLong(String asInput) {
		// Block size: eight characters, each turned into the hex form of its char code by
		// parseHexToLong.
		int m = 8;
		if (asInput == null) {
			return 0;
		}
		// Room for the input, its padding and the '\0' block that the last pass may read.
		char[] temp = new char[asInput.length() + m];
		char[] str = asInput.toCharArray();
		int len = str.length;
		for (int a = 0; a < asInput.length(); a++) {
			temp[a] = str[a];
		}
		// Number of '0' characters that bring the length up to a multiple of 8: a length of 3
		// gives 5, 8 gives 0 and 10 gives 6.
		int p = (m - len % m) % m;

		for (int i = 0; i < p; i++) {
			temp[len + i] = '0';
		}

		char[] out = new char[m];

		int js = 0;
		// The first block is read back to front, so its last character ends up first: "abc" pads
		// to "abc00000" and reverses to "00000cba".
		for (int j = m - 1; j >= 0; j--, js++) {
			out[js] = temp[j];
		}

		String s = new String(out);
		// Continuing the example, "00000cba" gives 0x3030303030636261, which is the result for
		// "abc", because the loop below does not run when the length is under 8.
		long lhash = parseHexToLong(s);
		// Blocks 1 to len/8 are XORed in; when the length is a multiple of 8, the last of these is
		// the all '\0' block, which parses to 0 and leaves the hash unchanged.
		for (int i = 1; i < len / m + 1; i++) {
			// Index of this block's last character, so each block is again read in reverse.
			int start = i * m + m - 1;

			for (int j = 0; j < m; j++) {
				out[j] = temp[start--];
			}
			String str2 = new String(out);

			long lUnhex = parseHexToLong(str2);
			lhash ^= lUnhex;
		}
		return lhash;
	}

	/**
	 * 将字符串各字符的16进制编码拼接后转换为Long
	 * 
	 * @param s
	 *            8位字符串
	 * @return
	 */
	private static long parseHexToLong(String s) {
		char[] ch = s.toCharArray();
		StringBuilder s1 = new StringBuilder();
		for (int i = 0; i < ch.length; i++) {
			// Each char adds its code in hex without zero padding: '0' adds "30", 'a' adds "61",
			// and '\0' adds only "0".
			s1.append(Integer.toHexString(ch[i]));
		}
		// Parsed as a signed 64-bit value; more than 16 digits, or 16 digits starting above 7,
		// throws NumberFormatException.
		long l = Long.parseLong(s1.toString(), 16);
		return l;
	}

	/**
	 * 打印信息
	 * 
	 * @param msg
	 */
	public static void logMessage(String msg) {
	}

	/**
	 * 获取保存信息
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getSetting(Context context, String key) {
		// The same private "ad" preference file that setSetting writes.
		SharedPreferences sp = context.getSharedPreferences("ad",
				Context.MODE_PRIVATE);
		// The two position keys default to "-1" when absent, a value that still parses as an int;
		// every other key defaults to "". The test ignores case, but the lookup uses the key
		// exactly as given.
		if ((key.equalsIgnoreCase("lastposition") || key
				.equalsIgnoreCase("lastpositionfull"))) {
			return sp.getString(key, "-1");
		}
		return sp.getString(key, "");
	}

	/**
	 * 保存信息
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setSetting(Context context, String key, String value) {
		trackDebug(TAG, "setSettingsparams(Context context,String key,String value) -- the key is:" + key);
		trackDebug(TAG, "setSettingsparams(Context context,String key,String value) -- the value is:" + value);
		SharedPreferences sp = context.getSharedPreferences("ad",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * 把流数据转成字符串
	 * 
	 * @param is
	 * @return
	 */
	public static String streamToString(InputStream is) {
		String result = "";
		StringBuilder sb = new StringBuilder();
		String readResult = "";
		if (is == null) {
			return result;
		}
		// 8192-character buffer; bytes are decoded as UTF-8 whatever the platform default is.
		BufferedReader br = new BufferedReader(new InputStreamReader(is,
				Charset.forName("utf-8")), 8192);
		try {
			while ((readResult = br.readLine()) != null) {
				// Lines are trimmed and joined with no separator, so line breaks and indentation
				// vanish: "<a>" then "  <b/>" become "<a><b/>".
				sb.append(readResult.trim());
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A read that fails partway gives "", as no answer does, not the part read.
			sb.setLength(0);
		} finally {
			// The caller's stream is closed here in every case, so it cannot be read again
			// afterwards.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		result = sb.toString();
		return result;
	}

	/**
	 * 读取文件中的内容
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String readFile(Context context, String fileName) {
		String strings = "";

		FileInputStream fin = null;
		try {
			fin = context.openFileInput(fileName);
			// available() is taken as the file length and a single read fills the buffer; the
			// bytes are decoded with the platform default charset.
			int lenght = fin.available();

			byte[] buffer = new byte[lenght];
			fin.read(buffer);
			strings = new String(buffer);

		} catch (FileNotFoundException e) {
			// A missing or unreadable file returns "" rather than throwing.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return strings;
	}

	/**
	 * 写入数据到指定的文件
	 * 
	 * @param context
	 * @param fileName
	 * @param content
	 */
	public static void writeFile(Context context, String fileName,
			String content) {
		FileOutputStream fos = null;
		OutputStreamWriter writer = null;
		try {

			// MODE_PRIVATE replaces any existing content and keeps the file private to the app.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			// Encodes with the platform default charset, the same one readFile decodes with.
			writer = new OutputStreamWriter(fos);
			writer.write(content);
			writer.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}

				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将参数封装成Map对象
	 * 
	 * @param head
	 *            AdRequest对象
	 * @return Map对象
	 */
	public static Map buildPostHeadParams(AdRequest head) {
		// Raw map of string names to string values; byte fields become decimal text, so an os
		// value of 0 gives "0".
		Map headparams = new HashMap();
		// The key differs on each call, since encryptParams mixes in the current time and a random
		// number.
		headparams.put("key", encryptParams(head.lastPosition,
				head.appKey, head.deviceIdHash));
		headparams.put("cid", head.deviceId);
		headparams.put("os", Byte.toString(head.os));
		headparams.put("model", head.model);
		headparams.put("sdk", head.osVersion);
		headparams.put("opid", Byte.toString(head.operator));
		headparams.put("cver", head.clientVersion);
		headparams.put("contype", Byte.toString(head.networkType));
		headparams.put("loc", Byte.toString(head.locationType));
		headparams.put("lat", Double.toString(head.latitude));
		headparams.put("lng", Double.toString(head.longitude));
		headparams.put("adtype", Byte.toString(head.requestType));

		return headparams;
	}

	/**
	 * 从广告请求地址中截取Xml文件名
	 * 
	 * @param url
	 *            广告请求地址
	 * @return
	 */
	public static String getXmlFileName(String url) {
		// Takes the text after the last '/', lowercases it and removes every ".xml":
		// "a/b/AdHead.XML" gives "adhead"; with no '/', the whole string is used.
		return url.substring(url.lastIndexOf("/") + 1).toLowerCase()
				.replace(".xml", "");
	}

	/**
	 * 对String进行Padding左对齐处理
	 * 
	 * @param orig
	 * @param len
	 * @param padChar
	 * @return
	 */
	private static String padLeft(String orig, int len, String padChar) {
		StringBuffer buf = new StringBuffer(8);
		// The width is fixed at eight, and i counts the missing characters, so "1a" gets six pad
		// characters and becomes "0000001a".
		int i = 8 - orig.length();
		while (--i >= 0) {
			buf.append(padChar);
		}

		buf.append(orig);

		// Trims from the left when orig is longer than eight; Integer.toHexString output is at
		// most eight characters, so calls from encryptParams never trim.
		int mustRemove = buf.length() - 8;
		if (mustRemove > 0)
			return buf.substring(mustRemove);

		return buf.toString();
	}

	/**
	 * Join data
	 * 
	 * @param lastPosition
	 * @param appKey
	 * @param deviceIdHash
	 * @return
	 */
	private static String encryptParams(int lastPosition, int appKey, long deviceIdHash) {

		logMessage("Encrypt lastPosition values : " + lastPosition);
		logMessage("Encrypt appKey values : " + appKey);
		logMessage("Encrypt deviceIdHash values : " + deviceIdHash);

		// Seconds since the epoch, narrowed to int.
		int xt = (int) (System.currentTimeMillis() / 1000);
		Random rm = new Random();
		int xr = rm.nextInt();
		int[] x = new int[7];
		x[0] = lastPosition;
		x[1] = appKey;
		// Bitwise AND with the int literal 0xFFFFFFFF (-1) widens it to a long with all bits set,
		// so this keeps the low 32 bits of deviceIdHash.
		x[2] = (int) (deviceIdHash & 0xFFFFFFFF);
		// Arithmetic shift then narrowing to int keeps bits 32 to 63 of deviceIdHash, the upper
		// half.
		x[3] = (int) ((deviceIdHash >> 32) & 0xFFFFFFFF);
		x[4] = xt;
		x[5] = xr;
		// x[6] repeats x[0] so the rotate loop below wraps around: the top bit of the original
		// lastPosition feeds the low bit of x[5].
		x[6] = x[0];

		// Shifts the six words left by one bit as a single 192-bit value, each word taking the top
		// bit of the word after it: with x[0] = 1 and the top bit of x[1] set, x[0] becomes 3.
		for (int i = 0; i < x.length - 1; i++) {
			x[i] <<= 1;
			// The >> is arithmetic, so the & 1 is needed to keep only the sign bit.
			x[i] |= x[i + 1] >> 31 & 1;
		}

		// Masks the first five words with the rotated random word; x[5] itself stays unmasked, so
		// XORing those five words with the last output word undoes this step.
		for (int i = 0; i < 5; i++) {
			x[i] ^= x[5];
		}

		// Then XORs the same five words with a fixed constant.
		for (int i = 0; i < 5; i++) {
			x[i] ^= 0x6ac327d3;
		}

		StringBuilder buf = new StringBuilder();
		// Writes x[0] through x[5], not x[6], each as 8 lowercase hex digits, giving 48
		// characters.
		for (int i = 0; i <= 5; i++) {
			buf.append(padLeft(Integer.toHexString(x[i]), 8, "0"));
		}

		String encrypteStr = buf.toString();
		return encrypteStr;
	}

	/**
	 * 检查APP权限
	 * 
	 * @param context
	 * @param permission
	 *            权限类型
	 * @return
	 */
	public static int getPermissionState(Context context, String permission) {
		// 检查权限
		String packageName = context.getApplicationContext().getPackageName();
		// Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for this app's
		// own package.
		return context.getApplicationContext().getPackageManager()
				.checkPermission(permission, packageName);
	}

	public static void trackEvent(String tag, String message) {
	}

	public static void trackError(String tag, String message) {
	}

	public static void trackInfo(String tag, String message) {
	}

	public static void trackDebug(String tag, String message) {
	}

	/**
	 * 根据Flag参数(String类型)获取Flag参数值
	 * 
	 * @param adheadXmlUrl
	 *            广告请求地址
	 * @return Flag参数值
	 */
	public static String getFlagValue(String adheadXmlUrl) {
		// Null or empty input gives null.
		if (adheadXmlUrl == null || "".equals(adheadXmlUrl)) {
			return null;
		}
		String[] mainParams = adheadXmlUrl.split("\\?");
		// The URL must contain '?', since element 1 is read without a check; only the text between
		// the first and second '?' is searched.
		String[] subParams = mainParams[1].split("&");
		for (String value : subParams) {
			// Returns the text after the first '=' of the first parameter whose name starts with
			// "flag": "a=1&flag=5" gives "5", and so would "flags=5".
			if (value.startsWith("flag"))
				return value.split("=")[1];

		}

		return null;
	}

	/**
	 * 根据传入的参数组装新的地址
	 * 
	 * @param adheadXmlUrl
	 *            广告请求地址
	 * @param lastPosition
	 *            最近一次展示的广告位置
	 * @param actionFlag
	 *            广告动作标记
	 * @return 新的广告请求地址
	 */
	public static String buildUrlWithParams(String adheadXmlUrl,
			int lastPosition, int actionFlag) {
		// Null or empty input gives "".
		if (adheadXmlUrl == null || "".equals(adheadXmlUrl)) {
			return "";
		}
		StringBuilder adheadXmlUrlBuf = new StringBuilder();

		String[] mainParams = adheadXmlUrl.split("\\?");
		// Keeps the part before the first '?' as the base.
		adheadXmlUrlBuf.append(mainParams[0] + "?");

		String subParams = "";
		// Each parameter is rewritten with current values and the input order is kept; a parameter
		// matching none of the prefixes is dropped: "x.xml?flag=3&os=1&foo=2" becomes
		// "x.xml?flag=3&os=0".
		String[] subPTags = mainParams[1].split("&");

		for (String value : subPTags) {
			subParams = value;
			// Only the flag test is case-sensitive, and the flag parameter is copied unchanged,
			// surrounding spaces included. The other tests lowercase the name and take the first
			// prefix that matches, so "location=1" is handled as "loc".
			if (subParams.trim().startsWith("flag"))
				adheadXmlUrlBuf.append(subParams + "&");
			else if (subParams.trim().toLowerCase().startsWith("os"))
				adheadXmlUrlBuf.append("os=0&");
			else if (subParams.trim().toLowerCase().startsWith("cver"))
				adheadXmlUrlBuf.append("cver=" + AdConstants.versionName + "&");
			else if (subParams.trim().toLowerCase().startsWith("actionflag"))
				adheadXmlUrlBuf.append("actionflag=" + actionFlag + "&");

			else if (subParams.trim().toLowerCase().startsWith("cid"))
				adheadXmlUrlBuf.append("cid=" + AdDeviceInfo.deviceId + "&");
			else if (subParams.trim().toLowerCase().startsWith("sdk"))
				adheadXmlUrlBuf.append("sdk=" + AdDeviceInfo.osVersion + "&");
			else if (subParams.trim().toLowerCase().startsWith("model"))
				adheadXmlUrlBuf.append("model=" + AdDeviceInfo.model + "&");
			else if (subParams.trim().toLowerCase().startsWith("contype"))
				adheadXmlUrlBuf.append("contype=" + AdDeviceInfo.networkType + "&");
			else if (subParams.trim().toLowerCase().startsWith("loc"))
				adheadXmlUrlBuf.append("loc=" + AdDeviceInfo.locationType + "&");
			else if (subParams.trim().toLowerCase().startsWith("lat"))
				adheadXmlUrlBuf.append("lat=" + AdDeviceInfo.latitude + "&");
			else if (subParams.trim().toLowerCase().startsWith("lng"))
				adheadXmlUrlBuf.append("lng=" + AdDeviceInfo.longitude + "&");
			else if (subParams.trim().toLowerCase().startsWith("key")) {
				// Same key as in buildPostHeadParams, but the app key and device hash come from
				// the shared static fields.
				adheadXmlUrlBuf.append("key="
						+ encryptParams(lastPosition,
								AdConstants.appKey, AdDeviceInfo.deviceIdHash) + "&");
			}
		}

		// Removes the trailing '&'. If no parameter matched, there is none, and "" is returned.
		if (adheadXmlUrlBuf.lastIndexOf("&") >= 0) {
			adheadXmlUrlBuf.delete(adheadXmlUrlBuf.lastIndexOf("&"),
					adheadXmlUrlBuf.length());
		} else {
			return "";
		}
		return adheadXmlUrlBuf.toString();
	}
}
