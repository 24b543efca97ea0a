package com.braranor.sollezo.dao.model;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;

/**
 * A phone contact that can be invited, unique by its original phone. md5phone stays empty until
 * the phone has been uploaded.
 */
public class InviteFriendModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public static final String kColumnName_PhoneKey = "phone_key";
	public static final String kColumnName_Md5Phone = "md5phone";
	public static final String kColumnName_Type = "type";

	/**
	 * The column is named phone_key, not originalPhone, so queries must use kColumnName_PhoneKey.
	 * Non-null and unique, so each phone appears once.
	 */
	@DatabaseField(canBeNull = false, unique = true, index = true, columnName = kColumnName_PhoneKey)
	private String originalPhone;

	/**
	 * Indexed, so rows can be found by the hashed phone once it is filled in.
	 */
	@DatabaseField(columnName = kColumnName_Md5Phone, index = true)
	private String md5Phone;

	@DatabaseField(columnName = "name")
	private String name;

	@DatabaseField(columnName = kColumnName_Type)
	private int type;

	public String getOriginalPhone() {
		return originalPhone;
	}

	public void setOriginalPhone(String originalPhone) {
		this.originalPhone = originalPhone;
	}

	public String getMd5Phone() {
		return md5Phone;
	}

	public void setMd5Phone(String md5Phone) {
		this.md5Phone = md5Phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
