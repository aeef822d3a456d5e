/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.task;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs posted tasks one after another on its own thread.
 */
public class TaskQueue {

    /** A unit of work. */
    public interface QueueTask {
        void execute();
    }

    private final String name;
    private HandlerThread thread;
    private Handler handler;

    public TaskQueue(String name) {
        this.name = name;
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    /** Queues the task; it is dropped while the queue is not started. */
    public synchronized boolean post(final QueueTask task) {
        if (handler == null || task == null) {
            return false;
        }
        return handler.post(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }

    public synchronized void quit() {
        if (thread != null) {
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }
}
