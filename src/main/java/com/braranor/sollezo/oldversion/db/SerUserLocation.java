/*
 * Decodes a shared location made of longitude, latitude and a description. The migrator copies
 * these into a geo message. Both alias maps come from one mappings array.
 */
package com.braranor.sollezo.oldversion.db;

import net.sf.j2s.ajax.SimpleSerializable;

import java.io.Serializable;
import java.util.Map;

class SerUserLocation extends SimpleSerializable implements Serializable {
	private static final long serialVersionUID = 6876764711356236161L;
	public double longitude;
	public double latitude;
	public String description;

    /**
     * longitude uses alias o and latitude l, so the aliases do not simply repeat the first
     * letters.
     */
    private static String[] mappings = {"longitude", "o", "latitude", "l", "description", "d"};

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
