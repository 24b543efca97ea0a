/*
 * Immutable Wire request naming the friends whose messages the caller has received: an optional
 * common request header, the caller's uid and a repeated list of friend uids. The Builder collects
 * the values, build() requires uid, and the constructor keeps friends as an immutable copy. equals
 * and hashCode compare all three fields.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class MarkFriendMessageReceivedRequest extends Message {

	public static final Long DEFAULT_UID = 0L;
	/**
	 * Empty list that readers can use when no friend uids were sent.
	 */
	public static final List<Long> DEFAULT_FRIENDS = Collections.emptyList();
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
	 * 需要标记为收取的好友列表
	 */
	@ProtoField(tag = 3, type = UINT64, label = REPEATED)
	public final List<Long> friends;

	public MarkFriendMessageReceivedRequest(MobRequestBase baseinfo, Long uid,
			List<Long> friends) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		// The immutable copy keeps later changes to the caller's list out of the message.
		this.friends = immutableCopyOf(friends);
	}

	private MarkFriendMessageReceivedRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.friends);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof MarkFriendMessageReceivedRequest))
			return false;
		MarkFriendMessageReceivedRequest other = (MarkFriendMessageReceivedRequest) o;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(friends, other.friends);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			// Example with null baseinfo, uid 7L and friends [3L]: the list hashes to 31+3 = 34,
			// so the result is (0*37+7)*37+34 = 293.
			result = result * 37 + (friends != null ? friends.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<MarkFriendMessageReceivedRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public List<Long> friends;

		public Builder() {
		}

		public Builder(MarkFriendMessageReceivedRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			// The builder gets a modifiable copy, so its edits do not touch the source message.
			this.friends = copyOf(message.friends);
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder friends(List<Long> friends) {
			// Null entries are rejected; duplicate uids are kept as given.
			this.friends = checkForNulls(friends);
			return this;
		}

		@Override
		public MarkFriendMessageReceivedRequest build() {
			checkRequiredFields();
			return new MarkFriendMessageReceivedRequest(this);
		}
	}
}
