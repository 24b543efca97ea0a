/*
 * Keeps one received greeting as a table row: its source, message text, read status, time, sender
 * id and rowid. The sender's UserModel is also kept, in a field that has no column annotation.
 * getGreetingModel turns a GreetingNtf into an unread model and converts the sender profile
 * through UserManager2. It then asks SocialGreetingManager for a matching stored greeting to
 * decide whether to reuse that greeting's rowid or draw a new one from SessionManager.
 */
package com.braranor.sollezo.dao.model;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.sollezo.javaserver.social.proto.GreetingNtf;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.social.greet.SocialGreetingManager;

public class SocialGreetingModel extends BaseModel {
    public static final String kColumnName_Rowid = "rowid";
    public static final String kColumnName_Source= "source";
    public static final String kColumnName_Msg = "msg";
    public static final String kColumnName_Status = "status";
    public static final String kColumnName_Time = "time";
    public static final String kColumnName_FromId = "fromid";
    public static final int STATUS_UNREAD = 0;
    public static final int STATUS_READ = 1;

    /**
     * The -1 defaults on source, time, fromId and rowid mark values not yet set; a fresh model has
     * READ status until it is changed.
     */
    @DatabaseField(columnName = kColumnName_Source)
    private int source = -1;
    @DatabaseField(columnName = kColumnName_Msg)
    private String msg = "";
    @DatabaseField(columnName = kColumnName_Status)
    private int status = STATUS_READ;
    @DatabaseField(columnName = kColumnName_Time)
    private long time = -1;
    @DatabaseField(columnName = kColumnName_FromId)
    private long fromId = -1;
    /**
     * Unique and non-null, so each greeting row is identified by its rowid.
     */
    @DatabaseField(canBeNull =false, columnName = kColumnName_Rowid, unique = true)
    private long rowid = -1;
    /**
     * Has no column annotation; it is filled in memory by the full constructor, setUserModel or
     * getGreetingModel.
     */
    private UserModel userModel;

    public SocialGreetingModel(){
       super();
    }

    /**
     * Fills every annotated field and the sender profile in one call.
     */
    public SocialGreetingModel(long rowid, int source, int index, String msg, int status, long time, long fromId, UserModel userModel){
        super();
        this.rowid = rowid;
        this.source = source;
        this.msg = msg;
        this.status = status;
        this.time = time;
        this.fromId = fromId;
        this.userModel = userModel;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public long getRowid() {
        return rowid;
    }

    public void setRowid(long rowid) {
        this.rowid = rowid;
    }

    /**
     * ntf and ntf.profile must be non-null, since profile.uid is read directly. Whatever status a
     * stored greeting had, the returned model is set to unread.
     */
    public static SocialGreetingModel getGreetingModel(GreetingNtf ntf){
        SocialGreetingModel model = new SocialGreetingModel();
        model.setSource(ntf.source);
        model.setMsg(ntf.msg);
        model.setTime(ntf.time);
        model.setStatus(SocialGreetingModel.STATUS_UNREAD);
        model.setFromId(ntf.profile.uid);
        // The lookup below takes this model as its query argument, so the other fields must
        // already be filled before it runs.
        UserModel userModel = UserManager2.convertSimpleAccount(ntf.profile);
        model.setUserModel(userModel);
        // reuse the stored rowid of an existing greeting, otherwise allocate a new one
        SocialGreetingModel temp = SocialGreetingManager.queryGreeting(model);
        if(temp != null){
            model.setRowid(temp.getRowid());
        } else{
            model.setRowid(SessionManager.getInstance().nextRowId());
        }
        return model;
    }

    @Override
    public String toString() {
        return "GreetingModel [rowid=" + rowid + ", source=" + source + ", msg=" + msg + ", status=" + status + ", time=" + time + ", fromId="
                + fromId + ", userModel=" + userModel + "]";
    }

}
