/*
 * Describes one plugin entry: ID, name, category, type, install status, update time, icon,
 * position, description, view, a badge count, and an action code with its argument and tag,
 * serialized under one-letter aliases.
 */
package com.sollezo.events;

import java.util.Map;

import net.sf.j2s.ajax.SimpleSerializable;

public class PluginInfo extends SimpleSerializable {

    /**
     * Install states are 0 for none, 1 installed and -1 uninstalled; a newly created object reads
     * STATUS_NONE because int fields default to zero.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_INSTALLED = 1;
    public static final int STATUS_UNINSTALLED = -1;

    /**
     * Ten action codes numbered 1 to 10; the default 0 of an int field matches none of them.
     */
    public static final int ACTION_OPEN_MY_TIMELINE = 1;
    public static final int ACTION_OPEN_ALL_TIMELINE = 2;
    public static final int ACTION_OPEN_TWITTER = 3;
    public static final int ACTION_OPEN_MOBILE_CONTACTS = 4;
    public static final int ACTION_OPEN_NEARBY_FRIENDS = 5;
    public static final int ACTION_OPEN_SHAKE_ME = 6;
    public static final int ACTION_OPEN_BIRTHDAY_REMINDER = 7;
    public static final int ACTION_OPEN_MYSTERY_GIFT = 8;
    public static final int ACTION_OPEN_VOICE_MESSAGE = 9;
    public static final int ACTION_OPEN_FACEBOOK_FRIENDS = 10;

    public int pid;
    public String name;
    public int category;
    public int type;
    public int status;
    public long lastUpdated;
    public String icon;
    public String position;
    public String description;
    public int view;
    public String actionArgument;
    public int action;
    public String tag;
    public int badge;

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    /**
     * Fourteen distinct aliases; type uses "y" and actionArgument "r" because "t" and "a" already
     * belong to tag and action.
     */
    private static String[] mappings = {
            "position", "o",
            "icon", "i",
            "status", "s",
            "tag", "t",
            "lastUpdated", "u",
            "pid", "p",
            "type", "y",
            "category", "c",
            "description", "d",
            "name", "n",
            "actionArgument", "r",
            "action", "a",
            "view", "v",
            "badge", "b"
    };
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
}
