package com.solsatra.market.ui.online.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.search.Search;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A scanned gift QR code (as the search screen's scanner hands it on): the game first, then its key. */
@RunWith(RobolectricTestRunner.class)
public class QrCodePolicyTest {

	/** A QR code as the store's site makes it: "MZW:" + Base64 of the claim's UTF-8 JSON xor-ed with the key GiftOperate shares with the server. */
	private static String qrCode(String json) throws Exception {
		byte[] key = "jaldara.giftkey1".getBytes("US-ASCII"), text = json.getBytes("UTF-8");
		for (int i = 0; i < text.length; i++) {
			text[i] ^= key[i % key.length];
		}
		return "MZW:" + Base64.encodeToString(text, Base64.NO_WRAP);
	}

	@Test
	public void scannedGiftNeedsItsGameThenCopiesItsKey() throws Exception {
		final Application app = GlobalResourcesTest.started();
		Search search = Robolectric.buildActivity(Search.class, new Intent(app, Search.class)).setup().get();
		String code = qrCode("{\"uid\":\"1\",\"giftid\":\"501\",\"packagename\":\"com.example.castlesiege\",\"appid\":\"1002\"}");

		new QrCodePolicy().operate(search, code);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // to the game's page
		GameItem game = shadowOf(app).getNextStartedActivity().getParcelableExtra(BundleConstants.detailPage);
		assertEquals(Long.valueOf(1002), game.getAppid());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.castlesiege";
		shadowOf(app.getPackageManager()).installPackage(installed);
		new QrCodePolicy().operate(search, code);
		final ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return clip.hasPrimaryClip();
			}
		});
		assertEquals("CS-7Q2M-81KD", clip.getText().toString()); // alice's claimed key
		assertEquals("The code was copied: paste it in the game.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCodeShorterThanTheGiftPrefixIsNoGift() {
		Application app = GlobalResourcesTest.started();
		Search search = Robolectric.buildActivity(Search.class, new Intent(app, Search.class)).setup().get();
		new QrCodePolicy().operate(search, "abc");
		assertNull(ShadowDialog.getLatestDialog());
	}
}
