/*
 * Common serializable supertype for the payload held in the topic's blob field.
 */
package com.braranor.sollezo.dao.model.sns.blobdata;

import java.io.Serializable;

public class BaseBlob implements Serializable {
}
