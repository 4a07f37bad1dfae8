/*
 * Shows an about screen with two groups of three rows, fills each row's icon and label, and wires
 * up taps. The group built from thridView opens an email chooser and two web pages. The group
 * built from usView reads an app id from MobclickAgent online config and opens that app's detail
 * page through MarketUtils. The activity stays registered with GlobalResources from onCreate to
 * onDestroy and reports resume and pause to MobclickAgent.
 */
package com.solsatra.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class About extends BaseActivity {

    /**
     * Each annotation ties a field to a layout id. clickMethod names a method in this class, here
     * back, that handles clicks on that view.
     */
    @ViewInject(id = R.id.mzw_about_appversion)
    private TextView appVersion;
    @ViewInject(id = R.id.mzw_category_back,clickMethod = "back")
    private ImageView back;

    @ViewInject(id = R.id.backLayout,clickMethod = "back")
    private ImageView backLayout;

    @ViewInject(id = R.id.mzw_category_title, textId = R.string.mzw_about_title)
    private TextView title;

    @ViewInject(id = R.id.mzw_about_us_item)
    private View usView;

    @ViewInject(id = R.id.mzw_about_thrid_item)
    private View thridView;

    /**
     * Filled at the end of onCreate and read only when the email row is tapped.
     */
    private String email_subject;
    private String email_txt;

    private Resources resource;

    @Override
    protected int getLayoutId() {
        return R.layout.mzw_about;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalResources.addActivity(this);
        //联系我们
        TextView thridTitle = (TextView) thridView.findViewById(R.id.mzw_about_item_title);
        thridTitle.setText(R.string.mzw_about_title1);
        View thridView1 = thridView.findViewById(R.id.mzw_about_icon1);
        ImageView thridView1Icon = (ImageView) thridView1.findViewById(R.id.mzw_about_icon);
        thridView1Icon.setImageResource(R.drawable.mzw_about_email);
        TextView thridView1Txt = (TextView) thridView1.findViewById(R.id.mzw_about_name);
        thridView1Txt.setText(R.string.mzw_about_list11);

        View thridView2 = thridView.findViewById(R.id.mzw_about_icon2);
        ImageView thridView2Icon = (ImageView) thridView2.findViewById(R.id.mzw_about_icon);
        thridView2Icon.setImageResource(R.drawable.mzw_about_sina);
        TextView thridView2Txt = (TextView) thridView2.findViewById(R.id.mzw_about_name);
        thridView2Txt.setText(R.string.mzw_about_list21);

        View thridView3 = thridView.findViewById(R.id.mzw_about_icon3);
        ImageView thridView3Icon = (ImageView) thridView3.findViewById(R.id.mzw_about_icon);
        thridView3Icon.setImageResource(R.drawable.mzw_about_tecent);
        TextView thridView3Txt = (TextView) thridView3.findViewById(R.id.mzw_about_name);
        thridView3Txt.setText(R.string.mzw_about_list31);
        //关于我们

        TextView usTitle = (TextView) usView.findViewById(R.id.mzw_about_item_title);
        usTitle.setText(R.string.mzw_about_title2);
        View usView1 = usView.findViewById(R.id.mzw_about_icon1);
        ImageView usView1Icon = (ImageView) usView1.findViewById(R.id.mzw_about_icon);
        usView1Icon.setImageResource(R.drawable.mzw_about_gamehelper);
        TextView usView1Txt = (TextView) usView1.findViewById(R.id.mzw_about_name);
        usView1Txt.setText(R.string.mzw_about_list41);

        View usView2 = usView.findViewById(R.id.mzw_about_icon2);
        ImageView usView2Icon = (ImageView) usView2.findViewById(R.id.mzw_about_icon);
        usView2Icon.setImageResource(R.drawable.mzw_about_backup);
        TextView usView2Txt = (TextView) usView2.findViewById(R.id.mzw_about_name);
        usView2Txt.setText(R.string.mzw_about_list51);

        View usView3 = usView.findViewById(R.id.mzw_about_icon3);
        ImageView usView3Icon = (ImageView) usView3.findViewById(R.id.mzw_about_icon);
        usView3Icon.setImageResource(R.drawable.mzw_about_gsfinstaller);
        TextView usView3Txt = (TextView) usView3.findViewById(R.id.mzw_about_name);
        usView3Txt.setText(R.string.mzw_about_list61);
        //点击事件
        thridView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // createChooser lets the user pick a mail app. Any failure is printed and then
                    // rethrown wrapped in a RuntimeException, so it still propagates out of the
                    // click.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@appstore.example"});
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, email_subject);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, email_txt);
                    startActivity(Intent.createChooser(intent, "Select email application."));
                } catch (Throwable t) {
                    t.printStackTrace();
                    throw new RuntimeException(t);
                }
            }
        });
        thridView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUrl("http://social.example/appstore");
            }
        });
        thridView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUrl("http://microblog.example/appstore");
            }
        });
        usView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app id comes from online config. A missing or non-numeric value throws
                // NumberFormatException, and the tap then does nothing. Parsing goes through
                // Integer, so "1234" gives appid 1234, but "3000000000" is out of int range and is
                // also ignored, even though appid is a long.
                String installerAppid = MobclickAgent.getConfigParams(About.this, "com.jaldara.installer");
                long appid;
                try { appid=Integer.valueOf(installerAppid); } catch (NumberFormatException e) { return; }
                GameItem item = new GameItem();
                item.setTitle("游戏助手");
                item.setAppid(appid);
                MarketUtils.jumpDetalPage(About.this, item);
            }
        });
        usView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same lookup, parsing and early return as the row above, with the config
                // key for this row.
                String backupAppid = MobclickAgent.getConfigParams(About.this, "com.jaldara.gamehelper.backup");
                long appid;
                try { appid=Integer.valueOf(backupAppid); } catch (NumberFormatException e) { return; }
                GameItem item = new GameItem();
                item.setTitle("游戏存档");
                item.setAppid(appid);
                MarketUtils.jumpDetalPage(About.this, item);
            }
        });
        usView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern again: an unparsable id ends the click before any GameItem is
                // built.
                String backupAppid = MobclickAgent.getConfigParams(About.this, "com.jaldara.gsfinstaller");
                long appid;
                try { appid=Integer.valueOf(backupAppid); } catch (NumberFormatException e) { return; }
                GameItem item = new GameItem();
                item.setTitle("谷歌安装器");
                item.setAppid(appid);
                MarketUtils.jumpDetalPage(About.this, item);
            }
        });
        // The strings are loaded after the listeners are set. This still happens before any click,
        // because clicks are dispatched only after onCreate returns.
        resource = CommonUtils.getResoure(this);
        email_subject=resource.getString(R.string.mzw_about_email_subject);
        email_txt=resource.getString(R.string.mzw_about_email_txt);
        String appVersionName = CommonUtils.getAppVersionName(this);
        // Guarded so that a null version view leaves the screen without a version line instead of
        // throwing.
        if(appVersion!=null){
            appVersion.setText(getString(R.string.mzw_about_appversion, appVersionName));
        }

    }
    @Override
    protected Activity recordActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalResources.removeActivity(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so that MobclickAgent records when this screen is visible.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    /**
     * Called by name through the ViewInject clickMethod for both back views; clicks from any other
     * id are ignored.
     */
    protected  void back(View view){
        switch (view.getId()){
            case R.id.mzw_category_back:
            case R.id.backLayout:
                finish();
                break;
        }
    }
    /**
     * Opens the URL with ACTION_VIEW and leaves the choice of app to the system.
     */
    private void gotoUrl(String url){
        Intent urlIntent = new Intent();
        urlIntent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        urlIntent.setData(content_url);
        startActivity(urlIntent);
    }
}
