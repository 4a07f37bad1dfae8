/*
 * Fills a BaseLogBean with the device facts shared by every record. These are the manufacturer,
 * model, fingerprint, SDK level, screen size and density from the context's display metrics, the
 * CPU type, a device ID, a fresh random event tag and a network label.
 */
package com.jaldara.lib.analytics.module;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.jaldara.lib.analytics.v1.domain.BaseLogBean;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.UniqueUtils;

import java.util.UUID;

public class AnalyticsWrapper {

	

	protected void initBean( BaseLogBean baseLogBean,Context context){
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		baseLogBean.setBrand(Build.MANUFACTURER);
		
		baseLogBean.setCpu(GeneralUtils.getCpuType());
		// If reading the unique ID throws, the error is printed and the device ID stays unset,
		// while every other field is still filled.
		try {
			String uniqueID = UniqueUtils.getUniqueID();
			baseLogBean.setDeviceid(uniqueID);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		baseLogBean.setDensity(dm.densityDpi);
		baseLogBean.setEventTag(UUID.randomUUID().toString());
		baseLogBean.setHeight(dm.heightPixels);
		
		baseLogBean.setModel(Build.MODEL);
		baseLogBean.setSystemversion(Build.VERSION.SDK_INT);
		baseLogBean.setWidth(dm.widthPixels);

		baseLogBean.setFirmwire(Build.FINGERPRINT);
		
		boolean isWifiEnable = GeneralUtils.isWifiEnable(context);
		
		boolean isGPRSEnable = GeneralUtils.isGPRSEnable(context);     
		
		// Wi-Fi wins when both report enabled, and "other" covers the case where neither is.
		String net = isWifiEnable ? "wifi" : (isGPRSEnable ? "gprs" : "other");
		baseLogBean.setNetwork(net);
	}
}
