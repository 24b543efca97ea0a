/*
 * Serializable error event whose message, time and code fields map to the short aliases m, t and c
 * through the two lookup tables SimpleSerializable requests.
 */
package com.sollezo.server.files.events;

import java.util.Map;

import net.sf.j2s.ajax.SimpleSerializable;

public class Error extends net.sf.j2s.ajax.SimpleSerializable {

  public String message;
  public long time;
  public int code;

  /**
   * Pairs of field name then alias; both maps are built from this one array, with the flag set to
   * false and true respectively.
   */
  private static String [] mappings = new String [] { 
    "message", "m", 
    "time", "t", 
    "code", "c"
  };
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
