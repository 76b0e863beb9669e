/*
 * Loads a full-screen ad on a background thread in two steps. First a POST of device details
 * returns an ad head, then the head's URI is fetched for the ad body. Both results are stored in
 * AdViewFull's static fields. The outcome goes to the static handler as message 200 when ads were
 * found and 300 otherwise. The three static fields are read without checks, so they must be set
 * before start().
 */
package com.ads.adlib_android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

public final class AdLoaderThread extends Thread {
	public static Context context;
	public static DeviceLocation locationHelper;
	public static Handler handler;


	
	private void loadAds() {
		AdUtils.logMessage("requestHead...");
		AdRequest request = buildRequest(context, locationHelper, "lastpositionfull");
		// Type 2 marks this as the full-screen head request; AdRequest otherwise defaults to 1.
		request.requestType = 2;
		
		
		InputStream iss = NetworkClient.postForm(AdConstants.serviceUrl,AdUtils.buildPostHeadParams(request));
		AdInfo adInfo=null;
		if(iss == null){
			AdUtils.logMessage("Enqueue requestHeadfull...null");
		}else{
			adInfo = XmlAdParser.parseAdHead(AdUtils.streamToString(iss));	
			AdViewFull.adHead=adInfo;
			AdUtils.logMessage("Enqueue adHead:" + adInfo.toString());
			iss = NetworkClient.fetchUrl(adInfo.getUri().trim());
			if(iss!=null){	
				AdViewFull.ads=XmlAdParser.parseAdBody(AdUtils.streamToString(iss));
			}else{
				AdUtils.logMessage("requestBody...null");

			}
				
		}
		
		
		// The saved position only moves forward once ads were parsed. The next buildRequest call
		// then sends that stored value as lastPosition.
		if(AdViewFull.ads.size()>0)
		{
			AdUtils.notifyAcceptAd(adInfo.getAdId());
			AdUtils.setSetting(context, "lastpositionfull", String.valueOf(adInfo.getLastPosition()));
			sendMessage(200);
		}else{
			sendMessage(300);
		}
		
	}

	/**
	 * The head request's fields, shared with AdRequestThread; position names the setting that
	 * holds the last position.
	 */
	static AdRequest buildRequest(Context context, DeviceLocation locationHelper, String position) {
		// [0] is stored as locationType, [1] latitude, [2] longitude
		double[] location = locationHelper.getLocation();
		AdRequest request = new AdRequest();
		request.deviceId = AdDeviceInfo.deviceId;
		request.appKey = AdConstants.appKey;
		request.deviceIdHash = AdDeviceInfo.deviceIdHash;
		request.os = 0;
		request.model = AdDeviceInfo.model;
		request.osVersion = AdDeviceInfo.osVersion;
		request.operator = AdDeviceInfo.operator;
		request.networkType = AdDeviceInfo.networkType;
		request.locationType = (byte) location[0];
		request.latitude = location[1];
		request.longitude = location[2];
		// A non-numeric setting makes parseInt throw, which run turns into message 300.
		request.lastPosition = Integer.parseInt(AdUtils.getSetting(context, position));
		return request;
	}

	@Override
	public final void run() {
		try {
			loadAds();
	    } catch (Exception t) {
			sendMessage(300);
		}
	}

	private static void sendMessage(int message) {
		Message msg = handler.obtainMessage(message);
		handler.sendMessage(msg);
		AdUtils.logMessage("sendMessage..."+String.valueOf(message));
	}

	
	
	
}
