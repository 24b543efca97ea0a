package com.braranor.sollezo.component.db;

/**
 * One feedback question with the reply it got, as the older per-user store keeps it.
 */
public class FeedbackRecord {
	/**
	 * All fields are final; marking a reply read means saving a new record over the same fid.
	 */
	public final int fid;
	public final String question;
	public final String reply;
	public final long qtime;
	public final long rtime;
	public final boolean read;

	public FeedbackRecord(int fid, String question, String reply, long qtime, long rtime, boolean read) {
		this.fid = fid;
		this.question = question;
		this.reply = reply;
		this.qtime = qtime;
		this.rtime = rtime;
		this.read = read;
	}
}
