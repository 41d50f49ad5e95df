/*
 * Stand-in for LibVLC's IVLCVout (org.videolan.libvlc): the served AAR holds only Android native
 * libraries that don't load on the JVM. Written for this project from its callers
 * (LiveChannelPlayActivity, VodPlayActivity); MediaPlayer.getVLCVout() gives its implementation.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;

/**
 * The video output of a MediaPlayer: the views it draws into and the callbacks told when those
 * views are attached and detached.
 */
public interface IVLCVout {
    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    void setVideoView(SurfaceView videoSurfaceView);

    void setSubtitlesView(SurfaceView subtitlesSurfaceView);

    void setWindowSize(int width, int height);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    void attachViews();

    void detachViews();
}
