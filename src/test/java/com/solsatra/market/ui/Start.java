package com.solsatra.market.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solsatra.market.R;
import com.solsatra.market.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (not a test; surefire runs it only when asked, see the README):
 * mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * starts the store server stand-in, launches the manifest's launcher activity as Android does,
 * follows the splash to the main screen, prints the screen's visible texts and writes a PNG of it
 * to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        TestHost.server();
        Activity splash = StartHost.launch();
        System.out.println("splash: " + splash.getClass().getName() + " " + TestHost.texts(splash.getWindow().getDecorView()));
        final Activity main = StartHost.next();
        final View list = StartHost.indexPage(main, 0).findViewById(R.id.mzw_index_listview);
        final View banner = main.findViewById(R.id.mzw_splash_text);
        TestHost.idleUntil(() -> StartHost.titles(list).size() > 0 && TestHost.texts(banner).size() > 0);
        View decor = main.getWindow().getDecorView();
        System.out.println("main screen: " + main.getClass().getName());
        for (String text : TestHost.texts(decor)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        OutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }
}
