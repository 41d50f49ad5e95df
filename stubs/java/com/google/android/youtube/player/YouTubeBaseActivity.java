/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity (com.google.android.youtube.player):
 * the YouTube Android Player API is not served by any registry (and the real one needs the YouTube app and an API key). Written for this project from its caller, TrailerActivity; it plays nothing.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The activity that hosts a YouTubePlayerFragment; the stand-in needs nothing beyond Activity.
 */
public class YouTubeBaseActivity extends Activity {
}
