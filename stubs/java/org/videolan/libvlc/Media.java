/*
 * Stand-in for LibVLC's Media (org.videolan.libvlc): the served AAR holds only Android native
 * libraries that don't load on the JVM. Written for this project from its callers
 * (LiveChannelPlayActivity, VodPlayActivity); it opens nothing, it only keeps the URI.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    public final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void release() {
    }
}
