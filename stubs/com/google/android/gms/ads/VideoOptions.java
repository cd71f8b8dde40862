// Stand-in for com.google.android.gms.ads.VideoOptions (Google Mobile Ads is replaced; see AdRequest).
// The stand-in ads play no video, so the options are accepted and not kept.
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
