package com.sollezo.im;

import java.util.Map;

/**
 * Sends one feedback question from the user; the answer carries only a return code (10 when the
 * user has sent too much feedback). Replies come back later through GetFeedBackReply.
 */
public class SendFeedBack extends FeedbackBase {
    /**
     * The table repeats the shared return code, session key and key, because each class lists its
     * full set of keys.
     */
    private static String[] mappings = {
        "returnCode", "r",
        "question", "q",
        "sessionKey", "z",
        "key", "k",
    };

    /**
     * Built once when the class loads and shared by every instance.
     */
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    public String question;

    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
    public void ajaxRun() {
    }
}
