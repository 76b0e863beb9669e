/*
 * Thread that posts one fee request for an ad. It picks a fee URI from the bodies and adds the ad
 * id with action flag 2. It then sends the part after the "?" as the POST body to the part before
 * it.
 */
package com.ads.adlib_android;

import java.util.Iterator;
import java.util.List;

/**
 * Cpm计费线程
 * 
 */
public final class CacheTask extends Thread {
	private AdInfo head;
	private List bodies;
	private String tag = "CpmFeeThread";

	public CacheTask(AdInfo head, List bodies) {
		AdUtils.trackEvent(tag, "CpmFeeThread(List<abody> abs) -- adid: "
				+ head.getAdId());
		this.head = head;
		this.bodies = bodies;
	}

	public final void run() {
		String feeUri = "";
		if (head != null && bodies.size() > 0) {
			Iterator it = bodies.iterator();
			// When several bodies carry a fee URI, the last non-empty one wins.
			while (it.hasNext()) {
				AdBody body = (AdBody) it.next();
				if (body.feeUri != null && !"".equals(body.feeUri)) {
					feeUri = body.feeUri;
				}
			}
		}
		feeUri = AdUtils.buildUrlWithParams(feeUri, head.getAdId(), 2);
		AdUtils.trackEvent(tag, "CpmFeeUri :" + feeUri);
		if (feeUri == null || "".equals(feeUri)) {
			return;
		}
		String[] arr = feeUri.split("\\?");
		String uri = arr[0];
		String entity = arr[1];
		NetworkClient.postData(uri, entity);
	}
}
