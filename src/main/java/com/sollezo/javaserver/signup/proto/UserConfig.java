/*
 * Holds six user settings, each a string, as an immutable Wire message that the sign-up response
 * nests. A Builder collects values through chained setters or copies them from an existing
 * UserConfig, and build freezes them into final fields. equals compares all six in declaration
 * order and stops at the first difference, while hashCode folds them with multiplier 37 and caches
 * the result.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class UserConfig extends Message {

	/**
	 * Every default is an empty string, but nothing here applies it, so a setting that was never
	 * set is null, and equals treats null and empty as different.
	 */
	public static final String DEFAULT_SECURITY = "";
	public static final String DEFAULT_AUTOPERMIT = "";
	public static final String DEFAULT_PREVIEW = "";
	public static final String DEFAULT_BADGE = "";
	public static final String DEFAULT_AUTOPLAY = "";
	public static final String DEFAULT_SOUND = "";

	/**
	 * The settings are plain strings, and this class enforces no format or allowed values for
	 * them.
	 */
	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public final String security;

	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public final String autopermit;

	@ProtoField(tag = 4, type = Message.Datatype.STRING)
	public final String preview;

	@ProtoField(tag = 5, type = Message.Datatype.STRING)
	public final String badge;

	@ProtoField(tag = 6, type = Message.Datatype.STRING)
	public final String autoplay;

	@ProtoField(tag = 7, type = Message.Datatype.STRING)
	public final String sound;

	/**
	 * Arguments must follow field order. All six are strings, so swapping two of them still
	 * compiles and silently stores settings under the wrong names.
	 */
	public UserConfig(String security, String autopermit, String preview, String badge, String autoplay, String sound) {
		this.security = security;
		this.autopermit = autopermit;
		this.preview = preview;
		this.badge = badge;
		this.autoplay = autoplay;
		this.sound = sound;
	}

	UserConfig(Builder builder) {
		this(builder.security, builder.autopermit, builder.preview, builder.badge, builder.autoplay, builder.sound);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof UserConfig))
			return false;
		UserConfig o = (UserConfig) other;
		return equals(security, o.security) && equals(autopermit, o.autopermit) && equals(preview, o.preview)
				&& equals(badge, o.badge) && equals(autoplay, o.autoplay) && equals(sound, o.sound);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Example: with only security set to a string of hash h, the result is h multiplied by 37
		// five times, while with only sound set it is h. The same value in different fields
		// therefore yields different hashes, and intermediate products wrap as int arithmetic.
		if (result == 0) {
			result = security != null ? security.hashCode() : 0;
			result = result * 37 + (autopermit != null ? autopermit.hashCode() : 0);
			result = result * 37 + (preview != null ? preview.hashCode() : 0);
			result = result * 37 + (badge != null ? badge.hashCode() : 0);
			result = result * 37 + (autoplay != null ? autoplay.hashCode() : 0);
			result = result * 37 + (sound != null ? sound.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UserConfig> {

		public String security;
		public String autopermit;
		public String preview;
		public String badge;
		public String autoplay;
		public String sound;

		public Builder() {
		}

		/**
		 * Because UserConfig itself cannot be changed, starting from an existing config lets a
		 * caller alter one setting and build a new message.
		 */
		public Builder(UserConfig message) {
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

		public Builder security(String value) {
			this.security = value;
			return this;
		}

		public Builder autopermit(String value) {
			this.autopermit = value;
			return this;
		}

		public Builder preview(String value) {
			this.preview = value;
			return this;
		}

		public Builder badge(String value) {
			this.badge = value;
			return this;
		}

		public Builder autoplay(String value) {
			this.autoplay = value;
			return this;
		}

		public Builder sound(String value) {
			this.sound = value;
			return this;
		}

		@Override
		public UserConfig build() {
			return new UserConfig(this);
		}
	}
}
