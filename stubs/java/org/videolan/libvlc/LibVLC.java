/*
 * Stand-in for LibVLC's LibVLC (org.videolan.libvlc): the served AAR holds only Android native
 * libraries that don't load on the JVM. Written for this project from its callers
 * (LiveChannelPlayActivity, VodPlayActivity); it decodes nothing.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

/**
 * The library instance that Media and MediaPlayer are made from. It keeps the options it was given
 * and knows whether it was released.
 */
public class LibVLC {
    public final ArrayList<String> options;
    public boolean released;

    public LibVLC(Context context, ArrayList<String> options) {
        this.options = options;
    }

    public void release() {
        released = true;
    }
}
