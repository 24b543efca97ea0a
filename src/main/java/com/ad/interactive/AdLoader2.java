/*
 * Loads one ad through a waterfall of candidate units. A subclass supplies the units and the
 * per-unit hooks. startLoad builds the candidate list on LoadExecutor and starts the first unit.
 * With more than one unit it schedules a timeout of AdFactory.maxAds seconds, after which
 * tryNextLoader marks the waiting unit timed out and starts the next. The callbacks onUnitSuccess
 * and onAdFail, together with that timeout chain, share the fields loading, pending, retryIndex,
 * timeoutFuture and current. The first unit to succeed becomes current and is bound. setup must
 * run before startLoad because later steps read config and loadType.
 */
package com.ad.interactive;

import android.content.Context;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.shell.LoadExecutor;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses create the units, start them, and prepare and bind them, and they receive status
 * codes through reportStatus.
 */
public abstract class AdLoader2<T extends AdBase> {
    protected Context context;
    protected AdConfig config;
    /**
     * The first unit to succeed in the current round; it stays null until one does, and the
     * timeout chain stops once it is set.
     */
    protected T current;
    protected List<T> loaders;
    /**
     * The unit most recently started, whose timeout is running; onAdFail uses it to tell a live
     * failure from a late one.
     */
    private T pending;
    /**
     * Index of the next loader to start after a timeout; it is set to 1 because loader 0 is
     * started first.
     */
    private int retryIndex;
    private ScheduledFuture<?> timeoutFuture;
    /**
     * Guards against overlapping rounds: calling startLoad while this is true only reports "2006".
     */
    private boolean loading = false;
    private int loadType;
    protected PlacementInfo stats = new PlacementInfo();

    /**
     * Stores the stats size per load type; for example, loadType 1 gives 1200x627, 2 and 3 give
     * 0x0, and any value outside 0 to 4 leaves the size unchanged.
     */
    protected void setup(Context context, AdConfig config, int loadType) {
        this.context = context;
        this.config = config;
        this.loadType = loadType;
        this.stats.setPlacementId(config.getIdStr());
        switch (loadType) {
            case 0:
                this.stats.setWidth(640);
                this.stats.setHeight(100);
                return;
            case 1:
                this.stats.setWidth(1200);
                this.stats.setHeight(627);
                return;
            case 2:
                this.stats.setWidth(0);
                this.stats.setHeight(0);
                return;
            case 3:
                this.stats.setWidth(0);
                this.stats.setHeight(0);
                return;
            case 4:
                this.stats.setWidth(768);
                this.stats.setHeight(1024);
                return;
            default:
                return;
        }
    }

    protected abstract List<T> createLoaders(Context context, AdConfig adConfig);

    private void initLoaders() {
        // Every unit created in one round receives the same random id.
        String uuid = UUID.randomUUID().toString();
        List<T> createLoaders = createLoaders(this.context, this.config);
        // A null or empty list clears loaders and reports "2009"; startLoad then resets loading so
        // a later call can retry.
        if (createLoaders == null || createLoaders.isEmpty()) {
            this.loaders = null;
            reportStatus("2009");
            return;
        }
        for (T t : createLoaders) {
            t.setAdUnitId(uuid);
        }
        this.loaders = createLoaders;
    }

    protected abstract void reportStatus(String str);

    protected abstract void prepareUnit(T t);

    protected abstract void bindUnit(T t);

