// Stand-in for ExoPlayer 2.8's SimpleCache, written for this project from its callers because
// ExoPlayer is not served here. It creates its folder; nothing is cached.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache implements Cache {

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        cacheDir.mkdirs();
    }
}
