/*
 * Immutable Wire message asking for friend data to sync: an optional common request header, the
 * caller's uid and the sync version to start from. The Builder collects the three values, and
 * build() insists that uid and update are set. equals and hashCode compare all three fields, and
 * the hash is cached after first use.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetSyncedFriendsDataRequest extends Message {

	/**
	 * Defaults for readers; the constructors never fill them in, so absent fields stay null.
	 */
	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_UPDATE = 0L;
	private static final long serialVersionUID = 0L;

	/**
	 * 同步基础请求
	 */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * 自己的uid
	 */
	@ProtoField(tag = 2, type = UINT64, label = REQUIRED)
	public final Long uid;

	/**
	 * 同步的版本
	 */
	@ProtoField(tag = 3, type = UINT64, label = REQUIRED)
	public final Long update;

	/**
	 * This public constructor bypasses the required-field check, so uid or update may be null.
	 */
	public GetSyncedFriendsDataRequest(MobRequestBase baseinfo, Long uid,
			Long update) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.update = update;
	}

	private GetSyncedFriendsDataRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.update);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof GetSyncedFriendsDataRequest))
			return false;
		GetSyncedFriendsDataRequest other = (GetSyncedFriendsDataRequest) o;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(update, other.update);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Folds the fields left to right with a factor of 37; e.g. null baseinfo, uid 5L (hash
			// 5) and update 2L give (0*37+5)*37+2 = 187.
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (update != null ? update.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<GetSyncedFriendsDataRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public Long update;

		public Builder() {
		}

		public Builder(GetSyncedFriendsDataRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.update = message.update;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder update(Long update) {
			this.update = update;
			return this;
		}

		@Override
		public GetSyncedFriendsDataRequest build() {
			// Throws if uid or update is null; baseinfo may be omitted.
			checkRequiredFields();
			return new GetSyncedFriendsDataRequest(this);
		}
	}
}
