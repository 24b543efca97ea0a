/*
 * Collects the display name, gender and optional avatar that finish a phone signup, then submits
 * them to the server. The Done button runs submitSignUp, which sends a CompleteSignUp request
 * through PipeSender. Its callbacks post handler messages: what 2 for success and what 1 with an
 * error string id. handleMessage turns these into a toast or into the end of the signup flow.
 * Avatar taps open an action sheet whose picks go through ImagePicker; picker results come back
 * via onActivityResult and onAvatarReady to uploadAvatar. SignupPolicyManager is the shared
 * singleton that holds the signup type, avatar path and profile fields across signup screens.
 */
package com.braranor.sollezo.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollezo.account.CompleteSignUp;
import com.sollezo.im.CheckFriendsInContacts;
import com.braranor.sollezo.R;
import com.braranor.sollezo.common.AppKeyProvider;
import com.braranor.sollezo.component.db.UserDbManager;
import com.braranor.sollezo.component.db.UserInfo;
import com.braranor.sollezo.component.pipe.PipeSender;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.uiwidget.ResizeRelativeLayout;
import com.braranor.sollezo.ui.login.helper.SignupPolicyManager;
import com.braranor.sollezo.ui.login.helper.SignupRecordHelper;
import com.braranor.sollezo.util.AccountUtil;
import com.braranor.sollezo.util.AppConfigManager;
import com.braranor.sollezo.util.AppLog;
import com.braranor.sollezo.util.AvatarPickerCallback;
import com.braranor.sollezo.util.ImagePicker;
import com.braranor.sollezo.util.ImageUploader;
import com.braranor.sollezo.util.LanguageUtil;
import com.braranor.sollezo.util.LoginStateManager;
import com.makeramen.rounded.RoundedImageView;
import com.makeramen.segmented.SegmentedRadioGroup;

import java.io.File;

import net.sf.j2s.ajax.SimpleRPCRequest;

public class SignupByPhoneUserInfoActivity extends BaseActivity implements AvatarPickerCallback {

    /**
     * Log tag, also used by the anonymous CompleteSignUp callback inside submitSignUp.
     */
    static final String   tag  = SignupByPhoneUserInfoActivity.class.getSimpleName();

    EditText              nameInput;

    private SegmentedRadioGroup     genderGroup;
    LinearLayout          moveLayout           = null;
    private RoundedImageView              avatarView           = null;
    ActionSheet          actionSheet          = null;
    ImagePicker               imagePicker          = null;
    /**
     * Assigned in onCreate before setupViews runs; updateCocoId shows the id row only while this
     * is non-null.
     */
    private AppConfigManager             cocoApp              = null;

    /**
     * Created with the activity; uploadAvatar passes this activity as the upload callback.
     */
    protected final ImageUploader imageUploader        = new ImageUploader();

    @Override
    public boolean hasTitleBackButton() {
        // The base class gets false here; the Back button is instead set explicitly in setupViews
        // through setLeftButton.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be fetched before setupViews, because updateCocoId reads it during view setup.
        cocoApp = CocoApplication.getAppConfigManager();

        // The activity is passed twice, once as the host and once as the AvatarPickerCallback that
        // receives the chosen image.
        imagePicker = new ImagePicker(this, this);

        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard(nameInput);
    }

