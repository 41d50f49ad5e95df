// Stand-in for ExoPlayer 2.8's DefaultHttpDataSourceFactory, written for this project from its
// callers because ExoPlayer is not served here. It has no state.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
    }
}
