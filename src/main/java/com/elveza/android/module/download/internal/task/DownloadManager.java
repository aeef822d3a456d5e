/*
 * Keeps the single in-memory list of active download tasks, relays their progress, completion and
 * failure to registered listeners, and decides where downloaded files are written. addTask stores
 * a task, tells the listeners, attaches the shared task listener and starts the task. A finished
 * or failed task is removed from the list before listeners hear about it, so they already see the
 * reduced count. removeTask cancels the task first, then removes it and notifies. Static helpers
 * use external storage when it is mounted and internal storage otherwise, create a file there with
 * a name that does not clash, and empty those directories at startup.
 */
package com.elveza.android.module.download.internal.task;

import android.os.Environment;

import com.elveza.android.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();
    private static final String DOWNLOAD_DIR_NAME =
            "eastmoney" + File.separator + "download" + File.separator + "tmp";

    static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * getTasks hands out this same list object, so the activity adapter and the service both read
     * the live state.
     */
    private final List<DownloadTask> tasks = new ArrayList<>();
    private final List<DownloadManagerListener> listeners = new ArrayList<>();

    /**
     * One listener instance serves every task; each callback receives the task, so the event can
     * be matched to its entry.
     */
    private final DownloadTask.DownloadTaskListener taskListener =
            new DownloadTask.DownloadTaskListener() {
                @Override
                public void onProgress(DownloadTask task) {
                    for (DownloadManagerListener listener : listeners) {
                        listener.onTaskProgress(task);
                    }
                }

                @Override
                public void onCompleted(DownloadTask task) {
                    removeFromTasks(task);
                    for (DownloadManagerListener listener : listeners) {
                        listener.onTaskCompleted(task);
                    }
                }

                @Override
                public void onFailed(DownloadTask task) {
                    removeFromTasks(task);
                    for (DownloadManagerListener listener : listeners) {
                        listener.onTaskFailed(task);
                    }
                }

                private void removeFromTasks(DownloadTask task) {
                    tasks.remove(task);
                }
            };

    boolean hasTasks() {
        return !tasks.isEmpty();
    }

    int getTaskCount() {
        return tasks.size();
    }

    /**
     * Each task's progress is a fraction from 0 to 1, so the sum times 100 divided by the count
     * gives a whole percent. For example, tasks at 0.25 and 0.5 give 75 / 2 = 37.5, rounded to 38.
     * With no tasks it reports 100.
     */
    int getAverageProgress() {
        int count = tasks.size();
        if (count == 0) {
            return 100;
        }
        float totalProgress = 0;
        for (DownloadTask task : tasks) {
            totalProgress += task.getProgress();
        }
        return Math.round((totalProgress * 100) / count);
    }

    List<DownloadTask> getTasks() {
        return tasks;
    }

    /**
     * Listeners are told before the task starts, so they already count it when its first progress
     * arrives.
     */
    void addTask(DownloadTask task) {
        if (task == null) {
            return;
        }

        tasks.add(task);

        for (DownloadManagerListener listener : listeners) {
            listener.onTaskAdded(task);
        }

        // The listener is set before start so that no early callback finds it null.
        task.setListener(taskListener);
        task.start();
    }

    void removeTask(DownloadTask task) {
        if (task == null) {
            return;
        }

        // Cancelling also deletes the partial file once the task has started.
        task.cancel();
        tasks.remove(task);

        for (DownloadManagerListener listener : listeners) {
            listener.onTaskRemoved(task);
        }
    }

    void addListener(DownloadManagerListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    void removeListener(DownloadManagerListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Called at module creation to drop leftover files. The external directory is only touched
     * while external storage is mounted.
     */
    public static void initDirectories() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            clearDirectory(new File(getExternalDownloadDir()));
        }

        clearDirectory(new File(getInternalDownloadDir()));
    }

    /**
     * Deletes plain files only; subdirectories and their contents are left in place.
     */
    private static void clearDirectory(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }

        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Only the last name component is kept, so a/b/c.apk becomes c.apk. An empty name, . or ..
     * returns null, and so does a file that cannot be created.
     */
    static File createFile(String filename) {
        String name = new File(filename).getName();
        if (name.length() == 0 || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        String dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? getExternalDownloadDir() : getInternalDownloadDir();
        return createUniqueFile(new File(dir, name));
    }

    /**
     * If the name is taken, the part before the last dot gets a dash and a number one above the
     * highest already in use: with report.pdf and report-2.pdf present, the new file is
     * report-3.pdf. A name with no dot, or with only a leading dot, keeps no extension and gets no
     * dash, so data becomes data1.
     */
    private static File createUniqueFile(File originalFile) {
        File parent = originalFile.getParentFile();
        if (!parent.exists()) {
            boolean result = parent.mkdirs();
            if (!result) {
                return null;
            }
        }

        File file;
        if (!originalFile.exists()) {
            file = originalFile;
        } else {
            String fullName = originalFile.getName();
            String name = fullName;
            String extension = "";
            int index = fullName.lastIndexOf('.');
            if (index > 0) {
                name = fullName.substring(0, index) + '-';
                extension = fullName.substring(index);
            }

            int nameLength = name.length();
            int extLength = extension.length();
            int maxIndex = 0;
            String[] children = parent.list();
            for (String child : children) {
                if (!child.startsWith(name) || !child.endsWith(extension)) {
                    continue;
                }

                // Only the characters between the prefix and the extension are parsed. A sibling
                // that is exactly the prefix plus the extension is skipped, and so is one with a
                // non-numeric middle.
                int start = child.length() - extLength;
                if (start - nameLength > 0) {
                    String seqString = child.substring(nameLength, start);
                    try {
                        int seq = Integer.parseInt(seqString);
                        maxIndex = Math.max(seq, maxIndex);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }

            file = new File(parent, name + (maxIndex + 1) + extension);
        }

        // A false result covers both an existing file and an IOException, and leads to null.
        boolean result = false;
        try {
            result = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result ? file : null;
    }

    private static String getExternalDownloadDir() {
        return StorageUtil.getExternalRootDir() + File.separator + DOWNLOAD_DIR_NAME;
    }

    private static String getInternalDownloadDir() {
        return StorageUtil.getInternalRootDir() + File.separator + DOWNLOAD_DIR_NAME;
    }

    interface DownloadManagerListener {

        void onTaskAdded(DownloadTask task);

        void onTaskProgress(DownloadTask task);

        void onTaskCompleted(DownloadTask task);

        void onTaskFailed(DownloadTask task);

        void onTaskRemoved(DownloadTask task);
    }
}
