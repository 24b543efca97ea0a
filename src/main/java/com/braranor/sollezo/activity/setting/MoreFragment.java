/*
 * Builds the "more" tab: a title bar with a QR button over a list of rows (profile header,
 * moments, sticker shop, wallet, settings, invite, feedback, update banner), most of which launch
 * another screen when tapped. onAttach keeps the host activity and user, onMyCreateView inflates
 * the layout and wires the click handlers, and onResume re-reads the user from CurrentUserManager
 * to refresh the name, gender, avatar, update banner and sticker badge. A local broadcast
 * receiver, registered in onViewCreated and unregistered in onDetach, refreshes the sticker badge
 * when a sticker-list sync ends with one particular error code. processMessage hides the host's
 * loading dialog for messages 1 and 2.
 */
package com.braranor.sollezo.activity.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseTitleFragment;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.contacts.SelectContactsActivity;
import com.braranor.sollezo.activity.social.friendcircle.SelfMomentActivity;
import com.braranor.sollezo.activity.sticker.StickerListActivity;
import com.braranor.sollezo.activity.wallet.WalletActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.httpservice.action.UpdateManager;
import com.braranor.sollezo.httpservice.bean.CheckVersionBean;
import com.braranor.sollezo.uiwidget.RoundCornerLayout;
import com.braranor.sollezo.uiwidget.RoundCornerRelativeRow;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

/**
 * 更多Fragment,更多定义为除了聊天，通讯录，其余的全-公共项的集合,包括个人信息，更多功能，设置等
 */
public class MoreFragment extends BaseTitleFragment {
    /**
     * Host kept from onAttach; click handlers use it to build intents, and processMessage casts it
     * to BaseActivity, so the host must be a BaseActivity.
     */
    private Activity hostActivity;
    /**
     * 当前用户
     */
    private UserModel currentUser;

    /**
     * 用户头像
     */
    private ImageViewEx avatarView;

    /**
     * Hidden by refreshUserInfo whenever a current user exists.
     */
    private View cocoIcon;

    /**
     * 贴图商店ROW
     */
    private RelativeLayout stickerShopRow;

    /**
     * 钱包ROW
     */
    private RelativeLayout walletShopRow;
    /**
     * 贴图新增标识
     */
    private View stickerBadge;

    /**
     * 用户昵称
     */
    private TextView nameText = null;

    /**
     * 用户性别图标
     */
    private ImageView genderImage = null;

    /**
     * 用户CocoId
     */
    private TextView cocoIdText;

    /**
     * 用户CocoId设置
     */
    private TextView cocoIdSettingText = null;

    private ImageView settingBadge;

    /**
     * Card around the update row; it is visible only while UpdateManager reports a newer server
     * version, and gone otherwise.
     */
    private RoundCornerLayout updateLayout;

    /**
     * Its click listener is replaced on every refresh, so it always uses the version info read in
     * that refresh.
     */
    private RoundCornerRelativeRow updateRow;

