/*
 * Drives the AdView rotation by posting adView again as a Runnable. Code 200 takes the next ad
 * from AdQueue and shows it, 300 retries after 20 s, and 400 waits a given number of seconds.
 */
package com.ads.adlib_android;

import android.os.Handler;
import android.os.Message;

/**
 * 广告视图消息处理器
 * 
 * 
 * 
 */
final class AdViewHandler extends Handler {

	private AdView adView;

	AdViewHandler(AdView view) {
		adView = view;
	}

	public final void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		String TAG = "handleMessage(Message msg) -- ";
		switch (msg.what) {
		case 200:
			// The dequeued ad is kept in the static AdView.bufferedAd. The next run comes after
			// its showTime in seconds (e.g. 15 gives 15000 ms), and an empty queue waits 20 s.
			AdView.bufferedAd = AdQueue.dequeue();
			if (AdView.bufferedAd != null) {
				AdView.bufferedAd.timestamp = System.currentTimeMillis();
				adView.showFreshAd(AdView.bufferedAd);
				adView.handler.postDelayed(adView,
						AdView.bufferedAd.head.getShowTime() * 1000);
				AdUtils.trackEvent(adView.tag, TAG + "getShowTime:"
						+ AdView.bufferedAd.head.getShowTime());
				return;
			} else {
				AdUtils.trackEvent(adView.tag, TAG + "getAdQueue: Null");
				adView.handler.postDelayed(adView,
						20000L);
				return;
			}
		case 300:
			adView.handler.postDelayed(adView,
					20000L);
			break;
		case 400:
			// msg.obj must be an Integer number of seconds; any other type fails the cast.
			int delayTime = ((Integer) msg.obj).intValue();
			adView.handler.postDelayed(adView,
					delayTime * 1000);
			break;
		}
	}
}
