/*
 * Sends one gift operation to the server. GiftOperate packs uid and giftid into a single encrypt
 * form field, which is posted to the given url through an OnlineGiftNewDao that reports to the
 * listener.
 */
package com.solsatra.market.ui.online.gift;

import android.content.Context;

import com.jaldara.lib.datainterface.dao.OnlineGiftNewDao;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.network.SimpleCodeHttpListener;

import java.util.HashMap;
import java.util.Map;

public class GiftOperatePost {

	public static OnlineGiftNewDao post(Context context, SimpleCodeHttpListener listener, String url, String uid, String giftid) {
		
		Map<String, String> postParameter = new HashMap<String, String>();
		postParameter.put("encrypt", GiftOperate.getInstance(context).encrypt(context, uid, giftid));
		PostRequest postrequest = new PostRequest(url, postParameter, null);
		OnlineGiftNewDao daoPost = new OnlineGiftNewDao(null, postrequest);
        daoPost.setListener(listener);
        // Starts the request; the dao is returned so a caller can keep it and later call stopHTTP.
        daoPost.first(true);
        
        return daoPost;
	}
}
