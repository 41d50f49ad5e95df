// Stand-in for ExoPlayer 2.8's DefaultDataSourceFactory, written for this project from its callers
// because ExoPlayer is not served here. It has no state.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, TransferListener<? super DataSource> listener,
                                    DataSource.Factory baseDataSourceFactory) {
    }
}
