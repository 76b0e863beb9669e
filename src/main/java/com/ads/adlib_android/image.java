package com.ads.adlib_android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * @Class:image
 * @Description:图片广告视图
 */
public class image extends RelativeLayout implements OnClickListener{
	private AdListener listener;
	private Context context;
	private ImageView imageView;
	private TextView titleView;
	private int imageViewId;
	private int titleViewId;
	private int idSeed; 

	private double scale = 0.7;
	private final int paddingLeft;
	private final int paddingTop;
	private final int paddingRight;
	private final int paddingBottom;
	public void setOnClickAdListener(AdListener listener) {
		this.listener = listener;
	}
	/**
	 * Only DOWN, and UP or CANCEL, change the background here; the event still goes to super so
	 * that a tap reaches onClick.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			setBackgroundDrawable(AdUtils.createGradientDrawable(new int[]{Color.rgb(155, 225, 35),Color.rgb(75, 120, 15)}));
		}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			setBackgroundColor(Color.TRANSPARENT);
		}
		return super.onTouchEvent(event);
	}
	/**
	 * @Description:构造方法
	 * @param context
	 * @param bitMap 图片的Bitmap对象
	 * @param title 图片的title
	 * @param left 图片距离左边间距
	 * @param top 图片距离上边间距
	 * @param right 图片距离右边间距
	 * @param bottom 图片距离下边间距
	 */
	public image(Context context,Bitmap bitMap,String title,int left,int top,int right,int bottom) {
		super(context);
		this.setOnClickListener(this);
		this.context = context;
		// Child ids count up from here, so the image gets 0x1001 and the title the next id; text
		// views use the 0x2000 range.
		this.idSeed = 0x1000;
		// Horizontal padding is scaled by scaleX and vertical padding by scaleY, then truncated
		// toward zero.
		this.paddingLeft = (int)(left*AdConstants.scaleX);
		this.paddingTop = (int)(top*AdConstants.scaleY);
		this.paddingRight = (int)(right*AdConstants.scaleX);
		this.paddingBottom = (int)(bottom*AdConstants.scaleY);
		if (bitMap != null) {
			imageView = new ImageView(this.context);
			imageViewId = ++idSeed;
			imageView.setId(imageViewId);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			imageView.setImageBitmap(bitMap);
			imageView.setAlpha(AdConstants.bgTransparent);
			// Without a title the image takes the full adHeight, not 70% of it. For example,
			// an adHeight of 200 gives 140 px with a title and 200 px without. title must be
			// non-null.
			if(title.trim().equals("")){
				scale = 1;
				}
			this.addView(imageView,
					AdUtils.createLayoutParams(
							LayoutParams.FILL_PARENT,
							(int) (AdConstants.adHeight * scale)));
		}
		if (title.trim().equals("")) {
			return; 
		}
		titleView = new TextView(context);
		titleViewId = ++idSeed;
		titleView.setId(titleViewId);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
		titleView.setTextScaleX(AdConstants.adScale);
		titleView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		titleView.setText(title);
			RelativeLayout.LayoutParams params = AdUtils.createLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Placing the title below the image id keeps it under the picture.
			params.addRule(RelativeLayout.BELOW, imageViewId);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			this.addView(titleView, params);
	}
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.OnClickAd(v.getId());
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		AdUtils.trackEvent("image", "onDetachedFromWindow");
		super.onDetachedFromWindow();
	}
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only GONE is tracked; VISIBLE and INVISIBLE do nothing.
		switch(visibility){
		case VISIBLE:
			break;
		case INVISIBLE:
			break;
		case GONE:
			AdUtils.trackEvent("image", "image  is  GONE");
			break;
		}
	}
}
