/*
 * Holds the data of one ad as a mutable bean, filled field by field through setters and read back
 * through a smaller set of getters. The fields adId, cid, resourceMd5, rating, googlePlayId,
 * apkUrl, playUrl, adType, clktrackers, action and cacheVideo have setters but no getters, so
 * toString is the only place their values come back out. toString renders every field into one
 * text that mixes single-quoted pairs with JSON arrays.
 */
package com.ad.interactive;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdInfo2 {
    private String campaignId;
    private String adId;
    private String title;
    private String description;
    private String adUrl;
    private String videoUrl;
    private String iconUrl;
    private String mainimgUrl;
    private String cid;
    private String resourceMd5;
    private String googlePlayId;
    private double rating;
    private String packageName;
    private String apkUrl;
    private String adType;
    /**
     * The three list fields keep whatever list the setter receives, so a caller that later changes
     * its list also changes what this object reports.
     */
    private ArrayList<String> resources;
    private ArrayList<String> imptrackers;
    private ArrayList<String> clktrackers;
    private String source;
    private int action;
    private String playUrl;
    private boolean webview;
    private int sc;
    private boolean cacheVideo;
    private long expireAt;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCampaignId() {
        return campaignId;
    }
    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }
    public void setAdId(String adId) {
        this.adId = adId;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getAdUrl() {
        return adUrl;
    }
    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setWebview(boolean webview) {
        this.webview = webview;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMainimgUrl() {
        return mainimgUrl;
    }

    public void setMainimgUrl(String mainimgUrl) {
        this.mainimgUrl = mainimgUrl;
    }

    public void setResourceMd5(String resourceMd5) {
        this.resourceMd5 = resourceMd5;
    }
    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * Stores the caller's list itself rather than a copy, so both getResources and toString
     * reflect any later changes made to that list.
     */
    public void setResources(ArrayList<String> resources) {
        this.resources = resources;
    }
    public ArrayList<String> getResources() {
        return resources;
    }

    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(ArrayList<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public void setClktrackers(ArrayList<String> clktrackers) {
        this.clktrackers = clktrackers;
    }

    public void setAction(int action) {
        this.action = action;
    }
    public void setGooglePlayId(String googlePlayId) {
        this.googlePlayId = googlePlayId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlayUrl(String playUrl){
        this.playUrl = playUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public boolean isWebview() {
        return webview;
    }

    public void setCacheVideo(boolean cacheVideo) {
        this.cacheVideo = cacheVideo;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public int getSc() {
        return sc;
    }

    public void setSc(int sc) {
        this.sc = sc;
    }

    /**
     * The output uses single quotes, so it is not strict JSON. A null string field appears as the
     * text null between quotes, for example 'title':'null', and values are inserted without any
     * escaping.
     */
    @Override
    public String toString() {
        // Key names are mixed: play_url, is_webview, package_name, apk_url and expire_at use
        // underscores while the rest are camelCase, so any reader must use these exact keys. sc is
        // quoted although it is an int, so 7 becomes 'sc':'7', while rating, cacheVideo, webview,
        // action and expireAt appear unquoted. The lists go through org.json JSONArray, so they
        // come out as real JSON arrays with double-quoted strings.
        return "{" +
                "'campaignId':'" + campaignId + '\'' +
                ", 'adId':'" + adId + '\'' +
                ", 'title':'" + title + '\'' +
                ", 'description':'" + description + '\'' +
                ", 'adUrl':'" + adUrl + '\'' +
                ", 'play_url':'" + playUrl + '\'' +
                ", 'videoUrl':'" + videoUrl + '\'' +
                ", 'cacheVideo':" + cacheVideo +
                ", 'is_webview':" + webview +
                ", 'iconUrl':'" + iconUrl + '\'' +
                ", 'cid':'" + cid + '\'' +
                ", 'sc':'" + sc + '\'' +
                ", 'mainimgUrl':'" + mainimgUrl + '\'' +
                ", 'resourceMd5':'" + resourceMd5 + '\'' +
                ", 'googlePlayId':'" + googlePlayId + '\'' +
                ", 'rating':" + rating +
                ", 'package_name':'" + packageName + '\'' +
                ", 'apk_url':'" + apkUrl + '\'' +
                ", 'adType':'" + adType + '\'' +
                ", 'resources':" + (new JSONArray(resources)).toString() +
                ", 'imptrackers':" + (new JSONArray(imptrackers)).toString() +
                ", 'clktrackers':" + (new JSONArray(clktrackers)).toString() +
                ", 'action':" + action +
                ", 'expire_at':" + expireAt +
                '}';
    }
}
