package com.solsatra.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.DownloadStatus;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.utils.SDCardUtils;
import com.solsatra.market.R;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;


/** The download dialogs as the detail, manager and main screens show them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogFactoryTest {

    private Activity main;
    private DownloadDialogFactory dialogs;
    private final MzwConfig config = MzwConfig.getInstance();

    @Before
    public void setUp() {
        // a device with its sd card mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        GlobalResourcesTest.started();
        DownloadDialogFactory.instance = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialogs = DownloadDialogFactory.getInstance(main);
    }

    private Dialog show(int status, Object... args) {
        dialogs.showDialog(status, args);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void mobileDataAsksAndRemembersAndWifiOnlyLeadsToTheSettings() {
        final int[] downloads = new int[1];
        Dialog mobile = show(13, new View.OnClickListener() {
            public void onClick(View v) {
                downloads[0]++;
            }
        });
        ((CheckBox) mobile.findViewById(R.id.mzw_dialog_gprs_checkbox)).setChecked(true);
        assertEquals(Boolean.FALSE, config.getValue("gprs_checkbox"));
        mobile.findViewById(android.R.id.button1).performClick();
        assertEquals(1, downloads[0]);

        Dialog wifiOnly = show(14);
        wifiOnly.findViewById(android.R.id.button1).performClick();
        assertFalse(wifiOnly.isShowing());
        assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noSpaceShowsTheCardRootGuideInstallsSilentlyAndCaptchaWaitsForACode() throws Exception {
        Dialog noSpace = show(15, R.string.mzw_nospace_dialog_txt, false);
        assertEquals(main.getString(R.string.mzw_nospace_dialog_txt), ((TextView) noSpace.findViewById(R.id.mzw_nospace_text)).getText().toString());
        assertEquals(main.getString(R.string.mzw_nospace_dialog_sdcard_in),
                ((TextView) noSpace.findViewById(R.id.mzw_nospace_dialog_current_sdcard)).getText().toString());
        assertTrue(((ProgressBar) noSpace.findViewById(R.id.mzw_nospace_dialog_progress)).getProgress() > 0);

        // the first install: with root (the su stand-in grants it) and silent ticked, it installs at once
        Calls installs = new Calls();
        InstallManager installer = Calls.of(InstallManager.class, installs);
        ManagerBean bean = new ManagerBean(0, DownloadStatus.NULL, new GameItem());
        Dialog guide = show(19, bean, installer);
        ((CheckBox) guide.findViewById(R.id.mzw_dialog_checkroot_title_silent)).setChecked(true);
        guide.findViewById(android.R.id.button1).performClick();
        assertEquals(Boolean.TRUE, config.getValue("checkInstall"));
        assertEquals(Boolean.TRUE, config.getValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey()));
        assertEquals("[install]", installs.names.toString());
        assertEquals(bean, installs.firstArgs.get(0));

        // a captcha: an empty code keeps the dialog, a typed one reaches the waiting download
        StringBuilder vcode = new StringBuilder();
        Dialog captcha = show(22, "http://img.example/vcode.png", vcode);
        captcha.findViewById(android.R.id.button1).performClick();
        assertTrue(captcha.isShowing());
        ((EditText) captcha.findViewById(R.id.mzw_dialog_vcode_edit)).setText("4821");
        captcha.findViewById(android.R.id.button1).performClick();
        assertFalse(captcha.isShowing());
        assertEquals("4821", vcode.toString());
    }

    @Test
    public void noSpaceOnAPhoneWhoseOnlyStorageIsItsCard() {
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        SDCardUtils.storageClear();
        Dialog noSpace = show(15, R.string.mzw_nospace_dialog_txt, false);
        assertEquals(main.getString(R.string.mzw_nospace_dialog_txt), ((TextView) noSpace.findViewById(R.id.mzw_nospace_text)).getText().toString());
    }
}
