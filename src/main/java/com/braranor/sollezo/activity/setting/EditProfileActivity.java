/*
 * Shows the signed-in user's profile and lets them edit it: name, password, about-me text, gender,
 * birthday, a main avatar and up to three extra pictures. Row clicks open other screens or a
 * birthday picker. Gender, birthday and picture changes show a loading dialog and call
 * UserManager2. Their results come back as local broadcasts, which dealLocalBroadcast turns into
 * handler message ids that processMessage acts on to redraw views. The shared selectedIndex is set
 * by the click handlers before showAvatarDialog, then read later by setPicture, deletePicture and
 * showPicturePreview, so a slot must be chosen before any of those run.
 */
package com.braranor.sollezo.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.ProfileStore;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.social.wink.WinkAboutMeActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.uiwidget.BirthdayPicker;
import com.braranor.sollezo.uiwidget.TitleBarView;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.PictureMessageHandler;
import com.braranor.sollezo.utils.PhotoPicker;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.io.File;

/**
 * Implements PictureMessageHandler so this activity can be handed to the PhotoPicker built in
 * setupAvatarViews; the picked file reaches setPicture, and needCropImage supplies the crop size.
 */
public class EditProfileActivity extends BaseTitleActivity implements PictureMessageHandler {
    private static final String TAG = "EditProfileActivity";

    // handler message ids
    private static final int PHOTO_MESSAGE_SENT = 1;
    /**
     * Message ids are posted with sendMessage, mostly by dealLocalBroadcast, and switched on in
     * processMessage. Several ids share one branch there: gender success (4) and birthday success
     * (8) both redraw the views and show the same toast.
     */
    private static final int PHOTO_MESSAGE_SEND_ERROR = 2;
    private static final int PHOTO_MESSAGE_SEND_NO_NETWORK = 3;
    private static final int AVATAR_SEND_SUCCESS = 4;
    private static final int AVATAR_SEND_FAIL = 5;
    private static final int PHOTO_MESSAGE_SEND_PERMISSION_ERROR = 6;
    private static final int REMOTE_USERINFO_UPDATED = 7;
    private static final int AVATAR_SEND_SUCCESS2 = 8;
    private static final int AVATAR_SEND_FAIL2 = 9;
    private static final int EMAILAUTH_SUCCESS = 10;
    private static final int BINDPHONE_SUCCESS = 12;
    /**
     * Sent when the birthday broadcast carries code 179; processMessage then hides the loading
     * dialog and reopens the birthday picker.
     */
    private static final int UPDATE_BIRTHDAY_OPT_CONFLICT = 13;

    // error codes delivered with the local broadcasts
    private static final int ERROR_OK = 165;
    /**
     * Also the default when a broadcast lacks extra_errcode, so a broadcast without that extra is
     * handled as a failure.
     */
    private static final int ERROR_FAIL = 166;
    private static final int ERROR_UPDATE_BIRTHDAY_OPT_CONFLICT = 179;

    // action sheet dialog types
    private static final int DIALOG_PICTURES = 1;
    /**
     * DIALOG_NEW offers take, choose and cancel for an empty slot. DIALOG_PICTURES offers delete
     * and preview for a filled extra slot. DIALOG_MY_AVATAR offers preview, take and choose for a
     * filled main avatar.
     */
    private static final int DIALOG_NEW = 2;
    private static final int DIALOG_MY_AVATAR = 3;

    // action sheet buttons
    private static final int BUTTON_PREVIEW = 0;
    /**
     * Button ids select the branch in addDialogOption and are also the ids given to ActionSheet.
     */
    private static final int BUTTON_TAKE_PHOTO = 1;
    private static final int BUTTON_CHOOSE_PHOTO = 2;
    private static final int BUTTON_DELETE_PHOTO = 3;
    private static final int BUTTON_CANCEL = 4;
    /**
     * Style value passed to addStyledButton, used only for the delete button.
     */
    private static final int WARNNING_STYLE = 1;

