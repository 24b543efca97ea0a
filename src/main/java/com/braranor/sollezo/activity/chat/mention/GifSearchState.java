/*
 * Holds the UI flags for a GIF search in the mention area: the selected item, the in-flight and
 * load-more flags, and the query. reset returns every field to its starting value.
 */
package com.braranor.sollezo.activity.chat.mention;

public class GifSearchState extends MentionState {

	/**
	 * -1 means no GIF is selected.
	 */
	private int selectedIndex = -1;
	private boolean loadingMore = false;
	private boolean searching = false;
	private String query;

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSearching(boolean searching) {
		this.searching = searching;
	}

	public boolean isSearching() {
		return searching;
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}

	public void reset() {
		selectedIndex = -1;
		loadingMore = false;
		searching = false;
		query = null;
	}
}
