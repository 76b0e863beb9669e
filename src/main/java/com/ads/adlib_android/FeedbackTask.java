/*
 * Thread that sends one fee request: it adds the ad id and action flag to feeUri, then posts the
 * part after the "?" as the body to the part before it. Nothing is sent when feeUri, or the URL
 * built from it, is null or empty.
 */
package com.ads.adlib_android;

/**
 * Cpc计费线程
 *
 */
public final class FeedbackTask extends Thread {
	private int adid;
	private String feeUri;
	private int actionFlag;
	private String tag = "CpcFeeThread";

	public FeedbackTask(int adid, String feeuri,int actionflag) {
		AdUtils.trackEvent(tag, "CpcFeeThread(int adid, String feeuri,int actionflag)");
		this.adid = adid;
		this.feeUri = feeuri;
		this.actionFlag = actionflag;
	}

	public final void run() {
		if (feeUri == null || "".equals(feeUri)) {
			return;
		}
		// feeuri 处理
		String newFeeUri = AdUtils.buildUrlWithParams(feeUri, this.adid, actionFlag);
		if (newFeeUri == null || "".equals(newFeeUri)) {
			return;
		}
		AdUtils.trackEvent(tag, "newFeeUri : " + newFeeUri);
		String[] arr = newFeeUri.split("\\?");
		String uri = arr[0];
		String entity = arr[1];

		NetworkClient.postData(uri, entity);
	}
}
