/*
 * Describes a user's location as an immutable Wire message: a user id, latitude and longitude as
 * doubles, and four optional text fields. Every field is optional, so the Builder's build() goes
 * straight to the private constructor with no required-field check. A message may therefore hold
 * any mix of null fields. equals and hashCode both cover all seven fields in declaration order,
 * and the hash is cached after its first nonzero result.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * For java code initialization, constants supplied must use double like 0.0(Double) not 0(integer)
 */
public final class UserLocationPB extends Message {

  /**
   * The constructors never fill these in, so an unset latitude is null rather than 0.0.
   */
  public static final Long DEFAULT_UID = 0L;
  public static final Double DEFAULT_LATITUDE = 0.0;
  public static final Double DEFAULT_LONGITUDE = 0.0;
  public static final String DEFAULT_NAME = "";
  public static final String DEFAULT_VICINITY = "";
  public static final String DEFAULT_REFERENCE = "";
  public static final String DEFAULT_DESCRIPTION = "";
  private static final long serialVersionUID = 0L;
  /**
   * UINT64 in a signed Long: ids past Long.MAX_VALUE read as negative.
   */
  @ProtoField(tag = 1, type = Datatype.UINT64)
  public final Long uid;
  @ProtoField(tag = 2, type = Datatype.DOUBLE)
  public final Double latitude;
  @ProtoField(tag = 3, type = Datatype.DOUBLE)
  public final Double longitude;
  @ProtoField(tag = 4, type = Datatype.STRING)
  public final String name;
  @ProtoField(tag = 5, type = Datatype.STRING)
  public final String vicinity;
  @ProtoField(tag = 6, type = Datatype.STRING)
  public final String reference;
  @ProtoField(tag = 7, type = Datatype.STRING)
  public final String description;

  public UserLocationPB(Long uid, Double latitude, Double longitude, String name, String vicinity, String reference, String description) {
    this.uid = uid;
    this.latitude = latitude;
    this.longitude = longitude;
    this.name = name;
    this.vicinity = vicinity;
    this.reference = reference;
    this.description = description;
  }

  /**
   * Copies the builder's fields as they stand; nothing is validated or defaulted here.
   */
  private UserLocationPB(Builder builder) {
    this(builder.uid, builder.latitude, builder.longitude, builder.name, builder.vicinity, builder.reference, builder.description);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UserLocationPB)) return false;
    UserLocationPB other = (UserLocationPB) o;
    // Latitude and longitude compare through Double.equals, so two NaN values count as equal while
    // 0.0 and -0.0 do not.
    return equals(uid, other.uid)
            && equals(latitude, other.latitude)
            && equals(longitude, other.longitude)
            && equals(name, other.name)
            && equals(vicinity, other.vicinity)
            && equals(reference, other.reference)
            && equals(description, other.description);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // The result starts from Long.hashCode of uid, which folds the high 32 bits into the low
      // ones. Example: uid 3 with all else null gives 3 times 37 to the sixth, 7697179227, which
      // wraps in int arithmetic to -892755365.
      result = uid != null ? uid.hashCode() : 0;
      result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
      result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (vicinity != null ? vicinity.hashCode() : 0);
      result = result * 37 + (reference != null ? reference.hashCode() : 0);
      result = result * 37 + (description != null ? description.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserLocationPB> {

    public Long uid;
    public Double latitude;
    public Double longitude;
    public String name;
    public String vicinity;
    public String reference;
    public String description;

    public Builder() {
    }

    public Builder(UserLocationPB message) {
      super(message);
      // A null message leaves all seven fields null.
      if (message == null) return;
      this.uid = message.uid;
      this.latitude = message.latitude;
      this.longitude = message.longitude;
      this.name = message.name;
      this.vicinity = message.vicinity;
      this.reference = message.reference;
      this.description = message.description;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }

    public Builder longitude(Double longitude) {
      this.longitude = longitude;
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder vicinity(String vicinity) {
      this.vicinity = vicinity;
      return this;
    }

    public Builder reference(String reference) {
      this.reference = reference;
      return this;
    }

    public Builder description(String description) {
      this.description = description;
      return this;
    }

    @Override
    public UserLocationPB build() {
      // No checkRequiredFields call is made, since no field in this message is REQUIRED.
      return new com.sollezo.javaserver.misc.proto.UserLocationPB(this);
    }
  }
}
