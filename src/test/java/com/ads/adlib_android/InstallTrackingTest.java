/*
 * clickedAppAd stores an install row for package GAME with a cpa fee URI on the stub, as a click
 * on an app ad would. A package-added broadcast should launch the app, report the cpa fee once
 * with actionflag=2 and delete the row. An unknown package is neither launched nor reported, and
 * an app without a launcher is still reported. A row passed through updateEntity is reported when
 * a banner is constructed.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adservice.AdServiceStub;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.Robolectric;

public class InstallTrackingTest extends StubTest {
  static final String GAME = "com.example.game";
  InstallSoftDb db;

  void clickedAppAd() {
    AdBody body = AdClickTest.body("app", "host/files/game.apk",
        stub.serviceUrl().replace(AdServiceStub.REQUEST_PATH, "/fee/cpa/102?flag=2&os=0&actionflag=0&key="), GAME);
    AdInfo head = new AdInfo();
    head.setAdId(102);
    db = new InstallSoftDb(app);
    db.insertAd(body, head);
  }

  List<String> cpaReports() {
    return stub.posts().stream().filter(p -> p.startsWith("/fee/cpa/102?")).collect(Collectors.toList());
  }

  @Test
  public void installedAppIsLaunchedReportedAndForgotten() throws Exception {
    ComponentName launcher = new ComponentName(GAME, GAME + ".Main");
    // Registering a MAIN/LAUNCHER activity for the package gives the launch step an activity to
    // find.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    clickedAppAd();

    // As the system delivers it to the receivers that the manifest declares for it (Robolectric's
    // own delivery drops the manifest's data scheme).
    Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME));
    // Exactly one manifest receiver must match a package-added broadcast for this package.
    List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
    assertEquals(1, receivers.size());
    ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
        .getDeclaredConstructor().newInstance()).onReceive(app, added);
    // The row's deletion marks the end of the background work, so the report and launch are
    // checked after it.
    waitFor(() -> db.queryByPkgName(GAME) == null);
    assertEquals(1, cpaReports().size());
    assertTrue(cpaReports().get(0).contains("actionflag=2"));
    assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
  }

  @Test
  public void unknownPackageIsNeitherLaunchedNorReported() {
    clickedAppAd();
    CpaFeeThread thread = new CpaFeeThread(app);
    thread.setPackageName("com.example.other");
    thread.setLaunch(true);
    // run is called directly, so the work happens on the test thread and can be checked right
    // after.
    thread.run();
    assertNull(shadowOf(app).getNextStartedActivity());
    assertTrue(stub.posts().isEmpty());
  }

  @Test
  public void installedAppWithoutALauncherIsStillReported() {
    clickedAppAd();
    CpaFeeThread thread = new CpaFeeThread(app);
    thread.setPackageName(GAME);
    thread.setLaunch(true);
    thread.run();
    assertEquals(1, cpaReports().size());
    assertNull(db.queryByPkgName(GAME));
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void bannerStartResendsAnUnreportedInstall() throws Exception {
    clickedAppAd();
    db.updateEntity(db.queryByPkgName(GAME));
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Only the constructor is needed here; the view is never attached.
    new AdView(activity, APP_KEY, Color.BLACK, Color.GRAY, Color.WHITE, 255, 0, false);
    waitFor(() -> db.queryByPkgName(GAME) == null);
    assertEquals(1, cpaReports().size());
    assertNull(shadowOf(app).getNextStartedActivity());
  }
}
