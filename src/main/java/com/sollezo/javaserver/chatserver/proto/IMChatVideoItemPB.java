/*
 * Immutable Wire protobuf message describing a video item through six optional fields: a byte
 * size, video and image URL strings, a play duration, a type code and inline thumbnail bytes.
 * Callers either pass all six to the public constructor or fill a Builder with chained setters and
 * call build(). build() routes through the private constructor so that state held by the builder
 * reaches the message. equals compares all six fields null-safely, and hashCode folds them in tag
 * order with a multiplier of 37, caching the result in the base class's field.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class IMChatVideoItemPB extends Message {
  private static final long serialVersionUID = 0L;

  /**
   * The constructors apply none of these, so unset fields remain null and readers must choose the
   * default themselves. DEFAULT_THUMB_BYTES is the empty byte string, not null.
   */
  public static final Long DEFAULT_VIDEOSIZE = 0L;
  public static final String DEFAULT_VIDEOURL = "";
  public static final Integer DEFAULT_PLAYDURATION = 0;
  public static final Integer DEFAULT_VIDEOTYPE = 0;
  public static final String DEFAULT_IMGURL = "";
  public static final ByteString DEFAULT_THUMB_BYTES = ByteString.EMPTY;

  /**
   * Tag numbers are the field numbers on the wire, so renumbering one changes how previously
   * encoded data decodes. UINT64 is held in a signed Long, so values above Long.MAX_VALUE read
   * back as negative.
   */
  @ProtoField(tag = 1, type = Message.Datatype.UINT64)
  public final Long videosize;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String videourl;

  @ProtoField(tag = 3, type = Message.Datatype.INT32)
  public final Integer playduration;

  @ProtoField(tag = 4, type = Message.Datatype.INT32)
  public final Integer videotype;

  @ProtoField(tag = 5, type = Message.Datatype.STRING)
  public final String imgurl;

  @ProtoField(tag = 6, type = Message.Datatype.BYTES)
  public final ByteString thumb_bytes;

  public IMChatVideoItemPB(Long videosize, String videourl, Integer playduration, Integer videotype, String imgurl, ByteString thumb_bytes) {
    this.videosize = videosize;
    this.videourl = videourl;
    this.playduration = playduration;
    this.videotype = videotype;
    this.imgurl = imgurl;
    this.thumb_bytes = thumb_bytes;
  }

  private IMChatVideoItemPB(Builder builder) {
    // setBuilder hands the builder to the base Message, which Wire uses to carry over unknown
    // fields the builder collected.
    this(builder.videosize, builder.videourl, builder.playduration, builder.videotype, builder.imgurl, builder.thumb_bytes);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof IMChatVideoItemPB)) return false;
    IMChatVideoItemPB o = (IMChatVideoItemPB) obj;
    return equals(videosize, o.videosize)
        && equals(videourl, o.videourl)
        && equals(playduration, o.playduration)
        && equals(videotype, o.videotype)
        && equals(imgurl, o.imgurl)
        && equals(thumb_bytes, o.thumb_bytes);
  }

  @Override
  public int hashCode() {
    // A hash of 0 counts as uncached, so a message whose fields really hash to 0 recomputes on
    // every call, with the same result each time.
    int result = hashCode;
    if (result == 0) {
      result = videosize != null ? videosize.hashCode() : 0;
      result = result * 37 + (videourl != null ? videourl.hashCode() : 0);
      result = result * 37 + (playduration != null ? playduration.hashCode() : 0);
      result = result * 37 + (videotype != null ? videotype.hashCode() : 0);
      result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
      result = result * 37 + (thumb_bytes != null ? thumb_bytes.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<IMChatVideoItemPB> {

    public Long videosize;
    public String videourl;
    public Integer playduration;
    public Integer videotype;
    public String imgurl;
    public ByteString thumb_bytes;

    public Builder() {
    }

    /**
     * Fields are copied only after the null check, so for a null message only super(message) runs
     * and every field stays null.
     */
    public Builder(IMChatVideoItemPB message) {
      super(message);
      if (message == null) return;
      this.videosize = message.videosize;
      this.videourl = message.videourl;
      this.playduration = message.playduration;
      this.videotype = message.videotype;
      this.imgurl = message.imgurl;
      this.thumb_bytes = message.thumb_bytes;
    }

    public Builder videosize(Long videosize) {
      this.videosize = videosize;
      return this;
    }

    public Builder videourl(String videourl) {
      this.videourl = videourl;
      return this;
    }

    public Builder playduration(Integer playduration) {
      this.playduration = playduration;
      return this;
    }

    public Builder videotype(Integer videotype) {
      this.videotype = videotype;
      return this;
    }

    public Builder imgurl(String imgurl) {
      this.imgurl = imgurl;
      return this;
    }

    public Builder thumb_bytes(ByteString thumb_bytes) {
      this.thumb_bytes = thumb_bytes;
      return this;
    }

    @Override
    public IMChatVideoItemPB build() {
      return new IMChatVideoItemPB(this);
    }
  }
}
