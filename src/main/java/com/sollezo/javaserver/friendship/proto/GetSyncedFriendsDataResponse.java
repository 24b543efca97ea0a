/*
 * Immutable Wire reply to a friend sync request: a required result code, two repeated lists of
 * friend profile notices and friend offline message notices, and a flag telling the client whether
 * to clear its local database. Lists passed to the constructor are stored as immutable copies, and
 * the Builder works on its own copies, so a built message cannot be changed through a list the
 * caller still holds. build() requires only ret; equals and hashCode cover all four fields.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetSyncedFriendsDataResponse extends Message {

	public static final Integer DEFAULT_RET = 0;
	/**
	 * Shared empty lists that readers can use when a repeated field is absent.
	 */
	public static final List<FriendOffProfileNtf> DEFAULT_FRIENDS = Collections
			.emptyList();
	public static final List<FriendOfflineMessageNtf> DEFAULT_FRIENDOFFMSGS = Collections
			.emptyList();
	public static final Boolean DEFAULT_CLEARLOCALDB = false;
	private static final long serialVersionUID = 0L;

	/**
	 * 返回结果
	 */
	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	/**
	 * 同步好友列表
	 */
	@ProtoField(tag = 2, messageType = FriendOffProfileNtf.class, label = REPEATED)
	public final List<FriendOffProfileNtf> friends;

	/**
	 * 同步好友离线消息
	 */
	@ProtoField(tag = 3, messageType = FriendOfflineMessageNtf.class, label = REPEATED)
	public final List<FriendOfflineMessageNtf> friendoffmsgs;

	/**
	 * 是否清空本地数据
	 */
	@ProtoField(tag = 4, type = BOOL)
	public final Boolean clearlocaldb;

	public GetSyncedFriendsDataResponse(Integer ret,
			List<FriendOffProfileNtf> friends,
			List<FriendOfflineMessageNtf> friendoffmsgs, Boolean clearlocaldb) {
		this.ret = ret;
		// immutableCopyOf separates the message from the caller's list, so later edits to that
		// list do not reach the message.
		this.friends = immutableCopyOf(friends);
		this.friendoffmsgs = immutableCopyOf(friendoffmsgs);
		this.clearlocaldb = clearlocaldb;
	}

	private GetSyncedFriendsDataResponse(Builder builder) {
		this(builder.ret, builder.friends, builder.friendoffmsgs,
				builder.clearlocaldb);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof GetSyncedFriendsDataResponse))
			return false;
		GetSyncedFriendsDataResponse other = (GetSyncedFriendsDataResponse) o;
		return equals(ret, other.ret) && equals(friends, other.friends)
				&& equals(friendoffmsgs, other.friendoffmsgs)
				&& equals(clearlocaldb, other.clearlocaldb);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			// A null list adds 1, where null scalar fields add 0; a list's hash depends on its
			// elements in order, so two responses with equal elements in the same order hash
			// alike.
			result = result * 37
					+ (friends != null ? friends.hashCode() : 1);
			result = result * 37
					+ (friendoffmsgs != null ? friendoffmsgs.hashCode() : 1);
			result = result * 37
					+ (clearlocaldb != null ? clearlocaldb.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<GetSyncedFriendsDataResponse> {

		public Integer ret;
		public List<FriendOffProfileNtf> friends;
		public List<FriendOfflineMessageNtf> friendoffmsgs;
		public Boolean clearlocaldb;

		public Builder() {
		}

		public Builder(GetSyncedFriendsDataResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			// copyOf gives the builder a modifiable copy, so the builder can be changed without
			// touching the source message's immutable lists.
			this.friends = copyOf(message.friends);
			this.friendoffmsgs = copyOf(message.friendoffmsgs);
			this.clearlocaldb = message.clearlocaldb;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder friends(List<FriendOffProfileNtf> friends) {
			// checkForNulls rejects a list that contains null elements; the list itself is stored
			// without copying, so the immutable copy is made only when build() runs.
			this.friends = checkForNulls(friends);
			return this;
		}

		public Builder friendoffmsgs(List<FriendOfflineMessageNtf> friendoffmsgs) {
			this.friendoffmsgs = checkForNulls(friendoffmsgs);
			return this;
		}

		public Builder clearlocaldb(Boolean clearlocaldb) {
			this.clearlocaldb = clearlocaldb;
			return this;
		}

		@Override
		public GetSyncedFriendsDataResponse build() {
			// Only ret is REQUIRED; empty or null lists and a null clearlocaldb pass.
			checkRequiredFields();
			return new GetSyncedFriendsDataResponse(this);
		}
	}
}
