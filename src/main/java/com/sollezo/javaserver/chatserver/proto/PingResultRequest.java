/*
 * Holds a ping measurement report for one uid as an immutable Wire protobuf message: the pinged
 * server address and port, the average time, the packet loss rate, an optional carrier name and an
 * optional baseinfo header. Callers fill a Builder through its chained setters and call build().
 * build() rejects the message if any of the five required fields is still null, then hands the
 * builder to the private constructor. The public constructor takes the same values directly and
 * skips that check. Equality and the cached hash cover all seven fields.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 上报ping结果
 */
public final class PingResultRequest extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Fallback values for readers of null fields. Neither constructor copies them into the fields,
	 * so an unset field stays null rather than taking these values.
	 */
	public static final String DEFAULT_PINGSRVIP = "";
	public static final Long DEFAULT_UID = 0L;
	public static final Integer DEFAULT_SRVPORT = 0;
	public static final Integer DEFAULT_AVGCOSTTIME = 0;
	public static final Float DEFAULT_PACKETLOSTRATE = 0F;
	public static final String DEFAULT_TELEOPERATOR = "";

	/**
	 * 上报uid
	 * 
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	/**
	 * ping ip
	 * 
	 */
	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String pingsrvip;

	/**
	 * ping port
	 * 
	 */
	@ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer srvport;

	/**
	 * 平均花费时间
	 * 
	 */
	@ProtoField(tag = 5, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer avgcosttime;

	/**
	 * 丢包率
	 * 
	 */
	@ProtoField(tag = 6, type = Datatype.FLOAT, label = Label.REQUIRED)
	public final Float packetlostrate;

	/**
	 * 运营商
	 * 
	 */
	@ProtoField(tag = 7, type = Datatype.STRING)
	public final String teleoperator;
	/**
	 * Tag numbers, not declaration order, fix each field's position on the wire, so baseinfo is
	 * tag 1 though it is declared last. With no type or label given, it is treated as an optional
	 * nested message.
	 */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * Stores the values as given with no required-field check, so a message made here can lack uid
	 * or the other required values. uid is encoded as UINT64 but held in a signed Long, so values
	 * above Long.MAX_VALUE appear negative in Java.
	 */
	public PingResultRequest(MobRequestBase baseinfo, Long uid,
			String pingsrvip, Integer srvport, Integer avgcosttime,
			Float packetlostrate, String teleoperator) {
		super();
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.pingsrvip = pingsrvip;
		this.srvport = srvport;
		this.avgcosttime = avgcosttime;
		this.packetlostrate = packetlostrate;
		this.teleoperator = teleoperator;
	}

	/**
	 * Copies the builder's values, then setBuilder passes on any unknown fields the builder kept.
	 * Only build() calls this, after the required-field check.
	 */
	private PingResultRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.pingsrvip,
				builder.srvport, builder.avgcosttime, builder.packetlostrate,
				builder.teleoperator);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof PingResultRequest)) {
			return false;
		}
		PingResultRequest other = (PingResultRequest) obj;
		// Compares field by field with the null-safe helper inherited from Message, so two nulls
		// match; unknown fields are not compared.
		return equals(baseinfo, other.baseinfo)
				&& equals(uid, other.uid) && equals(pingsrvip, other.pingsrvip)
				&& equals(srvport, other.srvport)
				&& equals(avgcosttime, other.avgcosttime)
				&& equals(packetlostrate, other.packetlostrate)
				&& equals(teleoperator, other.teleoperator);
	}

	@Override
	public int hashCode() {
		// hashCode is the cache field inherited from Message, and zero means not yet computed, so
		// a message whose hash really is zero is recomputed on every call. Example: with only uid
		// = 5 set, the chain gives 0, then 5, then five more steps of times 37 plus 0, ending at 5
		// * 37^5 = 346719785.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (pingsrvip != null ? pingsrvip.hashCode() : 0);
			result = result * 37 + (srvport != null ? srvport.hashCode() : 0);
			result = result * 37 + (avgcosttime != null ? avgcosttime.hashCode() : 0);
			result = result * 37 + (packetlostrate != null ? packetlostrate.hashCode() : 0);
			result = result * 37 + (teleoperator != null ? teleoperator.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	/**
	 * The public fields mirror the message, and each setter returns this for chaining. The builder
	 * may be changed and built again without touching messages already built.
	 */
	public static final class Builder extends
			Message.Builder<PingResultRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public String pingsrvip;
		public Integer srvport;
		public Integer avgcosttime;
		public Float packetlostrate;
		public String teleoperator;

		public Builder() {
			super();
		}

		/**
		 * Starts from an existing message so a changed copy can be made; super(other) also brings
		 * over its unknown fields. A null argument returns early and leaves every field null.
		 */
		public Builder(PingResultRequest other) {
			super(other);
			if (other == null) {
				return;
			}
			this.baseinfo = other.baseinfo;
			this.uid = other.uid;
			this.pingsrvip = other.pingsrvip;
			this.srvport = other.srvport;
			this.avgcosttime = other.avgcosttime;
			this.packetlostrate = other.packetlostrate;
			this.teleoperator = other.teleoperator;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder pingsrvip(String pingsrvip) {
			this.pingsrvip = pingsrvip;
			return this;
		}

		public Builder srvport(Integer srvport) {
			this.srvport = srvport;
			return this;
		}

		public Builder avgcosttime(Integer avgcosttime) {
			this.avgcosttime = avgcosttime;
			return this;
		}

		public Builder packetlostrate(Float packetlostrate) {
			this.packetlostrate = packetlostrate;
			return this;
		}

		public Builder teleoperator(String teleoperator) {
			this.teleoperator = teleoperator;
			return this;
		}

		@Override
		public PingResultRequest build() {
			// Throws IllegalStateException naming the missing fields if uid, pingsrvip, srvport,
			// avgcosttime or packetlostrate is null; baseinfo and teleoperator may be absent.
			checkRequiredFields();
			return new PingResultRequest(this);
		}
	}
}
