// Stand-in for ExoPlayer 2.8's NoOpCacheEvictor, written for this project from its callers because
// ExoPlayer is not served here. Like the real one it never evicts anything.
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor implements CacheEvictor {
}
