/*
 * A single run posts a request built from the saved last position, fetches the ad body from the
 * URI in the returned head and parses it. The item is queued, accepted and the new position saved
 * only when every step yields data; an empty response at any step just ends the run. The static
 * fields must be set before start, and the reply is chosen after requestAd whatever happened
 * inside it.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.os.Handler;

import java.io.InputStream;
import java.util.List;

/**
 * 广告条请求线程: requests one banner ad into AdQueue, then tells AdView's handler 200 (an ad is
 * queued) or 300 (none), unless running was cleared meanwhile.
 */
public final class AdRequestThread extends Thread {
	public static Context context;
	public static Handler handler;
	public static DeviceLocation locationHelper;
	public static boolean running = true;

	private void requestAd() {
		AdRequest request = AdLoaderThread.buildRequest(context, locationHelper, "lastposition");
		InputStream iss = NetworkClient.postForm(AdConstants.serviceUrl, AdUtils.buildPostHeadParams(request));
		if (iss == null) {
			return;
		}
		AdInfo head = XmlAdParser.parseAdHead(AdUtils.streamToString(iss));
		iss = NetworkClient.fetchUrl(head.getUri().trim());
		if (iss == null) {
			return;
		}
		List bodies = XmlAdParser.parseAdBody(AdUtils.streamToString(iss));
		if (bodies == null) {
			return;
		}
		AdQueue.enqueue(new AdQueueItem(head, bodies));
		AdUtils.notifyAcceptAd(head.getAdId());
		AdUtils.setSetting(context, "lastposition", String.valueOf(head.getLastPosition()));
	}

	@Override
	public final void run() {
		// Setting the flag here means a clear done before start is overwritten; only a clear
		// during the request silences this run.
		running = true;
		int message = 300;
		try {
			requestAd();
			// The reply depends on the queue size, not on whether this run added an item, so ads
			// left from earlier runs still give 200.
			if (AdQueue.queueSize() > 0) {
				message = 200;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (running) {
			handler.sendEmptyMessage(message);
		}
	}
}
