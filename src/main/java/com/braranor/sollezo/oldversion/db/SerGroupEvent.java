/*
 * Holds a group event decoded by SimpleSerializable, with users, operator, type, source and new
 * name. The mappings array pairs each field with a one-letter alias, such as users with u. The two
 * maps built from it when the class loads serve the base class's name and alias lookups, one per
 * direction. The TYPE_ and SOURCE_ constants name values of type and source.
 */
package com.braranor.sollezo.oldversion.db;

import net.sf.j2s.ajax.SimpleSerializable;

import java.util.Map;

class SerGroupEvent extends SimpleSerializable {
    public final static int TYPE_ADD = 1;
    public final static int TYPE_REMOVE = 2;
    public final static int TYPE_RENAME = 3;
    public final static int TYPE_JOIN = 4;

    public final static int SOURCE_QRCODE = 1;

    public int[] users;
    public int operatorID;
    public int type;
    public int source;
    public String name;

    /**
     * Entries alternate field name and alias, so they must stay in pairs.
     */
    private static String[] mappings = {"users", "u", "operatorID", "o", "source", "s", "name", "n", "type", "t"};

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
}
