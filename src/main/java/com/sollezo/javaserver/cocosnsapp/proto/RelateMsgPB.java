/*
 * Holds an immutable Wire protobuf message with three required fields (sender_uid, relate_msg_id
 * and an int32 relate_msg_type) and an optional text. It also has optional image, original-image,
 * audio, video and gif sub-messages of the chat proto types. The Builder collects them, and
 * build() throws when any required field is null. The private constructor assigns each field and
 * keeps the builder's unknown fields. equals and hashCode compare and hash all nine fields; none
 * is a list, so nothing is copied.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.sollezo.javaserver.chatserver.proto.IMChatAudioItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatImageItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatOrigImageItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatVideoItemPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RelateMsgPB extends Message {

	/**
	 * The constructors do not apply these defaults; an unset txt stays null.
	 */
	public static final String DEFAULT_TXT = "";
	public static final Long DEFAULT_SENDER_UID = 0L;
	public static final Long DEFAULT_RELATE_MSG_ID = 0L;
	public static final Integer DEFAULT_RELATE_MSG_TYPE = 0;

	@ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long sender_uid;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long relate_msg_id;

	/**
	 * The type code is stored as given; nothing here checks it against which media fields are set,
	 * so any combination of img, org_img, audio_img, video and gif may be present.
	 */
	@ProtoField(tag = 3, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer relate_msg_type;

	@ProtoField(tag = 4, type = Datatype.STRING)
	public final String txt;

	@ProtoField(tag = 6)
	public final IMChatImageItemPB img;

	@ProtoField(tag = 7)
	public final IMChatOrigImageItemPB org_img;

	@ProtoField(tag = 8)
	public final IMChatAudioItemPB audio_img;

	/**
	 * Tags 5 and 10 to 14 are not used by this class; gif sits at tag 15, and tags must stay fixed
	 * for peers to decode the same field.
	 */
	@ProtoField(tag = 9)
	public final IMChatVideoItemPB video;

	@ProtoField(tag = 15)
	public final IMChatGifItemPB gif;

	public RelateMsgPB(Long sender_uid, Long relate_msg_id, Integer relate_msg_type, String txt,
			IMChatImageItemPB img, IMChatOrigImageItemPB org_img, IMChatAudioItemPB audio_img, IMChatVideoItemPB video,
			IMChatGifItemPB gif) {
		this.sender_uid = sender_uid;
		this.relate_msg_id = relate_msg_id;
		this.relate_msg_type = relate_msg_type;
		this.txt = txt;
		this.img = img;
		this.org_img = org_img;
		this.audio_img = audio_img;
		this.video = video;
		this.gif = gif;
	}

	private RelateMsgPB(Builder builder) {
		this(builder.sender_uid, builder.relate_msg_id, builder.relate_msg_type, builder.txt, builder.img,
				builder.org_img, builder.audio_img, builder.video, builder.gif);
		// Keeps any unknown fields the builder held, such as values at tags this class does not
		// declare.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof RelateMsgPB))
			return false;
		RelateMsgPB o = (RelateMsgPB) other;
		return equals(sender_uid, o.sender_uid) && equals(relate_msg_id, o.relate_msg_id)
				&& equals(relate_msg_type, o.relate_msg_type) && equals(txt, o.txt) && equals(img, o.img)
				&& equals(org_img, o.org_img) && equals(audio_img, o.audio_img) && equals(video, o.video)
				&& equals(gif, o.gif);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// A null field adds 0; each later step multiplies by 37, so the first field's hash is
			// scaled by 37 to the eighth power, wrapping in int arithmetic.
			result = sender_uid != null ? sender_uid.hashCode() : 0;
			result = result * 37 + (relate_msg_id != null ? relate_msg_id.hashCode() : 0);
			result = result * 37 + (relate_msg_type != null ? relate_msg_type.hashCode() : 0);
			result = result * 37 + (txt != null ? txt.hashCode() : 0);
			result = result * 37 + (img != null ? img.hashCode() : 0);
			result = result * 37 + (org_img != null ? org_img.hashCode() : 0);
			result = result * 37 + (audio_img != null ? audio_img.hashCode() : 0);
			result = result * 37 + (video != null ? video.hashCode() : 0);
			result = result * 37 + (gif != null ? gif.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<RelateMsgPB> {

		public Long sender_uid;
		public Long relate_msg_id;
		public Integer relate_msg_type;
		public String txt;
		public IMChatImageItemPB img;
		public IMChatOrigImageItemPB org_img;
		public IMChatAudioItemPB audio_img;
		public IMChatVideoItemPB video;
		public IMChatGifItemPB gif;

		public Builder() {
		}

		public Builder(RelateMsgPB message) {
			super(message);
			if (message == null)
				return;
			this.sender_uid = message.sender_uid;
			this.relate_msg_id = message.relate_msg_id;
			this.relate_msg_type = message.relate_msg_type;
			this.txt = message.txt;
			// Sub-messages are shared by reference, not copied.
			this.img = message.img;
			this.org_img = message.org_img;
			this.audio_img = message.audio_img;
			this.video = message.video;
			this.gif = message.gif;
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

		public Builder gif(IMChatGifItemPB gif) {
			this.gif = gif;
			return this;
		}

		@Override
		public RelateMsgPB build() {
			// Fails when sender_uid, relate_msg_id or relate_msg_type is null; txt and every media
			// field may be left unset.
			checkRequiredFields();
			return new RelateMsgPB(this);
		}
	}
}
