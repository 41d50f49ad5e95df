// Stand-in for ExoPlayer 2.8's DownloadManager, written for this project from its callers because
// ExoPlayer is not served here. It downloads nothing: it keeps its settings, its action file path
// and its listeners, and tells the listeners onInitialized once the creating thread's looper runs,
// as the real one does after loading its action file.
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
        public static final int STATE_QUEUED = 0;
        public static final int STATE_STARTED = 1;
        public static final int STATE_COMPLETED = 2;
        public static final int STATE_CANCELED = 3;
        public static final int STATE_FAILED = 4;

        public final int taskId;
        public final DownloadAction action;
        public final int state;

        public TaskState(int taskId, DownloadAction action, int state) {
            this.taskId = taskId;
            this.action = action;
            this.state = state;
        }
    }

    public final DownloaderConstructorHelper constructorHelper;
    public final int maxActiveDownloadTasks;
    public final int minRetryCount;
    public final File actionFile;
    public final DownloadAction.Deserializer[] deserializers;
    public final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    public boolean initialized;

    public DownloadManager(DownloaderConstructorHelper constructorHelper, int maxSimultaneousDownloads,
                           int minRetryCount, File actionFile, DownloadAction.Deserializer... deserializers) {
        this.constructorHelper = constructorHelper;
        this.maxActiveDownloadTasks = maxSimultaneousDownloads;
        this.minRetryCount = minRetryCount;
        this.actionFile = actionFile;
        this.deserializers = deserializers;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(() -> {
            initialized = true;
            for (Listener listener : listeners) {
                listener.onInitialized(DownloadManager.this);
            }
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }
}
