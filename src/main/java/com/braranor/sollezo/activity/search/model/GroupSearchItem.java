/*
 * A group search result that shows either the group name alone or the name plus a list of matching
 * members. The constructor stores the group, the mode and the caller's member list. bindView
 * highlights the query in the title. In member mode it also builds a comma-joined second line from
 * each member's names, chosen by that member's own display mode.
 */
package com.braranor.sollezo.activity.search.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.model.GroupModel;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchItem extends SearchModel {
    private int mode;
    private List<ContactSearchItem> members = new ArrayList<ContactSearchItem>();

    /**
     * A null group returns before any field is set, so group stays null and members stays the
     * empty list.
     */
    public GroupSearchItem(GroupModel m, int mode, List<ContactSearchItem> members) {
        super();
        if (m == null)
            return;
        group = m;
        avatar = group.getGroupAvatar();
        setType(SearchModel.SEARCH_TYPE_GROUP);

        // The caller's list object itself is kept, so later changes to that list show up on the
        // next bind.
        this.members = members;
        this.mode = mode;
        markAsGroup();
    }

    @Override
    public String getDisplayName() {
        return group.getDisplayName();
    }

    @Override
    public void bindView(String query, TextView tv, TextView tv2, Context context) {

        switch (mode) {
        case MODE_GROUP_NAME:
            title = group.getDisplayName();
            setHighlightedText(query, tv, "", title, "");
            message = null;
            tv2.setVisibility(View.GONE);
            break;
        case MODE_GROUP_MEMBER: {
            title = group.getDisplayName();
            tv2.setVisibility(View.VISIBLE);
            setHighlightedText(query, tv, "", title, "");
            // The line starts with the localized group-member label. Each member then appends its
            // highlighted names followed by a comma.
            SpannableStringBuilder members = new SpannableStringBuilder();
            members.append(context.getString(R.string.chat_search_group_member));
            SpannableStringBuilder sb;
            for (ContactSearchItem m : this.members) {
                switch (m.getDisplayMode()) {
                case MODE_CONTACT_USERNAME:
                    // buildHighlightedText returns null for an empty name or query. In that case
                    // nothing is appended for this member.
                    sb = buildHighlightedText(query, tv2, m.getUser().getAlias());
                    if (sb != null) {
                        members.append(sb);
                        members.append(",");
                    }
                    break;
                case MODE_CONTACT_NICKNAME_ALIAS:
                    if (TextUtils.isEmpty(m.getUser().getAlias())) {
                        sb = buildHighlightedText(query, tv2, m.getUser().getNickName());
                        if (sb != null) {
                            members.append(sb);
                            members.append(",");
                        }
                    } else {
                        sb = buildHighlightedText(query, tv2, m.getUser().getAlias());
                        if (sb != null)
                            members.append(sb);

                        sb = buildHighlightedText(query, tv2, m.getUser().getNickName());

                        if (sb != null) {
                            members.append("(");
                            members.append(sb);
                            members.append("),");
                        }
                    }
                    break;
                case MODE_CONTACT_USERID:
                    // Display name first, then user name in parentheses, such as Ann(ann01),. The
                    // comma is added only together with the parenthesized part.
                    sb = buildHighlightedText(query, tv2, m.getUser().getDisplayName());
                    if (sb != null)
                        members.append(sb);

                    sb = buildHighlightedText(query, tv2, m.getUser().getDisplayUserName());
                    if (sb != null) {
                        members.append("(");
                        members.append(sb);
                        members.append("),");
                    }
                    break;
                }

            }
            // Drops the last character, which is the trailing comma when the final appended part
            // ended with one. For example, the label followed by Bo,Ann, is shown as the label
            // followed by Bo,Ann.
            tv2.setText(members.subSequence(0, members.length() - 1));
        }
            break;
        default:
            break;
        }
    }
}
