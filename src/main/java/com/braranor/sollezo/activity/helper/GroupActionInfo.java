package com.braranor.sollezo.activity.helper;

/**
 * What a nearby-group action notice shows: its title (a user or group name), its message, the
 * avatar URL and the drawable shown when there is no avatar.
 */
public class GroupActionInfo {
    /**
     * The fields are final, so a changed notice needs a new instance.
     */
    public final String name;
    public final String message;
    public final String avatarUrl;
    public final int defaultAvatarResId;

    public GroupActionInfo(String name, String message, String avatarUrl, int defaultAvatarResId) {
        this.name = name;
        this.message = message;
        this.avatarUrl = avatarUrl;
        this.defaultAvatarResId = defaultAvatarResId;
    }
}
