/*
 * Shows a QR code for one group and lets the user save a screenshot of it. onCreate reads the
 * group id from the "cocoIdIndex" extra, looks up the cached group and starts a GroupGetQRCode RPC
 * through GroupQrCodeCallback. That callback stores the returned text in qrCodeText and sends
 * message 1, 2 or 3, which handleMessage handles. Message 1 encodes the text into qrBitmap and
 * posts ShowQrCodeRunnable to display it. Messages 2 and 3 hide the loading indicator, and 3 also
 * shows a network error toast. The three-dots title button opens a menu whose save item writes a
 * screen capture under photoDir, but only once qrBitmap exists.
 */
package com.braranor.sollezo.ui.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.sollezo.im.GroupGetQRCode;
import com.google.zxing.WriterException;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.ActionMenu;
import com.braranor.sollezo.ui.contacts.AvatarLoader;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.ScreenCapture;
import com.braranor.sollezo.util.ScreenUtil;
import com.braranor.sollezo.util.qrcode.encoding.QrCodeEncoder;
import com.makeramen.rounded.RoundedImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class GroupQrCodeActivity extends BaseActivity {

    /**
     * Files are saved as photoDir + name + ".png" under the external storage root.
     */
    private final static String photoDir = Environment.getExternalStorageDirectory().getPath() + "/Coco/";
    ImageView qrCodeView = null;
    /**
     * Stays null until encoding succeeds, and saveQrCode refuses to save while it is null.
     */
    Bitmap qrBitmap = null;
    /**
     * Written by GroupQrCodeCallback before it sends message 1, and read and trimmed when that
     * message is handled.
     */
    String qrCodeText = null;
    String cocoId;
    AvatarLoader contactHelper;
    CachedUser group;

    private QrCodeEncoder qrEncoder = null;
    RoundedImageView avatarView = null;

    ActionMenu moreDialog = null;

    private int groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.group_qrcode_activity);

        // loadQrCode reads groupId, so initIntentData must run first, and initListeners uses the
        // right button that initTitleBar creates.
        initIntentData();
        initViews();
        initTitleBar();
        initListeners();
        loadQrCode();
    }

    private void initIntentData() {
        String sessionId = getIntent().getStringExtra("cocoIdIndex");
        if (TextUtils.isEmpty(sessionId) || sessionId == null) {
            finish();
            return;
        }
        Logger.log("GroupQrCodeActivity--->", "sessionid = " + sessionId);
        // Integer.parseInt throws NumberFormatException when the extra is not a decimal integer.
        groupId = Integer.parseInt(sessionId);
        cocoId = sessionId;
        // The group can be null here; the save item then falls back to cocoId for the file name.
        group = UserManager.getUser(groupId);

        qrEncoder = new QrCodeEncoder();
        contactHelper = new AvatarLoader(this);
    }

    private void initViews() {
        qrCodeView = (ImageView) findViewById(R.id.group_qrcode_view);
        avatarView = (RoundedImageView) findViewById(R.id.group_avatar);
    }

    private void initTitleBar() {
        setLeftButton(R.string.Back, true, true);

        setTitle(R.string.chats_groupchat_settings_qrcode);
        setRightButton(R.drawable.btn_layer_threedots, false);
        refreshTitleBar();
    }

    private void initListeners() {
        getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupQrCodeActivity.this.showMoreDialog();
            }
        });
    }

    private void loadQrCode() {
        // The callback keeps this activity so it can write qrCodeText and send handler messages
        // back to it.
        GroupGetQRCode action = new GroupQrCodeCallback(this);
        action.gid = groupId;
        Logger.log("GroupQrCodeActivity--->", "gid = " + groupId);
        RpcClient.execute((SimpleRPCRunnable) action);
    }


    /**
     * The menu is built on the first call and reused afterwards.
     */
    final void showMoreDialog() {
        if (moreDialog == null) {
            moreDialog = new ActionMenu(this);
            moreDialog.addItem(1, getString(R.string.chat_photo_savetophone), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String groupName = group != null ? group.getUserName() : String.valueOf(cocoId);
                    // The file name joins the group name with the current milliseconds, so a group
                    // named Team saved at millis 1234 gives Team1234.png.
                    saveQrCode(groupName + String.valueOf(System.currentTimeMillis()));
                }
            });
            moreDialog.addItem(2, getString(R.string.Cancel), new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        moreDialog.show();
    }

    private void encodeQrCode(Bitmap bm, String contents) {
        if (qrEncoder != null) {
            // The QR code takes four fifths of the screen width
            int imageWidth = ScreenUtil.getDisplaySize(this).width * 4 / 5;
            try {
                qrBitmap = QrCodeEncoder.encode(bm, contents, imageWidth);
                // The Handler is bound to the calling thread's looper, so the display step runs
                // there after this call returns.
                new Handler().post(new ShowQrCodeRunnable(this));
            } catch (WriterException e) {
                Logger.logError("GroupQrCodeActivity--->", e);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Codes come from GroupQrCodeCallback: 1 means the server returned a code, 2 a non-zero
        // return code, and 3 a failed request.
        switch (msg.what) {
            case 1:
                encodeQrCode(null, qrCodeText.trim());
                break;
            case 2:
                hideLoading();
                break;
            case 3:
                showToast(R.string.network_error);
                hideLoading();
                break;
        }
    }

    private void saveQrCode(final String qrCodeName) {
        // The whole screen is captured, not qrBitmap; qrBitmap only decides whether saving is
        // allowed.
        Bitmap bm = ScreenCapture.capture(this);
        // Only saved once the QR code bitmap has been created
        if (bm != null && qrBitmap != null) {
            // The Coco folder is created here when it does not exist yet.
            File f = new File(photoDir + qrCodeName + ".png");
            f.getParentFile().mkdirs();
            try {
                // An IOException here is only printed, and the FileOutputStream below still
                // creates the file when it is absent.
                f.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            FileOutputStream fOut = null;
            boolean saved = false;
            try {
                fOut = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                // The capture is no longer needed once compress has written it to the stream.
                bm.recycle();
                fOut.flush();
                // This is reached only when compress and flush finish without an exception.
                saved = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, so it is released on failure too.
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Media scanner and toast run only when the image was written.
            if (saved) {
                notifyMediaScanner(getContext(), photoDir + qrCodeName + ".png");
                showToastText(getString(R.string.photo_saved_tips) + photoDir + qrCodeName + ".png");
            }
        }
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri so the media scanner indexes the
     * new image.
     */
    public void notifyMediaScanner(Context mContext, String photodir) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photodir);
        Uri contentUri = Uri.fromFile(f);
        intent.setData(contentUri);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
