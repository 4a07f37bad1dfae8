/*
 * Keeps one registry of download tasks for the whole process. The first getInstance call builds it
 * from the application context, loads the saved entries from DownloadStore and turns each one into
 * a DownloadTask. DownloadTask calls back into it to add, remove, resume and persist itself. Each
 * of those calls locks the shared task list, so the list in memory and the database rows change
 * together. New and resumed tasks hand their connections to a ConnectionScheduler. peekInstance
 * returns null until getInstance has run.
 */
package com.solsatra.market.ui.core.download;

import android.content.Context;

import com.solsatra.market.ui.core.http.ConnectionScheduler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DownloadManager2 {
    private static DownloadManager2 instance;
    private DownloadStore store;
    private LinkedList tasks;
    Context context;
    private ConnectionScheduler scheduler;
    private boolean paused;
    private boolean running;
    
    private DownloadManager2(final Context context) {
        super();
        // The instance is assigned before the loop below because the DownloadTask constructor
        // reads it through peekInstance. Without this, every rebuilt task would get a null
        // manager.
        DownloadManager2.instance = this;
        this.context = context;
        scheduler = new ConnectionScheduler();
        tasks = new LinkedList();
        store = new DownloadStore(context);
        final List entries = store.loadAll();
        for (final Object loaded : entries) {
            final DownloadEntry entry = (DownloadEntry)loaded;
            final DownloadTask task = new DownloadTask(context, entry);
            int state;
            // States 1, 2 and 3 are moved to 5, which retry() accepts. The task is not in the list
            // yet at this point, so the updateTask call inside setState writes nothing. The stored
            // row keeps its old state.
            switch (state = task.getState()) {
                case 1:
                case 2:
                case 3: {
                    task.setState(5);
                    tasks.add(task);
                    break;
                }
                case 4: {
                    // finished downloads are not listed again
                    break;
                }
                // Every other state, including 0 and 5, is listed unchanged.
                default: {
                	tasks.add(task);
                }
            }
        }
        final Iterator iterator = tasks.iterator();
    }
    
    public static DownloadManager2 peekInstance() {
        return DownloadManager2.instance;
    }
    
    /**
     * Synchronized so that two concurrent first calls build only one instance. It stores the
     * application context, not the caller's context.
     */
    public static synchronized DownloadManager2 getInstance(final Context context) {
        if (DownloadManager2.instance == null) {
            DownloadManager2.instance = new DownloadManager2(context.getApplicationContext());
        }
        return DownloadManager2.instance;
    }
    
    /**
     * Takes a snapshot of a task for DownloadStore. A null file becomes "" for the path.
     * getContentLength and getEtag may also read and cache response headers while the snapshot is
     * taken.
     */
    private DownloadEntry toEntry(final DownloadTask task) {
        final DownloadEntry entry = new DownloadEntry();
        entry.key = task.getKey();
        entry.path = ((task.getFile() == null) ? "" : task.getFile().toString());
        entry.state = task.getState();
        entry.total = task.getContentLength();
        entry.downloaded = task.getDownloaded();
        entry.etag = task.getEtag();
        entry.name = task.getName();
        entry.mode = task.getMode();
        entry.info = task.getInfo();
        return entry;
    }
    
    /**
     * Matching uses DownloadTask.equals, meaning the same key and the same file. A reference with
     * a null key or a null file never matches.
     */
    public DownloadTask findTask(final DownloadTask reference) {
        synchronized (this.tasks) {
            for (int i = 0; i < this.tasks.size(); ++i) {
                final DownloadTask t = (DownloadTask)this.tasks.get(i);
                if (t.equals(reference)) {
                    return t;
                }
            }
            return null;
        }
    }
    
    /**
     * Adding to the list, inserting the row and scheduling all happen under one lock, so
     * removeTask cannot run in between them.
     */
    void addTask(final DownloadTask task) {
        synchronized (tasks) {
            tasks.add(task);
            store.insert(toEntry(task));
            scheduler.schedule(task.getConnection());
        }
    }
    
    public boolean isPaused() {
        return this.paused;
    }
    
    /**
     * Only a task that is actually in the list has its row deleted and its connection closed. A
     * second call for the same task does nothing. Deletion matches on key and path, so every row
     * sharing both is removed.
     */
    public void removeTask(final DownloadTask task) {
        synchronized (this.tasks) {
            if (this.tasks.remove(task)) {
                this.store.delete(toEntry(task));
                task.getConnection().close();
            }
        }
    }
    
    public boolean isRunning() {
        return this.running;
    }
    
    /**
     * Returns the live list, not a copy. Iterating it safely needs the same lock on the list that
     * the methods here take.
     */
    public List getTasks() {
        return this.tasks;
    }
    
    /**
     * DownloadTask.restart calls this after building a fresh connection. The connection is reset
     * and scheduled again only if the task is still in the list.
     */
    void resumeTask(final DownloadTask task) {
        synchronized (tasks) {
            if (tasks.contains(task)) {
                task.getConnection().reset();
                scheduler.schedule(task.getConnection());
            }

        }
    }
    
    /**
     * DownloadTask.setState calls this on each change. A task not yet added, or already removed,
     * is not written.
     */
    public void updateTask(final DownloadTask task) {
        synchronized (this.tasks) {
            if (this.tasks.contains(task)) {
                this.store.update(toEntry(task));
            }
        }
    }

}
