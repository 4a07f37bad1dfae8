package com.jaldara.libs.controller;

import com.jaldara.libs.controller.listeners.AsyncListener;

/**
 * Backs up a game's save data into a save file and puts a save file back, in the background.
 */
public interface SaveFileController<T> {

    /** Backs up the data of the game named by saveFile; on success its save path is set. */
    public void backupSaveFile(T saveFile, AsyncListener<T> listener);

    /** Puts the save file at saveFile's local path back into its game's data. */
    public void restoreSaveFile(T saveFile, AsyncListener<T> listener);
}
