/*
 * These banner tests use a listener that records each callback in events. The first ad from the
 * stub shows an image part and a text part. After the looper is advanced thirty seconds the next
 * ad replaces it, and a cpm report for the first follows. With the stub stopped, the listener
 * hears one failure, then another after twenty more seconds, and nothing is shown.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdViewTest extends StubTest {
  final List<String> events = new ArrayList<>();

  AdView showBanner() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AdView adView = new AdView(activity, APP_KEY, Color.BLACK, Color.GRAY, Color.WHITE, 255,
        AdView.TRANSITION_LEFT_PUSH, false);
    adView.setOnAdListenerEx(new AdListenerEx() {
      public void OnConnectFailed(String err) { events.add("failed"); }
      public void OnAcceptAd(int code) { events.add("ad " + code); }
    });
    activity.setContentView(adView);
    return adView;
  }

  @Test
  public void showsRotatingAdsAndReportsCpm() throws Exception {
    AdView adView = showBanner();
    waitFor(() -> adView.getChildCount() > 0);
    AdLayout first = (AdLayout) adView.getCurrentView();
    assertEquals(101, first.getHead().getAdId());
    assertTrue(((image) first.getChildAt(0)).getChildAt(0) instanceof ImageView);
    assertEquals("Stand-in title", ((TextView) ((text) first.getChildAt(1)).getChildAt(0)).getText().toString());

    // Advancing the main looper's clock by thirty seconds runs whatever the banner scheduled in
    // that span without real waiting.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    waitFor(() -> ((AdLayout) adView.getCurrentView()).getHead().getAdId() == 102);
    waitFor(() -> stub.posts().stream().anyMatch(p -> p.startsWith("/fee/cpm/101?")));
    assertEquals(List.of("ad 101", "ad 102"), events);
  }

  @Test
  public void unreachableServiceReportsFailureAndRetries() throws Exception {
    stub.stop();
    AdView adView = showBanner();
    waitFor(() -> events.size() == 1);
    assertEquals("failed", events.get(0));
    assertEquals(0, adView.getChildCount());
    // Twenty seconds of looper time should be enough for the retry to run and fail again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    waitFor(() -> events.size() == 2);
    assertEquals(0, adView.getChildCount());
  }
}
