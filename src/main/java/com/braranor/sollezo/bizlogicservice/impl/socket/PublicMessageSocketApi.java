/*
 * Sends a batch acknowledgement of public-message ids to "publicproxy.batchAckPublicMsg" through
 * RpcCaller.callAsync with a timeout of 10. It returns before any lookup when the id list is null
 * or empty or when no user is logged in, so the callback is not invoked in those cases; exceptions
 * during encoding or dispatch are printed and swallowed.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import com.sollezo.javaserver.cocopublicapp.proto.BatchAckPublicMessageRequest;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.utils.AppUtils;

import java.util.List;

public final class PublicMessageSocketApi {

    public static void batchAckPublicMessages(List<Long> pmsgids, IMCallbackAdapter callback) {
    	if(pmsgids == null || pmsgids.isEmpty()){
    		return ;
    	}
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        
        BatchAckPublicMessageRequest.Builder builder = new BatchAckPublicMessageRequest.Builder();
        // All ids go into one request as given, with no de-duplication.
        builder.msgid(pmsgids);
        builder.uid(loginedUser.getUserId());
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            RpcCaller.callAsync("publicproxy.batchAckPublicMsg", builder.build().toByteArray(), 10, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
