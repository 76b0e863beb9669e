package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SuspensionAdViewTest extends StubTest {

  SuspensionAdView showOver(int anchorVisibility) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout anchor = new FrameLayout(activity);
    anchor.setVisibility(anchorVisibility);
    activity.setContentView(anchor);
    shadowOf(Looper.getMainLooper()).idle();
    SuspensionAdView popup = new SuspensionAdView(activity, anchor, 0, 100);
    popup.show();
    return popup;
  }

  @Test
  public void appearsAfterTheDelayWithABannerAndCloses() throws Exception {
    SuspensionAdView popup = showOver(View.VISIBLE);
    assertFalse(popup.isShowing());
    waitFor(popup::isShowing);
    AdView banner = (AdView) popup.getContentView();
    waitFor(() -> banner.getChildCount() > 0);
    assertEquals(101, ((AdLayout) banner.getCurrentView()).getHead().getAdId());
    popup.close();
    assertFalse(popup.isShowing());
  }

  @Test
  public void staysHiddenWhileTheAnchorIsNotShown() throws Exception {
    SuspensionAdView popup = showOver(View.GONE);
    Thread.sleep(2000);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(popup.isShowing());
  }
}
