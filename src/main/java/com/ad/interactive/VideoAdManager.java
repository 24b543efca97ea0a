/*
 * Mediates video ads per placement. A load builds the placement's list of platform units once,
 * then resets and starts each unit. Units report back through onUnitReady, onUnitFail, onUnitClick
 * and onUnitFinish. readyUnits holds at most one promoted unit per placement: the first unit in
 * list order is promoted as soon as it loads, and any other unit only once every unit has loaded
 * or failed, or when the scheduled AdReadyRunnable fires. show consumes the promoted unit and
 * drops the placement's unit list, so the next load rebuilds it.
 */
package com.ad.interactive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.AdtAds;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;
import com.norlanex.mdt.sdk.ad.videoad.event.IVideoEvent;
import com.norlanex.mdt.sdk.shell.AdConfigHelper;
import com.norlanex.mdt.sdk.shell.LoadExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class VideoAdManager implements IVideoEvent {
    private static final String TAG = "ao";
    /**
     * Single shared instance behind a private constructor, so the maps below are shared by every
     * caller, the LoadExecutor task, the scheduled timeout task and unit callbacks.
     */
    private static final VideoAdManager INSTANCE = new VideoAdManager();

    /**
     * Unit list per placement in the order the factory returned it; index 0 has priority in
     * onUnitReady, and an entry stays until show or destroyAll removes it.
     */
    private HashMap<String, List<AdPlatformBase>> unitsByPlacement = new HashMap<>();
    /**
     * Third argument of load per placement, stored only when non-empty; onUnitFinish uses its
     * presence to route a finish to AdLoader4 instead of the listener.
     */
    private HashMap<String, String> pendingUnitIds = new HashMap<>();
    /**
     * At most one promoted unit per placement, filled only by promoteReadyUnit and checked by
     * isReady, onUnitReady, onUnitFail and the timeout task.
     */
    private Map<String, AdPlatformBase> readyUnits = new HashMap<>();
    /**
     * One listener per placement; setListener replaces any earlier listener for the same
     * placement.
     */
    private Map<String, VideoAdListener> listeners = new HashMap<>();

    private VideoAdManager() {
    }

    public static VideoAdManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void setListener(String placementId, VideoAdListener listener) {
        listeners.put(placementId, listener);
    }

    @Override
    public void onADFail(String placementId, String msg) {
        // Failures for a placement with no listener are dropped without notice.
        if (listeners.get(placementId) != null) {
            listeners.get(placementId).onADFail(msg);
        }
    }

    @Override
    public VideoAdListener getListener(String placementId) {
        return listeners.get(placementId);
    }

    @Override
    public void load(final Activity activity, final String placementId, final String str) {
        // A placement that already has a valid promoted unit is reported ready again without
        // starting another load round.
        if (isReady(placementId)) {
            if (listeners.get(placementId) != null) {
                listeners.get(placementId).onADReady(placementId);
            }
            return;
        }
        // Unit setup runs off the caller's thread on LoadExecutor; only each unit's
        // onActivityResumed is posted through AdtAds.runOnUiThread.
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoAdManager.this.cacheUnits(activity, placementId);
                    PlacementInfo placementInfo = new PlacementInfo();
                    placementInfo.setWidth(0);
                    placementInfo.setHeight(0);
                    placementInfo.setPlacementId(placementId);
                    EventTracker.track(activity, placementInfo, "0", "3");
                    // The stored id is replaced each round, and an empty str leaves no entry, so a
                    // later finish goes straight to the listener.
                    if (VideoAdManager.this.pendingUnitIds.containsKey(placementId)) {
                        VideoAdManager.this.pendingUnitIds.remove(placementId);
                    }
                    if (!TextUtils.isEmpty(str)) {
                        VideoAdManager.this.pendingUnitIds.put(placementId, str);
                    }
                    // every unit of this load round is tagged with the same request id
                    String uuid = UUID.randomUUID().toString();
                    Iterator<AdPlatformBase> it = VideoAdManager.this.unitsByPlacement.get(placementId).iterator();
                    while (it.hasNext()) {
                        final AdPlatformBase adPlatformBase = it.next();
                        if (adPlatformBase == null) {
                            continue;
                        }
                        // Each unit is reset and stamped with a start time and this round's
                        // request id before it is started, which lets the timeout task match
                        // loaded units to this round.
                        adPlatformBase.resetState();
                        adPlatformBase.setLoadStartTime(System.currentTimeMillis());
                        adPlatformBase.setRequestId(uuid);
                        // Units named "0" are started but get no per-unit tracking event here.
                        if (!TextUtils.equals(adPlatformBase.getName(), "0")) {
                            EventTracker.track(activity, placementInfo, adPlatformBase.getName(), "1");
                        }
                        AdtAds.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adPlatformBase.onActivityResumed(activity);
                            }
                        });
                    }
                    ShellConfig shellConfig = AdConfigHelper.getShellConfig(activity);
                    // The timeout is in seconds and defaults to 20 when no shell config exists. A
                    // configured value of 0 disables the timeout task; for example, a value of 15
                    // schedules AdReadyRunnable 15 seconds after the round is set up.
                    int g = 20;
                    if (shellConfig != null) {
                        g = shellConfig.getReadyTimeout();
                    }
                    if (g != 0) {
                        LoadExecutor.schedule(new AdReadyRunnable(activity, placementId, uuid), g, TimeUnit.SECONDS);
                    }
                } catch (Throwable th) {
                    ErrorLogger.logError("load error", th);
                }
            }
        });
    }

    @Override
    public void show(Activity activity, String placementId) {
        // show needs a promoted unit that still passes isValid; otherwise the listener receives
        // the failure code "2007".
        if (isReady(placementId)) {
            ErrorLogger.log(TAG, "show ads : " + placementId);
            AdPlatformBase adPlatformBase = readyUnits.get(placementId);
            if (adPlatformBase != null) {
                ErrorLogger.log(TAG, "show ad : " + adPlatformBase.getName());
                // The unit gets the activity through onActivityPaused and a show event is
                // reported. Removing both the unit list and the ready entry means the next load
                // runs cacheUnits again and builds fresh units.
                adPlatformBase.onActivityPaused(activity);
                adPlatformBase.reportEvent(activity, "show", 5, placementId, 2);
                unitsByPlacement.remove(placementId);
                readyUnits.remove(placementId);
                return;
            }
            notifyFailure(placementId, "2007");
            return;
        }
        notifyFailure(placementId, "2007");
    }

    @Override
    public boolean isReady(String placementId) {
        // Presence in readyUnits is not enough on its own; the unit's isValid check for the
        // placement decides.
        if (readyUnits != null && readyUnits.containsKey(placementId)) {
            return readyUnits.get(placementId).isValid(placementId);
        }
        return false;
    }

    @Override
    public void destroyAll(Context context) {
        // Each non-null unit of every placement is destroyed first, then ready units, listeners
        // and unit lists are cleared; pendingUnitIds keeps its entries.
        if (this.unitsByPlacement == null) {
            return;
        }
        Iterator<List<AdPlatformBase>> it = this.unitsByPlacement.values().iterator();
        while (it.hasNext()) {
            Iterator<AdPlatformBase> it2 = it.next().iterator();
            while (it2.hasNext()) {
                AdPlatformBase adPlatformBase = it2.next();
                if (adPlatformBase != null) {
                    adPlatformBase.destroy(context);
                }
            }
        }
        this.readyUnits.clear();
        this.listeners.clear();
        this.unitsByPlacement.clear();
    }

    private void cacheUnits(Activity activity, String placementId) {
        // Units are built only once per placement, and later rounds reuse the same list until show
        // or destroyAll removes it.
        if (this.unitsByPlacement.containsKey(placementId)) {
            return;
        }
        // Without a shell config the listener receives "1001", and a null or empty factory result
        // gives "2009"; in both cases no list is stored.
        if (AdConfigHelper.getShellConfig(activity) == null) {
            notifyFailure(placementId, "1001");
            return;
        }
        // The manager passes itself to the factory.
        List<AdPlatformBase> loadAdsByPid = AdFactory.getInstance().loadAdsByPid(activity, placementId, this);
        if (loadAdsByPid != null && !loadAdsByPid.isEmpty()) {
            for (int i = 0; i < loadAdsByPid.size(); i++) {
                ErrorLogger.log(TAG, "unit index : " + loadAdsByPid.get(i).getName());
            }
            this.unitsByPlacement.put(placementId, loadAdsByPid);
            return;
        }
        notifyFailure(placementId, "2009");
    }

    private void notifyFailure(String placementId, String msg) {
        if (listeners.get(placementId) == null) {
            return;
        }
        listeners.get(placementId).onADFail(msg);
    }

    // true when every unit of the placement has either loaded or failed
    private synchronized boolean allUnitsExhausted(String placementId) {
        // A placement without a unit list counts as not exhausted.
        if (!this.unitsByPlacement.containsKey(placementId)) {
            return false;
        }
        List<AdPlatformBase> list = this.unitsByPlacement.get(placementId);
        // Example: units [A loaded, B failed, C pending] count 2 against a size of 3, so the
        // result is false; once C fails the count is 3 and the result is true.
        int i = 0;
        for (Iterator<AdPlatformBase> it = list.iterator(); it.hasNext(); ) {
            AdPlatformBase adPlatformBase = it.next();
            if (adPlatformBase.isLoaded() || adPlatformBase.isFailed()) {
                i++;
            }
        }
        return i == list.size();
    }

    private AdPlatformBase findReadyUnit(String placementId) {
        // Returns the first loaded unit in list order, which need not be the unit whose callback
        // triggered promotion; null when none has loaded or there is no list.
        if (this.unitsByPlacement.containsKey(placementId)) {
            List<AdPlatformBase> list = this.unitsByPlacement.get(placementId);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isLoaded()) {
                    return list.get(i);
                }
            }
            return null;
        }
        return null;
    }

    public void onUnitClick(Context context, AdPlatformBase adPlatformBase, String placementId) {
        // Clicks for placements unknown to AdConfigHelper are logged and dropped. Otherwise the
        // click is dispatched to AdShellManager with the result of AdClickHandler.checkAvailable,
        // then passed to the listener with the config's id string.
        AdConfig pById = AdConfigHelper.getPById(placementId);
        if (pById == null) {
            ErrorLogger.log("mPId " + placementId + " match erro");
            return;
        }
        AdShellManager.getInstance().dispatchEvent(context, adPlatformBase.getName(), placementId, Boolean.valueOf(AdClickHandler.checkAvailable(pById, 3)));
        ErrorLogger.log("video ad " + adPlatformBase.getName() + " click ");
        if (this.listeners.get(placementId) != null) {
            this.listeners.get(placementId).onADClick(pById.getIdStr());
        }
    }

    public void onUnitReady(Context context, AdPlatformBase adPlatformBase, String placementId) {
        // Once a placement has a promoted unit, later ready reports for it are ignored, so the
        // first promotion stands.
        if (!this.readyUnits.isEmpty() && this.readyUnits.get(placementId) != null) {
            return;
        }
        AdConfig pById = AdConfigHelper.getPById(placementId);
        if (pById == null) {
            ErrorLogger.log(TAG, "PId " + placementId + " match erro");
            return;
        }
        PlacementInfo placementInfo = new PlacementInfo();
        placementInfo.setPlacementId(pById.getIdStr());
        ErrorLogger.log(TAG, "video ad " + adPlatformBase.getName() + " is ready");
        if (!TextUtils.equals(adPlatformBase.getName(), "0")) {
            EventTracker.track(context, placementInfo, adPlatformBase.getName(), "2");
        }
        // The ready report is tracked and dispatched before the list check below, so a unit whose
        // placement has no list still produces these events.
        AdShellManager.getInstance().dispatchReady(context, adPlatformBase.getName(), new Object[]{placementId});
        if (!this.unitsByPlacement.containsKey(pById.getIdStr())) {
            ErrorLogger.log(TAG, "PId " + placementId + " match erro");
            return;
        }
        ErrorLogger.log(TAG, "pld " + placementId + " ready ads name " + adPlatformBase.getName() + " ready ads weight  ready ads index " + adPlatformBase.getIndex());
        // Example with units [A, B, C]: if B loads first it is only marked. If A then loads, A
        // sits at index 0 and promotion picks A as the first loaded unit. If instead A and C both
        // fail, the last failure promotes B from onUnitFail.
        if (this.unitsByPlacement.get(pById.getIdStr()).indexOf(adPlatformBase) == 0) {
            // the first unit of the placement is promoted right away
            adPlatformBase.markReady();
            promoteReadyUnit(context, pById.getIdStr());
        } else {
            adPlatformBase.markReady();
            if (allUnitsExhausted(pById.getIdStr())) {
                promoteReadyUnit(context, pById.getIdStr());
            }
        }
    }

    private synchronized void promoteReadyUnit(Context context, String str) {
        // Synchronized on the manager, and readyUnits is written only here, so the ready path, the
        // failure path and the timeout task cannot each insert a unit for the same placement.
        AdConfig pById = AdConfigHelper.getPById(str);
        if (pById == null) {
            ErrorLogger.log(TAG, "PId " + str + " match error");
            return;
        }
        AdPlatformBase findReadyUnit = findReadyUnit(pById.getIdStr());
        if (findReadyUnit == null) {
            return;
        }
        PlacementInfo placementInfo = new PlacementInfo();
        placementInfo.setPlacementId(pById.getIdStr());
        // Only the first promotion per placement tracks the event, tells the listener and stores
        // the unit; a repeated call only reports success again for the first loaded unit.
        if (!this.readyUnits.containsKey(pById.getIdStr())) {
            EventTracker.track(context, placementInfo, "0", "4");
            if (this.listeners.get(pById.getIdStr()) != null) {
                this.listeners.get(pById.getIdStr()).onADReady(pById.getIdStr());
            }
            this.readyUnits.put(pById.getIdStr(), findReadyUnit);
        }
        findReadyUnit.reportEvent(context, "success", 0, placementInfo.getPlacementId(), 2);
    }

    public void onUnitFail(Context context, AdPlatformBase adPlatformBase, String message, String PId) {
        // Failures reported after the placement already has a promoted unit are ignored.
        if (!this.readyUnits.isEmpty() && this.readyUnits.get(PId) != null) {
            return;
        }
        AdConfig pById = AdConfigHelper.getPById(PId);
        if (pById == null) {
            ErrorLogger.log(TAG, "PId " + PId + " match erro");
            return;
        }
        if (!this.unitsByPlacement.containsKey(pById.getIdStr())) {
            ErrorLogger.log(TAG, "PId " + PId + " match erro unit name : " + adPlatformBase.getName());
            return;
        }
        // This unit is marked failed; when every unit has then loaded or failed, any loaded unit
        // is promoted.
        adPlatformBase.markFailed();
        if (allUnitsExhausted(pById.getIdStr())) {
            promoteReadyUnit(context, pById.getIdStr());
        }
        ErrorLogger.log(TAG, "ad fail msg:" + message);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("pld ");
        stringBuilder.append(pById.getIdStr());
        stringBuilder.append(" failed ads name ");
        stringBuilder.append(adPlatformBase.getName());
        stringBuilder.append(" failed ads weight ");
        stringBuilder.append(pById.getWeights());
        stringBuilder.append(" failed ads index ");
        stringBuilder.append(adPlatformBase.getIndex());
        ErrorLogger.log(TAG, stringBuilder.toString());
        adPlatformBase.reportEvent(context, "fail", 1, pById.getIdStr(), 2);
        // The unit's own message reaches the listener only while the unit passes isValid for the
        // placement. A placement with a single unit also gets "2001", so one unit's failure can
        // produce two listener calls.
        if (adPlatformBase.isValid(pById.getIdStr())) {
            notifyFailure(PId, message);
        }
        if (this.unitsByPlacement.get(pById.getIdStr()).size() == 1) {
            notifyFailure(PId, "2001");
        }
    }

    public void onUnitFinish(Context context, String placementId, boolean isCompleted) {
        AdConfig pById = AdConfigHelper.getPById(placementId);
        if (pById == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ad Placement:");
        stringBuilder.append(pById.getIdStr());
        stringBuilder.append(" finish");
        ErrorLogger.log(TAG, stringBuilder.toString());
        // If load stored a pending id, the finish goes to AdLoader4.loadVideoAd together with the
        // listener and the completion flag, and the listener is not called here; otherwise the
        // listener's onAdFinish is called directly.
        if (this.pendingUnitIds.containsKey(pById.getIdStr())) {
            AdLoader4.getInstance().loadVideoAd(context, pById.getIdStr(), this.pendingUnitIds.get(pById.getIdStr()), this.listeners.get(pById.getIdStr()), isCompleted);
        } else if (this.listeners.get(pById.getIdStr()) != null) {
            this.listeners.get(pById.getIdStr()).onAdFinish(pById.getIdStr(), isCompleted);
        }
    }

    /**
     * Timeout task scheduled by load. unitId holds that round's request id, so a task left over
     * from an earlier round does nothing unless a loaded unit still carries its id.
     */
    private static final class AdReadyRunnable implements Runnable {
        private Context appContext;
        private String placement;
        private String unitId;

        AdReadyRunnable(Context context, String placement, String unitId) {
            this.appContext = context;
            this.placement = placement;
            this.unitId = unitId;
        }

        @Override
        public void run() {
            try {
                // Nothing to do when the placement already has a promoted unit, or when show or
                // destroyAll has removed its list.
                if (!getInstance().readyUnits.isEmpty() && getInstance().readyUnits.get(this.placement) != null) {
                    return;
                }
                if (getInstance().unitsByPlacement == null) {
                    return;
                }
                List<AdPlatformBase> list = getInstance().unitsByPlacement.get(this.placement);
                if (list == null) {
                    return;
                }
                if (list.isEmpty()) {
                    return;
                }
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    // promote the first loaded unit that belongs to this load round
                    if (list.get(i).isLoaded() && TextUtils.equals(this.unitId, list.get(i).getRequestId())) {
                        // The id check only gates the call; promoteReadyUnit itself takes the
                        // first loaded unit in list order, whichever round stamped it.
                        getInstance().promoteReadyUnit(this.appContext, this.placement);
                        return;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logError("AdReadyRunnable error", e);
            }
        }
    }
}
