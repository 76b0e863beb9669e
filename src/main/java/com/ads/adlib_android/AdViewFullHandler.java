/*
 * Updates an AdViewFull on the handler's thread according to a result code: 200 for a fresh load,
 * 300 for a failed request, 400 for cached ads. Codes 200 and 400 rebuild the gallery adapter over
 * adViewFull.bitmaps and show the empty view when that list has no items. Code 200 also shows the
 * gallery, records lastLoadTime and starts a CacheTask with the static adHead and ads. After every
 * message, including an unknown code, any progress dialog is dismissed.
 */
package com.ads.adlib_android;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class AdViewFullHandler extends Handler {
	private AdViewFull adViewFull;

	AdViewFullHandler(AdViewFull adViewFull) {
		super();
		this.adViewFull = adViewFull;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 200:
			AdUtils.trackInfo("AdViewFull", "msgSucceed");
			this.adViewFull.refreshGallery();
			this.adViewFull.gallery.setVisibility(View.VISIBLE);
			GalleryAdapter adapter = new GalleryAdapter(this.adViewFull,
					this.adViewFull.context);
			this.adViewFull.gallery.setAdapter(adapter);
			if (this.adViewFull.bitmaps.size() == 0) {
				this.adViewFull.emptyView.setVisibility(View.VISIBLE);
			} else {
				this.adViewFull.emptyView.setVisibility(View.INVISIBLE);
			}
			AdViewFull.lastLoadTime = System.currentTimeMillis();
			CacheTask ct = new CacheTask(AdViewFull.adHead,
					AdViewFull.ads);
			ct.start();
			break;
		case 300:
			Toast.makeText(this.adViewFull.context, "请求失败,请稍后再试",
					Toast.LENGTH_LONG).show();
			break;
		case 400:
			AdUtils.trackInfo("AdViewFull", "msgGetCache");
			this.adViewFull.refreshGallery();
			this.adViewFull.gallery.setAdapter(new GalleryAdapter(
					this.adViewFull, this.adViewFull.context));
			if (this.adViewFull.bitmaps.size() == 0) {
				this.adViewFull.emptyView.setVisibility(View.VISIBLE);
				break;
			} else {
				this.adViewFull.emptyView.setVisibility(View.INVISIBLE);
			}
			break;
		}
		if (this.adViewFull.progressDialog != null) {
			this.adViewFull.progressDialog.dismiss();
		}
	}
}
