package com.solsatra.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldara.lib.datainterface.cache.serializable.LocalData;
import com.jaldara.lib.datainterface.domain.SearchItem;
import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.manager.dir.DirectoryManager;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.search.Search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The search box: the keyword history kept in its file, the suggestions popup, and clearing the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchPolicyTest {

    private Search search;

    private void searchFor(String keyword) {
        search.editText.setText(keyword);
        search.findViewById(R.id.mzw_search_search).performClick();
    }

    private static String history() {
        DirectoryManager dirs = GlobalResources.getResource(GlobalResources.RES_DirectoryManager);
        StringBuilder sb = new StringBuilder();
        for (SearchItem item : new LocalData.DefaultLocalData<String, SearchItem>().load(dirs.getDirPath(DirType.SEARCH) + "/historys")) {
            sb.append(item.getTitle()).append(' ');
        }
        return sb.toString().trim();
    }

    private List<View> popupRows() {
        List<View> list = new ArrayList<View>();
        if (SearchPolicy.policy.mPopwindow == null) {
            return list;
        }
        ViewGroup rows = (ViewGroup) SearchPolicy.policy.mPopwindow.getContentView().findViewById(R.id.mzw_scrollview_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv1) != null) {
                list.add(rows.getChildAt(i));
            }
        }
        return list;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv1)).getText().toString();
    }

    @Test
    public void keywordsAreKeptLatestFirstSuggestedWithTheServersAndCleared() {
        SearchPolicy.policy = null; // a fresh process
        GlobalResourcesTest.started();
        search = Robolectric.buildActivity(Search.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(search, Search.class);
        shadowOf((ActivityManager) search.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        searchFor("sky");
        searchFor("castle");
        searchFor("sky");
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return history().equals("sky castle");
            }
        });

        // typing: the matching keywords, then the server's suggestions with their icons
        search.editText.setText("");
        search.editText.getText().append("r");
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return popupRows().size() > 1;
            }
        });
        List<View> rows = popupRows();
        assertTrue(SearchPolicy.policy.isPopupwindowShowing());
        assertEquals("Sky Racer", title(rows.get(0)));
        rows.get(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());

        // on focus the history shows with its clear row, which empties the file
        search.editText.setText("");
        SearchPolicy.policy.onFocusChange(search.editText, true);
        rows = popupRows();
        assertEquals("sky", title(rows.get(0)));
        View clear = rows.get(rows.size() - 1);
        assertEquals(search.getString(R.string.mzw_search_clean_history), title(clear));
        clear.performClick();
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return history().isEmpty();
            }
        });
    }
}
