package com.sollezo.im;

import java.util.Map;

/**
 * Lists sticker sets; scalars are request settings, arrays are per-set results.
 */
public class GetStickerList extends StickerBase {
    /**
     * Values for requestType.
     */
    public final static int REQUEST_SIMPLE = 0;
    public final static int REQUEST_INVITET = 1;
    /**
     * Pairs of field name then wire alias; twenty entries, so every alias must stay unique.
     */
    private static String[] mappings = {
        "stickerSetID", "i",
        "stickerItemCount", "c",
        "title", "b", 
        "height", "h",
        "priority", "o",
        "description", "d", 
        "deviceType", "t",
        "sessionKey", "z",
        "localVersion", "l",
        "availabilityTime", "a", 
        "key", "k",
        "remoteVersion", "v",
        "returnCode", "r", 
        "index", "x",
        "width", "w",
        "requestType", "e",
        "purchased", "s",
        "inviteTimes", "f",
        "price", "p",
        "existed", "n",
    };

    /**
     * Both maps come from the same array, so a field added there appears in both.
     */
    private static Map<String, String> nameMappings = mappingFromArray(
        mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(
        mappings, true);

    /** device type. */
    public int deviceType;

    /** request type, REQUEST_SIMPLE or REQUEST_INVITET. */
    public int requestType;

    /** local version. */
    public int localVersion;

    /** remote version. */
    public int remoteVersion;

    /** sticker set ID. */
    public int[] stickerSetID;
    
    /** sticker set title. */
    public String[] title;

    /** sticker item count. */
    public int[] stickerItemCount;
    
    /** sticker set description. */
    public String[] description;
    
    /** width in pixel. */
    public int width;
    
    /** height in pixel. */
    public int height;
    
    /** priority ID. */
    public int[] priority;
    
    /**
     * Per-set index value, sent under alias "x".
     */
    public int[] index;
    
    /** availability time. */
    public long[] availabilityTime;

    /** purchased flag. */
    public int[] purchased;

    /** existed. */
    public int[] existed;

    /** price. */
    public double[] price;

    /** invite times received. */
    public int[] inviteTimes;

    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    public void ajaxRun() {
    }

}
