/*
 * Decodes a web clip, holding image, title, description and URL, each under a one-letter alias.
 * The migrator copies these fields directly into a web-clip message. Both alias maps come from one
 * mappings array.
 */
package com.braranor.sollezo.oldversion.db;

import net.sf.j2s.ajax.SimpleSerializable;

import java.io.Serializable;
import java.util.Map;

class SerWebClip extends SimpleSerializable implements Serializable{
	private static final long serialVersionUID = 7692495613151871267L;
    public String image;
    
    public String title;
    
    public String description;
    
    public String url;

    /**
     * Pairs each field with its alias in name-then-alias order; the aliases i, t, d and u must
     * stay distinct.
     */
    private static String[] mappings = {"image", "i", "title", "t", "description", "d", "url", "u"};

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
}
