package com.sollezo.im;

import com.sollezo.SessionRPCRunnable;

import java.util.Map;

/**
 * Asks a new opinion question, with the two sides' answers and the asker's language; the answer
 * carries the new topic's id.
 */
public class OpinionCreate extends SessionRPCRunnable {
    /**
     * redOpinion goes under "e", because "r" already carries the return code; each short key
     * appears only once.
     */
    private static String[] mappings = {
        "returnCode", "r",
        "sessionKey", "z",
        "key", "k",
        "title", "t",
        "blueOpinion", "b",
        "redOpinion", "e",
        "language", "l",
        "oid", "o",
    };

    /**
     * Built once when the class loads, from the same array, and shared by every instance.
     */
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    public String title;
    public String blueOpinion;
    public String redOpinion;
    public String language;
    public int oid;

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
