/*
 * Persists one custom sticker entry keyed by sid and converts it to and from the
 * StickerCustomizePB message. getCustomStickerModel reads a received message into a new model, and
 * modelToBuilder fills a message builder from the same five fields.
 */
package com.braranor.sollezo.dao.model;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.sollezo.javaserver.sticker.proto.StickerCustomizePB;

public class CustomStickerModel extends  BaseModel{
	public static final String kColumnName_uid = "uid";

	public static final String kColumnName_sid = "sid";
	
	public static final String kColumnName_time = "time";
	
	public static final String kColumnName_deleted = "deleted";
    
	public static final String kColumnName_indexNO = "indexNO";
	
	public static final String TAG = "CustomStickerModel";
	
	public static final int FALSE = 0;
	public static final int TRUE = 1;

	/**
	 * sid, not uid, is the unique indexed key, so at most one row exists per sid while many rows
	 * may share a uid.
	 */
	@DatabaseField(canBeNull = false, unique = true, index = true, columnName = kColumnName_sid)
	private long sid;
	
	@DatabaseField(columnName = kColumnName_uid)
	private long uid;
	
	
	@DatabaseField(columnName = kColumnName_time)
	private long time;
	
	
	@DatabaseField(columnName = kColumnName_indexNO)
	private int indexNO;
	
	@DatabaseField(columnName = kColumnName_deleted)
	private int deleted;
	
	
	/**
	 * Copies all five persisted fields from another model; the argument must be non-null.
	 */
	public CustomStickerModel(CustomStickerModel customSticker){
		this.deleted = customSticker.getDeleted();
		this.indexNO = customSticker.getIndexNO();
		this.uid = customSticker.getUid();
		this.time =customSticker.getTime();
		this.sid = customSticker.getSid();
	}
	
	public CustomStickerModel(){
	} 
	
	/**
	 * Returns the builder rather than a finished message, leaving the build step to the caller.
	 */
	public StickerCustomizePB.Builder modelToBuilder() {
		StickerCustomizePB.Builder builder = new StickerCustomizePB.Builder();
		builder.uid(uid);
		builder.sid(sid);
		builder.time(time);
		builder.indexNO(indexNO);
		builder.deleted(deleted);
		return builder;
	}
	
    
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
    
	
	public long getSid() {
		return sid;
	}
	public void setSid(long sid) {
		this.sid = sid;
	}
    
	
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}

	
	public int getDeleted() {
		return deleted;
	}
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}


	public int getIndexNO() {
		return indexNO;
	}
	public void setIndexNO(int indexNO) {
		this.indexNO = indexNO;
	}
	
	
	/**
	 * There is no null check, so a null message fails with NullPointerException on the first field
	 * read; fields are copied one to one with no defaults.
	 */
	public static CustomStickerModel getCustomStickerModel(StickerCustomizePB stickerCustomizePB) {
		CustomStickerModel model = new CustomStickerModel();
		model.setUid(stickerCustomizePB.uid);
		model.setSid(stickerCustomizePB.sid);
		model.setTime(stickerCustomizePB.time);
		model.setDeleted(stickerCustomizePB.deleted);
		model.setIndexNO(stickerCustomizePB.indexNO);
		return model;
	}
	
	@Override
	public String toString() {
		return "StickerModel{" +
				"uid=" + uid +
				", sid='" + sid + '\'' +
				", time='" + time + '\'' +
				", deleted='" + deleted + '\'' +
				", indexNO='" + indexNO + 
				'}';
	}	
	
}
