/*
 * Database row holding one event id column, declared unique, non-null and indexed; the two
 * constructors differ only in whether evtid is preset, and the default constructor leaves it 0.
 */
package com.braranor.sollezo.dao.model.sns;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;

public class SnsSrvNtfEvtidModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public static final String COLUMN_EVTID = "evtid";

	@DatabaseField(canBeNull = false, columnName = COLUMN_EVTID, index = true, unique = true)
	public long evtid;

	public SnsSrvNtfEvtidModel() {
		super();
	}

	public SnsSrvNtfEvtidModel(long evtid) {
		super();
		this.evtid = evtid;
	}

	public long getEvtid() {
		return evtid;
	}

	public void setEvtid(long evtid) {
		this.evtid = evtid;
	}

}
