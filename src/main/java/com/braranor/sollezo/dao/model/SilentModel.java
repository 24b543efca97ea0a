package com.braranor.sollezo.dao.model;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;

/**
 * A silenced target: its row exists while notifications from (type, uid) are muted.
 */
public class SilentModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Both columns are indexed on their own, for lookups by type and by uid.
	 */
	@DatabaseField(columnName = "type", index = true)
	private int type;

	@DatabaseField(columnName = "uid", index = true)
	private long uid;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
