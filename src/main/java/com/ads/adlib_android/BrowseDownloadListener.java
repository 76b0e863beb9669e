/*
 * Handles a download request from the browse activity's web view by starting a DownloadTask named
 * after the last path segment. It starts none when a task with that name is already running or
 * external storage is not mounted.
 */
package com.ads.adlib_android;

import android.os.Environment;
import android.webkit.DownloadListener;
import android.widget.Toast;

final class BrowseDownloadListener implements DownloadListener {
	private AdBrowseActivity context;

	BrowseDownloadListener(AdBrowseActivity context){
		this.context = context;
	}

	public final void onDownloadStart(String uri, String userAgent, String contentDisposition, String mimetype, long contentLength){
		// E.g. "a/b/app.apk" gives "app.apk"; a uri with no slash gives the whole string, since
		// lastIndexOf returns -1 and the substring starts at 0.
		int file_name_begin = uri.lastIndexOf("/");
		String file_name = uri.substring(file_name_begin + 1);
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			if (DownloadTask.isDownloading(file_name)) {
				Toast.makeText(context, file_name + "正在下载中...", Toast.LENGTH_LONG).show();
			} else {
				new DownloadTask(context, file_name).execute(uri);
			}
		} else {
			// SD卡不存在
			Toast.makeText(context, "请插入您的储存卡", Toast.LENGTH_LONG).show();
		}
		// When the activity has no feed uri (null or empty), it closes after the download request
		// is handled.
		if (("".equals(context.feedUri)) || (context.feedUri == null))
			context.finish();
	}
}
