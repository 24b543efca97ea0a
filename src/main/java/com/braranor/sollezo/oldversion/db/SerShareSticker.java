/*
 * Decodes a shared sticker message, holding a set id and a title, through SimpleSerializable. Both
 * alias maps come from one mappings array.
 */
package com.braranor.sollezo.oldversion.db;

import net.sf.j2s.ajax.SimpleSerializable;

import java.util.Map;

class SerShareSticker extends SimpleSerializable {

    public String stickerTitle;
    public int setID;

    /**
     * Each field is paired with a two-letter alias: st for stickerTitle and sa for setID.
     */
    private static String[] mappings = {"stickerTitle", "st", "setID", "sa"};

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
