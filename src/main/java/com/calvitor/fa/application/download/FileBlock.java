/*
 * A mutable byte range [startPos, endPos) of one task's file: its fetcher moves startPos forward
 * as it writes and sets isOver once the range is complete.
 */
package com.calvitor.fa.application.download;

public class FileBlock {
    public boolean isOver = false;
    public long startPos;
    public long endPos;
    public boolean isStoped = false;
    public DownloadTask task;
    public FileBlockFetcher fetcher;

    public FileBlock(DownloadTask task) {
        this.task = task;
    }

    public String toString() {
        return "task: " + task +" start: " + startPos + " end: " + endPos + " isOver: " + isOver;
    }
}
