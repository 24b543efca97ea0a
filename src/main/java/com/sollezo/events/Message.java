/*
 * Carries one chat message between two user IDs, with record and send times, a type code, a raw
 * byte payload, media duration and size, and receipt and extension values. It travels as a cluster
 * event under one-letter aliases and also implements Java serialization.
 */
package com.sollezo.events;

import im.webuzz.cluster.ClusterEvent;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

public class Message extends ClusterEvent implements Serializable {
    /**
     * Java serialization compares this value when reading a stream, so changing it makes
     * previously written instances unreadable.
     */
    private static final long serialVersionUID = -2323395785174279114L;

    public static final int EXTENDED_TYPE_IMAGE = -1;

    public static final int STATUS_BLOCKED = -1;
    public static final int STATUS_NOT_SENDING = 0;
    public static final int STATUS_SENT = 1;
    public static final int STATUS_RECEIVED = 2;
    public static final int STATUS_RECEIVING = 3;
    public static final int STATUS_RECEIVING_KNOWN = 4;

    /**
     * Twenty consecutive type codes from 0x01 to 0x14; they are plain values, not bits, so
     * TYPE_VOICE | TYPE_TEXT equals TYPE_IMAGE (0x03).
     */
    public final static int
        TYPE_VOICE = 0x01,
        TYPE_TEXT = 0x02,
        TYPE_IMAGE = 0x03,
        TYPE_RECEIVED = 0x04,
        TYPE_TYPING = 0x05,
        TYPE_SPEAKING = 0x06,
        TYPE_GROUP = 0x07,
        TYPE_LOADING = 0x08,
        TYPE_TOUCH = 0x09,
        TYPE_READ = 0x0A,
        TYPE_SAVED = 0x0B,
        TYPE_LOCATION = 0x0C,
        TYPE_USER = 0x0D,
        TYPE_VIDEO = 0x0E,
        TYPE_ORIGINAL_PHOTO = 0x0F,
        TYPE_FILE = 0x10,
        TYPE_WEB = 0x11,
        TYPE_STICKER = 0x12,
        TYPE_SHARE_STICKER = 0x13,
        TYPE_VOIP = 0x14;

    public int fromID;
    public int toID;
    public long recorded;
    public long sent;
    public int type;
    public byte[] msg;
    public int duration;
    public int width;
    public int height;
    public int received;
    public int extended;

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    /**
     * Returns true for every instance, turning on the base class's compact byte mode for this
     * type.
     */
    @Override
    public boolean bytesCompactMode() {
        return true;
    }

    @Override
    public String toString() {
        // Arrays.toString prints msg as a list of decimal bytes, or "null" when the payload is
        // null, so long payloads produce long strings.
        return "Message [fromID=" + fromID + ", toID=" + toID + ", recorded="
                + recorded + ", sent=" + sent + ", type=" + type + ", msg="
                + Arrays.toString(msg) + ", duration=" + duration + ", width="
                + width + ", height=" + height + ", received=" + received
                + ", extended=" + extended + "]";
    }

    /**
     * Aliases are not all initials: type uses "y", received "c", sent "n" and recorded "o",
     * keeping all thirteen distinct.
     */
    private static String[] mappings = {
            "fromID", "f",
            "receiver", "r",
            "width", "w",
            "toID", "t",
            "extended", "e",
            "received", "c",
            "type", "y",
            "msg", "m",
            "sender", "s",
            "duration", "d",
            "sent", "n",
            "height", "h",
            "recorded", "o"
    };
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
}
