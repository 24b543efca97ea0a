/*
 * Holds a short user profile as an immutable Wire protobuf message with thirteen tagged fields,
 * filled through the mutable nested Builder. Callers set fields with the Builder's chained
 * setters, then build() checks that the four required fields (uid, nickname, avatarurl, sex) are
 * non-null before passing the builder to the private constructor. Fields left null stay null,
 * because no code in this class applies the DEFAULT_ constants. equals and hashCode both cover all
 * thirteen fields, so they stay consistent with each other.
 */
package com.sollezo.javaserver.like.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.DOUBLE;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class LikeUserSimpleProfile extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * These are fallback values for readers that meet a null field. Nothing in this class assigns
	 * them, so a built message can still carry nulls in every optional field.
	 */
	public static final Long DEFAULT_UID = 0L;
	public static final String DEFAULT_NICKNAME = "";
	public static final String DEFAULT_AVATARURL = "";
	public static final Double DEFAULT_LAT = 0.0d;
	public static final Double DEFAULT_LNGT = 0.0d;
	public static final Double DEFAULT_DISTANCE = 0.0d;
	public static final Boolean DEFAULT_ISLIKE = false;
	public static final String DEFAULT_STATUS = "";
	public static final String DEFAULT_THUMBAVATARURL = "";
	public static final Integer DEFAULT_SEX = 0;
	public static final String DEFAULT_COCOID = "";
	public static final String DEFAULT_MD5PHONE = "";
	public static final Integer DEFAULT_AGE = 0;

	/**
	 * UINT64 is held in a signed Long, so a value above Long.MAX_VALUE keeps its bit pattern but
	 * reads as negative in Java.
	 */
	@ProtoField(tag = 1, type = UINT64, label = REQUIRED)
	public final Long uid;

	@ProtoField(tag = 2, type = STRING, label = REQUIRED)
	public final String nickname;

	@ProtoField(tag = 3, type = STRING, label = REQUIRED)
	public final String avatarurl;

	@ProtoField(tag = 4, type = DOUBLE)
	public final Double lat;

	@ProtoField(tag = 5, type = DOUBLE)
	public final Double lngt;

	@ProtoField(tag = 6, type = DOUBLE)
	public final Double distance;

	@ProtoField(tag = 7, type = BOOL)
	public final Boolean islike;

	@ProtoField(tag = 8, type = STRING)
	public final String status;

	@ProtoField(tag = 9, type = STRING)
	public final String thumbavatarurl;

	/**
	 * This required UINT32 is held in an Integer, so values past Integer.MAX_VALUE read as
	 * negative.
	 */
	@ProtoField(tag = 10, type = UINT32, label = REQUIRED)
	public final Integer sex;

	@ProtoField(tag = 11, type = STRING)
	public final String cocoid;

	@ProtoField(tag = 12, type = STRING)
	public final String md5phone;

	/**
	 * No field here uses tag 13. Tags must stay unique and unchanged so that already encoded data
	 * keeps decoding into the same fields.
	 */
	@ProtoField(tag = 14, type = INT32)
	public final Integer age;


	/**
	 * Unlike build(), this public constructor makes no required-field check, so it can produce a
	 * message with a null uid, nickname, avatarurl or sex.
	 */
	public LikeUserSimpleProfile(Long uid, String nickname, String avatarurl,
			Double lat, Double lngt, Double distance, Boolean islike,
			String status, String thumbavatarurl, Integer sex, String cocoid,
			String md5phone, Integer age) {
		super();
		this.uid = uid;
		this.nickname = nickname;
		this.avatarurl = avatarurl;
		this.lat = lat;
		this.lngt = lngt;
		this.distance = distance;
		this.islike = islike;
		this.status = status;
		this.thumbavatarurl = thumbavatarurl;
		this.sex = sex;
		this.cocoid = cocoid;
		this.md5phone = md5phone;
		this.age = age;
	}

	private LikeUserSimpleProfile(Builder builder) {
		this(builder.uid, builder.nickname, builder.avatarurl, builder.lat,
				builder.lngt, builder.distance, builder.islike, builder.status,
				builder.thumbavatarurl, builder.sex, builder.cocoid,
				builder.md5phone, builder.age);
		// Runs after the fields are assigned and hands the builder to the Message base class, so
		// the base class can take over any state the builder holds outside these thirteen fields.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof LikeUserSimpleProfile))
			return false;
		LikeUserSimpleProfile o = (LikeUserSimpleProfile) other;
		// Compares every field with the base class's null-safe helper, so two nulls match. The
		// Double fields follow Double.equals, where NaN equals NaN but 0.0 and -0.0 differ.
		return equals(uid, o.uid) && equals(nickname, o.nickname)
				&& equals(avatarurl, o.avatarurl) && equals(lat, o.lat)
				&& equals(lngt, o.lngt) && equals(distance, o.distance)
				&& equals(islike, o.islike) && equals(status, o.status)
				&& equals(thumbavatarurl, o.thumbavatarurl)
				&& equals(sex, o.sex) && equals(cocoid, o.cocoid)
				&& equals(md5phone, o.md5phone) && equals(age, o.age);
	}

	@Override
	public int hashCode() {
		// The hash is cached in the inherited hashCode field, with 0 meaning it has not been
		// computed yet. A profile whose hash really is 0 gets recomputed on every call, with the
		// same result.
		int result = hashCode;
		if (result == 0) {
			result = uid != null ? uid.hashCode() : 0;
			// Each step folds in the next field as result * 37 + fieldHash, and a null field adds
			// 0. For example, uid 1 and nickname "a" give 1 * 37 + 97 = 134 before the later
			// fields are added.
			result = result * 37 + (nickname != null ? nickname.hashCode() : 0);
			result = result * 37
					+ (avatarurl != null ? avatarurl.hashCode() : 0);
			result = result * 37 + (lat != null ? lat.hashCode() : 0);
			result = result * 37 + (lngt != null ? lngt.hashCode() : 0);
			result = result * 37 + (distance != null ? distance.hashCode() : 0);
			result = result * 37 + (islike != null ? islike.hashCode() : 0);
			result = result * 37 + (status != null ? status.hashCode() : 0);
			result = result * 37
					+ (thumbavatarurl != null ? thumbavatarurl.hashCode() : 0);
			result = result * 37 + (sex != null ? sex.hashCode() : 0);
			result = result * 37 + (cocoid != null ? cocoid.hashCode() : 0);
			result = result * 37 + (md5phone != null ? md5phone.hashCode() : 0);
			result = result * 37 + (age != null ? age.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	/**
	 * The public fields can be set directly or through the chained setters. Each setter only
	 * stores its value and returns this builder, so calls can be chained in any order.
	 */
	public static final class Builder extends
			Message.Builder<LikeUserSimpleProfile> {

		public Long uid;
		public String nickname;
		public String avatarurl;
		public Double lat;
		public Double lngt;
		public Double distance;
		public Boolean islike;
		public String status;
		public String thumbavatarurl;
		public Integer sex;
		public String cocoid;
		public String md5phone;
		public Integer age;

		public Builder() {
			super();
		}

		/**
		 * Copies every field of an existing profile so a caller can change a few and rebuild. A
		 * null message leaves all fields null, the same as the no-argument builder.
		 */
		public Builder(LikeUserSimpleProfile message) {
			super(message);
			if (message == null)
				return;
			this.uid = message.uid;
			this.nickname = message.nickname;
			this.avatarurl = message.avatarurl;
			this.lat = message.lat;
			this.lngt = message.lngt;
			this.distance = message.distance;
			this.islike = message.islike;
			this.status = message.status;
			this.thumbavatarurl = message.thumbavatarurl;
			this.sex = message.sex;
			this.cocoid = message.cocoid;
			this.md5phone = message.md5phone;
			this.age = message.age;
		}

		public Builder uid(Long value) {
			this.uid = value;
			return this;
		}

		public Builder nickname(String value) {
			this.nickname = value;
			return this;
		}

		public Builder avatarurl(String value) {
			this.avatarurl = value;
			return this;
		}

		public Builder lat(Double value) {
			this.lat = value;
			return this;
		}

		public Builder lngt(Double value) {
			this.lngt = value;
			return this;
		}

		public Builder distance(Double value) {
			this.distance = value;
			return this;
		}

		public Builder islike(Boolean value) {
			this.islike = value;
			return this;
		}

		public Builder status(String value) {
			this.status = value;
			return this;
		}

		public Builder thumbavatarurl(String value) {
			this.thumbavatarurl = value;
			return this;
		}

		public Builder sex(Integer value) {
			this.sex = value;
			return this;
		}

		public Builder cocoid(String value) {
			this.cocoid = value;
			return this;
		}

		public Builder md5phone(String value) {
			this.md5phone = value;
			return this;
		}

		public Builder age(Integer value) {
			this.age = value;
			return this;
		}

		@Override
		public LikeUserSimpleProfile build() {
			// Throws if uid, nickname, avatarurl or sex is still null. The optional fields may
			// stay null.
			checkRequiredFields();
			return new LikeUserSimpleProfile(this);
		}
	}
}
