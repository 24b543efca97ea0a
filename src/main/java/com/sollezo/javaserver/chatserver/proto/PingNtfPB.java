/*
 * Defines an immutable protobuf message of four fields: an optional UINT64 touid and three
 * REQUIRED fields, tosrvip, tosrvport and pingcount. A Builder gathers values, and build checks
 * the required ones before handing off to the private constructor, which reuses the public one.
 * equals and the cached hashCode both walk the fields in declaration order.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PingNtfPB extends Message {

  /**
   * Proto defaults; the constructor never substitutes them, so an unset touid stays null.
   */
  public static final String DEFAULT_TOSRVIP = "";
  public static final Long DEFAULT_TOUID = 0L;
  public static final Integer DEFAULT_TOSRVPORT = 0;
  public static final Integer DEFAULT_PINGCOUNT = 0;
  /**
   * UINT64 held in a signed Long, so values at or above 2^63 read as negative in Java.
   */
  @ProtoField(
      tag = 1,
      type = Datatype.UINT64
  )
  public final Long touid;
  @ProtoField(
      label = Label.REQUIRED,
      tag = 2,
      type = Datatype.STRING
  )
  public final String tosrvip;
  /**
   * tosrvport and pingcount are INT32 with no range check anywhere in this class; any int,
   * negative included, is accepted.
   */
  @ProtoField(
      label = Label.REQUIRED,
      tag = 3,
      type = Datatype.INT32
  )
  public final Integer tosrvport;
  @ProtoField(
      label = Label.REQUIRED,
      tag = 4,
      type = Datatype.INT32
  )
  public final Integer pingcount;

  public PingNtfPB(Long touid, String tosrvip, Integer tosrvport, Integer pingcount) {
    this.touid = touid;
    this.tosrvip = tosrvip;
    this.tosrvport = tosrvport;
    this.pingcount = pingcount;
  }

  private PingNtfPB(Builder builder) {
    this(builder.touid, builder.tosrvip, builder.tosrvport, builder.pingcount);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PingNtfPB)) return false;
    PingNtfPB o = (PingNtfPB) other;
    return equals(touid, o.touid)
        && equals(tosrvip, o.tosrvip)
        && equals(tosrvport, o.tosrvport)
        && equals(pingcount, o.pingcount);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Example: with touid and tosrvip null, tosrvport = 1 and pingcount = 2, the steps give 0,
      // 0, 0*37+1 = 1, then 1*37+2 = 39, which is cached for later calls.
      result = touid != null ? touid.hashCode() : 0;
      result = result * 37 + (tosrvip != null ? tosrvip.hashCode() : 0);
      result = result * 37 + (tosrvport != null ? tosrvport.hashCode() : 0);
      result = result * 37 + (pingcount != null ? pingcount.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PingNtfPB> {

    public Long touid;
    public String tosrvip;
    public Integer tosrvport;
    public Integer pingcount;

    public Builder() {
    }

    /**
     * A null message leaves all four fields null after super(message).
     */
    public Builder(PingNtfPB message) {
      super(message);
      if (message == null) return;
      this.touid = message.touid;
      this.tosrvip = message.tosrvip;
      this.tosrvport = message.tosrvport;
      this.pingcount = message.pingcount;
    }

    public Builder touid(Long touid) {
      this.touid = touid;
      return this;
    }

    public Builder tosrvip(String tosrvip) {
      this.tosrvip = tosrvip;
      return this;
    }

    public Builder tosrvport(Integer tosrvport) {
      this.tosrvport = tosrvport;
      return this;
    }

    public Builder pingcount(Integer pingcount) {
      this.pingcount = pingcount;
      return this;
    }

    @Override
    public PingNtfPB build() {
      // Checks the three REQUIRED fields; touid may be left unset.
      checkRequiredFields();
      return new PingNtfPB(this);
    }
  }
}
