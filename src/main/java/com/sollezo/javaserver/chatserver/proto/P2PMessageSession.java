/*
 * Defines an immutable protobuf message carrying fromuid, fromnickname and fromavatar values, a
 * totaloffnum count and a repeated list of P2PMessageNotify messages. Values flow either through
 * the five-argument constructor or through a Builder, whose build checks required fields and then
 * uses the private constructor. equals and a cached hashCode cover all five fields in declaration
 * order.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class P2PMessageSession extends Message {

  /**
   * Proto defaults; the constructor stores its arguments directly, so these are not applied to
   * unset fields.
   */
  public static final String DEFAULT_FROMNICKNAME = "";
  public static final Long DEFAULT_FROMUID = 0L;
  public static final Integer DEFAULT_TOTALOFFNUM = 0;
  private static final long serialVersionUID = 0L;
  public static final List<P2PMessageNotify> DEFAULT_MSGLIST = Collections.emptyList();
  public static final String DEFAULT_FROMAVATAR = "";
  /**
   * fromuid, fromnickname and totaloffnum are REQUIRED, while msglist and fromavatar are not. The
   * UINT64 fromuid sits in a signed Long, so values from 2^63 upward read as negative.
   */
  @ProtoField(
      label = Label.REQUIRED,
      tag = 1,
      type = Datatype.UINT64
  )
  public final Long fromuid;
  @ProtoField(
      label = Label.REQUIRED,
      tag = 2,
      type = Datatype.STRING
  )
  public final String fromnickname;
  /**
   * totaloffnum is a separate INT32 that nothing in this class derives from or checks against
   * msglist, so it can differ from msglist.size().
   */
  @ProtoField(
      label = Label.REQUIRED,
      tag = 3,
      type = Datatype.INT32
  )
  public final Integer totaloffnum;
  @ProtoField(
      label = Label.REPEATED,
      messageType = P2PMessageNotify.class,
      tag = 4
  )
  public final List<P2PMessageNotify> msglist;
  @ProtoField(
      tag = 5,
      type = Datatype.STRING
  )
  public final String fromavatar;

  public P2PMessageSession(Long fromuid, String fromnickname, Integer totaloffnum,
      List<P2PMessageNotify> msglist, String fromavatar) {
    this.fromuid = fromuid;
    this.fromnickname = fromnickname;
    this.totaloffnum = totaloffnum;
    this.msglist = immutableCopyOf(msglist);
    this.fromavatar = fromavatar;
  }

  private P2PMessageSession(Builder builder) {
    this(builder.fromuid, builder.fromnickname, builder.totaloffnum, builder.msglist, builder.fromavatar);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof P2PMessageSession)) return false;
    P2PMessageSession o = (P2PMessageSession) other;
    return equals(fromuid, o.fromuid)
        && equals(fromnickname, o.fromnickname)
        && equals(totaloffnum, o.totaloffnum)
        && equals(msglist, o.msglist)
        && equals(fromavatar, o.fromavatar);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With fromuid = 2 and the other fields null, the steps give 2, 74 and 2738, then 2738*37+1
      // = 101307 for the null msglist, and finally 101307*37 = 3748359.
      result = fromuid != null ? fromuid.hashCode() : 0;
      result = result * 37 + (fromnickname != null ? fromnickname.hashCode() : 0);
      result = result * 37 + (totaloffnum != null ? totaloffnum.hashCode() : 0);
      result = result * 37 + (msglist != null ? msglist.hashCode() : 1);
      result = result * 37 + (fromavatar != null ? fromavatar.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<P2PMessageSession> {

    public Long fromuid;
    public String fromnickname;
    public Integer totaloffnum;
    public List<P2PMessageNotify> msglist;
    public String fromavatar;

    public Builder() {
    }

    /**
     * A null message leaves every field null, just as the no-argument constructor does.
     */
    public Builder(P2PMessageSession message) {
      super(message);
      if (message == null) return;
      this.fromuid = message.fromuid;
      this.fromnickname = message.fromnickname;
      this.totaloffnum = message.totaloffnum;
      this.msglist = copyOf(message.msglist);
      this.fromavatar = message.fromavatar;
    }

    public Builder fromuid(Long fromuid) {
      this.fromuid = fromuid;
      return this;
    }

    public Builder fromnickname(String fromnickname) {
      this.fromnickname = fromnickname;
      return this;
    }

    public Builder totaloffnum(Integer totaloffnum) {
      this.totaloffnum = totaloffnum;
      return this;
    }

    public Builder msglist(List<P2PMessageNotify> msglist) {
      // The list setter goes through checkForNulls before storing, whereas the scalar setters
      // store their argument unchecked.
      this.msglist = checkForNulls(msglist);
      return this;
    }

    public Builder fromavatar(String fromavatar) {
      this.fromavatar = fromavatar;
      return this;
    }

    @Override
    public P2PMessageSession build() {
      // Checks the three REQUIRED fields before the private constructor runs.
      checkRequiredFields();
      return new P2PMessageSession(this);
    }
  }
}
