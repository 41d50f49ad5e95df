/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (com.google.android.youtube.player):
 * the YouTube Android Player API is not served by any registry (and the real one needs the YouTube app and an API key). Written for this project from its caller, TrailerActivity; it plays nothing.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Why a player could not start. The stand-in's player always starts, so these reach only a caller
 * that reports a failure itself.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED;

    /**
     * Missing, outdated and disabled YouTube apps are what the user can mend.
     */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED || this == SERVICE_DISABLED;
    }

    /**
     * The recovery dialog's button: it starts the recovery intent for a result with the given
     * request code, and closes the dialog.
     */
    public static final class a implements DialogInterface.OnClickListener {
        public final Activity activity;
        public final Intent intent;
        public final int requestCode;

        public a(Activity activity, Intent intent, int requestCode) {
            this.activity = activity;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.startActivityForResult(intent, requestCode);
            dialog.dismiss();
        }
    }
}
