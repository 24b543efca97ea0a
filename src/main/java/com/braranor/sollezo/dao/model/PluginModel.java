/*
 * Maps an installable plugin to a database row keyed by a unique long id, storing its descriptive
 * text, icon name, flags, launch settings and an unread counter. A bit mask in attr carries
 * per-plugin properties, while isActive and status both carry enablement and setActive writes them
 * together. pluginJson, intentExtra and modified live only on the instance and are not stored.
 * getIconSmall derives a second icon name from the stored one.
 */
package com.braranor.sollezo.dao.model;

import android.text.TextUtils;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;

public class PluginModel extends BaseModel {

    private static final long serialVersionUID = -4757449662294064402L;

    private static final String TAG = "PluginModel";
    /**
     * Fallback icon, author and version values for plugins that supply none of their own.
     */
    public static final String DEFAULT_PLUGIN_ICON = "icon_plugin";
    public static final String DEFAULT_PLUGIN_AUTHOR = "Instanza Inc.";
    public static final String DEFAULT_PLUGIN_VERSION = "1.0";
    /**
     * Fixed ids for built-in plugins, grouped by name with the string, description and icon
     * constants that follow.
     */
    public static final int PLUGIN_UID_NEARBY = 999000003;
    public static final int PLUGIN_UID_SHAKE = 999000004;
    public static final int PLUGIN_UID_WINK = 999000014;
    public static final int PLUGIN_UID_CHAT_ROOM = 999000021;
    public static final int PLUGIN_UID_QUESTION = 999000023;

    /**
     * This class only declares these keys and names; it never resolves them itself.
     */
    public static final String PLUGIN_NEARBY_STR = "social_look_around";
    public static final String PLUGIN_SHAKE_STR = "social_shake";
    public static final String PLUGIN_WINK_STR = "winks";
    public static final String PLUGIN_CHATROOM_STR = "chat_room";
    public static final String PLUGIN_QUESTION_STR = "opinion_question";

    public static final String PLUGIN_NEARBY_DESC = "plugin_description_nearby";
    public static final String PLUGIN_SHAKE_DESC = "plugin_description_shake";
    public static final String PLUGIN_WINK_DESC = "plugin_description_wink";
    public static final String PLUGIN_CHATROOM_DESC = "plugin_description_chat_rooms";
    public static final String PLUGIN_QUESTION_DESC = "plugin_description_question";

    public static final String PLUGIN_NEARBY_ICON = "icon_lookaround";
    public static final String PLUGIN_SHAKE_ICON = "icon_shake";
    public static final String PLUGIN_WINKS_ICON = "icon_winks";
    public static final String PLUGIN_CHATROOM_ICON = "icon_chatroom";
    public static final String PLUGIN_QUESTION_ICON = "icon_opinions";

    /**
     * Value that setActive(false) writes to status; setActive(true) writes 0 instead.
     */
    public static final int Status_Disabled = 1;

    /**
     * Bit flags combined in attr with values 1, 2 and 4, so several can be set at once and each
     * must be tested with a mask; for example attr 5 means Attr_IsSystem plus Attr_NoUninstall,
     * and 5 & Attr_ShowRedBot is 0.
     */
    public static final int Attr_IsSystem = 1;

    public static final int Attr_ShowRedBot = 1 << 1;

    public static final int Attr_NoUninstall = 1 << 2;

    /**
     * Named values for the isDelete and isActive boolean columns.
     */
    public static final boolean DELETED = true;
    public static final boolean NOTDELETED = false;

    public static final boolean ACTIVE = true;
    public static final boolean NOTACTIVE = false;

    // plugin column names
    public static final String kColumnName_Id = "id";
    public static final String kColumnName_Dev = "dev";
    public static final String kColumnName_Name = "name";
    public static final String kColumnName_IsActive = "isActive";
    public static final String kColumnName_IsDelete = "isDelete";
    public static final String kColumnName_Category = "category";
    public static final String kColumnName_Icon = "icon";
    public static final String kColumnName_Desc = "desc";
    public static final String kColumnName_CreateTime = "createTime";

    public static final String kColumnName_Attr = "attr";
    public static final String kColumnName_IntentClass = "intentClass";
    public static final String kColumnName_ConfigIntent = "configIntent";
    public static final String kColumnName_UiAttach = "uiAttach";
    public static final String kColumnName_Status = "status";
    public static final String kColumnName_Version = "version";
    public static final String kColumnName_Unread = "unread";

