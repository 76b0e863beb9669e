/*
 * Builds an ad banner from an AdInfo head and a list of AdBody entries. It sizes itself to the
 * screen and adds one image or text child per body, from left to right. The five-argument
 * constructor does all the work. It reads the display and orientation, writes the banner width,
 * height and scale into shared static AdConstants fields, sets its own layout params, then calls
 * drawBodies. Child views report clicks through OnClickAd, which forwards them to the listener
 * given to setonClickAdListener.
 */
package com.ads.adlib_android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告条视图层
 * 
 * 
 * 
 */
public class AdLayout extends RelativeLayout implements AdListener {

	private AdInfo head;
	/**
	 * Raw list; drawBodies casts every element to AdBody.
	 */
	private List bodies;
	private boolean deleteState;
	private boolean fit;

	public final boolean isDeleteState() {
		return deleteState;
	}

	public void setDeleteState(boolean deleteState) {
		this.deleteState = deleteState;
	}

	public final AdInfo getHead() {
		return head;
	}

	public final List getBodies() {
		return bodies;
	}

	/**
	 * Holds the type string of each body in list order, and is cleared at the start of every
	 * drawBodies call.
	 */
	private List bodyNames = new ArrayList<Object>();
	private AdListener clickListener;
	private String logTag = "ad";
	private Context context;

	/**
	 * The three framework constructors only log; they leave head, bodies and context unset and
	 * draw nothing.
	 */
	public AdLayout(Context context) {
		super(context);
		AdUtils.trackEvent(logTag, "ad(Context context)");
	}

	public AdLayout(Context context, AttributeSet attr) {
		super(context, attr);
		AdUtils.trackEvent(logTag, "ad(Context context, AttributeSet attrs)");
	}

