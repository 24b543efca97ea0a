/*
 * Sticker request for one set: it holds the set id, item count, title, description, price and
 * availability time as single values. GetPurchaseHistory uses the same i, a and p aliases for its
 * arrays, so the same alias can stand for an array in one class and a scalar here.
 */
package com.sollezo.im;

import java.util.Map;

public class GetStickerDetail extends StickerBase {
    /**
     * The title uses alias b because t is not chosen here; price uses p, matching cost in
     * GetPurchaseHistory.
     */
    private static String[] mappings = {
        "returnCode", "r",
        "stickerSetID", "i",
        "stickerItemCount", "c",
        "title", "b",
        "price", "p",
        "description", "d",
        "sessionKey", "z",
        "availabilityTime", "a",
        "key", "k",
    };

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    /** sticker set ID. */
    public int stickerSetID;

    /** sticker item count. */
    public int stickerItemCount;

    /** sticker set title. */
    public String title;

    /** sticker set description. */
    public String description;

    /** sticker set price. */
    public double price;

    /** sticker availability time. */
    public long availabilityTime;

    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
    public void ajaxRun() {
    }

}
