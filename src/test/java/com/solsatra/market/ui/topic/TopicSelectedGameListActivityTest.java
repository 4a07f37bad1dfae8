package com.solsatra.market.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.Topic;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.StartHost;
import com.solsatra.market.ui.detail.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The topic tab's list of topics, and a topic's page with its games. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class TopicSelectedGameListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The topic tab of a started store, its topics loaded. */
    private ListView topics(MainActivity main) {
        main.findViewById(R.id.mzw_bottombar_topic).performClick();
        TestHost.idleUntil(() -> main.findViewById(R.id.mzw_special_choiceness_list) != null);
        ListView list = (ListView) main.findViewById(R.id.mzw_special_choiceness_list);
        TestHost.idleUntil(() -> TestHost.rowWith(list, "Epic Adventures") != null);
        return list;
    }

    @Test
    public void topicTabListsTheTopicsNewestFirstAndATapOpensTheTopic() {
        MainActivity main = StartHost.main(null);
        List<String> texts = TestHost.texts(topics(main));
        assertTrue(texts.indexOf("Need for Speed Week") < texts.indexOf("Build and Plan"));
        assertTrue(texts.indexOf("Build and Plan") < texts.indexOf("Epic Adventures"));

        ListView list = topics(main);
        list.performItemClick(list.getChildAt(1), 1, 0); // the section's header is no topic
        assertNull(shadowOf(app).getNextStartedActivity());
        TestHost.clickRowWith(list, "Build and Plan");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicSelectedGameListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Build and Plan", ((Topic) intent.getSerializableExtra("obj")).getTopicName());
    }

    @Test
    public void topicPageShowsItsHeaderAndGamesAndATapOpensTheGame() {
        MainActivity main = StartHost.main(null);
        TestHost.clickRowWith(topics(main), "Epic Adventures");
        TopicSelectedGameListActivity page = Robolectric.buildActivity(TopicSelectedGameListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView games = (ListView) page.findViewById(R.id.mzw_topic_listview);
        TestHost.idleUntil(() -> StartHost.titles(games).size() == 3);

        assertEquals(Arrays.asList("Ember Realms", "Shadow Blade", "Star Pilot"), StartHost.titles(games));
        List<String> header = TestHost.texts(games);
        assertTrue(header.contains(page.getString(R.string.mzw_topix_choiceness_head_info, "Long stories, big worlds.")));
        assertTrue(header.contains(page.getString(R.string.mzw_topix_choiceness_author) + "Editor Mei"));
        assertTrue(header.contains(page.getString(R.string.mzw_topic_choiceness_head_browse, "2210")));

        View starPilot = StartHost.row(games, "Star Pilot");
        starPilot.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Star Pilot", ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getTitle());
    }
}
