/*
 * Drives the app inside Robolectric from its launcher intent. Each activity is built and set up,
 * the main looper runs for three simulated seconds, and whatever that activity started becomes the
 * next one to build. The chain stops when no further activity with a component is started. Two
 * system properties shape the run: agree seeds consent and grants two permissions before launch,
 * and tab picks a main-screen tab to click once the chain ends. The screen reached is then printed
 * as the text of its visible TextViews, found by a depth-first walk of the view tree.
 */
package com.galrivia.translatecnen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import translate.StandInTranslateServer;

/**
 * Starts the app as its host does: the manifest's launcher activity, then each screen it opens,
 * and prints the screen it reaches. Run it with the README's start command; -Dagree=true starts
 * it as after the consent, -Dtab=1..3 then opens that tab of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        // Started before the first activity is built, so it is already running while the launch
        // chain sets up.
        StandInTranslateServer.start();
        Context context = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("agree")) {
            // commit() writes before returning, so the flag is in place before the launcher
            // activity reads it; file name and key match AppTestSupport.data() and agree().
            context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("agree", true).commit();
            // Granted on the shadow application, so permission checks against these two report
            // granted from the start of the run.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // Ends when nothing was started or the started intent has no component, as with an
        // implicit action intent; activity then holds the last screen built.
        while (intent != null && intent.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            System.out.println("opened " + activity.getClass().getSimpleName());
            // Three simulated seconds let delayed posts run before the next started activity is
            // read; LaunchTest shows StartActivity's splash needs between 1.5 and 2.1 seconds.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        int tab = Integer.getInteger("tab", 0);
        if (activity instanceof MainActivity && tab > 0) {
            // Slot 0 is never clicked, so -Dtab=1..3 index the array directly, e.g. -Dtab=2 clicks
            // the log tab.
            int[] tabs = {0, com.galrivia.translatecnko.R.id.id_tab_speaking_text,
                    com.galrivia.translatecnko.R.id.id_tab_log_text, com.galrivia.translatecnko.R.id.id_tab_settings_text};
            activity.findViewById(tabs[tab]).performClick();
            // Runs the tab's posted work so its views are in the tree before printing.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree, so hidden pages inside the
     * decor view print nothing; text prints in tree order, two spaces in.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
