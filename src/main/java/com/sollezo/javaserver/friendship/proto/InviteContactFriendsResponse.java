/*
 * Immutable Wire reply to a contact invitation: a required result code and an optional count of
 * invitations. The Builder sets both, build() insists on ret, and equals and hashCode compare both
 * fields, caching the hash after first use.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class InviteContactFriendsResponse extends Message {

	public static final Integer DEFAULT_RET = 0;
	/**
	 * Defaults for readers; the constructors never apply them.
	 */
	public static final Integer DEFAULT_INVITEDCOUNT = 0;
	private static final long serialVersionUID = 0L;

	/**
	 * 返回结果
	 */
	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	/**
	 * 邀请的数量
	 */
	@ProtoField(tag = 2, type = UINT32)
	public final Integer invitedcount;

	/**
	 * Skips the REQUIRED check, so ret may be null when a response is made this way.
	 */
	public InviteContactFriendsResponse(Integer ret, Integer invitedcount) {
		this.ret = ret;
		this.invitedcount = invitedcount;
	}

	private InviteContactFriendsResponse(Builder builder) {
		this(builder.ret, builder.invitedcount);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof InviteContactFriendsResponse))
			return false;
		InviteContactFriendsResponse other = (InviteContactFriendsResponse) o;
		return equals(ret, other.ret)
				&& equals(invitedcount, other.invitedcount);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			// Example: ret 1 and invitedcount 3 give 1*37+3 = 40; ret 0 and invitedcount 0 give 0,
			// which is never cached and so is recomputed on each call.
			result = result * 37
					+ (invitedcount != null ? invitedcount.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<InviteContactFriendsResponse> {

		public Integer ret;
		public Integer invitedcount;

		public Builder() {
		}

		/**
		 * Copies both fields from an existing response; a null argument leaves an empty builder.
		 */
		public Builder(InviteContactFriendsResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			this.invitedcount = message.invitedcount;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder invitedcount(Integer invitedcount) {
			this.invitedcount = invitedcount;
			return this;
		}

		@Override
		public InviteContactFriendsResponse build() {
			checkRequiredFields();
			return new InviteContactFriendsResponse(this);
		}
	}
}
