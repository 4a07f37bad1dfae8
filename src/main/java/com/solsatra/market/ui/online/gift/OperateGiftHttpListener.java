/*
 * A no-op gift callback; QrCodePolicy declares its own nested listener with this name, which
 * shadows this one inside that class.
 */
package com.solsatra.market.ui.online.gift;

import com.jaldara.lib.datainterface.domain.OnlineGift;
import com.jaldara.lib.network.SimpleCodeHttpListener;

import java.util.List;

public class OperateGiftHttpListener implements SimpleCodeHttpListener<OnlineGift> {

	@Override
	public void onPrepare() {
	}
	
	@Override
	public void onError(int requestId, Throwable error, Object target) {
	}
	
	@Override
	public void onComplete(int requestId, int errorCode, List<OnlineGift> result) {
	}

}
