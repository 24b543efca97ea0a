/*
 * Builds a QR code for the profile URL of the user whose ID comes in the intent, passes that
 * contact's avatar to the encoder, and shows the result. The share button opens a popup that sends
 * the same URL to Facebook, Twitter or SMS. The popup is created on first use and reused
 * afterwards. releaseResources recycles the QR bitmap and clears the encoder.
 */
package com.braranor.sollezo.ui.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.AccountManager;
import com.braranor.sollezo.component.db.Contact;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.sns.ShareOnFacebookActivity;
import com.braranor.sollezo.ui.sns.ShareOnTwitterActivity;
import com.braranor.sollezo.ui.social.plugin.PluginGate;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.qrcode.encoder.QRCodeEncoder;

public class ShowMyQRCodeActivity extends BaseActivity {
    private static final String TAG = ShowMyQRCodeActivity.class.getSimpleName();
    PopupWindow sharePopup;
    /**
     * Only checked for null in drawQRCode; the encoding itself goes through the static
     * QRCodeEncoder.encode.
     */
    private QRCodeEncoder qrEncoder = null;
    ImageView qrCodeViewer = null;
    Bitmap qrBitmap = null;
    /**
     * -1 means no user; it is both the intent fallback and the value restored on release.
     */
    private int userId = -1;
    private Bitmap avatarBitmap = null;
    private String profileUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_encode_qrcode);
        setTitle(R.string.display_my_qr_code_title);
        this.setTextButton(R.string.Back, true, true);
        this.setImageButton(R.drawable.icon_share, false);
        this.getImageButton().setOnClickListener(new ShareButtonClickListener(this));
        this.qrEncoder = new QRCodeEncoder();
        this.qrCodeViewer = (ImageView) this.findViewById(R.id.qrcode_viewer);
        this.userId = this.getIntent().getIntExtra("User_ID", -1);
        if (this.userId == -1) {
            // finish() only schedules the close, so onCreate continues below and builds the URL
            // from -1.
            this.finish();
        }

        this.profileUrl = "http://qr.example/user/" + this.userId;
        Contact contact = AccountManager.getContact(this.userId);
        if (contact != null) {
            // With no stored contact, avatarBitmap stays null and null is what reaches the
            // encoder.
            this.avatarBitmap = this.loadAvatarBitmap(contact.getAvatar(0));
        }

        this.drawQRCode(this.avatarBitmap, this.profileUrl.trim());
    }

    /**
     * Encodes the value at the viewer's current width, then posts ShowQRCodeRunnable on a new
     * Handler to display qrBitmap; a WriterException is only printed and leaves qrBitmap unset.
     */
    private void drawQRCode(Bitmap avatarBitmap, String value) {
        if (this.qrEncoder != null) {
            try {
                DisplayUtil.init(this);
                View viewer = this.findViewById(R.id.qrcode_viewer);
                if (viewer != null) {
                    this.qrBitmap = QRCodeEncoder.encode(avatarBitmap, value, viewer.getWidth());
                    (new Handler()).post(new ShowQRCodeRunnable(this));
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

    }

    final void showSharePopup() {
        if (this.sharePopup == null) {
            this.createSharePopup();
        }

        // 80 is Gravity.BOTTOM, so the popup opens at the bottom of the content root.
        this.sharePopup.showAtLocation(this.getContentRootView(), 80, 0, 0);
        this.sharePopup.update();
    }

    private void createSharePopup() {
        View v = this.getLayoutInflater().inflate(R.layout.opinion_share, null);
        TextView title = (TextView) v.findViewById(R.id.share_title);
        if (title != null) {
            title.setText(R.string.share_your_qr_code);
        }

        // Same URL as the QR code, built from userId when the popup is first created.
        final String text = "http://qr.example/user/" + this.userId;
        this.sharePopup = PluginGate.createPopupWindow(v);
        v.findViewById(R.id.facebook).setOnClickListener(new FacebookShareClickListener(this, text));
        v.findViewById(R.id.twitter).setOnClickListener(new TwitterShareClickListener(this, text));
        v.findViewById(R.id.mobilecontacts).setOnClickListener(new SmsShareClickListener(this, text));
        v.findViewById(R.id.action_cancel).setOnClickListener(new CancelShareClickListener(this));
    }

    /**
     * Starts the Facebook share screen with the text in KEY_MESSAGE; shareOnTwitter does the same
     * for Twitter.
     */
    final void shareOnFacebook(Context context, String text) {
        Intent intent = new Intent();
        intent.setClass(context, ShareOnFacebookActivity.class);
        intent.putExtra("KEY_MESSAGE", text);
        context.startActivity(intent);
    }

    static void shareOnTwitter(Context context, String text) {
        Intent intent = new Intent();
        intent.setClass(context, ShareOnTwitterActivity.class);
        intent.putExtra("KEY_MESSAGE", text);
        context.startActivity(intent);
    }

    static void shareBySms(Context context, String text) {
        // smsto: with no number opens an SMS composer that has no recipient and the text prefilled
        // as sms_body.
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent("android.intent.action.SENDTO", uri);
        intent.putExtra("sms_body", text);
        context.startActivity(intent);
    }

    @Override
    protected void releaseResources() {
        this.qrEncoder = null;
        this.qrCodeViewer = null;
        // The bitmap is recycled before the reference is cleared, so it must not be displayed
        // again after release.
        if (this.qrBitmap != null) {
            this.qrBitmap.recycle();
            this.qrBitmap = null;
        }

        this.userId = -1;
    }
}
