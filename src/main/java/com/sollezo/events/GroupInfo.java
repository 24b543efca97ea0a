/*
 * Holds one group's ID, name, member IDs, names, pictures, avatars, creator, flag bits and boolean
 * settings, serialized under one-letter aliases through maps built once from the pair array below.
 */
package com.sollezo.events;

import java.util.Map;

import net.sf.j2s.ajax.SimpleSerializable;

public class GroupInfo extends SimpleSerializable {

    public int gid;
    public String name;
    public int[] friends;
    public String[] names;
    public String[] groupPictures;

    public String avatar;
    public String[] avatars;

    public boolean removed;
    public String description;
    public int creator;
    public int flags;
    public boolean silent;
    public boolean open;
    public boolean contact;

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    /**
     * Aliases are not always initials: creator uses "e", friends "i", names "m" and avatars "v"
     * because the obvious letters are taken; all fourteen aliases are distinct, so a new field
     * needs an unused letter.
     */
    private static String[] mappings = {
            "silent", "s",
            "flags", "f",
            "avatar", "a",
            "contact", "c",
            "creator", "e",
            "open", "o",
            "friends", "i",
            "names", "m",
            "description", "d",
            "name", "n",
            "gid", "g",
            "avatars", "v",
            "removed", "r",
            "groupPictures", "p"
    };
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
}
