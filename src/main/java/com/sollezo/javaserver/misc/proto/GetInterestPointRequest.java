/*
 * Carries a user's id, coordinates, language and search word as a protocol-buffer message whose
 * five fields are all marked required, under tags 2 through 6. Callers either pass every value to
 * the public constructor or fill a Builder through its chained setters and call build(). build()
 * runs the required-field check before the private constructor copies the builder's values. equals
 * compares all five final fields, and hashCode caches a combined hash in the inherited hashCode
 * field.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

// 取得景点
public final class GetInterestPointRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	public static final Double DEFAULT_LATITUDE = 0.0;
	public static final Double DEFAULT_LONGITUDE = 0.0;
	public static final String DEFAULT_LANGUAGE = "";
	public static final String DEFAULT_SEARCHWORD = "";
	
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
	// 检索的关键字
	@ProtoField(tag = 6, type = Datatype.STRING, label = Label.REQUIRED)
	public final String searchWord;
	
	/**
	 * Assigns values exactly as given with no required-field check, because only the builder path
	 * runs that check.
	 */
	public GetInterestPointRequest(Long uid, Double lat, Double lon, String lang, String szW) {
		this.uid = uid;
		this.latitude = lat;
		this.longitude = lon;
		this.language = lang;
		this.searchWord = szW;
	}
	
    private GetInterestPointRequest(Builder builder) {
    	// Delegates to the public constructor so both creation paths set fields the same way, then
    	// hands the builder to the base class.
    	this(builder.uid, builder.latitude, builder.longitude, builder.language, builder.searchWord);
        setBuilder(builder);
    }
    
	@Override
	public boolean equals(Object obj) {
		if(obj == this) {
			return true;
		}
		
		if(!(obj instanceof GetInterestPointRequest)) {
			return false;
		}
		
		// The Double fields compare with Double.equals, so latitudes of 0.0 and -0.0 count as
		// different, which matches their different hashes.
		GetInterestPointRequest other = (GetInterestPointRequest)obj;
		return equals(uid, other.uid) && equals(latitude, other.latitude) && equals(longitude, other.longitude)
				&& equals(language, other.language) && equals(searchWord, other.searchWord);
	}
	
	@Override
	public int hashCode() {
		// A stored 0 means the hash is not yet computed, so a message whose real hash is 0, such
		// as one with every field null, recomputes it on each call.
		int result = hashCode;
		if(result == 0) {
			// Each field is folded in as result*37 plus its hash, with null adding 0; for example,
			// uid 1 with all other fields null gives 1*37^4 = 1874161.
			result = (uid != null ? uid.hashCode() : 0);
			result = result*37 + (latitude != null ? latitude.hashCode() : 0);
			result = result*37 + (longitude != null ? longitude.hashCode() : 0);
			result = result*37 + (language != null ? language.hashCode() : 0);
			result = result*37 + (searchWord != null ? searchWord.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}
    
    public static final class Builder extends Message.Builder<GetInterestPointRequest> {
    	
    	// 用户id
    	public Long uid;
    	// 纬度
    	public Double latitude;
    	// 经度
    	public Double longitude;
    	// 语言
    	public String language;
    	// 检索的关键字
    	public String searchWord;
    	
    	public Builder() { }
    	
        /**
         * Seeds the builder from an existing message so a modified copy can be made; a null
         * message leaves every field null.
         */
        public Builder(GetInterestPointRequest message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.latitude = message.latitude;
            this.longitude = message.longitude;
            this.language = message.language;
            this.searchWord = message.searchWord;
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

        public Builder searchWord(String searchWord) {
        	this.searchWord = searchWord;
        	return this;
        }
        
        @Override
        public GetInterestPointRequest build() {
        	// Runs before construction so that a builder missing a required value is rejected here
        	// instead of yielding a message.
        	checkRequiredFields();
        	return new GetInterestPointRequest(this);
        }
    }
}
