package com.solsatra.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.utils.UIUtil;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.solsatra.market.R;
import com.solsatra.market.extend.constants.Constants;
import com.solsatra.market.ui.Splash;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.necessary.NecessaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    private static void helper(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = Constants.savefile;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void saveFilesNeedTheHelperAppRecentEnoughThenSearchInIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameItem game = new GameItem();
        game.setPackagename("com.example.skyracer");
        game.setTitle("Sky Racer");

        CommonUtils.downloadSaveFile(new SimpleDialog(activity), game);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(android.R.id.button1).performClick();
        Intent helperPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), activity.getPackageManager().resolveActivity(helperPage, 0).activityInfo.name);
        assertEquals(1012L, ((GameItem) helperPage.getParcelableExtra("detail")).getAppid().longValue());

        helper(204);
        CommonUtils.downloadSaveFile(new SimpleDialog(activity), game);
        assertEquals(activity.getString(R.string.mzw_savefile_version_old),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.relativelayout_dialog_infoview)).getText().toString());

        helper(205);
        CommonUtils.downloadSaveFile(new SimpleDialog(activity), game);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("mzw://gsvsearch?packagename=com.example.skyracer&appname=Sky Racer&versioncode=0", search.getDataString());
    }

    @Test
    public void theMarketShortcutOpensTheSplashAndTheTabBarFollowsThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.createMzwShortCut(activity);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(Splash.class.getName(), ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
        assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));

        // a two-page bar: the picked title is coloured and the underline slides one page over
        GlobalResourcesTest.started();
        Activity necessary = Robolectric.buildActivity(NecessaryActivity.class).setup().get();
        View bar = necessary.getWindow().getDecorView();
        CommonUtils.changeNavigation(necessary, bar, 2, 0, 1, 0L);
        int selected = necessary.getResources().getColor(R.color.mzw_rank_text_selected);
        assertEquals(selected, ((TextView) bar.findViewById(R.id.mzw_public_bar_second_text)).getCurrentTextColor());
        assertNotEquals(selected, ((TextView) bar.findViewById(R.id.mzw_public_bar_first_text)).getCurrentTextColor());
        View underline = bar.findViewById(R.id.mzw_public_bar_divider);
        int page = UIUtil.getInstance().getmScreenWidth() / 2;
        assertEquals(page, underline.getLayoutParams().width);
        Animation slide = underline.getAnimation();
        slide.initialize(0, 0, 0, 0);
        Transformation end = new Transformation();
        slide.getTransformation(AnimationUtils.currentAnimationTimeMillis(), end);
        float[] matrix = new float[9];
        end.getMatrix().getValues(matrix);
        assertEquals(page, matrix[Matrix.MTRANS_X], 0.5f);
    }
}
