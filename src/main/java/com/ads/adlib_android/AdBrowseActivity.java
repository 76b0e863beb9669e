/*
 * Shows an ad's landing page in a built-in browser. onCreate builds the whole view tree in code,
 * from top to bottom: a progress bar, a top bar with a URL field and search button, the WebView,
 * and a bottom bar with back, forward, refresh and exit buttons. It then reads the "url", "feeuri"
 * and "adid" extras and loads the URL. Button icons are decoded from class resources into static
 * fields, so later instances reuse them. onClick dispatches on the view ids set in onCreate, and
 * every navigation from typed text or the intent goes through loadUrl.
 */
package com.ads.adlib_android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;

import java.io.InputStream;

/**
 * Browse Activity
 * 
 */
public class AdBrowseActivity extends Activity implements OnClickListener {
	String tag = "AdBrowseActivity";
	WebView webView;

	/**
	 * Static, so one decoded copy serves every instance of this activity; each is decoded only
	 * while still null.
	 */
	static Bitmap backNormalIcon;
	static Bitmap backSelectIcon;
	private static Bitmap exitIcon;
	private static Bitmap refreshIcon;
	static Bitmap forwardIcon;
	static Bitmap forwardSelectIcon;

	private static Bitmap bottomBgIcon;
	private static Bitmap topBgIcon;

	private static Bitmap searchIcon;

	QuickShortcut backButton;

	QuickShortcut forwardButton;
	private QuickShortcut refreshButton;
	private QuickShortcut exitButton;
	private QuickShortcut searchButton;// search button

	private LinearLayout topBar;// addressbar
	private LinearLayout bottomBar;// controlpanel
	EditText urlEditText;// search text
	ProgressBar progressBar;// process bar
	private String url;// url
	/**
	 * Stays -1 when the intent carries no "adid" extra.
	 */
	int adId = -1;
	String feedUri;
	boolean clicked = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A decode that yields null is simply tried again on the next onCreate, because of the
		// null check.
		if (backNormalIcon == null) {
			backNormalIcon = loadBitmap("back_normal.png");
		}
		if (backSelectIcon == null) {
			backSelectIcon = loadBitmap("back_select.png");
		}
		if (exitIcon == null) {
			exitIcon = loadBitmap("exit_normal.png");
		}

		if (refreshIcon == null) {
			refreshIcon = loadBitmap("refresh_normal.png");
		}

		if (forwardIcon == null) {
			forwardIcon = loadBitmap("forward_normal.png");
		}

		if (forwardSelectIcon == null) {
			forwardSelectIcon = loadBitmap("forward_select.png");
		}
		if (bottomBgIcon == null) {
			bottomBgIcon = loadBitmap("bottom_bg.png");
		}
		if (topBgIcon == null) {
			topBgIcon = loadBitmap("top_bg.png");
		}
		if (searchIcon == null) {
			searchIcon = loadBitmap("searchbtn.png");
		}

		// On a fresh activity instance the view fields are null, so these checks create each view
		// anew.
		if (webView == null) {
			webView = new WebView(this);
		}

		WebSettings webSettings = webView.getSettings();

