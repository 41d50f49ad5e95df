// Stand-in for ExoPlayer 2.8's SimpleExoPlayer, written for this project from its callers because
// ExoPlayer is not served here. It decodes and shows nothing: it keeps the surface view, the media
// source and its URI, and logs (Log.i) the URI it is prepared with, so a run shows what a screen
// gave it.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.util.Log;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public class SimpleExoPlayer {
    public static final String TAG = "SimpleExoPlayer";

    public final TrackSelector trackSelector;
    public SurfaceView surfaceView;
    public MediaSource mediaSource;
    public Uri uri;
    public boolean playWhenReady;
    public boolean released;

    SimpleExoPlayer(TrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        uri = mediaSource instanceof ExtractorMediaSource ? ((ExtractorMediaSource) mediaSource).uri : null;
        Log.i(TAG, "prepare: " + uri);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void release() {
        released = true;
        playWhenReady = false;
        surfaceView = null;
    }
}
