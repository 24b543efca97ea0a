/*
 * Asks for points near a position as a protocol-buffer message. uid, latitude, longitude and
 * language are required under tags 2 to 5, while pagetoken at tag 6 is optional and may be left
 * null. A request is built either through the public constructor or through the Builder's chained
 * setters and build(), which checks required fields and then delegates to the public constructor.
 * equals compares all five fields, and hashCode caches a combined value in the inherited hashCode
 * field.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

// 取得周边景点
public final class GetNearBypointRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	public static final Double DEFAULT_LATITUDE = 0.0;
	public static final Double DEFAULT_LONGITUDE = 0.0;
	public static final String DEFAULT_LANGUAGE = "";
	public static final String DEFAULT_PAGETOKEN = "";
	
	// 用户id
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;
	
	// 纬度
	@ProtoField(tag = 3, type = Datatype.DOUBLE, label = Label.REQUIRED)
	public final Double latitude;
	// 经度
	@ProtoField(tag = 4, type = Datatype.DOUBLE, label = Label.REQUIRED)
	public final Double longitude;
	// 语言
	@ProtoField(tag = 5, type = Datatype.STRING, label = Label.REQUIRED)
	public final String language;
	// 下一页的token,可空
	@ProtoField(tag = 6, type = Datatype.STRING)
	public final String pagetoken;
	
	/**
	 * Stores values as passed; a null pagetoken is allowed because that field is not marked
	 * required.
	 */
	public GetNearBypointRequest(Long uid, Double lat, Double lon, String lang, String pagetoken) {
		this.uid = uid;
		this.latitude = lat;
		this.longitude = lon;
		this.language = lang;
		this.pagetoken = pagetoken;
	}
	
    private GetNearBypointRequest(Builder builder) {
    	// Routing through the public constructor keeps field assignment in one place, and the
    	// builder is handed to the base class afterwards.
    	this(builder.uid, builder.latitude, builder.longitude, builder.language, builder.pagetoken);
        setBuilder(builder);
    }
    
	@Override
	public boolean equals(Object obj) {
		if(obj == this) {
			return true;
		}
		
		if(!(obj instanceof GetNearBypointRequest)) {
			return false;
		}
		
		GetNearBypointRequest other = (GetNearBypointRequest)obj;
		return equals(uid, other.uid) && equals(latitude, other.latitude) && equals(longitude, other.longitude)
				&& equals(language, other.language) && equals(pagetoken, other.pagetoken);
	}
	
	@Override
	public int hashCode() {
		// Zero marks the hash as not computed; with every field null the hash stays 0 and is
		// recomputed on each call.
		int result = hashCode;
		if(result == 0) {
			result = (uid != null ? uid.hashCode() : 0);
			result = result*37 + (latitude != null ? latitude.hashCode() : 0);
			result = result*37 + (longitude != null ? longitude.hashCode() : 0);
			result = result*37 + (language != null ? language.hashCode() : 0);
			// The token is folded in last and added without a multiplier, so requests differing
			// only in tokens "a" and "b" (hashes 97 and 98) get hashes differing by exactly 1.
			result = result*37 + (pagetoken != null ? pagetoken.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}
    
    public static final class Builder extends Message.Builder<GetNearBypointRequest> {
    	
    	// 用户id
    	public Long uid;
    	// 纬度
    	public Double latitude;
    	// 经度
    	public Double longitude;
    	// 语言
    	public String language;
    	// 下一页token
    	public String pagetoken;
    	
    	public Builder() { }
    	
        public Builder(GetNearBypointRequest message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.latitude = message.latitude;
            this.longitude = message.longitude;
            this.language = message.language;
            this.pagetoken = message.pagetoken;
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
        
        public Builder language(String language) {
        	this.language = language;
        	return this;
        }

        /**
         * Passing null clears the token, and build() still succeeds because the field is optional.
         */
        public Builder pagetoken(String token) {
        	this.pagetoken = token;
        	return this;
        }
        
        @Override
        public GetNearBypointRequest build() {
        	checkRequiredFields();
        	return new GetNearBypointRequest(this);
        }
    }
}
