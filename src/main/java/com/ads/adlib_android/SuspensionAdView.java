/*
 * A popup window that shows an AdView at a given offset over an anchor view. show() sizes the
 * popup from the display and the shared AdConstants banner size, creates the AdView once from the
 * colour and key settings, sets it as content and schedules a HideTask 1.5 s later. run() calls
 * showWhenVisible, which places the popup once the anchor is shown. close() dismisses the popup
 * only while it is showing. The banner size and ad listener setters write static fields shared by
 * every instance.
 */
package com.ads.adlib_android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮广告
 * 
 *
 */
public class SuspensionAdView extends PopupWindow implements Runnable {
	Handler handler = new CloseHandler(this);
	private Context context;
	private View anchorView;
	/**
	 * Styling values start from the AdConstants defaults. They reach the AdView only when show()
	 * first creates it, so setter calls after that do not change an AdView already built.
	 */
	private int offsetX, offsetY, baseOffsetY, appKey, startColor = AdConstants.startColor, endColor = AdConstants.endColor,
			textColor = AdConstants.textColor, bgTransparent = AdConstants.bgTransparent,
			transition = AdConstants.transition;
	private boolean autoFit = AdConstants.autoFit;
	private int width, height;
	private AdView adView = null;

	public SuspensionAdView() {
	}

	public SuspensionAdView(Context context, AttributeSet attribute, int style) {
		super(context, attribute, style);
	}

	public SuspensionAdView(Context context, AttributeSet attribute) {
		super(context, attribute);
	}

