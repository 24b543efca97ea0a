/*
 * Immutable protocol-buffer message describing one account: a required uint64 id plus optional
 * name, avatar and description strings. It is built through the nested Builder, whose build()
 * rejects a missing id but leaves unset strings null. Equality compares all four fields, and the
 * hash folds them in declaration order and caches the result in the inherited hashCode field.
 */
package com.sollezo.javaserver.cocopublicapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 公众号信息
 */
public final class PublicInfoPB extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_PID = 0L;
  /**
   * Empty-string defaults are declared for the text fields, but the constructor assigns the given
   * values directly, so an omitted string stays null on the instance.
   */
  public static final String DEFAULT_NAME = "";
  public static final String DEFAULT_AVATAR = "";
  public static final String DEFAULT_DESC = "";

  /**
   * 公众号ID
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT64)
  public final Long pid;

  /**
   * 公众号名称
   */
  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String name;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String avatar;

  /**
   * 公众号描述
   */
  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public final String desc;

  public PublicInfoPB(Long pid, String name, String avatar, String desc) {
    this.pid = pid;
    this.name = name;
    this.avatar = avatar;
    this.desc = desc;
  }

  private PublicInfoPB(Builder builder) {
    this(builder.pid, builder.name, builder.avatar, builder.desc);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof PublicInfoPB)) return false;
    PublicInfoPB o = (PublicInfoPB) obj;
    return equals(pid, o.pid)
        && equals(name, o.name)
        && equals(avatar, o.avatar)
        && equals(desc, o.desc);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = pid != null ? pid.hashCode() : 0;
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
      // Each step multiplies by 37 before adding, so pid 2 with all strings null yields 2, 74 and
      // 2738, and finally 101306.
      result = result * 37 + (desc != null ? desc.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PublicInfoPB> {

    public Long pid;
    public String name;
    public String avatar;
    public String desc;

    public Builder() {
    }

    public Builder(PublicInfoPB message) {
      super(message);
      // With a null source message the builder starts empty, and build() fails until pid is
      // supplied.
      if (message == null) return;
      this.pid = message.pid;
      this.name = message.name;
      this.avatar = message.avatar;
      this.desc = message.desc;
    }

    public Builder pid(Long pid) {
      this.pid = pid;
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder avatar(String avatar) {
      this.avatar = avatar;
      return this;
    }

    public Builder desc(String desc) {
      this.desc = desc;
      return this;
    }

    @Override
    public PublicInfoPB build() {
      // Fails if pid is still null; the three optional strings are not checked.
      checkRequiredFields();
      return new PublicInfoPB(this);
    }
  }
}
