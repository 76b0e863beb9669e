/*
 * Mutable record for one ad: id, show time, remaining turns, type, URI, name, last position and
 * icon, all set and read through plain accessors with no validation. AdQueue reads and lowers the
 * turns count on each dequeue. toString renders the fields as labeled lines for logging.
 */
package com.ads.adlib_android;

import java.text.SimpleDateFormat;

public final class AdInfo
{
    private int adId;
    private int showTime;
    /**
     * Remaining showings. AdQueue.dequeue subtracts one per call and drops the ad once this is
     * zero or less, so a start value of 2 yields two dequeues.
     */
    private int turns;
    private int adType;
    private String uri;
    private String name;
    private int lastPosition;
    private String icon;
    public AdInfo()
    {
        super();
    }

    public final void setIcon(String icon)
    {
        this.icon = icon;
    }

    public final String getIcon()
    {
        return this.icon;
    }

    public final void setLastPosition(int lastPosition)
    {
        this.lastPosition = lastPosition;
    }

    public final int getLastPosition()
    {
        return this.lastPosition;
    }

    public final void setAdId(int adId)
    {
        this.adId = adId;
    }

    public final int getAdId()
    {
        return this.adId;
    }

    public final void setShowTime(int showTime)
    {
        this.showTime = showTime;
    }

    public final int getShowTime()
    {
        return this.showTime;
    }

    public final void setTurns(int turns)
    {
        this.turns = turns;
    }

    public final int getTurns()
    {
        return this.turns;
    }

    public final void setAdType(int adType)
    {
        this.adType = adType;
    }

    public final void setUri(String uri)
    {
        this.uri = uri;
    }

    public final String getUri()
    {
        return this.uri;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getName()
    {
        return this.name;
    }

    static
    {
        new SimpleDateFormat("yyyy-mm-dd hh:mm:ss");
    }

    /**
     * Builds one Label:value pair per line. Name and icon are left out, and a null uri is appended
     * as the text null.
     */
    @Override
    public final String toString()
    {
        return new StringBuilder("AdId:").append(String.valueOf(this.adId)).append("\n")
                .append("ShowTime:").append(String.valueOf(this.showTime)).append("\n")
                .append("Turns:").append(String.valueOf(this.turns)).append("\n")
                .append("AdType:").append(String.valueOf(this.adType)).append("\n")
                .append("LastPosition:").append(String.valueOf(this.lastPosition)).append("\n")
                .append("Uri:").append(this.uri).toString();
    }
}
