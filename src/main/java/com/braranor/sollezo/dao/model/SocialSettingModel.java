/*
 * Holds the user's social filter, a gender code and an age range, as columns of table
 * social_setting. Its getters repair missing or out-of-range values and store the repaired values
 * back.
 */
package com.braranor.sollezo.dao.model;

import android.text.TextUtils;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;

public class SocialSettingModel extends BaseModel {

	public final static String kColumnName_Gender = "gender";
	public static final String kColumnName_AgeFrom = "ageFrom";
	public static final String kColumnName_AgeTo = "ageTo";

	public final static String TABLE_NAME = "social_setting";

	@DatabaseField(columnName = kColumnName_Gender)
	private String gender;

	@DatabaseField(columnName = kColumnName_AgeFrom)
	private int ageFrom;

	@DatabaseField(columnName = kColumnName_AgeTo)
	private int ageTo;

	/**
	 * A null or empty gender is stored back as "0" and returned.
	 */
	public String getGender() {
		if (gender == null || TextUtils.isEmpty(gender))
			gender = "0";
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getAgeFrom() {
		if (ageFrom < 18) {
			ageFrom = 18;
		}
		return ageFrom;
	}

	public void setAgeFrom(int ageFrom) {
		this.ageFrom = ageFrom;
	}

	/**
	 * An ageTo outside 18..60 becomes 60, so 0 and 75 both read as 60. ageFrom is only raised to
	 * 18 and has no upper bound.
	 */
	public int getAgeTo() {
		if (ageTo > 60 || ageTo < 18) {
			ageTo = 60;
		}
		return ageTo;
	}

	public void setAgeTo(int ageTo) {
		this.ageTo = ageTo;
	}

	/**
	 * Prints the raw fields, so values that no getter has read yet appear unrepaired.
	 */
	@Override
	public String toString() {
		return new StringBuffer().append("socialsettingmodel[ ")
				.append(" gender==" + gender + "  agefrom==" + ageFrom
						+ "  ageto==" + ageTo).append("  ]").toString();
	}

}