	public AdLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		AdUtils.trackEvent(logTag,
				"ad(Context context, AttributeSet attrs, int defStyle)");
	}

	/**
	 * create ad
	 * 
	 * @param context
	 * @param aHead
	 * @param bodyList
	 */
	public AdLayout(Context context, AdInfo aHead, List bodyList,
			boolean isfit, boolean isDelete) {
		super(context);
		AdUtils
				.trackEvent(
						logTag,
						"ad(Context context,ahead aHead ,List<abody> adBodyList,boolean fit,boolean isDelete)");
		this.context = context;
		head = aHead;
		bodies = bodyList;
		this.deleteState = isDelete;
		fit = isfit;
		Drawable backgroundColor = AdUtils
				.createGradientDrawable(new int[] { AdConstants.startColor,
						AdConstants.endColor });
		this.setBackgroundDrawable(backgroundColor);

		// 获取手机 屏幕宽度
		Activity activity = (Activity) this.context;
		// The context must be an Activity, since the window manager is taken from it; any other
		// Context fails the cast above.
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		AdUtils.trackEvent(logTag, "getDisplaySize()");
		int displayWidth;
		Configuration configuartion = this.context.getResources()
				.getConfiguration();
		AdConstants.orientation = configuartion.orientation;
		if (AdConstants.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayWidth = display.getHeight();
		} else if (AdConstants.orientation == Configuration.ORIENTATION_PORTRAIT) {
			displayWidth = display.getWidth();
		} else {
			displayWidth = 320;
		}

		// With fit the banner takes the full current display width; otherwise it takes
		// displayWidth.
		if (fit) {
			AdConstants.adWidth = display.getWidth();
		} else {
			// 广告条适应较小宽度
			AdConstants.adWidth = displayWidth;
		}

		// A custom banner width from 600 up to, but not including, 640 shrinks the banner. E.g.
		// bannerWidth 620 on a 480x800 portrait screen with fit: 800/320 is integer 2, so 480 -
		// 20*2 = 440.
		if (AdConstants.bannerWidth < 640 && AdConstants.bannerWidth >= 600) {
			AdConstants.adWidth -= (640 - AdConstants.bannerWidth)
					* (display.getHeight() / 320);
		}
		// Height keeps the banner's aspect ratio against displayWidth, plus 2; e.g. 86/620*480 + 2
		// ≈ 68.6, cast to 68 in the layout params below. Anything from 100 up is capped to 100.
		AdConstants.adHeight = AdConstants.bannerHeight
				/ AdConstants.bannerWidth * displayWidth + 2;// 计算出广告条的高度
		AdConstants.adScale = AdConstants.adWidth / displayWidth;
		if (AdConstants.adHeight >= 100) {
			AdConstants.adHeight = 100;
		}
		LayoutParams lp = new LayoutParams((int) AdConstants.adWidth,
				(int) AdConstants.adHeight);
		this.setLayoutParams(lp);
		// Ratios of on-screen size to banner size; in the example above, 440/620 ≈ 0.71 across.
		AdConstants.scaleX = AdConstants.adWidth / AdConstants.bannerWidth;
		AdConstants.scaleY = AdConstants.adHeight / AdConstants.bannerHeight;
		drawBodies(bodies);
	}

	// 根据参数列表绘制组件

	private void drawBodies(List bodyList) {
		bodyNames.clear();
		AdUtils.trackEvent(logTag, "drawadAdBobyList(List<abody> adBodyList)");
		for (int i = 0; i < bodyList.size(); i++) {
			AdBody body = (AdBody) bodyList.get(i);
			bodyNames.add(body.type.toString());
			// widthPercent is a share of adWidth; e.g. 50 of 440 gives 220 pixels.
			int bodyWidth = (int) ((float) (body.widthPercent / 100.0) * AdConstants.adWidth);
			// Ids start at 256 and rise with the index; each view is placed RIGHT_OF the last one
			// added, as a body that gives no view is skipped.
			int bodyId = 256 + i;
			View myView = null;
			if (body.type.equalsIgnoreCase("IMG")) {
				Bitmap bmp = null;
				// A non-blank footer caption gives spans of 15 on the left and top and 5 on the
				// right and bottom; without one all spans are 0.
				boolean iscaption = !body.footercaption.trim().equals("");
				int topSpan = iscaption ? 15 : 0;
				int downSpan = iscaption ? 5 : 0;
				int leftSpan = iscaption ? 15 : 0;
				int rightSpan = iscaption ? 5 : 0;
				try {
					bmp = AdUtils.decodeBitmap(body.content);
					myView = new image(context, bmp, body.footercaption, leftSpan,
							topSpan, rightSpan, downSpan);
					((image) myView).setOnClickAdListener(this);
				} catch (OutOfMemoryError oef) {
					if (null != bmp && !bmp.isRecycled()) {
						bmp.recycle();
						AdUtils.logMessage("ad bmp is recycled");
					}

				}
			} else if (body.type.equalsIgnoreCase("TEXT")) {
				myView = new text(context, body.title, body.message, 0, 0, 0,
						0);
				((text) myView).setOnClickAdListener(this);
			}

			// Types other than IMG and TEXT (compared ignoring case) leave myView null and add
			// nothing.
			if (myView != null) {
				myView.setId(bodyId);
				RelativeLayout.LayoutParams layoutParams = AdUtils
						.createLayoutParams(bodyWidth, LayoutParams.FILL_PARENT);
				// The first child keeps the default left alignment; each later one sits to the
				// right of the previous child.
				if (getChildCount() > 0)
					layoutParams.addRule(RelativeLayout.RIGHT_OF, getChildAt(getChildCount() - 1).getId());
				this.addView(myView, layoutParams);
			}
		}
	}

	public void setonClickAdListener(AdListener clickAdListener) {
		clickListener = clickAdListener;
	}

	/**
	 * Called back by the child views; without a listener the click is dropped.
	 */
	public void OnClickAd(int id) {
		if (clickListener != null) {
			clickListener.OnClickAd(id);
		}
	}
}
