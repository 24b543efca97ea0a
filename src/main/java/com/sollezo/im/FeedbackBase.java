/*
 * Feedback request base: like the chat-room base, it keeps the session RPC parent but points at a
 * configured feedback address and its own proxy name. Subclasses such as GetFeedBackReply inherit
 * that routing and supply their own alias tables.
 */
package com.sollezo.im;

import com.sollezo.SessionRPCRunnable;

import java.util.Map;

public class FeedbackBase extends SessionRPCRunnable {
    private static String[] mappings = {
        "returnCode", "r",
        "sessionKey", "z",
        "key", "k",
    };
    
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
    
    @Override
    public String getHttpURL() {
        String url = get("CocoFeedbackURL");
        // A missing or empty setting defers to the parent URL; a setting of X becomes X/u/r.
        if (url != null && url.length() > 0) {
            return url + "/u/r";
        }
        return super.getHttpURL();
    }
    
    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }
    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
    @Override
    public void ajaxRun() {
    }
    
    @Override
    public String getZusProxyServerName() {
        return "feedbackproxy";
    }
}
