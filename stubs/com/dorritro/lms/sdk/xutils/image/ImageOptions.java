// Stand-in for the missing parts of the SDK's renamed xUtils3 copy: how ImageManager shows one
// image (round or not, memory cache, placeholder while loading and on failure).
package com.dorritro.lms.sdk.xutils.image;

public class ImageOptions {

    boolean ignoreGif = true;
    boolean circular = false;
    boolean useMemCache = true;
    int failureDrawableId = 0;
    int loadingDrawableId = 0;

    private ImageOptions() {
    }

    public static class Builder {

        private final ImageOptions options = new ImageOptions();

        /**
         * GIFs are always shown as their first frame here, whatever this says.
         */
        public Builder setIgnoreGif(boolean ignoreGif) {
            options.ignoreGif = ignoreGif;
            return this;
        }

        public Builder setCircular(boolean circular) {
            options.circular = circular;
            return this;
        }

        public Builder setUseMemCache(boolean useMemCache) {
            options.useMemCache = useMemCache;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            options.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
