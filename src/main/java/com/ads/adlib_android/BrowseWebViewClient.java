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
	 * Every navigation stays inside this WebView rather than opening another app.
	 */
	public final boolean shouldOverrideUrlLoading(WebView webview, String s){
		webview.loadUrl(s);
		return true;
	}

	public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl){
		super.onReceivedError(webview, errorCode, description, failingUrl);
	}

	public final void onPageFinished(WebView webview, String url){

		String TAG = "onPageFinished";
		// Feedback of type 2 is sent at most once per activity, and only with a non-empty feeUri.
		if (!context.feedbackSent && !"".equals(context.feeUri)
				&& context.feeUri != null) {
			AdUtils.trackEvent(context.tag, TAG + " feeuri:"
					+ context.feeUri);
			new FeedbackTask(context.context, context.feeUri, 2).start();
			context.setFeedbackSent(true);
		}

		// Button images follow the history. If neither back nor forward is possible, the buttons
		// are left unchanged.
		if (context.webView.canGoBack() && !context.webView.canGoForward()) {
			context.forwardButton
					.setImageBitmap(AdBrowseActivity.forwardDisabled);
			// Arguments are the normal, focused and pressed images.
			context.backButton.setImageDrawable(QuickShortcut
					.createStateList(AdBrowseActivity.backNormal,
							AdBrowseActivity.backDisabled,
							AdBrowseActivity.backNormal));
			context.backButton.setEnabled(true);
			context.forwardButton.setEnabled(false);
		} else if (context.webView.canGoForward()
				&& !context.webView.canGoBack()) {
			context.backButton.setImageBitmap(AdBrowseActivity.backDisabled);
			context.forwardButton
					.setImageDrawable(QuickShortcut
							.createStateList(AdBrowseActivity.forwardNormal,
									AdBrowseActivity.forwardDisabled,
									AdBrowseActivity.forwardNormal));
			context.forwardButton.setEnabled(true);
			context.backButton.setEnabled(false);
		} else if (context.webView.canGoBack() && context.webView.canGoForward()) {
			context.backButton.setImageDrawable(QuickShortcut
					.createStateList(AdBrowseActivity.backNormal,
							AdBrowseActivity.backDisabled,
							AdBrowseActivity.backNormal));
			context.forwardButton.setImageDrawable(QuickShortcut
					.createStateList(AdBrowseActivity.forwardNormal,
							AdBrowseActivity.forwardDisabled,
							AdBrowseActivity.forwardNormal));
			context.backButton.setEnabled(true);
			context.forwardButton.setEnabled(true);
		}
		super.onPageFinished(webview, url);
	}

	public final void onPageStarted(WebView webview, String url, Bitmap favicon){

		// The address bar shows each page as loading starts, including redirects.
		context.addressBar.setText(url);
		AdUtils.logMessage("onPageStarted");
		super.onPageStarted(webview, url, favicon);
	}
}
