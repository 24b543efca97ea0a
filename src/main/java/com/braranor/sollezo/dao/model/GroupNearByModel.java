/*
 * Extends the stored group row with fields shown for nearby groups: distance, capacity, join state
 * and times, an original avatar URL and an advertisement flag. Ownership is decided by comparing
 * the inherited creator id with AppUtils.getCurrentUserId(). getAvatrWithSpecifySize derives a
 * sized image URL from the original URL, and otherwise falls back to the inherited group avatar.
 */
package com.braranor.sollezo.dao.model;

import android.text.TextUtils;

import com.obrilia.android.database.DatabaseField;
import com.braranor.sollezo.utils.AppUtils;

public class GroupNearByModel extends GroupModel {

    public static final String kColumnName_Group_Distance = "distance";

    public static final String kColumnName_Group_MaxCount = "maxCount";

    public static final String kColumnName_Group_CreaTime = "creaTime";

    public static final String kColumnName_Group_Join_Status = "grpJoinStatus";

    public static final String kColumnName_Group_Join_Time = "grpJoinTime";

    public static final String kColumnName_Group_Confirm_Join_Time = "grpConfirmJoinTime";

    public static final String kColumnName_Group_OriginalUrl = "originalUrl";

    public static final String kColumnName_Group_IsAdvertisement = "isAdvertisement";

    public static final String kColumnName_Group_Tipflag = "tipflag";

    public static final String kColumnName_Group_UserUpdate = "userUpdate";

    /**
     * Seventy-two hours in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
     */
    public static final long HOUR72 = (long) 3 * 24 * 60 * 60 * 1000;

    public static final int HAS_APPLY_JOIN = 1;
    public static final int ONLY_SEE_GROUP = 2;

    /**
     * Only URLs ending in this extension get a size inserted by getAvatrWithSpecifySize.
     */
    private static final String SUFFIX = ".png";

    @DatabaseField(columnName = kColumnName_Group_Tipflag)
    private int tipFlag;

    @DatabaseField(columnName = kColumnName_Group_Distance)
    private double distance;

    @DatabaseField(columnName = kColumnName_Group_MaxCount)
    private int maxCount;

    @DatabaseField(columnName = kColumnName_Group_CreaTime)
    private long creatTime;

    @DatabaseField(columnName = kColumnName_Group_Join_Status)
    private int joinStatus;

    //最新资料改动时间
    @DatabaseField(columnName = kColumnName_Group_UserUpdate)
    private long userUpdate;

    @DatabaseField(columnName = kColumnName_Group_Join_Time)
    private long applyJoinTime;

    @DatabaseField(columnName = kColumnName_Group_Confirm_Join_Time)
    private long confirmJoinTime;

    @DatabaseField(columnName = kColumnName_Group_OriginalUrl)
    private String originalUrl;

    /**
     * Stored as 1 or 0 through setIsAdvertisement; isAdvertisement treats only 1 as true.
     */
    @DatabaseField(columnName = kColumnName_Group_IsAdvertisement)
    private int isAdvertisement;

    public int getTipFlag() {
        return tipFlag;
    }

    public void setTipFlag(int tipflag) {
        this.tipFlag = tipflag;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    public long getUserUpdate() {
        return userUpdate;
    }

    public void setUserUpdate(long userUpdate) {
        this.userUpdate = userUpdate;
    }

    public long getApplyJoinTime() {
        return applyJoinTime;
    }

    public void setApplyJoinTime(long applyJoinTime) {
        this.applyJoinTime = applyJoinTime;
    }

    public long getConfirmJoinTime() {
        return confirmJoinTime;
    }

    public void setConfirmJoinTime(long confirmJoinTime) {
        this.confirmJoinTime = confirmJoinTime;
    }

    /**
     * True only when the inherited creator id equals the current user's id.
     */
    public boolean isMyGroup() {
        return this.getCreator() == AppUtils.getCurrentUserId();
    }

    /**
     * The same creator check as isMyGroup, returned as 1 for the current user's own group and 0
     * otherwise.
     */
    public int getGroupCreatorType() {
        if (this.getCreator() == AppUtils.getCurrentUserId()) {
            return 1;
        }
        return 0;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public boolean isAdvertisement() {
        return isAdvertisement == 1;
    }

    public void setIsAdvertisement(boolean isAdvertisement) {
        this.isAdvertisement = isAdvertisement ? 1 : 0;
    }

    /**
     * Inserts the requested size before the ".png" suffix of originalUrl. Example: "a/b.png" with
     * width 100 and height 50 gives "a/b_100x50.png", and with height 0 gives "a/b_100.png".
     */
    public String getAvatrWithSpecifySize(int width, int height) {
        // Without an original URL, the inherited group avatar is returned unchanged, whatever size
        // was asked for.
        if (TextUtils.isEmpty(this.originalUrl)) {
            return getGroupAvatar();
        }

        String fullPath = this.originalUrl;

        // URLs with any other ending cannot be resized this way and are returned as they are.
        if (!fullPath.endsWith(SUFFIX)) {
            return fullPath;
        }
        int extraIndex = fullPath.lastIndexOf(SUFFIX);
        if (extraIndex == -1) {
            return fullPath;
        }

        fullPath = fullPath.substring(0, extraIndex);

        if (height == 0) {
            fullPath += "_" + width + SUFFIX;
        } else {
            fullPath += "_" + width + "x" + height + SUFFIX;
        }

        return fullPath;
    }

    /**
     * Appends the nearby-specific fields to the inherited dump; tipFlag, userUpdate and
     * isAdvertisement are not included.
     */
    @Override public String toString() {
        return super.toString() + " distance== " + distance + "  maxCount == " + maxCount
                + "  creatTime== " + creatTime + " joinStatus== " + joinStatus + " applyJoinTime== "
                + applyJoinTime + " originalUrl==  " + originalUrl + " confirmJoinTime== "
                + confirmJoinTime;
    }
}
