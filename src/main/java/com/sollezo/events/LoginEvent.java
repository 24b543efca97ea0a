/*
 * Reports a login-state event for a device, with its time, device type, event code and a pipe key,
 * serialized under four aliases.
 */
package com.sollezo.events;

import java.util.Map;

import net.sf.j2s.ajax.SimpleSerializable;

public class LoginEvent extends SimpleSerializable {
    /**
     * The three event codes are separate bits, so a value such as 0x03 holds both LOGIN_ELSE_WHERE
     * and LOGINED and can be tested with a mask.
     */
    public static final int LOGIN_ELSE_WHERE = 0x01;
    public static final int LOGINED = 0x02;
    public static final int LOGOUTED = 0x04;

    public long time;
    public int deviceType;
    public int event;
    public String pipeKey;

    /**
     * Private, reached only through the accessor pair, and absent from the alias table, unlike the
     * public fields.
     */
    private boolean zusKicked = false;

    public boolean isZusKicked() {
        return zusKicked;
    }

    public void setZusKicked(boolean zusKicked) {
        this.zusKicked = zusKicked;
    }

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    private static String[] mappings = {
            "time", "t",
            "deviceType", "d",
            "event", "e",
            "pipeKey", "k"
    };
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
}
