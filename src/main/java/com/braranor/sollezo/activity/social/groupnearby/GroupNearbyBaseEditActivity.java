/*
 * Base screen for editing a nearby group's photo, name, description and language; subclasses
 * supply refreshView and submitGroup. Tapping the name or description row opens an editor screen
 * with request code 1024 or 1025. Successful results for those codes, and for 1026 (language), are
 * stored in the protected group fields and shown with emoji rendering. The photo row opens an
 * action sheet that hands off to PhotoPicker, and any other request code is forwarded to that
 * picker. A file given to setPicture is uploaded, and the upload callback posts message 1 or 2,
 * which processMessage turns into the new avatar or an error.
 */
package com.braranor.sollezo.activity.social.groupnearby;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.bizlogicservice.http.AvatarUploader;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.uiwidget.RoundCornerRelativeRow;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.PhotoPicker;
import com.braranor.sollezo.utils.PictureMessageHandler;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.io.File;

public abstract class GroupNearbyBaseEditActivity extends BaseTitleActivity implements OnClickListener, PictureMessageHandler {
    private static final String LOG_TAG = "b";
    /**
     * Shared with subclasses. They are filled from editor results, the upload callback or restored
     * instance state, and are saved again in onSaveInstanceState.
     */
    protected String groupName;
    protected String groupDesc;
    protected String groupAvatar;
    protected String groupLanguage;

    private ActionSheet photoMenu;
    RoundCornerRelativeRow photoRow;
    RoundCornerRelativeRow nameRow;
    RoundCornerRelativeRow descRow;
    RoundCornerRelativeRow languageRow;
    RoundedImageView photoDisplay;
    TextView nameDisplay;
    TextView descDisplay;
    TextView languageDisplay;

    private PhotoPicker imagePicker;

    /**
     * Upload progress is ignored. Success stores the new URL in groupAvatar before posting message
     * 1, so processMessage case 1 can load it. Failure posts message 2.
     */
    AvatarUploader.UploadCallback uploadListener = new AvatarUploader.UploadCallback() {

        @Override
        public void onProgress(long sent, long progress) {

        }

        @Override
        public void onSuccess(boolean isOriginal, String originalURL, String newURL,
                              String oldURL) {
            AZusLog.d(LOG_TAG, "processResult url = " + newURL);
            AZusLog.d(LOG_TAG, "processResult prevUrl = " + oldURL);

            groupAvatar = newURL;
            sendMessage(1);
        }

        @Override
        public void onFailure(int error) {
            sendMessage(2);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = new PhotoPicker(this, this);
        initViews();
        // Posted rather than called directly, so the notice dialog is queued to appear after
        // onCreate has finished building the views.
        post(new Runnable() {
            @Override
            public void run() {
                showNoticeDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after onRestoreInstanceState, so subclasses can redraw
        // from the group fields whenever the screen returns.
        refreshView();
    }

    private void initViews() {
        setTitle(R.string.groups_nearby_group_profile);
        setRightButton(R.string.groups_nearby_submit, true);
        inflateContent(R.layout.group_nearby_edit_info);

        // The title bar's right button is the only path to submitGroup in this class.
        getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitGroup();
            }
        });

        photoRow = (RoundCornerRelativeRow) findViewById(R.id.row_group_nearby_create_group_photo);
        nameRow = (RoundCornerRelativeRow) findViewById(R.id.row_group_nearby_create_group_name);
        descRow = (RoundCornerRelativeRow) findViewById(R.id.row_group_nearby_create_group_desc);
        languageRow = (RoundCornerRelativeRow) findViewById(R.id.row_group_nearby_create_group_language);

        // Only these three rows are routed to onClick, and onClick handles only their ids.
        photoRow.setOnClickListener(this);
        nameRow.setOnClickListener(this);
        descRow.setOnClickListener(this);

        descDisplay = (TextView) findViewById(R.id.row_group_nearby_create_group_desc_display);
        nameDisplay = (TextView) findViewById(R.id.row_group_nearby_create_group_name_display);
        photoDisplay = (RoundedImageView) findViewById(R.id.row_group_nearby_create_group_photo_display);
        languageDisplay = (TextView) findViewById(R.id.row_group_nearby_create_group_language_display);
    }

    protected abstract void refreshView();

    protected abstract void submitGroup();

    /**
     * The notice text is formatted with a random percentage and a literal percent sign appended,
     * for example "35%".
     */
    protected void showNoticeDialog() {
        CocoDialog.AlertDialogBuilder builder = new CocoDialog.AlertDialogBuilder(this)
                .setTitle(R.string.NotificationAlert)
                .setMessage(
                        getResources().getString(R.string.groups_nearby_create_notice,
                                getRandomPercent() + "%"))
                .setPositiveButton(R.string.OK, null);
        builder.show();
    }

    /**
     * Math.random returns a value in [0, 1). Times 10, truncated, gives 0 to 9, so the result is
     * 30 to 39. For example, 0.57 becomes 5.7, truncates to 5, and yields 35.
     */
    protected static int getRandomPercent() {
        return ((int) (Math.random() * 10)) + 30;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.row_group_nearby_create_group_photo:
                showPhotoMenu();
                break;
            case R.id.row_group_nearby_create_group_name:
                // The current displayed name is passed in so the editor starts from it. The edited
                // value returns under the same extra key with request code 1024.
                Intent nameIntent = new Intent(GroupNearbyBaseEditActivity.this, GroupNearbyEditNameActivity.class);
                if (nameDisplay != null) {
                    nameIntent.putExtra("extra_intent_group_nearby_name", nameDisplay.getText().toString());
                }
                nameIntent.putExtra("extra_intent_group_nearby_name", nameDisplay.getText().toString());
                startActivityForResult(nameIntent, 1024);
                break;
            case R.id.row_group_nearby_create_group_desc:
                // Same pattern as the name row, using the description key and request code 1025.
                Intent descIntent = new Intent(GroupNearbyBaseEditActivity.this, GroupNearbyEditDescActivity.class);
                if (descDisplay != null) {
                    descIntent.putExtra("extra_intent_group_nearby_desc", descDisplay.getText().toString());
                }
                startActivityForResult(descIntent, 1025);
                break;
        }
    }

