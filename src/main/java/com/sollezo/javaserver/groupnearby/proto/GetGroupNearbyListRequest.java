/*
 * Asks for nearby groups around a point for the required user uid. The point is given by the
 * required longitude and latitude, and paginationCount is also required. Three optional values,
 * lastDistance, offset and lastMaxDistance, are carried as given. Values go into a Builder, and
 * build fails unless uid, longitude, latitude and paginationCount are all set. The private
 * constructor then copies all eight fields and keeps unknown wire data. The message is immutable,
 * and equals and hashCode cover every field.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 获取附近群
 */
public final class GetGroupNearbyListRequest extends Message {
  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  /**
   * These are zero defaults. A real coordinate or distance can also be 0.0, so only a null check
   * on the field shows whether a value was sent.
   */
  public static final Double DEFAULT_LONGITUDE = 0.0;
  public static final Double DEFAULT_LATITUDE = 0.0;
  public static final Integer DEFAULT_PAGINATIONCOUNT = 0;
  public static final Double DEFAULT_LASTDISTANCE = 0.0;
  public static final Integer DEFAULT_OFFSET = 0;
  public static final Double DEFAULT_LASTMAXDISTANCE = 0.0;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = Message.Datatype.DOUBLE, label = Message.Label.REQUIRED)
  public final Double longitude;

  @ProtoField(tag = 4, type = Message.Datatype.DOUBLE, label = Message.Label.REQUIRED)
  public final Double latitude;

  /**
   * UINT32 on the wire but held in a signed Integer, so a count above Integer.MAX_VALUE comes back
   * negative; the same holds for offset.
   */
  @ProtoField(tag = 5, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
  public final Integer paginationCount;

  /**
   * Optional, like offset and lastMaxDistance: when unset the field stays null and is left out of
   * the encoded message.
   */
  @ProtoField(tag = 6, type = Message.Datatype.DOUBLE)
  public final Double lastDistance;

  @ProtoField(tag = 7, type = Message.Datatype.UINT32)
  public final Integer offset;

  @ProtoField(tag = 8, type = Message.Datatype.DOUBLE)
  public final Double lastMaxDistance;

  public GetGroupNearbyListRequest(MobRequestBase baseinfo, Long uid, Double longitude, Double latitude, Integer paginationCount, Double lastDistance, Integer offset, Double lastMaxDistance) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.longitude = longitude;
    this.latitude = latitude;
    this.paginationCount = paginationCount;
    this.lastDistance = lastDistance;
    this.offset = offset;
    this.lastMaxDistance = lastMaxDistance;
  }

  private GetGroupNearbyListRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.longitude, builder.latitude, builder.paginationCount, builder.lastDistance, builder.offset, builder.lastMaxDistance);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GetGroupNearbyListRequest)) return false;
    GetGroupNearbyListRequest other = (GetGroupNearbyListRequest) o;
    // Doubles are compared with Double.equals through Wire's helper, so NaN equals NaN but 0.0 and
    // -0.0 are unequal.
    return equals(baseinfo, other.baseinfo)
        && equals(uid, other.uid)
        && equals(longitude, other.longitude)
        && equals(latitude, other.latitude)
        && equals(paginationCount, other.paginationCount)
        && equals(lastDistance, other.lastDistance)
        && equals(offset, other.offset)
        && equals(lastMaxDistance, other.lastMaxDistance);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Folds all eight fields with a factor of 37, and int overflow wraps. With only uid 1 and
      // paginationCount 20 set, the steps are 1, 37, 1369, then 1369*37+20 = 50673. Three more
      // multiplications by 37 give 2566739469, which wraps to -1728227827.
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
      result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
      result = result * 37 + (paginationCount != null ? paginationCount.hashCode() : 0);
      result = result * 37 + (lastDistance != null ? lastDistance.hashCode() : 0);
      result = result * 37 + (offset != null ? offset.hashCode() : 0);
      result = result * 37 + (lastMaxDistance != null ? lastMaxDistance.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetGroupNearbyListRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Double longitude;
    public Double latitude;
    public Integer paginationCount;
    public Double lastDistance;
    public Integer offset;
    public Double lastMaxDistance;

    public Builder() {
    }

    /**
     * Copies every field and any unknown wire data from an existing request, so a changed copy can
     * be built. A null message gives an empty builder.
     */
    public Builder(GetGroupNearbyListRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.longitude = message.longitude;
      this.latitude = message.latitude;
      this.paginationCount = message.paginationCount;
      this.lastDistance = message.lastDistance;
      this.offset = message.offset;
      this.lastMaxDistance = message.lastMaxDistance;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder longitude(Double longitude) {
      this.longitude = longitude;
      return this;
    }

    public Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }

    public Builder paginationCount(Integer paginationCount) {
      this.paginationCount = paginationCount;
      return this;
    }

    public Builder lastDistance(Double lastDistance) {
      this.lastDistance = lastDistance;
      return this;
    }

    public Builder offset(Integer offset) {
      this.offset = offset;
      return this;
    }

    public Builder lastMaxDistance(Double lastMaxDistance) {
      this.lastMaxDistance = lastMaxDistance;
      return this;
    }

    @Override
    public GetGroupNearbyListRequest build() {
      // Fails while uid, longitude, latitude or paginationCount is null; the optional fields may
      // stay null.
      checkRequiredFields();
      return new GetGroupNearbyListRequest(this);
    }
  }
}