    /**
     * Every DatabaseField here takes its column name from the constants above, so those strings
     * define the stored schema. The id is required, unique and indexed and serves as the row key.
     */
    @DatabaseField(columnName = kColumnName_Id, canBeNull = false, unique = true, index = true)
    private long id;
    @DatabaseField(columnName = kColumnName_Name)
    private String name;
    @DatabaseField(columnName = kColumnName_Category)
    private String category;
    @DatabaseField(columnName = kColumnName_Desc)
    private String desc;
    @DatabaseField(columnName = kColumnName_Version)
    private String version;
    @DatabaseField(columnName = kColumnName_Dev)
    private String dev;
    @DatabaseField(columnName = kColumnName_Icon)
    private String icon;
    @DatabaseField(columnName = kColumnName_CreateTime)
    private long createTime;
    /**
     * Kept alongside status; setActive updates both, setStatus only the latter.
     */
    @DatabaseField(columnName = kColumnName_IsActive)
    private boolean isActive;
    /**
     * Stored in the isDelete column, whose name differs from the field name.
     */
    @DatabaseField(columnName = kColumnName_IsDelete)
    private boolean isDeleted;
    /**
     * Holds the Attr_* bit flags.
     */
    @DatabaseField(columnName = kColumnName_Attr)
    private int attr;
    @DatabaseField(columnName = kColumnName_IntentClass)
    private String intentClass;
    @DatabaseField(columnName = kColumnName_ConfigIntent)
    private String configIntent;
    @DatabaseField(columnName = kColumnName_UiAttach)
    private String uiAttach;
    /**
     * 0 when enabled and Status_Disabled when disabled, as written by setActive; setStatus can
     * store any other int.
     */
    @DatabaseField(columnName = kColumnName_Status)
    private int status;
    /**
     * Starts at 0 for a new instance and is persisted, so a reloaded row keeps its count.
     */
    @DatabaseField(columnName = kColumnName_Unread)
    private int unreadCount = 0;

    /**
     * These three fields are not annotated and never reach the database; a row read back has them
     * null, null and false.
     */
    private String pluginJson;
    private String intentExtra;

    /**
     * Starts false; this class only stores the flag and never changes it on its own.
     */
    private boolean modified = false;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
    
    public String getDesc() {
        return desc;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }
    
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    
    public String getIcon() {
        return icon;
    }
    
    /**
     * Returns icon unchanged when it is null or empty, otherwise appends "_small", so "icon_shake"
     * becomes "icon_shake_small".
     */
    public String getIconSmall() {
        return TextUtils.isEmpty(icon) ? icon : icon + "_small";
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Writes the createTime column.
     */
    public void setCreateTime(long updateTime) {
        this.createTime = updateTime;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * @param isActive
     *             the isActive to set
     */
    public void setActive(boolean isActive) {
        // Also sets status, 0 when active and Status_Disabled otherwise. setStatus does not touch
        // isActive, so calling it after this can leave the two fields disagreeing.
        this.isActive = isActive;
        this.status = isActive ? 0 : Status_Disabled;
    }

    /**
     * @return the isDeleted
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * @param isDeleted
     *             the isDeleted to set
     */
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * @return the attr
     */
    public int getAttr() {
        return attr;
    }

    /**
     * @param attr
     *             the attr to set
     */
    public void setAttr(int attr) {
        this.attr = attr;
    }

    /**
     * @return the intentClass
     */
    public String getIntentClass() {
        return intentClass;
    }

    /**
     * @param intentClass
     *             the intentClass to set
     */
    public void setIntentClass(String intentClass) {
        this.intentClass = intentClass;
    }

    /**
     * @return the intentExtra
     */
    public String getIntentExtra() {
        return intentExtra;
    }

    /**
     * @param intentExtra
     *             the intentExtra to set
     */
    public void setIntentExtra(String intentExtra) {
        this.intentExtra = intentExtra;
    }

    /**
     * @return the configIntent
     */
    public String getConfigIntent() {
        return configIntent;
    }

    /**
     * @param configIntent
     *             the configIntent to set
     */
    public void setConfigIntent(String configIntent) {
        this.configIntent = configIntent;
    }

    /**
     * @return the pluginJson
     */
    public String getPluginJson() {
        return pluginJson;
    }

    /**
     * @param pluginJson
     *             the pluginJson to set
     */
    public void setPluginJson(String pluginJson) {
        this.pluginJson = pluginJson;
    }

    /**
     * @return the uiAttach
     */
    public String getUiAttach() {
        return uiAttach;
    }

    /**
     * @param uiAttach
     *             the uiAttach to set
     */
    public void setUiAttach(String uiAttach) {
        this.uiAttach = uiAttach;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status
     *             the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the unreadCount
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * @param unreadCount
     *             the unreadCount to set
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * @return the modified
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * @param modified
     *             the modified to set
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

}
