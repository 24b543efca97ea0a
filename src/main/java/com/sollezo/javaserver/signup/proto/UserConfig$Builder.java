package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message$Builder;

/**
 * Mutable counterpart of UserConfig; not safe to share across threads while it is being filled.
 */
public final class UserConfig$Builder extends Message$Builder<UserConfig> {

	public String security;
	public String autopermit;
	public String preview;
	public String badge;
	public String autoplay;
	public String sound;

	public UserConfig$Builder() {
	}

	/**
	 * Copies all six settings so one can be changed and the message rebuilt.
	 */
	public UserConfig$Builder(UserConfig message) {
		super(message);
		if (message == null)
			return;
		this.security = message.security;
		this.autopermit = message.autopermit;
		this.preview = message.preview;
		this.badge = message.badge;
		this.autoplay = message.autoplay;
		this.sound = message.sound;
	}

	public UserConfig$Builder security(String value) {
		this.security = value;
		return this;
	}

	public UserConfig$Builder autopermit(String value) {
		this.autopermit = value;
		return this;
	}

	public UserConfig$Builder preview(String value) {
		this.preview = value;
		return this;
	}

	public UserConfig$Builder badge(String value) {
		this.badge = value;
		return this;
	}

	public UserConfig$Builder autoplay(String value) {
		this.autoplay = value;
		return this;
	}

	public UserConfig$Builder sound(String value) {
		this.sound = value;
		return this;
	}

	@Override
	public UserConfig build() {
		// Fields left unset become null in the message, not the empty-string defaults.
		return new UserConfig(this);
	}
}
