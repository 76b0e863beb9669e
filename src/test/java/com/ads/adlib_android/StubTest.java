/*
 * The test classes extend this one, so each test gets a fresh stub, appkey metadata, the
 * phone-state and coarse-location permissions and an active Wi-Fi network. The library's static
 * queue and ad fields are reset because they outlive a single test.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adservice.AdServiceStub;
import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Starts the ad-service stand-in, points the library at it and clears the library's statics. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {
  static final int APP_KEY = 4242;
  AdServiceStub stub;
  Application app;

  @Before
  public void startStub() throws Exception {
    stub = new AdServiceStub(0);
    AdConstants.serviceUrl = stub.serviceUrl();
    app = RuntimeEnvironment.getApplication();
    Bundle metaData = new Bundle();
    metaData.putInt("appkey", APP_KEY);
    shadowOf(app.getPackageManager())
        .getInternalMutablePackageInfo(app.getPackageName())
        .applicationInfo
        .metaData = metaData;
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION);
    ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
    // The type name is written into the field directly, so getTypeName on this network reports
    // WIFI.
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
    shadowOf(connectivity).setActiveNetworkInfo(wifi);
    // Discarding items one at a time empties the static queue an earlier test may have filled.
    while (AdQueue.queueSize() > 0) {
      AdQueue.discardFirst();
    }
    AdView.bufferedAd = null;
    AdViewFull.ads = new ArrayList();
    AdUtils.listener = null;
  }

  @After
  public void stopStub() {
    stub.stop();
  }

  /** Runs the main looper until the condition holds, for at most ten seconds of real time. */
  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // This allows up to 200 rounds of a 50 ms sleep, each followed by running pending main-looper
    // tasks, so results posted by background threads are delivered before the next check.
    for (int i = 0; !condition.getAsBoolean(); i++) {
      assertTrue("timed out", i < 200);
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }
}
