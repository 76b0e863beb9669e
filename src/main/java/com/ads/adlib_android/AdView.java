/*
 * Shows ads as a ViewFlipper banner and drives their fetching and click handling. The constructors
 * write configuration into the static AdConstants, from XML attributes or from arguments. init
 * then builds the transition animations, and initEx points the static fields of AdRequestThread at
 * this view's context, handler and location helper. initEx either shows the buffered ad or posts
 * this Runnable, and run starts a request thread when none is alive. showFreshAd adds an AdLayout
 * and flips to it, and OnClickAd turns a clicked body into an Intent. The window-visibility and
 * detach callbacks restart or halt requests and location updates. bufferedAd, requestThread and
 * AdConstants are static, so every AdView instance shares them.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class AdView extends ViewFlipper implements AdListener, Runnable {

    /**
     * Holds the AdLayouts that are currently children, oldest first. showFreshAd keeps at most
     * two, and OnClickAd always uses the last one.
     */
    private List ads = new ArrayList();
    /**
     * The transition codes are matched against AdConstants.transition in init's switch.
     */
    public static final int TRANSITION_FADE = 0;
    public static final int TRANSITION_LEFT_PUSH = 1;
    public static final int TRANSITION_RIGHT_PUSH = 2;
    public static final int TRANSITION_TOP_PUSH = 3;
    public static final int TRANSITION_BOTTOM_PUSH = 4;
    public static final int ROTATE3D = 5;

    /**
     * run does nothing while this is false. stop and the GONE case clear it; initEx and the
     * VISIBLE case set it again.
     */
    private boolean running = true;

    /**
     * Static and shared by all instances. initEx shows it at once when it is not null, the VISIBLE
     * case uses its timestamp to time the next request, and OnClickAd marks it sent.
     */
    static AdQueueItem bufferedAd = null;
    /**
     * A single request thread is shared by all views. run replaces it only after it has
     * terminated, because a Java Thread cannot be started twice.
     */
    private static AdRequestThread requestThread = null;
    private Animation inAnim;
    private Animation outAnim;
    private AlphaAnimation inFade;
    private AlphaAnimation outFade;
    private Context context;
    private DeviceLocation locationHelper;
    private InstallSoftDb installSoftDb = null;
    String tag = "AdView";
    /**
     * Field initializers run before the constructor body, so the handler already exists when init
     * and initEx post to it.
     */
    Handler handler = new AdViewHandler(this);


    public AdView(Context context) {
        // Delegates with null attrs, so the current AdConstants values are kept. init has already
        // run by the time this trace event is logged.
        this(context, null);
        AdUtils.trackEvent(tag, "AdView(Context context)");
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        AdUtils.trackEvent(tag, "AdView(Context context, AttributeSet attrs) -- ");
        this.context = context;

        // Reads the "appkey" integer from the manifest meta-data. AppKeyReader returns -1 when the
        // key is absent.
        AdConstants.appKey = AppKeyReader.getMetaDataInt(context, "appkey");

        if (null != attrs) {
            // Custom attributes are looked up in the app's own resource namespace. Each lookup
            // defaults to the current AdConstants value, so an attribute left out keeps the
            // earlier setting.
            String nameSpace = "http://schemas.android.com/apk/res/" + context.getPackageName();
            AdConstants.transition = attrs.getAttributeIntValue(nameSpace, "transition", AdConstants.transition);
            float bannerHeight = attrs.getAttributeFloatValue(nameSpace, "bannerHeight", AdConstants.bannerHeight);
            float bannerWidth = attrs.getAttributeFloatValue(nameSpace, "bannerWidth", AdConstants.bannerWidth);
            // Width and height pass through setBannerSize, which clamps them before storing.
            setBannerSize(bannerWidth, bannerHeight);
            AdConstants.bgTransparent = attrs.getAttributeIntValue(nameSpace, "backgroundTransparent", AdConstants.bgTransparent);
            AdConstants.autoFit = attrs.getAttributeBooleanValue(nameSpace, "autoFit", AdConstants.autoFit);
            // Colors are parsed only when the attribute is present. Color.parseColor throws
            // IllegalArgumentException on a string it does not recognise.
            String textColor = attrs.getAttributeValue(nameSpace, "textColor");
            if (null != textColor) {
                AdConstants.textColor = Color.parseColor(textColor);
            }

            String bgColor = attrs.getAttributeValue(nameSpace, "startBackgroundColor");
            if (null != bgColor) { AdConstants.startColor = Color.parseColor(bgColor); }

            String bgSColor = attrs.getAttributeValue(nameSpace, "endBackgroundColor");
            if (null != bgSColor) { AdConstants.endColor = Color.parseColor(bgSColor); }
        }
        this.init();
    }

    /**
     * Overwrites the shared AdConstants directly from the arguments, so it changes settings for
     * every AdView in the process.
     */
    public AdView(Context context, int appKey, int startbackgroundColor, int endbackgroundColor, int textColor, int backgroundTransparent, int transition, boolean autoFit) {
        super(context);
        AdUtils.trackEvent(tag, "AdView(Context context, int appKey, int startbackgroundColor, int endbackgroundColor, int textColor," +
                "int backgroundTransparent, int transition, boolean autoFit)");
        this.context = context;
        AdConstants.appKey = appKey;
        AdConstants.startColor = startbackgroundColor;
        AdConstants.endColor = endbackgroundColor;
        AdConstants.textColor = textColor;
        // Transparency is stored only within 200 to 255 inclusive. For example, 150 is ignored and
        // the previous value stays.
        if (backgroundTransparent >= 200 && backgroundTransparent <= 255) {
            AdConstants.bgTransparent = backgroundTransparent;
        }
        AdConstants.autoFit = autoFit;
        AdConstants.transition = transition;
        this.init();
    }

    /**
     * Runs once per constructor call: it builds the animation pair, fixes the layout, sets the
     * cache directory and then calls initEx. The switch below assigns inAnim and outAnim only for
     * codes 0 to 5.
     */
    private void init() {
        // The install database is created at most once per instance.
        if (installSoftDb == null) { installSoftDb = new InstallSoftDb(context); }
        AdUtils.trackEvent(tag, "Init() -- ");
        switch (AdConstants.transition) {
            case TRANSITION_FADE:
                inAnim = new AlphaAnimation(0, 1);
                outAnim = new AlphaAnimation(1, 0);
                AccelerateInterpolator interpolator = new AccelerateInterpolator();
                inAnim.setInterpolator(interpolator);
                outAnim.setInterpolator(interpolator);
                break;
            case TRANSITION_LEFT_PUSH:
                // For a left push, the incoming view slides from one width left to its place while
                // the outgoing view moves one width right, so content travels rightward. The right
                // push mirrors this.
                inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, 0);
                outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, 0);
                break;
            case TRANSITION_RIGHT_PUSH:
                inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, 0);
                outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, 0);
                break;
            case TRANSITION_TOP_PUSH:
                // For a top push, the incoming view drops in from one height above and the
                // outgoing view leaves downward. The bottom push mirrors this.
                inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        -1, Animation.RELATIVE_TO_SELF, 0);
                outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, 1);
                break;
            case TRANSITION_BOTTOM_PUSH:
                inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        1, Animation.RELATIVE_TO_SELF, 0);
                outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, -1);
                break;
            case ROTATE3D:
                inAnim = new Rotate3dAnimation(-90, 0, 160, 0);
                outAnim = new Rotate3dAnimation(0, 90, 160, 0);
                // Fill-after keeps each rotation at its end state once it finishes.
                inAnim.setFillAfter(true);
                outAnim.setFillAfter(true);
                break;
            default:
                break;
        }

        // Each direction is wrapped in a set that adds a 1000 ms fade, so every transition also
        // cross-fades over the same second as the movement.
        AnimationSet animationSet = new AnimationSet(true);
        inAnim.setDuration(1000);
        inFade = new AlphaAnimation(0, 1);
        inFade.setDuration(1000);
        animationSet.addAnimation(inAnim);
        animationSet.addAnimation(inFade);

        AnimationSet animationSet2 = new AnimationSet(true);
        outAnim.setDuration(1000);
        outFade = new AlphaAnimation(1, 0);
        outFade.setDuration(1000);
        animationSet2.addAnimation(outAnim);
        animationSet2.addAnimation(outFade);

        setInAnimation(animationSet);
        setOutAnimation(animationSet2);
        setBackgroundColor(Color.TRANSPARENT);
        // The banner fills the parent's width and wraps its content's height.
        this.setLayoutParams(AdUtils.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        String dirName = "/data/data/" + context.getApplicationContext().getPackageName() + "/files";
        // filesDir is stored before AdFileCache.refreshFiles runs.
        AdConstants.filesDir = dirName;

        AdFileCache.refreshFiles();
        initEx();
    }

    private void initEx() {
        AdUtils.trackEvent(tag, "initEx() ");
        // Removes any pending post of this Runnable, so re-initialising does not queue a duplicate
        // request.
        handler.removeCallbacks(this);
        running = true;
        locationHelper = new DeviceLocation(context);
        // AdDeviceInfo.init reads the location from this helper, so it must be assigned first.
        AdDeviceInfo.locationHelper = this.locationHelper;
        AdDeviceInfo.init(context); // get device information

        // A buffered ad is shown immediately without a network request. Otherwise run is posted to
        // fetch one.
        if (bufferedAd != null) {
            this.showFreshAd(bufferedAd);
            AdUtils.trackEvent(tag, "initEx() -- get ad from buffer..." + String.valueOf(bufferedAd.head.getAdId()));
        } else {
            handler.post(this);
        }

        // These are static fields, so the most recently initialised AdView's context and handler
        // are the ones the request thread uses.
        AdRequestThread.context = this.context;
        AdRequestThread.handler = this.handler;
        AdRequestThread.locationHelper = this.locationHelper;

        installSoftDb.clear(3);
        // A single stored record that has not yet been reported to the server gets a CpaFeeThread
        // carrying its package name and ad id.
        InstallSoftEntity swf = installSoftDb.queryNotRequestServerSoft();
        if (null != swf) {
            CpaFeeThread feethread = new CpaFeeThread(context);
            feethread.setPackageName(swf.pkgName);
            feethread.setAdid(swf.adid);
            feethread.start();
        }
    }

    /**
     * Clamps width to the range 600 to 640 and height to 76 to 96. For example, width 500 becomes
     * 600, width 700 becomes 640, width 620 is kept, and height 120 becomes 96.
     */
    public void setBannerSize(float width, float height) {
        if (width >= 600.0F && width <= 640.0F) { AdConstants.bannerWidth = width; }
        if (height >= 76.0F && height <= 96.0F) { AdConstants.bannerHeight = height; }

        if (width < 600.0F) {
            AdConstants.bannerWidth = 600.0F;
        }

        if (width > 640.0F) {
            AdConstants.bannerWidth = 640.0F;
        }

        if (height < 76.0F) {
            AdConstants.bannerHeight = 76.0F;
        }

        if (height > 96.0F) {
            AdConstants.bannerHeight = 96.0F;
        }
    }

    /**
     * request fresh ad
     */
    public void run() {
        AdUtils.trackEvent(tag, "run() ");
        // A posted run that arrives after stop or GONE has no effect.
        if (running == false) { return; }
        if (null == requestThread) {
            requestThread = new AdRequestThread();
            requestThread.start();
            AdUtils.trackEvent(tag, "run() " + " -- run start requestfreshad one...");
        } else {
            AdUtils.logMessage("thread state:" + requestThread.getState().toString());
            // A thread in any state other than TERMINATED is left alone, so no second request can
            // overlap it.
            if (requestThread.getState() == Thread.State.TERMINATED) {
                requestThread = new AdRequestThread();
                requestThread.start();
                AdUtils.trackEvent(tag, "run() " + " -- run start requestfreshad...");
            } else {
                AdUtils.trackDebug("ADLIB_SDK", "thread is run");
            }
        }
    }

    /**
     * called to display fresh ad
     */
    final void showFreshAd(AdQueueItem pkt) {
        AdUtils.logMessage(String.valueOf(this.getChildCount()));
        String msg = "showFreshAd(adata data) -- ";
        AdUtils.trackEvent(tag, msg + "showFreshAdID:" + String.valueOf(pkt.head.getAdId()));

        // This view is registered as the layout's click listener, so clicks on its bodies arrive
        // in OnClickAd.
        AdLayout adLayout = new AdLayout(context, pkt.head, pkt.bodies, AdConstants.autoFit, pkt.sent);
        adLayout.setonClickAdListener(this);
        adLayout.setVisibility(View.VISIBLE);
        AdUtils.trackEvent(tag, msg + " -- the adHead turns is:" + String.valueOf(pkt.head.getTurns()));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // save ad layout, keeping only the previous one
        int adssize = ads.size();
        // adssize is the count before removal. For example, with [A, B] already shown, A leaves
        // both the flipper and the list, and C is appended to give [B, C].
        if (adssize > 1) {
            removeView((View) ads.get(0));
            ads.remove(0);
        }
        ads.add(adLayout);

        // add to view flipper
        this.addView(adLayout, params);

        Log.d("showFreshAd", String.valueOf(adLayout.getHead().getAdId()));

        // cache resource file
        if (adssize > 0) {
            // When no layout existed before, the first child simply shows and no transition plays.
            // Otherwise the flipper animates forward, and the older layout at index 0 has its head
            // and bodies cached on a separate thread.
            AdView.this.showNext();
            adLayout = (AdLayout) ads.get(0);
            AdInfo head = adLayout.getHead();
            List bodies = adLayout.getBodies();
            CacheTask task = new CacheTask(head, bodies);
            task.start();
        }
    }

    /**
     * triggered when ad-click happened
     */
    public void OnClickAd(int adBid) {
        String msg = "OnClickAd(int id) ";
        AdUtils.trackEvent(tag, msg);

        Intent webIntent = null;
        List infoList = null;
        AdBody body;
        int feedbackState = 0;
        if (ads.size() > 0) {
            AdUtils.trackEvent(tag, msg + "id:" + adBid);
            // Clicks always resolve against the newest layout. With the 256 offset, id 257 selects
            // the body at index 1.
            AdLayout adLayout = (AdLayout) ads.get(ads.size() - 1);
            // body ids start at 256
            int pos = adBid - 256;
            body = (AdBody) adLayout.getBodies().get(pos);
            AdInfo head = adLayout.getHead();
            String action = body.action.trim();
            String downUri = body.downloadUri.trim();
            String feedbackUri = body.pkgUri.trim();
            int adid = head.getAdId();
            if (action.equalsIgnoreCase("tel")) {
                // The call starts directly only when CALL_PHONE is granted. Otherwise the number
                // is opened for viewing, which leaves the user to place the call.
                if (AdUtils.getPermissionState(context, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
                    webIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + downUri));
                } else {
                    webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + downUri));
                }
            } else if (action.equalsIgnoreCase("sms")) {
                // An empty number opens the messaging app by its MIME type. Otherwise the intent
                // addresses that number.
                if (downUri.trim().equalsIgnoreCase("")) {
                    webIntent = new Intent(Intent.ACTION_VIEW);
                    webIntent.setType("vnd.android-dir/mms-sms");
                } else {
                    webIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + downUri));
                }
            } else if (action.equalsIgnoreCase("video")) {
                webIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("http://" + downUri);
                webIntent.setDataAndType(uri, "video/*");
            } else if(action.equalsIgnoreCase("audio")){
                webIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("http://" + downUri);
                webIntent.setDataAndType(uri, "audio/mp3");
            } else if (action.equalsIgnoreCase("app")) {
                webIntent = new Intent(context, AdBrowseActivity.class);// 跳转到浏览器
                // If the in-app browser activity does not resolve, the click falls back to an
                // external VIEW of the URL. The extras below are still attached to that fallback
                // intent.
                infoList = context.getPackageManager().queryIntentActivities(webIntent, 0);
                if (infoList.size() <= 0) {
                    webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + downUri));
                }
                // get feedback type
                feedbackState = 1;
                String feedbackValue = AdUtils.getFlagValue(feedbackUri);
                // The feedback type comes from a flag in pkgUri. With type 2 the ad is stored in
                // installSoftDb for later install reporting, with type 1 the feedback URI is also
                // passed to the browser, and any other value passes only the URL.
                int feedbackType = parseFeedbackType(feedbackValue);
                switch (feedbackType) {
                    case 2:
                        installSoftDb.insertAd(body, head);
                        webIntent.putExtra("url", downUri);
                        break;
                    case 1:
                        webIntent.putExtra("url", downUri);
                        webIntent.putExtra("feeuri", feedbackUri);
                        break;
                    default:
                        webIntent.putExtra("url", downUri);
                        break;
                }
            } else if (action.equalsIgnoreCase("http")) {
                webIntent = new Intent(context, AdBrowseActivity.class);// 跳转到浏览器
                infoList = context.getPackageManager().queryIntentActivities(webIntent, 0);
                // Unlike the app branch, there is no external fallback here: if the activity does
                // not resolve, the click is dropped and no feedback is sent.
                if (infoList.size() <= 0) {
                    return;
                }
                // get feedback type
                feedbackState = 1;
                String feedbackValue = AdUtils.getFlagValue(feedbackUri);
                int feedbackType = parseFeedbackType(feedbackValue);

                switch (feedbackType) {
                    case 2:
                        installSoftDb.insertAd(body, head);
                        webIntent.putExtra("url", downUri);
                        break;
                    case 1:
                        webIntent.putExtra("url", downUri);
                        webIntent.putExtra("feeuri", feedbackUri);
                        // Only the http branch also passes the ad id, together with the feedback
                        // URI.
                        webIntent.putExtra("adid", adid);
                        break;
                    default:
                        webIntent.putExtra("url", downUri);
                        break;
                }
            } else {
                // For any other action, an empty downUri leaves webIntent null, so the click does
                // nothing.
                if (!downUri.trim().equalsIgnoreCase("")) {
                    webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + downUri));
                }
            }
            // Feedback is sent only when an intent was built and pkgUri is not blank.
            // feedbackState is 1 for the app and http actions and 0 otherwise.
            if (null != webIntent) {
                if (!feedbackUri.trim().equals("")) {
                    AdUtils.trackEvent(tag, msg + " action:" + action + " feeuri:" + feedbackUri);
                    FeedbackTask feedbackTask = new FeedbackTask(adid, feedbackUri, feedbackState);
                    feedbackTask.start();
                }
                AdUtils.trackEvent(tag, msg + " DeleteState:" + String.valueOf(adLayout.isDeleteState()));
                // The first successful click on a layout marks it deleted, flags the buffered ad
                // as sent and discards the head of AdQueue. Later clicks on the same layout skip
                // this step.
                if (!adLayout.isDeleteState()) {
                    adLayout.setDeleteState(true);
                    bufferedAd.sent = true;
                    AdQueue.discardFirst();
                }
                // NEW_TASK is needed because the context may not be an Activity.
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(webIntent);
            }
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric input. For example, " 2 " gives 2, "x" gives 0, and
     * a blank string trims to "" and fails parsing, which also gives 0.
     */
    private static int parseFeedbackType(String feedbackValue) {
        if (null == feedbackValue || "".equals(feedbackValue)) {
            return 0;
        }
        try {
            return Integer.parseInt(feedbackValue.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * AdRequestThread.running is static, so this also signals the shared request thread that
     * serves every AdView.
     */
    private void stop() {
        handler.removeCallbacks(this);
        AdRequestThread.running = false;
        running = false;
        locationHelper.stopUpdates(); // stop location update
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        String WindowVisibilityString = "onWindowVisibilityChanged(int visibility) -- ";
        switch (visibility) {
            case View.VISIBLE:
                handler.removeCallbacks(this);
                running = true;
                // Becoming visible creates a new location helper, which registers for updates
                // again.
                locationHelper = new DeviceLocation(context);
                // request new ad
                if (null != bufferedAd) {
                    long diff = 0;
                    if (null != bufferedAd) {
                        // This is the time elapsed since the buffered ad's timestamp, minus its
                        // show time converted to milliseconds. If the show time has not yet
                        // passed, the wait is the remainder: with 30 s to show and 10 s elapsed,
                        // 10000 - 30000 = -20000, so the wait is 20000 ms. Once the time has
                        // passed, the wait is 2000 ms.
                        diff = (System.currentTimeMillis() - bufferedAd.timestamp) - (bufferedAd.head.getShowTime() * 1000);
                        if (diff < 0) {
                            diff = Math.abs(diff);
                        } else {
                            diff = 2000;
                        }
                    }
                    handler.postDelayed(this, diff);
                    AdUtils.trackEvent(tag, WindowVisibilityString + " diff:" + String.valueOf(diff));
                } else {
                    handler.post(this);
                }
                AdUtils.trackEvent(tag, WindowVisibilityString + "WindowVisibility(VISIBLE):" + String.valueOf(visibility));
                break;
            // Becoming invisible only logs, so requests keep running.
            case View.INVISIBLE:
                AdUtils.trackEvent(tag, WindowVisibilityString + "visibility:" + String.valueOf(visibility));
                break;
            case View.GONE:
                // Going GONE halts things the same way stop does.
                locationHelper.stopUpdates(); // stop location update
                AdUtils.trackEvent(tag, WindowVisibilityString + "WindowVisibility(GONE):" + String.valueOf(visibility));
                handler.removeCallbacks(this);
                AdRequestThread.running = false;
                running = false;
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AdUtils.trackEvent(tag, "onDetachedFromWindow");
        // If the superclass throws IllegalArgumentException, flipping is stopped directly. The
        // finally block runs stop in every case, and any other exception still propagates after
        // it.
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            this.stopFlipping();
        } finally {
            stop();
        }
    }

    public void setOnAdListenerEx(AdListenerEx listener) {
        // The listener is stored in a static field, so the last one set applies to all views.
        AdUtils.listener = listener;
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
            AdUtils.trackInfo(tag, "finalize()");
        } catch (Throwable thrown) {
            // Any Throwable from super.finalize is rethrown unchanged without a checked
            // declaration.
            throw rethrowUnchecked(thrown);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as is. The RuntimeException
        // return type lets callers write "throw" before the call.
        throw (T) thrown;
    }
}
