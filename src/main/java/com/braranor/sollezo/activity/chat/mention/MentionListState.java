/*
 * Tracks the display state of one mention list, identified by a fixed id: whether it is visible,
 * whether it is selected, the selected position and the last position. Both positions use -1 to
 * mean none.
 */
package com.braranor.sollezo.activity.chat.mention;

public class MentionListState extends MentionState {

	private boolean visible = false;
	private boolean selected = false;
	private int selectedPosition = -1;
	private int lastPosition = -1;
	private long id;
	public MentionListState(long id){
		this.id=id;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public long getId() {
		return id;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setLastPosition(int position) {
		lastPosition = position;
	}

	public int getLastPosition() {
		return lastPosition;
	}
}
