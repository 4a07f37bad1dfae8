package com.umeng.libs.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.umeng.example.R;
import com.umeng.fb.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UmengDemoActivitiesTest {

    @Test
    public void feedbackScreenOpensFromTheButton() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(ConversationActivity.class, next).setup().get().getWindow()
                .getDecorView().isShown());
    }

    @Test
    public void recommendScreenShowsItsListAndClosesFromBack() {
        RecommendAppActivity recommend = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
        assertTrue(recommend.findViewById(R.id.list).isShown());
        recommend.findViewById(R.id.umeng_fb_back).performClick();
        assertTrue(recommend.isFinishing());
    }
}
