/*
 * Stand-in for webuzz's ClusterEvent (im.webuzz.cluster, not served by a registry): the Java2Script
 * serializable event class, a SimpleSerializable (see net.sf.j2s.ajax) carrying the ids of its
 * sender and receiver, which the event classes map with their own fields.
 */
package im.webuzz.cluster;

import net.sf.j2s.ajax.SimpleSerializable;

public class ClusterEvent extends SimpleSerializable {

	public int sender;

	public int receiver;
}
