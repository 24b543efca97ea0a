/*
 * Holds a required signed result code and two lists of unsigned user ids. Callers fill a Builder
 * field by field and call build(), which refuses a missing result code before the private
 * constructor forwards the builder's values to the public one. Equality compares all three fields,
 * and the hash is computed once and cached.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class AddGroupNearbyUserResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = Integer.valueOf(0);
	public static final List<Long> DEFAULT_DECLINEUIDS = Collections
			.emptyList();
	public static final List<Long> DEFAULT_OLDVERSIONUIDS = Collections
			.emptyList();

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	/**
	 * Tags 1 to 3 are the fields' identities on the wire, so renumbering them breaks decoding with
	 * peers that use the old tags. UINT64 ids are held in a signed Long, so an id above
	 * Long.MAX_VALUE reads as negative.
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REPEATED)
	public final List<Long> declineUids;

	@ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REPEATED)
	public final List<Long> oldVersionUids;

	public AddGroupNearbyUserResponse(Integer ret, List<Long> declineUids,
			List<Long> oldVersionUids) {
		this.ret = ret;
		this.declineUids = immutableCopyOf(declineUids);
		this.oldVersionUids = immutableCopyOf(oldVersionUids);
	}

	private AddGroupNearbyUserResponse(Builder builder) {
		this(builder.ret, builder.declineUids, builder.oldVersionUids);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof AddGroupNearbyUserResponse)) {
			return false;
		}
		AddGroupNearbyUserResponse other = (AddGroupNearbyUserResponse) obj;
		return equals(ret, other.ret) && equals(declineUids, other.declineUids)
				&& equals(oldVersionUids, other.oldVersionUids);
	}

	@Override
	public int hashCode() {
		// A cached 0 means not yet computed, so a message whose real hash is 0 recomputes on every
		// call. A null list adds 1 but a null ret adds 0. Example: ret 5 and two empty lists (list
		// hash 1) give 5, then 5*37+1 = 186, then 186*37+1 = 6883.
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (declineUids != null ? declineUids.hashCode()
					: 1);
			result = result * 37
					+ (oldVersionUids != null ? oldVersionUids.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<AddGroupNearbyUserResponse> {

		public Integer ret;
		public List<Long> declineUids;
		public List<Long> oldVersionUids;

		public Builder() {
		}

		public Builder(AddGroupNearbyUserResponse message) {
			super(message);
			// A null message yields an empty builder instead of failing.
			if (message == null) {
				return;
			}
			this.ret = message.ret;
			this.declineUids = copyOf(message.declineUids);
			this.oldVersionUids = copyOf(message.oldVersionUids);
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder declineUids(List<Long> declineUids) {
			this.declineUids = checkForNulls(declineUids);
			return this;
		}

		public Builder oldVersionUids(List<Long> oldVersionUids) {
			this.oldVersionUids = checkForNulls(oldVersionUids);
			return this;
		}

		@Override
		public AddGroupNearbyUserResponse build() {
			// Fails if ret, the only required field, is still null, so no response is built
			// without a result code.
			checkRequiredFields();
			return new AddGroupNearbyUserResponse(this);
		}
	}

}
