/*
 * Stores one named setting as a table row whose value is always text, alongside a valueType tag
 * that names the Java type the value came from. The constructors and the setValue overloads write
 * the tag and the text together, which keeps the two in step. The typed getValue(default)
 * overloads return the stored value only when the tag matches their own type and the text parses;
 * otherwise they return the given default. The key column is unique and non-null, and needUpload
 * starts as UPLOAD_UNNEED unless a constructor receives another value.
 */
package com.braranor.sollezo.dao.model;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;

public class SettingModel extends BaseModel {
	public static final String TABELE_NAME = "setting";
	public static final String VALUETYPE_STRING = "string";
	public static final String VALUETYPE_INT = "int";
	public static final String VALUETYPE_LONG = "long";
	public static final String VALUETYPE_DOUBLE = "double";
	public static final String VALUETYPE_BOOLEAN = "boolean";

	public static final int UPLOAD_NEED = 1;
	public static final int UPLOAD_UNNEED = 0;

	public static final String FIELD_RESERVED_INTEGER_1="reserve_int_1";
	public static final String FIELD_RESERVED_INTEGER_2="reserve_int_2";
	public static final String FIELD_RESERVED_TEXT_1="reserve_text_1";
	public static final String FIELD_RESERVED_TEXT_2="reserve_text_2";
	public static final String kColumnName_Id = "id";
	public static final String kColumnName_Key = "key";
	public static final String kColumnName_ValueType = "valueType";
	public static final String kColumnName_Value = "value";
	public static final String kColumnName_Delete = "deleted";
	public static final String kColumnName_NeedUpload = "needUpload";
	public static final String kColumnName_LastModifyTime = "lastModifyTime";

	@DatabaseField(columnName = kColumnName_Id)
	private long id;
	/**
	 * Unique and non-null, so the key identifies the setting; id has no uniqueness or index
	 * constraint.
	 */
	@DatabaseField(columnName = kColumnName_Key, canBeNull = false, unique = true)
	private String key;
	@DatabaseField(columnName = kColumnName_ValueType)
	private String valueType; // string/int/long/double/boolean
	@DatabaseField(columnName = kColumnName_Value)
	private String value;
	@DatabaseField(columnName = kColumnName_Delete)
	private int deleted;
	@DatabaseField(columnName = kColumnName_LastModifyTime)
	private int lastModifyTime;
	@DatabaseField(columnName = kColumnName_NeedUpload)
	private int needUpload = UPLOAD_UNNEED;


	public SettingModel() {
		super();
	}

	/**
	 * Numbers are stored as their decimal text, e.g. 42 becomes "42" tagged int. The other number
	 * and boolean constructors follow the same pattern with their own tag.
	 */
	public SettingModel(String key, int intValue) {
		super();
		this.valueType = VALUETYPE_INT;
		this.key = key;
		this.value = intValue + "";
		this.needUpload = UPLOAD_UNNEED;
	}

    public SettingModel(String key, int intValue, int needUpload) {
        super();
        this.valueType = VALUETYPE_INT;
        this.key = key;
        this.value = intValue + "";
        this.needUpload = needUpload;
    }

	public SettingModel(String key, long longValue) {
		super();
		this.valueType = VALUETYPE_LONG;
		this.key = key;
		this.value = longValue + "";
		this.needUpload = UPLOAD_UNNEED;
	}

    public SettingModel(String key, long longValue, int needUpload) {
        super();
        this.valueType =  VALUETYPE_LONG;
        this.key = key;
        this.value = longValue + "";
        this.needUpload = needUpload;
    }

	/**
	 * The double text comes from Java's string conversion, e.g. 1.5 gives "1.5" and 1e10 gives
	 * "1.0E10"; Double.parseDouble reads both back.
	 */
	public SettingModel(String key, double doubleValue) {
		super();
		this.valueType =  VALUETYPE_DOUBLE;
		this.key = key;
		this.value = doubleValue + "";
		this.needUpload = UPLOAD_UNNEED;
	}

    public SettingModel(String key, double doubleValue, int needUpload) {
        super();
        this.valueType =  VALUETYPE_DOUBLE;
        this.key = key;
        this.value = doubleValue + "";
        this.needUpload = needUpload;
    }

