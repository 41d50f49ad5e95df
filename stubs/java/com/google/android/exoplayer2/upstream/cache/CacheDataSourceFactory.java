// Stand-in for ExoPlayer 2.8's CacheDataSourceFactory, written for this project from its callers
// because ExoPlayer is not served here. It has no state.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory,
                                  DataSource.Factory cacheReadDataSourceFactory, int flags) {
    }
}
