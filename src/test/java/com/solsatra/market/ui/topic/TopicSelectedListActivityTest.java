package com.solsatra.market.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.jaldara.lib.datainterface.domain.Developer;
import com.jaldara.lib.datainterface.domain.Topic;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.adapter.MainViewPagerAdapter;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The album buttons above the topic list (shown once the list scrolls: the pinned-header list
 * makes its header rows visible): an album lists topics newest or most viewed; the editors' album
 * has its own list and topic page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class TopicSelectedListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps an album button of the topic tab and builds the screen it opens. */
    private Activity album(int button) {
        MainActivity main = StartHost.main(null);
        main.findViewById(R.id.mzw_bottombar_topic).performClick();
        TestHost.idleUntil(() -> main.findViewById(button) != null && main.findViewById(button).isShown());
        main.findViewById(button).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void playersAlbumListsTopicsNewestAndMostViewedAndATapOpensTheTopic() {
        Activity album = album(R.id.mzw_player_original_but);
        assertEquals(TopicSelectedListActivity.class, album.getClass());
        ViewPager pager = (ViewPager) album.findViewById(R.id.mzw_topic_classify_pager);
        album.findViewById(R.id.mzw_public_bar_second).performClick();
        ListView hottest = (ListView) ((MainViewPagerAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(R.id.topic_classify_newest_list);
        TestHost.idleUntil(() -> TestHost.rowWith(hottest, "Need for Speed Week") != null);
        List<String> texts = TestHost.texts(hottest);
        assertEquals(true, texts.indexOf("Build and Plan") < texts.indexOf("Need for Speed Week"));

        TestHost.clickRowWith(hottest, "Build and Plan");
        Intent topic = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicSelectedGameListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("Build and Plan", ((Topic) topic.getSerializableExtra("obj")).getTopicName());
    }

    @Test
    public void editorsAlbumOpensItsTopicPageWithTheTopicsGames() {
        Activity album = album(R.id.mzw_compile_choiceness_but);
        ListView topics = (ListView) album.findViewById(R.id.mzw_data_content);
        TestHost.idleUntil(() -> TestHost.rowWith(topics, "Epic Adventures") != null);
        assertEquals(false, TestHost.texts(topics).contains("Loading more…")); // all three topics are in
        TestHost.clickRowWith(topics, "Epic Adventures");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicSelectedGameListActivity4Bianji.class.getName(), intent.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(TopicSelectedGameListActivity4Bianji.class, intent).setup().get();
        ListView games = (ListView) page.findViewById(R.id.mzw_topic_listview);
        TestHost.idleUntil(() -> StartHost.titles(games).contains("Star Pilot"));
        assertEquals("Ember Realms", StartHost.titles(games).get(0));
    }

    /** The topic tab's producer page lists the developers, top ones first; a tap opens the developer. */
    @Test
    public void producerTabListsDevelopersAndATapOpensOne() {
        MainActivity main = StartHost.main(null);
        main.findViewById(R.id.mzw_bottombar_topic).performClick();
        TestHost.idleUntil(() -> main.findViewById(R.id.mzw_new_data_content) != null);
        ListView developers = (ListView) main.findViewById(R.id.mzw_new_data_content);
        TestHost.idleUntil(() -> TestHost.rowWith(developers, "Pebble Works") != null);
        assertEquals(true, TestHost.texts(developers).indexOf("Northwind Games") < TestHost.texts(developers).indexOf("Pebble Works"));
        TestHost.clickRowWith(developers, "Northwind Games");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicDevActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Northwind Games", ((Developer) intent.getSerializableExtra("developer")).getName());
    }
}
