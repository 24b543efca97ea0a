/*
 * Carries a request from user uid to change the name, description and avatar of group gid. uid and
 * gid are required, so build fails while either is null. The three text fields are optional, and a
 * null one is left out of the encoded message. A Builder collects the values and build checks
 * them. The private constructor then passes them to the public one and calls setBuilder to keep
 * unknown wire data. The finished message is immutable.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 编辑群信息
 */
public final class EditGroupNearbyProfileRequest extends Message {
  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_GID = 0L;
  public static final String DEFAULT_NAME = "";
  public static final String DEFAULT_DESCRIPTION = "";
  public static final String DEFAULT_AVATAR = "";

  /**
   * Optional request header; Wire takes its message type from the field's class, so the annotation
   * gives only the tag.
   */
  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  /**
   * 操作人的uid
   */
  @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
  public final Long uid;

  //要更改资料的群id
  @ProtoField(tag = 3, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
  public final Long gid;

  //要更改的群名称
  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public final String name;

  //要更改的群描述
  @ProtoField(tag = 5, type = Message.Datatype.STRING)
  public final String description;

  //要更改的头像（群照片）地址
  @ProtoField(tag = 6, type = Message.Datatype.STRING)
  public final String avatar;

  public EditGroupNearbyProfileRequest(MobRequestBase baseinfo, Long uid, Long gid, String name, String description, String avatar) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.gid = gid;
    this.name = name;
    this.description = description;
    this.avatar = avatar;
  }

  private EditGroupNearbyProfileRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.gid, builder.name, builder.description, builder.avatar);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof EditGroupNearbyProfileRequest)) return false;
    EditGroupNearbyProfileRequest other = (EditGroupNearbyProfileRequest) o;
    // Compares all six fields with Wire's null-safe equals helper, so two requests with the same
    // fields null are still equal.
    return equals(baseinfo, other.baseinfo)
        && equals(uid, other.uid)
        && equals(gid, other.gid)
        && equals(name, other.name)
        && equals(description, other.description)
        && equals(avatar, other.avatar);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero means "not yet computed". Each field is folded in with a factor of 37. With only uid 5
    // and gid 9 set, the steps are 0, 5, 5*37+9 = 194, then 194 is multiplied by 37 once for each
    // null string, ending at 9826682.
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (description != null ? description.hashCode() : 0);
      result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<EditGroupNearbyProfileRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long gid;
    public String name;
    public String description;
    public String avatar;

    public Builder() {
    }

    /**
     * Seeds a builder from an existing request, including its unknown wire data, so some fields
     * can be changed and the message built again. A null message leaves every field null.
     */
    public Builder(EditGroupNearbyProfileRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.gid = message.gid;
      this.name = message.name;
      this.description = message.description;
      this.avatar = message.avatar;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    /**
     * 操作人的uid
     */
    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    //要更改资料的群id
    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    //要更改的群名称
    public Builder name(String name) {
      this.name = name;
      return this;
    }

    //要更改的群描述
    public Builder description(String description) {
      this.description = description;
      return this;
    }

    //要更改的头像（群照片）地址
    public Builder avatar(String avatar) {
      this.avatar = avatar;
      return this;
    }

    @Override
    public EditGroupNearbyProfileRequest build() {
      // Fails if uid or gid is still null, before any message is created.
      checkRequiredFields();
      return new EditGroupNearbyProfileRequest(this);
    }
  }
}
