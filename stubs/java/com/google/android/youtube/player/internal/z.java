/*
 * Stand-in for the YouTube Android Player API's internal class z (com.google.android.youtube.player.internal):
 * the YouTube Android Player API is not served by any registry (and the real one needs the YouTube app and an API key). Written for this project from its caller, TrailerActivity; it plays nothing.
 */
package com.google.android.youtube.player.internal;

import android.content.Context;
import android.net.Uri;

/**
 * Where the YouTube app is found: its package name, and the store's details page to get it from.
 */
public final class z {
    public static final Uri a = Uri.parse("market://details");

    public static String a(Context context) {
        return "com.google.android.youtube";
    }
}
