/*
 * Defaults a request to os 0, operator -1, lastPosition -1 and requestType 1 until callers fill in
 * real values.
 */
package com.ads.adlib_android;

public final class AdRequest {
    int appKey;
    long deviceIdHash;
    byte os = 0;
    String model;
    String osVersion;
    byte operator;
    String clientVersion = AdConstants.versionName;
    byte networkType;
    byte locationType;

    double latitude;
    double longitude;

    int lastPosition = -1;
    byte requestType = 1;
    String deviceId;

    public AdRequest() {
        operator = -1;
    }
}
