/*
 * Wire protobuf message for users entering a group: a REQUIRED operator, a repeated list of added
 * users, an optional uint64 enterTime and an int32 source. The public constructor and
 * Builder.build() end in the same field assignments. Only build() checks first that operator is
 * set. Builder(message) seeds a builder from an existing message, so changed fields can be set and
 * a new message built.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 用户加入群
 */
public final class GroupMemberEnterMsgPB extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Defaults for absent fields: an empty list, a time of 0 and a source of 0. The instance fields
   * are not filled from these and stay null when unset.
   */
  public static final List<GroupUserPB> DEFAULT_USERSADD = Collections.emptyList();
  public static final Long DEFAULT_ENTERTIME = 0L;
  public static final Integer DEFAULT_SOURCE = 0;

  @ProtoField(tag = 1, label = REQUIRED)
  public final GroupUserPB operator;

  /**
   * REPEATED message fields name their element class in messageType, because the generic List type
   * is erased at run time.
   */
  @ProtoField(tag = 2, label = REPEATED, messageType = GroupUserPB.class)
  public final List<GroupUserPB> usersAdd;

  @ProtoField(tag = 3, type = UINT64)
  public final Long enterTime;

  @ProtoField(tag = 4, type = INT32)
  public final Integer source;

  public GroupMemberEnterMsgPB(GroupUserPB operator, List<GroupUserPB> usersAdd, Long enterTime, Integer source) {
    this.operator = operator;
    // The list goes through immutableCopyOf. The scalar fields are stored exactly as passed.
    this.usersAdd = immutableCopyOf(usersAdd);
    this.enterTime = enterTime;
    this.source = source;
  }

  private GroupMemberEnterMsgPB(Builder builder) {
    this(builder.operator, builder.usersAdd, builder.enterTime, builder.source);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof GroupMemberEnterMsgPB)) return false;
    GroupMemberEnterMsgPB o = (GroupMemberEnterMsgPB) obj;
    return equals(operator, o.operator)
        && equals(usersAdd, o.usersAdd)
        && equals(enterTime, o.enterTime)
        && equals(source, o.source);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = operator != null ? operator.hashCode() : 0;
      // A null list adds 1, not 0. With every field null the result runs 0, then 0*37+1 = 1, then
      // 37, then 1369, so even that case gets a non-zero value that is cached.
      result = result * 37 + (usersAdd != null ? usersAdd.hashCode() : 1);
      result = result * 37 + (enterTime != null ? enterTime.hashCode() : 0);
      result = result * 37 + (source != null ? source.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GroupMemberEnterMsgPB> {

    public GroupUserPB operator;
    public List<GroupUserPB> usersAdd;
    public Long enterTime;
    public Integer source;

    public Builder() {
    }

    public Builder(GroupMemberEnterMsgPB message) {
      super(message);
      if (message == null) return;
      this.operator = message.operator;
      // The list passes through copyOf, the builder-side counterpart of immutableCopyOf in the
      // message constructor. The other fields are assigned directly.
      this.usersAdd = copyOf(message.usersAdd);
      this.enterTime = message.enterTime;
      this.source = message.source;
    }

    public Builder operator(GroupUserPB operator) {
      this.operator = operator;
      return this;
    }

    public Builder usersAdd(List<GroupUserPB> usersAdd) {
      // checkForNulls rejects a list holding null elements, so usersAdd set through this setter
      // carries no null user.
      this.usersAdd = checkForNulls(usersAdd);
      return this;
    }

    public Builder enterTime(Long enterTime) {
      this.enterTime = enterTime;
      return this;
    }

    public Builder source(Integer source) {
      this.source = source;
      return this;
    }

    @Override
    public GroupMemberEnterMsgPB build() {
      // Throws if operator is null. usersAdd, enterTime and source may all be left unset.
      checkRequiredFields();
      return new GroupMemberEnterMsgPB(this);
    }
  }
}
