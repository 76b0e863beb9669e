/*
 * onPreExecute and onPostExecute both run on the UI thread, so the shared downloading set is only
 * touched there. The set is emptied of the name on every outcome, success or failure.
 * doInBackground copies the first URI's stream into the external storage directory in 8 KB chunks
 * and returns null on any IOException. onPostExecute then shows a failure toast, or opens a file
 * whose name ends in .apk, in any letter case, with the package-archive MIME type; other files are
 * saved silently.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载任务: saves a URI's content in the external storage directory and hands an .apk to the
 * system installer. A file name counts as downloading from execute until the task ends.
 */
final class DownloadTask extends AsyncTask<String, Void, File> {
	private static Set downloading = new HashSet();
	private Context context;
	private String fileName;

	DownloadTask(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}

	static boolean isDownloading(String fileName) {
		return downloading.contains(fileName);
	}

	@Override
	protected void onPreExecute() {
		downloading.add(fileName);
	}

	@Override
	protected File doInBackground(String... uris) {
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		try {
			InputStream in = new URL(uris[0]).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop; a 0 would also end it.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		downloading.remove(fileName);
		if (file == null) {
			Toast.makeText(context, fileName + "下载失败", Toast.LENGTH_LONG).show();
		} else if (fileName.toLowerCase().endsWith(".apk")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// NEW_TASK is needed because the context passed in need not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
