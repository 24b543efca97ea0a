/*
 * Protobuf request with an optional MobRequestBase, required uint64 uid and pid, and an optional
 * bool enable. Callers fill a Builder and call build(), which checks uid and pid before passing
 * all four values to the constructor. The public constructor takes the same four values without
 * any check. equals and the cached hashCode cover every field in declaration order.
 */
package com.sollezo.javaserver.cocopublicapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdatePublicAlertRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_PID = 0L;
	/**
	 * The fallback for an absent enable is false here, while UpdatePublicSettingsRequest uses
	 * true. A reader relying on defaults therefore gets opposite answers from the two messages.
	 */
	public static final Boolean DEFAULT_ENABLE = false;

	/* 基本请求信息, */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/* 聊天用户ID */
	@ProtoField(tag = 2, type = UINT64, label = REQUIRED)
	public final Long uid;

	/* 公众账号ＩＤ */
	@ProtoField(tag = 3, type = UINT64, label = REQUIRED)
	public final Long pid;

	/* 是否开启公众账号消息提示音 */
	@ProtoField(tag = 4, type = BOOL)
	public final Boolean enable;

	public UpdatePublicAlertRequest(MobRequestBase baseinfo, Long uid,
			Long pid, Boolean enable) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.pid = pid;
		this.enable = enable;
	}

	private UpdatePublicAlertRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.pid, builder.enable);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof UpdatePublicAlertRequest))
			return false;
		UpdatePublicAlertRequest other = (UpdatePublicAlertRequest) o;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(pid, other.pid) && equals(enable, other.enable);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (pid != null ? pid.hashCode() : 0);
			// Example: with baseinfo null, uid 1, pid 2 and enable true, the result runs 0, 1, 39
			// and then 39*37+1231 = 2674, since Boolean.TRUE hashes to 1231.
			result = result * 37 + (enable != null ? enable.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UpdatePublicAlertRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public Long pid;
		public Boolean enable;

		public Builder() {
		}

		/**
		 * Copies all four fields for editing. A null message leaves them all null.
		 */
		public Builder(UpdatePublicAlertRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.pid = message.pid;
			this.enable = message.enable;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder pid(Long pid) {
			this.pid = pid;
			return this;
		}

		public Builder enable(Boolean enable) {
			this.enable = enable;
			return this;
		}

		@Override
		public UpdatePublicAlertRequest build() {
			// Throws if uid or pid is null. baseinfo and enable may be absent.
			checkRequiredFields();
			return new UpdatePublicAlertRequest(this);
		}
	}

}
