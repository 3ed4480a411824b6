/*
 * Exercises MainActivity's settings tab and the screens it reaches, reading outcomes from started
 * intents, the latest dialog and the data preferences. Share wraps its send intent inside the
 * started one, rate starts from the application context, and contact, background and voice speed
 * open dialogs. The last test checks that a banner is added to bannerContainer only once consent
 * is stored, one per screen, across the main tabs and three other activities.
 */
package com.galrivia.translatecnen;

import static com.galrivia.translatecnen.AppTestSupport.agree;
import static com.galrivia.translatecnen.AppTestSupport.data;
import static com.galrivia.translatecnen.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrivia.translatecnen.activity.FavoriteActivity;
import com.galrivia.translatecnen.activity.PrivacyActivity;
import com.galrivia.translatecnen.activity.SearchActivity;
import com.galrivia.translatecnen.activity.SubTitleActivity;
import com.galrivia.translatecnko.R;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings tab, the privacy screen and ads through the stand-in SDK. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;

    /**
     * Each call builds a new MainActivity, so preferences changed between calls are read on setup.
     */
    private void openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_settings_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    @Test
    public void shareRateContactAboutAndHelp() {
        openSettings();
        click(R.id.share_layout);
        // The send intent is carried in EXTRA_INTENT of the started one; its text starts with the
        // app name and ends with the package's store id.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.app_name)));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.galrivia.translatecnko"));

        click(R.id.rate_layout);
        // Rate is started through the application context, so its intent is on the application's
        // shadow, not the activity's.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.galrivia.translatecnko", market.getDataString());

        click(R.id.contact_layout);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(R.id.about_layout);
        assertEquals(PrivacyActivity.class.getName(), next(main));

        click(R.id.help_layout);
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // Only the scheme is asserted, so a changed help address still passes.
        assertEquals("https", site.getData().getScheme());
    }

    @Test
    public void privacyBackCloses() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ViewGroup toolbar = privacy.findViewById(R.id.toolbar);
        // The navigation button is found by type among the toolbar's children and clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void autoVoiceAndScriptTogglesFlipBothWays() {
        openSettings();
        CheckBox box = main.findViewById(R.id.checkbox);
        TextView script = main.findViewById(R.id.change_font_tv);
        // With nothing stored, auto voice starts on and the script label reads simplified.
        assertTrue(box.isChecked());
        assertEquals(main.getString(R.string.simple_chinese), script.getText().toString());

        // unit_layout flips the checkbox and stores off or on under auto; change_font_layout
        // switches chinesefont between 1 and 2 and relabels the row.
        click(R.id.unit_layout);
        assertFalse(box.isChecked());
        assertEquals("off", data().getString("auto", "on"));
        click(R.id.change_font_layout);
        assertEquals(2, data().getInt("chinesefont", 1));
        assertEquals(main.getString(R.string.traditional_chinese), script.getText().toString());

        // The second round shows both toggles flip back to their defaults.
        click(R.id.unit_layout);
        assertTrue(box.isChecked());
        assertEquals("on", data().getString("auto", "off"));
        click(R.id.change_font_layout);
        assertEquals(1, data().getInt("chinesefont", 2));
        assertEquals(main.getString(R.string.simple_chinese), script.getText().toString());
    }

    @Test
    public void backgroundPickIsStoredAndApplied() {
        openSettings();
        click(R.id.set_bg_layout);
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup circles = picker.findViewById(R.id.color_group);
        // Ten colour circles; tapping the second stores its colour value itself under index, not a
        // position, and closes the picker.
        assertEquals(10, circles.getChildCount());
        circles.getChildAt(1).performClick();
        assertFalse(picker.isShowing());
        assertEquals(0xFF4491DF, data().getInt("index", 0));
        // Applied at once to the settings page, and to line_bg after switching home, so other tabs
        // read the stored colour.
        assertEquals(0xFF4491DF, ((ColorDrawable) main.findViewById(R.id.scroll_view).getBackground()).getColor());

        click(R.id.id_tab_home_text);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF4491DF, ((ColorDrawable) main.findViewById(R.id.line_bg).getBackground()).getColor());
    }

    @Test
    public void voiceSpeedPreselectsTheStoredSpeed() {
        data().edit().putInt("voicespeed", 1).commit();
        openSettings();
        click(R.id.voice_speed_layout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Stored speed 1 checks list item 1, so speed values map straight to list positions;
        // choosing item 3 stores 3.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(3);
        assertEquals(3, data().getInt("voicespeed", 2));
    }

    /**
     * Counts direct children that are UnifiedBannerView; nested banners are not counted.
     */
    private static int banners(ViewGroup container) {
        int count = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof UnifiedBannerView) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void bannersOnlyAfterConsentAndScreensStillWork() {
        openSettings();
        // No consent stored yet, so no banner is added.
        assertEquals(0, banners(main.findViewById(R.id.bannerContainer)));

        agree();
        // A new MainActivity is needed since the first one was built before consent.
        openSettings();
        assertEquals(1, banners(main.findViewById(R.id.bannerContainer)));
        for (int tab : new int[]{R.id.id_tab_home_text, R.id.id_tab_speaking_text, R.id.id_tab_log_text}) {
            click(tab);
            shadowOf(Looper.getMainLooper()).idle();
            // Switching tabs must leave exactly one banner, not add one per tab.
            assertEquals(1, banners(main.findViewById(R.id.bannerContainer)));
        }
        Class<?>[] screens = {SubTitleActivity.class, FavoriteActivity.class, SearchActivity.class};
        for (Class<?> screen : screens) {
            // Each screen has its own bannerContainer that must hold one banner after the looper
            // idles.
            android.app.Activity activity = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, banners(activity.findViewById(R.id.bannerContainer)));
        }
    }
}
