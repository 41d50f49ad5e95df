// Stand-in for ExoPlayer 2.8's SimpleExoPlayer, written for this project from its callers because
// ExoPlayer is not served here. It decodes and shows nothing: it keeps the URI of the media source
// it is prepared with and logs (Log.i) that URI, so a run shows what a screen gave it.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.util.Log;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {
    public static final String TAG = "SimpleExoPlayer";

    public Uri uri;
    public boolean playWhenReady;
    public boolean released;

    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void prepare(MediaSource mediaSource) {
        uri = mediaSource instanceof ExtractorMediaSource ? ((ExtractorMediaSource) mediaSource).uri : null;
        Log.i(TAG, "prepare: " + uri);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void release() {
        released = true;
        playWhenReady = false;
    }
}
