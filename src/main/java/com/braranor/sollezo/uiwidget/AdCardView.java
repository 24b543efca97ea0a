package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.model.UserModel;
import com.facebook.ads.NativeAd;
import com.obrilia.android.image.ImageViewEx;

/**
 * The Facebook counterpart of GoogleAdOverlay: one native ad as a full page, as a floating card
 * that can be swiped or tapped away, or as a call-end card with the caller's avatar and the call's
 * length. It uses the same layouts.
 */
public class AdCardView extends SwipeDismissLayout implements View.OnClickListener {
    /**
     * Inflated without attaching. bindNativeAd adds it, so the card stays empty until an ad is
     * bound.
     */
    private final View contentView;

    public AdCardView(Context context, boolean fullScreen, HideListener hideListener) {
        super(context);
        this.hideListener = hideListener;
        // A full-page ad stays in place; only the floating card can be swiped or tapped away.
        setCanMove(!fullScreen);
        if (!fullScreen) {
            setOnClickListener(this);
        }
        setBackgroundColor(getResources().getColor(fullScreen ? R.color.white : R.color.translucent_black_cc));
        contentView = LayoutInflater.from(context).inflate(
                fullScreen ? R.layout.google_ads_fullscreen_layout : R.layout.google_ads_layout, this, false);
        if (!fullScreen) {
            // This cast works only because inflating with this FrameLayout as parent gave
            // FrameLayout params.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            // The width matches GoogleAdOverlay's dialog, and the card is centred with its height
            // following its content.
            lp.width = GoogleAdOverlay.getDialogWidth();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
        }
    }

    public AdCardView(Context context, HideListener hideListener, String duration, long userID) {
        super(context);
        this.hideListener = hideListener;
        setCanMove(true);
        setOnClickListener(this);
        setBackgroundColor(getResources().getColor(R.color.translucent_black_cc));
        contentView = LayoutInflater.from(context).inflate(R.layout.google_ads_callend, this, false);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        lp.width = GoogleAdOverlay.getDialogWidth();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        // For an unknown user the layout's own avatar image is kept.
        UserModel userModel = UserManager2.getUserById(userID);
        if (userModel != null) {
            ((ImageViewEx) contentView.findViewById(R.id.call_avatar)).loadImage(userModel.getAvatarPrevUrl(),
                    context.getResources().getDrawable(R.drawable.default_avatar));
        }
        TextView durationView = (TextView) contentView.findViewById(R.id.voip_duration);
        String content = context.getString(R.string.chat_call_duration, duration);
        SpannableString span = new SpannableString(content);
        // The duration is coloured only if the formatted text contains it unchanged; otherwise the
        // text stays plain.
        int start = content.indexOf(duration);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_0099CC)), start,
                    start + duration.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        durationView.setText(span);
    }

    /**
     * Shows the ad's headline, text and action in the card. Call once.
     */
    public void bindNativeAd(NativeAd ad) {
        setText(R.id.ads_title, ad.getAdHeadline());
        setText(R.id.ads_desc, ad.getAdBodyText());
        setText(R.id.btn_install, ad.getAdCallToAction());
        // Adding contentView again would throw, because it would already have a parent; hence call
        // once.
        addView(contentView);
    }

    private void setText(int id, String text) {
        View v = contentView.findViewById(id);
        // An id that is missing from the inflated layout is skipped rather than failing.
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        if (hideListener != null) {
            hideListener.onHide();
        }
    }
}
