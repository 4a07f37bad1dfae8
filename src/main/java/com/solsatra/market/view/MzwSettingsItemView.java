/*
 * Wraps an already inflated settings row and drives its title, tip line and operate container. The
 * constructor caches the three child views, so the row's layout must contain those ids. setTitle
 * and setTips only change text, and setTips also forces the tip line visible. Each setButtonStyle
 * call builds a new control, adds it to the operate container and stores it in the matching public
 * field, so callers can reach the toggle, arrow or button afterwards.
 */
package com.solsatra.market.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.market.R;

/**
 * 设置页面的ListItem类
 * 
 */
public class MzwSettingsItemView {

    /**
     * Chooses the control setButtonStyle builds: a checkbox toggle, an arrow image or a text
     * button.
     */
    public static enum ButtonStyle {
        OPEN, ARROW, GENERAL
    }

    private View mView;
    private Resources mResources;

    private TextView title;
    private TextView tips;
    private ViewGroup operateView;
    /**
     * Stays null until setButtonStyle runs with OPEN; buttonNext and buttonGeneral likewise wait
     * for ARROW and GENERAL.
     */
    public CheckBox buttonOpen;
    public ImageView buttonNext;
    public Button buttonGeneral;

    public MzwSettingsItemView(View view) {
        this.mView = view;
        this.mResources = view.getContext().getResources();
        init();
    }

    private void init() {
        title = (TextView) mView.findViewById(R.id.mzw_settings_item_title);
        tips = (TextView) mView.findViewById(R.id.mzw_settings_item_tips);
        operateView = (ViewGroup) mView.findViewById(R.id.mzw_settings_item_operate);
    }

    /**
     * 设置标题
     * 
     * @param strId
     *            标题ID
     */
    public void setTitle(int strId) {
        title.setText(strId);
    }

    /**
     * 设置标题
     * 
     * @param text
     *            标题
     */
    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * 设置提示信息
     * 
     * @param str
     *            提示信息ID
     */
    public void setTips(int str) {
        // Visibility is forced on before the text is set, so a tip line hidden earlier shows
        // again.
        tips.setVisibility(View.VISIBLE);
        tips.setText(str);
    }

    /**
     * 设置提示信息
     * 
     * @param str
     *            提示信息
     */
    public void setTips(String str) {
        tips.setVisibility(View.VISIBLE);
        tips.setText(str);
    }

    /**
     * 设置操作按钮的样式
     * 
     * @param style
     *            按钮的样式 [OPEN 打开/关闭]、[ARROW 单个图标]、[GENERAL 普通按钮]
     * @param args
     *            剩余的参数，参考各个样式
     */
    public void setButtonStyle(ButtonStyle style, Object... args) {
        // OPEN reads optional args: args[0] is a Boolean initial checked state, args[1] a
        // checked-change listener, and args[2] a click listener. Each one is skipped when it is
        // missing, null or of another type.
        if (style == ButtonStyle.OPEN) {
            float checkboxWidth = mResources.getDimension(R.dimen.mzw_settings_toggle_width);
            float checkboxHeight = mResources.getDimension(R.dimen.mzw_settings_toggle_height);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) checkboxWidth, (int) checkboxHeight);

            buttonOpen = new CheckBox(mView.getContext());
            params.setMargins(0, 0, (int) mResources.getDimension(R.dimen.mzw_dimen_8dip), 0);
            buttonOpen.setLayoutParams(params);
            // A transparent button drawable removes the default box, so only the selector
            // background shows the on and off states.
            buttonOpen.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            buttonOpen.setBackgroundResource(R.drawable.setting_checkbox_selector);
            // Keeps the checkbox from taking focus away from the row.
            buttonOpen.setFocusable(false);
            // The fixed id lets callers find the toggle with findViewById on the row view.
            buttonOpen.setId(R.id.mzw_settings_item_operate_open);
            operateView.addView(buttonOpen);
            if (args.length >= 1 && args[0] != null && args[0] instanceof Boolean) {
                buttonOpen.setChecked((Boolean) args[0]);
            }
            if (args.length >= 2 && args[1] != null && args[1] instanceof CompoundButton.OnCheckedChangeListener) {
                buttonOpen.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) args[1]);
            }
            if (args.length >= 3 && args[2] != null && args[2] instanceof View.OnClickListener) {
                // The third argument is set on the whole row, not on the checkbox.
                mView.setOnClickListener((View.OnClickListener) args[2]);
            }
        } else if (style == ButtonStyle.ARROW) {
            // ARROW takes no arguments and only adds a wrap-content image.
            buttonNext = new ImageView(mView.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonNext.setLayoutParams(params);
            buttonNext.setBackgroundResource(R.drawable.setting_next_mzw);
            operateView.addView(buttonNext);
        } else if (style == ButtonStyle.GENERAL) {
            // GENERAL indexes args[0] and args[1] without a length check, so callers pass at least
            // two entries, and null is allowed.
            buttonGeneral = new Button(mView.getContext());

            float btnWidth = mResources.getDimension(R.dimen.mzw_settings_toggle_width);
            float btnHeight = mResources.getDimension(R.dimen.mzw_settings_button_height);
            buttonGeneral.setGravity(Gravity.CENTER);
            buttonGeneral.setTextAppearance(mView.getContext(), R.style.text_black_12sp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) btnWidth, (int) btnHeight);
            params.setMargins(0, 0, (int) mResources.getDimension(R.dimen.mzw_dimen_8dip), 0);
            buttonGeneral.setLayoutParams(params);
            operateView.addView(buttonGeneral);
            if (args[0] != null) {
                if (args[0] instanceof String) {
                    buttonGeneral.setText((String) args[0]);
                } else if (args[0] instanceof Integer) {
                    // An Integer is used as a string resource id through setText(int).
                    buttonGeneral.setText((Integer) args[0]);
                }
            }
            if (args[1] != null && args[1] instanceof View.OnClickListener) {
                buttonGeneral.setOnClickListener((View.OnClickListener) args[1]);
            }
        }
    }
}
