/*
 * Implements every gift request callback as an empty method, so a request given this listener runs
 * with no reaction to its start, failure or result.
 */
package com.solsatra.market.ui.online.gift;

import com.jaldara.lib.datainterface.domain.OnlineGift;
import com.jaldara.lib.network.SimpleCodeHttpListener;

import java.util.List;

public class GetGiftHttpListener implements SimpleCodeHttpListener<OnlineGift> {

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
