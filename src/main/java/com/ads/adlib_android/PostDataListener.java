/*
 * Callbacks for a posted request: remove a stored install row, or reset the caller.
 */
package com.ads.adlib_android;

public interface PostDataListener {
	public void onDeleteInstallsoft(String pkgName,String adid ,String downloadUri);
	public void reset();
}
