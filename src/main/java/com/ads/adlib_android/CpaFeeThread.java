/*
 * Reports an advertised app's install to a server on its own thread. Callers set the package name,
 * launch flag and ad id before start(). run stops unless InstallSoftDb holds a row for the package
 * dated within the last three days. With the launch flag it starts the app and marks the stored
 * row as type 1; otherwise it looks up an existing type-1 row by package and ad id. It then posts
 * to the row's package URI and passes itself as listener, so that onDeleteInstallsoft removes the
 * matching row and reset clears the package name.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Cpa计费线程
 *
 */
public final class CpaFeeThread extends Thread implements PostDataListener {
	private InstallSoftDb dao;
	private Context context;
	private String pkgName;
	private boolean launchFlag;
	private int adid;
	private String tag = "CpaFeeThread";

	public CpaFeeThread(Context context) {
		this.context = context;
		dao = new InstallSoftDb(context);
	}

	@Override
	public final void run() {
		super.run();
		// A null or blank package name, including one cleared by reset, ends the run with nothing
		// sent.
		if (pkgName == null || "".equals(pkgName.trim()))
			return;
		if (!dao.checkCordExist(pkgName)) {
			AdUtils.trackError(tag,
			"requestServer() -- requestserver not execute, the packageName is not exist in db!!");
			return;
		}
		InstallSoftEntity entity = null;
		if (launchFlag) {
			// 启动软件
			PackageManager pm = context.getPackageManager();
			Intent mAppLauncherIntent = pm.getLaunchIntentForPackage(pkgName);
			// An app with no launcher activity is not started, but its install is still reported.
			if (mAppLauncherIntent != null)
				context.startActivity(mAppLauncherIntent);
			entity = dao.queryByPkgName(pkgName);
			dao.updateEntity(entity);
		}else{
			entity = dao.queryByPkgAdidType(pkgName, String.valueOf(adid), "1");
		}
		if (entity != null) {
			String strUri = entity.pkgUri;
			String postPkgName = entity.pkgName;
			String downloadUri = entity.downloadUri;
			// This shadows the field, so the posted ad id comes from the stored row, not from
			// setAdid.
			int adid = entity.adid;
			Map params = new HashMap();
			params.put("pkgName", postPkgName);
			params.put("adid", String.valueOf(adid));
			params.put("downloaduri", downloadUri);
			strUri = AdUtils.buildUrlWithParams(strUri, adid, 2);
			if (strUri == null || "".equals(strUri)) {
				return;
			}
			AdUtils.trackInfo(tag, "CPA feeuri : " + strUri);
			String[] arr = strUri.split("\\?");
			String uri = arr[0];
			String entitys = arr[1];
			NetworkClient.postFormWithListener(uri, entitys, params, this);
		}
	}
	public final void setPackageName(String pkgName) {
		this.pkgName = pkgName;
	}

	public final void setLaunch(Boolean launch) {
		this.launchFlag = launch.booleanValue();
	}

	public final void setAdid(int adid) {
		this.adid = adid;
	}

	@Override
	public final void reset() {
		pkgName = null;
	}

	@Override
	public final void onDeleteInstallsoft(String pkgName, String adid,
			String downloadUri) {
		AdUtils.trackInfo(tag, "deleteInstallsoft : " + pkgName  + adid+ downloadUri);
		dao.deleteInstallsoft(pkgName, adid,downloadUri);
	}
}
