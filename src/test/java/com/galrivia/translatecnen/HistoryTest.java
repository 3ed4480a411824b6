/*
 * Checks MainActivity's history tab against TranslatedData rows put straight into the DAO, and the
 * speech path behind its speak buttons. Each test seeds rows, builds MainActivity, clicks the log
 * tab and reads rows by calling the adapter's getView itself. Speech is driven by hand: engine
 * waits for the TextToSpeech that ToolsHelper creates and calls its init listener, then the test
 * waits for synthesis, reports the utterance done and waits for a MediaPlayer, which the listener
 * installed in setUp records into players.
 */
package com.galrivia.translatecnen;

import static com.galrivia.translatecnen.AppTestSupport.data;
import static com.galrivia.translatecnen.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrivia.translatecnen.Entity.TranslatedData;
import com.galrivia.translatecnen.tools.ToolsHelper;
import com.galrivia.translatecnko.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The history tab and speaking text aloud. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Filled in creation order by the create listener, so players.get(0) is the first MediaPlayer
     * made in a test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() {
        // The listener is static on ShadowMediaPlayer, so tearDown clears it to keep it from
        // reaching into the next test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        ShadowMediaPlayer.setCreateListener(null);
    }

    private void openHistory(TranslatedData... rows) {
        for (TranslatedData row : rows) {
            // Rows are inserted before the activity is built, so the tab finds them when it first
            // loads.
            MyApplication.getInstances().getTranslatedDataDao().insert(row);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_log_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.result_list_view);
    }

    private View row(int position) {
        // Builds a new row view on each call with no recycled view, so a row read after a click
        // reflects the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private boolean emptyShown() {
        // Both must hold: the empty view shown and the content gone, not merely hidden.
        return main.findViewById(R.id.historyEmpty).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.historyContent).getVisibility() == View.GONE;
    }

    /** Plays the engine's part for the TextToSpeech that ToolsHelper.play creates. */
    private ShadowTextToSpeech engine(int initStatus) {
        // The engine may be created on a worker thread, as the last test's thread shows, so its
        // creation is polled rather than assumed.
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // No system engine answers under Robolectric, so onInit is called here with the status the
        // test wants.
        tts.getOnInitListener().onInit(initStatus);
        return tts;
    }

    @Test
    public void listsNewestFirstOrShowsTheEmptyView() {
        // With no rows inserted, the first MainActivity must show the empty view; later inserts in
        // the same test add to that empty table.
        openHistory();
        assertEquals(true, emptyShown());

        // The second row, inserted last, is expected at position 0, so the list runs newest first;
        // its from code 2 is labelled with R.string.english.
        openHistory(new TranslatedData(null, 1, "你好", 2, "안녕하세요"),
                new TranslatedData(null, 2, "감사합니다", 1, "谢谢"));
        assertEquals(false, emptyShown());
        assertEquals(2, list.getAdapter().getCount());
        View newest = row(0);
        assertEquals("감사합니다", ((TextView) newest.findViewById(R.id.fromText)).getText().toString());
        assertEquals(main.getString(R.string.english), ((TextView) newest.findViewById(R.id.from)).getText().toString());
        assertEquals("谢谢", ((TextView) newest.findViewById(R.id.toText)).getText().toString());
    }

    @Test
    public void rowCopiesAndDeletes() {
        openHistory(new TranslatedData(null, 1, "你好", 2, "안녕하세요"),
                new TranslatedData(null, 1, "再见", 2, "안녕히 계세요"));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // On the newest row (1, 再见, 2, 안녕히 계세요) toCopy2 copies the first text; on the older row
        // toCopy copies the second text.
        row(0).findViewById(R.id.toCopy2).performClick();
        assertEquals("再见", clipboard.getText().toString());
        row(1).findViewById(R.id.toCopy).performClick();
        assertEquals("안녕하세요", clipboard.getText().toString());

        // Deleting position 0 drops the newest row and the adapter updates in place; the second
        // delete empties the table and brings back the empty view.
        row(0).findViewById(R.id.todelete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("你好", ((TextView) row(0).findViewById(R.id.fromText)).getText().toString());
        row(0).findViewById(R.id.todelete).performClick();
        assertEquals(true, emptyShown());
    }

    @Test
    public void deleteAllAsksFirst() {
        openHistory(new TranslatedData(null, 1, "你好", 2, "안녕하세요"));
        main.findViewById(R.id.delete_all).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.delete_all_sure),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Answering no leaves the row in place; only yes clears the table and shows the empty
        // view.
        dialog.findViewById(R.id.no).performClick();
        assertEquals(1, list.getAdapter().getCount());

        main.findViewById(R.id.delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(true, emptyShown());
    }

    @Test
    public void speakButtonsSynthesiseInTheRowsLanguageAndPlay() {
        // Korean is registered as available; the last test shows what play does for a language
        // that is not.
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREAN);
        data().edit().putInt("voicespeed", 3).commit();
        openHistory(new TranslatedData(null, 1, "你好", 2, "안녕하세요"));
        row(0).findViewById(R.id.toSound).performClick();
        ShadowTextToSpeech tts = engine(TextToSpeech.SUCCESS);
        waitFor(() -> tts.getLastSynthesizeToFileText() != null);
        // Playback is only awaited after onDone, the cue that the synthesized file is written.
        tts.getUtteranceProgressListener().onDone("speech");
        waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals("안녕하세요", tts.getLastSynthesizeToFileText());
        assertEquals(Locale.KOREAN, tts.getCurrentLanguage());
        // The player must open the very file the engine wrote, compared as a DataSource built from
        // its absolute path.
        assertEquals(DataSource.toDataSource(tts.getLastSynthesizeToFile().getAbsolutePath()), players.get(0).getDataSource());
    }

    @Test
    public void chineseFollowsTheDeviceAndAMissingLanguageIsTold() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("zh-CN", ToolsHelper.getChineseType(context));
        // play runs on its own thread while waitFor idles the main looper, so main-thread work it
        // posts, such as the toast, can run meanwhile.
        Thread worker = new Thread(() -> ToolsHelper.play("你好", 1, context));
        worker.start();
        ShadowTextToSpeech tts = engine(TextToSpeech.SUCCESS);
        // An unsupported language ends play without writing a file, so the finished thread is the
        // signal to wait for.
        waitFor(() -> !worker.isAlive());
        assertEquals(Locale.forLanguageTag("zh-CN"), tts.getCurrentLanguage());
        assertNull(tts.getLastSynthesizeToFileText());
        assertEquals(context.getString(R.string.tts_not_support), ShadowToast.getTextOfLatestToast());
    }
}
