// Stand-in for ExoPlayer 2.8's DownloaderConstructorHelper, written for this project from its
// callers because ExoPlayer is not served here. It has no state; nothing downloads.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

public final class DownloaderConstructorHelper {

    public DownloaderConstructorHelper(Cache cache, HttpDataSource.Factory upstreamDataSourceFactory) {
    }
}
