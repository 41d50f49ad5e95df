/*
 * Stand-in for LibVLC's LibVLC (org.videolan.libvlc): the served AAR holds only Android native
 * libraries that don't load on the JVM. Written for this project from its callers
 * (LiveChannelPlayActivity, VodPlayActivity); it decodes nothing.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

/**
 * The library instance that Media and MediaPlayer are made from. It has no state.
 */
public class LibVLC {

    public LibVLC(Context context, ArrayList<String> options) {
    }

    public void release() {
    }
}
