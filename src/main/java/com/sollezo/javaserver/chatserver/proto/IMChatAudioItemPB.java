/*
 * Immutable protobuf message for an audio chat item, read and written by the Wire runtime through
 * the tagged fields. Instances come either from the public constructor or from a Builder whose
 * build() copies its fields into a new message and then hands the builder to the Message base.
 * Every field is optional and may be null. equals and hashCode treat null as a value, and hashCode
 * caches its result in the inherited hashCode field.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;

public final class IMChatAudioItemPB extends Message {

    /**
     * Proto default values for absent fields. The class itself never swaps them in, so readers
     * must apply them to a field that is still null.
     */
    public static final Long DEFAULT_FILESIZE = 0L;
    public static final String DEFAULT_FILEURL = "";
    public static final Integer DEFAULT_PLAYDURATION = 0;
    public static final Integer DEFAULT_AUDIOTYPE = 0;
    public static final String DEFAULT_VOICE_MAIL_ID = "";

    private static final long serialVersionUID = 0L;
    /**
     * Sent as UINT64 but held in a signed Long, so a size above Long.MAX_VALUE reads back as a
     * negative number.
     */
    @ProtoField(tag = 1, type = UINT64)
    public final Long filesize;
    @ProtoField(tag = 2, type = STRING)
    public final String fileurl;
    /**
     * A negative INT32 is legal, but it encodes as a ten-byte varint.
     */
    @ProtoField(tag = 3, type = INT32)
    public final Integer playduration;
    @ProtoField(tag = 4, type = INT32)
    public final Integer audiotype;
    @ProtoField(tag = 5, type = STRING)
    public final String voice_mail_id;
    public IMChatAudioItemPB(Long filesize, String fileurl, Integer playduration, Integer audiotype, String voice_mail_id) {
        this.filesize = filesize;
        this.fileurl = fileurl;
        this.playduration = playduration;
        this.audiotype = audiotype;
        this.voice_mail_id = voice_mail_id;
    }

    /**
     * This constructor is called only from build(). After the fields are copied, setBuilder lets
     * the base class take builder-held data beyond the declared fields, such as unknown tags.
     */
    private IMChatAudioItemPB(Builder builder) {
        this(builder.filesize, builder.fileurl, builder.playduration, builder.audiotype, builder.voice_mail_id);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IMChatAudioItemPB)) return false;
        IMChatAudioItemPB other = (IMChatAudioItemPB) o;
        return equals(filesize, other.filesize)
                && equals(fileurl, other.fileurl)
                && equals(playduration, other.playduration)
                && equals(audiotype, other.audiotype)
                && equals(voice_mail_id, other.voice_mail_id);
    }

    @Override
    public int hashCode() {
        // Zero means the hash has not been computed yet. A message whose fields all hash to 0,
        // such as one with every field null, never caches and is rehashed on each call, with the
        // same result. Example: filesize 5 and the rest null gives 5, then 185, 6845, 253265 and
        // finally 9370805.
        int result = hashCode;
        if (result == 0) {
            result = filesize != null ? filesize.hashCode() : 0;
            result = result * 37 + (fileurl != null ? fileurl.hashCode() : 0);
            result = result * 37 + (playduration != null ? playduration.hashCode() : 0);
            result = result * 37 + (audiotype != null ? audiotype.hashCode() : 0);
            result = result * 37 + (voice_mail_id != null ? voice_mail_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IMChatAudioItemPB> {

        public Long filesize;
        public String fileurl;
        public Integer playduration;
        public Integer audiotype;
        public String voice_mail_id;

        public Builder() {
        }

        /**
         * A null message gives an empty builder, just like the no-arg constructor. Otherwise each
         * field is copied by reference, and later setter calls change only the builder, never the
         * source message.
         */
        public Builder(IMChatAudioItemPB message) {
            super(message);
            if (message == null) return;
            this.filesize = message.filesize;
            this.fileurl = message.fileurl;
            this.playduration = message.playduration;
            this.audiotype = message.audiotype;
            this.voice_mail_id = message.voice_mail_id;
        }

        public Builder filesize(Long filesize) {
            this.filesize = filesize;
            return this;
        }

        public Builder fileurl(String fileurl) {
            this.fileurl = fileurl;
            return this;
        }

        public Builder playduration(Integer playduration) {
            this.playduration = playduration;
            return this;
        }

        public Builder audiotype(Integer audiotype) {
            this.audiotype = audiotype;
            return this;
        }

        public Builder voice_mail_id(String voice_mail_id) {
            this.voice_mail_id = voice_mail_id;
            return this;
        }

        @Override
        public IMChatAudioItemPB build() {
            return new IMChatAudioItemPB(this);
        }
    }
}
