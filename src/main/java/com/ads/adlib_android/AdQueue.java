/*
 * Static, shared round-robin queue of AdQueueItem entries. enqueue appends, and dequeue hands out
 * the entry at a moving cursor and lowers its ad's turns, dropping the entry when none remain. The
 * cursor wraps to the start once it passes the end. discardFirst moves it back so it keeps
 * pointing at the same entry.
 */
package com.ads.adlib_android;

import java.util.ArrayList;
import java.util.List;

public final class AdQueue {
    private static List pendingAds = new ArrayList();
    private static int cursor = 0;
    public static int queueSize() {
        return pendingAds.size();
    }

    public synchronized static void enqueue(AdQueueItem e) {
        pendingAds.add(e);
    }

    /**
     * Requires a non-empty queue, since remove(0) on an empty list throws.
     */
    public synchronized static void discardFirst() {
        pendingAds.remove(0);
        if(cursor > 0)
            cursor--;
        else
            cursor = 0;
    }
    public synchronized static AdQueueItem dequeue() {
        if (queueSize() > 0) {

            if(cursor>=pendingAds.size())
                cursor=0; //lets avoid index out of bounds
            AdQueueItem adqi= (AdQueueItem) pendingAds.get(cursor);
            adqi.head.setTurns(adqi.head.getTurns()-1);
            int current=cursor;
            boolean del;
            // an ad with no turns left is taken out of the rotation
            if(adqi.head.getTurns() <=0) {
                pendingAds.remove(cursor);
                adqi.sent=true;
                del=true;
            }
            else {
                // The cursor is only advanced when nothing was removed, because after a removal
                // the next entry slides into the cursor slot. With [A(1 turn), B] at cursor 0, A
                // is removed and B comes next.
                cursor++;
                adqi.sent=false;
                del=false;

            }

            AdUtils.logMessage("position:"+String.valueOf(current)+" . size:" + String.valueOf(pendingAds.size())+
                    " . turns:"+String.valueOf(adqi.head.getTurns())+" . showtime:"+String.valueOf(adqi.head.getShowTime())+
                    " . adid:"+String.valueOf(adqi.head.getAdId())+" . lastposition:"+String.valueOf(adqi.head.getLastPosition())+
                    " . del:"+ Boolean.toString(del));

            AdUtils.trackInfo("aqueue","adata Dequeue adid : "+adqi.head.getAdId());
            return adqi;

        }
        return null;
    }



}
