/*
 * Protobuf record that wraps one group message with a required uint64 logid, a repeated list of
 * uint64 touids, and an optional country string. The constructor stores touids through
 * immutableCopyOf, and the Builder copy constructor takes them through copyOf. build() requires
 * logid and msg, then constructs the record from the builder. Equality and the cached hash cover
 * all four fields, and msg is compared and hashed through the nested message's own equals and
 * hashCode.
 */
package com.sollezo.javaserver.cocopublicapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class PublicPlatformGroupMessageRedoLogPB extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_LOGID = 0L;
	public static final List<Long> DEFAULT_TOUIDS = Collections
			.emptyList();
	public static final String DEFAULT_COUNTRY = "";

	@ProtoField(tag = 1, type = UINT64, label = REQUIRED)
	public final Long logid;

	/**
	 * No datatype is given because this field is a nested message. This builder only checks that
	 * msg is non-null, not the nested message's own required fields.
	 */
	@ProtoField(tag = 2, label = REQUIRED)
	public final PublicPlatformGroupMessagePB msg;

	/**
	 * Tags here are 1, 2, 3 and 5, so tag 4 is unassigned in this message.
	 */
	@ProtoField(tag = 3, type = UINT64, label = REPEATED)
	public final List<Long> touids;

	@ProtoField(tag = 5, type = STRING)
	public final String country;

	public PublicPlatformGroupMessageRedoLogPB(Long logid,
			PublicPlatformGroupMessagePB msg, List<Long> touids, String country) {
		this.logid = logid;
		this.msg = msg;
		this.touids = immutableCopyOf(touids);
		this.country = country;
	}

	private PublicPlatformGroupMessageRedoLogPB(Builder builder) {
		this(builder.logid, builder.msg, builder.touids, builder.country);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof PublicPlatformGroupMessageRedoLogPB))
			return false;
		PublicPlatformGroupMessageRedoLogPB other = (PublicPlatformGroupMessageRedoLogPB) o;
		return equals(logid, other.logid) && equals(msg, other.msg)
				&& equals(touids, other.touids)
				&& equals(country, other.country);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = logid != null ? logid.hashCode() : 0;
			result = result * 37 + (msg != null ? msg.hashCode() : 0);
			// A null list contributes 1 here, where every other null field contributes 0.
			result = result * 37 + (touids != null ? touids.hashCode() : 1);
			result = result * 37 + (country != null ? country.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<PublicPlatformGroupMessageRedoLogPB> {

		public Long logid;
		public PublicPlatformGroupMessagePB msg;
		public List<Long> touids;
		public String country;

		public Builder() {
		}

		public Builder(PublicPlatformGroupMessageRedoLogPB message) {
			super(message);
			if (message == null)
				return;
			this.logid = message.logid;
			this.msg = message.msg;
			// Takes touids through copyOf rather than sharing the message's list reference
			// directly.
			this.touids = copyOf(message.touids);
			this.country = message.country;
		}

		public Builder logid(Long logid) {
			this.logid = logid;
			return this;
		}

		public Builder msg(PublicPlatformGroupMessagePB msg) {
			this.msg = msg;
			return this;
		}

		public Builder touids(List<Long> touids) {
			// checkForNulls rejects a list that holds a null element, because a repeated uint64
			// entry cannot encode null.
			this.touids = checkForNulls(touids);
			return this;
		}

		public Builder country(String country) {
			this.country = country;
			return this;
		}

		@Override
		public PublicPlatformGroupMessageRedoLogPB build() {
			// Throws if logid or msg is null. An unset touids or country still builds.
			checkRequiredFields();
			return new PublicPlatformGroupMessageRedoLogPB(this);
		}
	}

}
