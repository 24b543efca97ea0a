/*
 * Location held as the geo field of a multi-image payload. lat and lngt are plain doubles with no
 * range check here.
 */
package com.braranor.sollezo.dao.model.sns.blobdata;

import java.io.Serializable;

public class GeoBlob implements Serializable {
	public double lat; //Latitude
	public double lngt; //Longitude 
	public String country;	//国家名
	public String poiname; //位置名
	public String city;
	
	@Override
	public String toString() {
		return "GeoBlob{" +
				"lat=" + this.lat +
				", lngt=" + this.lngt +
				", country=" + this.country +
				", poiname='" + this.poiname + '\'' +
				", city='" + this.city + '\'' +
				'}';
	}
}
