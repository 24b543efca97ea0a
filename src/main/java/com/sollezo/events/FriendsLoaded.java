/*
 * Serializable object with no fields and no alias mapping overrides.
 */
package com.sollezo.events;

import net.sf.j2s.ajax.SimpleSerializable;

public class FriendsLoaded extends SimpleSerializable {
}
