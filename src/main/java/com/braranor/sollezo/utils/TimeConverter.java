package com.braranor.sollezo.utils;

/**
 * Reads the time out of the ids the server hands out. A server id (topic, comment or message id)
 * holds the server time in milliseconds in its upper bits and a sequence number in its lowest
 * {@link #SEQUENCE_BITS} bits: id = (millis << SEQUENCE_BITS) | sequence.
 */
public final class TimeConverter {

	public static final int SEQUENCE_BITS = 22;

	/** The parts of a topic or comment id. */
	public static class IdInfo {
		public final long time;
		public final long sequence;

		IdInfo(long time, long sequence) {
			this.time = time;
			this.sequence = sequence;
		}
	}

	/** The parts of a message id. */
	public static class MsgIdInfo {
		public final long msgTime;
		public final long sequence;

		MsgIdInfo(long msgTime, long sequence) {
			this.msgTime = msgTime;
			this.sequence = sequence;
		}
	}

	private TimeConverter() {
	}

	public static IdInfo parseId(long id) {
		// The unsigned shift keeps a negative id's sign bits out of the time. For example, id
		// 4194305, which is (1 << 22) + 1, gives time 1 and sequence 1.
		return new IdInfo(id >>> SEQUENCE_BITS, id & ((1L << SEQUENCE_BITS) - 1));
	}

	public static MsgIdInfo parseMsgId(long msgId) {
		// Message ids share the topic id layout.
		IdInfo info = parseId(msgId);
		return new MsgIdInfo(info.time, info.sequence);
	}
}
