/*
 * Holds one draft model together with its list index and a saved flag that starts true.
 */
package com.braranor.sollezo.activity.social.friendcircle;

import com.braranor.sollezo.dao.model.sns.SnsDraftModel;

public class SnsDraftItem {

    public boolean saved = true;
    public SnsDraftModel draftModel;
    public int index;

    public SnsDraftItem(int index) {
        this.index = index;
    }
}
