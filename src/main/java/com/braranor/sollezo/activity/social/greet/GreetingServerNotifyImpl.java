/*
 * Receives server-pushed greetings, both single live ones and batches delivered as offline
 * notifications. Each annotated handler decodes the payload with Wire and drops it when decoding
 * fails or nobody is logged in. The rest is posted to the shared work Handler from
 * CocoServerNotifyImplBase. There the greetings and sender profiles are stored. Once
 * SocialGreetingManager reports the save done, the code notifies chat, broadcasts
 * action_getgreetingslist_end with code 577, advances the greeting time flag and marks the senders
 * as received.
 */
package com.braranor.sollezo.activity.social.greet;

import android.content.Intent;
import android.os.Handler;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.social.proto.GreetingNtf;
import com.sollezo.javaserver.social.proto.GreetingOfflineNtf;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.bizlogicservice.impl.socket.CocoServerNotifyImplBase;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.SocialGreetingModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for receiving server push of new greeting
 */
public class GreetingServerNotifyImpl extends ServerNotifyImplBase
{
	private static final String TAG = "GreetingServerNotifyImpl";

	private Handler workHandler;

	public GreetingServerNotifyImpl()
	{
		// Uses CocoServerNotifyImplBase's handler, so this storing runs in order with other work
		// posted to it.
		workHandler = CocoServerNotifyImplBase.getWorkHandler();
	}

	@RpcServerNotifyMethod(methodName = "GreetingNtf")
	public void onReceivedGreeting(final String fromAppID, byte[] notifydata)
	{
		final GreetingNtf ntf;
		try
		{
			// A malformed payload ends here with a printed stack trace, and nothing is stored or
			// broadcast.
			ntf = (new Wire()).parseFrom(notifydata, GreetingNtf.class);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			return;
		}

		// Pushes that arrive while no user is logged in are dropped, not queued.
		if (CurrentUserManager.getCurrentUser() == null)
		{
			return;
		}

		handleGreetingNotify(ntf);
	}

	private void handleGreetingNotify(final  GreetingNtf ntf)
	{
		workHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Checked on the worker when the task runs; without the greeting DAO the push is
				// discarded.
				if (DaoManager.getInstance().getSocialGreetingDao() == null)
				{
					return;
				}

				final Intent intent = new Intent("action_getgreetingslist_end");
				if (ntf != null)
				{
					final SocialGreetingModel greetingModel = SocialGreetingModel.getGreetingModel(ntf);
					// The sender profile is converted and inserted before the greeting is saved,
					// then converted and saved again in onDone.
					final UserModel user = UserManager2.convertSimpleAccount(ntf.profile);
					AZusLog.d(TAG, greetingModel.toString());
					UserManager2.insertUser(user);
					SocialGreetingManager.saveGreetingAndGetFromId(greetingModel, new GreetingRepository.GreetingCallback()
					{
						@Override
						public void onDone()
						{
							UserManager2.saveUser(UserManager2.convertSimpleAccount(ntf.profile));
							List<SocialGreetingModel> socialGreetingModelList = new ArrayList<SocialGreetingModel>();
							socialGreetingModelList.add(greetingModel);
							ChatMessageHelper.notifyGreetings(socialGreetingModelList);
							// ReceivedGreetingActivity's receiver reloads its list only for code
							// 577.
							LocalBroadcastHelper.sendWithExtra(intent, "action_getgreetingslist_errcode", 577);
							// The flag takes this greeting's time, while the offline path uses the
							// batch's maxtimeflag.
							GreetingRequests.getInstance().updateGreetingFlag(ntf.time.longValue());

							List<Long> greetingIds = new ArrayList<Long>();
							// The sender's user id is what gets marked received, not a greeting
							// id.
							greetingIds.add(user.getUserId());
							GreetingRequests.getInstance().markGreetingReceived(greetingIds);
						}
					});
				}
			}
		});
	}

	@RpcServerNotifyMethod(methodName = "greetingOfflineNtf")
	public void onReceivedGreetingOffline(final String fromAppID, byte[] notifydata)
	{
		final GreetingOfflineNtf ntf;
		try
		{
			ntf = (new Wire()).parseFrom(notifydata, GreetingOfflineNtf.class);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			return;
		}

		if (CurrentUserManager.getCurrentUser() == null)
		{
			return;
		}

		handleGreetingOfflineNotify(ntf);
	}

	private void handleGreetingOfflineNotify(final  GreetingOfflineNtf offlineNtf)
	{
		workHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				final Intent intent = new Intent("action_getgreetingslist_end");
				if (offlineNtf != null)
				{
					final List<SocialGreetingModel> socialGreetingModelList = new ArrayList<SocialGreetingModel>();
					final List<UserModel> userModelList = new ArrayList<UserModel>();
					final long maxTimeFlag = offlineNtf.maxtimeflag;
					SocialGreetingModel greetingModel;
					UserModel user;

					// A greeting that fails to convert and a profile that fails to convert are
					// skipped independently, so the two lists need not line up one to one.
					List<GreetingNtf> greetingNtfList = offlineNtf.greetings;
					if(greetingNtfList!= null && greetingNtfList.size()!=0)
					{
						for(GreetingNtf greetingNtf:greetingNtfList)
						{
							greetingModel = SocialGreetingModel.getGreetingModel(greetingNtf);
							if(greetingModel!= null)
							{
								socialGreetingModelList.add(greetingModel);
								AZusLog.d(TAG, " GreetingModel = " +greetingModel.toString());
							}

							user = UserManager2.convertSimpleAccount(greetingNtf.profile);
							if(user!= null)
							{
								userModelList.add(user);
								AZusLog.d(TAG, " UserModel = " +user.toString());
							}

						}

					}

					// Reached even when the batch was null or empty, in which case both lists are
					// empty.
					SocialGreetingManager.saveGreetings(socialGreetingModelList, new GreetingRepository.GreetingCallback()
					{
						@Override
						public void onDone()
						{
							UserManager2.updateUsers(userModelList);
							ChatMessageHelper.notifyGreetings(socialGreetingModelList);
							LocalBroadcastHelper.sendWithExtra(intent, "action_getgreetingslist_errcode", 577);
							GreetingRequests.getInstance().updateGreetingFlag(maxTimeFlag);

							List<Long> greetingIds = new ArrayList<Long>();
							// Ids come from the converted profiles, so a sender whose profile did
							// not convert is not marked.
							for (UserModel user:userModelList){
								greetingIds.add(user.getUserId());
							}
							GreetingRequests.getInstance().markGreetingReceived(greetingIds);
						}
					});
				}
			}
		});
	}
}
