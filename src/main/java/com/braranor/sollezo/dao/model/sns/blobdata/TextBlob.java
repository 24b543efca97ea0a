/*
 * Payload for a text topic, written to blobdata when datatype is 2.
 */
package com.braranor.sollezo.dao.model.sns.blobdata;

public class TextBlob extends BaseBlob {
    public String content;

    @Override
    public String toString() {
        return "TextBlob [content=" + content + "]";
    }
}
