/*
 * Immutable Wire protobuf reply with a required signed 32-bit ret and an optional unsigned 64-bit
 * commentid. Callers fill a Builder, and build() verifies ret before the private constructor
 * copies both fields and calls setBuilder. equals and hashCode both combine ret and commentid.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PostTopicCommentResponse extends Message {
   private static final long serialVersionUID = 0L;
   public static final Integer DEFAULT_RET = Integer.valueOf(0);
   public static final Long DEFAULT_COMMENTID = Long.valueOf(0L);
   @ProtoField(
      tag = 1,
      type = Datatype.INT32,
      label = Label.REQUIRED
   )
   public final Integer ret;
   /**
    * Optional, so the field is null when the sender omits it, and readers must check for null
    * before unboxing. Values of 2^63 or more read back as negative in the signed Long.
    */
   @ProtoField(
      tag = 2,
      type = Datatype.UINT64
   )
   public final Long commentid;

   public PostTopicCommentResponse(Integer ret, Long commentid) {
      this.ret = ret;
      this.commentid = commentid;
   }

   private PostTopicCommentResponse(PostTopicCommentResponse.Builder builder) {
      this(builder.ret, builder.commentid);
      this.setBuilder(builder);
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof PostTopicCommentResponse)) {
         return false;
      } else {
         PostTopicCommentResponse o = (PostTopicCommentResponse)obj;
         return !this.equals(this.ret, o.ret)?false:this.equals(this.commentid, o.commentid);
      }
   }

   public int hashCode() {
      int result = this.hashCode;
      // Example: ret=1 and commentid=10 give 1, then 1*37+10=47, which is cached.
      if(result == 0) {
         result = this.ret != null?this.ret.hashCode():0;
         result = result * 37 + (this.commentid != null?this.commentid.hashCode():0);
         this.hashCode = result;
      }

      return result;
   }

   public static final class Builder extends Message.Builder<PostTopicCommentResponse> {
      public Integer ret;
      public Long commentid;

      public Builder() {
      }

      public Builder(PostTopicCommentResponse message) {
         super(message);
         if(message != null) {
            this.ret = message.ret;
            this.commentid = message.commentid;
         }

      }

      public PostTopicCommentResponse.Builder ret(Integer ret) {
         this.ret = ret;
         return this;
      }

      public PostTopicCommentResponse.Builder commentid(Long commentid) {
         this.commentid = commentid;
         return this;
      }

      public PostTopicCommentResponse build() {
         // Throws if ret is null; commentid may be absent.
         this.checkRequiredFields();
         return new PostTopicCommentResponse(this);
      }
   }
}
