/*
 * Lets the user replace their profile picture while seeing their nickname. Tapping the picture or
 * the upload button opens a menu to take a photo, choose one or cancel. Camera and gallery results
 * reach onActivityResult and are passed to PhotoPicker, which reports the file through
 * onPictureResult. PhotoHelper then processes the file for slot 0, with cropping off and a
 * requested target size of 480 by 480. When handleMessage gets code 3 it confirms the upload,
 * reloads the avatar, and schedules ProfileRefreshRunnable half a second later.
 */
package com.braranor.sollezo.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.ui.basic.view.ActionMenu;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.PhotoHelper;
import com.braranor.sollezo.util.PhotoPicker;
import com.braranor.sollezo.util.PhotoPickerCallback;
import com.makeramen.rounded.RoundedImageView;

import java.io.File;

public class SetProfilePictureActivity extends BaseActivity implements View.OnClickListener, PhotoPickerCallback {
    private Button uploadButton = null;
    private RoundedImageView pictureView = null;
    private TextView nameView = null;
    /**
     * Built on first use and then reused, so the three menu items are added only once per
     * activity.
     */
    ActionMenu pictureDialog = null;
    PhotoPicker pictureHelper = null;
    private final PhotoHelper imageProcessor = new PhotoHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureHelper = new PhotoPicker(this, this);
        initViews();
    }

    private void initViews() {
        setTitle(R.string.set_profilepic_title);
        setLeftButton(R.string.Back, true, true);
        setContentLayout(R.layout.set_profile_picture_activity);

        nameView = (TextView) findViewById(R.id.set_profile_name);
        pictureView = (RoundedImageView) findViewById(R.id.set_profile_image);
        uploadButton = (Button) findViewById(R.id.set_profile_btn);

        uploadButton.setOnClickListener(this);
        pictureView.setOnClickListener(this);

        CachedUser user = UserManager.getCurrentUser();
        // The factory is set before setText so the SPANNABLE buffer is built by EmojiManager and
        // emoji in the nickname render. This step requires a current user, because
        // getCurrentUser's result is used without a null check.
        nameView.setSpannableFactory(new EmojiManager(nameView));
        nameView.setText(user.getNickname(), TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        // The picture and the button open the same menu. Clicks from any other view are ignored.
        switch (v.getId()) {
        case R.id.set_profile_image:
        case R.id.set_profile_btn:
            showPictureOptions();
            break;
        }
    }

    private void showPictureOptions() {
        if (pictureDialog == null) {
            pictureDialog = new ActionMenu(this);
            // Item ids are 2 for take photo, 1 for choose photo and 3 for cancel.
            pictureDialog.addItem(2, getString(R.string.take_photo), new ProfileTakePhotoListener(this));
            pictureDialog.addItem(1, getString(R.string.choose_photo),new ProfileChoosePhotoListener(this));
            pictureDialog.addItemAt(3, getString(R.string.Cancel), 2, 1, new ProfileCancelListener(this));
        }
        pictureDialog.show();
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to PhotoPicker, which calls back into onPictureResult or
        // onPictureResultAt.
        if (pictureHelper != null) {
            pictureHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message hides the loading dialog first. Only code 3 does more.
        hideLoadingDialog();
        int what = msg.what;
        switch (what) {
        case 3:
            hideLoadingDialog();
            showSuccessToast(R.string.set_profilepic_uploaded);
            // ProfileRefreshRunnable runs 500 ms after the toast, while the avatar reload below
            // happens at once. The reload is skipped when there is no current user.
            postDelayed(new ProfileRefreshRunnable(this), 500L);
            CachedUser user = UserManager.getCurrentUser();
            if (user != null)
                loadAvatar(this.pictureView, user, 0);
            break;
        }
    }        
    @Override
    public boolean shouldCrop() {
        return false;
    }

    @Override
    public Integer[] getTargetSize(File file) {
        return new Integer[] { 480, 480 };
    }

    @Override
    public void onPictureResult(File file, boolean paramBoolean) {
        Logger.info(TAG, "---------- coco sign up by phone userinfo set the picture");
        // A file arriving with the flag true is ignored. Otherwise it is always processed into
        // slot 0, since this screen edits one picture.
        if (!paramBoolean) {           
            this.imageProcessor.process(file, this, 0);
        }
    }

    @Override
    public void onPictureResultAt(File file, boolean paramBoolean, int index) {
        // The index is dropped, so pictures from either callback go to slot 0.
        onPictureResult(file, paramBoolean);
    }
    
    @Override
    public void onPictureUploaded(File file, String paramString, boolean paramBoolean) {

    }

}
