/*
 * Negative-button handler for the delete confirmation built by ReplyMenuLongClickListener;
 * clicking it takes no action of its own.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	
	final ReplyMenuLongClickListener owner;

	CancelClickListener(ReplyMenuLongClickListener owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int whichButton) {
		
	}

}