		// Plugins stay off on API level ECLAIR_MR1 and below and are turned on for every later
		// level.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			webSettings.setPluginsEnabled(false);
		} else {
			webSettings.setPluginsEnabled(true);
		}
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// Blocks file URLs, so loaded pages cannot read local files.
		webSettings.setAllowFileAccess(false);

		// Each helper receives this activity, giving it access to the fields left package-private
		// here, such as webView, progressBar and the buttons.
		webView.setDownloadListener(new BrowseDownloadListener(this));
		webView.setWebViewClient(new BrowseWebViewClient(this));
		webView.setWebChromeClient(new BrowseChromeClient(this));
		webView.setOnTouchListener(new BrowseTouchListener(this));

		LinearLayout container = new LinearLayout(this);
		container.setFocusable(true);
		container.setOrientation(LinearLayout.VERTICAL);

		if (bottomBar == null) {
			bottomBar = new LinearLayout(this);
		}

		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		bottomBar.setBackgroundDrawable(new BitmapDrawable(bottomBgIcon));
		bottomBar.setPadding(5, 10, 5, 10);

		if (topBar == null) {
			topBar = new LinearLayout(this);
		}
		topBar.setOrientation(LinearLayout.HORIZONTAL);
		topBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		topBar.setBackgroundDrawable(new BitmapDrawable(topBgIcon));
		topBar.setPadding(5, 2, 5, 2);
		topBar.setGravity(Gravity.CENTER_HORIZONTAL);
		if (progressBar == null) {
			progressBar = new ProgressBar(this);
		}
		// A default ProgressBar is indeterminate-only, and setIndeterminate(false) would be
		// ignored; clearing mOnlyIndeterminate first lets the horizontal bar below show real
		// progress.
		InstallSoftDb.setField(progressBar, "mOnlyIndeterminate", Boolean.FALSE);
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(this.getResources().getDrawable(
				android.R.drawable.progress_horizontal));
		progressBar.setIndeterminateDrawable(this.getResources().getDrawable(
				android.R.drawable.progress_indeterminate_horizontal));
		// A range of 0 to 100 matches the percentage scale that WebView reports for page loading.
		progressBar.setMax(100);
		progressBar.setSecondaryProgress(1);

		if (urlEditText == null) {
			urlEditText = new EditText(this);
		}urlEditText.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, 55, 1));

		// This cast is valid only because the line above installed LinearLayout.LayoutParams; the
		// field is 55 px high with weight 1, against the search button's weight 4.
		LayoutParams layoutParams = (LayoutParams) urlEditText
				.getLayoutParams();
		layoutParams.setMargins(5, 2, 5, 2);
		urlEditText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);// TYPE_TEXT_VARIATION_URI
		

		// The url field is not read from the intent until the end of onCreate, so on a fresh
		// instance it is still null here and the field starts empty.
		urlEditText.setText(url);

		urlEditText.setOnKeyListener(new BrowseKeyListener(this));

		if (searchButton == null) {
			searchButton = new QuickShortcut(this);
		}
		searchButton.setId(R.id.searchButton);

		searchButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 4));

		LayoutParams searchParams = (LayoutParams) searchButton
				.getLayoutParams();
		searchParams.setMargins(5, 5, 5, 8);

		searchButton.setBackgroundDrawable(new BitmapDrawable(searchIcon));

		searchButton.setOnClickListener(this);
		topBar.addView(urlEditText);
		topBar.addView(searchButton);

		LayoutParams layoutParamsButtons = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		LayoutParams layoutParamswebview = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);

		LayoutParams topBarParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		LayoutParams bottomParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		container.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		if (backButton == null) {
			backButton = new QuickShortcut(this);
		}
		backButton.setId(R.id.goBack);
		backButton.setClickable(true);

		if (forwardButton == null) {
			forwardButton = new QuickShortcut(this);
		}
		forwardButton.setId(R.id.goForward);
		forwardButton.setClickable(true);

		if (refreshButton == null) {
			refreshButton = new QuickShortcut(this);
		}
		refreshButton.setId(R.id.refresh);
		refreshButton.setClickable(true);

		if (exitButton == null) {
			exitButton = new QuickShortcut(this);
		}
		exitButton.setId(R.id.close);
		exitButton.setClickable(true);

		backButton.setImageBitmap(backNormalIcon);
		forwardButton.setImageBitmap(forwardIcon);
		refreshButton.setImageBitmap(refreshIcon);
		exitButton.setImageBitmap(exitIcon);

		// Back and forward start disabled, since a newly opened page has no history.
		backButton.setEnabled(false);// set btn unable
		forwardButton.setEnabled(false);

		bottomBar.addView(backButton, layoutParamsButtons);
		bottomBar.addView(forwardButton, layoutParamsButtons);
		bottomBar.addView(refreshButton, layoutParamsButtons);
		bottomBar.addView(exitButton, layoutParamsButtons);

		bottomBar.setGravity(Gravity.CENTER);

		// The order of addView sets the vertical stack; the WebView's weight of 1 gives it all
		// height left over by the 15 px progress bar and the two wrap-content bars.
		container.addView(progressBar, new LayoutParams(
				LayoutParams.FILL_PARENT, 15));
		container.addView(topBar, topBarParams);
		container.addView(webView, layoutParamswebview);
		container.addView(bottomBar, bottomParams);

		setContentView(container);

		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);

		// The key is spelled "feeuri"; the sender must use the same string or feedUri stays null.
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		feedUri = intent.getStringExtra("feeuri");
		adId = intent.getIntExtra("adid", -1);
		loadUrl(url);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The name is resolved by Class.getResourceAsStream relative to this class's package. RGB_565
	 * uses 2 bytes per pixel instead of 4 and drops alpha, and the purgeable options let the
	 * system reclaim the decoded pixels.
	 */
	private Bitmap loadBitmap(String bitmapName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		InputStream stream = AdBrowseActivity.class
				.getResourceAsStream(bitmapName);
		try {
			return BitmapFactory.decodeStream(stream, null, options);
		} finally {
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The back key first steps back through page history, and only with no history left does it
	 * fall to the Activity's default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {

		// These ids are the ones assigned to the buttons in onCreate; any other view id is
		// ignored.
		switch (v.getId()) {
		case R.id.goBack:
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.goForward:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.refresh:
			webView.reload();
			break;
		case R.id.close:
			finish();
			break;
		case R.id.searchButton:// search
			loadUrl(urlEditText.getText().toString());

			break;
		}
	}

	final void loadUrl(String url) {

		if ("".equals(url) || url == null) {
			return;
		}
		if (url != null && url.length() > 0 && !url.startsWith("http://")
				&& !url.startsWith("https://"))
			url = "http://" + url;

		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Clearing here, rather than in onDestroy, covers both the exit button and the back key;
		// clearCache(true) also deletes the WebView's on-disk cache files.
		webView.clearCache(true);
		webView.stopLoading();
		super.finish();
	}

}
