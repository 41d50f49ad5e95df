// Stand-in for ExoPlayer 2.8's TransferListener, written for this project from its callers because
// ExoPlayer is not served here. Nothing transfers here, so it declares no callbacks.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
