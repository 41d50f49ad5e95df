// Stand-in for ExoPlayer 2.8's ExtractorMediaSource, written for this project from its callers
// because ExoPlayer is not served here. It keeps the media URI; it loads and extracts nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }

    public final Uri uri;

    ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }
}
