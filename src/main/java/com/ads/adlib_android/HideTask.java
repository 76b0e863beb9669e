package com.ads.adlib_android;

import android.os.Message;

import java.util.TimerTask;

final class HideTask extends TimerTask
{
	private SuspensionAdView adView;
	
	HideTask(SuspensionAdView adView){
		this.adView = adView;
	}
	@Override
    public final void run(){
		// Runs on the timer thread and hands the work to the view's handler, so the view is
		// touched on that handler's looper.
		adView.handler.sendMessage(Message.obtain(adView.handler));
    }

}
