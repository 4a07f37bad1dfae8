package com.solsatra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private LayoutInflater themedInflater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        return LayoutInflater.from(activity);
    }

    @Test
    public void everyLayoutInflatesWithTheAppTheme() throws Exception {
        LayoutInflater inflater = themedInflater();
        List<String> failed = new ArrayList<String>();
        for (Field f : R.layout.class.getFields()) {
            try {
                View v = inflater.inflate(f.getInt(null), new FrameLayout(inflater.getContext()), false);
                v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            } catch (Throwable t) {
                failed.add(f.getName() + ": " + t);
            }
        }
        assertTrue(R.layout.class.getFields().length > 100);
        assertEquals("[]", failed.toString());
    }

    @Test
    public void splashLoadingDrawableIsAnAnimation() {
        View splash = themedInflater().inflate(R.layout.mzw_splash_layout, null);
        ImageView loading = (ImageView) splash.findViewById(R.id.mzw_splash_loading_img);
        assertTrue(loading.getDrawable() instanceof AnimationDrawable);
        assertTrue(((AnimationDrawable) loading.getDrawable()).getNumberOfFrames() > 1);
    }
}
