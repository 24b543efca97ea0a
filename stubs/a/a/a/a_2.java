/*
 * Stand-in for a.a.a.a_2 (not served by a registry): the Java2Script serializable event class under
 * its obfuscated name, a SimpleSerializable (see net.sf.j2s.ajax) carrying the ids of its sender and
 * receiver, which the event classes map with their own fields.
 */
package a.a.a;

import net.sf.j2s.ajax.SimpleSerializable;

public class a_2 extends SimpleSerializable {

	public int sender;

	public int receiver;
}
