package com.ads.adlib_android;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

final class HideTask extends TimerTask
{
	private SuspensionAdView adView;
	private Timer timer;
	
	HideTask(SuspensionAdView adView, Timer timer){
		this.adView = adView;
		this.timer = timer;
	}
	@Override
    public final void run(){
		// Runs on the timer thread and hands the work to the view's handler, so the view is
		// touched on that handler's looper. The timer runs this task once, so its thread ends here.
		timer.cancel();
		adView.handler.sendMessage(Message.obtain(adView.handler));
    }

}
