/*
 * Declares the public-account service, chat type 4 in ServiceRegistry, which also handles incoming
 * notifications.
 */
package com.braranor.sollezo.bizlogicservice;

import com.sollezo.javaserver.cocopublicapp.proto.PublicMessageNotify;

public interface PublicMessageService  extends BaseMessageService{
	public void handlePublicNotify(PublicMessageNotify notifyList);
}
