/*
 * Walks the launch flow through StartActivity, WelcomeActivity and PrivacyActivity, then checks
 * that each MainActivity tab brings in its view. Consent is the agree flag in the data
 * preferences. Without it StartActivity goes straight to WelcomeActivity and finishes; with it
 * StartActivity first requests two permissions and, once they are granted, opens WelcomeActivity
 * after a delay. WelcomeActivity sets the flag when the user enters and forwards any later launch
 * to MainActivity at once.
 */
package com.galrivia.translatecnen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.galrivia.translatecnen.AppTestSupport.agree;
import static com.galrivia.translatecnen.AppTestSupport.data;
import static com.galrivia.translatecnen.AppTestSupport.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.galrivia.translatecnen.activity.PrivacyActivity;
import com.galrivia.translatecnen.activity.StartActivity;
import com.galrivia.translatecnen.activity.WelcomeActivity;
import com.galrivia.translatecnko.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Launch, consent and the main screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchOpensWelcomeAtOnce() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchAfterConsentChecksPermissionsThenWaitsForTheSplash() {
        agree();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Permissions are requested only after consent; two are asked for.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // The permission request is queued as a started activity, so it is drained here, leaving
        // next() to see only what the splash starts.
        shadowOf(activity).getNextStartedActivity(); // the permission request itself
        // The result is fed back by hand with both permissions granted.
        activity.onRequestPermissionsResult(1024, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Nothing after 1.5 simulated seconds, WelcomeActivity by 2.1, so the splash delay lies
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(next(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(WelcomeActivity.class.getName(), next(activity));
    }

    @Test
    public void deniedPermissionOpensSettingsAndFinishes() {
        agree();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A single denied permission is enough to open the app's details settings screen and
        // finish.
        activity.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The terms link opens PrivacyActivity without leaving the screen; entering then records
        // consent and opens MainActivity.
        welcome.findViewById(R.id.text_yhxy_more).performClick();
        assertEquals(PrivacyActivity.class.getName(), next(welcome));
        welcome.findViewById(R.id.tv_enter_app).performClick();
        assertEquals(MainActivity.class.getName(), next(welcome));
        assertTrue(data().getBoolean("agree", false));

        // A WelcomeActivity built after consent forwards to MainActivity and finishes without
        // waiting for a tap.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void cancelClosesWithoutConsent() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Cancel must not write the flag, so the next launch still lands on WelcomeActivity.
        welcome.findViewById(R.id.cancel).performClick();
        assertTrue(welcome.isFinishing());
        assertNull(next(welcome));
        assertTrue(!data().getBoolean("agree", false));
    }

    @Test
    public void mainScreenOpensEachTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(main.findViewById(R.id.txtBox_sentence));
        // Each pair is a tab and a view expected once that tab is shown; home comes last, so
        // switching back must restore the sentence box.
        int[][] tabs = {{R.id.id_tab_speaking_text, R.id.gridd}, {R.id.id_tab_log_text, R.id.result_list_view},
                {R.id.id_tab_settings_text, R.id.scroll_view}, {R.id.id_tab_home_text, R.id.txtBox_sentence}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            // Lets the tab switch finish before the lookup.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(main.findViewById(tab[1]));
        }
    }
}
