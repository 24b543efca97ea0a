/*
 * Sends the outcome of a GIF search on the local broadcast channel, carrying the result code, the
 * query and whether it was a load-more page.
 */
package com.braranor.sollezo.activity.chat.mention;

import android.content.Intent;

import com.braranor.sollezo.utils.LocalBroadcastHelper;

public class GifQueryBroadcast {


	public static String actionQueryResult="ACTION_GIF_QUERY_RESULT";
	public static String extraReturnCode="EXTRA_RETURN_CODE";
	public static String extraQuery="EXTRA_QUERY";
	public static String extraIsLoadMore="EXTRA_IS_LOAD_MORE";


	/**
	 * A code of 0 means the server accepted the search. Any other value is either an RPC error
	 * code or the server's non-zero ret.
	 */
	public static void sendQueryResult(int code, String query, boolean isLoadMore) {
		Intent intent = new Intent(actionQueryResult);
		intent.putExtra(extraReturnCode, code);
		intent.putExtra(extraQuery, query);
		intent.putExtra(extraIsLoadMore, isLoadMore);
		LocalBroadcastHelper.sendLocalBroadcast(intent);
	}
}
