// Stand-in for ExoPlayer 2.8's DefaultHttpDataSourceFactory, written for this project from its
// callers because ExoPlayer is not served here. It keeps the user agent and listener it is given.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    public final String userAgent;
    public final TransferListener<? super DataSource> listener;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
