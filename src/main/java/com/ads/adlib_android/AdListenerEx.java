package com.ads.adlib_android;

/**
 * Callback interface for ad acceptance and connection failures.
 * 
 */
public interface AdListenerEx {

	/**
	 * Connection failures arrive as text, acceptance as an int code.
	 */
	public void OnConnectFailed(String err);

	public void OnAcceptAd(int code);
}
