/*
 * Builds one quick-reply row for each lock-screen conversation from a LockChatModel. The
 * constructor turns the numeric session id into a ChatTarget through the helper that matches the
 * model's type code, and falls back to a placeholder when the lookup finds nothing. createView
 * caches the child views in the ViewHolder, and bindAdView reads them back to draw the avatar,
 * name and unread badge. onBind clears the count and switches the hosting LockFragmentActivity to
 * LockChatFragment for that session.
 */
package com.braranor.sollezo.activity.lock.bubble;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.PlatformInfoHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.lock.LockChatFragment;
import com.braranor.sollezo.activity.lock.LockFragmentActivity;
import com.braranor.sollezo.activity.session.item.ChatTarget;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.PlatformInfoModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.LockChatModel;
import com.braranor.sollezo.uiwidget.BadgeTextView;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class LockSessionChatItem extends LockChatItem {

    private ChatTarget sessionInfo;
    private LockChatModel chatModel;
    private Context context;
    private long sessionId;

    public LockSessionChatItem(LockChatModel model, Context context) {
        // Passes 2 to LockChatItem as this row's type code.
        super(2);
        this.context = context;
        this.chatModel = model;
        // The session id must be a decimal long, because Long.parseLong throws
        // NumberFormatException otherwise and the item cannot be built.
        sessionId = Long.parseLong(model.getSessionId());

        // Type 1 is looked up through GroupHelper, 0 through UserManager2, 4 through
        // PlatformInfoHelper and 3 through GroupNearbyHelper. Any other code gets an empty
        // ChatTarget.
        if (model.getType() == 1) {
            GroupModel groupModel = GroupHelper.getGroup(sessionId);
            // A group missing from the helper still gets a row, keyed by the same id and named
            // with the generic group_chat string.
            if (groupModel == null) {
                groupModel = new GroupModel();
                groupModel.setId(sessionId);
                groupModel.setDisplayName(context.getString(R.string.group_chat));
            }
            sessionInfo = ChatTarget.fromGroup(groupModel, 1);
        } else if (model.getType() == 0) {
            UserModel userModel = UserManager2.getUserById(sessionId);
            // An unknown user gets only its id set, so everything else about the target comes from
            // an otherwise empty UserModel.
            if (userModel == null) {
                userModel = new UserModel();
                userModel.setUserId(sessionId);
            }
            sessionInfo = ChatTarget.fromUser(userModel, 0);
        } else if (model.getType() == 4) {
            PlatformInfoModel platformModel = PlatformInfoHelper.getPlatformInfo(sessionId);
            if (platformModel != null) {
                sessionInfo = ChatTarget.fromPlatform(platformModel, 4);
            } else {
                // Unlike the other types, a missing platform record yields a bare ChatTarget that
                // does not carry the session id.
                sessionInfo = new ChatTarget();
            }
        } else if (model.getType() == 3) {
            GroupNearByModel groupNearbyModel = GroupNearbyHelper.getGroupNearby(sessionId);
            if (groupNearbyModel == null) {
                groupNearbyModel = new GroupNearByModel();
                groupNearbyModel.setId(sessionId);
                groupNearbyModel.setDisplayName(context.getString(R.string.group_chat));
            }

            sessionInfo = ChatTarget.fromNearbyGroup(groupNearbyModel, 3);
        } else {
            sessionInfo = new ChatTarget();
        }

    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        holder.cacheView(view, R.id.quickreply_chat_item);
        holder.cacheView(view, R.id.quickreply_chat_avatar);
        holder.cacheView(view, R.id.quickreply_chat_name);
        // The badge view is wrapped by AppUtils.createBadgeView and stored under the layout's
        // badge id, which bindAdView later casts to BadgeTextView.
        holder.putView(R.id.quickreply_chat_badge,
                AppUtils.createBadgeView(context, view.findViewById(R.id.quickreply_chat_badge), false));
        return view;
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        RoundedImageView avatar = (RoundedImageView) holder.getView(R.id.quickreply_chat_avatar);
        TextView name = (TextView) holder.getView(R.id.quickreply_chat_name);
        // Chooses the placeholder passed to loadImage: group sessions get the group icon, platform
        // sessions the news icon, and all others the person avatar. isGroup is tested first, so it
        // wins if both checks are true.
        Drawable defaultAvatar = sessionInfo.isGroup() ? context.getResources().getDrawable(
                R.drawable.default_groupavatar) : (sessionInfo.isPlatform() ? context.getResources()
                .getDrawable(R.drawable.chat_icon_news) : context.getResources().getDrawable(
                R.drawable.default_avatar));
        avatar.loadImage(sessionInfo.getAvatarUrl(), defaultAvatar);

        BadgeTextView badgeText = (BadgeTextView) holder.getView(R.id.quickreply_chat_badge);
        EmojiSpannableFactory.setEmojiText(name, sessionInfo.getDisplayName());
        // The badge is redrawn on every bind because the count can change between binds, for
        // example when onBind resets it to 0.
        updateBadge(badgeText);
    }

    private void updateBadge(BadgeTextView badgeText) {
        // Counts below 100 use text size 11 and larger counts use 9; for example, 99 gives 11 and
        // 100 gives 9.
        if (chatModel.getCount() < 100) {
            badgeText.setTextSize(11);
        } else {
            badgeText.setTextSize(9);
        }
        badgeText.setMinimumWidth((int) AppUtils.dipToPx(18));
        badgeText.setMinimumHeight((int) AppUtils.dipToPx(16));
        badgeText.setBackgroundResource(R.drawable.badge_bg);
        AppUtils.setBadgeCount(badgeText, chatModel.getCount(), false, true);
    }

    @Override
    public void onBind(Context context) {
        // Clearing the count before switching means the badge reads 0 the next time this row is
        // bound.
        chatModel.setCount(0);
        // The session id, chat type and message type travel under these keys, so LockChatFragment
        // must read the same key names.
        Bundle args = new Bundle();
        args.putString("CHAT_SESSIONID", chatModel.getSessionId());
        args.putInt("CHAT_TYPE", chatModel.getType());
        args.putInt("MSGTYPE", chatModel.getMsgType());
        ((LockFragmentActivity) this.context).getContainer().switchTo(LockChatFragment.class,
                args);
    }

    @Override
    public boolean isSelectable(Context context) {
        return super.isSelectable(context);
    }

    @Override
    public LockChatModel getLockChatModel() {
        return chatModel;
    }
}
