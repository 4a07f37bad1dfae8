package com.solsatra.market.adapter;

import static com.solsatra.market.adapter.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldara.lib.datainterface.domain.OnlineGift;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.jaldara.libs.accounts.userinfo.UserLoginActivity;
import com.solsatra.market.R;
import com.solsatra.market.ui.online.GiftListActivity;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftListAdapterTest {

    private View rowOf(ListView list, String title) {
        for (int i = 0; ; i++) {
            View row = Rows.row(list, i);
            if (text(row, R.id.mzw_gifts_list_item_title).endsWith(":" + title)) {
                return row;
            }
        }
    }

    @Test
    public void rowsShowWhatIsLeftAndTheClaimStateAndClaimAsksToSignIn() {
        Application app = GlobalResourcesTest.started();
        Activity gifts = Robolectric.buildActivity(GiftListActivity.class).setup().get();
        ListView list = (ListView) gifts.findViewById(R.id.topic_classify_newest_list);
        Rows.await(list, 3);
        View starter = rowOf(list, "Starter Pack");
        assertEquals("Castle Siege:Starter Pack", text(starter, R.id.mzw_gifts_list_item_title));
        assertEquals("4 left", text(starter, R.id.mzw_gifts_list_item_count));
        assertEquals(app.getResources().getColor(R.color.mzw_gifts_green),
                ((TextView) starter.findViewById(R.id.mzw_gifts_list_item_count)).getCurrentTextColor());
        assertEquals("Claim", text(starter, R.id.mzw_gifts_get_state));
        starter.findViewById(R.id.mzw_gifts_get_lay).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(gifts).getNextStartedActivity().getComponent().getClassName());

        // few left against the total: orange; none left: gone, and no claim
        OnlineGift gift = (OnlineGift) list.getAdapter().getItem(list.getHeaderViewsCount());
        gift.setTotalcount(gift.getReservecount() * 5);
        View row = Rows.row(list, 0);
        assertEquals(app.getResources().getColor(R.color.mzw_gifts_orange),
                ((TextView) row.findViewById(R.id.mzw_gifts_list_item_count)).getCurrentTextColor());
        gift.setReservecount(0);
        row = Rows.row(list, 0);
        assertEquals("Gone", text(row, R.id.mzw_gifts_get_state));
        assertFalse(row.findViewById(R.id.mzw_gifts_get_lay).isClickable());

        // signed in, the gift the user has claimed shows as claimed
        User alice = new User();
        alice.setUserid(1);
        alice.setUsername("alice");
        MzwAccountManager.getInstance().saveUser(app, alice, null);
        gifts = Robolectric.buildActivity(GiftListActivity.class).setup().get();
        list = (ListView) gifts.findViewById(R.id.topic_classify_newest_list);
        Rows.await(list, 3);
        assertEquals("Claimed", text(rowOf(list, "Starter Pack"), R.id.mzw_gifts_get_state));
        assertFalse(rowOf(list, "Starter Pack").findViewById(R.id.mzw_gifts_get_lay).isClickable());
        assertTrue(rowOf(list, "Dragon Egg Bundle").findViewById(R.id.mzw_gifts_get_lay).isClickable());
    }
}
