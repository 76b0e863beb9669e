/*
 * Feeds page load progress from the web view into the browse activity's progress bar; title
 * changes get only the default handling.
 */
package com.ads.adlib_android;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowseChromeClient extends WebChromeClient {
	private AdBrowseActivity context;
	
	BrowseChromeClient(AdBrowseActivity context){
		this.context = context;
	}
	
	public final void onProgressChanged(WebView webview, int newProgress){
		context.progressBar.setProgress(newProgress);
		super.onProgressChanged(webview, newProgress);
	}
	
	public final void onReceivedTitle(WebView webview, String title){
		super.onReceivedTitle(webview, title);
	}
}
