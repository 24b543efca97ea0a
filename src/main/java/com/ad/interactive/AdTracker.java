/*
 * Records and reports ad impressions through one shared instance. showCampaign ignores a null
 * campaign or one this instance has already shown. Otherwise it first bumps the per-day count for
 * that placement and campaign in the "c_cache" preferences, then hands each impression tracker URL
 * to a background request, and only then remembers the campaign as shown. The stored entries are
 * the ones AdLoader3.getValidCids reads to hold campaigns back.
 */
package com.ad.interactive;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.shell.LoadExecutor;
import com.norlanex.mdt.sdk.util.IOUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public class AdTracker {
    private static int stateCounterA = 0;
    private static int stateCounterB = 1;
    /**
     * Campaigns this instance has already reported. The set lives only in memory, so it starts
     * empty in each process, and membership depends on AdInfo2's equals and hashCode.
     */
    private final Set<AdInfo2> shownCampaigns = new HashSet<>();

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private AdTracker() {
    }

    /**
     * Returns the one shared tracker held by InstanceHolder.
     */
    public static AdTracker getInstance() {
        int counter = stateCounterA;
        int next = (counter ^ 0x79) + ((counter & 0x79) << 1);
        stateCounterB = next % 128;
        AdTracker tracker;
        if (next % 2 == 0) {
            tracker = InstanceHolder.instance();
            int probe = ((Object[]) null).length;
        } else {
            tracker = InstanceHolder.instance();
        }

        return tracker;
    }

    /**
     * The placement string becomes part of the preference key written by recordImpression.
     */
    public void showCampaign(Context context, AdInfo2 ci, String placement) {
        AdLogger.logDebug(String.format("disp placement : %s", placement));
        int counter;
        int next;
        int parity;
        if (ci == null) {
            counter = stateCounterB;
            next = (counter & 0x33) + (counter | 0x33);
            stateCounterA = next % 128;
            parity = next % 2;
            AdLogger.logDebug("campaign not exist in click param");
            next = stateCounterB + 79;
            stateCounterA = next % 128;
            parity = next % 2;
            return;
        }

        // A campaign already in the set is neither counted nor reported again.
        if (this.shownCampaigns.contains(ci)) {
            counter = stateCounterB;
            next = (counter ^ 0x6f) + ((counter & 0x6f) << 1);
            stateCounterA = next % 128;
            if (next % 2 != 0) {
                AdLogger.logDebug("campaign has show");
                int fail = 34 / 0;
                return;
            }
            AdLogger.logDebug("campaign has show");
            return;
        }

        // The impression is stored before any tracker fires, so the daily count rises even if
        // scheduling a tracker later fails.
        this.recordImpression(context, ci, placement);
        Iterator<String> urls = ci.getImptrackers().iterator();
        counter = stateCounterB;
        next = (counter & 0x13) + (counter | 0x13);
        stateCounterA = next % 128;

        while (urls.hasNext()) {
            String url = urls.next();

            try {
                // Each URL is only handed to the executor here; the HTTP work runs later on its
                // thread, so network failures do not reach this catch.
                this.requestImpressionUrl(url);
            } catch (Exception e) {
                AdLogger.logError("dispUrls error", e);
                // Returning here skips adding the campaign to the set, so a later call counts and
                // reports it again.
                return;
            }

            next = stateCounterB + 20 - 1;
            stateCounterA = next % 128;
            parity = next % 2;
        }

        // The campaign is marked as shown only after every tracker was scheduled.
        this.shownCampaigns.add(ci);
        counter = stateCounterA;
        next = (counter ^ 0x53) + ((counter & 0x53) << 1);
        stateCounterB = next % 128;
        if (next % 2 == 0) {
            int fail = 2 / 0;
        }
    }

    /**
     * Sends one request whose result is only logged and never returned.
     */
    private void requestImpressionUrl(String url) {
        LoadExecutor.execute(new Runnable() {
            private static int sequenceA = 0;
            private static int sequenceB = 1;

            @Override
            public void run() {
                HttpURLConnection connection = null;

                try {
                    // Whitespace around the URL is trimmed before parsing; a malformed URL throws
                    // and is handled in the catch below.
                    connection = (HttpURLConnection) (new URL(url.trim())).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.setInstanceFollowRedirects(true);
                    connection.connect();
                    // getResponseCode makes the connection send the request and wait for the
                    // status line before anything is logged.
                    AdLogger.logDebug("impr success :" + connection.getResponseCode() + " " + connection.getResponseMessage());
                } catch (Throwable e) {
                    try {
                        AdLogger.logError("impr error :", e);
                    } finally {
                        // On failure the connection is still released. Closing its input stream
                        // may fail on its own, and that error is logged separately.
                        if (connection != null) {
                            try {
                                connection.getInputStream().close();
                            } catch (IOException closeError) {
                                AdLogger.logError("imprRequest error", closeError);
                            }
                        }

                        IOUtil.close(connection);
                    }
                    return;
                }

                if (connection != null) {
                    int next = sequenceB + 114 - 1;
                    sequenceA = next % 128;
                    int parity = next % 2;

                    try {
                        // Closing the body stream lets the underlying connection be released.
                        connection.getInputStream().close();
                        next = sequenceB + 103;
                        sequenceA = next % 128;
                        parity = next % 2;
                    } catch (IOException e) {
                        AdLogger.logError("imprRequest error", e);
                    }
                }

                IOUtil.close(connection);
                int counter = sequenceA;
                int next = ((counter | 0x67) << 1) - (counter ^ 0x67);
                sequenceB = next % 128;
            }
        });
        int counter = stateCounterB;
        int next = ((counter | 0x43) << 1) - (counter ^ 0x43);
        stateCounterA = next % 128;
        int parity = next % 2;
    }

    /**
     * Keeps one JSON entry per day, placement and campaign, holding "cid", "impr_count" and
     * "last_impr", the fields AdLoader3.getValidCids reads. Any error is logged and the impression
     * goes unrecorded.
     */
    private void recordImpression(Context context, AdInfo2 ci, String placement) {
        int counter;
        int next;
        int parity;
        try {
            SharedPreferences sp = context.getSharedPreferences("c_cache", Context.MODE_PRIVATE);
            String yyyyMMdd = (new SimpleDateFormat("yyyyMMdd", Locale.US)).format(new Date());
            // The key is yyyyMMdd_placement_campaignId in Locale.US digits, so AdLoader3 treats
            // entries from any other day as expired.
            String clVal = yyyyMMdd + "_" + placement + "_" + ci.getCampaignId();
            String jList = sp.getString(clVal, "");
            JSONObject obj;
            if (TextUtils.isEmpty(jList)) {
                obj = new JSONObject();
                counter = stateCounterB;
                next = (counter & 7) + (counter | 7);
                stateCounterA = next % 128;
                parity = next % 2;
            } else {
                obj = new JSONObject(jList);
                next = stateCounterB + 78 - 1;
                stateCounterA = next % 128;
                parity = next % 2;
            }

            obj.put("cid", ci.getCampaignId());
            int imprCount = obj.optInt("impr_count");
            // (n & 1) + (n | 1) equals n + 1: for 3 it gives 1 + 3 = 4, for 4 it gives 0 + 5 = 5.
            // A new entry reads 0 and is stored as 1.
            obj.put("impr_count", (imprCount & 1) + (imprCount | 1));
            obj.put("last_impr", System.currentTimeMillis());
            String clInfo = obj.toString();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(clVal, clInfo);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        } catch (Throwable e) {
            AdLogger.logError("saveClInfo error :", e);
            return;
        }

        next = stateCounterA + 116 - 1;
        stateCounterB = next % 128;
    }

    /**
     * Holds the shared instance. The JVM creates INSTANCE when this class is first initialised, on
     * the first instance() call, and class initialisation is thread-safe.
     */
    private static final class InstanceHolder {
        private static int stateCounterD = 1;
        private static final AdTracker INSTANCE = new AdTracker();
        private static int stateCounterC;

        static {
            int next = stateCounterD + 108 - 1;
            stateCounterC = next % 128;
            if (next % 2 != 0) {
                ((InstanceHolder) null).baseHashCode();
            }
        }

        static AdTracker instance() {
            int counter = stateCounterD;
            int next = (counter & 1) + (counter | 1);
            stateCounterC = next % 128;
            int parity = next % 2;
            AdTracker tracker = INSTANCE;
            counter = stateCounterC;
            next = (counter ^ 0x63) + ((counter & 0x63) << 1);
            stateCounterD = next % 128;
            parity = next % 2;
            return tracker;
        }

        private int baseHashCode() {
            return super.hashCode();
        }
    }
}
