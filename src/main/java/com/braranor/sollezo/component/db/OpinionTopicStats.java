package com.braranor.sollezo.component.db;

/**
 * How far one opinion list has been read: how many topics it holds and the place the last one
 * took.
 */
final class OpinionTopicStats {
	/**
	 * The list type this tally counts; it is fixed when the tally is made.
	 */
	final int type;
	int count;
	int position;

	OpinionTopicStats(int type) {
		this.type = type;
	}
}
