/*
 * Holds one download's URL, target file, block count, expected MD5, retry count and assigned
 * fetcher; the download thread and the fetchers read its protected fields directly.
 */
package com.calvitor.fa.application.download;

import com.calvitor.fa.file.FileHandle;

public class DownloadTask {
    private static final int DEFUALT_BLOCK_COUNT = 5;

    protected String url;
    protected FileHandle file;
    protected String fileName;
    /**
     * The number of parallel range requests a fresh download is split into.
     */
    protected int blockCount = DEFUALT_BLOCK_COUNT;
    protected String md5;
    protected boolean isCheckMD5 = false;
    /**
     * Volatile because setDone runs on the download or decompress thread while other threads may
     * read isDone.
     */
    protected volatile boolean isDone = false;
    /**
     * Starts at 0 and is raised by the download thread after each failed validation.
     */
    protected int retryCount;
    protected TaskFileFetcher fetcher;

    public DownloadTask(String url, FileHandle file, String fileName) {
        this.url = url;
        this.file = file;
        this.fileName = fileName;
        this.md5 = null;
        this.isCheckMD5 = false;
    }

    /**
     * Turns MD5 checking on whatever md5 holds; initTasks resets the flag with setCheckMD5.
     */
    public DownloadTask(String url, FileHandle file, String fileName, String md5) {
        this.url = url;
        this.file = file;
        this.fileName = fileName;
        this.md5 = md5;
        this.isCheckMD5 = true;
    }

    public String getUrl() {
        return url;
    }

    public FileHandle getFilePath() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isCheckMD5() {
        return isCheckMD5;
    }

    public void setCheckMD5(boolean isCheckMD5) {
        this.isCheckMD5 = isCheckMD5;
    }

    public boolean isDone() {
        return isDone;
    }

    protected void setDone() {
        this.isDone = true;
    }

    public TaskFileFetcher getFetcher() {
        return fetcher;
    }

    public void setFetcher(TaskFileFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public String toString() {
        return "URL: " + url + " path: " + file + " name: " + fileName + " md5: " + md5 + " retry count: " + retryCount;
    }
}
