/*
 * Orders File objects by last-modified time, oldest first, and maps the long difference to -1, 0
 * or 1 rather than casting it to int.
 */
package com.ads.adlib_android;

import java.io.File;
import java.util.Comparator;

/**
 * Description:通过修改时间比较的比较器
 */
final class FileModifiedComparator implements Comparator {

	public final int compare(Object ob, Object ob1) {
		File file1 = (File) ob;
		File file2 = (File) ob1;
		long ret = file1.lastModified() - file2.lastModified();
		if (ret == 0) {
			return 0;
		} else if (ret > 0) {
			return 1;
		}
		return -1;
	}
}
