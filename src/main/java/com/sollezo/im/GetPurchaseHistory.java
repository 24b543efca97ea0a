/*
 * Sticker request returning purchase records as six arrays: set id, unit type, cost as a double,
 * buy time, pay type and availability time. Cost uses alias p and payType uses t, while
 * stickerSetID and availabilityTime keep the i and a used by the other sticker requests.
 */
package com.sollezo.im;

import java.util.Map;

public class GetPurchaseHistory extends StickerBase {
    private static String[] mappings = {
        "returnCode", "r",
        "stickerSetID", "i",
        "unitType", "u", 
        "cost", "p",
        "buyTime", "b",
        "payType", "t",
        "sessionKey", "z",
        "availabilityTime", "a",
        "key", "k",
    };

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
    
    /** sticker set ID. */
    public int[] stickerSetID;
    
    /** unit type. */
    public int[] unitType;

    /** cost price. */
    public double[] cost;

    /** purchase time. */
    public long[] buyTime;
    
    /** pay type. */
    public int[] payType;

    /** availability time. */
    public long[] availabilityTime;
    
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
    public void ajaxRun() {
    }

}
