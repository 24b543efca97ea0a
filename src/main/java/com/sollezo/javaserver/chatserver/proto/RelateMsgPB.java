/*
 * Describes a message that another message refers to: who sent it, its id and type, plus optional
 * text and media parts (image, original image, audio, video, web clip and GIF), each kept as its
 * own nested message. Builder gathers the values, and build() demands only sender_uid,
 * relate_msg_id and relate_msg_type before calling the private constructor. Any mix of the text
 * and media fields is accepted, including none of them. Equality and the cached hash cover all ten
 * fields in declaration order.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 关联消息
 */
public final class RelateMsgPB extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Fallback values for the scalar fields only; the media fields have none. Construction never
	 * stores these, so unset fields stay null.
	 */
	public static final Long DEFAULT_SENDER_UID = 0L;
	public static final Long DEFAULT_RELATE_MSG_ID = 0L;
	public static final Integer DEFAULT_RELATE_MSG_TYPE = 0;
	public static final String DEFAULT_TXT = "";

	/**
	 * 关联消息的发送者
	 * 
	 */
	@ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long sender_uid;

	/**
	 * 关联消息ID
	 * 
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long relate_msg_id;

	/**
	 * 消息类型
	 * 
	 */
	@ProtoField(tag = 3, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer relate_msg_type;

	/**
	 * 文本消息
	 * 
	 */
	@ProtoField(tag = 4, type = Datatype.STRING)
	public final String txt;

	/**
	 * 图片消息
	 * 
	 */
	@ProtoField(tag = 6)
	public final IMChatImageItemPB img;

	/**
	 * 原图消息
	 * 
	 */
	@ProtoField(tag = 7)
	public final IMChatOrigImageItemPB org_img;

	/**
	 * 语音消息
	 * 
	 */
	@ProtoField(tag = 8)
	public final IMChatAudioItemPB audio_img;

	/**
	 * 视频消息
	 * 
	 */
	@ProtoField(tag = 9)
	public final IMChatVideoItemPB video;

	/**
	 * 网页剪辑消息
	 * 
	 */
	@ProtoField(tag = 13)
	public final IMChatWebClipItemPB clip;

	/**
	 * GIF消息
	 * 
	 */
	@ProtoField(tag = 15)
	public final IMChatGifItemPB gif;

	/**
	 * Takes all ten values by position with no required-field check. The media arguments all have
	 * distinct types, so swapping two of them will not compile. sender_uid and relate_msg_id are
	 * both Long and can be swapped without any error. Both are UINT64 on the wire, so values above
	 * Long.MAX_VALUE show as negative.
	 */
	public RelateMsgPB(Long sender_uid, Long relate_msg_id,
			Integer relate_msg_type, String txt, IMChatImageItemPB img,
			IMChatOrigImageItemPB org_img, IMChatAudioItemPB audio_img,
			IMChatVideoItemPB video, IMChatWebClipItemPB clip,
			IMChatGifItemPB gif) {
		super();
		this.sender_uid = sender_uid;
		this.relate_msg_id = relate_msg_id;
		this.relate_msg_type = relate_msg_type;
		this.txt = txt;
		this.img = img;
		this.org_img = org_img;
		this.audio_img = audio_img;
		this.video = video;
		this.clip = clip;
		this.gif = gif;
	}

	/**
	 * Copies the builder's values, then setBuilder carries over any unknown fields the builder
	 * held; reached only from build() once the required fields are checked.
	 */
	private RelateMsgPB(Builder builder) {
		this(builder.sender_uid, builder.relate_msg_id,
				builder.relate_msg_type, builder.txt, builder.img,
				builder.org_img, builder.audio_img, builder.video,
				builder.clip, builder.gif);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof RelateMsgPB)) {
			return false;
		}
		RelateMsgPB other = (RelateMsgPB) obj;
		// Null-safe comparison of each field; nested media items are compared through their own
		// equals. Unknown fields play no part.
		return equals(sender_uid, other.sender_uid)
				&& equals(relate_msg_id, other.relate_msg_id)
				&& equals(relate_msg_type, other.relate_msg_type)
				&& equals(txt, other.txt) && equals(img, other.img)
				&& equals(org_img, other.org_img)
				&& equals(audio_img, other.audio_img)
				&& equals(video, other.video) && equals(clip, other.clip)
				&& equals(gif, other.gif);
	}

	@Override
	public int hashCode() {
		// Computed once and cached in the field inherited from Message; a true result of zero is
		// recomputed on each call. Example: with only relate_msg_type = 1 set, the chain gives 0,
		// 0, 1, then seven more steps of times 37, which is 37^7. That overflows int and wraps to
		// 442596621, as int arithmetic does.
		int result = hashCode;
		if (result == 0) {
			result = sender_uid != null ? sender_uid.hashCode() : 0;
			result = result * 37
					+ (relate_msg_id != null ? relate_msg_id.hashCode() : 0);
			result = result * 37
					+ (relate_msg_type != null ? relate_msg_type.hashCode() : 0);
			result = result * 37 + (txt != null ? txt.hashCode() : 0);
			result = result * 37 + (img != null ? img.hashCode() : 0);
			result = result * 37 + (org_img != null ? org_img.hashCode() : 0);
			result = result * 37
					+ (audio_img != null ? audio_img.hashCode() : 0);
			result = result * 37 + (video != null ? video.hashCode() : 0);
			result = result * 37 + (clip != null ? clip.hashCode() : 0);
			result = result * 37 + (gif != null ? gif.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	/**
	 * The public fields can be set directly or through the chained setters; both paths feed the
	 * same values to build().
	 */
	public static final class Builder extends Message.Builder<RelateMsgPB> {

		public Long sender_uid;

		public Long relate_msg_id;

		public Integer relate_msg_type;

		public String txt;

		public IMChatImageItemPB img;

		public IMChatOrigImageItemPB org_img;

		public IMChatAudioItemPB audio_img;

		public IMChatVideoItemPB video;

		public IMChatWebClipItemPB clip;

		public IMChatGifItemPB gif;

		public Builder() {
			super();
		}

		/**
		 * Seeds every field, and through super(other) any unknown fields, from an existing message
		 * so a copy can be edited. A null argument yields an empty builder.
		 */
		public Builder(RelateMsgPB other) {
			super(other);
			if (other == null) {
				return;
			}
			this.sender_uid = other.sender_uid;
			this.relate_msg_id = other.relate_msg_id;
			this.relate_msg_type = other.relate_msg_type;
			this.txt = other.txt;
			this.img = other.img;
			this.org_img = other.org_img;
			this.audio_img = other.audio_img;
			this.video = other.video;
			this.clip = other.clip;
			this.gif = other.gif;
		}

		public Builder sender_uid(Long sender_uid) {
			this.sender_uid = sender_uid;
			return this;
		}

		public Builder relate_msg_id(Long relate_msg_id) {
			this.relate_msg_id = relate_msg_id;
			return this;
		}

		public Builder relate_msg_type(Integer relate_msg_type) {
			this.relate_msg_type = relate_msg_type;
			return this;
		}

		public Builder txt(String txt) {
			this.txt = txt;
			return this;
		}

		public Builder img(IMChatImageItemPB img) {
			this.img = img;
			return this;
		}

		public Builder org_img(IMChatOrigImageItemPB org_img) {
			this.org_img = org_img;
			return this;
		}

		public Builder audio_img(IMChatAudioItemPB audio_img) {
			this.audio_img = audio_img;
			return this;
		}

		public Builder video(IMChatVideoItemPB video) {
			this.video = video;
			return this;
		}

		public Builder clip(IMChatWebClipItemPB clip) {
			this.clip = clip;
			return this;
		}

		public Builder gif(IMChatGifItemPB gif) {
			this.gif = gif;
			return this;
		}

		@Override
		public RelateMsgPB build() {
			// Throws IllegalStateException if sender_uid, relate_msg_id or relate_msg_type is
			// null; none of the seven optional fields is checked.
			checkRequiredFields();
			return new RelateMsgPB(this);
		}
	}
}
