package com.jaldara.libs.dao;

import com.jaldara.lib.savefile.domain.SaveFile;

/**
 * The record of the save files made on this device.
 */
public interface SaveFileDao {

    /** Records a save file that was made; returns its row id, or -1 on failure. */
    public long insert(SaveFile saveFile);
}
