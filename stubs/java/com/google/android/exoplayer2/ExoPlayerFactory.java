// Stand-in for ExoPlayer 2.8's ExoPlayerFactory, written for this project from its callers because
// ExoPlayer is not served here. It makes stand-in players that decode nothing.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
