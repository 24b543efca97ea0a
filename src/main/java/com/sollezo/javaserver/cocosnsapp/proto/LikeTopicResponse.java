/*
 * Immutable Wire protobuf reply carrying a required signed 32-bit result code, ret, and an
 * optional unsigned 64-bit commentid. Callers fill a Builder, whose build() checks that ret is set
 * before constructing the message. equals and hashCode both combine the two fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LikeTopicResponse extends Message {
   private static final long serialVersionUID = 0L;
   public static final Integer DEFAULT_RET = Integer.valueOf(0);
   public static final Long DEFAULT_COMMENTID = Long.valueOf(0L);
   /**
    * ret is INT32 and REQUIRED, so it may be negative but must be present when built through
    * Builder. commentid may be null.
    */
   @ProtoField(
      tag = 1,
      type = Datatype.INT32,
      label = Label.REQUIRED
   )
   public final Integer ret;
   @ProtoField(
      tag = 2,
      type = Datatype.UINT64
   )
   public final Long commentid;

   public LikeTopicResponse(Integer ret, Long commentid) {
      this.ret = ret;
      this.commentid = commentid;
   }

   private LikeTopicResponse(LikeTopicResponse.Builder builder) {
      this(builder.ret, builder.commentid);
      this.setBuilder(builder);
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof LikeTopicResponse)) {
         return false;
      } else {
         LikeTopicResponse o = (LikeTopicResponse)obj;
         // The result is true only when both ret and commentid match, with two nulls counting as
         // equal.
         return !this.equals(this.ret, o.ret)?false:this.equals(this.commentid, o.commentid);
      }
   }

   public int hashCode() {
      int result = this.hashCode;
      // Example: ret=0 with commentid null gives 0*37+0=0, so the cache never holds a value and
      // the hash is recomputed on each call.
      if(result == 0) {
         result = this.ret != null?this.ret.hashCode():0;
         result = result * 37 + (this.commentid != null?this.commentid.hashCode():0);
         this.hashCode = result;
      }

      return result;
   }

   public static final class Builder extends Message.Builder<LikeTopicResponse> {
      public Integer ret;
      public Long commentid;

      public Builder() {
      }

      public Builder(LikeTopicResponse message) {
         super(message);
         if(message != null) {
            this.ret = message.ret;
            this.commentid = message.commentid;
         }

      }

      public LikeTopicResponse.Builder ret(Integer ret) {
         this.ret = ret;
         return this;
      }

      public LikeTopicResponse.Builder commentid(Long commentid) {
         this.commentid = commentid;
         return this;
      }

      public LikeTopicResponse build() {
         // Throws when ret is null; commentid may stay unset.
         this.checkRequiredFields();
         return new LikeTopicResponse(this);
      }
   }
}
