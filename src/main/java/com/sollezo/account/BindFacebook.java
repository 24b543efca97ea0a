package com.sollezo.account;

import com.sollezo.SessionRPCRunnable;

import java.util.Map;

/**
 * Links the signed-in account to Facebook with a token from the Facebook sign-in; the answer
 * carries the account's Facebook id (return code 12 when publishing needs more permission).
 */
public class BindFacebook extends SessionRPCRunnable {
    /**
     * Read in pairs, a field name and then its short key; both maps below are built from this one
     * array.
     */
    private static String[] mappings = {
        "returnCode", "r",
        "facebookToken", "t",
        "expirationDate", "e",
        "facebookID", "f",
        "sessionKey", "z",
        "key", "k",
    };

    /**
     * Static, so both maps are built once when the class loads and are shared by every instance.
     */
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    public String facebookToken;
    /**
     * A long, unlike the string token and id above it.
     */
    public long expirationDate;
    public String facebookID;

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
