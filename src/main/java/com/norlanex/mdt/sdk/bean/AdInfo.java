/*
 * Stand-in for the norlanex ad SDK's ad description, handed to NativeAdListener.onADReady. The
 * stand-in NativeAd never fills, so no AdInfo is made; it holds the fields the app shows.
 */
package com.norlanex.mdt.sdk.bean;

/**
 * No field is ever set: there are no setters. A new AdInfo gives null texts and a zero type and
 * rating.
 */
public class AdInfo {

    private String title;
    private String desc;
    private String callToActionText;
    private int type;
    private double starRating;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public int getType() {
        return type;
    }

    public double getStarRating() {
        return starRating;
    }
}
