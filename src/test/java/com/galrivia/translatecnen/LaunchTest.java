package com.galrivia.translatecnen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galrivia.translatecnen.activity.StartActivity;
import com.galrivia.translatecnen.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchOpensWelcome() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
