/*
 * Immutable Wire protobuf response that holds a required integer result code and five optional
 * notification settings: alert and vibrate flags, a sound key, a preview flag and an auto-accept
 * flag. Callers fill the nested Builder through its chained setters and call build(), which checks
 * that ret is set before the private constructor copies every builder field into the final fields.
 * equals compares all six fields with null-safe checks, and hashCode folds them in declaration
 * order into a value cached on the message.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetCocoAccountConfigResponse extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * Defaults for the optional fields sit beside the required ret; unset fields stay null in the
     * message, so a reader that wants false, 0 or an empty string has to apply these constants
     * itself.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final Boolean DEFAULT_ENABLE_ALERT = false;
    public static final Boolean DEFAULT_ENABLE_VIBRATE = false;
    public static final String DEFAULT_SOUND_KEY = "";
    public static final Boolean DEFAULT_PREVIEW = false;
    public static final Boolean DEFAULT_AUTO_ACCEPT = false;
    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;
    @ProtoField(tag = 2, type = Message.Datatype.BOOL)
    public final Boolean enable_alert;
    @ProtoField(tag = 3, type = Message.Datatype.BOOL)
    public final Boolean enable_vibrate;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String sound_key;
    @ProtoField(tag = 5, type = Message.Datatype.BOOL)
    public final Boolean preview;
    @ProtoField(tag = 6, type = Message.Datatype.BOOL)
    public final Boolean auto_accept;

    public GetCocoAccountConfigResponse(Integer ret, Boolean enable_alert, Boolean enable_vibrate, String sound_key, Boolean preview, Boolean auto_accept) {
        this.ret = ret;
        this.enable_alert = enable_alert;
        this.enable_vibrate = enable_vibrate;
        this.sound_key = sound_key;
        this.preview = preview;
        this.auto_accept = auto_accept;
    }

    private GetCocoAccountConfigResponse(Builder builder) {
        // The argument order must match the public constructor; swapping two Boolean arguments
        // would still compile but would put, for example, the preview flag into enable_vibrate.
        this(builder.ret, builder.enable_alert, builder.enable_vibrate, builder.sound_key, builder.preview, builder.auto_accept);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetCocoAccountConfigResponse)) return false;
        GetCocoAccountConfigResponse o = (GetCocoAccountConfigResponse) other;
        return equals(ret, o.ret)
                && equals(enable_alert, o.enable_alert)
                && equals(enable_vibrate, o.enable_vibrate)
                && equals(sound_key, o.sound_key)
                && equals(preview, o.preview)
                && equals(auto_accept, o.auto_accept);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Each step multiplies by 37 and adds the next field's hash. With ret = 1 and all
            // other fields null, the result is 37 to the fifth power, 69343957. With ret = 0 and
            // the rest null, it stays 0, so the cache is never filled and the hash is recomputed
            // each time.
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (enable_alert != null ? enable_alert.hashCode() : 0);
            result = result * 37 + (enable_vibrate != null ? enable_vibrate.hashCode() : 0);
            result = result * 37 + (sound_key != null ? sound_key.hashCode() : 0);
            result = result * 37 + (preview != null ? preview.hashCode() : 0);
            result = result * 37 + (auto_accept != null ? auto_accept.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCocoAccountConfigResponse> {

        /**
         * Builder fields are public and mutable; a builder can be changed after build() without
         * affecting the message already made, because the message holds its own final copies of
         * the references.
         */
        public Integer ret;
        public Boolean enable_alert;
        public Boolean enable_vibrate;
        public String sound_key;
        public Boolean preview;
        public Boolean auto_accept;

        public Builder() {
        }

        /**
         * Copies all six fields of an existing response, so one setting can be changed and the
         * message rebuilt; a null message gives an empty builder whose ret must be set before
         * build().
         */
        public Builder(GetCocoAccountConfigResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.enable_alert = message.enable_alert;
            this.enable_vibrate = message.enable_vibrate;
            this.sound_key = message.sound_key;
            this.preview = message.preview;
            this.auto_accept = message.auto_accept;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder enable_alert(Boolean enable_alert) {
            this.enable_alert = enable_alert;
            return this;
        }

        public Builder enable_vibrate(Boolean enable_vibrate) {
            this.enable_vibrate = enable_vibrate;
            return this;
        }

        public Builder sound_key(String sound_key) {
            this.sound_key = sound_key;
            return this;
        }

        public Builder preview(Boolean preview) {
            this.preview = preview;
            return this;
        }

        public Builder auto_accept(Boolean auto_accept) {
            this.auto_accept = auto_accept;
            return this;
        }

        @Override
        public GetCocoAccountConfigResponse build() {
            // Fails only when ret is null; the five settings are optional and may be left unset.
            checkRequiredFields();
            return new GetCocoAccountConfigResponse(this);
        }
    }

}
