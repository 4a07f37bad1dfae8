package com.solsatra.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.online.gift.GiftOperate;
import com.solsatra.market.ui.online.gift.QrCodePolicy;
import com.solsatra.market.ui.search.Search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The dialogs of a scanned gift code, as QrCodePolicy shows them. */
@RunWith(RobolectricTestRunner.class)
public class GiftDialogFactoryTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void claimingShowsLoadingOrTheErrorAndAMissingGameOffersItsPage() {
        GlobalResourcesTest.started();
        GiftDialogFactory.instance = null;
        Activity search = Robolectric.buildActivity(Search.class).setup().get();
        // a code of no gift the server has, so the claim takes no key there
        String code = "GIFT" + GiftOperate.getInstance(search).encrypt(search, "1", "999");

        // on the network: the loading dialog, whose button stops the claim
        new QrCodePolicy().operate(search, code);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(search.getString(R.string.gift_dialog_operate_loading), text(loading, R.id.mzw_loading_text));
        loading.findViewById(android.R.id.button2).performClick();
        assertFalse(loading.isShowing());

        // no network: the error dialog
        ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        new QrCodePolicy().operate(search, code);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing() && error != loading);
        assertFalse(error.findViewById(android.R.id.button1).isShown());
        error.findViewById(android.R.id.button2).performClick();
        assertFalse(error.isShowing());

        // the gift's game is not installed: download it from its page
        GiftDialogFactory.getInstance(search).showDialog(8194, 1003L);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1003L, ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getAppid().longValue());
    }
}
