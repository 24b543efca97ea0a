/*
 * Parses a chat screen's Intent into the chat type, target id and numeric coco id, then loads the
 * matching user, group, nearby group or platform record. Most queries branch on the type code and
 * read whichever record loadTarget filled, so titles, backgrounds and availability fall back to
 * null or defaults when that record is missing. isValid reports whether construction passed every
 * check, and the target-id comparisons assume that it did. openInfo and getSenderName turn the
 * same data into navigation and display names.
 */
package com.braranor.sollezo.activity.chat.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.GroupInfoActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.cocoPublic.CocoPublicInfoActivity;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.activity.helper.PlatformInfoHelper;
import com.braranor.sollezo.activity.helper.SilentHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.social.groupnearby.GroupNearByInfoActivity;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.PlatformInfoModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

/**
 * Chat session parameters.
 */
public final class ChatParams {

    /**
     * Session Chat Type: 0 p2p, 1 group, 3 group nearby, 4 platform; -1 if illegal.
     */
    private int chatType = -1;

    /**
     * Session id.
     */
    private String targetId;

    /**
     * Coco id of session's target.
     */
    private long cocoId;

    /**
     * Whether the session params are valid.
     */
    private boolean valid = false;

    /**
     * User info of session's target.
     */
    private UserModel user;

    /**
     * Group info of this session, if chat type is group.
     */
    private GroupModel group;

    /**
     * Group nearby info of this session, if chat type is group nearby.
     */
    private GroupNearByModel nearbyGroup;

    /**
     * Platform info of this session, if chat type is 4; filled by loadTarget.
     */
    private PlatformInfoModel platformInfo;

    /**
     * Each check stops construction with valid false. For example, target id "12345" gives coco id
     * 12345, while "abc" fails to parse and leaves the params invalid.
     */
    public ChatParams(Intent intent) {
        if (intent == null) {
            valid = false;
            return;
        }

        // Chat type.
        chatType = ChatNavigator.getChatTypeFromIntent(intent);
        if (-1 == chatType) {
            valid = false;
            return;
        }

        // Target Id.
        targetId = ChatNavigator.getSessionIdFromIntent(intent);
        if (TextUtils.isEmpty(targetId)) {
            valid = false;
            return;
        }

        // Coco id.
        try {
            // The session id must be numeric because every target lookup uses the parsed coco id.
            cocoId = Long.parseLong(targetId);
        } catch (Exception e) {
            valid = false;
            return;
        }

        // get target if possible.
        loadTarget();

        // Any type other than -1 reaches this point, so a type outside 0, 1, 3 and 4 is valid even
        // though loadTarget fills no record for it.
        valid = true;
    }

