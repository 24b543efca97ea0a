/*
 * No-argument callback run when a moment row's comment area is clicked.
 */
package com.braranor.sollezo.activity.social.friendcircle.adapter;

public interface TopicClickListener {

    void onClick();
}
