package com.jaldara.libs.dao.impl;

import android.content.ContentValues;

import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.libs.dao.SaveFileDao;
import com.jaldara.libs.db.SaveFileDatabaseHelper;

/**
 * Keeps the save-file records in SaveFileDatabaseHelper's table.
 */
public class SaveFileDaoImp implements SaveFileDao {

    @Override
    public long insert(SaveFile saveFile) {
        ContentValues values = new ContentValues();
        values.put(SaveFileDatabaseHelper.COLUMN_PACKAGENAME, saveFile.getPackageName());
        values.put(SaveFileDatabaseHelper.COLUMN_VERSIONCODE, saveFile.getVersionCode());
        values.put(SaveFileDatabaseHelper.COLUMN_VERSIONNAME, saveFile.getVersionName());
        values.put(SaveFileDatabaseHelper.COLUMN_AUTHOR, saveFile.getAuthor());
        values.put(SaveFileDatabaseHelper.COLUMN_MAIL, saveFile.getMail());
        values.put(SaveFileDatabaseHelper.COLUMN_UID, saveFile.getUid());
        values.put(SaveFileDatabaseHelper.COLUMN_TYPE, saveFile.getType());
        values.put(SaveFileDatabaseHelper.COLUMN_SAVEPATH, saveFile.getSavePath());
        values.put(SaveFileDatabaseHelper.COLUMN_TIME, System.currentTimeMillis());
        return SaveFileDatabaseHelper.getInstance().getWritableDatabase().insert(SaveFileDatabaseHelper.TABLE, null, values);
    }
}
