/*
 * Keeps a user's favorites list in local storage and syncs each add and delete with the server.
 * Three LocalData lists are saved to files in the STORE directory, named from the username and
 * user id: the favorites themselves, plus _UNADD and _UNDEL lists of items whose add or delete
 * request failed. excuteStoreOprate changes the local list when its request is prepared and, on
 * error, records the item in the matching failure list. excuteOnfailStore resends every recorded
 * item and removes each one from its list once its request completes.
 */
package com.solsatra.market.ui.online;

import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.cache.serializable.LocalData;
import com.jaldara.lib.datainterface.dao.StoreDao;
import com.jaldara.lib.datainterface.dao.StoreDao.SotreOperate;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.manager.dir.DirectoryManager;
import com.jaldara.lib.network.SimpleHttpListener2;

import java.io.File;
import java.util.List;

/**
 * 恢复策略
 * 
 */
      
public class RestorePolicy {

    /**
     * The favorites list, saved under savePath. isStore, storeSize, getData and writeStore all
     * read it through load.
     */
    LocalData<String, GameItem> localData = null;
    /**
     * Items whose delete request failed, saved under unDelPath.
     */
    LocalData<String, GameItem> unDelData = null;
    /**
     * Items whose add request failed, saved under unAddPath.
     */
    LocalData<String, GameItem> unAddData = null;
    User user = null;
    /**
     * Created on the first excuteStoreOprate call and reused after that; failed-item resends use
     * their own instances.
     */
    StoreDao storeDao = null;
    String savePath = null;
    String unDelPath = null;
    String unAddPath = null;
    DirectoryManager mDirectoryManager;
    
    public RestorePolicy(User user) {
        mDirectoryManager = (DirectoryManager) GlobalResources.getResource(GlobalResources.RES_DirectoryManager);
        this.user = user;
        // For example, username "abc" and id 42 give "<store dir>/abc_42", and the two paths below
        // become abc_42_UNDEL and abc_42_UNADD. String.valueOf turns a null directory path into
        // the text "null" rather than throwing.
        savePath = new StringBuilder(//
                String.valueOf(mDirectoryManager.getDirPath(DirType.STORE)))//
                .append(File.separator)//
                .append(user.getUsername())//
                .append("_")//
                .append(user.getUserid())//
                .toString();
        unDelPath = new StringBuilder(//
                String.valueOf(mDirectoryManager.getDirPath(DirType.STORE)))//
                .append(File.separator)//
                .append(user.getUsername())//
                .append("_")//
                .append(user.getUserid())//
                .append("_UNDEL")//
                .toString();
        unAddPath = new StringBuilder(//
                String.valueOf(mDirectoryManager.getDirPath(DirType.STORE)))//
                .append(File.separator)//
                .append(user.getUsername())//
                .append("_")//
                .append(user.getUserid())//
                .append("_UNADD")//
                .toString();
        
        // The methods below call load(path) and then add to or remove from the returned list
        // before asyncSave, so they rely on load giving the list that asyncSave writes.
        localData = new LocalData.DefaultLocalData<>();
        unDelData = new LocalData.DefaultLocalData<>();
        unAddData = new LocalData.DefaultLocalData<>();
    }

    /**
     * Replaces all three stores with new instances, dropping the lists held in the old ones.
     */
    public void reLoad() {
        localData = new LocalData.DefaultLocalData<>();
        unDelData = new LocalData.DefaultLocalData<>();
        unAddData = new LocalData.DefaultLocalData<>();
    }

    public void excuteStoreOprate(GameItem item,
            SotreOperate operate) {
        // Each call clears the shared DAO and sets the app id, uid, action and a new listener
        // before first(true).
        if (storeDao == null) {
            storeDao = new StoreDao(null, MarketPaths.FAV_RECORD);
        }
        storeDao.clear();
        storeDao.setAppId(String.valueOf(item.getAppid()));
        storeDao.setUid(String.valueOf(user.getUserid()));
        storeDao.setAction(operate);
        storeDao.setListener(new RestoreListener(item,
                operate));
        storeDao.first(true);
    }

