/*
 * Handles the friend-profile sync notification. The protobuf payload is decoded on the calling
 * thread, and the rest of the work is posted to the shared worker thread. There it optionally
 * wipes local friends, then saves the friend list, the friend profiles and the block profiles in a
 * chain of callbacks. The server's max time flag is stored and a sync broadcast sent only after
 * both saves complete.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.os.Handler;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.friendship.proto.FriendOffProfileNtf;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.BlockDao;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.FriendDao;
import com.squareup.wire.Wire;

import java.io.IOException;

public class FriendOffProfileNtfImpl extends ServerNotifyImplBase {
	
	private final static String TAG = "FriendOffProfileNtfImpl";
	
	/**
	 * Comes from the shared base, so this handler queues its work behind the other notification
	 * handlers in post order.
	 */
	private Handler workHandler = CocoServerNotifyImplBase.getWorkHandler();
	
	@RpcServerNotifyMethod(methodName = "FriendOffProfileNtf")
    public void onReceivedFriendList(String from, byte[] data) {
		
		FriendOffProfileNtf ntf = null;
    	try {
			ntf = new Wire().parseFrom(data, FriendOffProfileNtf.class);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
    	
    	// Notifications that arrive with no logged-in user are dropped after decoding. The check
    	// repeats on the worker thread because the user can log out before the posted task runs.
    	if (CurrentUserManager.getCurrentUser() == null){
    		return;
    	}
    	
    	AZusLog.e("FriendOffProfileNtf", "maxtimeflag=" + ntf.maxtimeflag);
        this.handleFriendShipNotify(ntf);
	}
	
	private void handleFriendShipNotify(final FriendOffProfileNtf ntf){
		workHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				if ((ntf == null) || (CurrentUserManager.getCurrentUser() == null)){
                    return;
                }
				// clearlocaldb is a nullable Boolean, and null counts as false. When it is true,
				// existing friends are cleared and a sync broadcast goes out before the new list
				// is saved.
				if(ntf.clearlocaldb!=null&&ntf.clearlocaldb){
					FriendHelper.clearFriends();
					FriendHelper.broadcastFriendSynced();
				}
				
				UserManager2.saveFriends(ntf.friends);
		
				FriendHelper.saveFriendProfiles(ntf.friends, new FriendDao.Callback2() {
					
					@Override
					public void onComplete() {
						BlockHelper.saveBlockProfiles(ntf.friends, new BlockDao.BlockCallback() {

							@Override
							public void onComplete() {
								// A missing maxtimeflag is stored as 0.
								SettingsHelper.setUpdateFriendListMaxTime(ntf.maxtimeflag==null?0:ntf.maxtimeflag);
								FriendHelper.broadcastFriendSynced();
							}
							
						});
					}
					
				});
				
			}
		});

	}
	

}
