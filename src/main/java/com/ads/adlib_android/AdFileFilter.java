/*
 * Accepts files whose text after the last dot is "ad" in any case; a name with no dot is compared
 * whole.
 */
package com.ads.adlib_android;

import java.io.File;
import java.io.FileFilter;

/**
 * Description:文件列表过滤器
 */
final class AdFileFilter implements FileFilter {
	@Override
	public final boolean accept(File file) {
		if (file.getName()
				.substring(
						file.getName().lastIndexOf(".") + 1,
						file.getName().length()).toLowerCase().equalsIgnoreCase(
						"ad")) {
			return true;
		}
		return false;
	}
}
