/*
 * Profile tab page showing the user's name, gender, ID and up to four avatar slots. It also has
 * rows for profile, sticker shop and general settings, plus an app update notice. onCreate binds
 * the views and listeners once. Each onResume refreshes the profile, the update and sticker
 * badges, the feedback badge and the parent tab host's badges. Every avatar view carries its slot
 * index as a tag for the shared AvatarSlotClickListener. selectedIndex picks the slot that
 * startUpload, previewAvatar, showAvatarMenu's actions and onPictureResult act on. Message code 1
 * redraws the slots.
 */
package com.braranor.sollezo.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.FeedbackDb;
import com.braranor.sollezo.component.db.FriendEvent;
import com.braranor.sollezo.component.db.StickerCache;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.TabhostPage;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.ui.basic.view.ActionMenu;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.PhotoHelper;
import com.braranor.sollezo.util.PhotoPicker;
import com.braranor.sollezo.util.PhotoPickerCallback;
import com.braranor.sollezo.util.TimeUtil;

import java.io.File;

public class SettingsActivity extends BaseActivity implements PhotoPickerCallback {
    private View cocoIcon;

    private View twitterIcon;

    ActionMenu pictureDialog;

    private RelativeLayout updateView;

    private RelativeLayout stickerShopRow;

    View stickerBadge;

    private TextView versionNameView;

    private LinearLayout addAvatarContainer;

    ImageView badgeView;

    /**
     * These are parallel arrays indexed by slot 0 to 3, and both are filled in onCreate.
     * releaseResources nulls every avatarImages entry, so the refresh methods must not run after
     * it.
     */
    private LinearLayout[] avatarContainers = new LinearLayout[4];
    private final ImageView[] avatarImages = new ImageView[4];

    private final PhotoHelper imageProcessor = new PhotoHelper();

    private TextView nameView = null;
    private ImageView genderView = null;
    private TextView cocoIdView = null;

    PhotoPicker pictureHelper = null;
    /**
     * -1 means no slot is chosen. onPictureResult drops files for any value outside 0 to 3.
     * startUpload and previewAvatar pass the value on unchecked.
     */
    int selectedIndex = -1;

