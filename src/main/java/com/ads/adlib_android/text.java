/*
 * Text ad view: a RelativeLayout with an optional title TextView, an optional message TextView and
 * a pressed-state background. The constructor runs setTitle before setMessage because the message
 * is placed BELOW the title's id, which setTitle assigns from idSeed. IDs count up from 0x2000.
 * The title and message get 0x2001 and 0x2002, or the message gets 0x2001 when there is no title.
 * A click on the layout reports this layout's own id to the listener.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.text.method.SingleLineTransformationMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * @Class:text
 * @Description:文字广告视图
 */
public class text extends RelativeLayout implements OnClickListener{
	private AdListener listener;
	private Context context;
	private TextView messageView;
	private int messageViewId;
	private TextView titleView;
	private int titleViewId;
	private int idSeed; 
	public void setOnClickAdListener(AdListener listener) {
		this.listener = listener;
	}
	/**
	 * DOWN shows a green gradient and UP or CANCEL clears it; super still handles the event, so
	 * the click still fires.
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
	 * @Description 设置 text 的标题
	 */
	public void setTitle(String title,String message){
		// A blank title adds nothing; title must be non-null.
		if (title.trim().equals("")) {
			return;
		}else{
			titleView = new TextView(context);
			titleViewId = ++idSeed;
			titleView.setId(titleViewId);
			titleView.setTextColor(AdConstants.textColor);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			titleView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			titleView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
			titleView.setEllipsize(TruncateAt.MARQUEE);
			titleView.setHorizontallyScrolling(true);
			// The marquee scrolls only while the view has focus, hence the focus calls; a repeat
			// limit of -1 loops it forever.
			titleView.setFocusable(true);
			titleView.setFocusableInTouchMode(true);
			titleView.setMarqueeRepeatLimit(-1);
			titleView.requestFocus();
			RelativeLayout.LayoutParams params = AdUtils.createLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// With no message, the title may wrap and is centered vertically; otherwise it stays
			// on one line with the message below it.
			if(message.trim().equals("")){
				titleView.setSingleLine(false);
				params.addRule(CENTER_VERTICAL);
			}else{
				titleView.setSingleLine(true);
			}
			titleView.setText(title);
			addView(titleView,params);
		}	
	}
	/**
	 * @Description 设置 text 的信息
	 */
	public void setMessage(String title,String message){
		if (message.trim().equals("")) {
			return;
		}
		messageView = new TextView(context);
		messageViewId = ++idSeed;
		messageView.setId(messageViewId);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
		messageView.setTextColor(AdConstants.textColor);
		messageView.setEllipsize(TruncateAt.END);
		RelativeLayout.LayoutParams params = AdUtils.createLayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A blank title means setTitle added no view, so the message centers itself instead of
		// referring to titleViewId.
		if(title.trim().equals("")){
			params.addRule(CENTER_VERTICAL);
		}else{
			params.addRule(BELOW, titleViewId);
		}
		messageView.setText(message);
		addView(messageView,params);
	}
	/**
	 * @Description:构造方法
	 * @param context
	 * @param title 标题
	 * @param message 内容
	 */
	public text(Context context,String title,String message,int left,int top,int right,int bottom) {
		super(context);
		this.setOnClickListener(this);
		this.context = context;
		this.setPadding(0, 0, 0, 0);
		this.idSeed = 0x2000;
		this.setTitle(title,message);
		this.setMessage(title,message);
	}
	@Override
	public void onClick(View v) {
		if (listener != null) {
			// v is this layout, since only it has this listener, so the id passed is the layout's
			// own.
			listener.OnClickAd(v.getId());
		}
	}
	
}
