/*
 * Shows a notice about mounting storage, closed by its single button.
 */
package com.solsatra.market.ui.settings;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.jaldara.lib.view.annotation.ViewInject;

/**
 * 挂载存储器注意
 */
public class MountNoticeActivity extends BaseActivity {
    @ViewInject(id = R.id.mzw_mount_notice_btn, clickMethod = "clickBack")
    Button button;

    @Override
    protected int getLayoutId() {
        return R.layout.mzw_mount_notice;
    }

    @Override
    protected Activity recordActivity() {
        return this;
    }

    /**
     * Its name must match the clickMethod string in the button's annotation.
     */
    protected void clickBack(View view) {
        finish();
    }
}
