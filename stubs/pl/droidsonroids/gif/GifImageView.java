/*
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif; the served one needs its
 * native library): an ImageView that shows a GIF file as a still image.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the file; a file that can't be read leaves the view empty. */
	public void setImagePath(String path) {
		try {
			setImageDrawable(new GifDrawable(path));
		} catch (IOException e) {
			setImageDrawable(null);
		}
	}
}