    protected void startLoad() {
        if (!this.loading) {
            this.loading = true;
            // Clearing current makes the new round count as unfinished for the timeout chain and
            // for success callbacks.
            this.current = null;
            LoadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdLoader2.this.initLoaders();
                        if (AdLoader2.this.loaders != null && AdLoader2.this.loaders.size() > 0) {
                            AdLoader2.this.pending = AdLoader2.this.loaders.get(0);
                            AdLoader2.this.pending.setLoadTime(System.currentTimeMillis());
                            AdLoader2.this.startUnit(AdLoader2.this.pending);
                            // With one loader no timeout is scheduled, so a success or a failure
                            // of that loader ends the round.
                            if (AdLoader2.this.loaders.size() == 1) {
                                return;
                            }
                        } else {
                            AdLoader2.this.loading = false;
                            return;
                        }
                        // Fall back to the next loader if the current one does not finish in time
                        AdLoader2.this.retryIndex = 1;
                        // Loader 0 is already running, so when this delay expires the chain moves
                        // on to index 1.
                        AdLoader2.this.timeoutFuture = LoadExecutor.schedule(new Runnable() {
                            @Override
                            public void run() {
                                AdLoader2.this.tryNextLoader();
                            }
                        }, AdFactory.maxAds, TimeUnit.SECONDS);
                    } catch (Throwable th) {
                        AdLogger.logError("load error", th);
                    }
                }
            });
            return;
        }
        reportStatus("2006");
    }

    private void tryNextLoader() {
        try {
            // A success does not cancel the scheduled timeout, so this check is what stops the
            // chain from starting more loaders.
            if (this.current != null) {
                AdLogger.logDebug("has loaded ignore else");
                return;
            }
            AdLogger.logDebug(this.pending.getAdType() + " not ready try others");
            this.pending.markTimedOut();
            this.pending.reportEvent(this.context, "timeout", 2, this.config.getIdStr(), this.loadType);
            // Example with three loaders: the first timeout starts index 1 and sets retryIndex to
            // 2, and the second starts index 2 and sets it to 3. The third finds 3 equal to the
            // size, reports "2001" and clears loading.
            if (this.retryIndex < this.loaders.size()) {
                this.pending = this.loaders.get(this.retryIndex);
                this.pending.setLoadTime(System.currentTimeMillis());
                startUnit(this.pending);
                this.retryIndex++;
                this.timeoutFuture = LoadExecutor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        AdLoader2.this.tryNextLoader();
                    }
                }, AdFactory.maxAds, TimeUnit.SECONDS);
                return;
            }
            reportStatus("2001");
            this.loading = false;
        } catch (Exception e) {
            AdLogger.logDebug(e.toString());
        }
    }

    public void onUnitReady(T t) {
        prepareUnit(t);
    }

    /**
     * Success is accepted from any unit, including one that already timed out; only the first
     * success becomes current.
     */
    public void onUnitSuccess(T t) {
        try {
            t.markLoaded();
            // A unit of ad type "0" is not sent to AdReporter.
            if (!TextUtils.equals(t.getAdType(), "0")) {
                AdReporter.report(this.context, this.stats, t.getAdType(), "2");
            }
            if (this.current == null) {
                // A winner other than slot 0 is also logged as a low priority success.
                if (t.getSlotIndex() != 0) {
                    t.reportEvent(this.context, "low_priority_success", 6, this.config.getIdStr(), this.loadType);
                }
                this.current = t;
                onUnitLoaded(this.current);
            } else {
                // A success arriving after another unit has already won is only recorded as event
                // code 4.
                t.reportEvent(this.context, "timeout success", 4, this.config.getIdStr(), this.loadType);
            }
        } catch (Exception e) {
            AdLogger.logError("setFinishUnit error", e);
        }
    }

    private void onUnitLoaded(T t) {
        String adType;
        // Clearing loading here allows the next startLoad call to begin a new round.
        this.loading = false;
        if (this.current != null) {
            adType = this.current.getAdType();
        } else {
            adType = "";
        }
        AdLogger.logDebug("finish load use " + adType);
        t.reportEvent(this.context, "success", 0, this.config.getIdStr(), this.loadType);
        bindUnit(t);
    }

    protected abstract void startUnit(T t);

    /**
     * The event codes are 1 for a failure of the pending unit and 3 for a failure of any other
     * unit.
     */
    public void onAdFail(T t, String str) {
        t.markClosed();
        AdLogger.logDebug("onADFail : " + str + " name : " + t.getAdType());
        if (this.pending == t) {
            t.reportEvent(this.context, str, 1, this.config.getIdStr(), this.loadType);
            try {
                // With a single loader no timeout exists, so its failure before any success ends
                // the round with "2001".
                if (this.current == null && this.loaders != null && this.loaders.size() == 1) {
                    reportStatus("2001");
                    this.loading = false;
                } else if (this.timeoutFuture != null) {
                    // The code moves on at once only if the timeout task had not yet started, so
                    // this path and the timeout never both advance the waterfall.
                    if (this.timeoutFuture.cancel(false)) {
                        LoadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                AdLoader2.this.tryNextLoader();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                AdLogger.logDebug(e.toString());
            }
        } else {
            t.reportEvent(this.context, str, 3, this.config.getIdStr(), this.loadType);
        }
        // When the failing unit is the one already bound, its error string is passed on as the
        // status.
        if (t == this.current) {
            reportStatus(str);
        }
    }
}
