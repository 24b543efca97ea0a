/*
 * Wire protobuf notification that delivers a batch of friend profiles. It holds a required uint64
 * maxtimeflag, a repeated list of FriendProfilePB and an optional clearlocaldb flag. Builder
 * gathers the three, rejects null list entries when friends is set, and refuses a missing
 * maxtimeflag in build(). The constructor stores the list through immutableCopyOf, and the Builder
 * copy constructor takes it back with copyOf so that edits go to the builder's list.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class FriendOffProfileNtf extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Defaults: timestamp 0, no friends, and clearlocaldb false.
     */
    public static final Long DEFAULT_MAXTIMEFLAG = 0L;
    public static final List<FriendProfilePB> DEFAULT_FRIENDS = Collections.emptyList();
    public static final Boolean DEFAULT_CLEARLOCALDB = false;

    /**
     * 本次更新中的最大时间戳
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.UINT64)
    public final Long maxtimeflag;

    /**
     * 朋友资料列表
     */
    @ProtoField(label = Label.REPEATED, messageType = FriendProfilePB.class, tag = 2)
    public final List<FriendProfilePB> friends;

    /**
     * 清除本地的朋友资料数据库
     */
    @ProtoField(tag = 3, type = Datatype.BOOL)
    public final Boolean clearlocaldb;

    /**
     * The public constructor bypasses the required check on maxtimeflag.
     */
    public FriendOffProfileNtf(Long maxtimeflag, List<FriendProfilePB> friends, Boolean clearlocaldb) {
        this.maxtimeflag = maxtimeflag;
        this.friends = immutableCopyOf(friends);
        this.clearlocaldb = clearlocaldb;
    }

    private FriendOffProfileNtf(Builder builder) {
        this(builder.maxtimeflag, builder.friends, builder.clearlocaldb);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FriendOffProfileNtf)) return false;
        FriendOffProfileNtf o = (FriendOffProfileNtf) other;
        return equals(maxtimeflag, o.maxtimeflag)
                && equals(friends, o.friends)
                && equals(clearlocaldb, o.clearlocaldb);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = maxtimeflag != null ? maxtimeflag.hashCode() : 0;
            // A null list adds 1 instead of 0. Example: maxtimeflag 0, friends null and
            // clearlocaldb null give (0*37+1)*37+0 = 37.
            result = result * 37 + (friends != null ? friends.hashCode() : 1);
            // Boolean hashes to 1231 for true and 1237 for false, so a set flag always moves the
            // hash away from the null case.
            result = result * 37 + (clearlocaldb != null ? clearlocaldb.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<FriendOffProfileNtf> {

        public Long maxtimeflag;
        public List<FriendProfilePB> friends;
        public Boolean clearlocaldb;

        public Builder() {
        }

        public Builder(FriendOffProfileNtf message) {
            super(message);
            if (message == null) return;
            this.maxtimeflag = message.maxtimeflag;
            this.friends = copyOf(message.friends);
            this.clearlocaldb = message.clearlocaldb;
        }

        /**
         * 本次更新中的最大时间戳
         */
        public Builder maxtimeflag(Long maxtimeflag) {
            this.maxtimeflag = maxtimeflag;
            return this;
        }

        /**
         * 朋友资料列表
         */
        public Builder friends(List<FriendProfilePB> friends) {
            // A list that holds a null entry is rejected here rather than at build time.
            this.friends = checkForNulls(friends);
            return this;
        }

        /**
         * 清除本地的朋友资料数据库
         */
        public Builder clearlocaldb(Boolean clearlocaldb) {
            this.clearlocaldb = clearlocaldb;
            return this;
        }

        @Override
        public FriendOffProfileNtf build() {
            // Fails when maxtimeflag is unset; an empty friends list and a null clearlocaldb are
            // allowed.
            checkRequiredFields();
            return new FriendOffProfileNtf(this);
        }
    }
}
