/*
 * Holds the result of a create-nearby-group call, copying the response's nullable fields into
 * primitives with -1 for any missing value. Only ret and maxJoinAllowNumber have getters; the
 * other counts are read only by toString.
 */
package com.braranor.sollezo.activity.social.groupnearby.bean;

import com.sollezo.javaserver.groupnearby.proto.CreateGroupNearbyResponse;

import java.io.Serializable;

public class CreateGroupNearbyBean implements Serializable {

	int ret;


	int maxCreateAllowNumber;

	int createNumber;

	int maxJoinAllowNumber;

	int joinedNumber;

	/**
	 * Leaves every field at 0, not -1, so a bean built this way looks like a response that
	 * reported zeros.
	 */
	public CreateGroupNearbyBean() {
	}

	public CreateGroupNearbyBean(CreateGroupNearbyResponse entity) {
		// -1 for a null ret lets getRet callers tell an absent code apart from any code the server
		// sent.
		this.ret = entity.ret == null ? -1 : entity.ret;
		this.maxCreateAllowNumber = entity.maxCreateAllowNumber == null ? -1 : entity.maxCreateAllowNumber;
		this.createNumber = entity.createNumber == null ? -1 : entity.createNumber;
		this.maxJoinAllowNumber = entity.maxJoinAllowNumber == null ? -1 : entity.maxJoinAllowNumber;
		this.joinedNumber = entity.joinedNumber == null ? -1 : entity.joinedNumber;
	}

	public int getRet(){
		return ret;
	}
	public int getMaxJoinAllowNumber() {
		return maxJoinAllowNumber;
	}
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CreateGroupNearbyRetBean{");
		sb.append("ret=").append(ret);
		sb.append(", maxCreateAllowNumber=").append(maxCreateAllowNumber);
		sb.append(", createNumber=").append(createNumber);
		sb.append(", maxJoinAllowNumber=").append(maxJoinAllowNumber);
		sb.append(", joinedNumber=").append(joinedNumber);
		sb.append('}');
		return sb.toString();
	}
}
