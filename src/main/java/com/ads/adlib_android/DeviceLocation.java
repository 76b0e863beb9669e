/*
 * Tracks the device position for ad requests. Construction registers this object as a listener
 * with the enabled GPS and network providers, onLocationChanged keeps the latest fix, and
 * getLocation returns a three-slot array holding a type code and two values. Without a fix, it
 * falls back to the serving cell's data when coarse location permission is granted. Each new
 * instance registers again, so stopUpdates must be called to unregister it.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

public final class DeviceLocation implements LocationListener {
	private Context context;
	private LocationManager locationManager = null;
	private TelephonyManager telephonyManager = null;
	private Location location = null;

	public DeviceLocation(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		this.requestUpdates();
	}

	private void requestUpdates() {
		// Only providers enabled at this moment are returned, and only GPS and network among them
		// are used. Updates come at most every 2000 ms with no minimum distance.
		List<String> providers = this.locationManager.getProviders(true);
		for (String provider : providers){
			if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER) || provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)) {
				AdUtils.logMessage(provider);
				this.locationManager.requestLocationUpdates(provider, 2000, 0, this);
			}
		}
	}

	public final void stopUpdates() {
		this.locationManager.removeUpdates(this);
	}

	public final double[] getLocation(){
		double[] info = new double[3];//locationInfo:locationType,latitude,longitude
		// Type -1 means no data is available, and slots 1 and 2 then stay 0.0.
		info[0] = -1;
		if (this.location != null) {
			info[0] = 1;//1: location provider fix
			info[1] = this.location.getLatitude();
			info[2] = this.location.getLongitude();
		} else {
			if (AdUtils.getPermissionState(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
				switch (telephonyManager.getPhoneType()) {
					case TelephonyManager.PHONE_TYPE_GSM:
						GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
						if (gsmCellLocation != null) {
							info[0] = 2;//2: cell location
							// For GSM, the slots hold the cell ID and area code rather than
							// coordinates, so callers must check the type code before treating
							// them as latitude and longitude.
							info[1] = gsmCellLocation.getCid();
							info[2] = gsmCellLocation.getLac();
						}
						break;
					case TelephonyManager.PHONE_TYPE_CDMA:
						CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
						if (cdmaCellLocation != null) {
							info[0] = 2;//2: cell location
							// For CDMA, the slots hold the base station position as
							// CdmaCellLocation reports it.
							info[1] = cdmaCellLocation.getBaseStationLatitude();
							info[2] = cdmaCellLocation.getBaseStationLongitude();
						}
						break;
					default:
						break;
				}
			}
		}
		return info;
	}

	@Override
	public final void onLocationChanged(Location location) {
		// Null updates are ignored, so the last fix is kept.
		if (location != null)
			this.location = location;
	}

	/**
	 * Enabling or disabling a provider changes nothing, so a provider turned on after construction
	 * is never registered.
	 */
	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
