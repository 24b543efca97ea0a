/*
 * Renders a ready TimAdHolder as a full-size ad card. The constructor inflates the card layout and
 * looks up its child views. bind() fills those views from the AdInfo, wraps the card in the SDK's
 * NativeAdView with a text overlay, registers the views with the SDK and attaches the result to
 * this layout. bind() needs adInfo to be set, which TimAd does only in its ready callback.
 */
package com.braranor.sollezo.activity.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norlanex.mdt.sdk.ad.nativead.AdIconView;
import com.norlanex.mdt.sdk.ad.nativead.MediaView;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdView;
import com.norlanex.mdt.sdk.bean.AdInfo;
import com.braranor.sollezo.R;

import java.util.ArrayList;
import java.util.List;

public class TimNativeAdView extends FrameLayout {

    private View adContainer;

    private TextView titleView;

    private TextView descView;

    private TextView ratingText;

    private RatingBar ratingBar;

    private View ratingContainer;

    private View likeButton;

    private TextView bottomBarLeft;

    private TextView bottomBarRight;

    private TextView ctaButton;

    private View ctaBar;

    private AdIconView iconView;

    private MediaView mediaView;

    public TimNativeAdView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inflated with attachToRoot set to false, so the card is not added here; bind() places it
        // inside the SDK wrapper instead.
        this.adContainer = LayoutInflater.from(context).inflate(R.layout.tim_ads_playstyle, this, false);

        this.mediaView = (MediaView) adContainer.findViewById(R.id.ads_mediaView);
        this.titleView = (TextView) adContainer.findViewById(R.id.ads_title);
        this.descView = (TextView) adContainer.findViewById(R.id.ads_desc);
        this.ratingText = (TextView) adContainer.findViewById(R.id.rating_text);
        this.iconView = (AdIconView) adContainer.findViewById(R.id.ads_icon);
        this.ctaButton = (TextView) adContainer.findViewById(R.id.btn_install);
        this.ratingBar = (RatingBar) adContainer.findViewById(R.id.appinstall_stars);
        this.ratingContainer = adContainer.findViewById(R.id.rating_container);

        this.likeButton = adContainer.findViewById(R.id.btn_like);
        this.ctaBar = adContainer.findViewById(R.id.cta_bar);
        this.bottomBarLeft = (TextView)adContainer.findViewById(R.id.ad_bottombar_left);
        this.bottomBarRight = (TextView) adContainer.findViewById(R.id.ad_bottombar_right);
    }

    public void bind(TimAdHolder timAdHolder) {

        AdInfo ad = timAdHolder.adInfo;

        this.titleView.setText(ad.getTitle());
        this.descView.setText(ad.getDesc());
        this.ctaButton.setText(ad.getCallToActionText());
        // Type 2 puts the call-to-action text on the left with a chevron icon on the right; every
        // other type shows a download icon on the left and the text on the right.
        if(ad.getType() == 2){
            this.bottomBarLeft.setText(ad.getCallToActionText());
            Drawable drawable = getResources().getDrawable(R.drawable.ic_hevron);
            // setCompoundDrawables uses the bounds the drawable already has, so they are set here
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.bottomBarRight.setCompoundDrawables(drawable, null, null, null);
        }else{
            Drawable drawable = getResources().getDrawable(R.drawable.ic_download_android);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.bottomBarLeft.setCompoundDrawables(drawable, null, null, null);
            this.bottomBarRight.setText(ad.getCallToActionText());
        }

        // Ratings below 4 hide the whole rating row; a rating of 4 or more shows the row with the
        // value as both text and stars.
        if (ad.getStarRating() < 4) {
            this.ratingContainer.setVisibility(GONE);
        }else{
            this.ratingContainer.setVisibility(VISIBLE);
            ratingText.setText(String.valueOf(ad.getStarRating()));
            ratingBar.setRating((float) ad.getStarRating());
        }

        NativeAdView adView = new NativeAdView(getContext());
        // The card goes inside the SDK wrapper, and the ad_text layout is added on top of it as a
        // second child.
        adView.addView(adContainer);
        View hitLayout = LayoutInflater.from(getContext()).inflate(R.layout.ad_text, adView, false);
        adView.addView(hitLayout);
        List<View> needBindViews = new ArrayList<View>();
        needBindViews.add(this.titleView);
        needBindViews.add(this.descView);
        needBindViews.add(this.ctaButton);
        needBindViews.add(this.iconView);
        needBindViews.add(this.mediaView);
        needBindViews.add(this.likeButton);
        needBindViews.add(this.ctaBar);

        // These five views are the ones registered with the SDK wrapper for title, media, icon,
        // description and call to action.
        adView.setTitleView(titleView);
        adView.setMediaView(mediaView);
        adView.setAdIconView(iconView);
        adView.setDescView(descView);
        adView.setCallToActionView(ctaButton);

        // The SDK ad object is attached only after its child views have been registered.
        adView.setNativeAd(timAdHolder.nativeAd);

        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // The wrapper becomes a child of this FrameLayout, which fills its parent through the
        // layout params set in the constructor.
        addView(adView);
    }

}
