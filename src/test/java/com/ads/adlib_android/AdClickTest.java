/*
 * These tests check what a click on a banner ad does. The first waits for the stub's ad, clicks
 * its second part and expects AdBrowseActivity with the page, fee URI and ad id, plus a cpc report
 * with actionflag=1. The second shows a built item whose bodies cover each action and checks the
 * intent each click starts. It also checks that only the first click takes the item out of the
 * queue, and the install row written for the app action.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import adservice.AdServiceStub;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdClickTest extends StubTest {

  AdView newBanner() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AdView adView = new AdView(activity, APP_KEY, Color.BLACK, Color.GRAY, Color.WHITE, 255,
        AdView.TRANSITION_FADE, false);
    activity.setContentView(adView);
    return adView;
  }

  /**
   * Builds a TEXT body whose title repeats the action. actdata goes to downloadUri and the third
   * argument to pkgUri, which the install row stores as pkguri; feeUri is left empty.
   */
  static AdBody body(String action, String actdata, String feeuri, String pkgname) {
    AdBody body = new AdBody();
    body.type = "TEXT";
    body.title = action;
    body.message = "";
    body.footercaption = "";
    body.widthPercent = 10;
    body.action = action;
    body.downloadUri = actdata;
    body.pkgUri = feeuri;
    body.feeUri = "";
    body.pkgName = pkgname;
    return body;
  }

  @Test
  public void httpClickOpensBrowserAndReportsCpc() throws Exception {
    AdView adView = newBanner();
    waitFor(() -> adView.getChildCount() > 0);
    ((AdLayout) adView.getCurrentView()).getChildAt(1).performClick();

    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(AdBrowseActivity.class.getName(), started.getComponent().getClassName());
    // The expected url is the stub's host and port with /page and no scheme, which the activity
    // adds when it loads.
    assertEquals(stub.serviceUrl().replace("http://", "").replace(AdServiceStub.REQUEST_PATH, "/page"),
        started.getStringExtra("url"));
    assertTrue(started.getStringExtra("feeuri").contains("/fee/cpc/101?flag=1"));
    assertEquals(101, started.getIntExtra("adid", -1));
    waitFor(() -> stub.posts().stream()
        .anyMatch(p -> p.startsWith("/fee/cpc/101?") && p.contains("actionflag=1")));
  }

  @Test
  public void eachActionStartsItsIntentAndOnlyTheFirstClickTakesTheAdOut() {
    AdView adView = newBanner();
    AdInfo head = new AdInfo();
    head.setAdId(7);
    head.setTurns(2);
    String cpa = stub.serviceUrl().replace(AdServiceStub.REQUEST_PATH, "/fee/cpa/7?flag=2&os=0");
    List<AdBody> bodies = List.of(body("app", "host/game.apk", cpa, "com.example.game"),
        body("tel", "5550100", "", ""), body("sms", "", "", ""), body("sms", "5550100", "", ""),
        body("video", "host/clip", "", ""), body("audio", "host/song", "", ""),
        body("market", "host/item", "", ""), body("market", "", "", ""));
    AdQueueItem item = new AdQueueItem(head, bodies);
    AdQueue.enqueue(item);
    // Setting bufferedAd and calling showFreshAd directly shows the built item without a service
    // round trip; the newest child is its layout.
    AdView.bufferedAd = item;
    adView.showFreshAd(item);
    AdLayout layout = (AdLayout) adView.getChildAt(adView.getChildCount() - 1);

    Intent[] started = new Intent[bodies.size()];
    for (int i = 0; i < bodies.size(); i++) {
      // Views are found by id 256 plus the body index, the ids the layout is expected to give its
      // bodies in order.
      layout.findViewById(256 + i).performClick();
      started[i] = shadowOf(app).getNextStartedActivity();
      // Only the first click should mark the item sent and empty the queue; later clicks on the
      // same layout still start their intents.
      if (i == 0) {
        assertTrue(item.sent);
        assertEquals(0, AdQueue.queueSize());
      }
    }
    assertEquals(AdBrowseActivity.class.getName(), started[0].getComponent().getClassName());
    assertEquals("host/game.apk", started[0].getStringExtra("url"));
    assertEquals(Intent.ACTION_CALL, started[1].getAction());
    assertEquals("tel:5550100", started[1].getDataString());
    assertEquals("vnd.android-dir/mms-sms", started[2].getType());
    assertEquals(Intent.ACTION_SENDTO, started[3].getAction());
    assertEquals("smsto:5550100", started[3].getDataString());
    assertEquals("http://host/clip", started[4].getDataString());
    assertEquals("video/*", started[4].getType());
    assertEquals("audio/mp3", started[5].getType());
    assertEquals(Intent.ACTION_VIEW, started[6].getAction());
    assertEquals("http://host/item", started[6].getDataString());
    // A market body with no data starts nothing, so getNextStartedActivity returns null.
    assertNull(started[7]);

    // Only the app click writes an install row: type 0, today's date as getDateBefore(0) gives it,
    // and the body's pkgUri as pkguri. Exactly one row is expected.
    SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
    Cursor row = db.rawQuery(
        "select pkguri, pkgname, time, adid, type, downloaduri from installsofts", null);
    assertTrue(row.moveToFirst());
    assertEquals(cpa, row.getString(0));
    assertEquals("com.example.game", row.getString(1));
    assertEquals(InstallSoftDb.getDateBefore(0), row.getString(2));
    assertEquals(7, row.getInt(3));
    assertEquals(0, row.getInt(4));
    assertEquals("host/game.apk", row.getString(5));
    assertEquals(1, row.getCount());
    db.close();
  }
}
