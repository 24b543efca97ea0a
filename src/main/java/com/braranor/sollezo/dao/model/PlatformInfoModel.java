/*
 * Maps a platform's id, avatar, name and description to a database row that is unique by pid, and
 * derives an 80x80 avatar thumbnail URL on demand.
 */
package com.braranor.sollezo.dao.model;

import android.text.TextUtils;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.braranor.sollezo.utils.ImageThumbnails;

@SuppressWarnings("serial")
public class PlatformInfoModel extends BaseModel {

    public static final String TAG = "PlatformInfoModel";
    public static final String kColumnName_PId = "pid";
    public static final String kColumnName_Avatar = "avatar";
    public static final String kColumnName_Name = "name";
    public static final String kColumnName_Describe = "describe";

    /**
     * Required, indexed and unique, so pid serves as the lookup key for this table.
     */
    @DatabaseField(canBeNull = false, columnName = "pid", index = true, unique = true)
    protected long pid;

    @DatabaseField(columnName = "avatar")
    protected String avatar;

    @DatabaseField(columnName = "name")
    protected String name;

    @DatabaseField(columnName = "describe")
    protected String describe;
    
    /**
     * Not annotated, so it is never persisted; it only caches the thumbnail URL built by
     * getAvatarPrevUrl.
     */
    private String avatarPreUrl;

    public PlatformInfoModel() {
    }

    public long getPid() {
        return pid;
    }

    public void setPid(final long pid) {
        this.pid = pid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(final String avatarUrl) {
        this.avatar = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(final String nickName) {
        this.name = nickName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(final String describe) {
        this.describe = describe;
    }
    
    /**
     * Builds the URL from avatar with ImageThumbnails.buildSizedUrl on first use and caches it;
     * while the cached value is null or empty, the build runs again on each call.
     */
    public String getAvatarPrevUrl(){
        if(TextUtils.isEmpty(avatarPreUrl)){
            avatarPreUrl = ImageThumbnails.buildSizedUrl(avatar, 80, 80);
        }
        return avatarPreUrl;
    }

    @Override
    public String toString() {
        return "PlatformInfoModel [pid=" + pid + ", avatar=" + avatar + ", name=" + name + ", describe=" + describe
                + "]";
    }

}
