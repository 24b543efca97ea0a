/*
 * Immutable Wire protobuf message for a web-clip item made of four optional strings: title, desc,
 * url and imgurl at tags 1 to 4. Values arrive through the public constructor or through Builder.
 * Builder's build() performs no required-field check because no field is labeled REQUIRED. equals
 * compares the four strings null-safely, and hashCode combines them with a multiplier of 37 and
 * caches the result in the base class.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class IMChatWebClipItemPB extends Message {
  private static final long serialVersionUID = 0L;

  /**
   * Each default is the empty string, but the constructors leave unset fields null rather than
   * applying it.
   */
  public static final String DEFAULT_TITLE = "";
  public static final String DEFAULT_DESC = "";
  public static final String DEFAULT_URL = "";
  public static final String DEFAULT_IMGURL = "";

  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String title;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String desc;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String url;

  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public final String imgurl;

  public IMChatWebClipItemPB(String title, String desc, String url, String imgurl) {
    this.title = title;
    this.desc = desc;
    this.url = url;
    this.imgurl = imgurl;
  }

  private IMChatWebClipItemPB(Builder builder) {
    this(builder.title, builder.desc, builder.url, builder.imgurl);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof IMChatWebClipItemPB)) return false;
    IMChatWebClipItemPB o = (IMChatWebClipItemPB) obj;
    return equals(title, o.title)
        && equals(desc, o.desc)
        && equals(url, o.url)
        && equals(imgurl, o.imgurl);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Field order changes the value. With title "a" and the other three empty, the empty strings
      // add 0 and the result is 97 * 37^3 = 4913341. Putting "a" in desc instead gives 97 * 37^2 =
      // 132793.
      result = title != null ? title.hashCode() : 0;
      result = result * 37 + (desc != null ? desc.hashCode() : 0);
      result = result * 37 + (url != null ? url.hashCode() : 0);
      result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<IMChatWebClipItemPB> {

    public String title;
    public String desc;
    public String url;
    public String imgurl;

    public Builder() {
    }

    /**
     * A null message leaves all four fields null after super(message) runs.
     */
    public Builder(IMChatWebClipItemPB message) {
      super(message);
      if (message == null) return;
      this.title = message.title;
      this.desc = message.desc;
      this.url = message.url;
      this.imgurl = message.imgurl;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder desc(String desc) {
      this.desc = desc;
      return this;
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder imgurl(String imgurl) {
      this.imgurl = imgurl;
      return this;
    }

    @Override
    public IMChatWebClipItemPB build() {
      return new IMChatWebClipItemPB(this);
    }
  }
}
