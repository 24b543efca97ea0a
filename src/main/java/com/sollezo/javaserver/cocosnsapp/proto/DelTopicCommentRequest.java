/*
 * Asks to remove one comment under a topic, as an immutable Wire message. It holds an optional
 * header and three required unsigned 64-bit ids: the acting user, the topic and the comment.
 * Values flow into the final fields either directly through the public constructor or through
 * Builder, and only build checks the required ids. equals compares all four fields, and hashCode
 * folds them in order with a multiplier of 37, caching the result.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 删除评论
 */
public final class DelTopicCommentRequest extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Zero defaults for the ids; they are not applied automatically, so an unset id remains null.
   */
  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_TOPICID = 0L;
  public static final Long DEFAULT_COMMENTID = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long topicid;

  @ProtoField(tag = 4, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long commentid;

  /**
   * Skips the required-field check, so this path can produce a message with null ids.
   */
  public DelTopicCommentRequest(MobRequestBase baseinfo, Long uid, Long topicid, Long commentid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.topicid = topicid;
    this.commentid = commentid;
  }

  private DelTopicCommentRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.topicid, builder.commentid);
    // Java requires this(...) first, so the builder is handed to the base Message only after the
    // fields are set.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof DelTopicCommentRequest)) return false;
    DelTopicCommentRequest other = (DelTopicCommentRequest) o;
    return equals(baseinfo, other.baseinfo)
        && equals(uid, other.uid)
        && equals(topicid, other.topicid)
        && equals(commentid, other.commentid);
  }

  @Override
  public int hashCode() {
    // Zero marks an uncomputed hash, so a hash that is actually zero gets recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (topicid != null ? topicid.hashCode() : 0);
      // Example: baseinfo null, uid 1, topicid 2, commentid 3 gives 1, then 1*37+2=39, then
      // 39*37+3=1446.
      result = result * 37 + (commentid != null ? commentid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<DelTopicCommentRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long topicid;
    public Long commentid;

    public Builder() {
    }

    public Builder(DelTopicCommentRequest message) {
      super(message);
      // With a null message every field stays null, and build fails until uid, topicid and
      // commentid are set.
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.topicid = message.topicid;
      this.commentid = message.commentid;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder topicid(Long topicid) {
      this.topicid = topicid;
      return this;
    }

    public Builder commentid(Long commentid) {
      this.commentid = commentid;
      return this;
    }

    @Override
    public DelTopicCommentRequest build() {
      // Fails while any of uid, topicid or commentid is null; baseinfo is optional.
      checkRequiredFields();
      return new DelTopicCommentRequest(this);
    }
  }
}
