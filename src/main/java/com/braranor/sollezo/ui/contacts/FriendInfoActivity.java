/*
 * Shows one user's profile screen: name, gender, country, alias, phone, status, up to four profile
 * pictures, and a set of action buttons chosen from the stored contact state. onCreate looks up
 * the views and wires the listeners, the contact menu dialog and the avatar slots once. Each
 * onResume rereads the intent extras and calls fetchUserInfo, which paints from the local cache
 * and then, when online and allowed by the caller, requests fresh data over RPC. The RPC callbacks
 * and the user and session notifications post message codes, which handleMessage turns into
 * refreshUserInfo and hideLoading calls. The report callbacks use runOnMainThread instead. The
 * fields friendUid, userInfo, isContact, distance and fromActivity are the shared state that the
 * rendering methods read.
 */
package com.braranor.sollezo.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollezo.account.Report;
import com.sollezo.im.GetUserInfo;
import com.sollezo.im.NameCard;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.AvatarCacheEntry;
import com.braranor.sollezo.component.db.BaseUser;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ChatSession;
import com.braranor.sollezo.component.db.ChatSessionManager;
import com.braranor.sollezo.component.db.DbState;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.logic.contacts.ContactRules;
import com.braranor.sollezo.logic.contacts.ContactSender;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.ui.basic.view.AvatarUtils;
import com.braranor.sollezo.ui.chat.GridItem;
import com.braranor.sollezo.ui.chat.GridMenuAdapter;
import com.braranor.sollezo.ui.chat.MenuItemListener;
import com.braranor.sollezo.ui.login.helper.CountryHelper;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class FriendInfoActivity extends BaseActivity{
    
    private static final String TAG = "FriendInfoActivity";
    /**
     * Message codes are posted through sendHandlerMessage and dispatched in handleMessage. The
     * switch there also handles some codes by bare number, without a constant.
     */
    private static final int MSG_GET_USERINFO_END = 1;
    private static final int MSG_REFRESH_AVATARS = 2;
    private static final int MSG_GET_USERINFO_ERROR = 3;
    private static final int MSG_ADD_FRIEND_END = 4;
    private static final int MSG_REMOVE_FRIEND_END = 6;
    private static final int MSG_NETWORK_ERROR = 12;
    private static final int MSG_UPDATE_FRIEND_INFO = 13;
    /**
     * buildMenuItems reads menuIcons and menuLabels in parallel up to this count, so icon i pairs
     * with label i and both arrays need at least menuCount entries.
     */
    private final int menuCount = 5;
    private final int[] menuIcons = new int[] {
            R.drawable.menu_profile_sharecontact,
            R.drawable.menu_profile_alias,
            R.drawable.menu_profile_delete,
            R.drawable.menu_profile_block,
            R.drawable.menu_profile_report
    };
    private View callLayout;
    private ImageButton voiceCallButton;
    private ImageButton messageButton;
    private final int[] menuLabels = new int[] {
            R.string.Share,
            R.string.Alias,
            R.string.Delete,
            R.string.Block,
            R.string.Report
            
    };
    
    private View contactMenuView;
    
    ContactMenuDialog contactMenuDialog;
    /**
     * Slots 0 to 3 match the indexes passed to getProfilePicture, and bindAvatar sets each view's
     * slot index as its tag.
     */
    private ImageView[] avatarViews = new ImageView[4];
    private LinearLayout[] avatarContainers = new LinearLayout[4];
    private LinearLayout aliasView;
    private TextView aliasText;
    private RelativeLayout countryLayout;
    private TextView countryText;
    
    private RelativeLayout phoneLayout;
    private TextView phoneText;
    private RelativeLayout statusLayout;
    private TextView statusText;
    
    private TextView nameText;
    private ImageView genderImage;
    private TextView cocoIdText;
    private Button actionButton;
    private Button leftButton;
    private Button rightButton;
    
    private View cocoIcon;
    private View twitterIcon;
    
    /**
     * Read from the "cocoIdIndex" extra on every resume. A value of -1 means the extra was
     * missing, and fetchUserInfo then finishes the activity.
     */
    int friendUid;
    /**
     * Stays null until refreshUserInfo finds the user in the cache. The avatar, contact-menu and
     * report-dialog methods return early while it is null.
     */
    com.braranor.sollezo.component.db.CachedUser userInfo = null;
    /**
     * The value is divided by 10 before display, so 37 is shown as 3.7. A negative value means no
     * distance, and the id text is shown instead.
     */
    private int distance = -1;
  
    private boolean isContact = false;
    /**
     * Caller code from the intent, 0 by default. It chooses greeting-specific buttons and text,
     * and it is passed on to AddFriendNoteActivity and blockUser.
     */
    private int fromActivity = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before bindClickListeners and setupAvatars, because both dereference
        // the view fields. userInfo is still null here, so the updateAvatars call at the end of
        // setupAvatars returns without changing anything.
        super.onCreate(savedInstanceState);
        setTitle(R.string.Profile);

        setContentLayout(R.layout.friend_info_pics);

        initViews();
        bindClickListeners();
        initContactMenu();
        setupAvatars();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Extras are reread on every resume, so a new intent delivered to this activity is picked
        // up before fetchUserInfo runs.
        readIntentExtras();
        fetchUserInfo();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes that end a load hide the loading indicator. The user-info, add-friend, update and
        // 10/11 codes also repaint from the cache, and remove-friend closes the screen.
        switch (msg.what) {
            case MSG_GET_USERINFO_END:
                this.refreshUserInfo();
                hideLoading();
                Logger.log(TAG, "MSG_GET_USERINFO_END");
                break;
            case MSG_REFRESH_AVATARS:
                refreshAvatars();
                break;
            case MSG_GET_USERINFO_ERROR:
                hideLoading();
                break;
            case MSG_ADD_FRIEND_END:
                Logger.log(TAG, "MSG_ADD_FRIEND_END");
                this.refreshUserInfo();
                hideLoading();
                break;
            case 5:
                hideLoading();
                break;
            case MSG_REMOVE_FRIEND_END:
                Logger.log(TAG, "MSG_REMOVE_FRIEND_END");
                hideLoading();
                this.finish();
                break;
            case 7:
                hideLoading();
                break;
            case 8:
                hideLoading();
                showToast(R.string.network_error);
                break;
            case 9:
                hideLoading();
                break;
            case 10:
                this.refreshUserInfo();
                hideLoading();
                break;
            case 11:
                this.refreshUserInfo();
                hideLoading();
                break;
            case MSG_NETWORK_ERROR:
                hideLoading();
                showToast(R.string.network_error);
                break;
            case MSG_UPDATE_FRIEND_INFO:
                this.refreshUserInfo();
                hideLoading();
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key is consumed even when showContactMenu decides not to show
        // anything.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            showContactMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onUserUpdated(CachedUser user) {
        super.onUserUpdated(user);
        // Only updates for the shown uid trigger a repaint, and only while the screen is visible.
        // When the user returns, onResume repaints anyway.
        if (user!=null && user.getUid() == friendUid && isActivityVisible()) {
            sendHandlerMessage(MSG_UPDATE_FRIEND_INFO);
        }
    }
    
    @Override
    protected void release() {
        super.release();
    }

    /**
     * The four avatar views and their containers are assigned in slot order, matching the indexes
     * used in refreshAvatars and updateAvatars.
     */
    private void initViews() {
        countryLayout = (RelativeLayout) findViewById(R.id.user_country);
        phoneLayout = (RelativeLayout) findViewById(R.id.user_phone);
        statusLayout = (RelativeLayout) findViewById(R.id.user_status);
        countryText = (TextView) findViewById(R.id.country_text);
        phoneText = (TextView) findViewById(R.id.phone_text);
        statusText = (TextView) findViewById(R.id.status_text);
        avatarContainers[0] = (LinearLayout) findViewById(R.id.userinfo_avatar_container1);
        avatarContainers[1] = (LinearLayout) findViewById(R.id.userinfo_avatar_container2);
        avatarContainers[2] = (LinearLayout) findViewById(R.id.userinfo_avatar_container3);
        avatarContainers[3] = (LinearLayout) findViewById(R.id.userinfo_avatar_container4);
        cocoIcon = findViewById(R.id.icon_coco);
        twitterIcon = findViewById(R.id.icon_twitter);
        nameText = (TextView) findViewById(R.id.userinfo_name);
        genderImage = (ImageView) findViewById(R.id.userinfo_gender);
        cocoIdText = (TextView) findViewById(R.id.userinfo_cocoid);
        aliasText = (TextView) findViewById(R.id.userinfo_alias);
        aliasView = (LinearLayout) findViewById(R.id.alias_view);
        avatarViews[0] = (ImageView) findViewById(R.id.userinfo_avatar1);
        avatarViews[1] = (ImageView) findViewById(R.id.userinfo_avatar2);
        avatarViews[2] = (ImageView) findViewById(R.id.userinfo_avatar3);
        avatarViews[3] = (ImageView) findViewById(R.id.userinfo_avatar4);
        actionButton = (Button) findViewById(R.id.friend_action);
        leftButton = (Button) findViewById(R.id.friend_left_btn);
        rightButton = (Button) findViewById(R.id.friend_right_btn);
        voiceCallButton = (ImageButton) findViewById(R.id.friend_voice_call);
        messageButton = (ImageButton) findViewById(R.id.friend_message);
        callLayout = findViewById(R.id.friend_call_layout);
        
    }
    
    private void readIntentExtras() {
        friendUid = getIntent().getIntExtra("cocoIdIndex", -1);
        distance = getIntent().getIntExtra("friend_distance", -1);
        fromActivity = getIntent().getIntExtra("intent_from_activity", 0);

        Logger.log(TAG, "FriendInfoActivity uid=" + friendUid);
    }

    final void showContactMenu() {
        // The menu is offered only once userInfo is loaded and ContactRules counts the user as a
        // contact. contactMenuDialog exists after initContactMenu has run in onCreate.
        if (userInfo == null || !ContactRules.isContact(userInfo)) {
            return;
        }
        if (contactMenuDialog != null) {
            contactMenuDialog.show();
        }
    }

    private void setupAvatars() {
        // Screen width minus five 8dp gaps and one more 8dp margin, split across four columns. For
        // example, if 8dp is 24px, a 1080px screen gives (1080 - 120 - 24) / 4 = 234. The inner
        // cast truncates the float before the last subtraction.
        final int gridWidth = (int) ((int) (this.getWindowManager().getDefaultDisplay().getWidth()
                - 5.0F * DisplayUtil.dip2px(8.0F)) - DisplayUtil.dip2px(8.0F)) / 4;
        for (int i = 0; i < 4; i++) {
            bindAvatar(avatarViews[i], gridWidth, i);
        }
        updateAvatars();
    }
    
    private void bindAvatar(ImageView view, int imageWidth, int pos) {
        // Storing the slot index as the tag lets one shared avatarClickListener serve all four
        // views.
        view.setTag(pos);
        view.setOnClickListener(avatarClickListener);
    }
    
    /**
     * A slot without a picture is hidden along with its container, so the shown pictures close up.
     * Slot 0 loads through loadMainAvatar and the other slots through loadProfilePicture. When no
     * slot has a picture, slot 0 shows the default avatar with its container background cleared.
     * For example, with pictures only in slots 1 and 3, slots 0 and 2 are hidden, showCount is 2,
     * and no default is used.
     */
    private void refreshAvatars() {
        if (avatarViews == null || userInfo == null) {
            return;
        }
        int showCount = 0;
        for (int i = 0; i < 4; i++) {
            if (userInfo.getProfilePicture(i) == null) {
                avatarViews[i].setVisibility(View.GONE);
                avatarContainers[i].setVisibility(View.GONE);
                continue;
            }
            showCount++;
            if (i == 0) {
                loadMainAvatar(avatarViews[i], userInfo, i);
            } else {
                loadProfilePicture(avatarViews[i], userInfo, i);
            }
            avatarViews[i].setVisibility(View.VISIBLE);
            avatarContainers[i].setVisibility(View.VISIBLE);
        }
        if (showCount == 0) {
            avatarViews[0].setImageResource(R.drawable.default_avatar);
            avatarContainers[0].setBackgroundDrawable(null);
            avatarViews[0].setVisibility(View.VISIBLE);
            avatarContainers[0].setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Uses the same visibility rules as refreshAvatars, but every slot, slot 0 included, loads
     * through loadCachedPicture.
     */
    private void updateAvatars() {
        if (avatarViews == null || userInfo == null) {
            return;
        }
        int showCount = 0;
        for (int i = 0; i < 4; i++) {
            if (userInfo.getProfilePicture(i) == null) {
                avatarViews[i].setVisibility(View.GONE);
                avatarContainers[i].setVisibility(View.GONE);
                continue;
            }
            showCount++;
            loadCachedPicture(avatarViews[i], userInfo, i);
            avatarViews[i].setVisibility(View.VISIBLE);
            avatarContainers[i].setVisibility(View.VISIBLE);
        }
        if (showCount == 0) {
            avatarViews[0].setImageResource(R.drawable.default_avatar);
            avatarContainers[0].setBackgroundDrawable(null);
            avatarViews[0].setVisibility(View.VISIBLE);
            avatarContainers[0].setVisibility(View.VISIBLE);
        }
    }
    
    final void openAddFriendNote() {
        Intent intent = new Intent();
        // The say-hi flag is true only for the single caller code 999000003. The uid and the
        // caller code are forwarded unchanged.
        intent.putExtra("intent_is_say_hi", (fromActivity==999000003));
        intent.putExtra("cocoIdIndex", this.friendUid);
        intent.putExtra("intent_from_activity", fromActivity);
        intent.setClass(FriendInfoActivity.this, AddFriendNoteActivity.class);
        startActivity(intent);
    }
    
    /**
     * actionButton holds the main action, and leftButton and rightButton hold secondary ones.
     * refreshUserInfo hides all three first, so each helper only has to reveal and label its own
     * button.
     */
    private void showAcceptButton() {
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.Accept);
    }
    
    
    private void showDeleteButton() {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(R.string.Delete);
    }
    
    private void showUnblockButton() {
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.unblock_user);
    }


    private void showAddFriendButton(boolean requested) {
        actionButton.setVisibility(View.VISIBLE);
        if (requested) {
            actionButton.setText(R.string.requested_friend);
        } else {
            actionButton.setText(R.string.add_as_friend);
        }
    }
    
    /**
     * With isNormal false, the button is made unclickable and styled as disabled. The next
     * refreshUserInfo pass restores clickability and the green background.
     */
    private void showGreetingButton(boolean isNormal) {
        actionButton.setVisibility(View.VISIBLE);
        if (!isNormal) {
            actionButton.setClickable(false);
            actionButton.setBackgroundResource(R.drawable.btn_green_disable);
            actionButton.setText(R.string.greeting_sent);
        } else {
            actionButton.setText(R.string.send_greeting);
        }
    }

    
    private void showBlockButton() {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(R.string.Block);
    }
    
    private void showReportButton() {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.Report);
    }
    
    private void refreshUserInfo() {
        Logger.log(TAG, "showUserInfo uid=" + friendUid);

        // Reads only the local cache. fetchUserInfo saves fresh data into this cache and then
        // posts MSG_GET_USERINFO_END, which calls back here.
        userInfo = UserManager.getCachedUser(friendUid);
        ChatSession chatSession = ChatSessionManager.getSession(DisplayUtil.getMyUid(), friendUid);
        // A user missing from the cache counts as contact state 0.
        int contactState = 0;
        if (userInfo == null) {
            contactState = 0;
        } else {
            contactState = userInfo.getContactState();
        }
        
        isContact = ContactRules.isContact(userInfo);
        // Opening the profile marks any existing chat with this user as read.
        if (chatSession !=null) {
        	chatSession.markRead();
        }

        
        if (isContact) {
            setTitle(R.string.Profile);
            // Only contacts get the title bar's right button. Its click listener was attached in
            // bindClickListeners.
            setRightButton(R.drawable.btn_layer_threedots_selector, false);
        } else {
            setTitle(R.string.Profile);
        }
        
        if (userInfo == null) {
            Logger.log(TAG, "no user info");
        } else {
            // Details are loaded before any of the fields below are read.
            userInfo.loadDetails();
            cocoIcon.setVisibility(View.GONE);
            twitterIcon.setVisibility(View.GONE);
            
            //show country
            String phone = userInfo.getCountryCode();
            // The country name is looked up from the user's country code. The row is shown only
            // when the lookup returns a name.
            String countryName = CountryHelper.getInstance().getCountryName(phone);
            if (countryName != null) {
                countryText.setText(countryName);
                countryLayout.setVisibility(View.VISIBLE);
            }
            //show alias
            if (updateAliasView()) {
            }
            //show phone
            if (updatePhoneView()) {
            }
            String status = userInfo.getStatus();
            if (status != null && status.length()>0) {
                this.statusText.setText(EmojiManager.formatEmoji(status, statusText));
                this.statusLayout.setVisibility(View.VISIBLE);
            }
            
            // All three buttons are reset, and any disabled greeting styling is undone, before a
            // set is chosen for the current state.
            actionButton.setVisibility(View.GONE);
            actionButton.setClickable(true);
            actionButton.setBackgroundResource(R.drawable.btn_green);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            
            // The branches are tried in order and the first match wins: contact, stranger,
            // blocked, state flag 4, state flag 8, greeting caller, and otherwise a plain add
            // button. A state with both flags 4 and 8 therefore takes the flag-4 branch. In the
            // flag-8 branch, the chat session's friend request is also marked read.
            if (isContact) {
                // For uid 10000 the more button is made invisible but keeps its layout space.
                getRightButton().setVisibility(userInfo.getUid() == 10000?View.INVISIBLE:View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.message);
            } else if (ContactRules.isStranger(contactState)) {//add to contacts
                /********** no contact, and me not in friend's contacts: add as friend **********/
                this.showAddFriendButton(false);
                this.showReportButton();
            } else if (ContactRules.isBlocked(contactState)) {//block user
                this.showUnblockButton();
                this.showDeleteButton();
                this.showReportButton();
            } else if (ContactRules.hasState(contactState, 4)) {//greet sent
                if (ContactRules.isFromGreeting(fromActivity)) {
                    this.showGreetingButton(false);
                    this.showBlockButton();
                    this.showReportButton();
                } else {
                    this.showAddFriendButton(true);
                    this.showBlockButton();
                    this.showReportButton();
                }
            } else if (ContactRules.hasState(contactState, 8)) {
                this.showAcceptButton();
                this.showBlockButton();
                this.showReportButton();
                if (chatSession != null) {
                    chatSession.markFriendRequestRead();
                }
            } else if (ContactRules.isFromGreeting(fromActivity)) {
                this.showGreetingButton(true);
                this.showReportButton();
            } else {
                this.showAddFriendButton(false);
                this.showBlockButton();
                this.showReportButton();
            }
            
            Logger.log(TAG, "showUserInfo friend name=" + userInfo.getName());
            
            if (userInfo.isMale()) {
                genderImage.setImageResource(R.drawable.male);
            } else {
                genderImage.setImageResource(R.drawable.female);
            }
            nameText.setText(EmojiManager.formatEmoji(userInfo.getDisplayName(), nameText));
            updateDistanceView();
            refreshAvatars();

            // On the current user's own profile, the more button and all action buttons are
            // removed, overriding the choice made above.
            if (friendUid == DisplayUtil.getMyUid()) {
                hideRightButton();
                setTitle(R.string.Profile);
                actionButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns whether an alias is shown. The alias row is hidden when the alias is null or empty.
     */
    private boolean updateAliasView() {
        boolean result = false;
        if (!TextUtils.isEmpty(userInfo.getAlias())) {
            DisplayUtil.setAliasText(userInfo, aliasText);
            aliasText.setVisibility(View.VISIBLE);
            aliasView.setVisibility(View.VISIBLE);
            result = true;
        } else {
            aliasText.setVisibility(View.GONE);
            aliasView.setVisibility(View.GONE);
        }

        return result;
    }


    private boolean updatePhoneView() {
        boolean result = false;
        String phone = userInfo.getPhone();
        // The phone row appears only when the phone is non-empty and differs from getUniqueName().
        // Otherwise it is hidden.
        if (!TextUtils.isEmpty(phone) && !phone.equals(userInfo.getUniqueName())) {
            this.phoneText.setText(phone);
            phoneLayout.setVisibility(View.VISIBLE);
            result = true;
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
        
        return result;
    }
    
    private void updateDistanceView() {
        // There are three outcomes. A non-contact with a known distance gets the formatted
        // distance, for example 37 passed as 3.7f. A non-contact opened from a greeting caller
        // gets no text. Every other case shows the id text.
        if (!isContact && distance >= 0) {
            cocoIdText.setVisibility(View.VISIBLE);
            cocoIdText.setText(String.format(this.getString(R.string.distance_format), ((float)distance)/10));
        } else {
            if (ContactRules.isFromGreeting(fromActivity) && !isContact) {
                cocoIdText.setVisibility(View.GONE);
            } else {
                cocoIdText.setVisibility(View.VISIBLE);
                DisplayUtil.setCocoIdText((BaseUser) userInfo, cocoIdText);
            }
        }
    }
    
    
    /**
     * Builds a NameCard from the cached user and opens ForwardActivity for a result with request
     * code 9010. userInfo must already be loaded, because it is dereferenced without a check.
     */
    final void shareNameCard() {
        Intent intent = new Intent();
        
        NameCard nc = new NameCard();
        nc.uid = userInfo.getUid();
        nc.name = userInfo.getCardName();
        nc.username = userInfo.getUsername();
        nc.avatarHash = userInfo.getAvatarHash();
        
        intent.putExtra("share_namecard", nc);
        intent.setClass(getActivityContext(), ForwardActivity.class);
        startActivityForResult(intent, 9010);
    }
    
    /**
     * Created during construction, before onCreate runs, so setupAvatars and initContactMenu can
     * hand it out.
     */
    private View.OnClickListener avatarClickListener = new AvatarClickListener(this);

    private MenuItemListener menuItemListener = new FriendMenuItemListener(this);
    
    private List<GridItem> buildMenuItems() {
        // The label resource id is used for both the label argument and the last GridItem
        // argument.
        final List<GridItem> items = new ArrayList<GridItem>();
        for (int i = 0; i < menuCount; i++) {
            items.add(new GridItem(menuIcons[i], menuLabels[i], menuLabels[i]));
        }
        return items;
    }
    
    private void initContactMenu() {
        // The adapter is only constructed, receiving the grid and menuItemListener, and is not
        // kept in a field. The dialog wraps the inflated container, whose cancel view gets its own
        // listener.
        contactMenuView = getLayoutInflater().inflate(R.layout.contact_menu_container, null);
        final GridView gridView = (GridView) contactMenuView.findViewById(R.id.contact_profile_gridview);
        @SuppressWarnings("unused")
        final GridMenuAdapter adapter = new GridMenuAdapter(gridView, buildMenuItems(), menuItemListener);
        contactMenuDialog = new ContactMenuDialog(this, contactMenuView);
        contactMenuDialog.setCancelable(true);
        contactMenuView.findViewById(R.id.action_cancel).setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Must run after initViews, since every line dereferences a button looked up there.
     */
    private void bindClickListeners() {
        actionButton.setOnClickListener(new ActionButtonListener(this));
        messageButton.setOnClickListener(new MessageButtonListener(this));
        voiceCallButton.setOnClickListener(new VoiceCallListener(this));
        leftButton.setOnClickListener(new LeftButtonListener(this));
        rightButton.setOnClickListener(new RightButtonListener(this));
        getRightButton().setOnClickListener(new MoreMenuListener(this));
    }
    
    final void showReportDialog() {
        // Returns silently until userInfo is loaded. The dialog's Report and Cancel buttons go to
        // ReportConfirmListener and ReportCancelListener.
        if (userInfo == null) {
            return;
        }
        new AlertDialogBuilder(FriendInfoActivity.this)
        .setTitle(R.string.Report)
        .setMessage(R.string.why_report_tip)
        .setPositiveButton(R.string.Report, new ReportConfirmListener(this))
        .setNegativeButton(R.string.Cancel, new ReportCancelListener(this))
        .show();
    }
    
    void sendReport(boolean blockUser) {
        // When offline, only the network-error message is posted, so the loading indicator is
        // never shown and no request is sent.
        if (!RpcClient.isNetworkAvailable()) {
            sendHandlerMessage(MSG_NETWORK_ERROR);
            return;
        }
        showLoading();
        final Report report = new Report() {
            @Override
            public void ajaxFail() {
                // Both outcomes pass their follow-up work to runOnMainThread, wrapped in a
                // callback object built from this Report.
                FriendInfoActivity.this.runOnMainThread(new ReportFailCallback(this));
            }

            @Override
            public void ajaxOut() {
                // The base ajaxOut runs before the success callback is queued.
                super.ajaxOut();
                
                FriendInfoActivity.this.runOnMainThread(new ReportSuccessCallback(this));
            }
        };
        report.uid = friendUid;
        // blockUser chooses the report type: 0 when true, 1 when false.
        if (blockUser) {
            report.type = 0;
        } else {
            report.type = 1;
        }
        RpcClient.send((SimpleRPCRunnable) report);
    }
    
    final void sendFriendRequest(int remark) {
        // The result is delivered to SendFriendRequestCallback, which receives this activity.
        ContactSender.sendFriendRequest(remark, new SendFriendRequestCallback(this));
    }
    
    final void openAliasEditor() {
        Intent intent = new Intent();
        intent.putExtra("cocoIdIndex", friendUid);
        // The current alias is passed as "alias_name". userInfo must be non-null here.
        intent.putExtra("alias_name", userInfo.getAlias());
        intent.setClass(FriendInfoActivity.this, UpdateAliasActivity.class);
        startActivity(intent);
    }
    
    final void confirmRemoveFriend() {
        // Removal is only reached from this dialog's Remove button, handled by
        // RemoveFriendConfirmListener. Cancel goes to RemoveFriendCancelListener.
        new AlertDialogBuilder(FriendInfoActivity.this)
        .setTitle(R.string.Remove)
        .setMessage(R.string.remove_this_contact)
        .setPositiveButton(R.string.Remove, new RemoveFriendConfirmListener(this))
        .setNegativeButton(R.string.Cancel,new RemoveFriendCancelListener(this))
        .show();
    }
    
    final void removeFriend() {
        ContactSender.removeFriend(friendUid, new RemoveFriendCallback(this));
    }
    
    final void blockUser() {
        // fromActivity is passed along with the uid, and the outcome arrives in BlockUserCallback.
        ContactSender.blockUser(friendUid, fromActivity, new BlockUserCallback(this));
    }
    
    private void fetchUserInfo() {
        setLeftButton(R.string.Back, true, true);
        if (friendUid == -1) {
            this.finish();
        } else {
            // Cached data is painted before the network check, so the screen fills even when
            // offline.
            refreshUserInfo();
            if (!RpcClient.isNetworkAvailable()) {
                sendHandlerMessage(MSG_NETWORK_ERROR);
                return;
            }
            // The RPC is skipped only when the caller explicitly sets "intent_fetch_user_info" to
            // false.
            boolean fetchUserInfo = getIntent().getBooleanExtra("intent_fetch_user_info", true);
            if (fetchUserInfo) {
                final GetUserInfo getUserInfo = new GetUserInfo() {
                    @Override
                    public void ajaxFail() {
                        super.ajaxFail();
                        sendHandlerMessage(MSG_GET_USERINFO_ERROR);
                    }
    
                    @Override
                    public void ajaxOut() {
                        super.ajaxOut();
                        // The return code goes to RpcClient.handleReturnCode first. Any non-zero
                        // code is then treated as a failure.
                        RpcClient.handleReturnCode(this.returnCode);
    
                        if (this.returnCode != 0) {
                            sendHandlerMessage(MSG_GET_USERINFO_ERROR);
                        } else {
                            Logger.log(TAG, "m_friendCount=" + this.totalFriends + ",m_mutualFriendCount=" + this.commonFriends + ",uid=" + this.uid + ",name=" + this.name);
                            CachedUser cachedUser = UserManager.saveUser(this.uid,
                                    this.name,
                                    this.avatar,
                                    this.email,
                                    this.phone,
                                    this.fbID,
                                    this.uniqueName,
                                    "!~no_)update(_value!~",
                                    this.status,
                                    this.countryCode,
                                    this.gender,
                                    false);
                            // Profile pictures and the friend count are set after saveUser and
                            // persisted by a separate save().
                            cachedUser.setProfilePictures(this.profilePictures);
                            cachedUser.setTotalFriends(this.totalFriends);
                            cachedUser.save();
                            
                            // The mutual-friend count is stored on the chat session. A session is
                            // created when none exists, so the count always has somewhere to go.
                            ChatSession session = ChatSessionManager.getSession(DisplayUtil.getMyUid(), friendUid);
                            if (session == null) {
                                session = new ChatSession(DisplayUtil.getMyUid(), friendUid);
                            }
                            session.setCommonFriends(this.commonFriends);
                            session.save();
                            // Posted after both saves, so refreshUserInfo reads the new values
                            // from the cache.
                            sendHandlerMessage(MSG_GET_USERINFO_END);
                            Logger.log(TAG, "onResume ajaxOut end");
                        }
                    }
                };
                getUserInfo.uid = friendUid;
                // The uid is sent both as a number and as its decimal string; for example, 42 and
                // "42".
                getUserInfo.userName = "" + this.friendUid;
                RpcClient.send((SimpleRPCRunnable) getUserInfo);
            }
        }
    }
    
    @Override
    public void onSessionUpdated(ChatSession session) {
        super.onSessionUpdated(session);
        // Changes to the session with this peer trigger a repaint, but only while the screen is
        // visible.
        if (session.getPeerUid(DisplayUtil.getMyUid()) == friendUid && isActivityVisible()) {
            sendHandlerMessage(MSG_UPDATE_FRIEND_INFO);
        }
    }
    
    /**
     * Scans the cached avatar groups in key order for the first group whose phone set contains the
     * given phone. Both sides are normalised by formatPhone and compared ignoring case. result[0]
     * is that group's bitmap, or null when nothing matches. result[1] is createThumbnail of that
     * bitmap at the given width, and it is computed even when nothing matched. Keys with no group,
     * and groups with a null phone set, are skipped.
     */
    public static Bitmap[] loadAvatarBitmaps(Context context, String phone, int width) {
        Bitmap[] result = new Bitmap[2];
        Bitmap origin = null;
        Map<Integer, AvatarCacheEntry> phoneGroup = DbState.getGroups();
        List<Integer> phoneList = DbState.getGroupKeys();
        String targetPhone = DbState.formatPhone(phone);
        boolean find = false;
        for(Integer onePhone : phoneList) {
            // find ends the outer scan once the inner loop has matched a phone.
            if (find) break;
            AvatarCacheEntry oneGroup = phoneGroup.get(onePhone);
            if (oneGroup == null) {
                continue;
            }
            Set<String> groupPhones = oneGroup.getPhones();
            if (groupPhones == null) {
                continue;
            }
            for(String groupPhone : groupPhones) {
                String groupPhoneFormat = DbState.formatPhone(groupPhone);
                if (groupPhoneFormat != null && groupPhoneFormat.equalsIgnoreCase(targetPhone)) {
                    origin = oneGroup.getBitmap();
                    result[0] = origin;
                    find = true;
                    break;
                }
            }
        }
        result[1] = AvatarUtils.createThumbnail(origin, width);
        
        return result;
    }

    @Override
    public void onUserDeleted(int uid2) {
        // Closes the screen when the shown user is deleted. Before userInfo has loaded, the event
        // is ignored.
        if (userInfo != null && userInfo.getUid() == uid2) {
            finish();
        }
    }     
}
