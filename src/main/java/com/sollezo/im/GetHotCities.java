/*
 * Deprecated nearby request returning four arrays: city names, countries, and city longitudes and
 * latitudes as doubles. Its alias table follows the same pattern as the other requests.
 */
package com.sollezo.im;

import java.util.Map;

@Deprecated
public class GetHotCities extends NearbyBase {
    private static String[] mappings = {
        "longitudes", "o",
        "returnCode", "r",
        "cities", "c",
        "sessionKey", "z",
        "countries", "u",
        "latitudes", "a",
        "key", "k",
    };

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    public String[] cities;
    
    public String[] countries;
    
    //major city longitude degree.
    public double[] longitudes;
    
    //major city latitude degree.
    public double[] latitudes;

    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
    public void ajaxRun() {
    }
}
