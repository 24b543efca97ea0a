/*
 * Feedback request that returns an array of FeedBack records under alias f. It inherits the
 * feedback URL and proxy routing from FeedbackBase.
 */
package com.sollezo.im;

import java.util.Map;

public class GetFeedBackReply extends FeedbackBase {
    private static String[] mappings = {
        "returnCode", "r",
        "feedBacks", "f",
        "sessionKey", "z",
        "key", "k",
    };

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
    public FeedBack[] feedBacks;
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
    public void ajaxRun() {
    }
}
