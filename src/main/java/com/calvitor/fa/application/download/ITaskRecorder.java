/*
 * The contract for storing per-URL download state: whether a URL is known, and whether it is done.
 */
package com.calvitor.fa.application.download;

public interface ITaskRecorder {
    public boolean contain(String url);
    public boolean doneTask(String url);
    public boolean initTask(String url);
    public boolean isTaskDone(String url);
}
