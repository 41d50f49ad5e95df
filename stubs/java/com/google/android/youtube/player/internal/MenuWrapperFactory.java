/*
 * Stand-in for the YouTube Android Player API's internal localizer of its dialog texts, under the
 * name that TrailerActivity calls it by (com.google.android.youtube.player.internal):
 * the YouTube Android Player API is not served by any registry (and the real one needs the YouTube app and an API key). Written for this project from its caller, TrailerActivity; it plays nothing.
 */
package com.google.android.youtube.player.internal;

import java.util.Map;

public final class MenuWrapperFactory {
    /**
     * Replaces the English dialog texts in the map by those of the given language ("fr" or
     * "fr_CA"). The stand-in knows only English, so it leaves the map as it is.
     */
    public static void a(Map<String, String> texts, String locale) {
    }
}
