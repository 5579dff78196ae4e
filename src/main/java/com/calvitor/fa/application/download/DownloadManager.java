/*
 * Runs one background thread that downloads configured resources one task at a time. initTasks
 * reads the resource-url table, skips URLs the recorder marks done, and queues a DownloadTask for
 * each of the rest. The thread takes tasks from a bounded queue, starts a TaskFileFetcher that
 * fetches the file in parallel blocks, and polls it every 200 ms until all blocks finish. After
 * the MD5 check, zip files are unpacked on a separate thread, which marks the URL done in the
 * recorder and deletes the zip; other files are only flagged done on the task. The thread waits on
 * its own monitor while there is no work, and addTask wakes it.
 */
package com.calvitor.fa.application.download;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.util.AssetUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.model.config.table.ResourceUrl;
import com.calvitor.fa.model.config.table.gen.JsonTable;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DownloadManager {
    /**
     * Counts validation failures; once a task's retry count reaches this value it is not queued
     * again.
     */
    private static final int DEFAULT_MAX_RETRY_COUNT = 3;
    public static final String CACHE_DIR = "cache";

    /**
     * The holder class is only initialised on first use, so the constructor runs once and only
     * when first needed; JVM class initialisation makes that first call thread-safe.
     */
    public static DownloadManager getInstance() {
        return DownloadManagerHolder.INSTANCE;
    }

    private static class DownloadManagerHolder {
        public static final DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadThread downloadThread;
    private ITaskRecorder recorder;

    private DownloadManager() {
        super();
        downloadThread = new DownloadThread();
        // The thread starts with threadSuspended true, so it blocks in wait() until the first
        // addTask.
        downloadThread.start();
        recorder = new PreferencesTaskRecorder();
    }

    public void initTasks() {
        JsonTable<ResourceUrl> tasks = (JsonTable<ResourceUrl>) ConfigManager.getInstance().getConfigTable("cfg_resource_url");
        LogUtil.d(this, "tasks: ", tasks);
        Iterator keyIterator = tasks.getKeyIterator();
        while (keyIterator.hasNext()) {
            Object key = keyIterator.next();
            ResourceUrl res = tasks.getData(key);
            LogUtil.d(this, " " + tasks + " curr res: " + res);

            String url = res.getUrl();
            // A URL already recorded as done is skipped. A URL not yet recorded is first stored as
            // not done, so a later run finds it in the recorder. A URL recorded but not done is
            // queued again.
            if (recorder.contain(url)) {
                if (recorder.isTaskDone(url)) {
                    continue;
                }
            } else {
                recorder.initTask(url);
            }

            String md5 = res.getMd5();
            // The cache name is the last path segment of the URL, e.g. .../a/b/pack.zip becomes
            // cache/pack.zip, so URLs that end in the same name map to the same cache path.
            String[] splits = url.split("/");
            String fileName = splits[splits.length - 1];
            String path = CACHE_DIR + "/" + fileName;
            FileHandle file = HUB.fileManager.FileHandle(path, AssetUtil.getDownloadFileType());
            DownloadTask task = new DownloadTask(url, file, fileName, md5);
            // This replaces the true flag that the four-argument constructor sets: a null or empty
            // md5 turns checking off, so validateFile accepts the file.
            task.setCheckMD5(md5 != null && md5.length() > 0);
            addDownloadTask(task);
        }
    }

    public void addDownloadTask(DownloadTask task) {
        LogUtil.d(this, "add task: ", task);
        // ArrayBlockingQueue.add throws IllegalStateException when 256 tasks are already waiting.
        downloadThread.addTask(task);
    }

    public void onDestory() {
        // Saves only the progress of the task being fetched now; tasks still in the queue are not
        // persisted here.
        downloadThread.onDestory();
    }

    private class DownloadThread extends Thread {
        /**
         * Changed only while holding the thread's monitor, and volatile so run() can read it
         * cheaply before deciding whether to wait.
         */
        private volatile boolean threadSuspended = true;
        private BlockingQueue<DownloadTask> tasks = new ArrayBlockingQueue<DownloadTask>(256);
        private DownloadTask currTask;

        public void pauseThread() {
            synchronized (this) {
                // The queue is checked again inside the lock, so a task added just before this
                // call keeps the thread awake.
                if (!threadSuspended && tasks.isEmpty()) {
                    threadSuspended = true;
                }
            }
        }

        public void addTask(DownloadTask task) {
            // The task is queued before the flag is checked. Either pauseThread then sees a
            // non-empty queue, or this block sees the suspended flag and calls notify to wake
            // run().
            tasks.add(task);
            LogUtil.d(this, "add task: ", task);
            synchronized (this) {
                if (threadSuspended) {
                    threadSuspended = false;
                    notify();
                }
            }
        }

        public void onDestory() {
            if (currTask != null) {
                currTask.fetcher.saveTask();
            }
        }

        @Override
        public void run() {
            boolean isDone;

            while (true) {
                try {
                    // The unlocked read avoids taking the monitor on every pass; the inner loop
                    // checks again after each wakeup.
                    if (threadSuspended) {
                        synchronized (this) {
                            while (threadSuspended) {
                                wait();
                            }
                        }
                    }

                    // With no current task and an empty queue the thread suspends itself, and the
                    // next pass waits in the loop above.
                    if (currTask == null && tasks.isEmpty()) {
                        pauseThread();
                    } else if (currTask == null && !tasks.isEmpty()) {
                        currTask = tasks.poll();
                        // Each task gets a new fetcher when it is taken, including a task requeued
                        // after a failed validation.
                        currTask.setFetcher(new TaskFileFetcher(currTask));
                        currTask.fetcher.start();
                    }

                    if (currTask != null) {
                        isDone = currTask.fetcher.checkFileBlocks();
                        // if fetch done
                        if (isDone) {
                            // A failed check deletes the temp file so the retry splits the file
                            // afresh; the task is requeued until it has failed three times, then
                            // dropped with the download-failure message (4,16) that the other
                            // download failures send.
                            if (!currTask.fetcher.validateFile()) {
                                currTask.fetcher.onValidateFileFalse();
                                LogUtil.d(this, "md5 check false: ", currTask);
                                currTask.fetcher = null;
                                currTask.retryCount++;
                                if (currTask.retryCount < DEFAULT_MAX_RETRY_COUNT) {
                                    addTask(currTask);
                                } else {
                                    HUB.messageManager.sendSimpleMessage(4, 16);
                                }
                            } else {
                                LogUtil.d(this, "task fetch done: " + currTask + " relative path: " + currTask.file);
                                // The extension comparison is exact, so only a lower-case "zip"
                                // name is unpacked.
                                if (FileHandle.getExtension(currTask.fileName).equals("zip")) {
                                    DecompressThread thread = new DecompressThread(currTask);
                                    thread.start();
                                } else {
                                    currTask.setDone();
                                }
                            }
                            currTask = null;
                        } else {
                            // Blocks are still fetching, so the thread checks again in 200 ms.
                            sleep(200);
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends this thread for good; any tasks still queued are never
                    // processed.
                    RpcClient.getInstance().message.uploadClientException(e, currTask);
                    HUB.messageManager.sendSimpleMessage(4, 16);
                    break;
                }
            }
        }
    }

    private class DecompressThread extends Thread {
        private DownloadTask task;

        public DecompressThread(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Unpacks into the download top path while the download thread moves on to the next
            // task.
            UnZipUtil.unzip(task.file.getFile().getPath(), AssetUtil.getDownloadTopPath());
            onZipDecompressEnd(task);
        }
    }

    /**
     * Runs on the decompress thread only after unzip returns normally; if unzip throws, the URL
     * stays not done in the recorder and is queued again on the next initTasks.
     */
    private void onZipDecompressEnd(DownloadTask task) {
        // update task status
        recorder.doneTask(task.url);

        // delete zip file
        File file = task.file.getFile();
        file.delete();

        task.setDone();

        LogUtil.d(this, "task done: ", task);
    }

    /**
     * Creates only the missing parent directories, never the file itself. The result of mkdirs is
     * not checked, so true only means no exception was thrown. A path with no parent gives a null
     * getParent, and new File(null) throws, which returns false.
     */
    public static boolean ensureFile(File file) {
        try {
            if (!file.exists()) {
                File parent = new File(file.getParent());
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
