/*
 * Wire protobuf message recording a group rename: the GroupUserPB who renamed, the new name gname,
 * and an optional uint64 renameTime. user and gname are REQUIRED, checked by Builder.build()
 * before it calls the private constructor, which also carries over unknown fields. The public
 * constructor performs no such check. equals and hashCode each cover all three fields, and the
 * hash is cached.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GroupRenameMsgPB extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Proto defaults for absent gname and renameTime. The fields themselves remain null when not
   * set.
   */
  public static final String DEFAULT_GNAME = "";
  public static final Long DEFAULT_RENAMETIME = 0L;

  @ProtoField(tag = 1, label = REQUIRED)
  public final GroupUserPB user;

  /**
   * STRING with REQUIRED: a builder without a gname fails in build(), even if user is set.
   */
  @ProtoField(tag = 2, type = STRING, label = REQUIRED)
  public final String gname;

  @ProtoField(tag = 3, type = UINT64)
  public final Long renameTime;

  public GroupRenameMsgPB(GroupUserPB user, String gname, Long renameTime) {
    this.user = user;
    this.gname = gname;
    this.renameTime = renameTime;
  }

  private GroupRenameMsgPB(Builder builder) {
    this(builder.user, builder.gname, builder.renameTime);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof GroupRenameMsgPB)) return false;
    GroupRenameMsgPB o = (GroupRenameMsgPB) obj;
    return equals(user, o.user)
        && equals(gname, o.gname)
        && equals(renameTime, o.renameTime);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Cached in the inherited hashCode field. A result of 0, such as when all fields are null, is
    // recomputed on each call.
    if (result == 0) {
      result = user != null ? user.hashCode() : 0;
      result = result * 37 + (gname != null ? gname.hashCode() : 0);
      result = result * 37 + (renameTime != null ? renameTime.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GroupRenameMsgPB> {

    public GroupUserPB user;
    public String gname;
    public Long renameTime;

    public Builder() {
    }

    /**
     * super(message) runs before the null check and brings over the message's unknown fields. A
     * null argument gives an empty builder.
     */
    public Builder(GroupRenameMsgPB message) {
      super(message);
      if (message == null) return;
      this.user = message.user;
      this.gname = message.gname;
      this.renameTime = message.renameTime;
    }


    public Builder user(GroupUserPB user) {
      this.user = user;
      return this;
    }

    public Builder gname(String gname) {
      this.gname = gname;
      return this;
    }

    public Builder renameTime(Long renameTime) {
      this.renameTime = renameTime;
      return this;
    }

    @Override
    public GroupRenameMsgPB build() {
      // Throws when user or gname is null. renameTime may stay unset.
      checkRequiredFields();
      return new GroupRenameMsgPB(this);
    }
  }
}
