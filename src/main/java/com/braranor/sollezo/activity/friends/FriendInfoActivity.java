/*
 * Shows another user's profile screen and picks its buttons and menu from the relation between the
 * logged-in account and that user. The user id comes from the "cocoIdIndex" extra. Each resume
 * re-reads the extras and looks up the cached user model, then either redraws at once or shows a
 * loading dialog while the SNS profile is fetched. resolveRelation folds friendship, block,
 * request and greeting state into relationType, and refreshUserInfo switches on that code to set
 * up the action button, block button, call row and overflow menu. Button presses and confirm
 * dialogs start friend, block, accept or report work through helper classes, and results return as
 * local broadcasts that dealLocalBroadcast turns into numbered messages for processMessage.
 */
package com.braranor.sollezo.activity.friends;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.plugin.proto.EPLUGINID;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.chat.navigation.VoipManager;
import com.braranor.sollezo.activity.contact.LocalContactManager;
import com.braranor.sollezo.activity.forward.ForwardActivity;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.MessageHelper;
import com.braranor.sollezo.activity.helper.NotificationHelper;
import com.braranor.sollezo.activity.helper.PluginUtil;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.social.friendcircle.SelfMomentActivity;
import com.braranor.sollezo.activity.social.greet.SocialGreetingManager;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.SnsManager;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.NamecardChatMessage;
import com.braranor.sollezo.guard.PermissionHelper;
import com.braranor.sollezo.ui.login.account.CountryCodeHelper;
import com.braranor.sollezo.uiwidget.Callback2;
import com.braranor.sollezo.uiwidget.FriendinfoLayout;
import com.braranor.sollezo.uiwidget.ListMenu;
import com.braranor.sollezo.uiwidget.TitleBarView;
import com.braranor.sollezo.uiwidget.dialog.ActionSheetDialog;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoActivity extends BaseTitleActivity {
    public static final String TAG = "FriendInfoActivity";
    /**
     * Id of the shown user, read from the intent on every resume. It is -1 when the extra is
     * missing, and refreshOnResume then finishes the screen.
     */
    private long userId;
    /**
     * Cached model for userId, reloaded by resolveRelation, loadSelfUserInfo and refreshOnResume.
     * While it is null, most view updates and click handlers stop early.
     */
    private UserModel userModel = null;
    private double friendDistance = -1D;
    /**
     * Set true only by resolveRelation for an unblocked friend, or by loadSelfUserInfo. When true,
     * the action and message buttons open a chat and updateCocoIdView shows the id.
     */
    private boolean isFriend = false;
    /**
     * Plugin source from "intent_from_source" (default 0). It is passed to every friend, greeting
     * and report helper call and feeds the greeting, custom-plugin and system-message checks in
     * resolveRelation.
     */
    private int fromSource = 0;
    private String intentName = "";
    /**
     * Relation code written by resolveRelation. refreshUserInfo, buildMenuItems, the avatar click
     * and the action button all branch on it, so a new code must be handled in each of them.
     */
    private int relationType;
    /**
     * From "intent_accept_type", default 2. Only the value 1 changes anything: it sends
     * handleAddAction down the greeting-or-friend route whatever the source is.
     */
    private int acceptType;

    private LinearLayout avatarContainer;
    private ImageViewEx avatarView;
    private View cocoIcon;
    private Button actionButton;
    private Button leftButton2;
    private Button rightButton2;
    private TextView nameView;
    private ImageView genderView;
    private TextView cocoIdView;
    private TextView aliasView;
    private LinearLayout aliasLayout;

    private TextView greetingView;

    private View callLayout;
    private Button voiceCallButton;
    private Button messageButton;
    private TitleBarView avatarViewer;

    /**
     * Intent action saved in onCreate. Only the moments click callback compares it, against
     * "intent_action_from_self_moments".
     */
    private String intentAction;
    private FriendinfoLayout friendInfoLayout;

    /**
     * Call choice sheet. callMenuListener dismisses it after starting a call, and only when it is
     * non-null.
     */
    private ActionSheetDialog callDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.contacts_info);
        setLeftButton(R.string.Back, true, true);
        inflateContent(R.layout.friend_info_pics);
        intentAction = getIntent().getAction();
        // Without a logged-in account, message 10 is posted. processMessage then hides the loading
        // dialog and toasts a network error, but the screen still builds its views.
        if (!ServiceRegistry.getAccountService().isLoggedIn()) {
            sendMessage(10);
        }
        // Views must be bound before setupClickListeners and setupAvatarLayout run, because both
        // dereference the button and avatar fields directly.
        initViews();
        setupClickListeners();
        setupAvatarLayout();
        // defaultAvatar is assigned last. Its only reader is the voice-call branch of
        // refreshUserInfo, which cannot run before onResume.
        defaultAvatar = getResources().getDrawable(R.drawable.default_avatar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Extras are read before refreshOnResume because that method needs userId, and it finishes
        // the screen when userId is still -1.
        loadIntentExtras();
        refreshOnResume();
    }

    @Override
    public void onBackKey() {
        // Back first closes the full-size avatar viewer when it is showing, and leaves the screen
        // only when no viewer is open.
        if (avatarViewer != null && avatarViewer.isShowing()) {
            avatarViewer.hide();
            return;
        }
        super.onBackKey();
    }

    private void initViews() {
        avatarContainer = (LinearLayout) findViewById(R.id.userinfo_avatar_container1);
        cocoIcon = findViewById(R.id.icon_coco);
        nameView = (TextView) findViewById(R.id.userinfo_name);
        genderView = (ImageView) findViewById(R.id.userinfo_gender);
        cocoIdView = (TextView) findViewById(R.id.userinfo_cocoid);
        aliasView = (TextView) findViewById(R.id.userinfo_alias);
        aliasLayout = (LinearLayout) findViewById(R.id.alias_view);
        avatarView = (ImageViewEx) findViewById(R.id.userinfo_avatar1);
        actionButton = (Button) findViewById(R.id.friend_action);
        leftButton2 = (Button) findViewById(R.id.friend_left_btn);
        rightButton2 = (Button) findViewById(R.id.friend_right_btn);
        voiceCallButton = (Button) findViewById(R.id.friend_voice_call);
        messageButton = (Button) findViewById(R.id.friend_message);
        callLayout = findViewById(R.id.friend_call_layout);
        greetingView = (TextView) findViewById(R.id.greetinginfo_tv);
        friendInfoLayout = (FriendinfoLayout) findViewById(R.id.friendinfo_fl);
        // The overflow button starts with the three-dots icon. refreshUserInfo and
        // loadSelfUserInfo decide later whether it is visible.
        setRightButton(R.drawable.btn_layer_threedots_selector, false);
    }

    private void loadIntentExtras() {
        userId = this.getIntent().getLongExtra("cocoIdIndex", -1);
        // The info layout gets the uid and a fresh moments click callback on every resume, so both
        // follow the current intent.
        friendInfoLayout.setUid(userId);
        friendInfoLayout.setMomentClickListener(new Callback2() {
            @Override
            public void execute() {
                Intent intent = new Intent(getContext(), SelfMomentActivity.class);
                intent.putExtra("cocoIdIndex", userId);
                // When this screen was opened from a self-moments screen, the moments activity is
                // started with FLAG_ACTIVITY_REORDER_TO_FRONT and this screen finishes. The
                // existing moments instance comes back to the front instead of a new copy being
                // stacked on top.
                if ("intent_action_from_self_moments".equals(intentAction)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                startActivity(intent);
                if ("intent_action_from_self_moments".equals(intentAction)) {
                    finish();
                }
            }
        });
        this.friendDistance = this.getIntent().getDoubleExtra("friend_distance",
                -1D);
        acceptType = this.getIntent().getIntExtra(
                "intent_accept_type", 2);
        fromSource = this.getIntent().getIntExtra(
                "intent_from_source", 0);

        intentName = this.getIntent().getStringExtra(
                "intent_name");
        AZusLog.d(TAG, "FriendInfoActivity uid=" + userId);
    }


    @Override
    public void processMessage(Message msg) {
        super.processMessage(msg);
        switch (msg.what) {
            // Message 1 is posted for result 165 of "action_getsimple_end". It redraws the whole
            // profile once the user data has been fetched.
            case 1:
                refreshUserInfo();
                hideLoadingDialog();
                AZusLog.d(TAG, "MSG_GET_USERINFO_END");
                break;
            // Message 2 redraws only the avatar, not the buttons or fields.
            case 2:
                refreshAvatar();
                break;
            case 3:
                hideLoadingDialog();
                break;
            // Message 4 is posted after block or remove result 65. The redraw reruns
            // resolveRelation, so the buttons follow the changed relation.
            case 4:
                AZusLog.d(TAG, "MSG_REMOVE_FRIEND_END");
                refreshUserInfo();
                hideLoadingDialog();
                break;
            case 5:
                toast(R.string.network_error);
                hideLoadingDialog();
                break;
            case 6:
                hideLoadingDialog();
                toast(R.string.network_error);
                break;
            case 7:
                hideLoadingDialog();
                break;
            case 8:
                refreshUserInfo();
                hideLoadingDialog();
                break;
            case 9:
                refreshUserInfo();
                hideLoadingDialog();
                break;
            case 10:
                hideLoadingDialog();
                toast(R.string.network_error);
                break;
            case 11:
                refreshUserInfo();
                hideLoadingDialog();
                break;
            // Message 12 follows accept result 67, which the broadcast handler marks as an expired
            // friend request. The profile is redrawn before the toast appears.
            case 12:
                refreshUserInfo();
                hideLoadingDialog();
                toast(R.string.friend_request_expired);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // A menu key press opens the contact action sheet and consumes the event. All other keys,
        // and menu key releases, go to the base class.
        if (keyCode == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            showContactMenu();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
    }


    private void setupAvatarLayout() {
        // Width is the display width minus five 8dp gaps, minus one more gap, divided by four. For
        // example, on a 1080px display where dpToPx(8) is 24, this gives 1080-120=960, then
        // 960-24=936, then 936/4=234.
        int result = (int) (getWindowManager().getDefaultDisplay().getWidth() - 5 * AppUtils.dpToPx(8));

        result = (int) (result - AppUtils.dpToPx(8)) / 4;

        // The avatar view gets tag 0. avatarClickListener only accepts tags from 0 to 4.
        setupAvatarClick(avatarView, result, 0);

        refreshAvatar();
    }

    /**
     * Opens the avatar viewer over the parent of the content view. All of these must hold: the tag
     * is 0 to 4, a model is loaded, the user id is not 10000, at least one avatar url is present,
     * and PluginUtil does not hide avatars for the current relationType.
     */
    private OnClickListener avatarClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            Integer index = (Integer) v.getTag();

            if (userModel == null) {
                return;
            }

            if (index == null || index < 0 || index > 4) {
                return;
            }

            if (userModel.getUserId() == 10000) {
                return;
            }
            if (TextUtils.isEmpty(userModel.getAvatar()) && TextUtils.isEmpty(userModel.getAvatarPrevUrl())) {
                return;
            }

            // The viewer is created lazily on first use and then reused. onBackKey hides it when
            // it is showing.
            if (avatarViewer == null) {
                avatarViewer = new TitleBarView();
            }

            if (PluginUtil.isAvatarHidden(relationType)) {
                return;
            }

            avatarViewer.show((ViewGroup) getContentView().getParent(), v,
                    userModel.getAvatarPrevUrl(), userModel.getAvatar());
        }
    };

    private Drawable defaultAvatar;

    private void setupAvatarClick(ImageView avatarView, int width,
                                  int index) {
        avatarView.setTag(index);
        avatarView.setOnClickListener(avatarClickListener);
    }

    private void refreshAvatar() {

        // Returns early while the model is still null, as it is during the call from onCreate. The
        // real load happens on later refreshes.
        if (avatarView == null || userModel == null)
            return;

        avatarView.setVisibility(View.VISIBLE);

        avatarContainer.setVisibility(View.VISIBLE);

        String avatarUrl = userModel.getAvatarPrevUrl();

        // The preview url is loaded, not the full avatar url, with the default avatar drawable as
        // placeholder.
        avatarView.loadImage(avatarUrl,
                getResources().getDrawable(R.drawable.default_avatar));
    }


    private void openAddFriendNote() {
        Intent intent = new Intent();
        // The say-hi flag is true exactly when fromSource is a custom plugin. The id and source
        // are passed on unchanged.
        intent.putExtra("intent_is_say_hi", PluginUtil.isCustomPlugin(fromSource));
        intent.putExtra("cocoIdIndex", userId);
        intent.putExtra("intent_from_source", fromSource);
        intent.setClass(this, AddFriendNoteActivity.class);
        startActivity(intent);
    }

    private void showAcceptButton() {
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.Accept);
    }

    private void hideRightButton2() {
        rightButton2.setVisibility(View.GONE);
    }

    private void showUnblockButton() {
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.unblock_user);
    }

    private void showAddOrRequestedButton(boolean islocked) {
        actionButton.setVisibility(View.VISIBLE);
        if (islocked) {
            actionButton.setText(R.string.requested_friend);
        } else {
            actionButton.setText(R.string.add_as_contact);
        }
    }


    /**
     * The flag reads inverted: false shows a disabled "greeting sent" button, and true shows an
     * active "send greeting" label. Because this leaves the button unclickable with a disabled
     * background, refreshUserInfo restores clickability and background before each relation
     * switch.
     */
    private void showGreetingButton(boolean isSend) {
        actionButton.setVisibility(View.VISIBLE);
        if (!isSend) {
            actionButton.setClickable(false);
            actionButton.setBackgroundResource(R.drawable.btn_green_disable);
            actionButton.setText(R.string.greeting_sent);
        } else {
            actionButton.setText(R.string.send_greeting);
        }
    }

    private void showBlockButton() {
        rightButton2.setVisibility(View.VISIBLE);
        rightButton2.setText(R.string.Block);
    }

    private void hideReportButton() {
        leftButton2.setVisibility(View.GONE);
        leftButton2.setText(R.string.Report);
    }

    /**
     * Path taken only for user id 10000. It skips relation lookup and the info layout, hides the
     * overflow and greeting text, and shows a chat action. Because isFriend is set true, clicking
     * that action opens a chat.
     */
    private void loadSelfUserInfo() {
        userModel = UserManager2.getUserById(userId);
        if (userModel == null) {
            AZusLog.d(TAG, "no user info");
            return;
        }
        getRightButton().setVisibility(View.INVISIBLE);
        greetingView.setVisibility(View.GONE);
        cocoIcon.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setClickable(true);
        actionButton.setBackgroundResource(R.drawable.btn_green);
        actionButton.setText(R.string.winks_match_chat);
        isFriend = true;
        if (userModel.isMale())
            genderView.setImageResource(R.drawable.male);
        else
            genderView.setImageResource(R.drawable.female);
        // The name is set only when a show name exists. Otherwise the previous text stays.
        if (userModel.getShowName() != null) {
            nameView.setText(EmojiSpannableFactory.buildEmojiSpannable(userModel.getShowName().trim(), nameView));
        }
        updateCocoIdView();
        refreshAvatar();

    }


    /**
     * Redraws everything from local data in a fixed order. First resolveRelation reloads the model
     * and relationType, then profile fields are filled, all buttons are reset, the per-relation
     * switch runs, the own-account override applies, and finally the menu is rebuilt for the new
     * relationType.
     */
    private void refreshUserInfo() {

        if (userId == 10000L) {
            loadSelfUserInfo();
            return;
        }
        resolveRelation();
        AZusLog.d(TAG, "showUserInfo uid=" + userId);
        greetingView.setVisibility(View.GONE);
        // A missing model, or one not yet stored, stops the refresh here after a network error
        // toast. The buttons keep whatever state they had before.
        if (userModel == null || !userModel.isExistInDB()) {
            AZusLog.d(TAG, "no user info");
            toast(R.string.network_error);

            return;
        }
        AZusLog.d(TAG, "showUserInfo friend name=" + userModel.getDisplayName());
        cocoIcon.setVisibility(View.GONE);
        String country = userModel.getDisplayCountry();
        CountryCodeHelper countryHelper = CountryCodeHelper.getInstance();
        String showCountry = countryHelper.getLocalizedName(country);
        friendInfoLayout.setRegion(showCountry);
        friendInfoLayout.setAboutMe(userModel.getNote());
        // needloadData is false for friend (2) and blocked friend (9). The full profile is drawn
        // unless needloadData is true and the source is the voice-call plugin. For example, a
        // stranger opened from a voice call shows the default avatar and the coco number as name,
        // with no alias, id, phone or pictures.
        boolean needloadData = (relationType != 2 && relationType != 9);
        if (!needloadData || !isVoiceCallSource()) {
            refreshAvatar();
            setGenderIcon();
            updateCocoIdView();
            updateNameDisplay();
            loadPhoneNumber();
            showMomentsPics();
        } else {
            avatarView.setImageDrawable(defaultAvatar);
            genderView.setVisibility(View.VISIBLE);
            nameView.setText(userModel.getCocoNumber());
            aliasView.setVisibility(View.GONE);
            aliasLayout.setVisibility(View.GONE);
            cocoIdView.setVisibility(View.GONE);
            friendInfoLayout.setphone("");
            friendInfoLayout.setPicVisibility(false);
        }

        // The overflow button is hidden only for a blocked friend. Other relations keep it visible
        // until the own-account check below.
        boolean isblock = relationType == 9;
        getRightButton().setVisibility(isblock ? View.INVISIBLE : View.VISIBLE);
        // Every action control is reset to hidden, and the action button to a clickable green
        // style, before the switch. Each case then only turns on what it needs, and state such as
        // the disabled greeting look does not carry over between refreshes.
        actionButton.setVisibility(View.GONE);
        actionButton.setClickable(true);
        actionButton.setBackgroundResource(R.drawable.btn_green);
        leftButton2.setVisibility(View.GONE);
        rightButton2.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        switch (relationType) {

            // Case 6 is the stranger default, and it is also forced for the logged-in user's own
            // profile. It offers add-contact and block.
            case 6:
                showCallLayout(false);
                showAddOrRequestedButton(false);
                showBlockButton();
                hideReportButton();
                break;
            // A friend gets the call row, where only the message button remains visible, and no
            // action button.
            case 2:
                showCallLayout(true);
                actionButton.setVisibility(View.GONE);
                break;
            // Case 3 is an incoming friend request. The stored notification text, when present, is
            // shown above the Accept and Block buttons.
            case 3:
                showCallLayout(false);
                String greetingMsg = NotificationHelper.getNotificationMsg(userId);
                if (!TextUtils.isEmpty(greetingMsg)) {
                    greetingView.setVisibility(View.VISIBLE);
                    EmojiSpannableFactory.setEmojiText(greetingView, greetingMsg);
                }
                showAcceptButton();
                showBlockButton();
                hideReportButton();
                break;
            // Case 4 is the user's own pending request. It shows the "requested" label, but the
            // button stays clickable and leads to the add-friend note screen.
            case 4:
                showCallLayout(false);
                showAddOrRequestedButton(true);
                showBlockButton();
                hideReportButton();
                break;
            // Case 5 shows the disabled "greeting sent" state together with Block.
            case 5:
                showCallLayout(false);
                showGreetingButton(false);
                showBlockButton();
                hideReportButton();
                break;
            // Blocked friend (9), blocked non-friend (1) and blocked system-message contact (11)
            // all get the same layout: only Unblock.
            case 9:
                showCallLayout(false);
                showUnblockButton();
                hideRightButton2();
                hideReportButton();
                break;
            case 1:
                showCallLayout(false);
                showUnblockButton();
                hideRightButton2();
                hideReportButton();
                break;
            case 11:
                showCallLayout(false);
                showUnblockButton();
                hideRightButton2();
                hideReportButton();
                break;
            case 10:
                showCallLayout(false);
                showAddOrRequestedButton(false);
                showBlockButton();
                hideReportButton();
                break;

            // Case 7 is a custom plugin source with no pending greeting. It offers an active
            // send-greeting button plus Block.
            case 7:
                showCallLayout(false);
                showBlockButton();
                showGreetingButton(true);
                hideReportButton();
                break;
            // Case 8 is a pending greeting from the source plugin. The greeting text for this user
            // and source is shown, when present, with Accept and Block.
            case 8:
                showCallLayout(false);
                String pluginGreetingMsg = SocialGreetingManager.getGreetingMessage(userId,
                        fromSource);
                if (!TextUtils.isEmpty(pluginGreetingMsg)) {
                    greetingView.setVisibility(View.VISIBLE);
                    EmojiSpannableFactory.setEmojiText(greetingView,
                            pluginGreetingMsg);
                }
                showAcceptButton();
                showBlockButton();
                hideReportButton();
                break;
            default:
                break;

        }
        // Viewing the logged-in account removes the overflow and every action button, whatever the
        // switch did. resolveRelation has already forced relationType 6 for this case.
        if (userId == AppUtils.getLoginUserId()) {
            hideRightButton();
            actionButton.setVisibility(View.GONE);
            leftButton2.setVisibility(View.GONE);
            rightButton2.setVisibility(View.GONE);
        }
        // The menu is rebuilt on every refresh because its items depend on relationType.
        setupContactMenu();
    }

    private void showMomentsPics() {
        // Pictures are always passed in, but they are shown only when isSnsUsed is true.
        friendInfoLayout.setMomentsPics(userModel.getSnsProfileImgUrls());
        friendInfoLayout.setPicVisibility(userModel.isSnsUsed());
    }

    private void setGenderIcon() {
        if (userModel.isMale())
            genderView.setImageResource(R.drawable.male);
        else
            genderView.setImageResource(R.drawable.female);
        genderView.setVisibility(View.VISIBLE);
    }

    private void showCallLayout(boolean isVisibale) {
        // The voice call button is hidden here even when the row is shown, so only the message
        // button appears in the call row.
        callLayout.setVisibility(isVisibale ? View.VISIBLE : View.GONE);
        voiceCallButton.setVisibility(View.GONE);
    }

    private boolean isVoiceCallSource() {
        return fromSource == EPLUGINID.EPLUGINID_VOICE_CALL.getValue();
    }

    /**
     * Conditions are checked in priority order: friendship (then block), block, incoming request,
     * plugin greeting, custom-plugin source, own pending request, system-message source, then
     * stranger 6. Reordering changes which code wins when several hold. For example, a blocked
     * user who also sent a request gets 1, not 3.
     */
    private void resolveRelation() {
        // isFriend is cleared first so a stale true value cannot survive a relation change.
        isFriend = false;
        userModel = UserManager2.getUserById(userId);
        // With no model, relationType keeps its previous value (0 before the first lookup).
        if (null == userModel) {
            return;
        }

        if (FriendHelper.isFriend(userModel.getUserId())) {
            if (!BlockHelper.isBlocked(userModel.getUserId())) {
                // friend
                relationType = 2;
                isFriend = true;
            } else {
                // blocked friend
                relationType = 9;
            }
        } else {
            if (BlockHelper.isBlocked(userModel.getUserId())) {
                relationType = 1;
            } else if (NotificationHelper.isAddRequestById(userModel.getUserId())) {
                // incoming friend request
                relationType = 3;
            } else if (SocialGreetingManager.hasGreeting(userId, fromSource)) {
                relationType = 8;
            } else if (PluginUtil.isCustomPlugin(fromSource)) {
                relationType = 7;
            } else if (NotificationHelper.isSendRequestById(userId)) {
                // own friend request pending
                relationType = 4;
            } else if (PluginUtil.isSystemMessageType(fromSource)) {
                if (!BlockHelper.isBlocked(userModel.getUserId())) {
                    relationType = 10;
                } else {
                    relationType = 11;
                }

            } else {
                relationType = 6;
            }
        }

        // For the logged-in account's own id, relationType is forced to 6 and isFriend to false,
        // whatever was computed above.
        if (AppUtils.getLoginUserId() == userId) {
            relationType = 6;
            isFriend = false;
        }
    }

    /**
     * Name precedence is the alias first, then the local contact name matched by md5phone, then
     * the show name. In the first two cases the real show name is also shown below as "Name: …".
     * For example, alias "A" with show name "B" shows "A" with "Name: B" under it.
     */
    private void updateNameDisplay() {
        String alias = userModel.getAlias();

        if (!TextUtils.isEmpty(alias)) {
            nameView.setText(alias);
            String prefixName = CocoApplication.getAppContext().getResources().getString(R.string.Name) + ": " + userModel.getShowName();
            EmojiSpannableFactory.setEmojiText(aliasView, prefixName);

            aliasView.setVisibility(View.VISIBLE);
            aliasLayout.setVisibility(View.VISIBLE);
        } else {
            LocalContactManager localContacts = LocalContactManager.getInstance();

            String localName = localContacts.getNameByPhone(userModel.getMd5phone());

            if (!TextUtils.isEmpty(localName)) {
                nameView.setText(localName);
                String prefixName = CocoApplication.getAppContext().getResources().getString(R.string.Name) + ": " + userModel.getShowName();
                EmojiSpannableFactory.setEmojiText(aliasView, prefixName);

                aliasView.setVisibility(View.VISIBLE);
                aliasLayout.setVisibility(View.VISIBLE);
            } else {
                aliasView.setVisibility(View.GONE);
                aliasLayout.setVisibility(View.GONE);
                // Only this branch trims the show name and builds emoji spans. The alias and local
                // contact names are set as plain text.
                nameView.setText(EmojiSpannableFactory.buildEmojiSpannable(userModel.getShowName().trim(), nameView));
            }
        }

    }

    private boolean loadPhoneNumber() {
        String md5 = userModel.getMd5phone();
        // With an md5phone value, the phone and name are looked up asynchronously and set in the
        // callback. Without one, the phone field is cleared at once.
        if (!TextUtils.isEmpty(md5)) {
            LocalContactManager localContacts = LocalContactManager.getInstance();
            localContacts.loadNameAndPhone(md5, new LocalContactManager.PhoneNameCallback() {
                @Override
                public void onResult(String result) {
                    // The callback can arrive after the layout reference is gone, so it checks for
                    // null before touching the view.
                    if (friendInfoLayout == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(result)) {
                        friendInfoLayout.setphone("");
                    } else {
                        friendInfoLayout.setphone(buildPhoneSpannable(result));
                    }
                }
            });
        } else {
            friendInfoLayout.setphone("");
        }
        return true;

    }

    /**
     * When the text contains a newline, the part before it gets big_text_size and the part from
     * the newline on is 4px smaller. Without a newline the text is returned unstyled. For example,
     * with a size of 48, "Ann\n123" shows "Ann" at 48px and the rest at 44px.
     */
    private Spannable buildPhoneSpannable(String phoneNameResult) {
        if (TextUtils.isEmpty(phoneNameResult)) {
            return new SpannableString("");
        }
        Spannable ssb = new SpannableString(phoneNameResult);
        int idx = phoneNameResult.indexOf("\n");
        if (idx < 0) {
            return ssb;
        }
        int textSize = (int) getResources().getDimension(R.dimen.big_text_size);
        ssb.setSpan(new AbsoluteSizeSpan(textSize), 0, idx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(textSize - 4), idx, phoneNameResult.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }


    private void updateCocoIdView() {
        // The coco id is shown only for friends, and hidden otherwise.
        if (isFriend) {
            cocoIdView.setVisibility(View.VISIBLE);
            AppUtils.showCocoId(userModel, cocoIdView);
        } else {
            cocoIdView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a name card from the model's id, name, coco number and preview avatar, then hands it
     * to ForwardActivity as "forward_msg".
     */
    private void shareNameCard() {
        Intent intent = new Intent();
        NamecardChatMessage message = new NamecardChatMessage();
        message.setUid(userModel.getUserId());
        message.setName(userModel.getName());
        message.setUsername(userModel.getCocoNumber());
        message.setAvatarUrl(userModel.getAvatarPrevUrl());
        intent.putExtra("forward_msg", message);
        intent.setClass(this, ForwardActivity.class);
        startActivityForResult(intent, 9010);
    }


    /**
     * Dismisses the sheet first, then dispatches on the item id. Item ids are the same string
     * resource ids used as labels.
     */
    private ListMenu.OnListMenuItemClickListener menuListener = new ListMenu.OnListMenuItemClickListener() {

        @Override
        public void onItemClick(int itemId) {
            if (menuDialog != null) {
                menuDialog.dismiss();
            }
            switch (itemId) {
                case R.string.Delete:
                    confirmRemoveContact();
                    break;
                case R.string.Block:
                    confirmBlockUser();
                    break;
                case R.string.Report:
                    reportUser();
                    break;
                case R.string.Share:
                    shareNameCard();
                    break;
                case R.string.alias_set_nickname:
                    openUpdateAlias();
                    break;
                default:
                    break;
            }

        }
    };


    private final int[] menuItemIds = new int[]{R.string.Share, R.string.alias_set_nickname, R.string.Delete, R.string.Block, R.string.Report};


    /**
     * The video option passes 1 and the voice option passes 0 to VoipManager.onCallStateChanged.
     * Each closes the call sheet when one exists.
     */
    private ListMenu.OnListMenuItemClickListener callMenuListener = new ListMenu.OnListMenuItemClickListener() {

        @Override
        public void onItemClick(int itemId) {
            if (menuDialog != null) {
                menuDialog.dismiss();
            }
            switch (itemId) {
                case R.string.send_videocall_title:
                    VoipManager.onCallStateChanged(FriendInfoActivity.this, userId, 1);
                    if (callDialog != null) {
                        callDialog.dismiss();
                    }
                    break;
                case R.string.send_voicecall_title:
                    VoipManager.onCallStateChanged(FriendInfoActivity.this, userId, 0);
                    if (callDialog != null) {
                        callDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Friends (relation 2) get set-nickname and Block. Every other relation gets only Report.
     */
    private List<ListMenu.ListMenuItem> buildMenuItems() {

        List<ListMenu.ListMenuItem> itemList = new ArrayList<ListMenu.ListMenuItem>();

        if (relationType == 2) {
            itemList.add(new ListMenu.ListMenuItem(R.string.alias_set_nickname,
                    R.string.alias_set_nickname));

            itemList.add(new ListMenu.ListMenuItem(R.string.Block, R.string.Block));
        } else {
            itemList.add(new ListMenu.ListMenuItem(R.string.Report, R.string.Report));
        }
        return itemList;
    }
    private View menuView;
    private ActionSheetDialog menuDialog;

    /**
     * A new sheet and view are inflated on every refresh, replacing the previous dialog reference.
     * Until the first refresh runs, showContactMenu has nothing to show.
     */
    private void setupContactMenu() {
        menuView = getLayoutInflater().inflate(R.layout.contact_menu_container,
                null);

        ListView listView = (ListView) menuView
                .findViewById(R.id.contact_profile_listview);

        new ListMenu(listView, buildMenuItems(), menuListener);

        menuDialog = new ActionSheetDialog(this, menuView);
        menuDialog.setCancelable(true);
        menuView.findViewById(R.id.action_cancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (menuDialog != null)
                            menuDialog.dismiss();
                    }

                });
    }

    private void setupClickListeners() {
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a model the screen simply closes.
                if (userModel == null) {
                    finish();
                    return;
                }
                // For friends, the chat opens now and this screen finishes 400 ms later through
                // postDelayed.
                if (isFriend) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 400);
                    ChatNavigator.openChat(FriendInfoActivity.this, String.valueOf(userId));

                    return;
                }
                // For non-friends, a blocked user is unblocked. An incoming request (3) or a
                // greeting (8) is accepted. Any other relation opens the add-friend note screen.
                if (BlockHelper.isBlocked(userId)) {
                    unblockUser();
                } else if (relationType == 3 || relationType == 8) {
                    handleAddAction(userModel.getUserId());
                } else {
                    openAddFriendNote();
                }
            }

        });
        voiceCallButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The call is placed only when requestCallPermissions returns false. A true result
                // returns without calling.
                if (PermissionHelper.requestCallPermissions(FriendInfoActivity.this, true, null)) {
                    return;
                }
                VoipManager.onCallStateChanged(
                        FriendInfoActivity.this, userId,
                        0);
            }
        });

        // The voice button is removed when VoipManager reports VoIP as unsupported.
        if (!VoipManager.isVoipSupported(this)) {
            voiceCallButton.setVisibility(View.GONE);
        }

        messageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AZusLog.d(TAG, "action button click");
                // Reloads the model into a local variable rather than the field. A non-friend
                // click only logs and does nothing further.
                UserModel userModel = UserManager2.getUserById(userId);
                if (userModel == null) {
                    finish();
                    return;
                }
                if (isFriend) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 400);
                    ChatNavigator.openChat(FriendInfoActivity.this, String.valueOf(userId));

                    return;
                }
            }

        });
        leftButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userModel == null) {
                    finish();
                    return;
                }
                // Report from this button is skipped for friends.
                if (isFriend) {
                    return;
                }
                reportUser();
            }
        });
        rightButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not blocked, this confirms a block. When already blocked, it
                // shows the remove-contact dialog.
                if (!BlockHelper.isBlocked(userId)) {
                    confirmBlockUser();
                } else {
                    confirmRemoveContact();
                }
            }
        });
        getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactMenu();
            }
        });
    }

    private void reportUser() {
        if (userModel == null) {
            return;
        }
        (new CocoDialog.AlertDialogBuilder(this))
                .setTitle(R.string.confirm_tag)
                .setMessage(R.string.why_report_tip)
                .setPositiveButton(R.string.Report,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface,
                                                int i) {
                                // Confirming goes through submitReport with true. Cancel only
                                // closes the dialog.
                                submitReport(true);
                            }
                        }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface,
                                int i) {

            }
        }).show();
    }

    private void submitReport(boolean isReported) {
        // Custom-plugin sources call MessageHelper.updateCount and all other sources call
        // setCount. The loading dialog then stays up until an "action_report_end" result of 501 or
        // 502 closes it.
        if (PluginUtil.isCustomPlugin(fromSource)) {
            MessageHelper.updateCount(userModel.getUserId(), fromSource);
        } else {
            MessageHelper.setCount(userModel.getUserId(), fromSource);
        }

        this.showLoadingDialog();
    }

    private void handleAddAction(long userId) {

        // The loading dialog stays up until a handled accept or greeting result closes it.
        showLoadingDialog();

        // With acceptType 1 or a custom-plugin source, a pending greeting is accepted as a
        // greeting and anything else as a friend request. Otherwise an incoming request is
        // accepted as a friend and anything else as a greeting.
        if (acceptType == 1 || PluginUtil.isCustomPlugin(fromSource)) {
            if (SocialGreetingManager.hasGreeting(userId, fromSource)) {
                SocialGreetingManager.acceptGreeting(userId, fromSource);
            } else {
                FriendHelper.acceptFriend(userId, fromSource);
            }

        } else {
            if (NotificationHelper
                    .isAddRequestById(userModel.getUserId())) {
                FriendHelper.acceptFriend(userId, fromSource);
            } else {
                SocialGreetingManager.acceptGreeting(userId, fromSource);

            }

        }
    }




    private void openUpdateAlias() {
        Intent it = new Intent();
        it.putExtra("cocoIdIndex", userId);
        // The current alias is passed as "alias_name" along with the user id.
        it.putExtra("alias_name", userModel.getAlias());
        it.setClass(this, UpdateAliasActivity.class);
        startActivity(it);
    }


    /**
     * 显示菜单
     */
    private void showContactMenu() {
        // Does nothing until a refresh has created menuDialog.
        if (menuDialog != null) {
            menuDialog.show();
        }
    }


    private void confirmRemoveContact() {
        (new CocoDialog.AlertDialogBuilder(this))
                .setTitle(R.string.confirm_tag)
                .setMessage(R.string.remove_this_contact)
                .setPositiveButton(R.string.Remove,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface,
                                                int i) {
                                // The result arrives as "action_remove_end", and code 65 or 66
                                // closes this dialog through message 4 or 5.
                                showLoadingDialog();
                                FriendHelper.removeFriend(userId, fromSource);
                            }
                        }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface,
                                int i) {

            }
        }).show();
    }

    private void confirmBlockUser() {
        (new CocoDialog.AlertDialogBuilder(this))
                .setTitle(R.string.confirm_tag)
                .setMessage(R.string.user_block_description)
                .setPositiveButton(R.string.Block,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface,
                                                int i) {
                                // The result arrives as "action_block_end" and is handled the same
                                // way as a remove result.
                                showLoadingDialog();
                                FriendHelper.blockFriend(userId, fromSource);
                            }
                        }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface,
                                int i) {

            }
        }).show();

    }

    private void unblockUser() {
        // The result arrives as "action_unblock_end". Code 65 redraws through message 11, and 66
        // closes the dialog with an error toast.
        showLoadingDialog();
        FriendHelper.unblockFriend(userId, fromSource);
    }

    private void refreshOnResume() {
        // -1 means the "cocoIdIndex" extra was missing, so there is nothing to show.
        if (userId == -1) {
            finish();
            return;
        }
        userModel = UserManager2.getUserById(userId);
        // A user already stored locally is drawn immediately. Otherwise the screen waits behind a
        // loading dialog until a later broadcast triggers refreshUserInfo.
        if (userModel != null && userModel.isExistInDB()) {
            refreshUserInfo();
        } else {
            showLoadingDialog();
        }
        if (!ServiceRegistry.getAccountService().isLoggedIn()) {
            return;
        }
        // The SNS profile is fetched only when logged in. Its "action_getUserSnsProfileImg_end"
        // result refreshes the screen and closes the dialog.
        SnsManager.getInstance().getUserSnsProfile(userId);

    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        // Registers every action dealLocalBroadcast handles. A broadcast for any other action
        // never reaches this screen.
        filter.addAction("action_accept_end");
        filter.addAction("action_block_end");
        filter.addAction("action_unblock_end");
        filter.addAction("action_remove_end");
        filter.addAction("action_getsimple_end");
        filter.addAction("action_getUserSnsProfileImg_end");

        filter.addAction("action_updata_cocofriend_end");
        filter.addAction("action_report_end");
        filter.addAction("action_acceptgreeting_end");
        filter.addAction("action_getgreetingslist_end");


        // An intent matches a filter only if every one of its categories is in the filter, so this
        // lets broadcasts that carry this category through.
        filter.addCategory("catagory_getsimple_friendinfo");
        super.wrapLocalBroadcastFilter(filter);
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        final String action = intent.getAction();
        AZusLog.d(TAG, "dealLocalBroadcast action=" + action);
        // Result codes not listed in a branch fall through without hiding the loading dialog.
        int errcode = 0;
        if (action.equals("action_accept_end")) {
            errcode = intent.getIntExtra("extra_errcode", 0);
            switch (errcode) {

                // Accept result 65 redraws through message 8, 66 shows a network error through
                // message 6, and 67 redraws and toasts expiry through message 12.
                case 65:
                    sendMessage(8);
                    break;
                case 66:
                    sendMessage(6);
                    break;
                case 67:// friend request expired
                    sendMessage(12);
                    break;
                default:
                    break;
            }
        } else if (action.equals("action_block_end")) {
            errcode = intent.getIntExtra("extra_errcode", 0);
            switch (errcode) {
                // Block result 65 posts message 4 and deletes topic-related SNS data for the user.
                // The remove branch below does the same two steps in the opposite order.
                case 65:
                    sendMessage(4);
                    SnsHelper.deleteTopicRelatedData(userId);
                    break;
                case 66:
                    sendMessage(5);
                    break;
                default:
                    break;
            }
        } else if (action.equals("action_remove_end")) {
            errcode = intent.getIntExtra("extra_errcode", 0);
            switch (errcode) {
                case 65:
                    SnsHelper.deleteTopicRelatedData(userId);
                    sendMessage(4);
                    break;
                case 66:
                    sendMessage(5);
                    break;
                default:
                    break;
            }
        } else if (action.equals("action_unblock_end")) {
            errcode = intent.getIntExtra("extra_errcode", 0);
            switch (errcode) {
                case 65:
                    sendMessage(11);
                    break;
                case 66:
                    hideLoadingDialog();
                    toast(R.string.network_error);
                    break;
                default:
                    break;
            }
        } else if (action.equals("action_getsimple_end")) {
            errcode = intent.getIntExtra("extra_errcode", 0);
            switch (errcode) {

                // Simple user info result 165 redraws through message 1. Result 166 only closes
                // the dialog through message 3.
                case 165:
                    sendMessage(1);
                    break;
                case 166:
                    sendMessage(3);
                    break;
                default:
                    break;
            }
        } else if (action.equals("action_updata_cocofriend_end")) {
            // An update broadcast redraws through message 11 whatever its code.
            sendMessage(11);

        } else if (action.equals("action_report_end")) {
            // Report results use their own extra key, "action_report_errcode". 501 toasts Reported
            // and 502 toasts a network error.
            errcode = intent.getIntExtra("action_report_errcode", 0);
            switch (errcode) {
                case 501:
                    hideLoadingDialog();
                    toast(R.string.Reported);
                    break;
                case 502:
                    hideLoadingDialog();
                    toast(R.string.network_error);
                    break;
                default:
                    break;
            }
        } else if ("action_acceptgreeting_end".equals(action)) {

            // Greeting-accept results use "action_acceptgreeting_errcode". 583 and 584 map to the
            // same messages as accept results 65 and 66, and 585 redraws directly.
            errcode = intent.getIntExtra("action_acceptgreeting_errcode", 0);
            switch (errcode) {
                case 583:
                    sendMessage(8);
                    break;
                case 584:
                    sendMessage(6);
                    break;
                case 585:
                    refreshUserInfo();
                    hideLoadingDialog();
                    break;
                default:
                    break;
            }
        } else if ("action_getUserSnsProfileImg_end".equals(action)) {
            // The default is 834 when the extra is missing, so a broadcast without a code still
            // closes the dialog and redraws. 833 and 834 are handled the same way.
            errcode = intent.getIntExtra("extra_errcode", 834);
            switch (errcode) {
                case 833:
                    hideLoadingDialog();
                    refreshUserInfo();
                    break;
                case 834:
                    hideLoadingDialog();
                    refreshUserInfo();
                    break;
                default:
                    break;
            }
        } else if ("action_getgreetingslist_end".equals(action)) {
            // A greeting-list result redraws without touching the loading dialog.
            refreshUserInfo();
        }
        // Every broadcast is passed on to the base class after this screen has handled it.
        super.dealLocalBroadcast(context, intent);
    }
}
