/*
 * Keeps navigation inside the browse activity's web view and copies each started page's url into
 * the address field. After each finished page it sends a one-time feedback and updates the back
 * and forward buttons to match the history.
 */
package com.ads.adlib_android;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowseWebViewClient extends WebViewClient {
	private AdBrowseActivity context;

	BrowseWebViewClient(AdBrowseActivity context){
		this.context = context;
	}

	/**
	 * Every link loads in the same web view; returning true stops the system from handling the url
	 * elsewhere.
	 */
	public final boolean shouldOverrideUrlLoading(WebView webview, String url){
		webview.loadUrl(url);
		return true;
	}

	public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl){
		super.onReceivedError(webview, errorCode, description, failingUrl);
	}

	public final void onPageFinished(WebView webview, String url){

		String TAG = "onPageFinished";
		// Runs at most once per activity, because clicked is set after the first FeedbackTask; a
		// null or empty feedUri sends none.
		if (!context.clicked && !"".equals(context.feedUri)
				&& context.feedUri != null) {
			AdUtils.trackEvent(context.tag, TAG + " feeuri:"
					+ context.feedUri);
			new FeedbackTask(context.adId, context.feedUri, 2).start();
			context.clicked = true;
		}

		// Icons come from createStateList in enabled, focused, pressed order, so an enabled back
		// button uses the select icon and a focused one the normal icon. When only one direction
		// is possible, the other button gets a plain bitmap and is disabled.
		if (context.webView.canGoBack() && !context.webView.canGoForward()) {
			context.forwardButton
					.setImageBitmap(AdBrowseActivity.forwardIcon);
			context.backButton.setImageDrawable(QuickShortcut
					.createStateList(AdBrowseActivity.backSelectIcon,
							AdBrowseActivity.backNormalIcon,
							AdBrowseActivity.backSelectIcon));
			context.backButton.setEnabled(true);
			context.forwardButton.setEnabled(false);
		} else if (context.webView.canGoForward()
				&& !context.webView.canGoBack()) {
			context.backButton.setImageBitmap(AdBrowseActivity.backNormalIcon);
			context.forwardButton
					.setImageDrawable(QuickShortcut
							.createStateList(AdBrowseActivity.forwardSelectIcon,
									AdBrowseActivity.forwardIcon,
									AdBrowseActivity.forwardSelectIcon));
			context.forwardButton.setEnabled(true);
			context.backButton.setEnabled(false);
		} else if (context.webView.canGoBack() && context.webView.canGoForward()) {
			context.backButton.setImageDrawable(QuickShortcut
					.createStateList(AdBrowseActivity.backSelectIcon,
							AdBrowseActivity.backNormalIcon,
							AdBrowseActivity.backSelectIcon));
			context.forwardButton.setImageDrawable(QuickShortcut
					.createStateList(AdBrowseActivity.forwardSelectIcon,
							AdBrowseActivity.forwardIcon,
							AdBrowseActivity.forwardSelectIcon));
			context.backButton.setEnabled(true);
			context.forwardButton.setEnabled(true);
		}
		super.onPageFinished(webview, url);
	}

	public final void onPageStarted(WebView webview, String url, Bitmap favicon){

		// The address field shows each url as its load begins, including links followed through
		// shouldOverrideUrlLoading.
		context.urlEditText.setText(url);
		AdUtils.logMessage("onPageStarted");
		super.onPageStarted(webview, url, favicon);
	}
}
