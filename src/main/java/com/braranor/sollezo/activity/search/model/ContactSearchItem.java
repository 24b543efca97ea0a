/*
 * A person search result built from a user, a local address-book contact or a friend, with a
 * display mode chosen by the caller. Each constructor copies what it needs into the inherited user
 * field. bindView later picks the row's title and second line from that user according to the type
 * and mode, with the query highlighted. Contact results show only the contact name, while the
 * other modes choose among alias, nickname, display name, user name and contact name.
 */
package com.braranor.sollezo.activity.search.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.contact.LocalContactModel;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.UserModel;

public class ContactSearchItem extends SearchModel {

    /**
     * Matches one of the MODE_CONTACT constants. The default 0 matches no case, so bindView would
     * leave both text views unchanged for a non-contact result.
     */
    private int displayMode = 0;

    /**
     * A null user returns early and leaves type, user and mode at their defaults.
     */
    public ContactSearchItem(UserModel user, int mode) {
        if (user == null) {
            return;
        }
        avatar = user.getAvatarPrevUrl();
        setType(SearchModel.SEARCH_TYPE_USER);
        this.user = user;
        displayMode = mode;
    }

    /**
     * 搜索contact
     */
    public ContactSearchItem(LocalContactModel contact, int mode) {
        if (contact == null) {
            return;
        }
        setType(SearchModel.SEARCH_TYPE_CONTACT);
        // A new UserModel holding only the contact name lets bindView read the name through user,
        // just as it does for the other result types.
        user = new UserModel();
        this.user.setContactName(contact.getName());
        this.contact = contact.copy();
        displayMode = mode;
    }
    
    /**
     * A friend is copied into a new UserModel field by field. The type is not set, so it keeps its
     * default 0, which equals SEARCH_TYPE_USER.
     */
    public ContactSearchItem(FriendModel friendModel, int mode) {
        if (friendModel == null) {
            return;
        }
        user = new UserModel();
        avatar = friendModel.getAvatarPrevUrl();
        user.setAlias(friendModel.getAlias());
        user.setUserId(friendModel.getUserId());
        user.setNickName(friendModel.getNickName());
        user.setAvatarPrevUrl(friendModel.getAvatarPrevUrl());
        user.setCocoId(friendModel.getCocoId());
        user.setCocoNumber(friendModel.getCocoNumber());
        user.setContactName(friendModel.getContactName());
        displayMode = mode;
    }

    @Override
    public void bindView(String query, TextView tv, TextView tv2, Context context) {
        // Contact results ignore displayMode and always hide the second line.
        if (getType() == SearchModel.SEARCH_TYPE_CONTACT) {
            {
                title = user.getContactName();
            }
            setHighlightedText(query, tv, "", title, "");
            tv2.setVisibility(View.GONE);
            return;
        }

        switch (displayMode) {
        case MODE_CONTACT_USERNAME:
            title = user.getAlias();
            setHighlightedText(query, tv, "", title, "");
            tv2.setVisibility(View.GONE);
            break;
        // With no alias, the nickname alone is the title. With an alias, for example Bo with
        // nickname Bob, the title is Bo and the second line reads the localized Name label, a
        // colon and Bob, each highlighted.
        case MODE_CONTACT_NICKNAME_ALIAS:
            if (TextUtils.isEmpty(user.getAlias())) {
                title = user.getNickName();
                setHighlightedText(query, tv, "", title, "");
                tv2.setVisibility(View.GONE);
            } else {
                title = user.getAlias();
                // message holds a plain-text copy of the second line; bindView itself does not
                // read it.
                message = context.getString(R.string.Name) + ": " + user.getNickName();

                setHighlightedText(query, tv, "", title, "");
                setHighlightedText(query, tv2, context.getString(R.string.Name) + ": ", user.getNickName(), "");
                tv2.setVisibility(View.VISIBLE);
            }
            break;
        case MODE_CONTACT_USERID:
            title = user.getDisplayName();
            message = context.getString(R.string.username) + ": " + user.getDisplayUserName();

            setHighlightedText(query, tv, "", title, "");
            setHighlightedText(query, tv2, context.getString(R.string.username) + ": ", user.getDisplayUserName(), "");
            tv2.setVisibility(View.VISIBLE);
            break;
        // A non-empty contact name becomes the title and hides the second line. Otherwise the row
        // falls back to the same display as MODE_CONTACT_USERID.
        case MODE_CONTACT_CONTACTNAME:
            if (!TextUtils.isEmpty(user.getContactName())) {
                title = user.getContactName();
                setHighlightedText(query, tv, "", title, "");
                tv2.setVisibility(View.GONE);
            } else {
                title = user.getDisplayName();
                message = context.getString(R.string.username) + ": " + user.getDisplayUserName();

                setHighlightedText(query, tv, "", title, "");
                setHighlightedText(query, tv2, context.getString(R.string.username) + ": ", user.getDisplayUserName(), "");
                tv2.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }


    }


    public int getDisplayMode() {
        return displayMode;
    }
}
