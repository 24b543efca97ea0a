/*
 * Decodes a sticker message, holding a sticker id and a set id, through SimpleSerializable. Both
 * alias maps come from one mappings array.
 */
package com.braranor.sollezo.oldversion.db;

import net.sf.j2s.ajax.SimpleSerializable;

import java.util.Map;

class SerSticker extends SimpleSerializable {

    public int stickerID;

    public int setID;

    /**
     * sid belongs to stickerID and sti to setID; swapping the pairs would cross the two ids.
     */
    private static String[] mappings = {"stickerID", "sid", "setID", "sti"};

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
