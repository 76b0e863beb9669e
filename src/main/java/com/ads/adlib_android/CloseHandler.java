/*
 * Handler that, for any message it receives, calls showWhenVisible on its view while holding the
 * handler's own lock.
 */
package com.ads.adlib_android;

import android.os.Handler;
import android.os.Message;

final class CloseHandler extends Handler {
	private SuspensionAdView adView;

	CloseHandler(SuspensionAdView adView) {
		this.adView = adView;
	}

	@Override
	public final void handleMessage(Message msg) {
		synchronized (this) {
			adView.showWhenVisible();
		}
	}
}
