/*
 * Stand-in for pipe.event.info.EventInfo (not served by a registry): an event that can arrive on a
 * Java2Script pipe (a SimpleSerializable, see net.sf.j2s.ajax); the project only receives it, in
 * CocoPipe.deal(EventInfo), and reads no field of it.
 */
package pipe.event.info;

import net.sf.j2s.ajax.SimpleSerializable;

public class EventInfo extends SimpleSerializable {
}
