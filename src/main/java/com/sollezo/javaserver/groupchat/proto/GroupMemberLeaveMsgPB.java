/*
 * Wire protobuf message recording that a group user, userLeave, left, together with the REQUIRED
 * operator and an optional uint64 leaveTime. It is built either through the public constructor or
 * through Builder. Builder.build() checks that both users are present before calling the private
 * constructor, which also carries over the builder's unknown fields. equals and hashCode cover the
 * same three fields.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 用户离开
 */
public final class GroupMemberLeaveMsgPB extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Proto default for an absent leaveTime. The field itself stays null when unset.
   */
  public static final Long DEFAULT_LEAVETIME = 0L;

  @ProtoField(tag = 1, label = REQUIRED)
  public final GroupUserPB operator;

  /**
   * REQUIRED alongside operator. Only build() enforces it, not the public constructor.
   */
  @ProtoField(tag = 2, label = REQUIRED)
  public final GroupUserPB userLeave;

  @ProtoField(tag = 3, type = UINT64)
  public final Long leaveTime;

  public GroupMemberLeaveMsgPB(GroupUserPB operator, GroupUserPB userLeave, Long leaveTime) {
    this.operator = operator;
    this.userLeave = userLeave;
    this.leaveTime = leaveTime;
  }

  private GroupMemberLeaveMsgPB(Builder builder) {
    this(builder.operator, builder.userLeave, builder.leaveTime);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof GroupMemberLeaveMsgPB)) return false;
    GroupMemberLeaveMsgPB o = (GroupMemberLeaveMsgPB) obj;
    return equals(operator, o.operator)
        && equals(userLeave, o.userLeave)
        && equals(leaveTime, o.leaveTime);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field. If the combination is 0, for example with all fields
    // null, nothing is cached and it is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = operator != null ? operator.hashCode() : 0;
      result = result * 37 + (userLeave != null ? userLeave.hashCode() : 0);
      result = result * 37 + (leaveTime != null ? leaveTime.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GroupMemberLeaveMsgPB> {

    public GroupUserPB operator;
    public GroupUserPB userLeave;
    public Long leaveTime;

    public Builder() {
    }

    public Builder(GroupMemberLeaveMsgPB message) {
      // super(message) runs before the null check, so unknown fields from the copied message reach
      // the builder. A null message leaves every field null, the same as the no-arg constructor.
      super(message);
      if (message == null) return;
      this.operator = message.operator;
      this.userLeave = message.userLeave;
      this.leaveTime = message.leaveTime;
    }

    public Builder operator(GroupUserPB operator) {
      this.operator = operator;
      return this;
    }

    public Builder userLeave(GroupUserPB userLeave) {
      this.userLeave = userLeave;
      return this;
    }

    public Builder leaveTime(Long leaveTime) {
      this.leaveTime = leaveTime;
      return this;
    }

    @Override
    public GroupMemberLeaveMsgPB build() {
      // Throws when operator or userLeave is null.
      checkRequiredFields();
      return new GroupMemberLeaveMsgPB(this);
    }
  }
}