    /**
     * Counts slots with a non-empty avatar hash and is recounted on each refreshAvatars. The
     * add-avatar container shows while the count is below 4.
     */
    private int avatarCount = 0;
    private View.OnClickListener avatarClickListener = new AvatarSlotClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Profile);
        setContentLayout(R.layout.settings);
        

        cocoIcon = findViewById(R.id.icon_coco);
        twitterIcon = findViewById(R.id.icon_twitter);

        nameView = (TextView) findViewById(R.id.userinfo_name);
        nameView.setSpannableFactory(new EmojiManager(nameView));
        genderView = (ImageView) findViewById(R.id.userinfo_gender);
        cocoIdView = (TextView) findViewById(R.id.userinfo_cocoid_setting);
        avatarImages[0] = (ImageView) findViewById(R.id.userinfo_avatar1);
        avatarImages[1] = (ImageView) findViewById(R.id.userinfo_avatar2);
        avatarImages[2] = (ImageView) findViewById(R.id.userinfo_avatar3);
        avatarImages[3] = (ImageView) findViewById(R.id.userinfo_avatar4);

        avatarContainers[0] = (LinearLayout) findViewById(R.id.userinfo_avatar_container1);
        avatarContainers[1] = (LinearLayout) findViewById(R.id.userinfo_avatar_container2);
        avatarContainers[2] = (LinearLayout) findViewById(R.id.userinfo_avatar_container3);
        avatarContainers[3] = (LinearLayout) findViewById(R.id.userinfo_avatar_container4);

        addAvatarContainer = (LinearLayout) findViewById(R.id.userinfo_avatar_container5);

        stickerShopRow = (RelativeLayout) findViewById(R.id.stickerShopRow);
        stickerBadge = stickerShopRow.findViewById(R.id.item_sticker_badge);
        updateView = (RelativeLayout) findViewById(R.id.update_view);
        versionNameView = (TextView) findViewById(R.id.version_name);
        badgeView = (ImageView) findViewById(R.id.item_badge);

        findViewById(R.id.profileRow).setOnClickListener(new ProfileRowClickListener(this));
        stickerShopRow.setOnClickListener(new StickerShopClickListener(this));
        findViewById(R.id.generalSettingRow).setOnClickListener(new GeneralSettingClickListener(this));
        addAvatarContainer.setOnClickListener(new AddAvatarClickListener(this));
        setupAvatars();
    }

    private void refreshUpdateBadge() {
        if (TimeUtil.hasUpdate()) {
            updateView.setVisibility(View.VISIBLE);
            // The latest version string is placed into the update_to text. A new click listener is
            // attached on every refresh while an update exists.
            versionNameView.setText(String.format(getString(R.string.update_to), new Object[] { TimeUtil.latestVersion }));
            updateView.setOnClickListener((new UpdateClickListener(this)));
        } else {
            updateView.setVisibility(View.GONE);
        }

        boolean hasNewSticker = StickerCache.hasNewStickers();
        stickerBadge.setVisibility(!hasNewSticker ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshProfile();
        refreshUpdateBadge();
        refreshStatusIcon();
        // The activity must be embedded in a TabhostPage: the parent is cast and its badges
        // refreshed after the local refreshes.
        TabhostPage tabhost = (TabhostPage) getParent();
        tabhost.refreshBadges();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (genderView != null) {
            genderView.setImageBitmap(null);
            genderView = null;
        }

        // Each bitmap is cleared before its reference is dropped, so the views no longer hold
        // images once the arrays are nulled.
        for (int i = 0; i < 4; i++) {
            if (avatarImages[i] != null) {
                avatarImages[i].setImageBitmap(null);
            }
            avatarImages[i] = null;
        }

    }

    @Override
    public void onSettingsChanged(FriendEvent ev) {
        // Only event type 0 is handled. The sticker check runs here, and the badge visibility
        // change is posted through runOnUiThread.
        if (ev.type == 0) {
            boolean hasNewSticker = StickerCache.hasNewStickers();
            runOnUiThread(new StickerBadgeRunnable(this, hasNewSticker));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int what = msg.what;
        switch (what) {
        case 1:
            refreshAvatars();
            break;
        case 2:
            showToast(R.string.network_error);
            break;
        }
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (pictureHelper != null) {
            pictureHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean shouldCrop() {
        return false;
    }

    @Override
    public Integer[] getTargetSize(File file) {
        return new Integer[] { 480 , 480 };
    }

    @Override
    public void onPictureResult(File file, boolean paramBoolean) {
        if (!paramBoolean) {
            // The guard keeps processed files inside the four slots. With selectedIndex still -1
            // the file is silently dropped.
            if (selectedIndex >= 0 && selectedIndex < 4)
            {
                this.imageProcessor.process(file, this, selectedIndex);
            }
        }
    }
    
    @Override
    public void onPictureResultAt(File file, boolean paramBoolean, int index) {
        // The callback's index is ignored; the target slot always comes from selectedIndex.
        onPictureResult(file, paramBoolean);
    }

    @Override
    public void onProfileUpdated() {
        refreshStatusIcon();
    }

    @Override
    public void onPictureUploaded(File file, String paramString,
            boolean paramBoolean) {

    }

    private void refreshProfile() {
        CachedUser user = UserManager.getCurrentUser();
        // bindUserName runs even for a null user. Nickname, gender and icons change only for a
        // non-null user. A null nickname leaves the old text in place, and any user not male gets
        // the female icon.
        DisplayUtil.bindUserName(user, cocoIdView, true);

        if (user != null) {
            if (user.getNickname() != null)
                nameView.setText(user.getNickname(), TextView.BufferType.SPANNABLE);
            if (user.isMale()) {
                genderView.setImageResource(R.drawable.male);
            } else {
                genderView.setImageResource(R.drawable.female);
            }

            cocoIcon.setVisibility(View.GONE);
            twitterIcon.setVisibility(View.GONE);
        }

        refreshAvatars();
    }

    /**
     * One listener serves all slots, so the tag is the only thing that tells the slots apart.
     */
    private void bindAvatarClick(ImageView imageView,
            int size,
            int index) {
        // the tag holds the avatar slot index
        imageView.setTag(index);
        imageView.setOnClickListener(this.avatarClickListener);
    }

    private void setupAvatars() {
        pictureHelper = new PhotoPicker(this, this);

        // Slot width is screen width minus five 8 dp gaps, split four ways. For example, on a 1080
        // px screen where 8 dp is 24 px: (1080 - 120) / 4 = 240.
        int i = (int) (getWindowManager().getDefaultDisplay().getWidth() - 5.0F * DisplayUtil.dpToPx(8.0F)) / 4;

        for (int j = 0; j < 4; j++) {
            bindAvatarClick(avatarImages[j], i, j);
        }

        refreshAvatars();

    }

    private void refreshAvatars() {

        CachedUser user = UserManager.getCurrentUser();
        if (user != null) {
            avatarCount = 0;
            for (int i = 0; i < 4; i++) {
                // Each slot is checked on its own, so gaps are possible. Hashes in slots 0 and 2
                // show those two slots and hide slots 1 and 3.
                if (!TextUtils.isEmpty(user.getAvatarHashAt(i))) {
                    avatarCount++;
                    avatarContainers[i].setVisibility(View.VISIBLE);
                    avatarImages[i].setVisibility(View.VISIBLE);
                } else {
                    avatarContainers[i].setVisibility(View.GONE);
                    avatarImages[i].setVisibility(View.GONE);
                }
            }

            // the first slot is always shown
            avatarContainers[0].setVisibility(View.VISIBLE);
            avatarImages[0].setVisibility(View.VISIBLE);

            // Slot 0 is forced visible but adds to avatarCount only when it has a hash. With no
            // hashes the count is 0, an empty slot 0 shows, and the add container shows. With four
            // hashes the add container hides.
            if (avatarCount < 4) {
                addAvatarContainer.setVisibility(View.VISIBLE);
            } else {
                addAvatarContainer.setVisibility(View.GONE);
            }

            for (int i = 0; i < 4; i++) {
                // Every slot is loaded, hidden ones included.
                loadAvatarSlot(avatarImages[i], user, i);
            }
        } else {
            // With no current user only slot 0 is loaded, and loadAvatarSlot receives the null
            // user.
            loadAvatarSlot(avatarImages[0], user, 0);
        }
    }

    public void startUpload() {
        // selectedIndex is passed unchecked, so it must be set before this is called.
        imageProcessor.pick(selectedIndex, this);

    }

    public void previewAvatar() {
        Intent intent = new Intent();
        intent.setClass(this, PreviewPicturesActivity.class);
        // The preview opens at selectedIndex for the current user's uid.
        intent.putExtra("intent_index", selectedIndex);
        intent.putExtra("intent_uid", DisplayUtil.getCurrentUid());
        startActivity(intent);
    }
   
    private int dialogType = 0;
    /**
     * The menu is rebuilt only on first use or when type differs from the last one, otherwise the
     * existing menu is reused. Every menu has take photo (id 0), choose photo (1) and cancel (4).
     * Type 1 adds delete (3) and a DefaultPreviewListener preview (2). Type 2 only retitles the
     * menu to add_a_photo. Type 3 adds an OtherPreviewListener preview (2). Any other type gets
     * just the three base items.
     */
    final void showAvatarMenu(int type) {
        if (pictureDialog == null || type != dialogType) {
            Logger.info("SettingsActivity", "create new iphone dialog!");
            dialogType = type;
            pictureDialog = new ActionMenu(this);
            pictureDialog.setTitle(R.string.replace_this_photo);
            pictureDialog.addItem(0, getString(R.string.take_photo), new TakePhotoDialogListener(this));
            pictureDialog.addItem(1, getString(R.string.choose_photo), new ChoosePhotoDialogListener(this));
            pictureDialog.addItemAt(4, getString(R.string.Cancel), 2, 1, new CancelDialogListener(this));
            switch (type) {
            case 1:
                pictureDialog.addItemAt(3, getString(R.string.Delete), 1, 0,  new DeletePhotoListener(this));
                pictureDialog.addItem(2, getString(R.string.Preview), new DefaultPreviewListener(this));
                break;
            case 2:
            	pictureDialog.setTitle(R.string.add_a_photo);
            	break;
            case 3:
           		pictureDialog.addItem(2, getString(R.string.Preview), new OtherPreviewListener(this));
            	break;
            }
                    
        }
        pictureDialog.show();
    }

    private void refreshStatusIcon() {
        boolean hasNewFeedback = FeedbackDb.hasNewFeedback();
        if (hasNewFeedback) {
            // Both branches post to the UI handler, so the feedback badge view is changed only on
            // the UI thread.
            getUiHandler().post(new ShowStatusBadgeRunnable(this));
        } else {
            getUiHandler().post(new HideStatusBadgeRunnable(this));
        }
    }

}
