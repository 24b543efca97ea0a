package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;

/**
 * Builder for the welcome request; unset fields stay null.
 */
public final class WelcomeMessageRequest$Builder extends Message.Builder<WelcomeMessageRequest>
{
	public Long uid;
	public String token;

	public WelcomeMessageRequest$Builder()
	{
	}

	public WelcomeMessageRequest$Builder(WelcomeMessageRequest message)
	{
		// A null message is accepted and leaves all fields null.
		super(message);
		if (message != null) {
			this.uid = message.uid;
			this.token = message.token;
		}
	}

	public WelcomeMessageRequest$Builder uid(Long uid) {
		this.uid = uid;
		return this;
	}

	public WelcomeMessageRequest$Builder token(String token) {
		this.token = token;
		return this;
	}

	@Override
	public WelcomeMessageRequest build() {
		// Each call builds a separate message.
		return new WelcomeMessageRequest(this);
	}
}
