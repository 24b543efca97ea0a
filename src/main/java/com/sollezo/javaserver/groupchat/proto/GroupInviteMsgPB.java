/*
 * Wire protobuf message recording that one group user, operator, invited another, userInvite, with
 * an optional uint64 inviteTime. Both GroupUserPB fields are REQUIRED, but only Builder.build()
 * checks that rule; the public constructor accepts nulls. build() hands its fields to the private
 * constructor, which also passes on the builder's unknown fields. equals compares all three fields
 * with the null-safe helper from Message, and hashCode caches its result.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GroupInviteMsgPB extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Unset fields stay null. This constant holds the proto default of 0 for an absent inviteTime.
   */
  public static final Long DEFAULT_INVITETIME = 0L;

  /**
   * Tags 1 to 3 identify the fields on the wire, so renumbering one stops messages that were
   * already encoded from decoding into the right field.
   */
  @ProtoField(tag = 1, label = REQUIRED)
  public final GroupUserPB operator;

  @ProtoField(tag = 2, label = REQUIRED)
  public final GroupUserPB userInvite;

  @ProtoField(tag = 3, type = UINT64)
  public final Long inviteTime;

  public GroupInviteMsgPB(GroupUserPB operator, GroupUserPB userInvite, Long inviteTime) {
    this.operator = operator;
    this.userInvite = userInvite;
    this.inviteTime = inviteTime;
  }

  private GroupInviteMsgPB(Builder builder) {
    this(builder.operator, builder.userInvite, builder.inviteTime);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof GroupInviteMsgPB)) return false;
    GroupInviteMsgPB o = (GroupInviteMsgPB) obj;
    return equals(operator, o.operator)
        && equals(userInvite, o.userInvite)
        && equals(inviteTime, o.inviteTime);
  }

  @Override
  public int hashCode() {
    // The value is cached in the inherited hashCode field. A result that works out to 0, such as
    // when all three fields are null, can't be told apart from "not yet computed", so it is
    // recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = operator != null ? operator.hashCode() : 0;
      result = result * 37 + (userInvite != null ? userInvite.hashCode() : 0);
      result = result * 37 + (inviteTime != null ? inviteTime.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GroupInviteMsgPB> {

    public GroupUserPB operator;
    public GroupUserPB userInvite;
    public Long inviteTime;

    public Builder() {
    }

    public Builder(GroupInviteMsgPB message) {
      super(message);
      if (message == null) return;
      this.operator = message.operator;
      this.userInvite = message.userInvite;
      this.inviteTime = message.inviteTime;
    }

    public Builder operator(GroupUserPB operator) {
      this.operator = operator;
      return this;
    }

    public Builder userInvite(GroupUserPB userInvite) {
      this.userInvite = userInvite;
      return this;
    }

    public Builder inviteTime(Long inviteTime) {
      this.inviteTime = inviteTime;
      return this;
    }

    @Override
    public GroupInviteMsgPB build() {
      // Throws if operator or userInvite is still null, so a builder can't produce an invite that
      // lacks either user.
      checkRequiredFields();
      return new GroupInviteMsgPB(this);
    }
  }
}