	public SuspensionAdView(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param context
	 * @param view
	 *            父视图
	 * @param x
	 * @param y
	 */
	public SuspensionAdView(Context context, View view, int x, int y) {
		super(view);
		AdUtils.trackInfo("SuspensionAdView", " SuspensionAdView(Context context, View parentView, int x, int y)");
		this.context = context;
		this.anchorView = view;
		this.offsetX = x;
		// baseOffsetY keeps the caller's y, so each show() adds the content top to it afresh
		// rather than to an earlier result.
		this.offsetY = this.baseOffsetY = y;
		// appKey starts as the value AppKeyReader gives for the "appkey" entry; setAppKey replaces
		// it.
		appKey = AppKeyReader.getMetaDataInt(context, "appkey");
	}

	/**
	 * 设置appkey
	 * 
	 * @param appKey
	 */
	public void setAppKey(int appKey) {
		this.appKey = appKey;
	}

	/**
	 * 设置广告背景开始颜色
	 * 
	 * @param startbackgroundColor
	 */
	public void setStartbackgroundColor(int startbackgroundColor) {
		this.startColor = startbackgroundColor;
	}

	/**
	 * 设置广告背景结束颜色
	 * 
	 * @param endbackgroundColor
	 */
	public void setEndbackgroundColor(int endbackgroundColor) {
		this.endColor = endbackgroundColor;
	}

	/**
	 * 设置广告文字颜色
	 * 
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * 设置广告背景透明度
	 * 
	 * @param backgroundTransparent
	 */
	public void setBackgroundTransparent(int backgroundTransparent) {
		this.bgTransparent = backgroundTransparent;
	}

	/**
	 * 设置广告切换特效
	 * 
	 * @param transition
	 */
	public void setTransition(int transition) {
		this.transition = transition;
	}

	/**
	 * 设置广告是否宽度适应屏幕
	 * 
	 * @param fit
	 */
	public void setAutoFit(boolean fit) {
		this.autoFit = fit;
	}

	/**
	 * 设置自定义广告条的大小，范围在 宽度 600*640 高度 76*96 超出最大或最小值，程序将自动调整为
	 * 允许的最大或最小值
	 * 
	 * @param width
	 * @param height
	 */
	public void setBannerSize(float width, float height) {
		// Values are clamped to 600–640 wide and 76–96 high; e.g. 650 by 70 becomes 640 by 76,
		// while 620 by 86 is kept.
		if (width >= 600 && width <= 640) {
			AdConstants.bannerWidth = width;
		}

		if (height >= 76 && height <= 96) {
			AdConstants.bannerHeight = height;
		}

		if (width < 600) {
			AdConstants.bannerWidth = 600;
		}

		if (width > 640) {
			AdConstants.bannerWidth = 640;
		}

		if (height < 76) {
			AdConstants.bannerHeight = 76;
		}

		if (height > 96) {
			AdConstants.bannerHeight = 96;
		}
	}

	public void show() {
		AdUtils.trackInfo("SuspensionAdView", "mSuspensionAdView is show()");
		// The context must be an Activity; the window manager and decor view are both taken from
		// it.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Configuration configuartion = context.getResources().getConfiguration();
		AdConstants.orientation = configuartion.orientation;
		int displayWidth;
		// displayWidth is the display height in landscape, the width in portrait, and 320
		// otherwise.
		if (AdConstants.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayWidth = display.getHeight();
		} else if (AdConstants.orientation == Configuration.ORIENTATION_PORTRAIT) {
			displayWidth = display.getWidth();
		} else {
			displayWidth = 320;
		}

		// 设置悬浮广告宽度 根据autoFit设置
		if (autoFit)
			width = display.getWidth();
		else
			width = displayWidth;

		// 当自定义宽度设置小于640时
		if (AdConstants.bannerWidth < 640 && AdConstants.bannerWidth >= 600) {
			// E.g. bannerWidth 620 on an 800-pixel-high display: 800/320 is integer 2, so the
			// width drops by 20*2 = 40.
			width = (int) (width - (640 - AdConstants.bannerWidth) * (display.getHeight() / 320));
		}

		// 设置广告高度
		height = (int) (AdConstants.bannerHeight / AdConstants.bannerWidth
				* ((float) displayWidth) + 2.0F);
		if (height >= 100) {
			height = 100;
		}
		// Built only on the first show(); later calls reuse the same AdView.
		if (adView == null) {
			adView = new AdView(context, appKey, startColor, endColor,
				textColor, bgTransparent, transition, autoFit);
		}
		Rect contentRect = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(contentRect);
		// contentRect.top is where the visible window area starts below the status bar; e.g. a top
		// of 38 with y 0 gives offsetY 38.
		int contentTop = contentRect.top;
		// 计算悬浮广告实际位置
		offsetY = contentTop + baseOffsetY;
		setWidth(width);
		setHeight(height);
		setContentView(adView);
		// The popup is not shown here; a HideTask holding this popup and the timer is scheduled to
		// run after 1500 ms.
		Timer timer = new Timer();
		TimerTask tt = new HideTask(this, timer);
		timer.schedule(tt, 1500);
	}

	public void close() {
		// Does nothing when this popup is not showing.
		if (!isShowing()) {
			return;
		}
		try {
			AdUtils.trackInfo("SuspensionAdView", "mSuspensionAdView is closed");
			dismiss();
		} catch (Exception e) {
			// A dismiss that throws is ignored.
		}
	}

	final void showWhenVisible() {
		// While the anchor is not on screen, tries again 1.5 s later.
		if (anchorView.isShown()) {
			// NO_GRAVITY places the popup at offsetX/offsetY from the top left.
			showAtLocation(anchorView, Gravity.NO_GRAVITY, offsetX, offsetY);
		} else {
			Timer timer = new Timer();
			TimerTask tt = new HideTask(this, timer);
			timer.schedule(tt, 1500);
		}
	}

	/**
	 * 设置广告条监听事件
	 * 
	 * @param listener
	 */
	public void setOnAdListenerEx(AdListenerEx listener) {
		// Stored in the static AdUtils.listener, so the listener set last by any instance is the
		// one kept.
		AdUtils.listener = listener;
	}

	@Override
	public void run() {
		showWhenVisible();
	}
}
