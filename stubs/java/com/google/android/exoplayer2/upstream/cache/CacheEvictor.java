// Stand-in for ExoPlayer 2.8's CacheEvictor, written for this project from its callers because
// ExoPlayer is not served here. Nothing is cached here, so it declares no members.
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {
}
