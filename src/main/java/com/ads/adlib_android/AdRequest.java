package com.ads.adlib_android;

public final class AdRequest {
    int clientType;
    long requestTime;
    byte flags = 0;
    String deviceId;
    String packageName;
    byte networkType;
    String userAgent = AdConstants.versionName;
    byte screenType;
    byte orientation;

    double latitude;
    double longitude;

    int lastPosition = -1;
    byte requestType = 1;
    String token;

    public AdRequest() {
        networkType = -1;
    }
}
