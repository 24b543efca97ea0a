/*
 * Shows a Google native ad, either an app-install ad or a content ad, as an overlay in one of
 * three layouts: a floating dialog on a translucent backdrop, a full-screen page on white, or a
 * call-end card with the caller's avatar and call duration. A constructor inflates the layout,
 * sizes it and caches the asset views. bindAd must then be called to wrap that content in the
 * SDK's native ad view, register the asset views and fill them from the ad. The isCallEnd and
 * fullScreen flags set by the constructor decide how the content is nested.
 */
package com.braranor.sollezo.uiwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.display.ScreenUtil;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GoogleAdOverlay extends SwipeDismissLayout implements View.OnClickListener {
    /**
     * Asset views looked up in the inflated layout; the call-end constructor never sets bodyView,
     * so it stays null there and the bind methods check it before use.
     */
    private ImageView mediaView;
    private TextView titleView;
    private TextView bodyView;
    private ImageView iconView;
    private Button installButton;

    /**
     * Inflated without attaching, so it is not a child of this overlay until bindAd adds it.
     */
    private View contentView;
    private boolean isCallEnd;
    private boolean fullScreen;

    /**
     * Registered as the click listener only outside full-screen mode, so in full-screen mode a tap
     * on the backdrop does not reach hideListener.
     */
    @Override
    public void onClick(View v) {
        if (hideListener != null) {
            hideListener.onHide();
        }
    }

    public GoogleAdOverlay(Context context, boolean fullScreen, HideListener hideListener) {
        super(context);
        this.fullScreen = fullScreen;
        this.hideListener = hideListener;

        if (!fullScreen) {
            setCanMove(true);
            setOnClickListener(this);
        } else {
            setCanMove(false);
        }
        //设置空布局的匹配效果
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Translucent default backdrop; full-screen mode replaces it with white below.
        setBackgroundColor(getResources().getColor(R.color.translucent_black_cc));
        if (fullScreen) {
            // Passing this as the parent without attaching gives the root
            // FrameLayout.LayoutParams, which the casts below rely on.
            contentView = LayoutInflater.from(context).inflate(R.layout.google_ads_fullscreen_layout, this, false);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.google_ads_layout, this, false);
        }
        if (fullScreen) {
            setBackgroundColor(getResources().getColor(R.color.white));
            FrameLayout.LayoutParams showContainerLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            showContainerLayoutParams.gravity = Gravity.TOP | Gravity.START;
            showContainerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.setLayoutParams(showContainerLayoutParams);

            ViewGroup ads_view_contain = ( ViewGroup) contentView.findViewById(R.id.ads_view_contain);
            FrameLayout.LayoutParams showAdsViewLayoutParams = (FrameLayout.LayoutParams) ads_view_contain.getLayoutParams();
            // Fixes the ad container at 196 dp; at density 2.0 that is 392 px.
            showAdsViewLayoutParams.height = (int) (196 * ScreenUtil.getDensity());
            ads_view_contain.setLayoutParams(showAdsViewLayoutParams);

            setBackgroundColor(getResources().getColor(R.color.white));
            ViewGroup media_bottom_layout = (ViewGroup)contentView.findViewById(R.id.media_bottom_layout);
            FrameLayout.LayoutParams mediaBottomParams = (FrameLayout.LayoutParams)media_bottom_layout.getLayoutParams();
            // Puts the bottom strip 30 dp above the container's lower edge: at density 2.0 the top
            // margin is 392 - 60 = 332 px.
            mediaBottomParams.topMargin = (int)(showAdsViewLayoutParams.height - 30 * ScreenUtil.getDensity());
            media_bottom_layout.setLayoutParams(mediaBottomParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            // Dialog modes use the same width as getDialogWidth, with height following the
            // content.
            layoutParams.width = getDialogWidth();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentView.setLayoutParams(layoutParams);
        }


        mediaView = (ImageView) contentView.findViewById(R.id.ads_mediaView);
        titleView = (TextView) contentView.findViewById(R.id.ads_title);
        bodyView = (TextView) contentView.findViewById(R.id.ads_desc);
        iconView = (ImageView) contentView.findViewById(R.id.ads_icon);
        installButton = (Button) contentView.findViewById(R.id.btn_install);
    }

    /**
     * Call-end variant: duration is shown as text, and userID selects whose avatar to load.
     */
    public GoogleAdOverlay(Context context, HideListener hideListener, String duration, long userID) {
        super(context);
        this.hideListener = hideListener;
        isCallEnd = true;
        setCanMove(true);
        setOnClickListener(this);

        //设置空布局的匹配效果
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.translucent_black_cc));
        contentView = LayoutInflater.from(context).inflate(R.layout.google_ads_callend, this, false);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.width = getDialogWidth();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(layoutParams);

        mediaView = (ImageView) contentView.findViewById(R.id.ads_mediaView);
        titleView = (TextView) contentView.findViewById(R.id.ads_title);
        iconView = (ImageView) contentView.findViewById(R.id.ads_icon);
        installButton = (Button) contentView.findViewById(R.id.btn_install);

        UserModel userModel = UserManager2.getUserById(userID);
        // With no user found, the avatar view keeps whatever the layout gives it.
        if (userModel != null) {
            ((ImageViewEx) contentView.findViewById(R.id.call_avatar)).loadImage(userModel.getAvatarPrevUrl(),
                    context.getResources().getDrawable(R.drawable.default_avatar));
        }

        TextView durationView = (TextView) contentView.findViewById(R.id.voip_duration);
        String content = context.getString(R.string.chat_call_duration, duration);
        SpannableString span = new SpannableString(content);
        // Colours only the first occurrence of duration in the formatted string; for example, with
        // duration "03:25" just those five characters take the highlight colour.
        int start = content.indexOf(duration);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_0099CC));
        span.setSpan(colorSpan, start, start + duration.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        durationView.setText(span);
    }

    public void bindAd(NativeAd ad) {

        // Any other NativeAd subtype is ignored, so nothing is added to the overlay.
        if (ad instanceof NativeAppInstallAd) {
            bindAppInstallAd((NativeAppInstallAd) ad);
        } else if (ad instanceof NativeContentAd) {
            bindContentAd((NativeContentAd) ad);
        }
    }

    private void bindAppInstallAd(NativeAppInstallAd ad) {
        NativeAppInstallAdView adView = new NativeAppInstallAdView(getContext());
        // Call-end mode wraps only the ad_content subtree in the ad view. The whole card is added
        // first so findViewById can reach that subtree. The subtree is then detached and the ad
        // view takes its place in the same parent, because a view can have only one parent. The
        // local contentView here shadows the field.
        if (isCallEnd) {
            addView(contentView);
            View contentView = findViewById(R.id.ad_content);
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
            parent.addView(adView);
            adView.addView(contentView);
            // The label from the ad_text layout is added after the content, so it is drawn above
            // it inside the ad view.
            adView.addView(adText(adView));
        } else if (!fullScreen) {
            // Dialog mode puts the ad view in a centred frame that has the ads_bg background and 2
            // dp of padding on each side.
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setBackgroundResource(R.drawable.ads_bg);
            int padding = (int) (2 * ScreenUtil.getDensity());
            frameLayout.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams loutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loutParams.gravity = Gravity.CENTER;
            frameLayout.setLayoutParams(loutParams);

            FrameLayout.LayoutParams loutParams1 = new FrameLayout.LayoutParams(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            loutParams1.gravity = Gravity.CENTER;
            adView.setLayoutParams(loutParams1);
            frameLayout.addView(adView);
            addView(frameLayout);
            adView.addView(contentView);
            adView.addView(adText(adView));
        } else {
            addView(adView);
            adView.addView(contentView);
            adView.addView(adText(adView));
        }

        // Asset views are registered before setNativeAd at the end, so the SDK knows which views
        // belong to the ad.
        adView.setHeadlineView(titleView);
        adView.setImageView(mediaView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(installButton);
        adView.setIconView(iconView);

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

        if(bodyView != null) {
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());

        if (adView.getIconView() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        }

        List<NativeAd.Image> images = ad.getImages();

        // Only the first image is shown; with an empty list the media view keeps its layout
        // content.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(ad);
    }


    private void bindContentAd(NativeContentAd ad) {
        NativeContentAdView adView = new NativeContentAdView(getContext());
        // Same re-parenting as in bindAppInstallAd. Outside call-end mode a content ad gets no
        // bordered frame, only a centred dialog-width layout in non-full-screen mode.
        if (isCallEnd) {
            addView(contentView);
            View contentView = findViewById(R.id.ad_content);
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
            parent.addView(adView);
            adView.addView(contentView);
            adView.addView(adText(adView));
        } else {
            if (!fullScreen) {
                FrameLayout.LayoutParams loutParams1 = new FrameLayout.LayoutParams(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                loutParams1.gravity = Gravity.CENTER;
                adView.setLayoutParams(loutParams1);
            }

            addView(adView);
            adView.addView(contentView);
            adView.addView(adText(adView));
        }

        adView.setHeadlineView(titleView);
        adView.setImageView(mediaView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(installButton);
        // A content ad has no icon, so iconView is registered as its logo view instead.
        adView.setLogoView(iconView);

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

        if (bodyView != null) {
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());

        List<NativeAd.Image> images = ad.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = ad.getLogo();

        // The logo is optional; without one, the icon view keeps its layout content.
        if (iconView != null && logoImage != null) {
            ((ImageView) adView.getLogoView()).setImageDrawable(
                    logoImage.getDrawable());
        }
        adView.setNativeAd(ad);
    }

    /**
     * The parent is given only for layout params; the caller adds the returned view itself.
     */
    private View adText(View parentView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.ad_text, (ViewGroup) parentView, false);
    }

    public static int getDialogWidth() {
        // 175/225 of the screen width; for example, a screen 1080 px wide gives (int) 840.0 = 840
        // px.
        return (int) (175 / 225D * (double) ScreenUtil.getScreenWidth());
    }

    public static int getDialogHeight() {
        // 387 dp in pixels; at density 3.0 this is 1161 px.
        return (int) (387.0d * ScreenUtil.getDensity());
    }
}
