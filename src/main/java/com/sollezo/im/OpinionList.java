package com.sollezo.im;

import com.sollezo.SessionRPCRunnable;

import java.util.Map;

/**
 * Asks for one opinion list by type (1 hot, 2 latest, 3 the ones the user asked, 4 the ones the
 * user joined); the answer carries its topics.
 */
public class OpinionList extends SessionRPCRunnable {
    /**
     * Pairs of a field name and its short key; "p" carries the topics.
     */
    private static String[] mappings = {
        "returnCode", "r",
        "sessionKey", "z",
        "key", "k",
        "type", "t",
        "topics", "p",
    };

    /**
     * Built once when the class loads and shared by every instance.
     */
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    public int type;
    /**
     * Each topic is read with OpinionTopic's own table, where "r" means redOpinion, not the return
     * code.
     */
    public OpinionTopic[] topics;

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    @Override
    public void ajaxRun() {
    }
}
