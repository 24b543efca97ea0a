/*
 * Abstract common parent for chat payload objects, adding nothing to EmptyStub.
 */
package com.braranor.sollezo.dao.model.blobs;

import com.braranor.sollezo.utils.EmptyStub;

public abstract class BaseChatBlob extends EmptyStub {
	public BaseChatBlob() {
		super();
	}

}