    private ActionSheet actionDialog;
    private ImageViewEx bigAvatarView;
    /**
     * Number of extra picture slots. Slot 0 is the main avatar, so the per-slot arrays hold 1 + 3
     * = 4 entries, indexed 0..3.
     */
    private final static int AVATAR_MAX_DOWN_COUNT = 3;
    /**
     * Indexed by slot; refreshAvatarGrid shows or hides only entries 1..3, so slot 0's container
     * stays as laid out.
     */
    private LinearLayout[] avatarContainers = new LinearLayout[1 + AVATAR_MAX_DOWN_COUNT];//包括原始一张的
    private final ImageViewEx[] avatarViews = new ImageViewEx[1 + AVATAR_MAX_DOWN_COUNT];
    private LinearLayout addAvatarContainer;
    /**
     * Two placeholder tiles after the pictures. Two are visible with no extra pictures, one with
     * one picture, and none with two or three.
     */
    private LinearLayout[] addPhotoContainers = new LinearLayout[AVATAR_MAX_DOWN_COUNT-1];
    private TextView nameView;
    private TextView phoneView;
    private View phoneRow;
    private View phoneNextArrow;
    private ImageView phoneUnverifyIcon;
    private TextView cocoIdView;
    private RadioGroup genderGroup;
    private TextView birthdayView;
    private TextView aboutMeView;

    /**
     * Created in setupAvatarViews; onActivityResult does nothing until then.
     */
    private PhotoPicker imagePicker = null;
    private CurrentUser currentUser;
    private BirthdayPicker birthdayPicker;

    /**
     * Slot the open dialog acts on: 0 is the main avatar, 1..3 are extra pictures, and -1 means no
     * click has happened yet. setPicture ignores any value outside 0..3.
     */
    private int selectedIndex = -1;
    /**
     * Count of non-empty extra pictures, reset and recounted on each refreshAvatarGrid call.
     */
    private int prevPictureCount = 0;

