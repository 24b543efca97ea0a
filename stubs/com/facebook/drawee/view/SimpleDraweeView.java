/*
 * Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view; not served in this form): an
 * ImageView that shows the image a content, file or resource URI names; an empty URI clears it.
 * Nothing is downloaded.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleDraweeView extends ImageView {

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageURI(String uri) {
		if (uri == null || uri.length() == 0) {
			setImageDrawable(null);
			return;
		}
		Uri parsed = Uri.parse(uri);
		String scheme = parsed.getScheme();
		// These images are left blank here; Fresco would download them.
		if ("http".equals(scheme) || "https".equals(scheme)) {
			setImageDrawable(null);
		} else {
			setImageURI(parsed);
		}
	}
}
