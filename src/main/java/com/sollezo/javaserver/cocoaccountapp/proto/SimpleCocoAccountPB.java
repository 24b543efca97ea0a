/*
 * Immutable Wire protobuf message for an account record: a required uint64 uid at tag 1, a
 * required string name at tag 2, and nine optional strings at tags 3 to 11. It can be created two
 * ways: directly with the public eleven-argument constructor, or through the nested Builder, whose
 * build() checks required fields and then calls the private constructor. That constructor copies
 * each builder field and passes the builder to the Message base through setBuilder. equals and
 * hashCode both walk the fields in tag order, and hashCode caches its result in the inherited
 * hashCode field.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SimpleCocoAccountPB extends Message
{

    /**
     * No constructor applies the DEFAULT_ constants, so an unset field stays null; a reader that
     * wants a default must substitute the matching constant itself.
     */
    public static final String DEFAULT_COUNTRY_CODE = "";
    public static final String DEFAULT_GENDER = "";
    public static final String DEFAULT_AVATAR_ORIGINAL = "";
    public static final String DEFAULT_MD5PHONE = "";
    public static final String DEFAULT_COCOID = "";
    public static final String DEFAULT_ALIAS = "";
    public static final String DEFAULT_AVATAR_THUM = "";
    public static final String DEFAULT_COCONUMBER = "";
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_STATUS = "";
    public static final Long DEFAULT_UID = Long.valueOf(0L);
    private static final long serialVersionUID = 0L;
    @ProtoField(tag=11, type=Message.Datatype.STRING)
    public final String coconumber;
    @ProtoField(tag=10, type=Message.Datatype.STRING)
    public final String country_code;
    @ProtoField(tag=4, type=Message.Datatype.STRING)
    public final String gender;
    @ProtoField(tag=6, type=Message.Datatype.STRING)
    public final String avatar_original;
    @ProtoField(tag=9, type=Message.Datatype.STRING)
    public final String md5phone;
    @ProtoField(tag=3, type=Message.Datatype.STRING)
    public final String cocoid;
    @ProtoField(tag=8, type=Message.Datatype.STRING)
    public final String alias;
    @ProtoField(tag=5, type=Message.Datatype.STRING)
    public final String avatar_thum;
    /**
     * name and uid are the only REQUIRED fields, so build() fails without them, while the public
     * constructor stores null for them unchecked.
     */
    @ProtoField(label=Message.Label.REQUIRED, tag=2, type=Message.Datatype.STRING)
    public final String name;
    @ProtoField(tag=7, type=Message.Datatype.STRING)
    public final String status;
    @ProtoField(label=Message.Label.REQUIRED, tag=1, type=Message.Datatype.UINT64)
    public final Long uid;

    /**
     * Parameters run in tag order (uid, name, cocoid, gender, avatar_thum, avatar_original,
     * status, alias, md5phone, country_code, coconumber), not in field declaration order, so
     * positional callers must follow the tags.
     */
    public SimpleCocoAccountPB(Long uid, String name, String cocoid, String gender, String avatar_thum, String avatar_original, String status, String alias, String md5phone, String country_code, String coconumber)
    {
        this.uid = uid;
        this.name = name;
        this.cocoid = cocoid;
        this.gender = gender;
        this.avatar_thum = avatar_thum;
        this.avatar_original = avatar_original;
        this.status = status;
        this.alias = alias;
        this.md5phone = md5phone;
        this.country_code = country_code;
        this.coconumber = coconumber;
    }

    /**
     * setBuilder has to come after this(...) because Java requires the delegating constructor call
     * first.
     */
    private SimpleCocoAccountPB(Builder builder)
    {
        this(builder.uid, builder.name, builder.cocoid, builder.gender, builder.avatar_thum, builder.avatar_original, builder.status, builder.alias, builder.md5phone, builder.country_code, builder.coconumber);
        setBuilder(builder);
    }

    /**
     * Since the class is final, instanceof is an exact type test; all eleven fields are then
     * compared pairwise with the inherited two-argument equals helper, stopping at the first
     * mismatch.
     */
    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(!(obj instanceof SimpleCocoAccountPB))
            return false;
        SimpleCocoAccountPB o = (SimpleCocoAccountPB)obj;
        return equals(uid, o.uid) && equals(name, o.name) && equals(cocoid, o.cocoid) && equals(gender, o.gender) && equals(avatar_thum, o.avatar_thum) && equals(avatar_original, o.avatar_original) && equals(status, o.status) && equals(alias, o.alias) && equals(md5phone, o.md5phone) && equals(country_code, o.country_code) && equals(coconumber, o.coconumber);
    }

    /**
     * Starts from uid's hash, then for each further field multiplies by 37 and adds that field's
     * hash, with 0 for null; e.g. uid 7L and name null give 7 then 259. A nonzero cached value is
     * reused, but a message whose hash comes out 0 is recomputed every call.
     */
    public int hashCode()
    {
        int result = hashCode;
        if(result == 0)
        {
            result = uid == null ? 0 : uid.hashCode();
            result = result * 37 + (name == null ? 0 : name.hashCode());
            result = result * 37 + (cocoid == null ? 0 : cocoid.hashCode());
            result = result * 37 + (gender == null ? 0 : gender.hashCode());
            result = result * 37 + (avatar_thum == null ? 0 : avatar_thum.hashCode());
            result = result * 37 + (avatar_original == null ? 0 : avatar_original.hashCode());
            result = result * 37 + (status == null ? 0 : status.hashCode());
            result = result * 37 + (alias == null ? 0 : alias.hashCode());
            result = result * 37 + (md5phone == null ? 0 : md5phone.hashCode());
            result = result * 37 + (country_code == null ? 0 : country_code.hashCode());
            result = result * 37 + (coconumber == null ? 0 : coconumber.hashCode());
            hashCode = result;
        }
        return result;
    }


    /**
     * Fields are public and can be assigned directly or through the chained setters, each of which
     * returns this; nothing is validated until build().
     */
    public static final class Builder extends Message.Builder<SimpleCocoAccountPB>
    {

        public String coconumber;
        public String country_code;
        public String gender;
        public String avatar_original;
        public String md5phone;
        public String cocoid;
        public String alias;
        public String avatar_thum;
        public String name;
        public String status;
        public Long uid;

        public SimpleCocoAccountPB.Builder coconumber(String coconumber)
        {
            this.coconumber = coconumber;
            return this;
        }

        public SimpleCocoAccountPB.Builder country_code(String country_code)
        {
            this.country_code = country_code;
            return this;
        }

        public SimpleCocoAccountPB.Builder gender(String gender)
        {
            this.gender = gender;
            return this;
        }

        public SimpleCocoAccountPB.Builder avatar_original(String avatar_original)
        {
            this.avatar_original = avatar_original;
            return this;
        }

        public SimpleCocoAccountPB.Builder md5phone(String md5phone)
        {
            this.md5phone = md5phone;
            return this;
        }

        public SimpleCocoAccountPB.Builder cocoid(String cocoid)
        {
            this.cocoid = cocoid;
            return this;
        }

        public SimpleCocoAccountPB.Builder alias(String alias)
        {
            this.alias = alias;
            return this;
        }

        public SimpleCocoAccountPB.Builder avatar_thum(String avatar_thum)
        {
            this.avatar_thum = avatar_thum;
            return this;
        }

        public SimpleCocoAccountPB.Builder name(String name)
        {
            this.name = name;
            return this;
        }

        public SimpleCocoAccountPB.Builder status(String status)
        {
            this.status = status;
            return this;
        }

        public SimpleCocoAccountPB.Builder uid(Long uid)
        {
            this.uid = uid;
            return this;
        }

        /**
         * checkRequiredFields, from the Wire builder base, fails while uid or name is null, so it
         * runs before the private constructor copies the fields.
         */
        public SimpleCocoAccountPB build()
        {
            checkRequiredFields();
            return new SimpleCocoAccountPB(this);
        }

        public Builder()
        {
        }

        /**
         * super(message) lets the base copy what it keeps from the message, then every field is
         * copied by reference; a null message leaves the builder empty, as the no-argument
         * constructor does.
         */
        public Builder(SimpleCocoAccountPB message)
        {
            super(message);
            if(message == null)
            {
                return;
            } else
            {
                uid = message.uid;
                name = message.name;
                cocoid = message.cocoid;
                gender = message.gender;
                avatar_thum = message.avatar_thum;
                avatar_original = message.avatar_original;
                status = message.status;
                alias = message.alias;
                md5phone = message.md5phone;
                country_code = message.country_code;
                coconumber = message.coconumber;
                return;
            }
        }
    }

}
