/*
 * Answers a group info lookup with a required status code, the group's details and its member
 * list. The constructor stores the list through Wire's immutableCopyOf, so the message holds an
 * unmodifiable list, and the Builder setter rejects a list that contains a null element. build
 * fails while ret is null. The private constructor then copies the three fields and keeps unknown
 * wire data.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetGroupNearbyInfoResponse extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;
  /**
   * Default for groupUsers; Collections.emptyList cannot be modified.
   */
  public static final List<GroupNearbyUserPB> DEFAULT_GROUPUSERS = Collections.emptyList();

  /**
   * 0：成功，非0为失败
   */
  @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
  public final Integer ret;

  @ProtoField(tag = 2)
  public final GroupNearbyInfoPB groupInfo;

  /**
   * Repeated field: each GroupNearbyUserPB element is written as its own tag 3 entry, in list
   * order.
   */
  @ProtoField(tag = 3, messageType = GroupNearbyUserPB.class, label = Message.Label.REPEATED)
  public final List<GroupNearbyUserPB> groupUsers;

  public GetGroupNearbyInfoResponse(Integer ret, GroupNearbyInfoPB groupInfo, List<GroupNearbyUserPB> groupUsers) {
    this.ret = ret;
    this.groupInfo = groupInfo;
    this.groupUsers = immutableCopyOf(groupUsers);
  }

  private GetGroupNearbyInfoResponse(Builder builder) {
    this(builder.ret, builder.groupInfo, builder.groupUsers);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GetGroupNearbyInfoResponse)) return false;
    GetGroupNearbyInfoResponse other = (GetGroupNearbyInfoResponse) o;
    return equals(ret, other.ret)
        && equals(groupInfo, other.groupInfo)
        && equals(groupUsers, other.groupUsers);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      result = result * 37 + (groupInfo != null ? groupInfo.hashCode() : 0);
      // A null list adds 1, which equals the hash of an empty list, so a null list and an empty
      // list give the same hash.
      result = result * 37 + (groupUsers != null ? groupUsers.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetGroupNearbyInfoResponse> {

    public Integer ret;
    public GroupNearbyInfoPB groupInfo;
    public List<GroupNearbyUserPB> groupUsers;

    public Builder() {
    }

    public Builder(GetGroupNearbyInfoResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
      this.groupInfo = message.groupInfo;
      // copyOf gives the builder its own list, so editing it does not change the source message's
      // list.
      this.groupUsers = copyOf(message.groupUsers);
    }

    /**
     * 0：成功，非0为失败
     */
    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    public Builder groupInfo(GroupNearbyInfoPB groupInfo) {
      this.groupInfo = groupInfo;
      return this;
    }

    public Builder groupUsers(List<GroupNearbyUserPB> groupUsers) {
      // Fails on a list that holds a null element, so build never receives one.
      this.groupUsers = checkForNulls(groupUsers);
      return this;
    }

    @Override
    public GetGroupNearbyInfoResponse build() {
      checkRequiredFields();
      return new GetGroupNearbyInfoResponse(this);
    }
  }
}
