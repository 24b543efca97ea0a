package com.sollezo.im;

import java.util.Map;

import net.sf.j2s.ajax.SimpleSerializable;

/**
 * One opinion topic as the opinion lists carry it: its id, the question, the two sides' answers
 * and who asked it.
 */
public class OpinionTopic extends SimpleSerializable {
    /**
     * Here redOpinion takes "r": this table has no return code, unlike the request tables, where
     * it goes under "e".
     */
    private static String[] mappings = {
        "oid", "o",
        "title", "t",
        "blueOpinion", "b",
        "redOpinion", "r",
        "creator", "c",
    };

    /**
     * Built once when the class loads and shared by every topic.
     */
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    public int oid;
    public String title;
    public String blueOpinion;
    public String redOpinion;
    /**
     * The asker's user id.
     */
    public int creator;

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
}
