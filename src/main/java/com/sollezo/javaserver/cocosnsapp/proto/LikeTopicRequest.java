/*
 * Immutable Wire protobuf request with an optional nested MobRequestBase and three required
 * unsigned 64-bit ids: uid, topicid and clientuuid. Builder collects values through chained
 * setters. build() runs checkRequiredFields first, so a builder missing any of the three ids fails
 * before the private constructor is reached. The public constructor skips that check. equals
 * compares all four fields, and hashCode caches a 37-multiplier combination of them in the
 * inherited field.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class LikeTopicRequest extends Message {
   private static final long serialVersionUID = 0L;
   /**
    * The constructors do not apply these defaults, so unset fields stay null.
    */
   public static final Long DEFAULT_UID = Long.valueOf(0L);
   public static final Long DEFAULT_TOPICID = Long.valueOf(0L);
   public static final Long DEFAULT_CLIENTUUID = Long.valueOf(0L);

   /**
    * With no type attribute, the field is encoded as the nested message type of its Java type.
    * With no label, it is optional and may be null.
    */
   @ProtoField(
      tag = 1
   )
   public final MobRequestBase baseinfo;
   /**
    * UINT64 is held in a signed Long, so ids of 2^63 or more read back as negative.
    */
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
   @ProtoField(
      tag = 4,
      type = Datatype.UINT64,
      label = Label.REQUIRED
   )
   public final Long clientuuid;

   /**
    * Accepts null for the REQUIRED fields, because only Builder.build() checks them.
    */
   public LikeTopicRequest(MobRequestBase baseinfo, Long uid, Long topicid, Long clientuuid) {
      this.baseinfo = baseinfo;
      this.uid = uid;
      this.topicid = topicid;
      this.clientuuid = clientuuid;
   }

   private LikeTopicRequest(LikeTopicRequest.Builder builder) {
      this(builder.baseinfo, builder.uid, builder.topicid, builder.clientuuid);
      this.setBuilder(builder);
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof LikeTopicRequest)) {
         return false;
      } else {
         LikeTopicRequest o = (LikeTopicRequest)obj;
         // The nested conditionals short-circuit in field order and yield true only when all four
         // fields match; baseinfo is compared through its own equals.
         return !this.equals(this.baseinfo, o.baseinfo)?false:(!this.equals(this.uid, o.uid)?false:(!this.equals(this.topicid, o.topicid)?false:this.equals(this.clientuuid, o.clientuuid)));
      }
   }

   public int hashCode() {
      int result = this.hashCode;
      // Example: with uid=1 and the other fields null, the result goes 0, then 0*37+1=1, then
      // 1*37+0=37 for topicid, then 37*37=1369 for clientuuid.
      if(result == 0) {
         result = this.baseinfo != null?this.baseinfo.hashCode():0;
         result = result * 37 + (this.uid != null?this.uid.hashCode():0);
         result = result * 37 + (this.topicid != null?this.topicid.hashCode():0);
         result = result * 37 + (this.clientuuid != null?this.clientuuid.hashCode():0);
         this.hashCode = result;
      }

      return result;
   }

   public static final class Builder extends Message.Builder<LikeTopicRequest> {
      public MobRequestBase baseinfo;
      public Long uid;
      public Long topicid;
      public Long clientuuid;

      public Builder() {
      }

      public Builder(LikeTopicRequest message) {
         super(message);
         if(message != null) {
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.topicid = message.topicid;
            this.clientuuid = message.clientuuid;
         }

      }

      public LikeTopicRequest.Builder baseinfo(MobRequestBase baseinfo) {
         this.baseinfo = baseinfo;
         return this;
      }

      public LikeTopicRequest.Builder uid(Long uid) {
         this.uid = uid;
         return this;
      }

      public LikeTopicRequest.Builder topicid(Long topicid) {
         this.topicid = topicid;
         return this;
      }

      public LikeTopicRequest.Builder clientuuid(Long clientuuid) {
         this.clientuuid = clientuuid;
         return this;
      }

      public LikeTopicRequest build() {
         // Throws if uid, topicid or clientuuid is still null; baseinfo may be left unset.
         this.checkRequiredFields();
         return new LikeTopicRequest(this);
      }
   }
}
