// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
package com.maticoo.sdk.ad.video;

public final class VideoOptions {
    public final boolean startMuted;

    private VideoOptions(boolean startMuted) { this.startMuted = startMuted; }

    public static final class Builder {
        private boolean startMuted;

        public Builder setStartMuted(boolean muted) { startMuted = muted; return this; }

        public VideoOptions build() { return new VideoOptions(startMuted); }
    }
}
