/*
 * Maps a plugin's activation record to a database row keyed by a unique integer id, storing an
 * active flag, creation and modification times and a server id. Display data such as the name
 * resource, description and image resources lives only on the instance and is not stored, so
 * whoever builds or loads the object must fill it in.
 */
package com.braranor.sollezo.dao.model;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;

public class PluginMgrModel extends BaseModel {


    private static final long serialVersionUID = -4757449662294064402L;

    private static final String TAG = PluginModel.class.getSimpleName();


    public static final String kColumnName_Id = "id";
    public static final String kColumnName_IsActive = "isActive";
    public static final String kColumnName_serverId = "serverId";
    public static final String kColumnName_CreateTime = "createTime";
    public static final String kColumnName_ModifyTime = "modifyTime";

    /**
     * Column names come from the constants above, so changing a constant renames the column and
     * rows stored under the old name are no longer read into this field.
     */
    @DatabaseField(columnName = kColumnName_Id, canBeNull = false, unique = true, index = true)
    private int id;

    @DatabaseField(columnName = kColumnName_IsActive)
    private boolean isActive;

    @DatabaseField(columnName = kColumnName_CreateTime)
    private long createTime;

    @DatabaseField(columnName = kColumnName_ModifyTime)
    private long modifyTime;

    @DatabaseField(columnName = kColumnName_serverId)
    private long serverId;

    /**
     * None of the fields from here down carries a DatabaseField annotation, so a row read back
     * from the database has them at 0 or null until they are set again.
     */
    private int nameResId;

    private String desc;
    private int resId;
    private int bigImgResId;

    /**
     * @return the modifyTime
     */
    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * @param modifyTime
     *             the modifyTime to set
     */
    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * @return the createTime
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime
     *             the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Persisted fields keep Java defaults until set: id 0, isActive false and both times 0.
     */
    public PluginMgrModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean active) {
        this.isActive = active;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * @return the resId
     */
    public int getResId() {
        return resId;
    }

    /**
     * @param resId
     *             the resId to set
     */
    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * @return the serverId
     */
    public long getServerId() {
        return serverId;
    }

    /**
     * @param serverId
     *             the serverId to set
     */
    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    /**
     * @return the bigImgResId
     */
    public int getBigImgResId() {
        return bigImgResId;
    }

    /**
     * @param bigImgResId
     *             the bigImgResId to set
     */
    public void setBigImgResId(int bigImgResId) {
        this.bigImgResId = bigImgResId;
    }

    @Override
    public String toString() {
        // Leaves out bigImgResId.
        return "PluginMgrModel{" + "id=" + id + ", isActive=" + isActive + ", createTime=" + createTime
                + ", modifyTime=" + modifyTime + ", serverId=" + serverId + ", nameResId='" + nameResId + '\''
                + ", desc='" + desc + '\'' + ", resId=" + resId + '}';
    }
}
