/*
 * Downloads one byte range of a file on its own thread and writes it into a shared file at that
 * range's offset. FileDownloader creates one per unfinished chunk and passes in its saved byte
 * count. It then polls isFinished and getDownloadedBytes once a second, and a value of -1 from the
 * latter marks a failed run that the poller restarts. While reading, the thread reports its count
 * back through putChunkProgress and setTotalDownloaded, and it stops early once the downloader
 * reports cancellation.
 */
package com.solsatra.market.ui.download3;

import com.solsatra.market.ui.apps.Constants2;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ChunkDownloader extends Thread {
    /**
     * Total response length per download URL. FileDownloader fills it after its first request, and
     * ProgressReporter reads it to turn bytes into a percentage.
     */
    public static Map contentLengths = new HashMap();
    /**
     * Bytes already written for this chunk: it starts from the saved progress, grows with every
     * read, and is set to -1 when run fails.
     */
    private int downloadedBytes;
    private HttpURLConnection connection;
    private int chunkSize;
    private URL url;
    /**
     * 1 opens a fresh ranged request; any other value reads from the connection passed in.
     */
    private int mode;
    private File file;
    /**
     * 1-based chunk number, used both to compute the byte range and as the progress key.
     */
    private int chunkIndex = -1;
    private boolean finished = false;
    private FileDownloader downloader;

    public ChunkDownloader(FileDownloader downloader, URL url, File file, int chunkSize, int downloadedBytes, int chunkIndex, HttpURLConnection connection, int mode) {
        this.url = url;
        this.file = file;
        this.chunkSize = chunkSize;
        this.downloader = downloader;
        this.chunkIndex = chunkIndex;
        this.downloadedBytes = downloadedBytes;
        this.connection = connection;
        this.mode = mode;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public long getDownloadedBytes() {
        return (long) this.downloadedBytes;
    }

    public void run() {
        int startPos = 0;
        // A chunk that already holds chunkSize bytes has nothing left to fetch, so run returns
        // without setting finished.
        if (this.downloadedBytes < this.chunkSize) {
            try {
                InputStream inputStream;
                if (this.mode == 1) {
                    // Resume this chunk with its own ranged request
                    HttpURLConnection httpURLConnection = (HttpURLConnection) this.url.openConnection();
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setRequestMethod(Constants2.REQUEST_METHOD);
                    httpURLConnection.setRequestProperty(Constants2.HEADER_ACCEPT, Constants2.VALUE_ACCEPT);
                    httpURLConnection.setRequestProperty(Constants2.HEADER_ACCEPT_LANGUAGE, Constants2.VALUE_ACCEPT_LANGUAGE);
                    httpURLConnection.setRequestProperty(Constants2.HEADER_REFERER, this.url.toString());
                    httpURLConnection.setRequestProperty(Constants2.HEADER_CHARSET, Constants2.VALUE_CHARSET);
                    // Resume range: chunkSize 1000, chunkIndex 2 and downloadedBytes 300 give
                    // bytes 1300 to 1999.
                    startPos = (this.chunkSize * (this.chunkIndex - 1)) + this.downloadedBytes;
                    int endPos = (this.chunkSize * this.chunkIndex) - 1;
                    httpURLConnection.setRequestProperty(Constants2.HEADER_RANGE, Constants2.RANGE_UNIT + "=" + startPos + "-" + endPos);
                    httpURLConnection.setRequestProperty(Constants2.HEADER_USER_AGENT, Constants2.VALUE_USER_AGENT);
                    httpURLConnection.setRequestProperty(Constants2.HEADER_CONNECTION, Constants2.VALUE_CONNECTION);
                    inputStream = httpURLConnection.getInputStream();
                } else {
                    // startPos stays 0 on this path, so the shared connection's body is written
                    // from the start of the file.
                    inputStream = this.connection.getInputStream();
                }
                byte[] buffer = new byte[15360];
                RandomAccessFile randomAccessFile = new RandomAccessFile(this.file, Constants2.FILE_ACCESS_MODE);
                // Seeking to the chunk's own offset lets several chunk threads write into one file
                // without overlapping.
                randomAccessFile.seek(startPos);
                // Starting at 0 makes the first read save progress at once; after that, saves come
                // at most every 800 ms.
                long lastSave = 0;
                // Cancellation is checked only between reads, so a blocked read delays it.
                while (!this.downloader.isCancelled()) {
                    int read = inputStream.read(buffer, 0, 15360);
                    if (read == -1) {
                        break;
                    }
                    randomAccessFile.write(buffer, 0, read);
                    this.downloadedBytes += read;
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastSave > 800) {
                        this.downloader.putChunkProgress(this.chunkIndex, this.downloadedBytes);
                        lastSave = currentTimeMillis;
                    }
                    // Reported after every read, and as this chunk's own count rather than a sum.
                    this.downloader.setTotalDownloaded(this.downloadedBytes);
                }
                randomAccessFile.close();
                inputStream.close();
                // Also set after a cancel, because the loop ends the same way.
                this.finished = true;
            } catch (Exception e) {
                // Any failure, including a connect timeout after 5000 ms, is reported only through
                // this -1.
                this.downloadedBytes = -1;
            }
        }
    }
}
