package com.ads.adlib_android;

import java.util.ArrayList;
import java.util.List;

public final class AdQueue {
    private static List pendingAds = new ArrayList();
    private static int cursor = 0;
    /**
     * Not synchronized, so a size read alongside a change may be stale.
     */
    public static int queueSize() {
        return pendingAds.size();
    }

    public synchronized static void enqueue(AdQueueItem e) {
        pendingAds.add(e);
    }

    public synchronized static void discardFirst() {
        // Throws if the queue is empty; the cursor steps back so it still points at the same item
        // after the shift.
        pendingAds.remove(0);
        if(cursor > 0)
            cursor--;
        else
            cursor = 0;
    }
    public synchronized static AdQueueItem dequeue() {
        if (queueSize() > 0) {

            // Wrapping the cursor makes dequeue cycle round-robin: with three items it hands out
            // 0, 1, 2, then 0 again.
            if(cursor>=pendingAds.size())
                cursor=0; //lets avoid index out of bounds
            AdQueueItem adqi= (AdQueueItem) pendingAds.get(cursor);
            adqi.adInfo.setTurns(adqi.adInfo.getTurns()-1);
            int current=cursor;
            boolean del;
            // an ad with no turns left is taken out of the rotation
            if(adqi.adInfo.getTurns() <=0) {
                pendingAds.remove(cursor);
                adqi.removed=true;
                del=true;
            }
            else {
                cursor++;
                adqi.removed=false;
                del=false;

            }

            AdUtils.logMessage("position:"+String.valueOf(current)+" . size:" + String.valueOf(pendingAds.size())+
                    " . turns:"+String.valueOf(adqi.adInfo.getTurns())+" . showtime:"+String.valueOf(adqi.adInfo.getShowTime())+
                    " . adid:"+String.valueOf(adqi.adInfo.getAdId())+" . lastposition:"+String.valueOf(adqi.adInfo.getLastPosition())+
                    " . del:"+ Boolean.toString(del));

            AdUtils.trackInfo("aqueue","adata Dequeue adid : "+adqi.adInfo.getAdId());
            return adqi;

        }
        // Null means nothing is queued.
        return null;
    }



}
