package com.braranor.sollezo.dao.model;

import android.text.TextUtils;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.sollezo.javaserver.groupchat.proto.GroupUserPB;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyUserPB;
import com.sollezo.javaserver.peoplenearby.proto.PeoplesNearbyPB;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Local row for any user the app has seen (friends, group members, people nearby), unique and
 * indexed by userId.
 */
public class UserModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public static final String kColumnName_UserId = "userId";
	public static final String kColumnName_NickName = "nickName";
	public static final String kColumnName_CocoId = "cocoId";
	public static final String kColumnName_CocoNumber = "cocoNumber";
	public static final String kColumnName_Md5Phone = "md5phone";

	/**
	 * One row per userId: the column is unique, and a primitive long can never be null.
	 */
	@DatabaseField(canBeNull = false, unique = true, index = true, columnName = kColumnName_UserId)
	protected long userId;

	@DatabaseField(columnName = kColumnName_NickName)
	protected String nickName;

	@DatabaseField(columnName = kColumnName_CocoId)
	protected String cocoId;

	@DatabaseField(columnName = kColumnName_CocoNumber, index = true)
	protected String cocoNumber;

	@DatabaseField(columnName = kColumnName_Md5Phone, index = true)
	protected String md5phone;

	/**
	 * "1" or null is male.
	 */
	@DatabaseField(columnName = "gender")
	protected String gender;

	@DatabaseField(columnName = "avatarPrevUrl")
	protected String avatarPrevUrl;

	@DatabaseField(columnName = "avatar")
	protected String avatar;

	@DatabaseField(columnName = "alias")
	protected String alias;

	@DatabaseField(columnName = "contactName")
	protected String contactName;

	@DatabaseField(columnName = "note")
	protected String note;

	@DatabaseField(columnName = "country")
	protected String country;

	@DatabaseField(columnName = "email")
	protected String email;

	@DatabaseField(columnName = "source")
	protected int source;

	@DatabaseField(columnName = "isFriend")
	protected boolean isFriend;

	@DatabaseField(columnName = "isBlock")
	protected boolean isBlock;

	@DatabaseField(columnName = "birthYear")
	protected int birthYear;

	@DatabaseField(columnName = "birthMonth")
	protected int birthMonth;

	@DatabaseField(columnName = "birthDay")
	protected int birthDay;

	@DatabaseField(columnName = "created")
	protected long created;

	@DatabaseField(columnName = "updateTime")
	protected long updateTime;

	@DatabaseField(columnName = "background")
	protected String background;

	@DatabaseField(columnName = "picture")
	protected List<String> picture;

	@DatabaseField(columnName = "prevPicture")
	protected List<String> prevPicture;

	@DatabaseField(columnName = "snsCoverUrl")
	protected String snsCoverUrl;

	@DatabaseField(columnName = "snsPostCount")
	protected int snsPostCount;

	/**
	 * The moments thumbnails, as a JSON array of URLs.
	 */
	@DatabaseField(columnName = "snsProfileImgUrls")
	protected String snsProfileImgUrls;

	@DatabaseField(columnName = "snsUsed")
	protected boolean snsUsed;

	/**
	 * Not stored: false only for a placeholder of a user that is in no table.
	 */
	private boolean existInDB = true;

	private boolean stranger;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * The account's name is its nickname.
	 */
	public String getName() {
		return nickName;
	}

	public void setName(String name) {
		this.nickName = name;
	}

	public String getCocoId() {
		return cocoId;
	}

	public void setCocoId(String cocoId) {
		this.cocoId = cocoId;
	}

	/**
	 * Falls back to the decimal userId when no cocoNumber is stored.
	 */
	public String getCocoNumber() {
		// Only null falls back, and an empty string is returned as it is. E.g. userId 1234 with no
		// cocoNumber gives "1234".
		if (cocoNumber == null) {
			return String.valueOf(userId);
		}
		return cocoNumber;
	}

	public void setCocoNumber(String cocoNumber) {
		this.cocoNumber = cocoNumber;
	}

	/**
	 * Writes the fallback into the field so that the indexed column holds it when saved. An
	 * existing value, even "", is kept.
	 */
	public void setCocoNumberIfNeed() {
		if (cocoNumber == null) {
			setCocoNumber(String.valueOf(userId));
		}
	}

	public String getMd5phone() {
		return md5phone;
	}

	public void setMd5phone(String md5phone) {
		this.md5phone = md5phone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Any value other than "1", such as "0" or "", counts as not male.
	 */
	public boolean isMale() {
		return gender == null || gender.equals("1");
	}

	public String getAvatarPrevUrl() {
		return avatarPrevUrl;
	}

	public void setAvatarPrevUrl(String avatarPrevUrl) {
		this.avatarPrevUrl = avatarPrevUrl;
	}

	/**
	 * The original avatar; getAvatarUrl reads the same field.
	 */
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatarUrl() {
		return avatar;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatar = avatarUrl;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * A whitespace-only note is reported as null.
	 */
	public String getDisplayNote() {
		// Only blank text such as "  " becomes null. Null and any text with content pass through
		// unchanged.
		if (note != null && note.trim().length() < 1) {
			return null;
		}
		return note;
	}

	/**
	 * The country code, e.g. "US".
	 */
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * The country's name in the device language; "" without a country code.
	 */
	public String getDisplayCountry() {
		if (TextUtils.isEmpty(country)) {
			return "";
		}
		// Uses a Locale with no language and the stored region, e.g. "US" gives "United States" on
		// an English device. A code Java cannot name comes back unchanged.
		return new Locale("", country).getDisplayCountry();
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public boolean getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public boolean getIsBlock() {
		return isBlock;
	}

	public void setIsBlock(boolean isBlock) {
		this.isBlock = isBlock;
	}

	public int getBirthYear() {
		return birthYear;
	}

	public void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
	}

	public int getBirthMonth() {
		return birthMonth;
	}

	public void setBirthMonth(int birthMonth) {
		this.birthMonth = birthMonth;
	}

	public int getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(int birthDay) {
		this.birthDay = birthDay;
	}

	/**
	 * The birthday as year-MM-dd, e.g. "1990-03-07"; "" when no birth year is known.
	 */
	public String getBirthday() {
		// Month and day are printed as stored, so a year with month and day 0 prints "-00-00".
		if (birthYear <= 0) {
			return "";
		}
		return String.format(Locale.US, "%d-%02d-%02d", birthYear, birthMonth, birthDay);
	}

	/**
	 * Full years since the birthday; 0 when no birth year is known.
	 */
	public int getAge() {
		if (birthYear <= 0) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birthYear;
		// Calendar.MONTH is zero-based; adding 1 lines it up with the 1-based birthMonth.
		int month = now.get(Calendar.MONTH) + 1;
		// A birthday not yet reached this year takes one off. E.g. birth month 5 seen in month 4
		// gives the year difference minus 1.
		if (month < birthMonth || (month == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birthDay)) {
			age--;
		}
		// A birth year after the current year gives 0, not a negative age.
		return Math.max(age, 0);
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	/**
	 * The original of profile picture index; null when there is none.
	 */
	public String getPicture(int index) {
		// A null list, a negative index or an index past the end all return null instead of
		// throwing.
		return (picture == null || index < 0 || index >= picture.size()) ? null : picture.get(index);
	}

	public void setPicture(List<String> picture) {
		this.picture = picture;
	}

	public void setPicture(int index, String url) {
		// Replaces the field with a new list. A list passed to setPicture(List) or shared by
		// updateFromSimple is not changed.
		picture = setAt(picture, index, url);
	}

	public String getPrevPicture(int index) {
		return (prevPicture == null || index < 0 || index >= prevPicture.size()) ? null : prevPicture.get(index);
	}

	public void setPrevPicture(List<String> prevPicture) {
		this.prevPicture = prevPicture;
	}

	public void setPrePicture(int index, String url) {
		prevPicture = setAt(prevPicture, index, url);
	}

	private static List<String> setAt(List<String> list, int index, String url) {
		// Always copies, so the caller's list is never modified. Gaps are filled with null: index
		// 3 on an empty list gives [null, null, null, url]. A negative index throws from set.
		List<String> ret = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		while (ret.size() <= index) {
			ret.add(null);
		}
		ret.set(index, url);
		return ret;
	}

	public String getSnsCoverUrl() {
		return snsCoverUrl;
	}

	public void setSnsCoverUrl(String snsCoverUrl) {
		this.snsCoverUrl = snsCoverUrl;
	}

	public int getSnsPostCount() {
		return snsPostCount;
	}

	public void setSnsPostCount(int snsPostCount) {
		this.snsPostCount = snsPostCount;
	}

	public String getSnsProfileImgUrlsString() {
		return snsProfileImgUrls;
	}

	public void setSnsProfileImgUrlsString(String snsProfileImgUrls) {
		this.snsProfileImgUrls = snsProfileImgUrls;
	}

	public List<String> getSnsProfileImgUrls() {
		List<String> ret = new ArrayList<String>();
		// Never returns null; a null or empty column gives an empty list.
		if (TextUtils.isEmpty(snsProfileImgUrls)) {
			return ret;
		}
		try {
			// If parsing fails after some elements were read, the ones already added are still
			// returned.
			JSONArray array = new JSONArray(snsProfileImgUrls);
			for (int i = 0; i < array.length(); i++) {
				ret.add(array.getString(i));
			}
		} catch (Exception e) {
			// a malformed value reads as no pictures
		}
		return ret;
	}

	public void setSnsProfileImgUrls(List<String> urls) {
		// Null clears the column. An empty list stores "[]", which reads back as an empty list.
		this.snsProfileImgUrls = urls == null ? null : new JSONArray(urls).toString();
	}

	public boolean isSnsUsed() {
		return snsUsed;
	}

	public void setSnsUsed(boolean snsUsed) {
		this.snsUsed = snsUsed;
	}

	public boolean isExistInDB() {
		return existInDB;
	}

	public void setExistInDB(boolean existInDB) {
		this.existInDB = existInDB;
	}

	public boolean isStranger() {
		return stranger;
	}

	public void setStranger(boolean stranger) {
		this.stranger = stranger;
	}

	/**
	 * Order is alias, contactName, nickName, cocoNumber, the Facebook label, then userId; empty
	 * strings are skipped.
	 */
	public String getDisplayName() {
		// Never returns null or "": the last step is the decimal userId.
		if (!TextUtils.isEmpty(alias)) {
			return alias;
		}
		if (!TextUtils.isEmpty(contactName)) {
			return contactName;
		}
		if (!TextUtils.isEmpty(nickName)) {
			return nickName;
		}
		// Reads the raw field rather than getCocoNumber, so a missing number falls through to the
		// Facebook check.
		if (!TextUtils.isEmpty(cocoNumber)) {
			return cocoNumber;
		}
		if (userId == FriendModel.FACEBOOK_ID) {
			return "Facebook";
		}
		return "" + userId;
	}

	/**
	 * The user's own name: nickName, else the user name, else userId.
	 */
	public String getShowName() {
		if (!TextUtils.isEmpty(nickName)) {
			return nickName;
		}
		return getDisplayUserName();
	}

	/**
	 * The account name: cocoId, else the coco number.
	 */
	public String getDisplayUserName() {
		if (!TextUtils.isEmpty(cocoId)) {
			return cocoId;
		}
		return getCocoNumber();
	}

	/**
	 * The name shown for the user's messages in a group: the alias first when withAlias is set,
	 * then the contact name and nickName.
	 */
	public String getNotificationName(boolean withAlias) {
		if (withAlias && !TextUtils.isEmpty(alias)) {
			return alias;
		}
		if (!TextUtils.isEmpty(contactName)) {
			return contactName;
		}
		if (!TextUtils.isEmpty(nickName)) {
			return nickName;
		}
		// Reached only when contactName and nickName are empty. getDisplayName checks alias first,
		// so an alias is still returned here even when withAlias is false.
		return getDisplayName();
	}

	/**
	 * The first word of the display name.
	 */
	public String getFirstName() {
		// A name without a space is returned whole, e.g. "Ab Cd" gives "Ab" and "Ab" gives "Ab".
		String name = getDisplayName().trim();
		int space = name.indexOf(' ');
		return space > 0 ? name.substring(0, space) : name;
	}

	public UserModel updateFromFriends(FriendModel friend) {
		// Unlike updateFromSimple, this overwrites each field even with null. isFriend is always
		// set to true.
		if (friend != null) {
			alias = friend.getAlias();
			avatarPrevUrl = friend.getAvatarPrevUrl();
			cocoId = friend.getCocoId();
			cocoNumber = friend.getCocoNumber();
			md5phone = friend.getMd5phone();
			source = friend.getFlag();
			nickName = friend.getNickName();
			note = friend.getNote();
			country = friend.getCountrycode();
			isFriend = true;
		}
		return this;
	}

	/**
	 * Copies the profile fields that user carries (non-null) into this user.
	 */
	public UserModel updateFromSimple(UserModel user) {
		if (user == null) {
			return this;
		}
		// A null field in user leaves the current value. The two flags and updateTime are always
		// copied, so false or 0 in user overwrites them.
		if (user.nickName != null) nickName = user.nickName;
		if (user.cocoId != null) cocoId = user.cocoId;
		if (user.cocoNumber != null) cocoNumber = user.cocoNumber;
		if (user.md5phone != null) md5phone = user.md5phone;
		if (user.gender != null) gender = user.gender;
		if (user.avatarPrevUrl != null) avatarPrevUrl = user.avatarPrevUrl;
		if (user.avatar != null) avatar = user.avatar;
		if (user.alias != null) alias = user.alias;
		if (user.note != null) note = user.note;
		if (user.country != null) country = user.country;
		// The lists are shared by reference, not copied; setAt copies before changing, but direct
		// edits to one list show in both models.
		if (user.picture != null) picture = user.picture;
		if (user.prevPicture != null) prevPicture = user.prevPicture;
		isFriend = user.isFriend;
		isBlock = user.isBlock;
		updateTime = user.updateTime;
		return this;
	}

	public UserModel updateFromGroupUser(GroupUserPB user) {
		if (user != null) {
			// The member's avatar goes to avatarPrevUrl; avatar itself is left unchanged.
			avatarPrevUrl = user.avatar;
			gender = user.gender;
			nickName = user.nickName;
		}
		return this;
	}

	public UserModel updateFromGroupNearbyUser(GroupNearbyUserPB user) {
		if (user != null) {
			nickName = user.nickName;
			// Stored as decimal text, so a gender of 1 becomes "1", which isMale reads as male.
			gender = String.valueOf(user.gender);
			avatarPrevUrl = user.avatar;
		}
		return this;
	}

	public UserModel updateFromPeopleNearby(PeoplesNearbyPB pb) {
		if (pb != null) {
			// Missing values become "" rather than null. Since "" is not null, passing this model
			// to updateFromSimple copies those empty strings over.
			nickName = pb.nickName != null ? pb.nickName : "";
			// A missing gender takes PeoplesNearbyPB.DEFAULT_GENDER.
			gender = String.valueOf(pb.gender != null ? pb.gender : PeoplesNearbyPB.DEFAULT_GENDER);
			avatarPrevUrl = pb.avatarThum != null ? pb.avatarThum : "";
			// The server status is kept in note, and the server name in cocoId.
			note = pb.status != null ? pb.status : "";
			cocoId = pb.name != null ? pb.name : "";
		}
		return this;
	}

	@Override
	public String toString() {
		return "UserModel{userId=" + userId + ", nickName='" + nickName + "', cocoId='" + cocoId
				+ "', alias='" + alias + "', md5phone='" + md5phone + "'}";
	}
}
