/*
 * Declares the operations on stored social greetings: accepting or rejecting one, accepting or
 * removing several, looking them up by source type or index, and saving one.
 */
package com.braranor.sollezo.activity.social.greet;

import com.braranor.sollezo.dao.model.SocialGreetingModel;

import java.util.List;

public interface GreetingRepository
{
	void acceptGreeting(SocialGreetingModel model, GreetingRepository.GreetingCallback callback);
	void rejectGreeting(SocialGreetingModel model, GreetingRepository.GreetingCallback callback);
	void acceptGreetings(List<SocialGreetingModel> models, GreetingRepository.GreetingCallback callback);
	void removeGreetings(List<SocialGreetingModel> models);
	List<SocialGreetingModel> getGreetingsBySource(long sourceType);
	SocialGreetingModel getGreetingByIndex(int index);
	SocialGreetingModel saveGreeting(SocialGreetingModel model);

	/**
	 * Lets a caller run follow-up work in onDone; GreetingServerNotifyImpl uses it to act after
	 * its saves.
	 */
	public interface GreetingCallback
	{
		void onDone();
	}
}