    /**
     * Shared by all four grid views; the tag from setupAvatarViews gives the slot. A filled slot 0
     * opens the avatar menu, a filled slot 1..3 opens the delete/preview menu, and an empty slot
     * opens the take/choose menu.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Integer pos = (Integer)view.getTag();
            if(pos == null || pos < 0 || pos > AVATAR_MAX_DOWN_COUNT +1 ){
                return;
            }
            selectedIndex = pos;
            AZusLog.d(TAG, "m_imgListener onclick pos:" + pos);
            // Reads the user from CurrentUserManager at click time, not from the currentUser
            // field.
            if (!TextUtils.isEmpty(CurrentUserManager.getCurrentUser().getPrevPicture(selectedIndex))) {
                if(selectedIndex == 0 ){
                    showAvatarDialog(DIALOG_MY_AVATAR);
                }else{
                    showAvatarDialog(DIALOG_PICTURES);
                }
            } else {
                showAvatarDialog(DIALOG_NEW);
            }

        }
    };

    /**
     * Builds the screen and wires the row clicks, then fills the views. setupAvatarViews must tag
     * and wire the grid before refreshAvatarGrid and refreshBigAvatar draw into it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.EditProfile);
        setLeftButton(R.string.Back, true, true);

        inflateContent(R.layout.edit_profile);
        currentUser = CurrentUserManager.getCurrentUser();
        // With no signed-in user the activity closes before any view lookup, so the code below can
        // assume a user for the first fill.
        if (currentUser == null) {
            finish();
            return;
        }
        bigAvatarView = (ImageViewEx) findViewById(R.id.userinfo_avatar_big);
        avatarViews[0] = (ImageViewEx) findViewById(R.id.userinfo_avatar1);
        avatarViews[1] = (ImageViewEx) findViewById(R.id.userinfo_avatar2);
        avatarViews[2] = (ImageViewEx) findViewById(R.id.userinfo_avatar3);
        avatarViews[3] = (ImageViewEx) findViewById(R.id.userinfo_avatar4);


        avatarContainers[0] = (LinearLayout) findViewById(R.id.userinfo_avatar_container1);
        avatarContainers[1] = (LinearLayout) findViewById(R.id.userinfo_avatar_container2);
        avatarContainers[2] = (LinearLayout) findViewById(R.id.userinfo_avatar_container3);
        avatarContainers[3] = (LinearLayout) findViewById(R.id.userinfo_avatar_container4);


        // Container 5 is the add tile; containers 6 and 7 are the placeholders toggled by
        // refreshAvatarGrid.
        addAvatarContainer = (LinearLayout) findViewById(R.id.userinfo_avatar_container5);
        addPhotoContainers[0] = (LinearLayout) findViewById(R.id.userinfo_avatar_container6);
        addPhotoContainers[1] = (LinearLayout) findViewById(R.id.userinfo_avatar_container7);

        nameView = (TextView) findViewById(R.id.name);
        phoneView = (TextView) findViewById(R.id.phone);
        phoneNextArrow = findViewById(R.id.phone_next);
        phoneUnverifyIcon = (ImageView)findViewById(R.id.phone_unverify);
        cocoIdView = (TextView) findViewById(R.id.cocoid);
        genderGroup = (RadioGroup) findViewById(R.id.profile_gender);
        birthdayView = (TextView) findViewById(R.id.birthday);
        aboutMeView = (TextView) findViewById(R.id.aboutme_tv);

        findViewById(R.id.nameRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent jump = new Intent();
                jump.setClass(view.getContext(), EditNameActivity.class);
                startActivity(jump);
            }
        });
        // The phone row gets no click listener here; refreshPhoneView either hides it or makes it
        // non-clickable.
        phoneRow = findViewById(R.id.phoneRow);

        findViewById(R.id.changePasswordRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users who already have a password go to the change screen. Others go to the set
                // screen, with extra_from set to 1.
                if (currentUser.isPasswordset()){
                    Intent jump = new Intent();
                    jump.setClass(view.getContext(), ChangePasswordActivity.class);
                    startActivity(jump);
                }else{
                     Intent jump = new Intent();
                     jump.putExtra("extra_from", 1);
                     jump.setClass(view.getContext(), SetPasswordActivity.class);
                     startActivity(jump);
                }
            }
        });

        // The user id row only displays the id.
        findViewById(R.id.cocoidRow).setClickable(false);

        findViewById(R.id.birthdayRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBirthdayPicker();
            }
        });
        findViewById(R.id.aboutMeRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClass(view.getContext(), WinkAboutMeActivity.class);
                i.setAction("action_edit_profile");
                startActivity(i);
            }
        });


        // Targets the first empty extra slot, scanning slots 1..3. For example, with slot 1 filled
        // and slot 2 empty, selectedIndex becomes 2 and the take/choose menu opens. With all three
        // filled it returns without a dialog.
        addAvatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentUser == null)
                    return;
                int firstEmptyPosition = -1;
                for (int i = 1; i < AVATAR_MAX_DOWN_COUNT + 1; i++) {
                    if (TextUtils.isEmpty(currentUser.getPrevPicture(i))) {
                        firstEmptyPosition = i;
                        break;
                    }
                }
                if (firstEmptyPosition == -1)
                    return;
                selectedIndex = firstEmptyPosition;
                showAvatarDialog(DIALOG_NEW);
            }
        });


        // Always acts on slot 0. The choice of menu depends on getAvatarUrl, while
        // refreshBigAvatar draws from getAvatarPrevUrl.
        bigAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex =0;
                String picurl = CurrentUserManager.getCurrentUser().getAvatarUrl();
                if (!TextUtils.isEmpty(picurl)) {
                    showAvatarDialog(DIALOG_MY_AVATAR);
                } else {
                    showAvatarDialog(DIALOG_NEW);
                }
            }
        });

        setupAvatarViews();
        // 刷新信息
        refreshProfileViews();

        refreshAvatarGrid();
        refreshBigAvatar();


    }

    /**
     * Opens a picker seeded with the stored birth date. On finish it shows a loading dialog and
     * calls UserManager2.updateUserType. The result arrives as action_updatebirthday_end: success
     * and failure hide the dialog through processMessage, and code 179 reopens this picker.
     */
    protected void showBirthdayPicker() {
        birthdayPicker = new BirthdayPicker(EditProfileActivity.this, currentUser.getBirthYear(),
                currentUser.getBirthMonth(), currentUser.getBirthDay());
        birthdayPicker.setOnPickerFinishListener(new BirthdayPicker.OnPickerFinishListener() {
            @Override
            public void onPickerFinish(int year, int month, int day) {
                showLoadingDialog(getString(R.string.settings_updating), -1, true, false);
                UserManager2.updateUserType(year, month, day);
                // Drops the picker reference once it has reported a date.
                birthdayPicker = null;
            }
        });
        birthdayPicker.show();
    }

