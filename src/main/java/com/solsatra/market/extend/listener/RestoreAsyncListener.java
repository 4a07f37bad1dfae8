/*
 * Reports the outcome of a restore task as a one-field JSON object written to the output stream.
 * Success writes CODE_SUCCESS. Failure maps the string id to CODE_FILE_NOT_EXISTS or
 * CODE_OTHER_ERROR. Both paths close the stream afterward. Unlike the backup listener, nothing is
 * posted to the handler here, and the other callbacks only log.
 */
package com.solsatra.market.extend.listener;

import android.os.Handler;

import com.solsatra.market.R;
import com.solsatra.market.extend.pchelper.data.SocketConstants;
import com.jaldara.lib.log.MzwLogger;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.libs.controller.listeners.AsyncBeanInfo;
import com.jaldara.libs.controller.listeners.AsyncListener;

import java.io.OutputStream;

import org.json.JSONObject;

/**
 * 恢复数据  逻辑处理
 */

public class RestoreAsyncListener implements AsyncListener<SaveFile> {
	
	private OutputStream out = null;
	private SaveFile sf = null;
	private Handler handler;
	
	public RestoreAsyncListener(SaveFile _sf, OutputStream _out, Handler _handler)
	{
		sf = _sf;
		out = _out;
		handler = _handler;
	}

	
	@Override
	public void onStart() {
		MzwLogger.i(MzwLogger.PCCONNECT, "restore start..");
	}

	@Override
	public void onLoading(AsyncBeanInfo t) {
		MzwLogger.i(MzwLogger.PCCONNECT, "restore onloading..");
	}

	@Override
	public void onInitConfig() {
		MzwLogger.i(MzwLogger.PCCONNECT, "restore oninitconfig..");
		
	}

	@Override
	public void onSuccess(SaveFile t) {
		MzwLogger.i(MzwLogger.PCCONNECT, "restore success..");
		try{
			JSONObject jsoncode = new JSONObject();
			jsoncode.put("code", SocketConstants.CODE_SUCCESS);
			out.write(jsoncode.toString().getBytes());
			out.flush();
			out.close();
		} catch(Throwable ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onFailure(AsyncBeanInfo infoBean) {
		MzwLogger.i(MzwLogger.PCCONNECT, "restore failure..");
		try{
			JSONObject jsoncode = new JSONObject();
			// No root case is mapped here, so a root error falls through to CODE_OTHER_ERROR.
			switch (infoBean.strMsgId) {
			case R.string.backup_error_chmod:
			case R.string.backup_error_datapath_not_found:
			case R.string.backup_error_no_file:
				jsoncode.put("code", SocketConstants.CODE_FILE_NOT_EXISTS);
				break;
			default:
				jsoncode.put("code", SocketConstants.CODE_OTHER_ERROR);
				break;
			}
			out.write(jsoncode.toString().getBytes());
			out.flush();
			out.close();
		} catch(Throwable ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onCancel() {
		MzwLogger.i(MzwLogger.PCCONNECT, "restore cancel..");
	}

}
