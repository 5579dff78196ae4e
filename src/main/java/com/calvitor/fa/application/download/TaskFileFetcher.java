/*
 * Splits one task's download into blocks, runs a FileBlockFetcher thread for each block, and
 * tracks completion for the download thread. start first calls resumeTask, which either reloads
 * block ranges from a .temp file beside the target or asks the server for the length and divides
 * it evenly. saveTask writes the unfinished ranges back to that file. checkFileBlocks drops
 * finished blocks and deletes the .temp file once none remain, after which validateFile compares
 * the MD5. The synchronized methods share the blocks list between the download thread and whoever
 * calls saveTask.
 */
package com.calvitor.fa.application.download;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.application.util.MD5Util;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class TaskFileFetcher {
    public boolean isDone = false;
    public DownloadTask task;
    public ArrayList<FileBlock> blocks = new ArrayList<FileBlock> ();
    private FileHandle tempFile;

    public TaskFileFetcher(DownloadTask task) {
        this.task = task;
        // The progress file sits beside the target, e.g. cache/pack.zip.temp. Only its parent
        // directories are made here, so it exists only after saveTask has written it.
        tempFile = HUB.fileManager.FileHandle(task.file.getPath() + ".temp", task.file.getType());
        DownloadManager.ensureFile(tempFile.getFile());
    }

    /**
     * Drops finished blocks first, then overwrites the file with the block count followed by each
     * remaining block's current startPos and endPos as longs; resumeTask reads the same layout.
     */
    public synchronized void saveTask() {
        checkFileBlocks();
        DataOutputStream dataOutput = null;
        try {
            dataOutput = new DataOutputStream(new FileOutputStream(tempFile.getFile()));
            FileBlock block;
            int size = blocks.size();
            dataOutput.writeInt(size);
            for (int i = 0; i< size; i++) {
                block = blocks.get(i);
                dataOutput.writeLong(block.startPos);
                dataOutput.writeLong(block.endPos);
            }
        } catch (FileNotFoundException e) {
            handleException(e);
        } catch (IOException e) {
            handleException(e);
        } finally {
            IOUtil.closeQuiet(dataOutput);
        }
    }

    public synchronized void resumeTask() {
        blocks.clear();
        // An existing progress file holds ranges whose startPos has already moved past the bytes
        // written in an earlier run.
        if (tempFile.getFile().exists()) {
            DataInputStream input = null;
            try {
                input = new DataInputStream(new FileInputStream(tempFile.getFile()));
                int count = input.readInt();

                long start;
                long end;
                FileBlock block;
                for (int i = 0; i < count; i++) {
                    start = input.readLong();
                    end = input.readLong();
                    block = new FileBlock(task);
                    block.startPos = start;
                    block.endPos = end;
                    blocks.add(block);
                    LogUtil.d(this, "block add: ", block);
                }
            } catch (FileNotFoundException e) {
                handleException(e);
            } catch (IOException e) {
                handleException(e);
            } finally {
                IOUtil.closeQuiet(input);
            }
        } else {
            long fileLength = fetchFileLength();
            FileBlock block;
            int blockCount = task.blockCount;
            // For example, a length of 1003 with 5 blocks gives a stride of 200 and the ranges
            // 0-200, 200-400, 400-600, 600-800 and 800-1003; the last block takes the remainder.
            long stride = fileLength / blockCount;
            long start;
            long end;
            for (int i = 0; i < blockCount; i++) {
                start = 0 + i * stride;
                end = start + stride;
                if (i == blockCount - 1) {
                    end = fileLength;
                }
                block = new FileBlock(task);
                block.startPos = start;
                block.endPos = end;
                blocks.add(block);
                LogUtil.d(this, "block add: " + block);
            }
        }
    }

    /**
     * Each block gets its own thread, and all of them write into the same target file.
     */
    public synchronized void start() {
        resumeTask();
        FileBlock block;
        int blockCount = blocks.size();
        for (int i = 0; i < blockCount; i++) {
            block = blocks.get(i);
            block.fetcher = new FileBlockFetcher(block);
            block.fetcher.start();
            LogUtil.d(this, "start block: " + block);
        }
    }

    public synchronized boolean checkFileBlocks() {
        boolean flag = true;
        FileBlock block;

        // Iterating backwards means removing index i does not shift the blocks still to be
        // visited.
        for (int i = blocks.size() - 1; i >= 0; i--) {
            block = blocks.get(i);
            // if block fetch over delete
            if (block.isOver) {
                LogUtil.d(this, "block fetch done: ", block);
                // Finished blocks are removed, so a later saveTask stores only unfinished ranges.
                blocks.remove(i);
                // all blocks fetched
                if (blocks.size() == 0) {
                    LogUtil.d(this, "all block fetch done. task: ", task);
                    isDone = true;
                    tempFile.getFile().delete();
                    return flag;
                }
            }
        }
        // Returns true only on the call that removes the last block; an already empty list returns
        // false.
        return false;
    }

    public boolean validateFile() {
        boolean flag = false;
        if (task.isCheckMD5) {
            String md5;
            try {
                md5 = MD5Util.getMD5Checksum(task.file.getFile());
                LogUtil.d(this, "md5 check. md5: " + md5 + " task: ", task);
                // The comparison ignores case, so an upper- or lower-case hex digest in the table
                // matches either way.
                flag = md5 != null && md5.equalsIgnoreCase(task.md5);
            } catch (Exception e) {
                handleException(e, task);
                // a failed checksum computation fails the task so it is fetched again
                flag = false;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    public void onValidateFileFalse() {
        tempFile.getFile().delete();
    }

    /**
     * Asks the server for the size with a plain request. A status of 400 or more, an exception, or
     * a non-positive Content-Length is reported, and the non-positive value (-1 by default) is
     * returned.
     */
    private long fetchFileLength() {
        int length = -1;
        int errorCode = 0;
        try {
            URL url = new URL(task.url);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "NetFox");
            errorCode = httpConnection.getResponseCode();
            if (errorCode >= 400) {
                handleException(null, task.toString() + "response error: " + errorCode);
            } else {
                length = httpConnection.getContentLength();
            }
        } catch (IOException e) {
            handleException(e, task);
        } catch (Exception e) {
            handleException(e, task);
        }

        if (length <= 0) {
            Exception e = new RuntimeException("file length fetch error: errorCode: " + errorCode + " length: " + length);
            handleException(e, null);
        }
        return length;
    }

    /**
     * Reports with the progress file as context.
     */
    private void handleException(Exception e) {
        handleException(e, tempFile);
    }

    /**
     * Uploads the exception with the extra context, sends the (4,16) message and logs it.
     */
    private void handleException(Exception e, Object addtional) {
        RpcClient.getInstance().message.uploadClientException(e, addtional);
        HUB.messageManager.sendSimpleMessage(4, 16);
        LogUtil.d(this, e);
    }
}
