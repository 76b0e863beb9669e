/*
 * Robolectric tests of SuspensionAdView shown over an anchor FrameLayout in a freshly set-up
 * activity. Each test checks when the popup appears, what it holds and how wide it is. The
 * inherited waitFor is given the condition each test expects to become true.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class SuspensionAdViewTest extends StubTest {

  Activity activity;
  FrameLayout anchor;

  /**
   * Sets the activity and anchor fields, which later steps of a test reuse, then builds a popup
   * over that anchor and calls show(), leaving the popup to appear later.
   */
  SuspensionAdView showOver(int anchorVisibility) {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    anchor = new FrameLayout(activity);
    anchor.setVisibility(anchorVisibility);
    activity.setContentView(anchor);
    // Runs the main-thread tasks queued by activity setup before the popup is created.
    shadowOf(Looper.getMainLooper()).idle();
    SuspensionAdView popup = new SuspensionAdView(activity, anchor, 0, 100);
    popup.show();
    return popup;
  }

  @Test
  public void appearsAfterTheDelayWithABannerAndCloses() throws Exception {
    SuspensionAdView popup = showOver(View.VISIBLE);
    // show() does not display the popup at once, so it must still be hidden here.
    assertFalse(popup.isShowing());
    waitFor(popup::isShowing);
    AdView banner = (AdView) popup.getContentView();
    waitFor(() -> banner.getChildCount() > 0);
    assertEquals(101, ((AdLayout) banner.getCurrentView()).getHead().getAdId());
    popup.close();
    assertFalse(popup.isShowing());
  }

  @Test
  public void staysHiddenWhileTheAnchorIsNotShownThenAppears() throws Exception {
    SuspensionAdView popup = showOver(View.GONE);
    // After the pause, idle runs whatever main-thread work is queued, so the check sees a popup
    // that stayed hidden over a GONE anchor.
    Thread.sleep(2000);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(popup.isShowing());
    anchor.setVisibility(View.VISIBLE);
    waitFor(popup::isShowing);
  }

  @Test
  public void eachPopupShowsItselfWithItsOwnBanner() throws Exception {
    SuspensionAdView first = showOver(View.VISIBLE);
    // show() is never called on this popup, so only the first one may appear.
    SuspensionAdView second = new SuspensionAdView(activity, anchor, 0, 200);
    waitFor(first::isShowing);
    assertTrue(first.getContentView() instanceof AdView);
    assertFalse(second.isShowing());
  }

  @Test
  @Config(qualifiers = "land")
  public void aPopupSetToFitSpansTheWholeLandscapeWidth() {
    // With the shared default off, the width check can pass only through this popup's own
    // setAutoFit(true).
    AdConstants.autoFit = false; // the shared default, which this popup's own setting overrides
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SuspensionAdView popup = new SuspensionAdView(activity, new FrameLayout(activity), 0, 0);
    popup.setBannerSize(640, 96);
    popup.setAutoFit(true);
    popup.show();
    // In landscape, the fitted popup must match the display width rather than the 640-wide banner
    // size.
    assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), popup.getWidth());
  }
}
