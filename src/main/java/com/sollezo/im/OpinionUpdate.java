package com.sollezo.im;

import com.sollezo.SessionRPCRunnable;

import java.util.Map;

/**
 * Changes the question and the two sides' answers of an opinion topic the user asked.
 */
public class OpinionUpdate extends SessionRPCRunnable {
    /**
     * Same keys as OpinionCreate for the shared fields: "o" names the topic, and "e" holds
     * redOpinion because "r" is the return code.
     */
    private static String[] mappings = {
        "returnCode", "r",
        "sessionKey", "z",
        "key", "k",
        "oid", "o",
        "title", "t",
        "blueOpinion", "b",
        "redOpinion", "e",
    };

    /**
     * Built once when the class loads, from the same array, and shared by every instance.
     */
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    public int oid;
    public String title;
    public String blueOpinion;
    public String redOpinion;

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
