/*
 * Keeps a static in-memory list of the .ad files in AdConstants.filesDir. refreshFiles rebuilds it
 * from disk, findFile searches it, and addFile records a new file, evicting the oldest once
 * maxCount entries are held. findFile sees only what those two calls have listed.
 */
package com.ads.adlib_android;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description:.ad 文件缓存类
 */
public final class AdFileCache {
	private static int maxCount = 10;
	private static List cache = new ArrayList();
	private static String tag = "afile";
	private static final Comparator comparator = new FileModifiedComparator();
	/**
	 * 查找已缓存的文件
	 * 
	 * @return File 文件
	 */
	public static File findFile(String fileName) {
		File fi = null;
		for (int i = 0; i < cache.size(); i++) {
			File f = (File) cache.get(i);
			// The match ignores case and uses the trimmed name plus ".ad", so "Banner " finds
			// BANNER.AD.
			if (f.getName().equalsIgnoreCase(fileName.trim() + ".ad")) {
				fi = f;
				break;
			}
		}
		return fi;
	}

	/**
	 * 获取文件列表且存入内存
	 * 
	 * @return void
	 */
	public static void refreshFiles() {
		String logTag = "getFiles() ";
		cache.clear();
		AdUtils.trackEvent(tag, logTag);
		File f = new File(AdConstants.filesDir);
		File[] files = f.listFiles(new AdFileFilter());
		if (files == null) {
			return;
		}
		for (File fi : files) {
			cache.add(fi);
			AdUtils.trackEvent(tag, logTag + " -- the fi.getName is :"
					+ fi.getName());
		}
	}

	/**
	 * 保存文件到cache
	 * 
	 * @return void
	 */
	public static void addFile(String path) {
		File file = new File(AdConstants.filesDir + "/" + path);
		AdUtils.trackEvent(tag, "setFile(String path) -- the path is :" + path);
		int size = cache.size();
		// At the cap the list is sorted oldest first, the oldest file is deleted from disk and its
		// slot is reused, so the size stays at maxCount.
		if (size >= maxCount) {
			Collections.sort(cache, comparator);
			File f = (File) cache.get(0);
			f.delete();
			cache.set(0, file);
		} else {
			cache.add(file);
		}
	}
}
