/*
 * Flattens a user, group or nearby group into one forward target holding an id, names, avatar and
 * a type code. The fields are filled only in the constructors and read through getters.
 */
package com.braranor.sollezo.activity.forward;

import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.UserModel;

class ForwardTarget {

    private long id;

    private String name;

    private String displayName;

    private String cocoId;

    private String number;

    private String alias;

    private String note;

    private String avatarUrl;

    private String md5phone;

    /**
     * 0 for users, 1 for groups, 3 for nearby groups. Group targets leave cocoId, number, alias,
     * note and md5phone null.
     */
    private int type;

    public ForwardTarget(UserModel user) {

        this.name = user.getNickName();

        this.cocoId = user.getCocoId();

        this.number = user.getCocoNumber();

        this.alias = user.getAlias();

        this.note = user.getDisplayNote();

        this.avatarUrl = user.getAvatarPrevUrl();

        this.displayName = user.getDisplayName();

        this.id = user.getUserId();

        this.type = 0;

        this.md5phone = user.getMd5phone();
    }

    /**
     * Group ids share the id field with user ids, so only type tells them apart.
     */
    public ForwardTarget(GroupModel group) {
        this.name = group.getGroupName();

        this.avatarUrl = group.getGroupAvatar();

        this.displayName = group.getDisplayName();

        this.id = group.getId();

        this.type = 1;

    }

    public ForwardTarget(GroupNearByModel group) {
        this.name = group.getGroupName();

        this.avatarUrl = group.getGroupAvatar();

        this.displayName = group.getDisplayName();

        this.id = group.getId();

        this.type = 3;

    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCocoId() {
        return cocoId;
    }

    public String getAlias() {
        return alias;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
