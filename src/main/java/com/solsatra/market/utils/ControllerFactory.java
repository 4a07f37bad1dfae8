/*
 * Supplies one shared SaveFileDao and one shared SaveFileController, each built on its first
 * request and returned unchanged afterwards.
 */
package com.solsatra.market.utils;

import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.libs.controller.SaveFileController;
import com.jaldara.libs.controller.impl.SaveFileControllerImp;
import com.jaldara.libs.dao.SaveFileDao;
import com.jaldara.libs.dao.impl.SaveFileDaoImp;

public class ControllerFactory {

	private ControllerFactory() {
	}

	public static ControllerFactory getInstance() {
		return SingleTonHolder.singleTon;
	}

	/**
	 * The JVM runs this holder's static initializer on the first getInstance call, so the factory
	 * is created lazily and exactly once.
	 */
	private static class SingleTonHolder {
		public static ControllerFactory singleTon = new ControllerFactory();
	}

	private SaveFileDao mSaveFileDao = null;

	private SaveFileController<SaveFile> mSaveFileController = null;

	public SaveFileDao getSaveFileDao() {
		// After the first call the cached DAO is returned, so every caller shares its state.
		if (mSaveFileDao == null) {
			mSaveFileDao = new SaveFileDaoImp();
		}
		return mSaveFileDao;
	}

	public SaveFileController<SaveFile> getSaveFileController() {
		if (mSaveFileController == null) {
			mSaveFileController = new SaveFileControllerImp();
		}
		return mSaveFileController;
	}

}
