package com.braranor.sollezo.component.db;

/**
 * An opinion topic as one of the opinion lists holds it: the topic, the list (type) and its place
 * in that list. Lists sort by place.
 */
public class OpinionInfo implements Comparable<OpinionInfo> {
	private final int id;
	final int type;
	private String title;
	private String blueOpinion;
	private String redOpinion;
	int creator;
	int position;

	public OpinionInfo(int id, int type) {
		this.id = id;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBlueOpinion() {
		return blueOpinion;
	}

	public void setBlueOpinion(String blueOpinion) {
		this.blueOpinion = blueOpinion;
	}

	public String getRedOpinion() {
		return redOpinion;
	}

	public void setRedOpinion(String redOpinion) {
		this.redOpinion = redOpinion;
	}

	@Override
	public int compareTo(OpinionInfo other) {
		// Compares without subtracting, so extreme places cannot overflow; equal places compare 0,
		// which a stable sort leaves in their existing order.
		return position < other.position ? -1 : (position == other.position ? 0 : 1);
	}
}
