/*
 * Keeps per-ad bookkeeping for the ad types: unit id, slot index, load time, a timeout flag and a
 * small load state. markLoaded makes isLoaded and canShow true until markClosed or reset. reset
 * clears both the timeout flag and the state. reportEvent adds this data to the caller's error
 * details and hands it to AdClickHandler.uploadClickInfo.
 */
package com.ad.interactive;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdBase {
    private String adUnitId;
    /**
     * Set only by markTimedOut and cleared only by reset; being atomic, it can be set from one
     * thread and read from another.
     */
    protected AtomicBoolean timedOut = new AtomicBoolean(false);
    // 0 after reset, 1 after markLoaded, 2 after markClosed
    protected int state = 0; 
    private int slotIndex = -1; 
    /**
     * Until setLoadTime is called this stays 0, so the elapsed time reportEvent sends is the whole
     * current epoch time in milliseconds.
     */
    private long loadTime = 0; 

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }


    public String getAdUnitId() {
        return adUnitId;
    }

    private long getLoadTime() {
        return loadTime;
    }


    public void setLoadTime(long time) {
        this.loadTime = time;
    }


    public abstract String getAdType();

    public void markTimedOut() {
        AdLogger.logDebug("set ad unit : " + getAdType() + " out of time");
        timedOut.set(true);
    }

    public void reset() {
        timedOut.set(false);
        state = 0;
    }

    public void markLoaded() {
        state = 1;
    }

    public void markClosed() {
        state = 2;
    }

    public boolean isLoaded() {
        return state == 1;
    }

    public boolean canShow() {
        return state == 1;
    }



    public int getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(int index) {
        this.slotIndex = index;
    }

    public void reportEvent(Context context, String error, int advertId,
                            String ErrorMsg, int netType) {
        // The duration passed is the time since setLoadTime: loaded at 1000 and reported at 4500
        // gives 3500 ms.
        AdClickHandler
                .uploadClickInfo(context, getAdType(), error, advertId,
                        ErrorMsg, netType,
                        System.currentTimeMillis() - getLoadTime(),
                        getSlotIndex(),adUnitId);
    }

}
