/*
 * Wraps a UserModel as a MentionItem. Its display name, which also serves as its search keyword,
 * is the user's notification name, and it reports item type 513.
 */
package com.braranor.sollezo.utils.emoji.gif;

import com.braranor.sollezo.activity.chat.mention.MentionItem;
import com.braranor.sollezo.dao.model.UserModel;

public class MentionUserItem implements MentionItem {
    private UserModel user;

    public MentionUserItem(UserModel user) {
        this.user = user;
    }

    public String getDisplayName() {
        return user.getNotificationName(true);
    }

    @Override
    public String getKeyword() {
        return getDisplayName();
    }

    public UserModel getUser() {
        return user;
    }

    @Override
    public int getItemType() {
        return 513;
    }
}
