/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player):
 * the YouTube Android Player API is not served by any registry (and the real one needs the YouTube app and an API key). Written for this project from its caller, TrailerActivity; it plays nothing.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /**
     * Loads the video's thumbnail and prepares it, without playing it.
     */
    void cueVideo(String videoId);
}
