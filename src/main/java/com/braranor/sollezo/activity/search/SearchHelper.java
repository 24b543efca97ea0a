/*
 * Static search routines over the app's local data: chat messages, friends, phone contacts, joined
 * groups and nearby groups. Each public search builds and returns a new list, which is empty when
 * the key is empty. Friend, contact and member hits go through match helpers that tag each hit
 * with a display mode. orderByMatchType then groups the hits by mode, sorts each group and joins
 * the groups in mode order. Group searches list name matches before member matches, each part
 * sorted by display name. Text matching throughout is a trimmed, lower-cased substring test done
 * by containsIgnoreCase.
 */
package com.braranor.sollezo.activity.search;

import android.text.TextUtils;

import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;
import com.braranor.sollezo.activity.contact.LocalContactManager;
import com.braranor.sollezo.activity.contact.LocalContactModel;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.search.model.ChatSearchItem;
import com.braranor.sollezo.activity.search.model.ContactSearchItem;
import com.braranor.sollezo.activity.search.model.GroupMemberSearchItem;
import com.braranor.sollezo.activity.search.model.GroupSearchItem;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchHelper
{
    private static final String TAG = "b";

    /**
     * Collapses the matching messages into one result per chat session, and each result collects
     * all of that session's hits. A message is kept only if its session id parses as a long and
     * its user, group or nearby group can be resolved locally.
     */
    public static List<ChatSearchItem> searchMessages(String key)
    {
        List<ChatSearchItem> chatList = new ArrayList<>();

        // Keyed by the raw session id string, so every later message from the same session is
        // added to the item created for the first one.
        Map<String, ChatSearchItem> chatMap = new HashMap<>();

        if(TextUtils.isEmpty(key))
        {
            return chatList;
        }

        List<ChatMessageModel> sources = ChatMessageSender.findMessagesByKey(key);

        // Orders messages by row id so that the first message seen for each session comes first in
        // that order. That first message sets the item's timestamp.
        Collections.sort(sources, new Comparator<ChatMessageModel>()
        {
            @Override
            public int compare(ChatMessageModel lhs, ChatMessageModel rhs)
            {
                return compareByRowId(lhs, rhs);
            }

            public int compareByRowId(ChatMessageModel lhs, ChatMessageModel rhs)
            {
                return AppUtils.compare(lhs.getRowid(), rhs.getRowid());
            }
        });

        if(sources != null)
        {
            for(ChatMessageModel model : sources)
            {
                // -1 marks an unusable id. A null or non-numeric session id such as "12a" makes
                // parseLong throw, the exception is swallowed, the value stays -1 and the message
                // is skipped below.
                long sessionId = -1;
                String sourceId = model.getSessionid();
                try
                {
                    sessionId = Long.parseLong(sourceId);
                }
                catch(Exception e)
                {
                }

                if(sessionId == -1)
                {
                    continue;
                }

                // Only messages from the peer-to-peer, group and nearby-group tables are handled.
                // A message that reports none of the three falls through and adds nothing.
                if(model.isFromP2PTable())
                {
                    UserModel userModel = UserManager2.getUserById(sessionId);
                    if(userModel == null)
                    {
                        continue;
                    }
                    ChatSearchItem chatItem = chatMap.get(sourceId);

                    if(chatItem == null)
                    {
                        chatItem = new ChatSearchItem(userModel);
                        // The timestamp is set once, on creation, so later messages of the same
                        // session do not change it.
                        chatItem.setTimestamp(model.getRowid());

                        chatMap.put(sourceId, chatItem);
                    }
                    chatItem.addMessage(model);
                }
                else if(model.isFromGroupTable())
                {
                    GroupModel groupModel = GroupHelper.getGroup(sessionId);
                    if(groupModel == null)
                    {
                        continue;
                    }

                    ChatSearchItem chatItem = chatMap.get(sourceId);
                    if(chatItem == null)
                    {
                        chatItem = new ChatSearchItem(groupModel);
                        chatItem.setTimestamp(model.getRowid());

                        chatMap.put(sourceId, chatItem);
                    }
                    chatItem.addMessage(model);
                }
                else if(model.isFromNearbyGroupTable())
                {
                    GroupNearByModel groupModel = GroupNearbyHelper.getGroupNearby(sessionId);
                    if(groupModel == null)
                    {
                        continue;
                    }

                    ChatSearchItem chatItem = chatMap.get(sourceId);
                    if(chatItem == null)
                    {
                        chatItem = new ChatSearchItem(groupModel);
                        chatItem.setTimestamp(model.getRowid());

                        chatMap.put(sourceId, chatItem);
                    }
                    chatItem.addMessage(model);
                }
            }
        }

        // HashMap values come out in no fixed order. The final order comes from ChatSearchItem's
        // natural ordering, not from the row-id sort above.
        chatList.addAll(chatMap.values());
        Collections.sort(chatList);

        return chatList;
    }

    /**
     * Matches the key against each friend's alias, nickname, contact name and number. Each friend
     * gives at most one hit, and the hits are ordered by match type.
     */
    public static List<ContactSearchItem> searchFriends(String key)
    {
        List<FriendModel> friendModelList = FriendHelper.getFriendList();

        if(!TextUtils.isEmpty(key) && friendModelList != null && friendModelList.size() != 0)
        {
            List<ContactSearchItem> contactSearchItems = new ArrayList<>();
            for(FriendModel model : friendModelList)
            {
                addFriendMatch(model, key, contactSearchItems);
            }

            return orderByMatchType(contactSearchItems);
        }

        return new ArrayList<>();
    }

    /**
     * Matches the key against each local contact's name and tags. Every hit gets mode 4, so
     * ordering reduces to sorting by contact name.
     */
    public static List<ContactSearchItem> searchContacts(String key)
    {
        List<LocalContactModel> contacts = LocalContactManager.getInstance().getContacts();

        if(!TextUtils.isEmpty(key) && contacts != null && contacts.size() != 0)
        {
            List<ContactSearchItem> contactSearchItems = new ArrayList<>();
            for(LocalContactModel model : contacts)
            {
                addContactMatch(model, key, contactSearchItems);
            }

            return orderByMatchType(contactSearchItems);
        }

        return new ArrayList<>();
    }

    /**
     * Searches only groups the user is still in that are not chat rooms and whose id appears in
     * the session list from MessageHelper2. Groups without such a session are left out.
     */
    public static List<GroupSearchItem> searchGroups(String key)
    {
        List<GroupSearchItem> searchDatas = new ArrayList<>();
        if(TextUtils.isEmpty(key))
        {
            return searchDatas;
        }
        List<GroupModel> groupsList = GroupHelper.getGroupList();

        if(groupsList == null || groupsList.isEmpty())
        {
            return searchDatas;
        }
        List<GroupSearchItem> nameGroups = new ArrayList<>();
        List<GroupSearchItem> memberGroups = new ArrayList<>();
        List<Long> recents = MessageHelper2.getSessionIdList();
        for(GroupModel model : groupsList)
        {
            // Null entries, groups the user is not in and chat rooms are skipped before any text
            // is compared.
            if(model == null || !model.isMeInGroup() || model.isChatroom())
            {
                continue;
            }

            if(!recents.contains(model.getId()))
            {
                continue;
            }

            // A group whose display name matches goes in with mode 0 and no member list. Otherwise
            // its other members are searched, and the group is added with mode 1 and the matched
            // members. Each group lands in at most one of the two lists.
            if(containsIgnoreCase(model.getDisplayName(), key))
            {
                nameGroups.add(new GroupSearchItem(model, 0, null));
            }
            else
            {
                List<ContactSearchItem> matchUsers = searchUsers(model.getOtherUserModels(), key);
                if(matchUsers != null && matchUsers.size() > 0)
                {
                    memberGroups.add(new GroupSearchItem(model, 1, matchUsers));
                }
            }
        }

        // Sorts by group display name through AppUtils.compare. The same comparator is applied to
        // both lists on their own.
        Comparator<GroupSearchItem> comparator = new Comparator<GroupSearchItem>()
        {
            @Override
            public int compare(GroupSearchItem lhs, GroupSearchItem rhs)
            {
                return compareByDisplayName(lhs, rhs);
            }

            public int compareByDisplayName(GroupSearchItem l, GroupSearchItem r)
            {
                return AppUtils.compare(l.getDisplayName(), r.getDisplayName());
            }
        };

        Collections.sort(nameGroups, comparator);
        Collections.sort(memberGroups, comparator);

        // Name matches always come before member matches, whatever their names.
        searchDatas.addAll(nameGroups);
        searchDatas.addAll(memberGroups);

        return searchDatas;
    }

    /**
     * Works like searchGroups but over joined nearby groups, with no membership, chat-room or
     * recent-session filter. It builds GroupMemberSearchItem results with the same modes: 0 for a
     * name match and 1 for a member match.
     */
    public static List<GroupSearchItem> searchNearbyGroups(String key)
    {
        List<GroupSearchItem> searchDatas = new ArrayList<>();
        if(TextUtils.isEmpty(key))
        {
            return searchDatas;
        }
        List<GroupNearByModel> groupsList = GroupNearbyHelper.getJoinedGroups();

        if(groupsList == null || groupsList.isEmpty())
        {
            return searchDatas;
        }

        List<GroupSearchItem> nameGroups = new ArrayList<>();
        List<GroupSearchItem> memberGroups = new ArrayList<>();
        for(GroupNearByModel model : groupsList)
        {
            if(model == null)
            {
                continue;
            }

            if(containsIgnoreCase(model.getDisplayName(), key))
            {
                nameGroups.add(new GroupMemberSearchItem(model, 0, null));
            }
            else
            {
                // The member search yields an empty list when the group has no other users, so
                // such a group appears only if its name matches.
                List<ContactSearchItem> matchUsers = searchUsers(model.getOtherUserModels(), key);
                if(matchUsers != null && matchUsers.size() > 0)
                {
                    memberGroups.add(new GroupMemberSearchItem(model, 1, matchUsers));
                }
            }
        }

        Comparator<GroupSearchItem> comparator = new Comparator<GroupSearchItem>()
        {
            @Override
            public int compare(GroupSearchItem lhs, GroupSearchItem rhs)
            {
                return compareByDisplayName(lhs, rhs);
            }

            public int compareByDisplayName(GroupSearchItem l, GroupSearchItem r)
            {
                return AppUtils.compare(l.getDisplayName(), r.getDisplayName());
            }
        };

        Collections.sort(nameGroups, comparator);
        Collections.sort(memberGroups, comparator);

        // Name matches first, then member matches, each part already sorted by display name.
        searchDatas.addAll(nameGroups);
        searchDatas.addAll(memberGroups);

        return searchDatas;
    }


    /**
     * Runs the user match on each member and orders the hits by match type. Returns an empty list
     * for an empty key or an empty or null user list.
     */
    private static List<ContactSearchItem> searchUsers(List<UserModel> users, String key)
    {
        if(!TextUtils.isEmpty(key) && users != null && users.size() != 0)
        {
            List<ContactSearchItem> contactSearchItems = new ArrayList<>();
            for(UserModel model : users)
            {
                addUserMatch(model, key, contactSearchItems);
            }

            return orderByMatchType(contactSearchItems);
        }

        return new ArrayList<>();
    }

    /**
     * Name is tested first and tags second. Either hit gives mode 4, and the else-if keeps it to
     * one item per contact.
     */
    private static void addContactMatch(LocalContactModel model, String key, List<ContactSearchItem> matches)
    {
        if(model == null)
        {
            return;
        }

        if(containsIgnoreCase(model.getName(), key))
        {
            matches.add(new ContactSearchItem(model, 4));
        }
        else if(anyContainsIgnoreCase(model.getTags(), key))
        {
            matches.add(new ContactSearchItem(model, 4));
        }
    }

    /**
     * The first field that matches decides the mode: alias 1, name 2, display user name 3, number
     * 3. For example, alias "Bo", name "Bob" and key "bo" give one item with mode 1, not two.
     */
    private static void addUserMatch(UserModel model, String key, List<ContactSearchItem> matches)
    {
        if(model == null)
        {
            return;
        }

        if(containsIgnoreCase(model.getAlias(), key))
        {
            matches.add(new ContactSearchItem(model, 1));
        }
        else if(containsIgnoreCase(model.getName(), key))
        {
            matches.add(new ContactSearchItem(model, 2));
        }
        else if(containsIgnoreCase(model.getDisplayUserName(), key))
        {
            matches.add(new ContactSearchItem(model, 3));
        }
        else if(containsIgnoreCase(model.getCocoNumber(), key))
        {
            matches.add(new ContactSearchItem(model, 3));
        }
    }

    /**
     * Uses the same first-match rule, but the contact name maps to mode 4 and the number to mode
     * 3. A friend matching only by contact name therefore sorts after friends matched by alias,
     * nickname or number.
     */
    private static void addFriendMatch(FriendModel model, String key, List<ContactSearchItem> matches)
    {
        if(model == null)
        {
            return;
        }

        if(containsIgnoreCase(model.getAlias(), key))
        {
            matches.add(new ContactSearchItem(model, 1));
        }
        else if(containsIgnoreCase(model.getNickName(), key))
        {
            matches.add(new ContactSearchItem(model, 2));
        }
        else if(containsIgnoreCase(model.getContactName(), key))
        {
            matches.add(new ContactSearchItem(model, 4));
        }
        else if(containsIgnoreCase(model.getCocoNumber(), key))
        {
            matches.add(new ContactSearchItem(model, 3));
        }
    }

    /**
     * Returns a new list and leaves the input untouched. Items with a mode outside 1 to 4 fall
     * into the default branch and are dropped.
     */
    private static List<ContactSearchItem> orderByMatchType(List<ContactSearchItem> list)
    {
        List<ContactSearchItem> contactSearchItems = new ArrayList<>();

        if(list == null || list.size() == 0)
        {
            return contactSearchItems;
        }

        List<ContactSearchItem> aliasContacts = new ArrayList<>();
        List<ContactSearchItem> nickNameContacts = new ArrayList<>();
        List<ContactSearchItem> cocoIdContacts = new ArrayList<>();
        List<ContactSearchItem> contactNameContacts = new ArrayList<>();

        // Display modes: 1 alias, 2 nickname, 3 user name or number, 4 contact name
        for(ContactSearchItem item : list)
        {
            switch(item.getDisplayMode())
            {
                case 1:
                    aliasContacts.add(item);
                    break;
                case 2:
                    nickNameContacts.add(item);
                    break;
                case 3:
                    cocoIdContacts.add(item);
                    break;
                case 4:
                    contactNameContacts.add(item);
                    break;
                default:
                    break;
            }
        }

        // Each group is sorted on its own before joining, so for example all alias hits, sorted by
        // alias, come before any nickname hit.
        sortEachList(aliasContacts, nickNameContacts, cocoIdContacts, contactNameContacts);

        appendAll(contactSearchItems, aliasContacts);
        appendAll(contactSearchItems, nickNameContacts);
        appendAll(contactSearchItems, cocoIdContacts);
        appendAll(contactSearchItems, contactNameContacts);

        return contactSearchItems;
    }

    /**
     * An empty or null source never matches. Both strings are trimmed and lower-cased first. For
     * example, source " Alice " and key "LI" become "alice" and "li", indexOf returns 1, and the
     * result is true. A key of only spaces trims to "", and indexOf("") is 0, so it matches any
     * non-empty source.
     */
    private static boolean containsIgnoreCase(String src, String sub)
    {
        if(TextUtils.isEmpty(src))
        {
            return false;
        }

        int index = src.trim().toLowerCase().indexOf(sub.trim().toLowerCase());
        return index >= 0;
    }

    /**
     * Applies the same trimmed, lower-cased test to each tag and returns at the first hit. Empty
     * tags are skipped, and an empty set returns false.
     */
    private static boolean anyContainsIgnoreCase(Set<String> set, String sub)
    {
        for(String src : set)
        {
            if(TextUtils.isEmpty(src))
            {
                continue;
            }

            int index = src.trim().toLowerCase().indexOf(sub.trim().toLowerCase());
            if(index >= 0)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Sorts the four mode groups in place and skips any that are null or empty. Every comparator
     * reads its field through getUser(), so each item is expected to expose a user view.
     */
    private static void sortEachList(List<ContactSearchItem> aliasContacts,
                                     List<ContactSearchItem> nickNameContacts,
                                     List<ContactSearchItem> cocoContacts,
                                     List<ContactSearchItem> contactNameContacts)
    {
        if(aliasContacts != null && aliasContacts.size() > 0)
        {
            Collections.sort(aliasContacts, new Comparator<ContactSearchItem>()
            {
                @Override
                public int compare(ContactSearchItem lhs, ContactSearchItem rhs)
                {
                    return compareByAlias(lhs, rhs);
                }

                public int compareByAlias(ContactSearchItem l, ContactSearchItem r)
                {
                    // Alias hits sort by alias, the field that matched them.
                    return AppUtils.compare(l.getUser().getAlias(), r.getUser().getAlias());
                }
            });
        }

        if(nickNameContacts != null && nickNameContacts.size() > 0)
        {
            Collections.sort(nickNameContacts, new Comparator<ContactSearchItem>()
            {
                @Override
                public int compare(ContactSearchItem lhs, ContactSearchItem rhs)
                {
                    return compareByName(lhs, rhs);
                }

                public int compareByName(ContactSearchItem l, ContactSearchItem r)
                {
                    // Nickname hits sort by the user's name.
                    return AppUtils.compare(l.getUser().getName(), r.getUser().getName());
                }
            });
        }

        if(cocoContacts != null && cocoContacts.size() > 0)
        {
            Collections.sort(cocoContacts, new Comparator<ContactSearchItem>()
            {
                @Override
                public int compare(ContactSearchItem lhs, ContactSearchItem rhs)
                {
                    return compareByDisplayUserName(lhs, rhs);
                }

                public int compareByDisplayUserName(ContactSearchItem l, ContactSearchItem r)
                {
                    // Mode-3 hits sort by display user name even when the hit came from the number
                    // field.
                    return AppUtils.compare(l.getUser().getDisplayUserName(), r.getUser().getDisplayUserName());

                }
            });
        }

        if(contactNameContacts != null && contactNameContacts.size() > 0)
        {
            Collections.sort(contactNameContacts, new Comparator<ContactSearchItem>()
            {
                @Override
                public int compare(ContactSearchItem lhs, ContactSearchItem rhs)
                {
                    return compareByContactName(lhs, rhs);
                }

                public int compareByContactName(ContactSearchItem l, ContactSearchItem r)
                {
                    // Contact-name hits sort by contact name.
                    return AppUtils.compare(l.getUser().getContactName(), r.getUser().getContactName());
                }
            });
        }
    }

    /**
     * Adds nothing when the destination is null or the source is null or empty. Otherwise it adds
     * every source item in order.
     */
    private static void appendAll(List<ContactSearchItem> dest, List<ContactSearchItem> src)
    {
        if(dest == null)
        {
            return;
        }

        if(src == null || src.size() <= 0)
        {
            return;
        }

        dest.addAll(src);
    }
}
