// Stand-in for ExoPlayer 2.8's DownloadManager, written for this project from its callers because
// ExoPlayer is not served here. It downloads nothing: it keeps its listeners and tells them
// onInitialized once the creating thread's looper runs, as the real one does after loading its
// action file.
package com.google.android.exoplayer2.offline;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

public final class DownloadManager {

    public interface Listener {
        void onInitialized(DownloadManager downloadManager);

        void onTaskStateChanged(DownloadManager downloadManager, TaskState taskState);

        void onIdle(DownloadManager downloadManager);
    }

    /** The state of the task that runs one action. */
    public static final class TaskState {
        public static final int STATE_COMPLETED = 2;
        public static final int STATE_FAILED = 4;

        public final DownloadAction action;
        public final int state;

        public TaskState(DownloadAction action, int state) {
            this.action = action;
            this.state = state;
        }
    }

    public final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    public DownloadManager(DownloaderConstructorHelper constructorHelper, int maxSimultaneousDownloads,
                           int minRetryCount, File actionFile, DownloadAction.Deserializer... deserializers) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(() -> {
            for (Listener listener : listeners) {
                listener.onInitialized(DownloadManager.this);
            }
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }
}