    public void excuteOnfailStore() {
        // Resends the failed adds first and then the failed deletes; each item gets its own
        // request in excute.
        List<GameItem> unAddItems = unAddData.load(unAddPath);
        List<GameItem> unDelItems = unDelData.load(unDelPath);
        excute(unAddItems, SotreOperate.ADD);
        excute(unDelItems, SotreOperate.DEL);

    }

    public boolean isStore(GameItem item) {
        boolean ret = false;
        // Without a user the answer is false. Otherwise membership is decided by List.contains,
        // which uses GameItem.equals.
        if (user != null) {
            List<GameItem> localdatas = localData.load(this.savePath);
            ret = localdatas.contains(item);
        } else {
            ret = false;
        }

        return ret;
    }

    public int storeSize() {
        return localData.load(this.savePath).size();
    }

    public List<GameItem> getData() {
        return localData.load(this.savePath);
    }

    public void writeStore(List<GameItem> items) {
        localData.load(this.savePath).addAll(items);
        localData.asyncSave(this.savePath);

    }

    /**
     * True until the favorites file for this user exists on disk, that is, before any save has
     * written it.
     */
    public boolean isFirst() {
        File f = new File(savePath);
        return !f.exists();
    }

    /**
     * 立刻执行操作，不延迟
     */

    private void excute(List<GameItem> gamesItems,
            SotreOperate operate) {
        // An empty list sends nothing. Each item gets a fresh StoreDao, so the requests share no
        // parameters or listener.
        for (GameItem item : gamesItems) {
            StoreDao storeDao = new StoreDao(
                    null, MarketPaths.FAV_RECORD);
            storeDao.clear();
            storeDao.setAppId(String.valueOf(item.getAppid()));
            storeDao.setUid(String.valueOf(user.getUserid()));
            storeDao.setAction(operate);
            storeDao.setListener(new FailStroeListener(item,
                    operate));
            storeDao.first(true);
        }
    }

    private class FailStroeListener extends
            SimpleHttpListener2.DefaultSimpleHttpListenr2 {

        SotreOperate operate;
        GameItem gameItem;

        public FailStroeListener(GameItem gameItem,
                SotreOperate operate) {
            super();
            this.operate = operate;
            this.gameItem = gameItem;
        }

        @Override
        public void onComplete(int requestId) {
            super.onComplete(requestId);
            List<GameItem> list = null;
            // A completed resend takes the item off the failure list it came from and saves that
            // list; the favorites list is not changed here.
            switch (operate) {
            case ADD:
                list = unAddData.load(unAddPath);
                list.remove(gameItem);
                unAddData.asyncSave(unAddPath);
                break;
            case DEL:
                list = unDelData.load(unDelPath);
                list.remove(gameItem);
                unDelData.asyncSave(unDelPath);
                break;
            }
        };

    }

    private class RestoreListener extends
            SimpleHttpListener2.DefaultSimpleHttpListenr2 {
        SotreOperate operate;
        GameItem gameItem;

        public RestoreListener(GameItem gameItem,
                SotreOperate operate) {
            super();
            this.operate = operate;
            this.gameItem = gameItem;
        }

        @Override
        public void onPrepare() {
            super.onPrepare();
            // The local list changes in onPrepare, before the server answers, so isStore and
            // getData reflect the change at once. ADD skips an item that is already present, so
            // the list holds no duplicates.
            switch (operate) {
            case ADD:
                if (!localData.getList().contains(
                        gameItem)) {
                    localData.add(gameItem);
                    localData.asyncSave(savePath);
                }
                break;
            case DEL:
                localData.remove(gameItem);
                localData.asyncSave(savePath);
                break;
            }
        }

        @Override
        public void onError(int resultCode) {
            super.onError(resultCode);
            List<GameItem> items = null;
            // On error the local change made in onPrepare stays in place. The item is queued once
            // in the matching failure list, where excuteOnfailStore picks it up later.
            switch (operate) {
            case ADD:
                items = unAddData.load(unAddPath);
                if (!items.contains(gameItem)) {
                    items.add(gameItem);
                    unAddData.asyncSave(unAddPath);
                }
                break;
            case DEL:
                items = unDelData.load(unDelPath);
                if (!items.contains(gameItem)) {
                    unDelData.load(unDelPath)
                            .add(gameItem);
                    unDelData.asyncSave(unDelPath);
                }
                break;
            }

        }

    }

}
