/*
 * Describes a group operation of one of four types, with the affected user IDs, the operator, a
 * source code, the group's details and a name, serialized under one-letter aliases.
 */
package com.sollezo.events;

import java.util.Map;

import net.sf.j2s.ajax.SimpleSerializable;

public class GroupEvent extends SimpleSerializable {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_REMOVE = 2;
    public static final int TYPE_RENAME = 3;
    public static final int TYPE_JOIN = 4;

    public static final int SOURCE_QRCODE = 1;

    public int[] users;
    public int operatorID;
    public int source;
    /**
     * A nested serializable GroupInfo, so a single event carries the whole group record under
     * alias "g".
     */
    public GroupInfo groupInfo;
    public String name;
    public int type;

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    private static String[] mappings = {
            "users", "u",
            "operatorID", "o",
            "source", "s",
            "groupInfo", "g",
            "name", "n",
            "type", "t"
    };
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
}