    private TextView versionText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
        // First read only; onResume reads the user again, so profile changes made elsewhere show
        // up when the tab returns.
        currentUser = CurrentUserManager.getCurrentUser();
    }

    @Override
    protected void onMyCreateView() {
        setTitle(R.string.more_tab);
        setRightButton(R.drawable.selector_btn_qr, false);
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), QRCodeActivity.class));
            }
        });
        // Inflates more_fregment into the title fragment's body and returns its root; every view
        // below is looked up from this root.
        View m = setSubContent(R.layout.more_fregment);

        avatarView = (ImageViewEx) m.findViewById(R.id.userinfo_avatar1);

        cocoIcon = m.findViewById(R.id.icon_coco);

        nameText = (TextView) m.findViewById(R.id.userinfo_name);
        // refreshUserInfo sets the name with BufferType.SPANNABLE, which is what makes this
        // factory take effect so emoji in the name are rendered.
        nameText.setSpannableFactory(new EmojiSpannableFactory(nameText));

        genderImage = (ImageView) m.findViewById(R.id.userinfo_gender);

        cocoIdText = (TextView) m.findViewById(R.id.userinfo_cocoid);
        // Only a fixed label prefix; the number itself goes into cocoIdSettingText.
        cocoIdText.setText(getResources().getString(R.string.username) + ": ");
        cocoIdSettingText = (TextView) m.findViewById(R.id.userinfo_cocoid_setting);

        stickerShopRow = (RelativeLayout) m.findViewById(R.id.stickerShopRow);
        // The badge is found inside the sticker row, not in the whole layout.
        stickerBadge = stickerShopRow.findViewById(R.id.item_sticker_badge);
        walletShopRow = (RelativeLayout) m.findViewById(R.id.walletShopRow);

        settingBadge = (ImageView) m.findViewById(R.id.item_badge_setting);

        m.findViewById(R.id.my_moment_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SelfMomentActivity.class);
                // Sends the current user's id under "cocoIdIndex" and marks the launch as coming
                // from this tab; currentUser must be set by the time of the click.
                intent.putExtra("cocoIdIndex", currentUser.getUserId());
                intent.putExtra("intent_boolean_is_from_more", true);
                startActivity(intent);
            }
        });

        m.findViewById(R.id.userinfo_avatar_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(v.getContext(), EditProfileActivity.class);
                startActivity(intent);
            }
        });
        // Not clickable, so the avatar does not consume taps itself and the header's listener
        // opens EditProfileActivity.
        avatarView.setClickable(false);

        stickerShopRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(view.getContext(), StickerListActivity.class);
                startActivity(intent);
            }
        });

        walletShopRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(view.getContext(), WalletActivity.class);
                startActivity(intent);
            }
        });

        // 个人设置
        View generalSettingRow = m.findViewById(R.id.generalSettingRow);
        generalSettingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hostActivity, GeneralSettingsActivity.class);
                startActivity(intent);
            }

        });

        m.findViewById(R.id.contact_tell_a_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, SelectContactsActivity.class);
                hostActivity.startActivity(intent);
            }
        });

        // 反馈：打开与账号10000的会话
        m.findViewById(R.id.feedbackRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatNavigator.openChat(hostActivity, String.valueOf(10000));
            }
        });

        updateLayout = (RoundCornerLayout) m.findViewById(R.id.updateRow);
        updateRow = (RoundCornerRelativeRow) m.findViewById(R.id.row_update);
        versionText = (TextView) m.findViewById(R.id.version_name);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listens only for the sticker-sync end action; the matching unregister is in onDetach.
        LocalBroadcastHelper.registerActions(stickerListReceiver,
                "action_synstickerlist_end");
    }

    private void refreshUpdateBanner() {
        // Uses whatever version info UpdateManager already holds; no version check is started
        // here, and a null result hides the banner.
        final CheckVersionBean updateInfo = UpdateManager.getInstance().getVersionInfo();
        if (updateInfo != null && updateInfo.isServerVersionNewer()) {
            updateLayout.setVisibility(View.VISIBLE);
            updateRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the updateInfo captured in this refresh, not a fresh lookup.
                    UpdateManager.getInstance().updateApp(getContext(), updateInfo);
                }
            });
            // The latest version string fills the placeholder in update_to; for example "2.3.1"
            // becomes part of the banner text.
            versionText.setText(String.format(getString(R.string.update_to), updateInfo.getLatestVersion()));
        } else {
            updateLayout.setVisibility(View.GONE);
        }
    }

    private void refreshStickerBadge() {
        // Runs on every resume and again after a qualifying sync broadcast.
        boolean isStickerBadgeShown = SettingsHelper.hasNewSticker();
        stickerBadge.setVisibility(isStickerBadgeShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each refresh re-reads the user from CurrentUserManager, so edits made in
        // EditProfileActivity appear on return; refreshUpdateBanner and refreshStickerBadge then
        // recompute visibility.
        refreshUserInfo();

        refreshAvatar();

        refreshUpdateBanner();

        refreshStickerBadge();
    }

    @Override
    public void onDestroy() {
        // Releases the gender image's bitmap and drops the view reference as the fragment is
        // destroyed.
        if (genderImage != null) {
            genderImage.setImageBitmap(null);
            genderImage = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastHelper.unregisterReceiver(stickerListReceiver);
    }

    @Override
    public void processMessage(Message msg) {
        super.processMessage(msg);
        switch (msg.what) {
            // Message 1 reloads the avatar before hiding the host's loading dialog.
            case 1:
                refreshAvatar();
                ((BaseActivity) hostActivity).hideLoadingDialog();
                break;
            // Message 2 hides the dialog and shows the network error toast; any other code is left
            // to the base class alone.
            case 2:
                ((BaseActivity) hostActivity).hideLoadingDialog();
                toast(R.string.network_error);
                break;
            default:
                break;
        }
    }


    /**
     * 初始化用户信息
     */
    private void refreshUserInfo() {
        currentUser = CurrentUserManager.getCurrentUser();
        // Without a user, every header view keeps whatever it showed before.
        if (null != currentUser) {
            cocoIdSettingText.setText(currentUser.getCocoNumber());
            // A null display name leaves the previous name text in place.
            if (null != currentUser.getDisplayName()) {
                nameText.setText(currentUser.getDisplayName(), TextView.BufferType.SPANNABLE);
            }

            // When isMale is false the female icon is shown; there is no third icon.
            if (currentUser.isMale()) {
                genderImage.setImageResource(R.drawable.male);
            } else {
                genderImage.setImageResource(R.drawable.female);
            }

            cocoIcon.setVisibility(View.GONE);
        }
    }

    private void refreshAvatar() {
        currentUser = CurrentUserManager.getCurrentUser();
        // Only the first preview picture (index 0) is used; no user, or a null or empty path,
        // falls back to default_avatar, which loadImage also receives as its placeholder.
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getPrevPicture(0))) {
            avatarView.loadImage(currentUser.getPrevPicture(0), getResources().getDrawable(R.drawable.default_avatar));
        } else {
            avatarView.setImageResource(R.drawable.default_avatar);
        }
    }

    private BroadcastReceiver stickerListReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_synstickerlist_end".equals(action)) {
                // A missing extra reads as -1; only the value 257 triggers a badge refresh.
                int errcode = intent.getIntExtra(
                        "action_synstickerlist_errcode", -1);
                if (errcode != -1 && errcode == 257) {
                    refreshStickerBadge();
                }
            }
        }
    };

}
