/*
 * These tests run the full-screen view against the stub. The first view shows the progress dialog,
 * fills the gallery with the stub's three images, hides the dialog and reports cpm for ad 201. A
 * second view reuses the loaded ads without another GetAd2 request. With the stub stopped, a toast
 * appears and no gallery adapter is set.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdViewFullTest extends StubTest {

  AdViewFull showFull(Activity activity) {
    AdViewFull full = new AdViewFull(activity);
    activity.setContentView(full);
    return full;
  }

  /**
   * Counts ad-head requests reaching the stub, to show that the second view issued none.
   */
  long adRequests() {
    return stub.posts().stream().filter(p -> p.startsWith("/AdShowService.asmx/GetAd2?")).count();
  }

  @Test
  public void loadsTheGalleryOnceAndReportsCpm() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AdViewFull full = showFull(activity);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    waitFor(() -> full.gallery.getVisibility() == View.VISIBLE);
    assertEquals(3, full.gallery.getAdapter().getCount());
    assertFalse(dialog.isShowing());
    waitFor(() -> stub.posts().stream().anyMatch(p -> p.startsWith("/fee/cpm/201?")));

    AdViewFull again = showFull(Robolectric.buildActivity(Activity.class).setup().get());
    waitFor(() -> again.gallery.getAdapter() != null);
    assertEquals(3, again.gallery.getAdapter().getCount());
    assertEquals(View.VISIBLE, again.gallery.getVisibility());
    assertEquals(1, adRequests());
  }

  @Test
  public void unreachableServiceShowsTheToastAndNoGallery() throws Exception {
    // Stopping the stub before the view is built makes the first request fail.
    stub.stop();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AdViewFull full = showFull(activity);
    waitFor(() -> ShadowToast.getLatestToast() != null);
    assertEquals("请求失败,请稍后再试", ShadowToast.getTextOfLatestToast());
    assertNull(full.gallery.getAdapter());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }
}
