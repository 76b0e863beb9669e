package com.ads.adlib_android;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class BrowseKeyListener implements OnKeyListener{
      
	private AdBrowseActivity context;
	BrowseKeyListener(AdBrowseActivity context){
		this.context = context;
	}
	
	public final boolean onKey(View view, int keyCode, KeyEvent event){
		// Enter loads the address bar text once, on key down, and is consumed on both key down and
		// key up. Other keys pass through.
		if(KeyEvent.KEYCODE_ENTER == keyCode){
        	String urlStr = context.urlEditText.getText().toString();
        	if (event.getAction() == KeyEvent.ACTION_DOWN)
        		context.loadUrl(urlStr);
        	return true;
        }
		return false;
	}
}
