/*
 * A group result found through its members. It is built exactly like GroupSearchItem, then its
 * type is changed to group member and its kind to nearby.
 */
package com.braranor.sollezo.activity.search.model;

import com.braranor.sollezo.dao.model.GroupModel;

import java.util.List;

public class GroupMemberSearchItem extends GroupSearchItem {

    public GroupMemberSearchItem(GroupModel m, int mode, List<ContactSearchItem> members) {
        super(m, mode, members);
        setType(SearchModel.SEARCH_TYPE_GROUP_MEMBER);
        markAsNearby();
    }
}
