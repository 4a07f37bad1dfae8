package com.jaldara.libs.controller.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.solsatra.market.R;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.utils.CmdUtils;
import com.jaldara.libs.controller.SaveFileController;
import com.jaldara.libs.controller.listeners.AsyncBeanInfo;
import com.jaldara.libs.controller.listeners.AsyncListener;
import com.jaldara.libs.dao.SaveFileDao;
import com.jaldara.libs.dao.impl.SaveFileDaoImp;
import com.jaldara.libs.db.SaveFileDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Save files (.gsv) are zips under the save folder: a manifest entry with the game's package,
 * version and the owner, and the game's data directory under "data/" (without lib and cache).
 * Another app's data directory is open only to root: then su copies it into a folder of ours
 * (backup), or copies the unpacked files into it and gives them back to the game (restore).
 * Each job runs on its own thread; SaveFileDatabaseHelper.initDateBase must have run.
 */
public class SaveFileControllerImp implements SaveFileController<SaveFile> {

    private static final String SAVE_FOLDER = "jaldara" + File.separator + "market" + File.separator + "savefile";
    private static final String MANIFEST = "savefile.json";
    private static final String DATA = "data/";

    private final SaveFileDao mDao = new SaveFileDaoImp();

    @Override
    public void backupSaveFile(final SaveFile saveFile, final AsyncListener<SaveFile> listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                listener.onStart();
                int error;
                try {
                    error = backup(saveFile, listener);
                } catch (Throwable e) {
                    e.printStackTrace();
                    error = R.string.backup_error_other;
                }
                if (error == 0) {
                    listener.onSuccess(saveFile);
                } else {
                    fail(listener, error);
                }
            }
        }).start();
    }

    @Override
    public void restoreSaveFile(final SaveFile saveFile, final AsyncListener<SaveFile> listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                listener.onStart();
                int error;
                try {
                    error = restore(saveFile, listener);
                } catch (Throwable e) {
                    e.printStackTrace();
                    error = R.string.backup_error_other;
                }
                if (error == 0) {
                    listener.onSuccess(saveFile);
                } else {
                    fail(listener, error);
                }
            }
        }).start();
    }

    /** Returns 0 when the save file is made and recorded, else the reason's string id. */
    private int backup(SaveFile saveFile, AsyncListener<SaveFile> listener) throws IOException, JSONException {
        Context context = SaveFileDatabaseHelper.getInstance().getContext();
        File dataDir = dataDir(context, saveFile.getPackageName());
        if (dataDir == null) {
            return R.string.backup_error_datapath_not_found;
        }
        File folder = saveFolder();
        if (folder == null) {
            return R.string.backup_error_sdcard_unmounted;
        }
        listener.onInitConfig();

        File source = dataDir;
        File copy = null;
        if (!readable(dataDir)) {
            copy = new File(folder, ".backup_" + saveFile.getPackageName());
            List<String> cmds = new ArrayList<String>();
            cmds.add("rm -rf \"" + copy.getAbsolutePath() + "\"");
            cmds.add("cp -r \"" + dataDir.getAbsolutePath() + "\" \"" + copy.getAbsolutePath() + "\"");
            cmds.add("chmod -R 777 \"" + copy.getAbsolutePath() + "\"");
            if (CmdUtils.executeRoot(cmds) != 0) {
                return R.string.backup_error_no_root;
            }
            if (!readable(copy)) {
                return R.string.backup_error_chmod;
            }
            source = copy;
        }
        try {
            List<String> names = new ArrayList<String>();
            listFiles(source, "", names);
            if (names.isEmpty()) {
                return R.string.backup_error_no_file;
            }
            File gsv = new File(folder, saveFile.getPackageName() + "_" + saveFile.getVersionCode() + "_"
                    + System.currentTimeMillis() + ".gsv");
            try {
                zip(saveFile, source, names, gsv, listener);
            } catch (IOException e) {
                e.printStackTrace();
                gsv.delete();
                return R.string.backup_error_zip;
            }
            saveFile.setSavePath(gsv.getAbsolutePath());
            mDao.insert(saveFile);
            return 0;
        } finally {
            if (copy != null) {
                delete(copy);
            }
        }
    }

    /** Returns 0 when the save file's data is back in its game, else the reason's string id. */
    private int restore(SaveFile saveFile, AsyncListener<SaveFile> listener) throws IOException {
        Context context = SaveFileDatabaseHelper.getInstance().getContext();
        File gsv = new File(saveFile.getLocalPath());
        if (!gsv.isFile()) {
            return R.string.backup_error_no_file;
        }
        JSONObject manifest;
        ZipFile zip = null;
        try {
            zip = new ZipFile(gsv);
            ZipEntry entry = zip.getEntry(MANIFEST);
            if (entry == null) {
                return R.string.backup_error_zip;
            }
            manifest = new JSONObject(new String(readAll(zip.getInputStream(entry)), "UTF-8"));
        } catch (Exception e) {
            return R.string.backup_error_zip;
        } finally {
            if (zip != null) {
                zip.close();
            }
        }
        String packageName = manifest.optString("packagename");
        saveFile.setPackageName(packageName);
        saveFile.setVersionCode(manifest.optInt("versioncode"));
        saveFile.setVersionName(manifest.optString("versionname"));
        saveFile.setAuthor(manifest.optString("author"));
        saveFile.setMail(manifest.optString("mail"));
        saveFile.setUid(manifest.optInt("uid"));
        saveFile.setType(manifest.optInt("type"));

        ApplicationInfo info = applicationInfo(context, packageName);
        File dataDir = info == null || info.dataDir == null ? null : new File(info.dataDir);
        if (dataDir == null) {
            return R.string.backup_error_datapath_not_found;
        }
        File folder = saveFolder();
        if (folder == null) {
            return R.string.backup_error_sdcard_unmounted;
        }
        listener.onInitConfig();

        boolean direct = dataDir.isDirectory() && dataDir.canWrite();
        File target = direct ? dataDir : new File(folder, ".restore_" + packageName);
        try {
            if (!direct) {
                delete(target);
            }
            try {
                unzip(gsv, target, listener);
            } catch (IOException e) {
                e.printStackTrace();
                return R.string.backup_error_zip;
            }
            if (!direct) {
                String owner = info.uid + ":" + info.uid;
                List<String> cmds = new ArrayList<String>();
                cmds.add("cp -r \"" + target.getAbsolutePath() + "/.\" \"" + dataDir.getAbsolutePath() + "/\"");
                cmds.add("chown -R " + owner + " \"" + dataDir.getAbsolutePath() + "\"");
                cmds.add("chmod -R 771 \"" + dataDir.getAbsolutePath() + "\"");
                if (CmdUtils.executeRoot(cmds) != 0) {
                    return R.string.backup_error_no_root;
                }
            }
            return 0;
        } finally {
            if (!direct) {
                delete(target);
            }
        }
    }

    private void zip(SaveFile saveFile, File source, List<String> names, File gsv, AsyncListener<SaveFile> listener)
            throws IOException, JSONException {
        JSONObject manifest = new JSONObject();
        manifest.put("packagename", saveFile.getPackageName());
        manifest.put("versioncode", saveFile.getVersionCode());
        manifest.put("versionname", saveFile.getVersionName());
        manifest.put("author", saveFile.getAuthor());
        manifest.put("mail", saveFile.getMail());
        manifest.put("uid", saveFile.getUid());
        manifest.put("type", saveFile.getType());
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(gsv));
        try {
            out.putNextEntry(new ZipEntry(MANIFEST));
            out.write(manifest.toString().getBytes("UTF-8"));
            out.closeEntry();
            AsyncBeanInfo info = new AsyncBeanInfo();
            info.total = names.size();
            for (String name : names) {
                out.putNextEntry(new ZipEntry(DATA + name));
                InputStream in = new FileInputStream(new File(source, name));
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.closeEntry();
                info.progress++;
                listener.onLoading(info);
            }
        } finally {
            out.close();
        }
    }

    private void unzip(File gsv, File target, AsyncListener<SaveFile> listener) throws IOException {
        String root = target.getCanonicalPath() + File.separator;
        AsyncBeanInfo info = new AsyncBeanInfo();
        ZipInputStream in = new ZipInputStream(new FileInputStream(gsv));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory() || !entry.getName().startsWith(DATA)) {
                    continue;
                }
                File file = new File(target, entry.getName().substring(DATA.length()));
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the data directory: " + entry.getName());
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
                info.progress++;
                listener.onLoading(info);
            }
        } finally {
            in.close();
        }
    }

    private static void fail(AsyncListener<SaveFile> listener, int strMsgId) {
        AsyncBeanInfo info = new AsyncBeanInfo();
        info.strMsgId = strMsgId;
        listener.onFailure(info);
    }

    private static ApplicationInfo applicationInfo(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static File dataDir(Context context, String packageName) {
        ApplicationInfo info = applicationInfo(context, packageName);
        return info == null || info.dataDir == null ? null : new File(info.dataDir);
    }

    /** The save folder on external storage, made when missing; null when storage is not mounted. */
    private static File saveFolder() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), SAVE_FOLDER);
        folder.mkdirs();
        return folder.isDirectory() ? folder : null;
    }

    private static boolean readable(File dir) {
        return dir.isDirectory() && dir.canRead() && dir.listFiles() != null;
    }

    /** Adds the paths (relative to dir, "/"-separated) of the files under dir; lib and cache stay out. */
    private static void listFiles(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if ((prefix.length() == 0 && (name.equals("lib") || name.equals("cache"))) || isLink(file)) {
                continue;
            }
            if (file.isDirectory()) {
                listFiles(file, name + "/", names);
            } else if (file.isFile()) {
                names.add(name);
            }
        }
    }

    private static void delete(File file) {
        File[] children = isLink(file) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static boolean isLink(File file) {
        try {
            File inParent = new File(file.getParentFile().getCanonicalFile(), file.getName());
            return !inParent.getCanonicalPath().equals(inParent.getAbsolutePath());
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