    public SettingModel(String key, boolean boolValue) {
        super();
        this.valueType =  VALUETYPE_BOOLEAN;
        this.key = key;
        this.value = boolValue + "";
        this.needUpload = UPLOAD_UNNEED;
    }

    public SettingModel(String key, boolean boolValue, int needUpload) {
        super();
        this.valueType =  VALUETYPE_BOOLEAN;
        this.key = key;
        this.value = boolValue + "";
        this.needUpload = needUpload;
    }

	public SettingModel(String key, String stringValue) {
		super();
		this.valueType = VALUETYPE_STRING;
		this.key = key;
		this.value = stringValue;
		this.needUpload = UPLOAD_UNNEED;
	}

    public SettingModel(String key, String stringValue, int needUpload) {
        super();
        this.valueType = VALUETYPE_STRING;
        this.key = key;
        this.value = stringValue;
        this.needUpload = needUpload;
    }

    /**
     * The tag is stored as given and is not checked against the VALUETYPE constants, so a tag
     * outside them makes every typed getValue return its default.
     */
    public SettingModel(String key, String stringValue, String valuetype) {
        super();
        this.valueType = valuetype;
        this.key = key;
        this.value = stringValue;
        this.needUpload = UPLOAD_UNNEED;
    }

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(int lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public int getNeedUpload() {
		return needUpload;
	}

	public void setNeedUpload(int needUpload) {
		this.needUpload = needUpload;
	}

	private void setValueString(String value) {
		this.value = value;
	}

	/**
	 * Each setValue overload retags the row. For example, setValue(3) on a long-tagged row makes
	 * it int-tagged, so a later getValue(0L) returns the default.
	 */
	public void setValue(int intValue) {
		this.valueType = VALUETYPE_INT;
		this.setValueString(intValue + "");
	}

	public void setValue(double doubleValue) {
		this.valueType = VALUETYPE_DOUBLE;
		this.setValueString(doubleValue + "");
	}

	public void setValue(long longValue) {
		this.valueType =  VALUETYPE_LONG;
		this.setValueString(longValue + "");
	}

	public void setValue(String stringValue) {
		this.valueType =  VALUETYPE_STRING;
		this.setValueString(stringValue);
	}

	public void setValue(boolean boolValue) {
		this.valueType =  VALUETYPE_BOOLEAN;
		this.setValueString(boolValue + "");
	}

	/**
	 * Returns the raw text whatever valueType says; it is null when the row was built from a null
	 * string.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Returns the default when the tag is not string or the stored text is null; an empty string
	 * is returned as is.
	 */
	public String getValue(String defStr) {
		if (!VALUETYPE_STRING.equals(valueType))
			return defStr;

		return value != null ? value : defStr;
	}

	/**
	 * Overload choice follows the default's static type: getValue(0) lands here and getValue(0L)
	 * lands in the long version, so the literal must match the stored tag. Text that fails to
	 * parse, such as "abc" or null, yields the default.
	 */
	public int getValue(int defInt) {
		if (!VALUETYPE_INT.equals(valueType))
			return defInt;

		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return defInt;
		}
	}

	public double getValue(double defDouble) {
		if (!VALUETYPE_DOUBLE.equals(valueType))
			return defDouble;

		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return defDouble;
		}
	}

	public long getValue(long defLong) {
		if (!VALUETYPE_LONG.equals(valueType))
			return defLong;

		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			return defLong;
		}
	}

	/**
	 * Boolean.parseBoolean does not throw and yields true only for "true" in any letter case, so a
	 * boolean-tagged row holding other text reads as false rather than the default.
	 */
	public boolean getValue(boolean defBool) {
		if (!VALUETYPE_BOOLEAN.equals(valueType))
			return defBool;

		try {
			return Boolean.parseBoolean(value);
		} catch (Exception e) {
			return defBool;
		}
	}

	@Override
	public String toString() {
		return "SettingModel [key=" + key + ", value=" + value
				+ ", valueType=" + valueType + ", deleted=" + deleted
				+ ", needUpload=" + needUpload + "]";
	}

}
