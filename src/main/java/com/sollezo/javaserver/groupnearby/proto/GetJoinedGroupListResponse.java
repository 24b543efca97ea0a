/*
 * Immutable Wire protobuf response pairing a required int32 result code with a repeated list of
 * GroupNearbyInfoPB entries. The public constructor passes the list through immutableCopyOf. The
 * private constructor is reached only from Builder.build(), after the required-field check on ret.
 * Equality compares the code and the whole list, and the hash is cached in the inherited field
 * once computed.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetJoinedGroupListResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;
	public static final List<GroupNearbyInfoPB> DEFAULT_GROUPLIST = Collections.emptyList();

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;
	@ProtoField(tag = 2, label = Label.REPEATED, messageType = GroupNearbyInfoPB.class)
	public final List<GroupNearbyInfoPB> groupList;

	public GetJoinedGroupListResponse(Integer ret, List<GroupNearbyInfoPB> groupList) {
		this.ret = ret;
		this.groupList = immutableCopyOf(groupList);
	}

	private GetJoinedGroupListResponse(Builder builder) {
		this(builder.ret, builder.groupList);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof GetJoinedGroupListResponse))
			return false;
		GetJoinedGroupListResponse other = (GetJoinedGroupListResponse) obj;
		return equals(ret, other.ret) && equals(groupList, other.groupList);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			// A null list adds 1 instead of 0. With ret=0 and an empty list (hash 1 by the List
			// contract), the result is 0*37+1 = 1.
			result = result * 37 + (groupList != null ? groupList.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<GetJoinedGroupListResponse> {

		public Integer ret;
		public List<GroupNearbyInfoPB> groupList;

		public Builder() {
			super();
		}

		public Builder(GetJoinedGroupListResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			this.groupList = copyOf(message.groupList);
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder groupList(List<GroupNearbyInfoPB> groupList) {
			// Each call replaces the whole list after its entries are checked for nulls. build()
			// later fails only for a missing ret.
			this.groupList = checkForNulls(groupList);
			return this;
		}

		@Override
		public GetJoinedGroupListResponse build() {
			checkRequiredFields();
			return new GetJoinedGroupListResponse(this);
		}
	}
}
