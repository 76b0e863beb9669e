/*
 * Each view sets the app key and device info from its context, then adds a full-size gallery and
 * an empty view. If the static ads list already holds items, the handler is sent 400 at once.
 * Otherwise the gallery is hidden, a progress dialog is shown and AdLoaderThread is started with
 * this context, location helper and handler. Because ads, adHead and lastLoadTime are static,
 * later views reuse the first load. refreshGallery decodes each body's content into a Bitmap.
 */
package com.ads.adlib_android;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏广告视图: a gallery of the full-screen ad's images, loaded once per process by
 * AdLoaderThread and shown by AdViewFullHandler.
 */
public class AdViewFull extends RelativeLayout {
	static AdInfo adHead;
	static List ads = new ArrayList();
	static long lastLoadTime;

	Context context;
	Gallery gallery;
	List bitmaps = new ArrayList();
	View emptyView;
	ProgressDialog progressDialog;

	public AdViewFull(Context context) {
		super(context);
		this.context = context;
		AdConstants.appKey = AppKeyReader.getMetaDataInt(context, "appkey");
		DeviceLocation locationHelper = new DeviceLocation(context);
		AdDeviceInfo.locationHelper = locationHelper;
		AdDeviceInfo.init(context);

		gallery = new Gallery(context);
		addView(gallery, AdUtils.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView = new View(context);
		addView(emptyView, AdUtils.createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Handler handler = new AdViewFullHandler(this);
		if (ads.size() > 0) {
			handler.sendEmptyMessage(400);
		} else {
			gallery.setVisibility(View.GONE);
			progressDialog = ProgressDialog.show(context, null, "正在加载...");
			// The loader is configured through its static fields, so they are set before start; a
			// second view built during a load overwrites them.
			AdLoaderThread.context = context;
			AdLoaderThread.locationHelper = locationHelper;
			AdLoaderThread.handler = handler;
			new AdLoaderThread().start();
		}
	}

	final void refreshGallery() {
		// Clearing first keeps bitmaps in step with ads, with one entry per body in the same
		// order, even on repeated calls.
		bitmaps.clear();
		for (int i = 0; i < ads.size(); i++) {
			Bitmap bitmap = AdUtils.decodeBitmap(((AdBody) ads.get(i)).content);
			bitmaps.add(bitmap);
		}
	}
}
