/*
 * Downloads one URL (the key) into a file and acts as the ConnectionListener for its HTTP
 * connection. start registers the task with DownloadManager2, whose scheduler runs the connection.
 * A 200 event moves the task to state 2 and streams the body into a sibling partial file, which is
 * then renamed onto the target. Every state change goes through setState, which persists the task
 * through the manager and notifies the ProgressListener. Failures lead to restart, which builds a
 * new connection, sets the Range header again and asks the manager to resume. The public
 * constructor reads the manager's context, so getInstance must have run first.
 */
package com.solsatra.market.ui.core.download;

import android.content.Context;

import com.solsatra.market.ui.detail2.Strings;
import com.solsatra.market.ui.core.http.ConnectionListener;
import com.solsatra.market.ui.core.http.DefaultHttpConnection;
import com.solsatra.market.ui.core.http.HttpConnection;
import com.solsatra.market.ui.core.http.HttpRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

public class DownloadTask implements ConnectionListener {
    private DownloadManager2 manager;
    private HttpConnection connection;
    private File file;
    private String key;
    private int downloaded;
    private int contentLength;
    private int state;
    private BufferedInputStream input;
    private String name;
    private String etag;
    private ProgressListener listener;
    private int mode;
    private String info;
    private Object tag;
    private int retryCount;
    private int maxRetries;
    
    {
        this.maxRetries = 3;
    }
    
    /**
     * Rebuilds a task from a stored row without calling initialize. No listener is set on the
     * connection and no Range header is added until restart runs.
     */
    DownloadTask(final Context context, final DownloadEntry entry) {
        final HttpRequest request = new HttpRequest(entry.key);
        this.connection = new DefaultHttpConnection(context, request);
        this.manager = DownloadManager2.peekInstance();
        this.key = entry.key;
        this.file = new File(entry.path);
        this.downloaded = entry.downloaded;
        this.contentLength = entry.total;
        this.state = entry.state;
        this.etag = entry.etag;
        this.name = entry.name;
        this.mode = entry.mode;
        this.info = entry.info;
    }
    
    public int getState() {
        return this.state;
    }
    
    /**
     * Starts in state 0 with an unknown length of -1. initialize then sets the listener and a
     * Range header based on mode and the partial file.
     */
    public DownloadTask(final String key, final File file, final int mode) {
        super();
        this.file = file;
        this.key = key;
        final HttpRequest request = new HttpRequest(key);
        this.connection = new DefaultHttpConnection(DownloadManager2.peekInstance().context, request);
        this.contentLength = -1;
        this.state = 0;
        this.mode = mode;
        this.initialize();
    }
    
