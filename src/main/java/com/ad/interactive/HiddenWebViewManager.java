/*
 * Holds one shared AdWebView built from the application context. preload creates it on the UI
 * thread if it is absent, loads about:blank and registers this manager for attach changes. When
 * the view is detached, it is reset to about:blank and its history is cleared. getWebView returns
 * null until the preload runnable has run and succeeded.
 */
package com.ad.interactive;

import android.content.Context;
import android.view.View;

import com.norlanex.mdt.sdk.AdtAds;

public class HiddenWebViewManager implements View.OnAttachStateChangeListener
{

    
    private HiddenWebViewManager(){};

    private AdWebView webView;

    public static HiddenWebViewManager getInstance()
    {
        return InstanceHolder.instance;
    }
    public void preload(final Context context)
    {

        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // The check runs on the UI thread, so repeated preload calls keep the first
                    // view instead of replacing it.
                    if(webView == null)
                    {
                        webView = new AdWebView(context.getApplicationContext());
                        webView.loadUrl("about:blank");
                        webView.addOnAttachStateChangeListener(HiddenWebViewManager.this);
                    }
                }catch (Throwable e)
                {
                    // the web view could not be created; leave it unset
                }

            }
        });

    }

    public boolean isWebViewAvailable(Context context)
    {
        boolean ret = false;
        try
        {
            // Built only to see whether construction throws; the instance is then discarded.
            new AdWebView(context.getApplicationContext());
            ret = true;
        }catch (Throwable e)
        {
            // creating a web view failed, so none is available
        }
        return ret;
    }

    public AdWebView getWebView() {
        return webView;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        webView.loadUrl("about:blank");
        webView.clearHistory();
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    
    private static final class InstanceHolder
    {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization creates this exactly once, even across threads.
         */
        private static HiddenWebViewManager instance = new HiddenWebViewManager();
    }
}
