package com.solsatra.market.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.adapter.MainViewPagerAdapter;
import com.solsatra.market.extend.pchelper.SocketWraper;
import com.solsatra.market.utils.DownloadDialogFactory;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.InstallDialogFactory;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.utils.QuitDialogFactory;
import com.umeng.analytics.MobclickAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The start as Android does it, for the tests of this region and the Start command: the manifest's
 * launcher activity built from its launch intent on a device with a home launcher, then the
 * activity its task opens built from the intent it started.
 */
public final class StartHost {

    private StartHost() {
    }

    /**
     * For tests: the app's process starts afresh (Robolectric keeps the static state of earlier
     * tests' process), with the store server stand-in and a home launcher.
     */
    public static void freshProcess() {
        TestHost.server();
        TestHost.homeLauncher();
        GlobalResources.inited = false;
        GlobalResources.mListeners.clear();
        GlobalResources.listeners.clear();
        GlobalResources.activities.clear();
        ReflectionHelpers.setStaticField(SocketWraper.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(SocketWraper.class, "messenger", null);
        ReflectionHelpers.setStaticField(SocketWraper.class, "isBound", false);
        ReflectionHelpers.setStaticField(DownloadDialogFactory.class, "instance", null);
        ReflectionHelpers.setStaticField(QuitDialogFactory.class, "instance", null);
        ReflectionHelpers.setStaticField(InstallDialogFactory.class, "instance", null);
    }

    /**
     * The online parameters the Umeng service would hand the app (key, value, key, value ...): only
     * these, none without a pair; clearOnlineParams() goes back to the data its stand-in ships.
     */
    public static void onlineParams(String... keysAndValues) throws Exception {
        Properties params = new Properties();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        File file = File.createTempFile("online", ".properties");
        file.deleteOnExit();
        OutputStream out = new FileOutputStream(file);
        try {
            params.store(out, null);
        } finally {
            out.close();
        }
        System.setProperty(MobclickAgent.CONFIG_PROPERTY, file.getAbsolutePath());
    }

    public static void clearOnlineParams() {
        System.clearProperty(MobclickAgent.CONFIG_PROPERTY);
    }

    /** The game as the store server lists it (what a list row hands on). */
    public static GameItem game(long appid) {
        TestHost.server();
        GameItem item = new GameItem();
        item.setAppid(appid);
        GameItemDao dao = new GameItemDao(null, MarketPaths.DETAIL);
        dao.setItem(item);
        dao.first();
        TestHost.idleUntil(() -> !dao.isLoading());
        return dao.getItem(0);
    }

    /** MainActivity built from intent (the app's main action when null), as its task starts it. */
    public static MainActivity main(Intent intent) {
        freshProcess();
        if (intent == null) {
            intent = new Intent("com.solsatra.market.main");
        }
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The index tab's page at position (0 featured, 1 online games); the pager holds both. */
    public static View indexPage(Activity main, int position) {
        return ((MainViewPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getItem(position).getView();
    }

    /** The titles of the game rows a list shows (its children's general item titles). */
    public static List<String> titles(View list) {
        List<String> titles = new ArrayList<String>();
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView title = (TextView) group.getChildAt(i).findViewById(R.id.mzw_general_item_title);
            if (title != null && title.isShown()) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The view with id under root that is on screen (hidden tabs keep their views), or null. */
    public static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The game row of a list whose title is title, or null. */
    public static View row(View list, String title) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView text = (TextView) group.getChildAt(i).findViewById(R.id.mzw_general_item_title);
            if (text != null && title.equals(text.getText().toString())) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    /** Builds the manifest's launcher activity from the launch intent the home screen starts. */
    static Activity launch() throws Exception {
        TestHost.homeLauncher();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    /** Runs the main looper until an activity is started, then builds it from its intent. */
    static Activity next() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }
}
