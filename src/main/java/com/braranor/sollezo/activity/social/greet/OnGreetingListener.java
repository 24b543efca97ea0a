package com.braranor.sollezo.activity.social.greet;

import com.braranor.sollezo.dao.model.SocialGreetingModel;

/**
 * Listener that receives a greeting.
 */

public interface OnGreetingListener {
    /**
     * Called with the greeting model that was received.
     */
    void onGreeting(SocialGreetingModel model);
}
