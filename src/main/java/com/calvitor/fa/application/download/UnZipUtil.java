/*
 * Extracts each file entry of a zip archive into an output directory and recreates the
 * subdirectories it needs. Any IO failure is uploaded with both paths and rethrown unchecked,
 * which ends the decompress thread before it can record the task as done.
 */
package com.calvitor.fa.application.download;

import com.calvitor.fa.application.client.rpc.RpcClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipUtil {
    private static final int BUFFER = 2048;

    public static void unzip(String inputPath, String outDir) {
        ZipInputStream cin = null;

        BufferedOutputStream dest = null;
        try {
            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(new File(inputPath)));
            cin = new ZipInputStream(bis);
            ZipEntry zipEntry = null;

            while ((zipEntry = cin.getNextEntry()) != null) {
                // Directory entries are skipped, because ensureFile creates the folders for each
                // file entry instead.
                if (!zipEntry.isDirectory()) {
                    File outFile = new File(outDir, zipEntry.getName());
                    // skip entries that would land outside the output directory
                    if (!outFile.getCanonicalPath().startsWith(new File(outDir).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    DownloadManager.ensureFile(outFile);
                    FileOutputStream fos = new FileOutputStream(outFile);
                    dest = new BufferedOutputStream(fos);

                    int count;
                    byte data[] = new byte[BUFFER];
                    // Reads only until the current entry ends; getNextEntry then moves to the next
                    // one.
                    while ((count = cin.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }

                    dest.flush();
                    // Each stream is closed once its entry is done, so the finally block matters
                    // only for a stream left open by an exception.
                    dest.close();
                }
            }
        } catch (FileNotFoundException e) {
            RpcClient.getInstance().message.uploadClientException(e, "unzip inputPath: " + inputPath + " out: " + outDir);
            throw new RuntimeException(e);
        } catch (IOException e) {
            RpcClient.getInstance().message.uploadClientException(e, "unzip inputPath: " + inputPath + " out: " + outDir);
            throw new RuntimeException(e);
        } finally {
            IOUtil.closeQuiet(cin);
            IOUtil.closeQuiet(dest);
        }
    }
}
