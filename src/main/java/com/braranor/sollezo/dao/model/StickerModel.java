/*
 * Describes one sticker pack as a table row keyed by sid, holding its type, supported type, title,
 * description, availability time, price, sticker count, online flag, priority, invite count and
 * download privilege. getStickerModel builds a row from a StickerPB message by copying the twelve
 * values through their setters. toString prints every field for logs. The remaining methods are
 * plain getters and setters over the annotated fields.
 */
package com.braranor.sollezo.dao.model;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.sollezo.javaserver.sticker.proto.StickerPB;

public class StickerModel extends BaseModel {

    /**
     * Fixed label equal to the class's simple name.
     */
    public static final String TAG = "StickerModel";

    /**
     * Each constant names the column of the field annotated with it, so changing a constant's text
     * renames the column that field maps to.
     */
    public static final String kColumnName_sid = "sid";
    public static final String kColumnName_type = "type";
    public static final String kColumnName_supportType = "supportType";
    public static final String kColumnName_title = "title";
    public static final String kColumnName_description = "description";
    public static final String kColumnName_availabilityTime = "availabilityTime";
    public static final String kColumnName_price = "price";
    public static final String kColumnName_stickerCount = "stickerCount";
    public static final String kColumnName_online = "online";
    public static final String kColumnName_priority = "priority";
    public static final String kColumnName_inviteTimes = "inviteTimes";
    public static final String kColumnName_downloadPrivilege = "downloadPrivilege";


    public static final int FALSE = 0;
    public static final int TRUE = 1;

    /**
     * Unique, indexed and non-null, so sid identifies at most one stored pack.
     */
    @DatabaseField(canBeNull = false, columnName = kColumnName_sid, unique = true, index = true)
    private long sid;
    @DatabaseField(columnName = kColumnName_type)
    private int type;
    @DatabaseField(columnName = kColumnName_supportType)
    private int supportType;
    @DatabaseField(columnName = kColumnName_title)
    private String title;
    @DatabaseField(columnName = kColumnName_description)
    private String description;
    /**
     * Stored as an int with no unit fixed here; getStickerModel copies it unchanged from the
     * message.
     */
    @DatabaseField(columnName = kColumnName_availabilityTime)
    private int availabilityTime;
    /**
     * Held as a double and copied from the message as is.
     */
    @DatabaseField(columnName = kColumnName_price)
    private double price;
    @DatabaseField(columnName = kColumnName_stickerCount)
    private int stickerCount;
    @DatabaseField(columnName = kColumnName_online)
    private boolean online;
    @DatabaseField(columnName = kColumnName_priority)
    private int priority;
    @DatabaseField(columnName = kColumnName_inviteTimes)
    private int inviteTimes;
    @DatabaseField(columnName = kColumnName_downloadPrivilege)
    private boolean downloadPrivilege;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSupportType() {
        return supportType;
    }

    public void setSupportType(int supportType) {
        this.supportType = supportType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAvailabilityTime() {
        return availabilityTime;
    }

    public void setAvailabilityTime(int availabilityTime) {
        this.availabilityTime = availabilityTime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStickerCount() {
        return stickerCount;
    }

    public void setStickerCount(int stickerCount) {
        this.stickerCount = stickerCount;
    }

    public boolean getOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getInviteTimes() {
        return inviteTimes;
    }

    public void setInviteTimes(int inviteTimes) {
        this.inviteTimes = inviteTimes;
    }

    public boolean isDownloadPrivilege() {
        return downloadPrivilege;
    }

    public void setDownloadPrivilege(boolean downloadPrivilege) {
        this.downloadPrivilege = downloadPrivilege;
    }

    /**
     * pb must be non-null. All twelve persisted fields of the fresh model are overwritten, so none
     * keeps its 0, false or null default unless pb holds that value.
     */
    public static StickerModel getStickerModel(StickerPB pb) {
        StickerModel stmodel = new StickerModel();
        stmodel.setSid(pb.sid);
        stmodel.setType(pb.type);
        stmodel.setSupportType(pb.supportType);
        stmodel.setTitle(pb.title);
        stmodel.setDescription(pb.description);

        stmodel.setAvailabilityTime(pb.availabilityTime);
        stmodel.setPrice(pb.price);
        stmodel.setStickerCount(pb.stickerCount);
        stmodel.setOnline(pb.online);
        stmodel.setPriority(pb.priority);
        stmodel.setInviteTimes(pb.inviteTimes);
        stmodel.setDownloadPrivilege(pb.downloadPrivilege);

        return stmodel;
    }

    @Override
    public String toString() {
        return "StickerModel{" +
                "sid=" + sid +
                ", type='" + type + '\'' +
                ", supportType='" + supportType + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", availabilityTime='" + availabilityTime + '\'' +
                ", price=" + price +
                ", stickerCount='" + stickerCount + '\'' +
                ", online=" + online + "'" +
                ", priority=" + priority + "'" +
                ", inviteTimes=" + inviteTimes +
                ", downloadPrivilege=" + downloadPrivilege +
                '}';
    }
}
