/*
 * Sticker request holding three int arrays: sticker index, sticker set ID and existence flags.
 * Each is sent under a one-letter alias from a table that builds both lookup maps, alongside the
 * inherited chat-style return code, session key and key.
 */
package com.sollezo.im;

import java.util.Map;

public class CustomiseSticker extends StickerBase {
    public final static int NO = 0;
    public final static int YES = 1;
    /**
     * Aliases do not always follow the first letter: index is n and stickerSetID is i, since each
     * alias may appear only once in the table.
     */
    private static String[] mappings = {
        "returnCode", "r",
        "index", "n",
        "stickerSetID", "i",
        "sessionKey", "z",
        "existed", "e",
        "key", "k",
    };

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
    
    /** array of sticker index. */
    public int[] index;
    /** array of sticker set id. */
    public int[] stickerSetID;
    /** array of existence flags. */
    public int[] existed;
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
    public void ajaxRun() {
    }

}
