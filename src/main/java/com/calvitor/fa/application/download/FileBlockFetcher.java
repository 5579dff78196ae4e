/*
 * A thread that downloads one block's byte range straight into the task's target file at the
 * block's offset, moving startPos forward after each write so that saved progress matches what has
 * been written.
 */
package com.calvitor.fa.application.download;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileBlockFetcher extends Thread {
    public FileBlock block;

    public FileBlockFetcher(FileBlock block) {
        super();
        this.block = block;
    }

    @Override
    public void run() {
        RandomAccessFile accessFile = null;
        InputStream inputStream = null;

        try {
            File outFile = block.task.file.getFile();
            DownloadManager.ensureFile(outFile);
            accessFile = new RandomAccessFile(outFile, "rw");
            // Every block opens the same file and writes at its own offset, so blocks can run in
            // parallel.
            accessFile.seek(block.startPos);

            URL url = new URL(block.task.url);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "NetFox");
            // The range is open-ended; the read loop stops at endPos instead.
            String sProperty = "bytes=" + block.startPos + "-";
            httpConnection.setRequestProperty("RANGE", sProperty);
            inputStream = httpConnection.getInputStream();
            // A block starting after byte 0 must get 206 Partial Content, because a 200 response
            // would send the file from byte 0 and write it at the wrong offset. Block 0 accepts
            // either.
            if (block.startPos > 0 && httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("Range not honoured for " + sProperty);
            }

            byte[] buff = new byte[1024];
            int length = 0;
            // The last write can run up to 1023 bytes past endPos; those bytes come from the same
            // offsets of the resource that the next block writes there.
            while ((length = inputStream.read(buff, 0, buff.length)) > 0 && block.startPos < block.endPos && !block.isStoped) {
                accessFile.write(buff, 0, length);
                block.startPos += length;
            }
            // A stream that closes early is an error, while a stopped block leaves the loop
            // without one.
            if (block.startPos < block.endPos && !block.isStoped) {
                throw new IOException("Stream ended before block end at " + block.startPos);
            }
        } catch (IOException e) {
            handleException(e);
            return;
        } finally {
            IOUtil.closeQuiet(inputStream);
            IOUtil.closeQuiet(accessFile);
        }

        // Reached only when no exception occurred, so a failed block keeps isOver false and
        // checkFileBlocks never removes it.
        block.isOver = true;
    }

    private void handleException(IOException e) {
        RpcClient.getInstance().message.uploadClientException(e, block);
        HUB.messageManager.sendSimpleMessage(4, 16);
        e.printStackTrace();
        LogUtil.d(this, e);
    }
}
