/*
 * Holds seven boolean push settings and a device token, serialized under one-letter aliases from
 * maps built once at class load.
 */
package com.sollezo.events;

import java.util.Map;

import net.sf.j2s.ajax.SimpleSerializable;

public class UserPushInfo extends SimpleSerializable {

    public boolean friendsVisible;
    public boolean twitter;
    public boolean autopermit;
    public boolean preview;
    public boolean autoPlaying;
    public String deviceToken;
    public boolean alert;
    public boolean sound;

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    /**
     * Eight distinct aliases; autopermit takes "u" and preview "v" because alert holds "a" and
     * autoPlaying holds "p".
     */
    private static String[] mappings = {
            "friendsVisible", "f",
            "twitter", "t",
            "autopermit", "u",
            "preview", "v",
            "autoPlaying", "p",
            "deviceToken", "d",
            "alert", "a",
            "sound", "s"
    };
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
}
