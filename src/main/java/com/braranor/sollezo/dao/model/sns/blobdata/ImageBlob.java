/*
 * Describes one image of a multi-image payload: preview and full URLs, byte size and pixel sizes.
 * It is Serializable and also Parcelable, so it can cross Android component boundaries.
 */
package com.braranor.sollezo.dao.model.sns.blobdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageBlob implements Parcelable, Serializable {
	
	public ImageBlob() {
	}

	public String prevUrl = "";
	public String imgUrl = "";

	public long imgSize;
	
	public int imgWidth;
	public int imgHeight;
	
    public int preWidth;
    public int preHeight;
    
	/**
	 * Starts at -1 until a caller sets it.
	 */
	public long imageUploadRowId = -1;
    
    public boolean isOrgUrl = true;
    
    public boolean canMigratePreUrl = false;
    
	/**
	 * Reads in exactly the order writeToParcel writes, so a field added or moved in one method
	 * must be matched in the other. Fields not in the parcel (preWidth, preHeight, isOrgUrl,
	 * canMigratePreUrl) come back with their initializer values.
	 */
	private ImageBlob(Parcel source) {
		this.prevUrl = source.readString();
		this.imgUrl = source.readString();
		this.imgSize = source.readLong();
		this.imgWidth = source.readInt();
		this.imgHeight = source.readInt();
		this.imageUploadRowId = source.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.prevUrl);
		dest.writeString(this.imgUrl);
		dest.writeLong(this.imgSize);
		dest.writeInt(this.imgWidth);
		dest.writeInt(this.imgHeight);
		dest.writeLong(this.imageUploadRowId);
	}

	@Override
	public String toString() {
		return "ImageBlob{" +
				"prevUrl='" + this.prevUrl + '\'' +
				", imgUrl='" + this.imgUrl + '\'' +
				", imgSize=" + this.imgSize +
				", imgWidth=" + this.imgWidth +
				", imgHeight=" + this.imgHeight +
				", imageUploadRowId=" + this.imageUploadRowId +
				'}';
	}

	/**
	 * Android requires a static CREATOR on a Parcelable in order to rebuild instances from a
	 * Parcel.
	 */
	public static final Creator<ImageBlob> CREATOR = new Creator<ImageBlob>() {
		@Override
		public ImageBlob createFromParcel(Parcel source) {
			return new ImageBlob(source);
		}

		@Override
		public ImageBlob[] newArray(int size) {
			return new ImageBlob[size];
		}
	};
}
