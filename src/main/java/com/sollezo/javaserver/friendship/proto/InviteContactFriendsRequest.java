/*
 * Immutable Wire request to invite contacts: an optional common request header, the caller's uid,
 * and a repeated list of phone number strings. The Builder accumulates the values, build()
 * requires only uid, and the constructor then stores phone as an immutable copy. equals and
 * hashCode compare the header, the uid and the phone list element by element.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class InviteContactFriendsRequest extends Message {

	public static final Long DEFAULT_UID = 0L;
	/**
	 * Empty list that readers can use when no phone numbers were sent.
	 */
	public static final List<String> DEFAULT_PHONE = Collections.emptyList();
	private static final long serialVersionUID = 0L;

	/**
	 * 基础请求
	 */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * 自己的uid
	 */
	@ProtoField(tag = 2, type = UINT64, label = REQUIRED)
	public final Long uid;

	/**
	 * 手机号码
	 */
	@ProtoField(tag = 3, type = STRING, label = REPEATED)
	public final List<String> phone;

	public InviteContactFriendsRequest(MobRequestBase baseinfo, Long uid,
			List<String> phone) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		// Stored as an immutable copy, so the caller's list can change afterwards without
		// affecting the message.
		this.phone = immutableCopyOf(phone);
	}

	private InviteContactFriendsRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.phone);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof InviteContactFriendsRequest))
			return false;
		InviteContactFriendsRequest other = (InviteContactFriendsRequest) o;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(phone, other.phone);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			// A null phone list adds 1, and any other list adds its element-based hash; list
			// equality depends on order, so ["1","2"] and ["2","1"] make requests that compare
			// unequal.
			result = result * 37 + (phone != null ? phone.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<InviteContactFriendsRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public List<String> phone;

		public Builder() {
		}

		public Builder(InviteContactFriendsRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.phone = copyOf(message.phone);
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder phone(List<String> phone) {
			// Rejects null entries before storing; the list is copied only when build() runs.
			this.phone = checkForNulls(phone);
			return this;
		}

		@Override
		public InviteContactFriendsRequest build() {
			// Throws when uid is null; phone may be empty.
			checkRequiredFields();
			return new InviteContactFriendsRequest(this);
		}
	}
}
