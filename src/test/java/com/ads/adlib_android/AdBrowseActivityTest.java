/*
 * These are Robolectric tests of AdBrowseActivity started with url, feeuri and adid extras. They
 * cover page loading, the back and forward buttons, a single fee report, closing, downloads
 * through BrowseDownloadListener and the address bar. open takes the activity through setup.
 * stubUrl swaps the stub's request path for another path on the same server, so reports and
 * downloads reach the stub.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adservice.AdServiceStub;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebViewClient;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class AdBrowseActivityTest extends StubTest {

  AdBrowseActivity open(String url, String feeuri) {
    Intent intent = new Intent(app, AdBrowseActivity.class)
        .putExtra("url", url).putExtra("feeuri", feeuri).putExtra("adid", 5);
    return Robolectric.buildActivity(AdBrowseActivity.class, intent).setup().get();
  }

  String stubUrl(String path) {
    return stub.serviceUrl().replace(AdServiceStub.REQUEST_PATH, path);
  }

  @Test
  public void loadsTheAdPageFollowsHistoryAndReportsOnce() throws Exception {
    AdBrowseActivity activity = open("example.test/page", stubUrl("/fee/cpc/5?flag=1&os=0&actionflag=0"));
    ShadowWebView web = shadowOf(activity.webView);
    assertEquals("http://example.test/page", web.getLastLoadedUrl());
    WebViewClient client = web.getWebViewClient();
    client.onPageStarted(activity.webView, "http://example.test/page", null);
    assertEquals("http://example.test/page", activity.urlEditText.getText().toString());

    // The shadow WebView keeps no history of its own, so entries are pushed by hand for back and
    // forward to have two pages to move between.
    web.pushEntryToHistory("http://example.test/page");
    activity.loadUrl("https://example.test/next");
    web.pushEntryToHistory("https://example.test/next");
    client.onPageFinished(activity.webView, "https://example.test/next");
    assertTrue(activity.backButton.isEnabled());
    assertFalse(activity.forwardButton.isEnabled());
    // Going back to the first page should leave back disabled and forward enabled once
    // onPageFinished reports it.
    activity.backButton.performClick();
    client.onPageFinished(activity.webView, "http://example.test/page");
    assertFalse(activity.backButton.isEnabled());
    assertTrue(activity.forwardButton.isEnabled());

    // After the expected report arrives, the sleep gives a possible second report time to reach
    // the stub before the count is checked.
    waitFor(() -> stub.posts().stream().anyMatch(p -> p.contains("actionflag=2")));
    Thread.sleep(200);
    assertEquals(1, stub.posts().size());
    assertTrue(stub.posts().get(0).startsWith("/fee/cpc/5?"));

    activity.findViewById(R.id.close).performClick();
    assertTrue(activity.isFinishing());
    assertTrue(web.wasClearCacheCalled());
  }

  @Test
  public void downloadSavesTheFileAndHandsTheApkToTheInstaller() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    AdBrowseActivity activity = open("example.test/page", null);
    BrowseDownloadListener listener = new BrowseDownloadListener(activity);
    String apk = stubUrl("/files/game.apk");
    // The second call for the same file should start no second download and instead shows the
    // in-progress toast; the activity is expected to finish.
    listener.onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
    listener.onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
    assertEquals("game.apk正在下载中...", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());

    File saved = new File(Environment.getExternalStorageDirectory(), "game.apk");
    Intent[] install = new Intent[1];
    waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
    assertEquals(Intent.ACTION_VIEW, install[0].getAction());
    assertEquals("application/vnd.android.package-archive", install[0].getType());
    assertEquals(saved.getPath(), install[0].getData().getPath());
    assertTrue(saved.length() > 0);
    // By the time the installer intent appears, the name must be out of the downloading set.
    assertFalse(DownloadTask.isDownloading("game.apk"));
  }

  @Test
  public void goAndEnterLoadTheAddressBarButNotWhenEmpty() {
    AdBrowseActivity activity = open("example.test/page", null);
    ShadowWebView web = shadowOf(activity.webView);
    activity.urlEditText.setText("example.test/typed");
    activity.findViewById(R.id.searchButton).performClick();
    assertEquals("http://example.test/typed", web.getLastLoadedUrl());
    // An empty address must load nothing, through either the Go button or the Enter key, so the
    // last loaded URL stays the typed one.
    activity.urlEditText.setText("");
    activity.findViewById(R.id.searchButton).performClick();
    activity.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    assertEquals("http://example.test/typed", web.getLastLoadedUrl());
  }
}
