/*
 * Persists a group as a database row and derives membership facts from its stored member list. The
 * member list is kept as JSON text of the form [{"uid":5},{"uid":7}]: getUserIdSet parses it into
 * an ordered set, and addUsers and removeUser edit that set and write it back through
 * getSetToString. getMemberCount, getDisplayName, isMeInGroup and getOtherUserSet all re-parse the
 * text on each call. Membership checks compare against the user returned by CurrentUserManager,
 * and member names come from UserManager2 lookups.
 */
package com.braranor.sollezo.dao.model;

import android.text.TextUtils;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.CurrentUserManager;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupModel extends BaseModel {
    public static final String kColumnName_Group_Id = "group_id";

    public static final String kColumnName_Group_Avatar = "group_avatar";

    public static final String kColumnName_Group_Name = "group_name";

    public static final String kColumnName_Last_Msg_Sync_Flag = "last_msg_sync_flag";
    public static final String kColumnName_Last_Member_Sync_Flag = "last_member_sync_flag";

    /**
     * Values stored in isSilent; getIsSilent reports silent only for ISSILENT_TRUE, so any other
     * stored integer counts as not silent.
     */
    public static final int ISSILENT_TRUE = 1;
    public static final int ISSILENT_FALSE = 0;

    public static final String kColumnName_Members = "members";

    public static final String kColumnName_QrcodeUrl = "qrcodeurl";

    public static final String kColumnName_BackGround = "background";

    public static final String kColumnName_GroupUpdateTime = "group_updatetime";

    public static final String kColumeName_CanChangeLang = "canChangeLang";

    public static final String kColumnName_Language = "language";

    public static final String kColumnName_Blobdata = "blobdata";
    public static final String kColumnName_Count = "count";
    public static final String kColumnName_Creator = "creator";
    public static final String kColumnName_Discription = "discription";
    public static final String kColumnName_Silent = "isSilent";

    /**
     * Required, indexed and unique, so this id is the key a group row is found by.
     */
    @DatabaseField(canBeNull = false, columnName = kColumnName_Group_Id, index = true, unique = true)
    private long id;

    @DatabaseField(columnName = kColumnName_Group_Name)
    private String groupName;

    @DatabaseField(columnName = kColumnName_Group_Avatar)
    private String groupAvatar;

    @DatabaseField(columnName = kColumnName_Last_Msg_Sync_Flag)
    private int groupMsgFlag;

    @DatabaseField(columnName = kColumnName_Last_Member_Sync_Flag)
    private int groupMemberFlag;

    /**
     * JSON array text of objects that each carry a "uid" number; every member operation below
     * reads and rewrites this string rather than a separate table.
     */
    @DatabaseField(columnName = GroupModel.kColumnName_Members)
    private String groupMembers;

    /**
     * Updated by addUsers and removeUser but not by setGroupMembers or addMySelf, so it can differ
     * from the parsed list; getMemberCount reconciles the two.
     */
    @DatabaseField(columnName = GroupModel.kColumnName_Count)
    private int memberCount;

    @DatabaseField(columnName = GroupModel.kColumnName_Blobdata)
    private String groupBlodata;

    @DatabaseField(columnName = GroupModel.kColumnName_Creator)
    private long creator;

    @DatabaseField(columnName = GroupModel.kColumnName_Discription)
    private String discription;

    @DatabaseField(columnName = GroupModel.kColumnName_Silent)
    private int isSilent;

    @DatabaseField(columnName = GroupModel.kColumnName_QrcodeUrl)
    private String qrCodrUrl;

    @DatabaseField(columnName = kColumnName_BackGround)
    private String background;

    @DatabaseField(columnName = kColumnName_GroupUpdateTime)
    private long groupUpdateTime; //群最新资料改动时间

    @DatabaseField(columnName = GroupModel.kColumnName_Language)
    private String language;

    @DatabaseField(columnName = GroupModel.kColumeName_CanChangeLang)
    private boolean canChangeLang;

    /**
     * Upper bound on how many member names getDisplayName joins into a generated title.
     */
    private int MAX = 8;

    /**
     * Carries no DatabaseField annotation, so it is not mapped to a column; it only caches the
     * generated title inside this instance.
     */
    private String displayName;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String name) {
        this.groupName = name;
    }

    public String getGroupAvatar() {
        return this.groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public int getGroupMemberFlag() {
        return this.groupMemberFlag;
    }

    public void setGroupMemberFlag(int lastMemberSyncFlag) {
        this.groupMemberFlag = lastMemberSyncFlag;
    }

    public int getGroupMsgFlag() {
        return this.groupMsgFlag;
    }

    public void setGroupMsgFlag(int lastMsgSyncFlag) {
        this.groupMsgFlag = lastMsgSyncFlag;
    }

    public String getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(String groupmembers) {
        this.groupMembers = groupmembers;
    }

    public String getGroupBlodata() {
        return this.groupBlodata;
    }

    public void setGroupBlodata(String groupBlodata) {
        this.groupBlodata = groupBlodata;
    }

    /**
     * Returns the group name unless it is null or only whitespace, otherwise a title built from
     * member names. The built title is cached in displayName and reused on later calls until
     * setDisplayName replaces it, so member changes alone do not rebuild it.
     */
    public String getDisplayName() {

        if (groupName != null && !TextUtils.isEmpty(groupName.trim().toString())) {
            return groupName;
        }

        // An empty result (for example, no members at all) is never treated as cached, so the
        // title is rebuilt on every call in that case.
        if (TextUtils.isEmpty(displayName)) {
            StringBuffer buffer = new StringBuffer();
            Set<Long> ids = getUserIdSet();
            // getUserIdSet never returns null, so in practice this branch is reached only for a
            // one-member list, which gets the generic group-chat string resource instead of a
            // name.
            if (ids == null || (ids != null && ids.size() == 1)) {
                return CocoApplication.getAppContext().getString(
                        R.string.group_chat);
            }

            int loopNum = 0;
            // Members whose UserModel lookup returns null are skipped and do not count toward MAX,
            // so up to eight found names are used.
            for (Long id : ids) {
                if (loopNum == MAX) {
                    break;
                }

                UserModel model = UserManager2
                        .getUserById(id);
                if (model != null) {
                    buffer.append(model.getDisplayName());
                    loopNum++;
                    // With 3 members all found, the separator is added after the first and second
                    // names only, giving "A, B, C"; at MAX names no trailing separator is added.
                    if ((loopNum < MAX) && (loopNum < ids.size())) {
                        buffer.append(", ");
                    }
                }
            }
            displayName = buffer.toString();
        }
        return displayName;
    }

    public void setDisplayName(String displayname) {
        displayName = displayname;
    }

    /**
     * Reports the larger of the stored count and the parsed list size. Example: stored 3 with 5
     * uids in the JSON gives 5; stored 10 with 5 uids gives 10.
     */
    public int getMemberCount() {
        int memberCountSet = getUserIdSet().size();
        if (memberCount < memberCountSet) {
            return memberCountSet;
        }
        return memberCount;
    }

    public void setMemberCount(int membercount) {
        memberCount = membercount;
    }

    public boolean isChatroom() {
        return false;
    }

    /**
     * Answers true when there is no current user, so callers cannot tell "unknown user" from
     * "member" here.
     */
    public boolean isMeInGroup() {
        CurrentUser current = CurrentUserManager.getCurrentUser();
        if (current == null) {
            return true;
        }
        return this.getUserIdSet().contains(current.getUserId());
    }

    /**
     * The returned set is a fresh parse of groupMembers, so removing the current user's id from it
     * leaves the stored list unchanged.
     */
    public Set<Long> getOtherUserSet() {
        Set<Long> otherIds = new LinkedHashSet<Long>();
        otherIds = getUserIdSet();
        CurrentUser current = CurrentUserManager.getCurrentUser();
        if (current != null) {
            otherIds.remove(current.getUserId());
        }
        return otherIds;
    }

    /**
     * !!!尽量避免调用此方法，每个成员都会单独查询一次UserModel!!!
     */
    public LinkedList<UserModel> getOtherUserModels() {
        // Keeps member order and adds each lookup result without a null check, unlike
        // getDisplayName.
        Set<Long> otherIds = getOtherUserSet();
        LinkedList<UserModel> users = new LinkedList<UserModel>();
        Iterator<Long> it = otherIds.iterator();
        while (it.hasNext()) {
            users.add(UserManager2.getUserById(
                    it.next().longValue()));
        }
        return users;
    }

    /**
     * Converts the stored integer flag to a boolean by comparing it with ISSILENT_TRUE.
     */
    public boolean getIsSilent() {
        return this.isSilent == ISSILENT_TRUE;
    }

    public void setIsSilent(int silent) {
        this.isSilent = silent;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    /**
     * Serializes ids into the member JSON format, dropping the -1 sentinel. Example: {5, -1, 7}
     * becomes [{"uid":5},{"uid":7}]; a null set gives "" and an empty set gives "[]".
     */
    public String getSetToString(Set<Long> userset) {
        if (userset == null) {
            return "";
        }
        JSONArray groupMembersJson = new JSONArray();
        try {
            JSONObject userJson;
            for (Long uid : userset) {
                if (uid.longValue() == -1L) {
                    continue;
                }
                userJson = new JSONObject();
                userJson.put("uid", uid);
                groupMembersJson.put(userJson);
            }
        } catch (Exception e) {
            AZusLog.d(GroupModel.class.getSimpleName(), "exception");
        }
        return groupMembersJson.toString();
    }

    /**
     * Same member JSON format as getSetToString, built from each UserModel's id and skipping ids
     * of -1.
     */
    public String getListToString(List<UserModel> userlist) {
        JSONArray groupMembersJson = new JSONArray();
        try {
            JSONObject userJson;
            for (UserModel user : userlist) {
                if (user.getUserId() == -1L) {
                    continue;
                }
                userJson = new JSONObject();
                userJson.put("uid", user.getUserId());
                groupMembersJson.put(userJson);
            }
        } catch (Exception e) {
            AZusLog.d(GroupModel.class.getSimpleName(), "exception");
        }
        return groupMembersJson.toString();
    }

    /**
     * Merges the ids into the current list, keeping existing order and ignoring duplicates, then
     * rewrites both the JSON and memberCount. Example: members [5,7] plus [7,9] become [5,7,9]
     * with memberCount 3.
     */
    public void addUsers(List<Long> uids) {
        Set<Long> userset = getUserIdSet();
        long uid;
        for (int i = 0; i < uids.size(); i++) {
            uid = uids.get(i);
            if (!userset.contains(uid)) {
                userset.add(uid);
            }
        }
        memberCount = userset.size();
        groupMembers = getSetToString(userset);
    }

    /**
     * Replaces the whole member list with only the current user, discarding any earlier members;
     * memberCount is left as it was. Does nothing when there is no current user.
     */
    public void addMySelf() {
        CurrentUser current = CurrentUserManager.getCurrentUser();
        if (current == null) {
            return;
        }
        JSONArray groupMembersJson = new JSONArray();
        try {
            JSONObject userJson;

            userJson = new JSONObject();
            userJson.put("uid", current.getUserId());
            groupMembersJson.put(userJson);
        } catch (Exception e) {
            AZusLog.d(GroupNearByModel.class.getSimpleName(), "exception");
        }
        groupMembers = groupMembersJson.toString();
    }

    /**
     * Rewrites the JSON and memberCount from the set without the given id; an absent id leaves the
     * members as they were but still resets memberCount to the parsed size.
     */
    public void removeUser(final long uidremove) {
        Set<Long> userset = getUserIdSet();
        userset.remove(uidremove);
        memberCount = userset.size();
        groupMembers = getSetToString(userset);
    }

    /**
     * Parses groupMembers into an insertion-ordered set, so duplicate uids collapse and callers
     * get a new set they may modify.
     */
    public Set<Long> getUserIdSet() {
        Set<Long> tmp = new LinkedHashSet<Long>();
        try {
            // Text of two characters or fewer, such as "[]" or "", cannot hold a member, so it
            // yields an empty set without parsing.
            if ((groupMembers != null) && (groupMembers.length() > 2)) {
                JSONArray groupMembersJson = new JSONArray(groupMembers);
                JSONObject userJson;
                long uid;
                for (int i = 0; i < groupMembersJson.length(); i++) {
                    userJson = groupMembersJson.getJSONObject(i);
                    if (userJson == null) {
                        continue;
                    }
                    // Entries without a numeric "uid" come back as the -1 sentinel and are left
                    // out.
                    uid = userJson.optLong("uid", -1L);
                    if (uid != -1L) {
                        tmp.add(uid);
                    }
                }
            }
        } catch (Exception e) {
            // On malformed JSON the ids parsed before the failing element are still returned, so
            // the result can be a partial list rather than an empty one.
            AZusLog.d(GroupModel.class.getSimpleName(), "exception");
        }
        return tmp;
    }

    public String getQrCodrUrl() {
        return this.qrCodrUrl;
    }

    public void setQrCodrUrl(String qrcodeTmpl) {
        qrCodrUrl = qrcodeTmpl;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public long getGroupUpdateTime() {
        return groupUpdateTime;
    }

    public void setGroupUpdateTime(long groupUpdateTime) {
        this.groupUpdateTime = groupUpdateTime;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isCanChangeLang() {
        return canChangeLang;
    }

    public void setCanChangeLang(boolean canChangeLang) {
        this.canChangeLang = canChangeLang;
    }

    /**
     * Builds a one-line dump of the persisted fields plus the cached display name.
     */
    @Override public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append(" GroupModel{  ");
        sb.append("gid=" + id + " creator= " + creator + " avatar= " + groupAvatar
                + " groupmembers= " + groupMembers + " groupname= " + groupName + " isslient= "
                + isSilent + " membercount= " + memberCount + " groupUpdateTime= "
                + groupUpdateTime + " qrcodeUrl= " + qrCodrUrl + " discription= " + discription
                + " language= " + language + " canChangeLang= " + canChangeLang + " displayname= "
                + displayName);
        sb.append("  }");
        return sb.toString();
    }
}