    /**
     * Copies the current user's fields into the views. Runs from onResume and after gender,
     * birthday, phone, remote-info and failure messages.
     */
    private void refreshProfileViews() {
        nameView.setText(EmojiSpannableFactory.buildEmojiSpannable(currentUser.getDisplayName(), nameView));
        cocoIdView.setText(currentUser.getUserId() + "");
        refreshPhoneView();
        // The listener is detached before check() so showing the stored gender doesn't send an
        // update request. It is reattached afterwards so only real taps reach UserManager2.
        genderGroup.setOnCheckedChangeListener(null);
        genderGroup.check(currentUser.isMale() ? R.id.button_male : R.id.button_female);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean male = checkedId == R.id.button_male;
                // Sends "1" for male and "2" for female; the outcome returns as
                // action_updategender_end.
                String gender = male ? "1" : "2";
                showLoadingDialog(getString(R.string.settings_updating), -1, true, false);
                UserManager2.removeUser(gender);
            }
        });
        birthdayView.setText(currentUser.getBirthday());
        // Measures the note's width to choose alignment, unless the language is "ar". If
        // AppUtils.pxToDip gives 150 (under 210) the note is right-aligned; if it gives 250 it is
        // left-aligned.
        float t = aboutMeView.getPaint().measureText(currentUser.getNote());
        if (!"ar".equals(LanguageManager.getInstance().getCurrentLanguage())) {

            if (AppUtils.pxToDip(t) < 210f) {
                aboutMeView.setGravity(Gravity.RIGHT);
            } else {
                aboutMeView.setGravity(Gravity.LEFT);
            }
        }
        EmojiSpannableFactory.setEmojiText(aboutMeView, currentUser.getNote());
    }

    /**
     * A verified phone is shown formatted from country and mobile, read-only, with the arrow and
     * unverified icon hidden. For an unverified phone the whole row is hidden.
     */
    private void refreshPhoneView() {
        if (currentUser.isPhoneAuth()) {
            phoneView.setText(PhoneUtils.formatInternational(currentUser.getCountry(), currentUser.getMobile()));
            phoneRow.setClickable(false);
            phoneNextArrow.setVisibility(View.INVISIBLE);
            phoneUnverifyIcon.setVisibility(View.GONE);
        }else{
            phoneRow.setVisibility(View.GONE);
        }
    }

    /**
     * Does the UI work for each message id. It reloads currentUser from CurrentUserManager first
     * and drops the message if no user is signed in.
     */
    @Override
    public void processMessage(Message msg) {
        super.processMessage(msg);

        currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        switch (msg.what) {
            case PHOTO_MESSAGE_SENT:

                // A picture upload finished, so the grid and big avatar are redrawn before the
                // loading dialog closes and the toast shows.
                refreshAvatarGrid();
                refreshBigAvatar();
                hideLoadingDialog();
                toast(R.string.set_profilepic_uploaded);
                break;
            case PHOTO_MESSAGE_SEND_ERROR:
            // Upload, gender and birthday failures close the loading dialog and redraw the profile
            // views. This resets the gender radio to the stored user's value without firing a new
            // request.
            case AVATAR_SEND_FAIL:
            case AVATAR_SEND_FAIL2:
                hideLoadingDialog();
                refreshProfileViews();
                break;
            case PHOTO_MESSAGE_SEND_NO_NETWORK:
                showError(R.string.network_error);
                break;

            case AVATAR_SEND_SUCCESS:
            case AVATAR_SEND_SUCCESS2:
                refreshProfileViews();
                hideLoadingDialog();
                toast(R.string.Updated);
                break;
            case PHOTO_MESSAGE_SEND_PERMISSION_ERROR:
                showError(R.string.bad_picture);
                break;
            case REMOTE_USERINFO_UPDATED:
                refreshProfileViews();
                refreshAvatarGrid();
                refreshBigAvatar();
                break;
            case BINDPHONE_SUCCESS:
                refreshProfileViews();
                break;
            // Hides the loading dialog and reopens the picker so another date can be chosen.
            case UPDATE_BIRTHDAY_OPT_CONFLICT:
                hideLoadingDialog();
                showBirthdayPicker();
                break;
        }
    }

    /**
     * Registers the seven actions that dealLocalBroadcast understands.
     */
    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        filter.addAction("action_updategender_end");
        filter.addAction("action_updatebirthday_end");
        filter.addAction("action_updateavatar_end");
        filter.addAction("action_updateaprofilepicture_end");
        filter.addAction("action_getsimpleself_end");
        filter.addAction("action_bindphone_status_change");
        filter.addAction("action_is_emailauth_end");
    }

    /**
     * Turns each broadcast's extra_errcode into a handler message so the UI work runs in
     * processMessage. Codes not listed for an action are dropped: for example, a gender broadcast
     * with 179 sends nothing and the loading dialog stays open.
     */
    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_updategender_end".equals(action)) {
            int errcode = intent.getIntExtra("extra_errcode", ERROR_FAIL);

            switch (errcode) {
                case ERROR_OK:
                    sendMessage(AVATAR_SEND_SUCCESS);
                    break;
                case ERROR_FAIL:
                    sendMessage(AVATAR_SEND_FAIL);
                    break;
            }
        } else if ("action_updateaprofilepicture_end".equals(action) || "action_updateavatar_end".equals(action)) {
            int errcode = intent.getIntExtra("extra_errcode", ERROR_FAIL);

            switch (errcode) {
                case ERROR_OK:
                    sendMessage(PHOTO_MESSAGE_SENT);
                    break;
                case ERROR_FAIL:
                    sendMessage(PHOTO_MESSAGE_SEND_ERROR);
                    break;
            }
        } else if ("action_updatebirthday_end".equals(action)) {
            int errcode = intent.getIntExtra("extra_errcode", ERROR_FAIL);
            switch (errcode) {
                case ERROR_OK:
                    sendMessage(AVATAR_SEND_SUCCESS2);
                    break;
                case ERROR_FAIL:
                    sendMessage(AVATAR_SEND_FAIL2);
                    break;
                case ERROR_UPDATE_BIRTHDAY_OPT_CONFLICT:
                	sendMessage(UPDATE_BIRTHDAY_OPT_CONFLICT);
                	break;
            }
        } else if ("action_getsimpleself_end".equals(action)) {
            // Only success matters for the self-info refresh; any other code leaves the screen as
            // it is.
            int errcode = intent.getIntExtra("extra_errcode", ERROR_FAIL);
            switch (errcode) {
                case ERROR_OK:
                    sendMessage(REMOTE_USERINFO_UPDATED);
                    break;
            }
        } else if ("action_is_emailauth_end".equals(action)) {
            int errorCode = intent.getIntExtra("extra_errcode", ERROR_FAIL);
            switch (errorCode) {
                case ERROR_OK:
                    sendMessage(EMAILAUTH_SUCCESS);
            }
        } else if ("action_bindphone_status_change".equals(action)) {
            // Any phone-binding change triggers a redraw, and no error code is read.
            sendMessage(BINDPHONE_SUCCESS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Redraws the text fields when returning from the name, password or about-me screens. The
     * picture grid is not redrawn here.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshProfileViews();
    }

    /**
     * Clears the bitmaps from the grid and big avatar and drops the view references.
     */
    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();

        for (int i = 0; i < 1 + AVATAR_MAX_DOWN_COUNT; i++) {
            ImageView v = (ImageView) avatarViews[i];
            if (v != null) {
                v.setImageBitmap(null);
            }

            avatarViews[i] = null;

        }
        bigAvatarView.setImageBitmap(null);
        bigAvatarView = null;
    }

    /**
     * Creates the picker, with this activity as both context and handler. Each grid view is tagged
     * with its slot index, which avatarClickListener reads back.
     */
    private void setupAvatarViews() {

        imagePicker = new PhotoPicker(this, this);

        for (int i = 0; i < 1 + AVATAR_MAX_DOWN_COUNT; i++) {

            avatarViews[i].setTag(i);
            avatarViews[i].setOnClickListener(avatarClickListener);
        }
    }

    /**
     * Shows the add-photo drawable when there is no user or no preview URL. Otherwise it loads the
     * preview URL, with the default avatar as the placeholder.
     */
    private void refreshBigAvatar() {
        if (currentUser == null) {
            bigAvatarView.setImageResource(R.drawable.thumb_addphoto);
            return;
        }
        AZusLog.d(TAG, " avatarPreUrl" + currentUser.getAvatarPrevUrl());

        String avatarUrl = currentUser.getAvatarPrevUrl();
        if (TextUtils.isEmpty(avatarUrl)) {
            bigAvatarView.setImageResource(R.drawable.thumb_addphoto);
        } else {
            Drawable d = getDefaultAvatarDrawable(0);
            bigAvatarView.loadImage(avatarUrl, d);
            bigAvatarView.loadImage(avatarUrl);
        }
    }


    /**
     * Draws slot 0 from the avatar preview URL, then shows only the filled extra slots and counts
     * them. For example, with pictures in slots 1 and 3 the count is 2: containers 1 and 3 show, 2
     * hides, the add tile shows and both placeholders hide.
     */
    private void refreshAvatarGrid() {
        if (currentUser == null) {
            return;
        }
        AZusLog.d(TAG, "" + currentUser);
        if (currentUser == null) {
            avatarViews[0].setImageResource(R.drawable.thumb_addphoto);
            return;
        }
        String avatarPreUrl = currentUser.getAvatarPrevUrl();
        if (TextUtils.isEmpty(avatarPreUrl)) {
            avatarViews[0].setImageResource(R.drawable.thumb_addphoto);
        } else {
            Drawable d = getDefaultAvatarDrawable(0);
            avatarViews[0].loadImage(avatarPreUrl, d);
        }

        // Reset before counting so repeated calls don't accumulate.
        prevPictureCount = 0;

        for (int i = 1; i < 1 + AVATAR_MAX_DOWN_COUNT; i++) {
            String picurl = currentUser.getPrevPicture(i);
            boolean empty = TextUtils.isEmpty(picurl);
            if (empty) {
                avatarContainers[i].setVisibility(View.GONE);
            } else {
                prevPictureCount++;
                avatarContainers[i].setVisibility(View.VISIBLE);
                Drawable d = getDefaultAvatarDrawable(i);
                avatarViews[i].loadImage(picurl, d);

            }

            AZusLog.d(TAG, "" + i + ":" + ((picurl == null) ? "is Empty" : picurl));
        }
        // The add tile disappears only when all three extra slots are filled.
        if (prevPictureCount < AVATAR_MAX_DOWN_COUNT) {
            addAvatarContainer.setVisibility(View.VISIBLE);
        } else {
            addAvatarContainer.setVisibility(View.GONE);
        }

        // Placeholders fill the row up to two extra items: with 0 pictures both show, with 1 one
        // shows, and with 2 or 3 none show.
        switch (prevPictureCount) {
            case 0:
                addPhotoContainers[0].setVisibility(View.VISIBLE);
                addPhotoContainers[1].setVisibility(View.VISIBLE);
                break;
            case 1:
                addPhotoContainers[0].setVisibility(View.VISIBLE);
                addPhotoContainers[1].setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                addPhotoContainers[0].setVisibility(View.GONE);
                addPhotoContainers[1].setVisibility(View.GONE);
                break;
        }
    }

    // placeholder shown while a picture loads
    private Drawable getDefaultAvatarDrawable(int i) {

        return getResources().getDrawable(R.drawable.default_avatar);
    }

    /**
     * Adds one button to actionDialog, which must already exist. Each handler dismisses the sheet
     * and acts on selectedIndex as it stands at click time.
     */
    private void addDialogOption(int type) {

        switch (type) {

            case BUTTON_TAKE_PHOTO:
                actionDialog.addButton(BUTTON_TAKE_PHOTO, getString(R.string.take_photo),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                actionDialog.dismiss();
                                imagePicker.takePhoto(EditProfileActivity.this);
                            }

                        });
                break;
            case BUTTON_CHOOSE_PHOTO:
                actionDialog.addButton(BUTTON_CHOOSE_PHOTO, getString(R.string.choose_photo),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                actionDialog.dismiss();
                                // The request code 8025 comes back through onActivityResult, which
                                // forwards it to imagePicker.
                                imagePicker.pickImage(8025);
                            }

                        });
                break;
            case BUTTON_DELETE_PHOTO:
                actionDialog.addStyledButton(BUTTON_DELETE_PHOTO, getString(R.string.Delete),
                        WARNNING_STYLE, 0, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                actionDialog.dismiss();
                                deletePicture();
                            }

                        });

                break;
            case BUTTON_PREVIEW:
                actionDialog.addButton(BUTTON_PREVIEW, getString(R.string.Preview), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The preview opens before the sheet is dismissed, unlike the other
                        // buttons.
                        showPicturePreview();
                        actionDialog.dismiss();
                    }

                });
                break;
            case BUTTON_CANCEL:
                actionDialog.addCancelButton(BUTTON_CANCEL);
                break;

        }
    }

    // 用户头像索引0，只有newdialog,mydialog
    private int dialogType = 0;

    /**
     * Reuses the last sheet when the type matches and builds a new one otherwise. Because handlers
     * read selectedIndex when clicked, a reused sheet still acts on the newest slot.
     */
    private void showAvatarDialog(int type) {
        if (actionDialog == null || type != dialogType) {
            AZusLog.d(TAG, "create new iphone dialog!");
            dialogType = type;
            actionDialog = new ActionSheet(this);
            switch (type) {

                case DIALOG_NEW:
                    addDialogOption(BUTTON_TAKE_PHOTO);
                    addDialogOption(BUTTON_CHOOSE_PHOTO);
                    addDialogOption(BUTTON_CANCEL);

                    break;
                case DIALOG_PICTURES: {
                    // Only the extra-picture menu carries a message line.
                    actionDialog.setMessage(R.string.replace_this_photo);
                    addDialogOption(BUTTON_DELETE_PHOTO);
                    addDialogOption(BUTTON_PREVIEW);

                    addDialogOption(BUTTON_CANCEL);
                    break;
                }
                case DIALOG_MY_AVATAR: {

                    addDialogOption(BUTTON_PREVIEW);
                    addDialogOption(BUTTON_TAKE_PHOTO);
                    addDialogOption(BUTTON_CHOOSE_PHOTO);
                    addDialogOption(BUTTON_CANCEL);
                    break;
                }

            }

        }

        actionDialog.show();
    }

    @Override
    public void setOriginalPicture(String originalPic, ChatMessageModel m) {

    }

    /**
     * Receives the picked file. A null file reports a bad picture, and a slot outside 0..3 is
     * ignored. For slot 0 it builds a thumbnail and stores the new avatar locally as unsynced,
     * stamped with server time. It then makes that user current, starts the upload and posts a
     * redraw so the big avatar updates before the upload ends. Slots 1..3 only start the upload;
     * their redraw waits for the broadcast.
     */
    @Override
    public void setPicture(File f, ChatMessageModel m) {
        if (f == null) {
            sendMessage(PHOTO_MESSAGE_SEND_PERMISSION_ERROR);
            AZusLog.e(TAG, "setPicture f==null");
            return;
        }
        if (selectedIndex < 0 || selectedIndex >= 1 + AVATAR_MAX_DOWN_COUNT) {
            return;
        }
        showLoadingDialog(getString(R.string.Uploading), -1, true, false);

        if (selectedIndex == 0) {
            if (currentUser == null)
                return;
            String prevPictureUrl = AppUtils.createThumbnail(f.getAbsolutePath());
            if (prevPictureUrl == null)
                return;
            currentUser.setAvatarPrevUrl(prevPictureUrl);
            currentUser.setAvatar(f.getAbsolutePath());
            currentUser.setAvatarUpdated(SessionManager.getInstance().getServerTimeSeconds());
            // The user is saved as unsynced before the upload starts, alongside the local path and
            // thumbnail.
            ProfileStore.setUnsyncUser(currentUser);
            CurrentUserManager.setCurrentUser(currentUser);

            UserManager2.handleAvatarChange(selectedIndex, f.getAbsolutePath());
            // Posted so the redraw runs after this call returns, and only if a user is still held.
            post(new Runnable() {
                @Override
                public void run() {
                    if (currentUser != null) {
                        refreshBigAvatar();

                    }

                }
            });

        } else {
            // 选取1-3， 通知服务器
            UserManager2.handleAvatarChange(selectedIndex, f.getAbsolutePath());
        }

    }

    @Override
    public boolean saveToSDCard() {
        return false;
    }

    @Override
    public ChatMessageModel getRelatedMessage() {
        return null;
    }

    /**
     * Asks for a 480 by 480 crop for every picked file.
     */
    @Override
    public Integer[] needCropImage(File f) {
        Integer[] size = new Integer[]{480, 480};
        return size;
    }

    /**
     * Shows the default loading dialog and asks UserManager2 to reset the slot held in
     * selectedIndex.
     */
    public void deletePicture() {

        showLoadingDialog();
        UserManager2.resetAvatar(selectedIndex);

    }

    /**
     * Shows the preview URL and full picture URL of the selected slot in an overlay attached to
     * the root view's parent, with bigAvatarView passed in. The overlay is created on first use
     * and reused after that.
     */
    public void showPicturePreview() {
        String previewurl = currentUser.getPrevPicture(selectedIndex);
        String piturel = currentUser.getPicture(selectedIndex);

        if (titleBarView == null) {
            titleBarView = new TitleBarView();
        }

        titleBarView.show((ViewGroup) rootView.getParent(),
                this.bigAvatarView,
                previewurl,
                piturel);
    }

    /**
     * Back first closes an open preview overlay; the activity handles back only when no overlay is
     * showing.
     */
    @Override
    public void onBackKey() {
        if (titleBarView != null && titleBarView.isShowing()) {
            titleBarView.hide();
            return;
        }
        super.onBackKey();

    }

    /**
     * Passes every result to imagePicker after the superclass has seen it; nothing happens if the
     * picker has not been created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AZusLog.e(TAG, "onActivityResult");
        if (imagePicker == null)
            return;
        imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

}
