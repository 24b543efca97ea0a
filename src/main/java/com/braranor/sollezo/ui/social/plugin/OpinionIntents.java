package com.braranor.sollezo.ui.social.plugin;

import android.content.Context;
import android.content.Intent;

/**
 * The extras the opinion screens are opened with: the list type a list shows (1 hot, 2 latest,
 * 3 asked, 4 joined) and the topic a screen is about.
 */
final class OpinionIntents {
	static final String LIST_TYPE = "intent_opinion_list_type";
	static final String OPINION_ID = "intent_opinion_id";
	/** The board's tab that was checked when the list was opened. */
	static final String TAB = "intent_opinion_tab";

	private OpinionIntents() {
	}

	/**
	 * type is one of the list types 1 to 4; checkedTab is stored under TAB for the list screen.
	 */
	static Intent createIntent(Context context, int type, int checkedTab) {
		Intent intent = new Intent(context, OpinionListActivity.class);
		intent.putExtra(LIST_TYPE, type);
		intent.putExtra(TAB, checkedTab);
		return intent;
	}

	static int getListType(Intent intent, int defaultType) {
		// Returns defaultType when the intent carries no list type.
		return intent.getIntExtra(LIST_TYPE, defaultType);
	}

	static int getOpinionId(Intent intent) {
		// Returns -1 when the intent carries no topic id.
		return intent.getIntExtra(OPINION_ID, -1);
	}
}