    /**
     * The sheet is built on first use and then reused. Taking a photo or picking an image (request
     * code 8025) both come back through onActivityResult's default branch.
     */
    private void showPhotoMenu() {
        if (photoMenu == null) {
            photoMenu = new ActionSheet(this);
            photoMenu.addButton(1, getString(R.string.take_photo), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoMenu.dismiss();
                    imagePicker.takePhoto(GroupNearbyBaseEditActivity.this);
                }
            });
            photoMenu.addButton(2, getString(R.string.choose_photo), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoMenu.dismiss();
                    imagePicker.pickImage(8025);
                }
            });
            photoMenu.addCancelButton(4);
        }
        photoMenu.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AZusLog.e(LOG_TAG, "onActivityResult requestCode = " + requestCode);

        // Any non-OK result, picker results included, stops here. Canceling a pick or an edit
        // leaves the stored fields and views unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 1024:
                // Both the field and the view are updated together. A missing intent or a missing
                // view leaves the previous value in place.
                if (nameDisplay != null && data != null) {
                    groupName = data.getExtras().getString("extra_intent_group_nearby_name");
                    EmojiSpannableFactory.setEmojiText(nameDisplay, groupName);
                }
                break;
            case 1025:
                if (descDisplay != null && data != null) {
                    groupDesc = data.getExtras().getString("extra_intent_group_nearby_desc");
                    EmojiSpannableFactory.setEmojiText(descDisplay, groupDesc);
                }
                break;
            // The stored value is the language key. The view shows the readable name that
            // LanguageManager returns for that key.
            case 1026:
                if (languageDisplay != null && data != null) {
                    groupLanguage = data.getExtras().getString("extra_intent_group_nearby_language");
                    AZusLog.d(LOG_TAG, "groupLanguage== " + groupLanguage);
                    EmojiSpannableFactory.setEmojiText(languageDisplay, LanguageManager.getInstance().getLanguageName(groupLanguage));
                }
                break;
            // Every other request code, such as 8025 from the photo menu, is handed to the picker
            // so it can finish its flow.
            default:
                if (imagePicker == null) {
                    return;
                } else {
                    imagePicker.handleActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        groupName = savedInstanceState.getString("saved_group_name");
        groupDesc = savedInstanceState.getString("saved_group_desc");
        groupAvatar = savedInstanceState.getString("saved_group_avatar");
        groupLanguage = savedInstanceState.getString("saved_group_language");
        AZusLog.d(LOG_TAG, "onRestoreInstanceState groupName = " + groupName);
        AZusLog.d(LOG_TAG, "onRestoreInstanceState groupDesc = " + groupDesc);
        AZusLog.d(LOG_TAG, "onRestoreInstanceState groupAvatar = " + groupAvatar);
        AZusLog.d(LOG_TAG, "onRestoreInstanceState groupLanguage = " + groupLanguage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("saved_group_name", groupName);
        outState.putString("saved_group_desc", groupDesc);
        outState.putString("saved_group_avatar", groupAvatar);
        outState.putString("saved_group_language", groupLanguage);
        AZusLog.d(LOG_TAG, "onSaveInstanceState groupName = " + groupName);
        AZusLog.d(LOG_TAG, "onSaveInstanceState groupDesc = " + groupDesc);
        AZusLog.d(LOG_TAG, "onSaveInstanceState groupAvatar = " + groupAvatar);
        AZusLog.d(LOG_TAG, "onSaveInstanceState groupLanguage = " + groupLanguage);
    }

    @Override
    public void setPicture(File f, ChatMessageModel relatedMessageModel) {
        if (f == null) {
            AZusLog.e(LOG_TAG, "setPicture f==null");
            return;
        }
        showLoadingDialogCantCancel();
        new AvatarUploader(2, f.getAbsolutePath(), uploadListener).upload();
    }

    @Override
    public ChatMessageModel getRelatedMessage() {
        return null;
    }

    @Override
    public void setOriginalPicture(String filepath, ChatMessageModel model) {
        // Not implement.
    }

    @Override
    public boolean saveToSDCard() {
        return false;
    }

    @Override
    public Integer[] needCropImage(File originFile) {
        return new Integer[]{480, 480};
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        super.wrapLocalBroadcastFilter(filter);
        // Adds this action to the local broadcasts the base class registers for. No handling of it
        // appears in this class.
        filter.addAction("action_createGroupNearby_end");
    }

    @Override
    public void processMessage(Message msg) {
        super.processMessage(msg);
        switch (msg.what) {
            case 1:
                refreshView();
                hideLoadingDialog();
                photoDisplay.loadImage(groupAvatar, getResources().getDrawable(R.drawable.default_avatar));
                break;
            case 2:
                hideLoadingDialog();
                showError(R.string.network_error);
                break;
            default:
                break;
        }

    }

}
