package com.solsatra.market.adapter;

import static com.solsatra.market.adapter.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaldara.lib.datainterface.dao.StoreDao;
import com.jaldara.lib.datainterface.dao.StoreListDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.online.RestorePolicy;
import com.solsatra.market.ui.userinfo.UserInfoRestore;
import com.solsatra.market.utils.GlobalResourcesTest;
import com.solsatra.market.utils.MarketPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserRestoreAdapterTest {

    private static GameItem game(long appid) {
        GameItem item = new GameItem();
        item.setAppid(appid);
        return item;
    }

    @Test
    public void favouritesShowLatestFirstOpenTheirDetailAndDelete() {
        Application app = GlobalResourcesTest.started();
        User bob = new User();
        bob.setUserid(2);
        bob.setUsername("bob");
        MzwAccountManager.getInstance().saveUser(app, bob, null);
        // bob's favourite on the server, as the detail page adds it
        final StoreDao add = new StoreDao(null, MarketPaths.FAV_RECORD);
        add.setUid("2");
        add.setAppId("1001");
        add.setAction(StoreDao.SotreOperate.ADD);
        add.first(true);
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return add.getTotalCount() > 0;
            }
        });

        Activity first = Robolectric.buildActivity(UserInfoRestore.class).setup().get();
        ListView list = (ListView) first.findViewById(R.id.mzw_data_content);
        Rows.await(list, 1);
        View row = Rows.row(list, 0);
        assertEquals("Sky Racer", text(row, R.id.mzw_restore_title_item));
        assertTrue(text(row, R.id.mzw_restore_other_item).startsWith("Racing · "));
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(first).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001L, ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getAppid().longValue());

        // a second favourite added from a detail page comes first on the next visit
        final RestorePolicy policy = new RestorePolicy(bob);
        policy.isStore(game(1005));
        policy.excuteStoreOprate(game(1005), StoreDao.SotreOperate.ADD);
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new RestorePolicy(MzwAccountManager.getInstance().loadUser(RuntimeEnvironment.getApplication())).storeSize() == 2;
            }
        });
        Activity next = Robolectric.buildActivity(UserInfoRestore.class).setup().get();
        list = (ListView) next.findViewById(R.id.mzw_data_content);
        Rows.await(list, 2);
        assertEquals(1005L, ((GameItem) list.getAdapter().getItem(0)).getAppid().longValue());
        assertEquals(1001L, ((GameItem) list.getAdapter().getItem(1)).getAppid().longValue());

        // deleting both: each row goes with a toast, the last leaves the empty view and no favourite on the server
        for (int left = 1; left >= 0; left--) {
            Rows.row(list, 0).findViewById(R.id.mzw_restore_operate).performClick();
            assertEquals(app.getString(R.string.mzw_unrestore_sucess), ShadowToast.getTextOfLatestToast());
            assertEquals(left, list.getAdapter().getCount());
        }
        assertEquals(View.VISIBLE, next.findViewById(R.id.mzw_data_empty).getVisibility());
        final int[] total = { -1 };
        final StoreListDao favourites = new StoreListDao(null, MarketPaths.FAV_QUERY);
        favourites.setUid("2");
        favourites.setListener(new SimpleHttpListener.DefaultSimpleHttpListener<GameItem>() {
            public void onComplete(int count, List<GameItem> list) {
                total[0] = count;
            }
        });
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                if (total[0] > 0 || total[0] == -1) {
                    total[0] = -2;
                    favourites.first(true);
                }
                return total[0] == 0;
            }
        });
    }
}
