/*
 * Stand-in for LibVLC's MediaPlayer (org.videolan.libvlc): the served AAR holds only Android native
 * libraries that don't load on the JVM. Written for this project from its callers
 * (LiveChannelPlayActivity, VodPlayActivity); it decodes nothing: play() logs the media URI it was
 * handed, so a run shows which stream a screen gave it.
 */
package org.videolan.libvlc;

import android.util.Log;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {
    public static final String TAG = "LibVLC";

    /**
     * An event sent to the EventListener; the type values are those of LibVLC.
     */
    public static class Event {
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;

        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public String aspectRatio;
    public Media media;
    public boolean playing;
    public final VLCVout vout = new VLCVout();

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
    }

    public void setAspectRatio(String aspect) {
        aspectRatio = aspect;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void play() {
        playing = true;
        Log.i(TAG, "play " + (media == null ? null : media.getUri()) + " aspect " + aspectRatio);
    }

    public void stop() {
        if (playing)
            Log.i(TAG, "stop " + (media == null ? null : media.getUri()));
        playing = false;
    }

    public boolean released;

    public void release() {
        released = true;
    }

    /**
     * The video output: it tells its callbacks when the views are attached and detached.
     */
    public static class VLCVout implements IVLCVout {
        public boolean attached;
        public final List<Callback> callbacks = new ArrayList<>();

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        @Override
        public void setSubtitlesView(SurfaceView subtitlesSurfaceView) {
        }

        @Override
        public void setWindowSize(int width, int height) {
        }

        @Override
        public void addCallback(Callback callback) {
            if (!callbacks.contains(callback))
                callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void attachViews() {
            attached = true;
            for (Callback callback : new ArrayList<>(callbacks))
                callback.onSurfacesCreated(this);
        }

        @Override
        public void detachViews() {
            if (!attached)
                return;
            attached = false;
            for (Callback callback : new ArrayList<>(callbacks))
                callback.onSurfacesDestroyed(this);
        }
    }
}
