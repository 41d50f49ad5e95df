// Stand-in for ExoPlayer 2.8's FileDataSourceFactory, written for this project from its callers
// because ExoPlayer is not served here. It has no state.
package com.google.android.exoplayer2.upstream;

public final class FileDataSourceFactory implements DataSource.Factory {
}
