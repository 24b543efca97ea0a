/*
 * Decodes a shared contact card, whose uid, username, name and avatar hash each travel under a
 * one-letter alias. The migrator copies these into a name-card message and turns the avatar hash
 * into a thumbnail URL. Both alias maps come from the one mappings array.
 */
package com.braranor.sollezo.oldversion.db;

import net.sf.j2s.ajax.SimpleSerializable;

import java.io.Serializable;
import java.util.Map;

class SerNameCard extends SimpleSerializable implements Serializable{
	private static final long serialVersionUID = -6354158551350528667L;

    public int uid;

    public String username;

    public String avatarHash;
    
    public String name;

    /**
     * username uses alias s, so data keyed u holds uid and a holds avatarHash.
     */
    private static String[] mappings = {"uid", "u", "avatarHash", "a", "username", "s", "name", "n"};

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