    private void setupViews() {
        setTitle(R.string.Profile);
        setRightButton(R.string.Done, true);
        setLeftButton(R.string.Back, true, true);

        // The layout has to be set before any findViewById call below, or those lookups find
        // nothing.
        setContentLayout(R.layout.signup_by_phone_userinfo);

        ((TextView) findViewById(R.id.sign_up_name)).setText(getString(R.string.Name));
        ((TextView) findViewById(R.id.sign_up_gender)).setText(getString(R.string.Gender));

        nameInput = (EditText) findViewById(R.id.name_input);
        genderGroup = (SegmentedRadioGroup) findViewById(R.id.profile_gender);
        

        // add click listener
        getRightButton().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                submitSignUp();
            }

        });

        avatarView = (RoundedImageView) findViewById(R.id.signup_set_avatar);
        avatarView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showAvatarMenu();
            }
        });

        // With no current user record, both id labels are hidden and no avatar is loaded.
        UserInfo userInfo = UserDbManager.getCurrentUser();
        if (userInfo != null) {
            loadAvatar(avatarView, userInfo, R.drawable.selector_signup_take_pic);
            // Runs after loadAvatar, so the image at the path kept by SignupPolicyManager is the
            // last one applied to the view.
            loadLocalAvatar(avatarView, SignupPolicyManager.getInstance().getAvatarPath());
            updateCocoId(userInfo.getCocoId());
        }
        else {
            ((TextView) findViewById(R.id.coco_id)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.coco_id_signup_noti)).setVisibility(View.GONE);
        }

        bindDoneButton(nameInput, getRightButton());

        moveLayout = (LinearLayout) findViewById(R.id.signup_by_phone_userinfo_move_layout);
        ResizeRelativeLayout resizeLayout = (ResizeRelativeLayout) findViewById(R.id.signup_by_phone_userinfo_layout);
        // The callback receives moveLayout so the root layout's resize events, such as the
        // keyboard opening, can act on that inner layout.
        resizeLayout.setCallback(new KeyboardResizeCallback(this, moveLayout));
        moveLayout.setOnClickListener(new MoveLayoutClickListener(this));
    }

    /**
     * Shows the id only when cocoApp is set, the value is not negative and the signup type is not
     * 2. Otherwise both labels are hidden. For example, value 12345 with type 1 displays the
     * username string followed by " : 12345".
     */
    private void updateCocoId(int cocoidValue) {
        int type = SignupPolicyManager.getInstance().getSignupType();
        if (cocoApp != null && cocoidValue >= 0
                && type != 2) {
            ((TextView) findViewById(R.id.coco_id)).setText(getString(R.string.username) + " : "
                    + cocoidValue);
            ((TextView) findViewById(R.id.coco_id)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.coco_id_signup_noti)).setVisibility(View.VISIBLE);
        }
        else {
            ((TextView) findViewById(R.id.coco_id)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.coco_id_signup_noti)).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the sheet once and reuses it on later taps. The items use ids 2 (take photo), 1
     * (choose photo) and 3 (cancel).
     */
    final void showAvatarMenu() {
        if (actionSheet == null) {
            actionSheet = new ActionSheet(this);
            actionSheet.addItem(2, getString(R.string.take_photo),
                    new TakePhotoClickListener(this));
            actionSheet.addItem(1, getString(R.string.choose_photo),
                    new ChoosePhotoClickListener(this));
            actionSheet.addItem(3, getString(R.string.Cancel), 2, 1,
                    new CancelMenuClickListener(this));
        }
        // The keyboard is closed first so it does not cover the sheet.
        hideKeyboard(nameInput);
        actionSheet.show();
    }

    protected void submitSignUp() {
        final String userName = nameInput.getText().toString();
        // An empty name shows a toast and returns before showLoading, so no request is sent and no
        // spinner is left running.
        if (userName.length() < 1) {
            showToast(R.string.username);
            return;
        }

        // Read into a final local so the callback saves the gender as it was at submit time, even
        // if the user changes it while the request is pending.
        final boolean male = isMale();

        showLoading();

        CompleteSignUp signUpObj = new CompleteSignUp() {

            @Override
            public void ajaxFail() {
                AppLog.log(tag, "SetNameAndPassword ajaxFail,returnCode=" + returnCode);
                // -1 makes handleMessage fall back to the network_error toast.
                sendMessage(1, -1);

                LoginStateManager.getInstance().onSignupFailed();
            }

            @Override
            public void ajaxOut() {
                // The base handling runs first, then PipeSender sees the return code before the
                // switch acts on it.
                super.ajaxOut();
                PipeSender.handleReturnCode(returnCode);
                AppLog.log(tag, "SetUserInfo ajaxOut,returnCode=" + returnCode);
                switch (returnCode) {
                // On success the local user record gets the submitted name and gender and is
                // marked complete. Then message 2 ends the flow and the contacts check is sent.
                case 0:
                    LoginStateManager.getInstance().onSignupSucceeded();
                    UserInfo userInfo = UserDbManager.getCurrentUser();
                    if (userInfo != null) {
                        userInfo.setName(userName);
                        userInfo.setMale(male);
                        userInfo.setProfileIncomplete(false);
                        userInfo.save();
                    }
                    sendEmptyMessage(2);
                    uploadContacts();
                    break;
                // Codes 10, 11 and 12 map to specific error strings. Any other code sends -1,
                // which shows network_error.
                case 10:
                    sendMessage(1, R.string.invaild_name);
                    break;
                case 11:
                    sendMessage(1, R.string.invalid_password);
                    break;
                case 12:
                    sendMessage(1, R.string.network_error);
                    break;
                default:
                    sendMessage(1, -1);
                }
            }
        };
        signUpObj.name = userName;
        String key = AppKeyProvider.getInstance().getKey();
        signUpObj.key = key;
        // 1 for male, otherwise 2. When no gender button is checked, isMale is false, so 2 is
        // sent.
        signUpObj.gender = male ? 1 : 2;
        signUpObj.language = LanguageUtil.getLanguage();
        PipeSender.send(signUpObj);

    }

    /**
     * Sends a CheckFriendsInContacts request carrying the app key and the current pipe session
     * key. It goes through SimpleRPCRequest rather than PipeSender, and no result callback is
     * attached.
     */
    protected void uploadContacts() {
        CheckFriendsInContacts checkfriends = new CheckFriendsInContacts();
        String key = AppKeyProvider.getInstance().getKey();
        checkfriends.key = key;
        checkfriends.sessionKey = PipeSender.getSessionKey();
        SimpleRPCRequest.request(checkfriends);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Every message ends the loading state, whether it reports success or failure.
        hideLoading();

        switch (msg.what) {
        case 2: {
            // Order matters: record completion, clear the stored signup data, mark signup finished
            // and start the session before leaving. The group name passed below is the same string
            // that getScreenName returns.
            SignupRecordHelper.onSignupCompleted();
            
            SignupPolicyManager.getInstance().clear();
            LoginStateManager.getInstance().markSignupFinished();
            
            LoginStateManager.getInstance().startSession();
            
            finishGroupAndStart(this, "com.sollezo.group.signup", AccountUtil.getMainIntent(this, 0, false));
            break;
        }
        case 1: {
            // obj carries a string resource id; null or -1 falls back to network_error.
            Integer id = (Integer) msg.obj;
            if (id == null || id == -1) {
                showToast(R.string.network_error);
            }
            else {
                showToast(id);
            }
        }
            break;

        case 3:
            hideLoading();
            // Reloads the avatar from the path currently held by SignupPolicyManager.
            loadLocalAvatar(avatarView, SignupPolicyManager.getInstance().getAvatarPath());
            break;
        }

    }

    protected boolean isMale() {
        // False when the group is missing, when female is checked or when nothing is checked.
        return genderGroup != null && genderGroup.getCheckedRadioButtonId() == R.id.button_male;
    }

    @Override
    public String getScreenName() {
        return "com.sollezo.group.signup";
    }

    @Override
    public int getPageType() {
        return 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker results are forwarded; ImagePicker then reports back through onAvatarReady.
        if (imagePicker != null) {
            imagePicker.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAvatarUploaded(File imageFile, String msisdn, boolean smallImage) {

    }

    @Override
    public void onAvatarReady(File imageFile, boolean smallImage, int requestType) {
        // requestType is ignored; every ready image goes to onAvatarSelected.
        onAvatarSelected(imageFile, smallImage);
    }

    @Override
    public boolean shouldCropAvatar() {
        return false;
    }

    @Override
    public Integer[] getCropSize(File imageFile) {
        // A fixed 480 by 480 size is returned for any file.
        return new Integer[] { 480, 480 };
    }

    @Override
    public void onAvatarSelected(File imageFile, boolean smallImage) {
        uploadAvatar(imageFile, smallImage);
    }

    protected void uploadAvatar(File imageFile, boolean smallImage) {
        AppLog.log(tag, "---------- coco sign up by phone userinfo set the picture");
        // Only full-size images are uploaded; when smallImage is true nothing happens.
        if (!smallImage) {
            imageUploader.upload(imageFile, this, 0);
        }
    }
    
    protected void saveProfileInfo() {
        // Copies the current name field and gender choice into the shared SignupPolicyManager.
        SignupPolicyManager.getInstance().setName(nameInput.getText().toString());
        SignupPolicyManager.getInstance().setMale(isMale());
    }
}
