/*
 * Immutable Wire protobuf request with an optional nested MobRequestBase, four required fields
 * (uid, topicid, datatype, clientuuid) and two optional ones (content bytes and replytouid).
 * Values go into a Builder through chained setters. build() runs checkRequiredFields before the
 * private constructor copies the seven fields and calls setBuilder. Builder(message) copies fields
 * out of an existing message so a variant can be built from it. equals compares all seven fields
 * in declaration order, and hashCode folds them into a cached 37-multiplier value.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import zus.im.tcplogin.proto.MobRequestBase;

public final class PostTopicCommentRequest extends Message {
   private static final long serialVersionUID = 0L;
   /**
    * The constructors do not apply these defaults, so an unset content or replytouid stays null
    * rather than ByteString.EMPTY or 0.
    */
   public static final Long DEFAULT_UID = Long.valueOf(0L);
   public static final Long DEFAULT_TOPICID = Long.valueOf(0L);
   public static final Integer DEFAULT_DATATYPE = Integer.valueOf(0);
   public static final ByteString DEFAULT_CONTENT = ByteString.EMPTY;
   public static final Long DEFAULT_REPLYTOUID = Long.valueOf(0L);
   public static final Long DEFAULT_CLIENTUUID = Long.valueOf(0L);

   /**
    * A nested message with no label, so it is optional and may be null.
    */
   @ProtoField(
      tag = 1
   )
   public final MobRequestBase baseinfo;
   @ProtoField(
      tag = 2,
      type = Datatype.UINT64,
      label = Label.REQUIRED
   )
   public final Long uid;
   @ProtoField(
      tag = 3,
      type = Datatype.UINT64,
      label = Label.REQUIRED
   )
   public final Long topicid;
   /**
    * Required signed 32-bit value. Nothing in this class restricts its range or ties it to what
    * content holds.
    */
   @ProtoField(
      tag = 4,
      type = Datatype.INT32,
      label = Label.REQUIRED
   )
   public final Integer datatype;
   /**
    * Optional raw bytes held as an immutable okio ByteString; the field is null when not set.
    */
   @ProtoField(
      tag = 5,
      type = Datatype.BYTES
   )
   public final ByteString content;
   /**
    * Optional and unsigned 64-bit. When absent it is null, which callers can tell apart from an
    * explicit 0.
    */
   @ProtoField(
      tag = 6,
      type = Datatype.UINT64
   )
   public final Long replytouid;
   @ProtoField(
      tag = 7,
      type = Datatype.UINT64,
      label = Label.REQUIRED
   )
   public final Long clientuuid;

   /**
    * Stores every argument as given; the REQUIRED fields are checked only by Builder.build().
    */
   public PostTopicCommentRequest(MobRequestBase baseinfo, Long uid, Long topicid, Integer datatype, ByteString content, Long replytouid, Long clientuuid) {
      this.baseinfo = baseinfo;
      this.uid = uid;
      this.topicid = topicid;
      this.datatype = datatype;
      this.content = content;
      this.replytouid = replytouid;
      this.clientuuid = clientuuid;
   }

   private PostTopicCommentRequest(PostTopicCommentRequest.Builder builder) {
      this(builder.baseinfo, builder.uid, builder.topicid, builder.datatype, builder.content, builder.replytouid, builder.clientuuid);
      this.setBuilder(builder);
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof PostTopicCommentRequest)) {
         return false;
      } else {
         PostTopicCommentRequest o = (PostTopicCommentRequest)obj;
         // The nested conditionals stop at the first field that differs, following declaration
         // order, and yield true only if all seven fields match.
         return !this.equals(this.baseinfo, o.baseinfo)?false:(!this.equals(this.uid, o.uid)?false:(!this.equals(this.topicid, o.topicid)?false:(!this.equals(this.datatype, o.datatype)?false:(!this.equals(this.content, o.content)?false:(!this.equals(this.replytouid, o.replytouid)?false:this.equals(this.clientuuid, o.clientuuid))))));
      }
   }

   public int hashCode() {
      int result = this.hashCode;
      // Example: with uid=1, topicid=2 and the rest null, the result goes 0, then 1, then
      // 1*37+2=39, then 1443, 53391, 1975467 and 73092279 after the four trailing null fields.
      if(result == 0) {
         result = this.baseinfo != null?this.baseinfo.hashCode():0;
         result = result * 37 + (this.uid != null?this.uid.hashCode():0);
         result = result * 37 + (this.topicid != null?this.topicid.hashCode():0);
         result = result * 37 + (this.datatype != null?this.datatype.hashCode():0);
         result = result * 37 + (this.content != null?this.content.hashCode():0);
         result = result * 37 + (this.replytouid != null?this.replytouid.hashCode():0);
         result = result * 37 + (this.clientuuid != null?this.clientuuid.hashCode():0);
         this.hashCode = result;
      }

      return result;
   }

   public static final class Builder extends Message.Builder<PostTopicCommentRequest> {
      public MobRequestBase baseinfo;
      public Long uid;
      public Long topicid;
      public Integer datatype;
      public ByteString content;
      public Long replytouid;
      public Long clientuuid;

      public Builder() {
      }

      public Builder(PostTopicCommentRequest message) {
         super(message);
         // A null message leaves every field null, the same as new Builder().
         if(message != null) {
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.topicid = message.topicid;
            this.datatype = message.datatype;
            this.content = message.content;
            this.replytouid = message.replytouid;
            this.clientuuid = message.clientuuid;
         }

      }

      public PostTopicCommentRequest.Builder baseinfo(MobRequestBase baseinfo) {
         this.baseinfo = baseinfo;
         return this;
      }

      public PostTopicCommentRequest.Builder uid(Long uid) {
         this.uid = uid;
         return this;
      }

      public PostTopicCommentRequest.Builder topicid(Long topicid) {
         this.topicid = topicid;
         return this;
      }

      public PostTopicCommentRequest.Builder datatype(Integer datatype) {
         this.datatype = datatype;
         return this;
      }

      public PostTopicCommentRequest.Builder content(ByteString content) {
         this.content = content;
         return this;
      }

      public PostTopicCommentRequest.Builder replytouid(Long replytouid) {
         this.replytouid = replytouid;
         return this;
      }

      public PostTopicCommentRequest.Builder clientuuid(Long clientuuid) {
         this.clientuuid = clientuuid;
         return this;
      }

      public PostTopicCommentRequest build() {
         // Throws if uid, topicid, datatype or clientuuid is null; baseinfo, content and
         // replytouid may be left unset.
         this.checkRequiredFields();
         return new PostTopicCommentRequest(this);
      }
   }
}
