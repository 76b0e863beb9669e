package com.ads.adlib_android;

/**
 * Callback interface for ad click events.
 * 
 */
public interface AdListener {
	
	/**
	 * Called when an ad is clicked.
	 * 
	 */

	public void OnClickAd(int id);
}
