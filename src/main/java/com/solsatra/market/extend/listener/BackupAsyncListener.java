/*
 * Handles backup task results for a connection that reads from the given output stream. On success
 * it streams the saved file's bytes to the output and posts RESPONSE_GSVFILE to the handler. On
 * failure it posts FAILE_GSVFILE, maps the failure's string id to a code, and writes that code as
 * a JSON object before closing the stream. The remaining callbacks only log.
 */
package com.solsatra.market.extend.listener;

import android.os.Handler;

import com.solsatra.market.R;
import com.solsatra.market.extend.pchelper.data.SocketConstants;
import com.jaldara.lib.log.MzwLogger;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.libs.controller.listeners.AsyncBeanInfo;
import com.jaldara.libs.controller.listeners.AsyncListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备份数据  逻辑处理
 */

public class BackupAsyncListener implements AsyncListener<SaveFile> {

	/**
	 * The stream is closed only on the failure path; the success path leaves it open for the
	 * caller.
	 */
	private OutputStream out = null;
	private SaveFile sf = null;
	private Handler handler = null;

	public BackupAsyncListener(SaveFile _sf, OutputStream _out, Handler _handler)
	{
		sf = _sf;
		out = _out;
		handler = _handler;
	}

	@Override
	public void onStart() {
		MzwLogger.i(MzwLogger.PCCONNECT, "backup start");
	}

	@Override
	public void onLoading(AsyncBeanInfo infoBean) {
		MzwLogger.i(MzwLogger.PCCONNECT, "backup loading");
	}

	@Override
	public void onSuccess(SaveFile t) {
		MzwLogger.i(MzwLogger.PCCONNECT, "backup success");
		MzwLogger.i(MzwLogger.PCCONNECT, "backup savepath:" + t.getSavePath());

		String gsvPath = t.getSavePath();
		try {
			FileInputStream gsvFin = new FileInputStream(gsvPath);
			new File(gsvPath);
			byte[] buffer = new byte[1024];
			int len = 0;
			// Copies in 1024-byte chunks; a 2500-byte file is read as 1024, 1024 and 452 bytes
			// before read returns -1.
			while ((len = gsvFin.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				// Flushing after each chunk pushes the data out as it is read instead of leaving
				// it buffered.
				out.flush();
			}
			// 备份完成
			handler.sendEmptyMessage(SocketConstants.RESPONSE_GSVFILE);
		} catch (final Throwable e) {
			// 备份失败
			handler.sendEmptyMessage(SocketConstants.FAILE_GSVFILE);
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(AsyncBeanInfo infoBean) {
		MzwLogger.i(MzwLogger.PCCONNECT, "backup faileure");
		// The handler is told of the failure before the JSON write, so it is notified even if
		// writing to the stream fails.
		handler.sendEmptyMessage(SocketConstants.FAILE_GSVFILE);
		try {
			JSONObject jsoncode = new JSONObject();
			// A missing root maps to CODE_NO_ROOT; permission, missing data path and missing file
			// errors all map to CODE_NO_BACKUP_DATA; any other id maps to CODE_OTHER_ERROR.
			switch (infoBean.strMsgId) {
			case R.string.backup_error_no_root:
				jsoncode.put("code", SocketConstants.CODE_NO_ROOT);
				break;
			case R.string.backup_error_chmod:
			case R.string.backup_error_datapath_not_found:
			case R.string.backup_error_no_file:
				jsoncode.put("code", SocketConstants.CODE_NO_BACKUP_DATA);
				break;
			default:
				jsoncode.put("code", SocketConstants.CODE_OTHER_ERROR);
				break;

			}
			// The JSON is encoded with the platform default charset.
			out.write(jsoncode.toString().getBytes());
			out.flush();
			out.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel() {
		MzwLogger.i(MzwLogger.PCCONNECT, "backup cancel");
	}

	@Override
	public void onInitConfig() {
		MzwLogger.i(MzwLogger.PCCONNECT, "backup initconfig");
	}
}
