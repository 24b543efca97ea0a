/*
 * Wire protocol buffer message carrying three string fields of a mobile request (language code,
 * network type and real IP, tags 1 to 3), used as the baseinfo of CoCoRpcBaseRequest. Instances
 * are immutable: the Builder collects values through chained setters, and build passes them to the
 * private constructor. The DEFAULT_ constants are empty strings, but neither the constructors nor
 * the builder apply them, so unset fields stay null.
 */
package zus.im.tcplogin.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class MobRequestBase extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_LANGUAGECODE = "";
    public static final String DEFAULT_NETTYPE = "";
    public static final String DEFAULT_REALIP = "";

    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String languagecode;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String nettype;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String realip;

    public MobRequestBase(String languagecode, String nettype, String realip) {
        this.languagecode = languagecode;
        this.nettype = nettype;
        this.realip = realip;
    }

    private MobRequestBase(Builder builder) {
        this(builder.languagecode, builder.nettype, builder.realip);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MobRequestBase)) return false;
        MobRequestBase o = (MobRequestBase) other;
        // The inherited static equals helper compares each pair so that two null fields count as
        // equal, and the fields are checked in the same order the hash folds them.
        return equals(languagecode, o.languagecode) && equals(nettype, o.nettype) && equals(realip, o.realip);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Fields are folded in tag order with multiplier 37, and a null field contributes 0.
            // Example: languagecode "a" (hash 97) with the other two null gives (97*37 + 0)*37 + 0
            // = 132793.
            result = languagecode != null ? languagecode.hashCode() : 0;
            result = result * 37 + (nettype != null ? nettype.hashCode() : 0);
            result = result * 37 + (realip != null ? realip.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MobRequestBase> {

        public String languagecode;

        public String nettype;

        public String realip;

        public Builder() {
            super();
        }

        public Builder(MobRequestBase message) {
            super(message);
            // A null source copies nothing and leaves a blank builder.
            if (message == null) return;
            this.languagecode = message.languagecode;
            this.nettype = message.nettype;
            this.realip = message.realip;
        }

        public Builder languagecode(String languagecode) {
            this.languagecode = languagecode;
            return this;
        }

        public Builder nettype(String nettype) {
            this.nettype = nettype;
            return this;
        }

        public Builder realip(String realip) {
            this.realip = realip;
            return this;
        }

        @Override
        public MobRequestBase build() {
            return new MobRequestBase(this);
        }
    }

}
