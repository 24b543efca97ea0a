/*
 * Contract for recording an event under a category, along with any extra values.
 */
package com.ad.interactive;

import android.content.Context;

public interface Tracker {

    void track(Context context, String category, Object... others);

}
