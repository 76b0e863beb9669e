/*
 * Moves focus to the browse activity's web view on any touch. It returns false, so the touch still
 * reaches the view's own handling.
 */
package com.ads.adlib_android;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class BrowseTouchListener implements OnTouchListener{
	
	private AdBrowseActivity context;
	BrowseTouchListener(AdBrowseActivity context){
		this.context = context;
	}
	
	public final boolean onTouch(View view, MotionEvent event){
		context.webView.requestFocus();
		return false;
	}

}
