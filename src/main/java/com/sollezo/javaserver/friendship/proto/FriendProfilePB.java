/*
 * Immutable Wire protobuf message describing one friend entry: a required base account profile, an
 * optional alias, a required source code, a time value and two flags. Instances are usually made
 * through the nested Builder, whose build() checks that profile and source are set before handing
 * its fields to the private constructor; the public constructor skips that check. equals and
 * hashCode compare every field, and the hash is cached in the inherited hashCode field once
 * computed.
 */
package com.sollezo.javaserver.friendship.proto;

import com.sollezo.javaserver.cocoaccountapp.proto.SimpleCocoAccountPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 好友个人信息
 */
public final class FriendProfilePB extends Message {

	/**
	 * Defaults a reader can substitute when an optional field is null; the constructors never
	 * apply them, so unset fields stay null.
	 */
	public static final String DEFAULT_ALIAS = "";
	public static final Integer DEFAULT_SOURCE = 0;
	public static final Long DEFAULT_TIME = 0L;
	public static final Boolean DEFAULT_ISBLOCKED = false;
	public static final Boolean DEFAULT_ISFRIEND = false;
	private static final long serialVersionUID = 0L;

	/**
	 * 好友基础信息
	 */
	@ProtoField(tag = 1, label = REQUIRED)
	public final SimpleCocoAccountPB profile;

	/**
	 * 好友别名
	 */
	@ProtoField(tag = 2, type = STRING)
	public final String alias;

	/**
	 * 好友来源
	 */
	@ProtoField(tag = 3, type = UINT32, label = REQUIRED)
	public final Integer source;

	/**
	 * 时间
	 */
	@ProtoField(tag = 4, type = UINT64)
	public final Long time;

	/**
	 * 是否被屏蔽
	 */
	@ProtoField(tag = 5, type = BOOL)
	public final Boolean isblocked;

	/**
	 * 是否是好友
	 */
	@ProtoField(tag = 6, type = BOOL)
	public final Boolean isfriend;

	/**
	 * Stores the arguments as given, without the required-field check that Builder.build()
	 * performs, so profile or source may be null here.
	 */
	public FriendProfilePB(SimpleCocoAccountPB profile, String alias,
			Integer source, Long time, Boolean isblocked, Boolean isfriend) {
		this.profile = profile;
		this.alias = alias;
		this.source = source;
		this.time = time;
		this.isblocked = isblocked;
		this.isfriend = isfriend;
	}

	/**
	 * Copies the builder's fields, then passes the builder to the Message base through setBuilder.
	 */
	private FriendProfilePB(Builder builder) {
		this(builder.profile, builder.alias, builder.source, builder.time,
				builder.isblocked, builder.isfriend);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof FriendProfilePB))
			return false;
		FriendProfilePB other = (FriendProfilePB) o;
		// Uses Message's null-safe two-argument equals, so a field that is null in both messages
		// counts as equal.
		return equals(profile, other.profile) && equals(alias, other.alias)
				&& equals(source, other.source) && equals(time, other.time)
				&& equals(isblocked, other.isblocked)
				&& equals(isfriend, other.isfriend);
	}

	@Override
	public int hashCode() {
		// Zero means "not yet computed"; a message whose combined hash is itself 0, for example
		// all six fields null, is recomputed on every call.
		int result = hashCode;
		if (result == 0) {
			result = profile != null ? profile.hashCode() : 0;
			// Each step multiplies by 37 and adds the next field's hash, with null counting as 0;
			// e.g. a profile hash of 2 and alias "a" (hash 97) give 2*37+97 = 171 before source is
			// folded in. The int arithmetic may wrap.
			result = result * 37 + (alias != null ? alias.hashCode() : 0);
			result = result * 37 + (source != null ? source.hashCode() : 0);
			result = result * 37 + (time != null ? time.hashCode() : 0);
			result = result * 37
					+ (isblocked != null ? isblocked.hashCode() : 0);
			result = result * 37 + (isfriend != null ? isfriend.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<FriendProfilePB> {

		public SimpleCocoAccountPB profile;
		public String alias;
		public Integer source;
		public Long time;
		public Boolean isblocked;
		public Boolean isfriend;

		public Builder() {
		}

		/**
		 * Starts from an existing message, or stays empty when given null, so a caller can change
		 * a few fields and build a new message while the original stays unchanged.
		 */
		public Builder(FriendProfilePB message) {
			super(message);
			if (message == null)
				return;
			this.profile = message.profile;
			this.alias = message.alias;
			this.source = message.source;
			this.time = message.time;
			this.isblocked = message.isblocked;
			this.isfriend = message.isfriend;
		}

		public Builder profile(SimpleCocoAccountPB profile) {
			this.profile = profile;
			return this;
		}

		public Builder alias(String alias) {
			this.alias = alias;
			return this;
		}

		public Builder source(Integer source) {
			this.source = source;
			return this;
		}

		public Builder time(Long time) {
			this.time = time;
			return this;
		}

		public Builder isblocked(Boolean isblocked) {
			this.isblocked = isblocked;
			return this;
		}

		public Builder isfriend(Boolean isfriend) {
			this.isfriend = isfriend;
			return this;
		}

		@Override
		public FriendProfilePB build() {
			// Fails when profile or source, the two REQUIRED fields, is still null.
			checkRequiredFields();
			return new FriendProfilePB(this);
		}
	}
}
