/*
 * Payload for a multi-image topic: an ordered list of images, one location, and a description that
 * decodeBlob copies into the topic's content.
 */
package com.braranor.sollezo.dao.model.sns.blobdata;

import java.util.ArrayList;
import java.util.List;

public class MultiImagesBlob extends BaseBlob {
    /**
     * Both fields start non-null, so the getters return objects until a setter stores null.
     */
    List<ImageBlob> blobs = new ArrayList<ImageBlob>();
    GeoBlob geo = new GeoBlob();
    public String desc;

    public MultiImagesBlob() {
        super();
    }

    /**
     * 增加一个ImageBlob
     *
     * @param imgBlob
     */
    public void addImageBlob(ImageBlob imgBlob) {
        this.blobs.add(imgBlob);
    }

    public List<ImageBlob> getBlobs() {
        return blobs;
    }

    /**
     * Keeps the given list itself, not a copy; later addImageBlob calls change the caller's list.
     */
    public void setBlobs(List<ImageBlob> blobs) {
        this.blobs = blobs;
    }

    public GeoBlob getGeo() {
        return geo;
    }

    public void setGeo(GeoBlob geo) {
        this.geo = geo;
    }

    @Override
    public String toString() {
        return "MultiImagesBlob{" +
                "blobs=" + this.blobs +
                ", geo=" + this.geo +
                ", desc='" + this.desc + '\'' +
                '}';
    }
}
