/*
 * Caches a placement's campaign response on disk and turns it back into ad data. saveCampaignFile
 * writes the raw response bytes to a file named "P-" plus the placement id under the root
 * directory from FileUtil. getCachedCampaign reads that file back as UTF-8, parses it with
 * parseCampaignList and hands out the first campaign, and deleteCampaigns removes the file.
 * getValidCids scans the "c_cache" preferences, where AdTracker records per-day impression counts,
 * to list campaign ids that are at their impression limit or were shown too recently, and drops
 * entries from earlier days along the way.
 */
package com.ad.interactive;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.util.FileUtil;
import com.norlanex.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader3 {
    private static int opCounter = 0;
    private static int stateCounter = 1;

    /**
     * Stores the raw response for a placement so getCachedCampaign can parse it later. An empty
     * placement id or null bytes writes nothing. FileOutputStream opens without append, so an
     * existing file for the same placement is overwritten from the start.
     */
    void saveCampaignFile(Context context, String placementId, ByteArrayOutputStream responseBytes) {
        int next = opCounter + 92 - 1;
        stateCounter = next % 128;
        save:
        {
            if (next % 2 == 0) {
                AdLogger.logDebug("save campaigns");
                boolean empty = TextUtils.isEmpty(placementId);
                int probe = ((Object[]) null).length;
                if (empty) {
                    break save;
                }
            } else {
                AdLogger.logDebug("save campaigns");
                if (TextUtils.isEmpty(placementId)) {
                    break save;
                }
            }

            if (responseBytes != null) {
                // The name must match the "P-%s" pattern that deleteCampaigns and
                // getCachedCampaign rebuild, so placement "home" always maps to the file P-home
                // under the same root directory.
                File placementFile = new File(FileUtil.getRootFile(context), String.format("P-%s", placementId));
                FileOutputStream so = null;

                try {
                    so = new FileOutputStream(placementFile);
                    responseBytes.writeTo(so);
                } catch (IOException e) {
                    // A failed write is only logged, not rethrown, so callers cannot tell whether
                    // the cache file is complete.
                    AdLogger.logError("write bytes error", e);
                } finally {
                    // The stream is closed on both the success and the failure path; so is still
                    // null if opening the file threw.
                    IOUtil.close(so);
                }
            }
        }

        int counter = opCounter;
        next = (counter ^ 5) + ((counter & 5) << 1);
        stateCounter = next % 128;
        int parity = next % 2;
    }

    /**
     * Removes the cached response file for a placement. A null context or an empty placement id
     * does nothing, and a file that does not exist is left alone.
     */
    public void deleteCampaigns(Context context, String placementId) {
        int counter = opCounter;
        int next = (counter & 0x59) + (counter | 0x59);
        stateCounter = next % 128;
        int parity = next % 2;
        AdLogger.logDebug("delete campaigns");
        if (context != null) {
            next = opCounter + 33;
            stateCounter = next % 128;
            if (next % 2 == 0) {
                boolean empty = TextUtils.isEmpty(placementId);
                ((AdLoader3) null).baseHashCode();
                if (empty) {
                    return;
                }
            } else if (TextUtils.isEmpty(placementId)) {
                return;
            }

            File file = new File(FileUtil.getRootFile(context), String.format("P-%s", placementId));
            if (file.exists()) {
                counter = opCounter;
                next = ((counter | 0x33) << 1) - (counter ^ 0x33);
                stateCounter = next % 128;
                parity = next % 2;
                // The log shows the boolean from File.delete, which is false when the file could
                // not be removed.
                AdLogger.logDebug(String.format("delete cache campaigns %s", file.delete()));
                counter = stateCounter;
                next = (counter ^ 0x65) + ((counter & 0x65) << 1);
                opCounter = next % 128;
                parity = next % 2;
            }
        }
    }

    /**
     * Reads the cached file back and returns the first parsed campaign. It returns null when the
     * read yields null, when parsing fails or when the list is empty. The file is never rewritten
     * here, so repeated calls build the campaign from the same first entry each time.
     */
    AdInfo2 getCachedCampaign(Context context, String placementId) {
        AdLogger.logDebug("get cached campaigns");
        File placementFile = new File(FileUtil.getRootFile(context), String.format("P-%s", placementId));
        String response = IOUtil.toString(placementFile, "UTF-8");
        AdInfo2 cachedAd = null;
        int next;
        if (response != null) {
            PlacementConfig campaignList;
            try {
                // Parse errors are caught, so a corrupt cache file yields null instead of an
                // exception.
                campaignList = this.parseCampaignList(response);
                next = stateCounter + 9;
                opCounter = next % 128;
                int parity = next % 2;
            } catch (Exception e) {
                AdLogger.logError("convertCampaignList error ", e);
                campaignList = null;
            }

            if (campaignList != null) {
                next = stateCounter + 108 - 1;
                opCounter = next % 128;
                boolean hasCampaigns;
                if (next % 2 != 0) {
                    int size = campaignList.getCampaigns().size();
                    int probe = ((Object[]) null).length;
                    hasCampaigns = size > 0;
                } else {
                    hasCampaigns = campaignList.getCampaigns().size() > 0;
                }

                if (hasCampaigns) {
                    // pop takes the head of the LinkedList, which is the first element of the JSON
                    // "campaigns" array.
                    cachedAd = (AdInfo2) campaignList.getCampaigns().pop();
                    if (cachedAd != null) {
                        AdLogger.logDebug("cached campaign:" + cachedAd.getCampaignId());
                    }
                }
            }

            int counter = opCounter;
            next = ((counter | 0x3b) << 1) - (counter ^ 0x3b);
            stateCounter = next % 128;
            int parity = next % 2;
            return cachedAd;
        }

        next = opCounter + 88 - 1;
        stateCounter = next % 128;
        if (next % 2 == 0) {
            int fail = 3 / 0;
        }
        return null;
    }

    /**
     * Builds a PlacementConfig from a response body: one AdInfo2 per element of the "campaigns"
     * array, in array order, plus the skip seconds. A missing "campaigns" array gives an empty
     * list rather than an error. Malformed JSON throws JSONException to the caller.
     */
    PlacementConfig parseCampaignList(String response) throws JSONException {
        JSONObject jResponse = new JSONObject(response);
        PlacementConfig pconf = new PlacementConfig();
        LinkedList<AdInfo2> alist = new LinkedList<>();
        JSONArray jCampaigns = jResponse.optJSONArray("campaigns");
        int counter;
        int next;
        int parity;
        if (jCampaigns != null) {
            next = stateCounter + 71;
            opCounter = next % 128;
            parity = next % 2;
            int campaignCount = jCampaigns.length();

            for (int index = 0; index < campaignCount; index++) {
                JSONObject jCampaign = jCampaigns.optJSONObject(index);
                AdInfo2 campaign = new AdInfo2();
                // The whole campaign object is kept as text alongside the parsed fields.
                campaign.setSource(jCampaign.toString());
                // optString, optInt, optLong and optBoolean do not throw for a missing key. They
                // fall back to "", 0, 0 and the given default, so absent fields quietly become
                // empty values.
                campaign.setCampaignId(jCampaign.optString("campaign_id"));
                campaign.setAdId(jCampaign.optString("ad_id"));
                campaign.setApkUrl(jCampaign.optString("apk_url"));
                campaign.setTitle(jCampaign.optString("title"));
                campaign.setDescription(jCampaign.optString("description"));
                campaign.setAdUrl(jCampaign.optString("ad_url"));
                campaign.setCacheVideo(jCampaign.optBoolean("cache_video", false));
                campaign.setIconUrl(jCampaign.optString("icon_url"));
                campaign.setCid(jCampaign.optString("cid"));
                campaign.setSc(jCampaign.optInt("sc"));
                campaign.setVideoUrl(jCampaign.optString("video_url"));
                campaign.setPlayUrl(jCampaign.optString("play_url"));
                // The "app_id" field is stored as the package name.
                campaign.setPackageName(jCampaign.optString("app_id"));
                campaign.setWebview(jCampaign.optBoolean("is_webview", false));
                campaign.setMainimgUrl(jCampaign.optString("mainimg_url"));
                campaign.setResourceMd5(jCampaign.optString("resource_md5"));
                campaign.setGooglePlayId(jCampaign.optString("google_store_id"));
                // optDouble without a fallback returns NaN when "rating" is missing or not
                // numeric.
                campaign.setRating(jCampaign.optDouble("rating"));
                campaign.setAdType(jCampaign.optString("ad_type"));
                campaign.setAction(jCampaign.optInt("action"));
                campaign.setExpireAt(jCampaign.optLong("expire_at"));
                // Impression trackers keep their JSON order and empty strings are dropped, so
                // ["a", "", "b"] becomes [a, b].
                List<String> impTrackers = new ArrayList<>();
                JSONArray jimprTrackers = jCampaign.optJSONArray("imptrackers");
                if (jimprTrackers != null) {
                    counter = stateCounter;
                    next = ((counter | 0x2f) << 1) - (counter ^ 0x2f);
                    opCounter = next % 128;
                    parity = next % 2;
                    int trackerCount = jimprTrackers.length();
                    next = opCounter + 99;
                    stateCounter = next % 128;
                    parity = next % 2;

                    for (int i = 0; i < trackerCount; ++i) {
                        counter = opCounter;
                        next = ((counter | 0x5f) << 1) - (counter ^ 0x5f);
                        stateCounter = next % 128;
                        parity = next % 2;
                        String impUrl = jimprTrackers.optString(i);
                        if (!TextUtils.isEmpty(impUrl)) {
                            next = stateCounter + 64 - 1;
                            opCounter = next % 128;
                            parity = next % 2;
                            impTrackers.add(impUrl);
                            next = opCounter + 123;
                            stateCounter = next % 128;
                        }

                        next = opCounter + 41;
                        stateCounter = next % 128;
                        parity = next % 2;
                    }
                }

                campaign.setImptrackers(impTrackers);
                // Click trackers follow the same rule: only non-empty entries are kept, in order.
                List<String> clkTrackers = new ArrayList<>();
                JSONArray jclkTrackers = jCampaign.optJSONArray("clktrackers");
                if (jclkTrackers != null) {
                    counter = opCounter;
                    next = ((counter | 0x4b) << 1) - (counter ^ 0x4b);
                    stateCounter = next % 128;
                    parity = next % 2;
                    int trackerCount = jclkTrackers.length();

                    for (int i = 0; i < trackerCount; ++i) {
                        String clkUrl = jclkTrackers.optString(i);
                        if (!TextUtils.isEmpty(clkUrl)) {
                            counter = opCounter;
                            next = ((counter | 0x25) << 1) - (counter ^ 0x25);
                            stateCounter = next % 128;
                            parity = next % 2;
                            clkTrackers.add(clkUrl);
                            counter = stateCounter;
                            next = ((counter | 0x6d) << 1) - (counter ^ 0x6d);
                            opCounter = next % 128;
                        }
                    }
                }

                campaign.setClktrackers(clkTrackers);
                // Non-empty entries of "resources" are collected into their own list in the same
                // way.
                List<String> resources = new ArrayList<>();
                JSONArray jresources = jCampaign.optJSONArray("resources");
                if (jresources != null) {
                    next = stateCounter + 108 - 1;
                    opCounter = next % 128;
                    int resourceCount;
                    int i;
                    if (next % 2 != 0) {
                        resourceCount = jresources.length();
                        i = 1;
                    } else {
                        resourceCount = jresources.length();
                        i = 0;
                    }

                    for (; i < resourceCount; ++i) {
                        String res = jresources.optString(i);
                        if (!TextUtils.isEmpty(res)) {
                            resources.add(res);
                            counter = opCounter;
                            next = (counter & 0x45) + (counter | 0x45);
                            stateCounter = next % 128;
                            parity = next % 2;
                        }
                    }
                }

                campaign.setResources(resources);
                alist.add(campaign);
            }
        }

        pconf.setCampaigns(alist);
        // A missing "placement_conf_allow_skip_seconds" yields 0.
        pconf.setSkipSeconds(jResponse.optInt("placement_conf_allow_skip_seconds"));
        return pconf;
    }

    /**
     * Returns the ids of campaigns for this config that should be held back today. These are
     * campaigns whose stored impression count has reached getMaxImpr, or whose last impression is
     * less than getImprInterval seconds old. Keys from earlier days are deleted as a side effect.
     * Any error, such as a stored value that is not a JSON String, is caught and logged. In that
     * case the ids collected so far are returned and nothing is pruned.
     */
    JSONArray getValidCids(Context context, AdConfig adConfig) {
        JSONArray cids = new JSONArray();
        int counter;
        int next;
        int parity;

        try {
            SharedPreferences sp = context.getSharedPreferences("c_cache", Context.MODE_PRIVATE);
            // Locale.US keeps the date digits identical to what AdTracker writes, whatever the
            // device locale. Only keys starting with today's date followed by "_" and this
            // config's id string count.
            String yyyyMMdd = (new SimpleDateFormat("yyyyMMdd", Locale.US)).format(new Date());
            String validPrefix = yyyyMMdd + "_" + adConfig.getIdStr();
            Map<String, ?> data = sp.getAll();
            List<String> expiredKeys = new ArrayList<>();
            Iterator<? extends Map.Entry<String, ?>> entries = data.entrySet().iterator();

            while (entries.hasNext()) {
                counter = stateCounter;
                next = (counter ^ 0x43) + ((counter & 0x43) << 1);
                opCounter = next % 128;
                parity = next % 2;
                Map.Entry<String, ?> node = entries.next();
                String key = node.getKey();
                // Empty keys are skipped and not removed.
                if (TextUtils.isEmpty(key)) {
                    next = opCounter + 111;
                    stateCounter = next % 128;
                } else if (!key.startsWith(yyyyMMdd)) {
                    // entries from earlier days are removed below
                    counter = opCounter;
                    next = ((counter | 0x4f) << 1) - (counter ^ 0x4f);
                    stateCounter = next % 128;
                    parity = next % 2;
                    expiredKeys.add(key);
                } else if (key.startsWith(validPrefix)) {
                    JSONObject dt = new JSONObject((String) node.getValue());
                    int impCnt = dt.optInt("impr_count");
                    long impTime = dt.optLong("last_impr");
                    // While the count is under the limit, a campaign is reported only if its last
                    // impression falls inside the interval; otherwise continue skips it. For
                    // example, with a maximum of 3 and an interval of 60 s, a count of 1 shown 10
                    // s ago is reported, a count of 1 shown 90 s ago is not, and a count of 3 is
                    // reported regardless of time.
                    if (impCnt < adConfig.getMaxImpr()) {
                        counter = stateCounter;
                        next = (counter & 0x35) + (counter | 0x35);
                        opCounter = next % 128;
                        parity = next % 2;
                        if (!(System.currentTimeMillis() - impTime < adConfig.getImprInterval() * 1000)) {
                            continue;
                        }
                    }

                    // The id is read with optLong from the "cid" field that AdTracker stores for
                    // the campaign.
                    cids.put(dt.optLong("cid"));
                    counter = opCounter;
                    next = (counter & 0x4b) + (counter | 0x4b);
                    stateCounter = next % 128;
                    parity = next % 2;
                }
            }

            // Expired keys are removed in one edit after the scan has finished. apply updates
            // memory at once and writes to disk in the background.
            SharedPreferences.Editor editor = sp.edit();
            Iterator<String> keys = expiredKeys.iterator();
            counter = stateCounter;
            next = (counter ^ 3) + ((counter & 3) << 1);
            opCounter = next % 128;
            parity = next % 2;

            while (keys.hasNext()) {
                counter = stateCounter;
                next = (counter ^ 0xd) + ((counter & 0xd) << 1);
                opCounter = next % 128;
                parity = next % 2;
                editor.remove(keys.next());
                next = stateCounter + 13;
                opCounter = next % 128;
            }

            editor.apply();
            counter = opCounter;
            next = (counter ^ 0x37) + ((counter & 0x37) << 1);
            stateCounter = next % 128;
            parity = next % 2;
        } catch (Throwable e) {
            AdLogger.logError("getCidsByPid error", e);
        }

        next = opCounter + 40 - 1;
        stateCounter = next % 128;
        if (next % 2 == 0) {
            int fail = 77 / 0;
        }
        return cids;
    }

    /**
     * Reports the outcome of a load: either the chosen campaign or an error message.
     */
    public interface LoadCallback {
        void loadCampaign(AdInfo2 campaign);

        void onLoadFailed(String error);
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
