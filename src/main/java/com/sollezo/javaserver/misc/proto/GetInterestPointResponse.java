/*
 * Returns a result code and a repeated list of UserLocationPB entries as a protocol-buffer
 * message, with tag 1 required and tag 2 repeated. The public constructor stores the list through
 * immutableCopyOf. The Builder fills ret and locations through chained setters, and build() checks
 * required fields before delegating to that constructor. equals compares both fields, and hashCode
 * caches its result in the inherited hashCode field.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

// 取得景点
public final class GetInterestPointResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;
	
	public static final List<UserLocationPB> DEFAULT_LOCATIONS = Collections.emptyList();
	@ProtoField(tag = 2, messageType = UserLocationPB.class, label = Label.REPEATED)
	public final List<UserLocationPB> locations;
	
	public GetInterestPointResponse(Integer ret, List<UserLocationPB> locations) {
		this.ret = ret;
		this.locations = immutableCopyOf(locations);
	}
	
    private GetInterestPointResponse(Builder builder) {
    	this(builder.ret, builder.locations);
        setBuilder(builder);
    }
    
	@Override
	public boolean equals(Object obj) {
		if(obj == this) {
			return true;
		}
		
		if(!(obj instanceof GetInterestPointResponse)) {
			return false;
		}
		
		GetInterestPointResponse other = (GetInterestPointResponse)obj;
		return equals(ret, other.ret) && equals(locations, other.locations);
	}
	
	@Override
	public int hashCode() {
		int result = hashCode;
		if(result == 0) {
			result = (ret != null ? ret.hashCode() : 0);
			// A null list adds 1 instead of 0; for example, ret 2 with null locations gives 2*37+1
			// = 75.
			result = result*37 + (locations != null ? locations.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}
    
    public static final class Builder extends Message.Builder<GetInterestPointResponse> {
    	
    	public Integer ret;
    	public List<UserLocationPB> locations;
    	
        public Builder() {
        }

        public Builder(GetInterestPointResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.locations = copyOf(message.locations);
        }
        
        public Builder ret(Integer ret) {
        	this.ret = ret;
        	return this;
        }
        
        public Builder locations(List<UserLocationPB> locations) {
        	this.locations = checkForNulls(locations);
        	return this;
        }

        @Override
        public GetInterestPointResponse build() {
        	// ret is the only required field here, so it is the field this check concerns.
        	checkRequiredFields();
        	return new GetInterestPointResponse(this);
        }
    }
}
