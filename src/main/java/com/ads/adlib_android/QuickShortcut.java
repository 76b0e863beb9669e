/*
 * An ImageView that, while pressed or focused, draws a blurred white halo in the shape of its
 * bitmap over the normal image. The constructors set up one blurring paint, onAttachedToWindow
 * keeps the drawable, onDraw paints the halo, and drawableStateChanged redraws on every state
 * change. The static createStateList builds the enabled, focused and pressed drawables used for
 * the browser's back and forward buttons.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 按下或获得焦点时带有模糊效果的控制按钮
 * 
 *
 */
public class QuickShortcut extends ImageView {
	private Drawable drawable;
	private Paint paint = new Paint();

	public QuickShortcut(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		// The blur radius is 5 dp in pixels; e.g. density 2 gives 10.
		float f = 5.0F * getContext().getResources().getDisplayMetrics().density;
		BlurMaskFilter blurmaskfilter = new BlurMaskFilter(f, BlurMaskFilter.Blur.NORMAL);
		paint.setMaskFilter(blurmaskfilter);
	}

	public QuickShortcut(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		float f = 5.0F * getContext().getResources().getDisplayMetrics().density;
		BlurMaskFilter blurMaskFilter = new BlurMaskFilter(f, BlurMaskFilter.Blur.NORMAL);
		paint.setMaskFilter(blurMaskFilter);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The drawable is read once, on attach; onDraw uses this one for the halo.
		drawable = getDrawable();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only a BitmapDrawable gets the halo; other drawables draw normally.
		if ((isPressed() || isFocused()) && drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// extractAlpha with the blur paint returns the alpha mask enlarged by the blur, so it
			// is centred by half the size difference; e.g. a 100-pixel view and a 120-pixel mask
			// give -10.
			Bitmap bitmap1 = bitmap.extractAlpha(paint, null);
			int width = (getWidth() - bitmap1.getWidth()) / 2;
			int height = (getHeight() - bitmap1.getHeight()) / 2;
			canvas.drawBitmap(bitmap1, width, height, paint);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// postInvalidate makes onDraw run again, so the halo appears and disappears as press and
		// focus change.
		postInvalidate();
	}

	/**
	 * Needs at least three bitmaps, used as enabled, focused and pressed. A StateListDrawable
	 * picks the first state set that matches, so pressed comes first and the empty set comes last
	 * as the fallback.
	 */
	public static StateListDrawable createStateList(Bitmap... bitmaps) {
		StateListDrawable stateList = new StateListDrawable();
		BitmapDrawable enabled = new BitmapDrawable(bitmaps[0]);
		BitmapDrawable focused = new BitmapDrawable(bitmaps[1]);
		BitmapDrawable pressed = new BitmapDrawable(bitmaps[2]);
		stateList.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
		stateList.addState(View.ENABLED_FOCUSED_STATE_SET, focused);
		stateList.addState(View.ENABLED_STATE_SET, enabled);
		stateList.addState(View.FOCUSED_STATE_SET, focused);
		stateList.addState(View.EMPTY_STATE_SET, enabled);
		return stateList;
	}
}
