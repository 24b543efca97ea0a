/*
 * Flattens a user, group, nearby group or platform model into one display record for a chat
 * target. Each static factory copies the name, avatar and id and stores the caller's type
 * unchanged. It also records whether the target is a group and sets pinned from
 * SilentHelper.isSilent with a different kind code for each source. Only the user factory fills
 * alias and md5Phone.
 */
package com.braranor.sollezo.activity.session.item;

import com.braranor.sollezo.activity.helper.SilentHelper;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.PlatformInfoModel;
import com.braranor.sollezo.dao.model.UserModel;

public class ChatTarget {
    private String displayName;
    private int type;
    private boolean pinned;
    private String avatarUrl;
    private long id;
    private boolean group;
    private String alias;
    private String md5Phone;

    public ChatTarget() {
    }

    /**
     * create chat target from contact model
     */
    public static ChatTarget fromUser(UserModel userModel, int type) {
        ChatTarget chatTarget = new ChatTarget();
        chatTarget.displayName = userModel.getDisplayName();
        chatTarget.type = type;
        // pinned holds the SilentHelper.isSilent result for this id with kind code 0; the group,
        // nearby group and platform factories pass 1, 3 and 4.
        chatTarget.pinned = SilentHelper.isSilent(userModel.getUserId(), 0);
        chatTarget.avatarUrl = userModel.getAvatarPrevUrl();
        chatTarget.id = userModel.getUserId();
        chatTarget.alias = userModel.getAlias();
        chatTarget.md5Phone = userModel.getMd5phone();
        chatTarget.group = false;
        return chatTarget;
    }

    /**
     * Groups and nearby groups both set group to true; they differ only in the model they read and
     * the kind code passed to isSilent.
     */
    public static ChatTarget fromGroup(GroupModel groupModel, int type) {
        ChatTarget chatTarget = new ChatTarget();
        chatTarget.displayName = groupModel.getDisplayName();
        chatTarget.type = type;
        chatTarget.pinned = SilentHelper.isSilent(groupModel.getId(), 1);
        chatTarget.avatarUrl = groupModel.getGroupAvatar();
        chatTarget.id = groupModel.getId();
        chatTarget.group = true;
        return chatTarget;
    }

    public static ChatTarget fromNearbyGroup(GroupNearByModel groupModel, int type) {
        ChatTarget chatTarget = new ChatTarget();
        chatTarget.displayName = groupModel.getDisplayName();
        chatTarget.type = type;
        chatTarget.pinned = SilentHelper.isSilent(groupModel.getId(), 3);
        chatTarget.avatarUrl = groupModel.getGroupAvatar();
        chatTarget.id = groupModel.getId();
        chatTarget.group = true;
        return chatTarget;
    }

    public static ChatTarget fromPlatform(PlatformInfoModel info, int type) {
        ChatTarget chatTarget = new ChatTarget();
        chatTarget.displayName = info.getName();
        chatTarget.type = type;
        chatTarget.pinned = SilentHelper.isSilent(info.getPid(), 4);
        chatTarget.avatarUrl = info.getAvatarPrevUrl();
        chatTarget.id = info.getPid();
        chatTarget.group = false;

        return chatTarget;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The display name is the only field that can change after creation; every other field is
     * fixed by the factory that built the object.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    public String getAvatarUrl() {
        return avatarUrl;
    }


    public int getType() {
        return type;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isGroup() {
        return group;
    }

    /**
     * Tests the stored type argument, not the source model: a fromPlatform target built with type
     * 2 returns false, and a fromUser target built with type 4 returns true.
     */
    public boolean isPlatform() {
        return type == 4;
    }
}
