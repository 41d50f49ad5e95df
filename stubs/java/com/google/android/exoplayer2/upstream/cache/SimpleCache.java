// Stand-in for ExoPlayer 2.8's SimpleCache, written for this project from its callers because
// ExoPlayer is not served here. It creates its folder and keeps its evictor; nothing is cached.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache implements Cache {
    public final File cacheDir;
    public final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        cacheDir.mkdirs();
    }
}
