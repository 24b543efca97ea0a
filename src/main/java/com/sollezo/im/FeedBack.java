/*
 * Plain serializable record, not a request, with a numeric id, two long times and the question and
 * reply texts. GetFeedBackReply returns an array of these. Field names are mapped to one-letter
 * aliases, with rtime as m and qtime as t.
 */
package com.sollezo.im;

import java.util.Map;

import net.sf.j2s.ajax.SimpleSerializable;

public class FeedBack extends SimpleSerializable {
    /**
     * No return code or session entries here: the record is nested inside a request, not sent as
     * one by itself.
     */
    private static String[] mappings = {
        "fid", "f",
        "rtime", "m",
        "qtime", "t",
        "reply", "r",
        "question", "q",
    };
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
    public int fid;
    public long rtime;
    public long qtime;
    public String reply;
    public String question;

    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
}
