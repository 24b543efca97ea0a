/*
 * Carries the server's answer to whether the current user may create a nearby group, as an
 * immutable Wire protobuf message filled through its nested Builder. A caller sets values on the
 * Builder. build() rejects the message while any REQUIRED field (ret and the four create/join
 * counts) is still null, then hands the Builder to a private constructor that copies each value
 * across. equals compares all twelve fields, and hashCode folds them into a value cached in the
 * inherited hashCode field. The flag fields and the contact/invite counts may stay null.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CheckCreateGroupNearbyPermissionResponse extends Message {

    /**
     * Pinned to 0 so Java serialization uses this fixed version rather than one computed from the
     * class shape.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Zero and false fallbacks, one per field. The constructors never apply them, so a field the
     * sender left unset stays null on the message, and a reader wanting the proto default must
     * substitute these itself.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final Boolean DEFAULT_VERIFYPHONEREQUIRED = false;
    public static final Boolean DEFAULT_PHONEVERIFIED = false;
    public static final Boolean DEFAULT_PROFILEPHOTOUPLOADED = false;
    /**
     * The count fields are declared UINT32 on the wire but held as Java Integer, so a sent value
     * above 2147483647 reads back as a negative number.
     */
    public static final Integer DEFAULT_REQUIREDCONTACTSNUMBER = 0;
    public static final Integer DEFAULT_LACKEDCONTACTSNUMBER = 0;
    public static final Integer DEFAULT_REQUIREDINVITEFRIENDSNUMBER = 0;
    public static final Integer DEFAULT_LACKEDINVITEFRIENDSNUMBER = 0;
    public static final Integer DEFAULT_MAXCREATEALLOWNUMBER = 0;
    public static final Integer DEFAULT_CREATENUMBER = 0;
    public static final Integer DEFAULT_MAXJOINALLOWNUMBER = 0;
    public static final Integer DEFAULT_JOINEDNUMBER = 0;

    // response code
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;
    
    // 是否需要绑定手机号
    @ProtoField(tag = 2, type = Datatype.BOOL)
    public final Boolean verifyPhoneRequired;
    
    // 手机号是否已验证
    @ProtoField(tag = 3, type = Datatype.BOOL)
    public final Boolean phoneVerified;
    
    // 头像是否已上传
    @ProtoField(tag = 4, type = Datatype.BOOL)
    public final Boolean profilePhotoUploaded;
    
    // 需要的通讯录朋友数
    @ProtoField(tag = 5, type = Datatype.UINT32)
    public final Integer requiredContactsNumber;
    
    // 缺少的通讯录朋友数
    @ProtoField(tag = 6, type = Datatype.UINT32)
    public final Integer lackedContactsNumber;
    
    // 需要邀请的朋友数
    @ProtoField(tag = 7, type = Datatype.UINT32)
    public final Integer requiredInviteFriendsNumber;
    
    // 缺少的邀请朋友数
    @ProtoField(tag = 8, type = Datatype.UINT32)
    public final Integer lackedInviteFriendsNumber;
    
    // 当前用户允许创建的群数目
    @ProtoField(tag = 9, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer maxCreateAllowNumber;
    
    // 当前用户已经创建的群数目
    @ProtoField(tag = 10, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer createNumber;
    
    // 当前用户允许参与的群数目
    @ProtoField(tag = 11, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer maxJoinAllowNumber;
    
    // 当前用户已经参与的群数目
    @ProtoField(tag = 12, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer joinedNumber;

    /**
     * Takes every field in tag order, 1 through 12, and stores each reference as given. It checks
     * no required fields, so a message built here can carry a null ret or count.
     */
    public CheckCreateGroupNearbyPermissionResponse(Integer ret, Boolean verifyPhoneRequired, Boolean phoneVerified, Boolean profilePhotoUploaded,
            Integer requiredContactsNumber, Integer lackedContactsNumber, Integer requiredInviteFriendsNumber, Integer lackedInviteFriendsNumber,
            Integer maxCreateAllowNumber, Integer createNumber, Integer maxJoinAllowNumber, Integer joinedNumber) {
        this.ret = ret;
        this.verifyPhoneRequired = verifyPhoneRequired;
        this.phoneVerified = phoneVerified;
        this.profilePhotoUploaded = profilePhotoUploaded;
        this.requiredContactsNumber = requiredContactsNumber;
        this.lackedContactsNumber = lackedContactsNumber;
        this.requiredInviteFriendsNumber = requiredInviteFriendsNumber;
        this.lackedInviteFriendsNumber = lackedInviteFriendsNumber;
        this.maxCreateAllowNumber = maxCreateAllowNumber;
        this.createNumber = createNumber;
        this.maxJoinAllowNumber = maxJoinAllowNumber;
        this.joinedNumber = joinedNumber;
    }

    /**
     * Reached only from Builder.build(), after required fields have been checked. The argument
     * order must match the public constructor: swapping two Integer arguments would still compile
     * and silently mix up the counts.
     */
    private CheckCreateGroupNearbyPermissionResponse(Builder builder) {
        this(builder.ret, builder.verifyPhoneRequired, builder.phoneVerified, builder.profilePhotoUploaded, builder.requiredContactsNumber,
                builder.lackedContactsNumber, builder.requiredInviteFriendsNumber, builder.lackedInviteFriendsNumber,
                builder.maxCreateAllowNumber, builder.createNumber, builder.maxJoinAllowNumber, builder.joinedNumber);
        // Lets the Wire base class take over whatever it keeps in the Builder beyond the twelve
        // declared fields.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is equal at once. Null or any other type is unequal, because
        // instanceof is false for both.
        if (o == this) return true;
        if (!(o instanceof CheckCreateGroupNearbyPermissionResponse)) return false;
        CheckCreateGroupNearbyPermissionResponse other = (CheckCreateGroupNearbyPermissionResponse) o;
        // Compares field by field through the base class's two-argument equals, left to right,
        // stopping at the first mismatch. Two nulls in the same field count as equal.
        return equals(ret, other.ret)
                && equals(verifyPhoneRequired, other.verifyPhoneRequired)
                && equals(phoneVerified, other.phoneVerified)
                && equals(profilePhotoUploaded, other.profilePhotoUploaded)
                && equals(requiredContactsNumber, other.requiredContactsNumber)
                && equals(lackedContactsNumber, other.lackedContactsNumber)
                && equals(requiredInviteFriendsNumber, other.requiredInviteFriendsNumber)
                && equals(lackedInviteFriendsNumber, other.lackedInviteFriendsNumber)
                && equals(maxCreateAllowNumber, other.maxCreateAllowNumber)
                && equals(createNumber, other.createNumber)
                && equals(maxJoinAllowNumber, other.maxJoinAllowNumber)
                && equals(joinedNumber, other.joinedNumber);
    }

    @Override
    public int hashCode() {
        // Starts from the cached value, where 0 means not yet computed. A message whose fields all
        // hash to 0 (for example ret = 0 and every other field null) is therefore recomputed on
        // each call.
        int result = hashCode;
        if (result == 0) {
            // Null fields contribute 0, and each step multiplies by 37 before adding the next
            // field. With ret = 1 and verifyPhoneRequired = true, the running value is 1 * 37 +
            // 1231 = 1268 before phoneVerified is folded in.
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (verifyPhoneRequired != null ? verifyPhoneRequired.hashCode() : 0);
            result = result * 37 + (phoneVerified != null ? phoneVerified.hashCode() : 0);
            result = result * 37 + (profilePhotoUploaded != null ? profilePhotoUploaded.hashCode() : 0);
            result = result * 37 + (requiredContactsNumber != null ? requiredContactsNumber.hashCode() : 0);
            result = result * 37 + (lackedContactsNumber != null ? lackedContactsNumber.hashCode() : 0);
            result = result * 37 + (requiredInviteFriendsNumber != null ? requiredInviteFriendsNumber.hashCode() : 0);
            result = result * 37 + (lackedInviteFriendsNumber != null ? lackedInviteFriendsNumber.hashCode() : 0);
            result = result * 37 + (maxCreateAllowNumber != null ? maxCreateAllowNumber.hashCode() : 0);
            result = result * 37 + (createNumber != null ? createNumber.hashCode() : 0);
            result = result * 37 + (maxJoinAllowNumber != null ? maxJoinAllowNumber.hashCode() : 0);
            result = result * 37 + (joinedNumber != null ? joinedNumber.hashCode() : 0);
            // Caching relies on every field being final: nothing changes after construction, so a
            // recomputed value always equals the stored one.
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable, chainable staging area for the response, and the only path to the private
     * constructor.
     */
    public static final class Builder extends Message.Builder<CheckCreateGroupNearbyPermissionResponse> {

        /**
         * These mirror the message one for one and start null, so a fresh Builder fails build()
         * until the five required values are set.
         */
        public Integer ret;
        public Boolean verifyPhoneRequired;
        public Boolean phoneVerified;
        public Boolean profilePhotoUploaded;
        public Integer requiredContactsNumber;
        public Integer lackedContactsNumber;
        public Integer requiredInviteFriendsNumber;
        public Integer lackedInviteFriendsNumber;
        public Integer maxCreateAllowNumber;
        public Integer createNumber;
        public Integer maxJoinAllowNumber;
        public Integer joinedNumber;

        public Builder() {
        }

        /**
         * Copy constructor for editing an existing message. Passing null leaves every field null;
         * otherwise all twelve references are copied, so a new message can differ in only a few
         * fields.
         */
        public Builder(CheckCreateGroupNearbyPermissionResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.verifyPhoneRequired = message.verifyPhoneRequired;
            this.phoneVerified = message.phoneVerified;
            this.profilePhotoUploaded = message.profilePhotoUploaded;
            this.requiredContactsNumber = message.requiredContactsNumber;
            this.lackedContactsNumber = message.lackedContactsNumber;
            this.requiredInviteFriendsNumber = message.requiredInviteFriendsNumber;
            this.lackedInviteFriendsNumber = message.lackedInviteFriendsNumber;
            this.maxCreateAllowNumber = message.maxCreateAllowNumber;
            this.createNumber = message.createNumber;
            this.maxJoinAllowNumber = message.maxJoinAllowNumber;
            this.joinedNumber = message.joinedNumber;
        }

        /**
         * Each setter stores its argument, null included, and returns this so calls can chain.
         * Nothing is validated until build().
         */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder verifyPhoneRequired(Boolean verifyPhoneRequired) {
            this.verifyPhoneRequired = verifyPhoneRequired;
            return this;
        }

        public Builder phoneVerified(Boolean phoneVerified) {
            this.phoneVerified = phoneVerified;
            return this;
        }

        public Builder profilePhotoUploaded(Boolean profilePhotoUploaded) {
            this.profilePhotoUploaded = profilePhotoUploaded;
            return this;
        }

        public Builder requiredContactsNumber(Integer requiredContactsNumber) {
            this.requiredContactsNumber = requiredContactsNumber;
            return this;
        }

        public Builder lackedContactsNumber(Integer lackedContactsNumber) {
            this.lackedContactsNumber = lackedContactsNumber;
            return this;
        }

        public Builder requiredInviteFriendsNumber(Integer requiredInviteFriendsNumber) {
            this.requiredInviteFriendsNumber = requiredInviteFriendsNumber;
            return this;
        }

        public Builder lackedInviteFriendsNumber(Integer lackedInviteFriendsNumber) {
            this.lackedInviteFriendsNumber = lackedInviteFriendsNumber;
            return this;
        }

        public Builder maxCreateAllowNumber(Integer maxCreateAllowNumber) {
            this.maxCreateAllowNumber = maxCreateAllowNumber;
            return this;
        }

        public Builder createNumber(Integer createNumber) {
            this.createNumber = createNumber;
            return this;
        }

        public Builder maxJoinAllowNumber(Integer maxJoinAllowNumber) {
            this.maxJoinAllowNumber = maxJoinAllowNumber;
            return this;
        }

        public Builder joinedNumber(Integer joinedNumber) {
            this.joinedNumber = joinedNumber;
            return this;
        }

        @Override
        public CheckCreateGroupNearbyPermissionResponse build() {
            // Fails while ret, maxCreateAllowNumber, createNumber, maxJoinAllowNumber or
            // joinedNumber is null. The optional flags and contact/invite counts may remain null.
            checkRequiredFields();
            return new CheckCreateGroupNearbyPermissionResponse(this);
        }
    }
}
