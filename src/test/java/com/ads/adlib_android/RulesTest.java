/*
 * These tests check single rules in the library: the ad file cache, the XML parser, the ad queue's
 * rotation, the URL and setting helpers, the install table's dates, a missing app key and banner
 * size clamping. Each drives the library's statics directly and compares results with fixed
 * values.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RulesTest extends StubTest {

  @Test
  public void fileCacheKeepsTenAdFilesAndDeletesTheOldest() throws Exception {
    // Only .ad files count. The cache finds old.ad by name without extension in any letter case
    // and ignores notes.txt.
    File dir = Files.createTempDirectory("ads").toFile();
    File old = new File(dir, "old.ad");
    old.createNewFile();
    old.setLastModified(1_000_000L);
    new File(dir, "notes.txt").createNewFile();
    AdConstants.filesDir = dir.getPath();
    AdFileCache.refreshFiles();
    assertNotNull(AdFileCache.findFile("OLD"));
    assertNull(AdFileCache.findFile("notes"));

    List<File> files = new ArrayList<>();
    // Eleven newer files plus old.ad make twelve against a limit of ten. The two oldest, old.ad
    // and ad0.ad, must be deleted from disk and from the cache, while ad1 to ad10 remain.
    for (int i = 0; i < 11; i++) {
      File file = new File(dir, "ad" + i + ".ad");
      file.createNewFile();
      file.setLastModified(1_000_000L * (i + 2));
      files.add(file);
      AdFileCache.addFile(file.getName());
    }
    assertFalse(old.exists());
    assertNull(AdFileCache.findFile("old"));
    assertFalse(files.get(0).exists());
    assertNull(AdFileCache.findFile("ad0"));
    assertTrue(files.get(1).exists());
    assertNotNull(AdFileCache.findFile("AD10"));
  }

  @Test
  public void parserReadsHeadAndBodiesAndRejectsBrokenOnes() {
    AdInfo head = XmlAdParser.parseAdHead("<adhead><adid>7</adid><showtime>30</showtime><turns>3</turns>"
        + "<adtype>1</adtype><uri>http://h/adbody/7</uri><lastposition>2</lastposition></adhead>");
    assertEquals("AdId:7\nShowTime:30\nTurns:3\nAdType:1\nLastPosition:2\nUri:http://h/adbody/7",
        head.toString());
    // Tags map to fields: width to widthPercent, actdata to downloadUri, feeuri to pkgUri,
    // cpmfeeuri to feeUri. &amp; is decoded, and a second item with only type and width still
    // parses.
    List bodies = XmlAdParser.parseAdBody("<adbody><aditem><type>IMG</type><content>QUJD</content>"
        + "<title>T</title><message>M</message><footercaption>F</footercaption><width>40</width>"
        + "<action>app</action><actdata>h/a.apk</actdata><feeuri>http://h/f?flag=2&amp;os=0</feeuri>"
        + "<cpmfeeuri>http://h/c?os=0</cpmfeeuri><pkgname>p.q</pkgname></aditem>"
        + "<aditem><type>TEXT</type><width>60</width></aditem></adbody>");
    assertEquals(2, bodies.size());
    AdBody first = (AdBody) bodies.get(0);
    assertEquals("IMG|QUJD|T|M|F|40|app|h/a.apk|http://h/f?flag=2&os=0|http://h/c?os=0|p.q",
        String.join("|", first.type, first.content, first.title, first.message, first.footercaption,
            String.valueOf(first.widthPercent), first.action, first.downloadUri, first.pkgUri, first.feeUri,
            first.pkgName));
    assertEquals("TEXT", ((AdBody) bodies.get(1)).type);
    assertEquals(60, ((AdBody) bodies.get(1)).widthPercent);

    // Unclosed XML, or a non-numeric adid or width, makes the parser return null rather than
    // throw.
    assertNull(XmlAdParser.parseAdHead("<adhead><adid>7</adid>"));
    assertNull(XmlAdParser.parseAdBody("<adbody><aditem></adbody>"));
    assertNull(XmlAdParser.parseAdHead("<adhead><adid>seven</adid></adhead>"));
    assertNull(XmlAdParser.parseAdBody("<adbody><aditem><width>wide</width></aditem></adbody>"));

    // Whitespace between elements must not end up in field values.
    assertEquals(7, XmlAdParser.parseAdHead("<adhead>\n  <adid>7</adid>\n</adhead>").getAdId());
    AdBody indented = (AdBody) XmlAdParser.parseAdBody(
        "<adbody>\n  <aditem>\n    <type>IMG</type>\n    <width>40</width>\n  </aditem>\n</adbody>").get(0);
    assertEquals("IMG 40", indented.type + " " + indented.widthPercent);
  }

  static AdQueueItem item(int adid, int turns) {
    AdInfo head = new AdInfo();
    head.setAdId(adid);
    head.setTurns(turns);
    AdQueueItem item = new AdQueueItem(head, new ArrayList());
    AdQueue.enqueue(item);
    return item;
  }

  @Test
  public void queueRotatesCountsTurnsAndDropsSpentAds() {
    // Each dequeue spends a turn. b, with one turn, is marked sent and dropped at once, leaving
    // two. c goes from 3 turns to 2. a's second dequeue spends its last turn and drops it, leaving
    // only c.
    AdQueueItem a = item(1, 2), b = item(2, 1), c = item(3, 3);
    assertSame(a, AdQueue.dequeue());
    assertSame(b, AdQueue.dequeue());
    assertTrue(b.sent);
    assertEquals(2, AdQueue.queueSize());
    assertSame(c, AdQueue.dequeue());
    assertEquals(2, c.head.getTurns());
    assertSame(a, AdQueue.dequeue());
    assertTrue(a.sent);
    assertFalse(c.sent);
    assertEquals(1, AdQueue.queueSize());

    // discardFirst drops the first queued item, c, so the next dequeue returns d.
    AdQueueItem d = item(4, 5);
    assertSame(c, AdQueue.dequeue());
    AdQueue.discardFirst();
    assertSame(d, AdQueue.dequeue());
  }

  @Test
  public void utilsReadFlagsBuildFeeUrlsHashAndDefaultPositions() {
    // getFlagValue returns the flag parameter wherever it sits in the query, and null when it is
    // absent or the URL is empty.
    assertEquals("2", AdUtils.getFlagValue("http://h/f?os=0&flag=2&key="));
    assertNull(AdUtils.getFlagValue("http://h/f?os=0"));
    assertNull(AdUtils.getFlagValue(""));

    // The result keeps flag, sets os to 0 and actionflag to the third argument, drops other
    // parameters and fills key with 48 hex digits; an empty URL stays empty.
    String url = AdUtils.buildUrlWithParams("http://h/f?flag=1&os=9&junk=1&actionflag=0&key=", 5, 2);
    assertTrue(url, url.matches("http://h/f\\?flag=1&os=0&actionflag=2&key=[0-9a-f]{48}"));
    assertEquals("", AdUtils.buildUrlWithParams("", 5, 2));

    assertEquals(0x3837363534333231L, AdUtils.hashToLong("12345678"));
    assertEquals(0x3030303034333231L, AdUtils.hashToLong("1234"));

    // Both position settings default to -1, and any other missing setting to the empty string.
    assertEquals("-1", AdUtils.getSetting(app, "lastposition"));
    assertEquals("-1", AdUtils.getSetting(app, "lastpositionfull"));
    assertEquals("", AdUtils.getSetting(app, "other"));
  }

  @Test
  public void installRowsUpdateTheirTimeAndCountForThreeDays() throws Exception {
    InstallSoftDb db = new InstallSoftDb(app);
    AdBody body = AdClickTest.body("app", "h/a.apk", "http://h/f?flag=2", "p.q");
    AdInfo head = new AdInfo();
    head.setAdId(9);
    db.insertAd(body, head);
    // Re-inserting the same package over a three-day-old type 1 row leaves one row, now dated
    // today.
    db.execSql("update installsofts set time=?, type=1", new Object[] {InstallSoftDb.getDateBefore(3)});
    db.insertAd(body, head);
    assertEquals(1, count(db, "time = '" + InstallSoftDb.getDateBefore(0) + "'"));
    assertEquals(1, count(db, "1 = 1"));

    // At three days old the row still exists, is not yet returned by queryNotRequestServerSoft and
    // survives clear(3). At two days old that query returns it.
    db.execSql("update installsofts set time=?", new Object[] {InstallSoftDb.getDateBefore(3)});
    assertTrue(db.checkCordExist("p.q"));
    assertNull(db.queryNotRequestServerSoft());
    db.clear(3);
    assertEquals(1, count(db, "1 = 1"));
    db.execSql("update installsofts set time=?", new Object[] {InstallSoftDb.getDateBefore(2)});
    assertEquals("p.q", db.queryNotRequestServerSoft().pkgName);

    // At four days old checkCordExist is false, so insertAd adds a second row and clear(3) then
    // removes the old one.
    db.execSql("update installsofts set time=?", new Object[] {InstallSoftDb.getDateBefore(4)});
    assertFalse(db.checkCordExist("p.q"));
    db.insertAd(body, head);
    assertEquals(2, count(db, "1 = 1"));
    db.clear(3);
    assertEquals(1, count(db, "1 = 1"));

    // A database path under a plain file cannot be opened; insertAd is expected to return without
    // throwing.
    File notADirectory = Files.createTempFile("ads", ".db").toFile();
    new InstallSoftDb(new ContextWrapper(app) {
      @Override
      public File getDatabasePath(String name) {
        return new File(notADirectory, name);
      }
    }).insertAd(body, head);
  }

  @Test
  public void aMissingAppKeyLeavesTheKeyUnset() {
    // An empty metaData bundle, and then null metaData, must both leave appKey at -1, even after
    // it was set to APP_KEY.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ApplicationInfo info = shadowOf(app.getPackageManager())
        .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
    info.metaData = new Bundle();
    new AdView(activity);
    assertEquals(-1, AdConstants.appKey);
    info.metaData = null;
    AdConstants.appKey = APP_KEY;
    new AdView(activity);
    assertEquals(-1, AdConstants.appKey);
  }

  /**
   * Counts install rows matching the where clause, then closes the cursor and the database.
   */
  static int count(InstallSoftDb db, String where) {
    android.database.Cursor cursor = db.rawQuery("select count(1) from installsofts where " + where, null);
    cursor.moveToFirst();
    int n = cursor.getInt(0);
    cursor.close();
    db.closeDb();
    return n;
  }

  @Test
  public void bannerSizesAreClampedToTheDesignRange() {
    AdView adView = new AdView(Robolectric.buildActivity(Activity.class).setup().get());
    SuspensionAdView popup = new SuspensionAdView();
    // Each case is input width and height, then the expected width and height; 620x80 passes
    // unchanged. The statics are zeroed between the two views, so the second check cannot pass on
    // the first's values.
    float[][] cases = {{700, 50, 640, 76}, {500, 120, 600, 96}, {620, 80, 620, 80}};
    for (float[] c : cases) {
      adView.setBannerSize(c[0], c[1]);
      assertEquals(c[2] + "x" + c[3], AdConstants.bannerWidth + "x" + AdConstants.bannerHeight);
      AdConstants.bannerWidth = AdConstants.bannerHeight = 0;
      popup.setBannerSize(c[0], c[1]);
      assertEquals(c[2] + "x" + c[3], AdConstants.bannerWidth + "x" + AdConstants.bannerHeight);
    }
  }
}
