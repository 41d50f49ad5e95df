// Stand-in for ExoPlayer 2.8's CacheDataSource, written for this project from its callers because
// ExoPlayer is not served here. Only its flag is used.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSource implements DataSource {
    /** On a cache read error, read from upstream instead. */
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;
}
