/*
 * A DownloadPath that carries only a progress bar and a single URL. Each other interface method
 * returns null, 0 or false, and setDriveTime drops its argument. Code that relies on drives, file
 * type, default path or item gets nothing from this object.
 */
package com.solsatra.market.extend.gsf;

import android.widget.ProgressBar;

import com.jaldara.lib.datainterface.domain.DownloadPath;
import com.jaldara.lib.datainterface.domain.Downloadable;

public class InstallToolBean implements DownloadPath{
	private ProgressBar mProgressBar;
	private String url;
	
	
	
	public ProgressBar getmProgressBar() {
		return mProgressBar;
	}

	public void setmProgressBar(ProgressBar mProgressBar) {
		this.mProgressBar = mProgressBar;
	}

	@Override
	public String[] getDrives() {
		return null;
	}

	@Override
	public String getDriveUrl() {
		return null;
	}

	/**
	 * The URL comes back exactly as setRealurl stored it, null until that setter is called.
	 */
	@Override
	public String getRealurl() {
		return url;
	}

	@Override
	public void setRealurl(String url) {
		this.url = url;
	}

	@Override
	public long getDriveTime() {
		return 0;
	}

	/**
	 * The value is not stored, so getDriveTime keeps returning 0 after this call.
	 */
	@Override
	public void setDriveTime(long time) {
		
	}

	@Override
	public String getDefaultDownloadPath() {
		return null;
	}

	@Override
	public int getDriveType() {
		return 0;
	}

	@Override
	public String getFileType() {
		return null;
	}

	@Override
	public boolean needLoadUrl() {
		return false;
	}

	@Override
	public Downloadable getItem() {
		return null;
	}

}
