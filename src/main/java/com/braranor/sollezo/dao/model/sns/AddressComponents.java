package com.braranor.sollezo.dao.model.sns;

/**
 * One address component of a geocoding result, read from its JSON (short_name, types).
 */
public class AddressComponents {

    /**
     * Field names match the JSON keys; renaming one breaks the reading.
     */
    private String short_name;

    private String[] types;

    public String getShort_name() {
        return short_name;
    }

    public String[] getTypes() {
        return types;
    }
}