    /**
     * Whether the session target is changed.
     */
    public boolean isTargetChanged(Intent intent) {
        // Needs targetId set, so call it only on params that passed construction; a null new
        // session id counts as a change.
        int newType = ChatNavigator.getChatTypeFromIntent(intent);
        if (chatType != newType) {
            return true;
        }

        String newTargetId = ChatNavigator.getSessionIdFromIntent(intent);
        return !targetId.equals(newTargetId);
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isP2p() {
        return 0 == chatType;
    }

    public boolean isGroup() {
        return 1 == chatType;
    }

    public boolean isPlatformChat() {
        return 4 == chatType;
    }
    public boolean isNearbyGroup() {
        return 3 == chatType;
    }

    /**
     * Same check as isPlatformChat: both are true exactly for type 4.
     */
    public boolean isCocoPublic() {
        return 4 == chatType;
    }

    /**
     * True only for a p2p session whose coco id is exactly 10000; getShortTitle shows a fixed
     * string for it.
     */
    public boolean isCocoTeam() {
        return isP2p() && 10000L == cocoId;
    }

    /**
     * get session background image.
     */
    public String getBackground() {
        // Reads from whichever record loadTarget filled for the chat type; null when that record
        // is missing or the type is not 0, 1 or 3.
        if (0 == chatType) {
            return user != null ? user.getBackground() : null;
        } else if (1 == chatType) {
            return group != null ? group.getBackground() : null;
        } else if (3 == chatType) {
            return nearbyGroup != null ? nearbyGroup.getBackground() : null;
        }else if (4 == chatType) {
            return platformInfo!= null ? null : null;
        }

        return null;
    }

    /**
     * Builds emoji spans sized for the given TextView. When their record is missing, group and
     * nearby titles fall back to the stored session name and then to the generic group-chat
     * string.
     */
    public CharSequence getTitle(TextView textView) {
        if (0 == chatType) {
            return user != null ? EmojiSpannableFactory.buildEmojiSpannable(user.getDisplayName(), textView) : null;
        } else if (1 == chatType) {
            if (group != null) {
                return EmojiSpannableFactory.buildEmojiSpannable(group.getDisplayName(), textView);
            }
            String name = MessageHelper2.getSessionName(targetId, chatType);
            if (name == null)
                name =AppUtils.getString(R.string.group_chat);
            return name != null ? EmojiSpannableFactory.buildEmojiSpannable(name, textView) : null;
        } else if (3 == chatType) {
            if (nearbyGroup != null) {
                return EmojiSpannableFactory.buildEmojiSpannable(nearbyGroup.getDisplayName(), textView);
            }
            String name = MessageHelper2.getSessionName(targetId, chatType);
            if (name == null)
                name = AppUtils.getString(R.string.group_chat);
            return name != null ? EmojiSpannableFactory.buildEmojiSpannable(name, textView) : null;
        }else if (4 == chatType) {
            if (platformInfo != null) {
                // Platform names are returned as they are, without emoji spans.
                return platformInfo.getName();
            }
            return null;
        }

        return null;
    }

    /**
     * Like getTitle but without a TextView for emoji sizing; type 3 has no branch here, so nearby
     * groups get null.
     */
    public CharSequence getShortTitle() {
        if (0 == chatType) {
            // The team account gets a fixed string instead of the user's display name.
            if (isCocoTeam()) {
                return CocoApplication.getAppContext().getString(R.string.feedback_reply_coco_team_tip);
            } else {
                return user != null ? EmojiSpannableFactory.buildEmojiSpannable(user.getDisplayName()) : null;
            }
        } else if (1 == chatType) {
            if (group != null) {
                return EmojiSpannableFactory.buildEmojiSpannable(group.getDisplayName());
            }
            String name = MessageHelper2.getSessionName(targetId, chatType);
            if (name == null)
                name =AppUtils.getString(R.string.group_chat);
            return name != null ? EmojiSpannableFactory.buildEmojiSpannable(name) : null;
        }else if (4 == chatType) {
            return platformInfo != null ?EmojiSpannableFactory.buildEmojiSpannable(platformInfo.getName()) : null;
        }

        return null;
    }

    public boolean matchesTarget(int chatType, String targetId) {
        // Relies on targetId being set, as it is on valid params.
        return this.chatType == chatType && this.targetId.equals(targetId);
    }

    public boolean matchesCocoId(int chatType, long cocoId) {
        return this.chatType == chatType && this.cocoId == cocoId;
    }

    public boolean isSameCocoId(long cocoId) {
        return this.cocoId == cocoId;
    }

    /**
     * Looks up the record for the current chat type by coco id. Being public, it can be called
     * again to reload that record, and other types leave every record untouched.
     */
    public void loadTarget() {
        if (0 == chatType) {
            user = UserManager2.getUserById(cocoId);
        } else if (1 == chatType) {
            group = GroupHelper.getGroup(cocoId);
        } else if (3 == chatType) {
            nearbyGroup = GroupNearbyHelper.getGroupNearby(cocoId);
        }else if (4 == chatType) {
            platformInfo = PlatformInfoHelper.getPlatformInfo(cocoId);
        }
    }

    public int getChatType() {
        return chatType;
    }

    public String getTargetId() {
        return targetId;
    }

    public long getCocoId() {
        return cocoId;
    }

    public boolean isFriend() {
        // Depends only on the chat type and the block list, not on whether the user record loaded.
        return 0 == chatType && !BlockHelper.isBlocked(cocoId);
    }

    public String getAdsTag() {
        // For example, chat type 4 falls through to the other tag.
        if (0 == chatType) {
            return "ads.talk.p2p.input";
        } else if (1 == chatType) {
            return "ads.talk.group.input";
        } else if (3 == chatType) {
            return "ads.talk.nearby.input";
        }

        return "ads.talk.other.input";
    }

    public boolean isPinned() {
        return SilentHelper.isSilent(cocoId, chatType);
    }

    public boolean isUnavailable() {
        // P2p and platform sessions are unavailable when their record is missing. Group and nearby
        // sessions are also unavailable when the current user is not a member, and any other type
        // is never unavailable.
        if (0 == chatType) {
            return user == null;
        } else if (1 == chatType) {
            if (group == null) {
                return true;
            }
            return group != null && !group.isMeInGroup();
        } else if (3 == chatType) {
            if (nearbyGroup == null) {
                return true;
            }
            return nearbyGroup != null && !nearbyGroup.isMeInGroup();
        }else if (4 == chatType) {
            return platformInfo == null;
        }
        return false;
    }

    public void openInfo(Context context) {
        // Type 4 opens public info by coco id. Type 3 passes the whole nearby-group record, so
        // that record must be loaded. Every other type, p2p included, opens GroupInfoActivity with
        // its chat type.
        if (isCocoPublic()) {
            Intent intent = new Intent(context, CocoPublicInfoActivity.class);
            intent.putExtra("cocoIdIndex", getCocoId());
            context.startActivity(intent);
        } else if (isNearbyGroup()) {
            Intent intent = new Intent(context, GroupNearByInfoActivity.class);
            if (!nearbyGroup.isMeInGroup()) {
                // Sets the group-nearby-list action on the intent when the current user is not a
                // member.
                intent.setAction("action_from_groupnearbylist");
            }
            intent.putExtra("group_obj", nearbyGroup);
            intent.putExtra("CHAT_TYPE", 3);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, GroupInfoActivity.class);
            intent.putExtra("cocoIdIndex", getCocoId());
            intent.putExtra("CHAT_TYPE", getChatType());
            context.startActivity(intent);
        }
    }


    public CharSequence getSenderName(final ChatMessageModel message) {
        // Outgoing messages get the user's own label; incoming p2p and platform messages take the
        // session's short title.
        if(!ChatNavigator.isIncomingMessage(message)) {
            return AppUtils.getString(R.string.coco_me);
        }
        if (isP2p() || isPlatformChat()) {
            return getShortTitle();
        } else {
            // Group and nearby senders are looked up by sender uid, and an unknown sender yields
            // an empty name.
            UserModel senderInfo = UserManager2.getUserById(message.getFromuid());
            return senderInfo != null ? EmojiSpannableFactory.buildEmojiSpannable(senderInfo.getNotificationName(true)) : "";
        }
    }
}
