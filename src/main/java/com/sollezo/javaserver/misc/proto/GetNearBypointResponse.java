/*
 * Returns a result code, a repeated list of UserLocationPB entries and an optional pagetoken for
 * the next page, encoded as a protocol-buffer message with tags 1 to 3. The Builder collects the
 * three values through chained setters. build() checks the required ret before handing off to the
 * public constructor, which stores locations through immutableCopyOf. equals and hashCode cover
 * all three fields, and the hash is cached in the inherited hashCode field.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

// 取得周边景点
public final class GetNearBypointResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;
	public static final String DEFAULT_PAGETOKEN = "";
	
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;
	
	public static final List<UserLocationPB> DEFAULT_LOCATIONS = Collections.emptyList();
	@ProtoField(tag = 2, messageType = UserLocationPB.class, label = Label.REPEATED)
	public final List<UserLocationPB> locations;

	// nextpage的token
	@ProtoField(tag = 3, type = Datatype.STRING)
	public final String pagetoken;
	
	public GetNearBypointResponse(Integer ret, List<UserLocationPB> locations, String token) {
		this.ret = ret;
		this.locations = immutableCopyOf(locations);
		// A null token is kept as null, since tag 3 is optional.
		this.pagetoken = token;
	}
	
    private GetNearBypointResponse(Builder builder) {
    	this(builder.ret, builder.locations, builder.pagetoken);
        setBuilder(builder);
    }
    
	@Override
	public boolean equals(Object obj) {
		if(obj == this) {
			return true;
		}
		
		if(!(obj instanceof GetNearBypointResponse)) {
			return false;
		}
		
		GetNearBypointResponse other = (GetNearBypointResponse)obj;
		return equals(ret, other.ret) && equals(locations, other.locations) && equals(pagetoken, other.pagetoken);
	}
	
	@Override
	public int hashCode() {
		int result = hashCode;
		if(result == 0) {
			result = (ret != null ? ret.hashCode() : 0);
			// A null list contributes 1 rather than 0; for example, ret 0 with null locations and
			// null pagetoken gives (0*37+1)*37+0 = 37.
			result = result*37 + (locations != null ? locations.hashCode() : 1);
			result = result*37 + (pagetoken != null ? pagetoken.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}
    
    public static final class Builder extends Message.Builder<GetNearBypointResponse> {

    	public Integer ret;
    	public List<UserLocationPB> locations;
    	public String pagetoken;
    	
        public Builder() { }

        public Builder(GetNearBypointResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.locations = copyOf(message.locations);
            this.pagetoken = message.pagetoken;
        }
        
        public Builder ret(Integer ret) {
        	this.ret = ret;
        	return this;
        }
        
        public Builder locations(List<UserLocationPB> locations) {
        	this.locations = checkForNulls(locations);
        	return this;
        }

        public Builder pagetoken(String token) {
        	this.pagetoken = token;
        	return this;
        }

        @Override
        public GetNearBypointResponse build() {
        	// Only ret is required here, so a missing list or pagetoken does not stop build().
        	checkRequiredFields();
        	return new GetNearBypointResponse(this);
        }
    }
}
