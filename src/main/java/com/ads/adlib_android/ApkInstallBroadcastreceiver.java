/*
 * Reacts to package install broadcasts by starting a CpaFeeThread for the package named in the
 * intent, flagged for launch. The install and package-added actions take the same path.
 */
package com.ads.adlib_android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ApkInstallBroadcastreceiver extends BroadcastReceiver {
	private String tag="ApkInstallBroadcastreceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
        String uriStr = intent.getDataString();
        String packageName = "";
        if(uriStr != null && !"".equals(uriStr.trim())){
            // The data string has the form "package:" followed by the name, so the prefix is
            // removed. When the data is missing, the name stays empty and a thread is still
            // started.
            packageName = uriStr.replace("package:", "");
        }

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_INSTALL)) {
			AdUtils.trackEvent(tag,"onReceive() - ACTION_PACKAGE_INSTALL- the packagename is:"+packageName);
            startInstallTask(context, packageName);
		}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){ /*监听应用安装完成广播*/
			AdUtils.trackEvent(tag,"onReceive() - ACTION_PACKAGE_ADDED- the packagename is:"+packageName);
			startInstallTask(context, packageName);
		}
	}

    /**start fee thread for the installed package*/
    private static void startInstallTask(Context context, String packageName){
        CpaFeeThread feethread = new CpaFeeThread(context);
        feethread.setPackageName(packageName);
        // The launch flag is set here but not by AdView's startup thread.
        feethread.setLaunch(true);
        feethread.start();
    }
}
