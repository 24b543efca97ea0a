/*
 * Immutable protobuf message for a geographic chat item: latitude and longitude plus optional
 * place, country and city strings. The Builder's build() first runs the base class's
 * required-field check and then copies the builder's fields into a new message. equals compares
 * all five fields null-safely. hashCode folds them together with multiplier 37 and caches the
 * result in the inherited hashCode field.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.DOUBLE;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class IMChatGeoItemPB extends Message {

    public static final Double DEFAULT_LAT = 0.0;
    public static final Double DEFAULT_LNGT = 0.0;
    public static final String DEFAULT_POINAME = "";
    public static final String DEFAULT_COUNTRY = "";
    public static final String DEFAULT_CITY = "";

    private static final long serialVersionUID = 0L;
    /**
     * lat and lngt are marked REQUIRED. build() throws if either is null, but the public
     * constructor performs no such check.
     */
    @ProtoField(label = REQUIRED, tag = 1, type = DOUBLE)
    public final Double lat;
    @ProtoField(label = REQUIRED, tag = 2, type = DOUBLE)
    public final Double lngt;
    @ProtoField(tag = 3, type = STRING)
    public final String poiname;
    @ProtoField(tag = 4, type = STRING)
    public final String country;
    @ProtoField(tag = 5, type = STRING)
    public final String city;
    public IMChatGeoItemPB(Double lat, Double lngt, String poiname, String country, String city) {
        this.lat = lat;
        this.lngt = lngt;
        this.poiname = poiname;
        this.country = country;
        this.city = city;
    }

    private IMChatGeoItemPB(Builder builder) {
        this(builder.lat, builder.lngt, builder.poiname, builder.country, builder.city);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IMChatGeoItemPB)) return false;
        IMChatGeoItemPB other = (IMChatGeoItemPB) o;
        // Double.equals is used here, so NaN equals NaN while 0.0 and -0.0 differ. Two points that
        // differ only in the sign of a zero coordinate are therefore unequal.
        return equals(lat, other.lat)
                && equals(lngt, other.lngt)
                && equals(poiname, other.poiname)
                && equals(country, other.country)
                && equals(city, other.city);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero marks an uncached hash, so a message whose fields really hash to 0 is recomputed on
        // every call.
        if (result == 0) {
            result = lat != null ? lat.hashCode() : 0;
            result = result * 37 + (lngt != null ? lngt.hashCode() : 0);
            result = result * 37 + (poiname != null ? poiname.hashCode() : 0);
            result = result * 37 + (country != null ? country.hashCode() : 0);
            result = result * 37 + (city != null ? city.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IMChatGeoItemPB> {

        public Double lat;
        public Double lngt;
        public String poiname;
        public String country;
        public String city;

        public Builder() {
        }

        /**
         * Copies all five fields from message. A null message leaves an empty builder, and its
         * build() would then fail the required-field check.
         */
        public Builder(IMChatGeoItemPB message) {
            super(message);
            if (message == null) return;
            this.lat = message.lat;
            this.lngt = message.lngt;
            this.poiname = message.poiname;
            this.country = message.country;
            this.city = message.city;
        }

        public Builder lat(Double lat) {
            this.lat = lat;
            return this;
        }

        public Builder lngt(Double lngt) {
            this.lngt = lngt;
            return this;
        }

        public Builder poiname(String poiname) {
            this.poiname = poiname;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        @Override
        public IMChatGeoItemPB build() {
            // Throws IllegalStateException naming any REQUIRED field that is still null, here lat
            // or lngt, and builds nothing in that case.
            checkRequiredFields();
            return new IMChatGeoItemPB(this);
        }
    }
}
