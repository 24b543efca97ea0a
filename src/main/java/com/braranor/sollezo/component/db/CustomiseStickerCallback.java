/*
 * Overrides both result hooks of CustomiseSticker only to call the inherited behaviour, adding
 * nothing.
 */
package com.braranor.sollezo.component.db;

import com.sollezo.im.CustomiseSticker;

class CustomiseStickerCallback extends CustomiseSticker {
	@Override
	public void ajaxOut() {
		super.ajaxOut();
	}

	@Override
	public void ajaxFail() {
		super.ajaxFail();
	}
}
