/*
 * Serializable record describing a file: a long time, name, int type, MIME type string and long
 * size. Its table maps each to a one-letter alias; type uses p and mimeType uses m, so no alias
 * repeats.
 */
package com.sollezo.im;

import java.util.Map;

import net.sf.j2s.ajax.SimpleSerializable;

public class FileContent extends SimpleSerializable {
    private static String[] mappings = {
        "time", "t",
        "name", "n",
        "type", "p",
        "mimeType", "m",
        "size", "s",
    };
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    public long time;
    public String name;
    public int type;
    public String mimeType;
    public long size;
    
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
}
