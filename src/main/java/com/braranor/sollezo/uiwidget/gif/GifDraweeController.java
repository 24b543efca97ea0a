package com.braranor.sollezo.uiwidget.gif;

/**
 * What an AnimatedImageView is to show: the GIF's URL, its still preview shown while the GIF loads
 * or when it fails, and who to tell how loading went. Built with GifControllerBuilder.
 */
public class GifDraweeController {
    /**
     * Either URL may be null or empty. The view loads url first and falls back to previewUrl.
     */
    final String url;
    final String previewUrl;
    final GifAnimationListener listener;

    /**
     * Package-private, so other callers build controllers through GifControllerBuilder.
     */
    GifDraweeController(String url, String previewUrl, GifAnimationListener listener) {
        this.url = url;
        this.previewUrl = previewUrl;
        this.listener = listener;
    }

    public static class GifControllerBuilder {
        private String url;
        private String previewUrl;
        private GifAnimationListener listener;

        public GifControllerBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public GifControllerBuilder setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
            return this;
        }

        public GifControllerBuilder setListener(GifAnimationListener listener) {
            this.listener = listener;
            return this;
        }

        public GifDraweeController build() {
            // Unset fields stay null. A controller with no URL is reported as failed once it is
            // set on a view.
            return new GifDraweeController(url, previewUrl, listener);
        }
    }
}