    private void writeStream(final InputStream stream) {
        RandomAccessFile partFile = null;
        try {
            final File tempFile = new File(this.file.getAbsolutePath() + Strings.PARTIAL_FILE_SUFFIX);
            partFile = new RandomAccessFile(tempFile, Strings.PARTIAL_FILE_MODE);
            if (this.mode == 1) {
                if (Strings.RANGE_UNIT.equalsIgnoreCase((String) this.connection.getResponseHeaders().get(Strings.HEADER_ACCEPT_RANGES))) {
                    final String contentRange = (String) this.connection.getResponseHeaders().get(Strings.HEADER_CONTENT_RANGE);
                    if (contentRange != null) {
                        final String[] range = this.parseRange(contentRange);
                        if (Integer.valueOf(range[0]).intValue() != this.getFileLength(partFile)) {
                            // out-of-range write aborts into the catch below
                            (new int[1])[3] = 8888;
                        }
                        if (Integer.valueOf(range[0]).intValue() == this.getFileLength(partFile)) {
                            partFile.seek(this.getFileLength(partFile));
                        }
                    }
                } else {
                    // The server did not advertise ranges, so the task drops to mode 0 before
                    // handleError. Any restart then asks for the file from byte 0.
                    this.mode = 0;
                    this.handleError(null);
                    // out-of-range write aborts into the catch below
                    (new int[1])[3] = 8888;
                }
            }
            final byte[] buf = new byte[4096];
            int read = 0;
            // The loop runs only while the state stays 2. A state change made elsewhere, such as
            // cancel setting 0, stops writing after the current chunk.
            while (this.state == 2) {
                read = stream.read(buf);
                if (read == -1) break;
                partFile.write(buf, 0, read);
                // downloaded adds this chunk to the starting value set by initialize or loaded
                // from the stored row. onProgress receives only the chunk size.
                this.downloaded += read;
                if (this.listener != null) {
                    this.listener.onProgress(this, read);
                }
            }
            tempFile.renameTo(this.file);
            // Only reaching the end of the stream sets state 4. Leaving the loop because the state
            // changed keeps that other state.
            if (read == -1) {
                this.setState(4);
            }
        } catch (final Exception e2) {
            e2.printStackTrace();
            // Any exception while opening, checking or writing goes to handleError, which may
            // restart the task before the finally block runs.
            this.handleError(e2);
        } finally {
            // The stream and the partial file are closed whether or not writing succeeded. Errors
            // while closing are only printed.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            if (partFile != null) {
                try {
                    partFile.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            this.connection.close();
        }
    }
    
    /**
     * Counts failures and restarts while the count before incrementing is below maxRetries (3).
     * Counts 0, 1 and 2 each restart. On the fourth failure the count reaches 4, is reset to 0 and
     * the state becomes 5.
     */
    private void handleError(final Exception e) {
        if (this.retryCount++ < this.maxRetries) {
            this.restart();
        } else {
            this.retryCount = 0;
            this.setState(5);
        }
    }
    
    /**
     * Returns its input unchanged, so listeners receive the raw state number.
     */
    private int mapState(final int value) {
        return value;
    }
    
    /**
     * Registers this task as the connection's listener and sets the Range header. Mode 1 requests
     * from the partial file's size and counts those bytes as already downloaded. For example, a
     * 2048-byte partial file gives downloaded 2048 and "<RANGE_UNIT>=2048-". Any other mode
     * requests from 0 and resets the count.
     */
    private void initialize() {
        this.connection.setListener(this);
        if (this.mode == 1) {
            final long pos = this.getPartialSize();
            this.downloaded = (int)pos;
            this.connection.getRequest().setHeader(Strings.HEADER_RANGE, Strings.RANGE_UNIT + "=" + pos + "-");
        }
        else {
            this.downloaded = 0;
            this.connection.getRequest().setHeader(Strings.HEADER_RANGE, String.valueOf(Strings.RANGE_UNIT) + "=" + 0 + "-");
        }
        this.manager = DownloadManager2.peekInstance();
    }
    
    /**
     * Replaces the connection instead of reusing it. resetConnection adds the fixed request
     * headers, and initialize sets the listener before the state becomes 1 and the manager
     * reschedules. resumeTask acts only if the task is still in the manager's list.
     */
    private void restart() {
        final HttpRequest request = new HttpRequest(this.key);
        this.connection = new DefaultHttpConnection(DownloadManager2.peekInstance().context, request);
        this.resetConnection();
        this.initialize();
        this.setState(1);
        this.manager.resumeTask(this);
    }
    
    /**
     * Adds five fixed header pairs from Strings plus the same Range rule as initialize. Does
     * nothing if there is no connection.
     */
    private void resetConnection() {
        if (this.connection != null) {
            this.connection.getRequest().setHeader(Strings.REQUEST_HEADER_FIRST, Strings.REQUEST_HEADER_FIRST_VALUE);
            this.connection.getRequest().setHeader(Strings.REQUEST_HEADER_SECOND, Strings.REQUEST_HEADER_SECOND_VALUE);
            this.connection.getRequest().setHeader(Strings.REQUEST_HEADER_THIRD, Strings.REQUEST_HEADER_THIRD_VALUE);
            if (this.mode == 1) {
                final long pos = this.getPartialSize();
                this.downloaded = (int)pos;
                this.connection.getRequest().setHeader(Strings.HEADER_RANGE, Strings.RANGE_UNIT + "=" + pos + "-");
            }
            else {
                this.connection.getRequest().setHeader(Strings.HEADER_RANGE, String.valueOf(Strings.RANGE_UNIT) + "=" + 0 + "-");
                this.downloaded = 0;
            }
            this.connection.getRequest().setHeader(Strings.REQUEST_HEADER_FOURTH, Strings.REQUEST_HEADER_FOURTH_VALUE);
            this.connection.getRequest().setHeader(Strings.REQUEST_HEADER_FIFTH, Strings.REQUEST_HEADER_FIFTH_VALUE);
        }
    }
    
    public long getFileLength(final RandomAccessFile f) throws IOException {
        return f.length();
    }
    
    public String getInfo() {
        return this.info;
    }
    
    /**
     * A repeat of the current state is ignored, so the database and listeners see each change
     * once. Moving to 4 while the manager reports paused, or to 5 while it reports running, calls
     * cancel instead of persisting. cancel sets 0, so the listener hears 0 first and then the
     * original value, while the field stays 0.
     */
    void setState(final int value) {
        if (value != this.state) {
            this.state = value;
            if ((value == 4 && this.manager.isPaused()) || (value == 5 && this.manager.isRunning())) {
                this.cancel();
            }
            else {
                this.manager.updateTask(this);
            }
            if (this.listener != null) {
                this.listener.onStateChanged(this, this.mapState(value));
            }
        }
    }
    
    public void setListener(final ProgressListener listener) {
        this.listener = listener;
    }
    
    /**
     * Events are handled only in states 1 and 2. Events -3 and -4 move the task to the
     * connection's failure state, and -2 is ignored. Event 200 sets state 2 and streams the body
     * on the calling thread. Any other event closes the connection.
     */
    @Override
    public void onConnectionEvent(final HttpConnection connection, final int event) {
        switch (this.state) {
            case 1:
            case 2: {
                switch (event) {
                    case -4:
                    case -3: {
                        this.setState(connection.getFailureState());
                        return;
                    }
                    case -2: {
                        return;
                    }
                    case 200: {
                        this.setState(2);
                        final InputStream stream = connection.getInputStream();
                        this.input = new BufferedInputStream(stream, 4096);
                        // Resetting to -1 makes getContentLength read Content-Range from this
                        // response instead of keeping a value loaded from the database.
                        this.contentLength = -1;
                        this.contentLength = this.getContentLength();
                        this.writeStream(this.input);
                        return;
                    }
                    default: {
                        connection.close();
                    }
                }
            }
        }
    }
    
    public void setTag(final Object value) {
        this.tag = value;
    }
    
    /**
     * Drops the first six characters and splits on "-" and "/". "bytes 1000-4999/5000" gives 1000,
     * 4999 and 5000.
     */
    public String[] parseRange(final String value) {
        return value.substring(6).split("[-/]");
    }
    
    public HttpConnection getConnection() {
        return this.connection;
    }
    
    public void setName(final String value) {
        this.name = value;
    }
    
    public File getFile() {
        return this.file;
    }
    
    /**
     * If the target file already exists, the task goes straight to state 4 without using the
     * network. Otherwise only state 0 acts. With no equal task in the manager, the task resets
     * downloaded and registers. Because setState(1) runs before addTask, that change is not
     * written by updateTask; instead the row that addTask inserts already holds state 1. An equal
     * task in state 4 or 5 also lets this one register beside it. An equal task in any other state
     * makes start do nothing.
     */
    public void start() {
        if (this.hasFile()) {
            this.setState(4);
        } else {
            switch (this.state) {
                case 0: {
                    final DownloadTask task = this.manager.findTask(this);
                    if (task == null) {
                        this.downloaded = 0;
                        this.setState(1);
                        this.manager.addTask(this);
                    }
                    else if (task.state == 4 || task.state == 5) {
                        if (this.file != null) {
                            this.setState(1);
                            this.manager.addTask(this);
                        }
                    }
                }
                default: {}
            }
        }
    }
    
    /**
     * Only states 3 and 5 restart. retryCount is left as it is; handleError set it back to 0 when
     * it last gave up.
     */
    public void retry() {
        switch (this.state) {
            case 3:
            case 5: {
                this.restart();
            }
            default: {}
        }
    }
    
    /**
     * Two tasks are equal when they have the same key and the same file. A task whose key or file
     * is null equals nothing, not even itself.
     */
    @Override
    public boolean equals(final Object object) {
        if (object instanceof DownloadTask) {
            final DownloadTask task = (DownloadTask)object;
            final String key = this.getKey();
            if (key != null && this.file != null) {
                return key.equals(task.getKey()) && this.file.equals(task.getFile());
            }
        }
        return false;
    }
    
    /**
     * State 0 is written while the task is still listed; removeTask then deletes its row and
     * closes the connection.
     */
    public void cancel() {
        this.setState(0);
        this.manager.removeTask(this);
    }
    
    /**
     * Once a 200 response exists, reads the total from the text after the last "/" in
     * Content-Range. "bytes 0-99/5000" gives 5000. With no connection, or no such header, it
     * returns the cached value, which may be -1.
     */
    public int getContentLength() {
        if (this.connection == null) {
            return this.contentLength;
        }
        if (this.contentLength == -1 && this.connection.getResponseCode() == 200) {
            final Map headers = this.connection.getResponseHeaders();
            if (headers != null) {
                final String range = (String) headers.get(Strings.HEADER_CONTENT_RANGE);
                if (range != null) {
                    this.contentLength = Integer.valueOf(range.substring(range.lastIndexOf("/") + 1).trim());
                }
            }
        }
        return this.contentLength;
    }
    
    public int getDownloaded() {
        return this.downloaded;
    }
    
    /**
     * Takes the ETag header from the first 200 response and keeps it. An etag already set,
     * including one loaded from the database, is never replaced.
     */
    public String getEtag() {
        if (this.etag == null && this.connection.getResponseCode() == 200) {
            final Map headers = this.connection.getResponseHeaders();
            if (headers != null) {
                this.etag = (String) headers.get(Strings.HEADER_ETAG);
            }
        }
        return this.etag;
    }
    
    public String getName() {
        return this.name;
    }
    
    public int getMode() {
        return this.mode;
    }
    
    public String getKey() {
        return this.key;
    }
    
    public Object getTag() {
        return this.tag;
    }
    
    /**
     * Returns the size of "<absolute file><PARTIAL_FILE_SUFFIX>", or 0 when that path does not
     * exist or is not a regular file.
     */
    public long getPartialSize() {
        final File item = new File(this.file.getAbsoluteFile() + Strings.PARTIAL_FILE_SUFFIX);
        if (item.exists() && item.isFile()) {
            return item.length();
        }
        return 0L;
    }
    
    public boolean hasFile() {
        return this.file != null && this.file.exists();
    }
    
    public String toString() {
        return "[" + this.getKey() + " " + this.file + " " + this.state + " " + this.downloaded + " " + this.contentLength + "]";
    }
}
