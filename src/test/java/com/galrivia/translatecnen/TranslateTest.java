/*
 * Drives the home tab of a freshly built main activity under Robolectric against the local
 * translation server, which answers every query with "[<target>] <text>" so results can be
 * asserted exactly. Tests press buttons by id and wait for the asynchronous result to reach the
 * text views. They then check the views, the newest TRANSLATED_DATA row, stored preferences,
 * toasts and started intents. The last test calls Google's static methods from a worker thread and
 * checks the messages that reach a main-looper handler.
 */
package com.galrivia.translatecnen;

import static com.galrivia.translatecnen.AppTestSupport.data;
import static com.galrivia.translatecnen.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrivia.translatecnen.http.Google;
import com.galrivia.translatecnko.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import translate.StandInTranslateServer;

/** The home tab's translation, speech input and Google's public calls. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    private MainActivity main;
    private EditText source;
    private TextView target;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity exists, so the system properties that point Google at the local
        // server are already set; repeated calls reuse the one server.
        StandInTranslateServer.start();
        // setup() takes the activity through create, start and resume, so its views exist and
        // their click listeners are attached.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        source = main.findViewById(R.id.txtBox_sentence);
        target = main.findViewById(R.id.tv_translation);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    /** The newest history row as "first:text>second:text". */
    private String lastHistory() {
        // Sorting by _id descending puts the newest row first; on an empty table moveToFirst is
        // false and null is returned.
        Cursor c = MyApplication.getInstances().getDb().rawQuery(
                "select FIRST, FIRST_TEXT, SECOND, SECOND_TEXT from TRANSLATED_DATA order by _id desc", null);
        String row = c.moveToFirst() ? c.getInt(0) + ":" + c.getString(1) + ">" + c.getInt(2) + ":" + c.getString(3) : null;
        c.close();
        return row;
    }

    @Test
    public void translatesChineseToKoreanAndSavesHistory() {
        // The "&" checks that the text is URL-encoded, because the server's parser splits the
        // query on "&" and would otherwise see only "你好".
        source.setText("你好&再见");
        click(R.id.btn_translate);
        waitFor(() -> target.getText().length() > 0);
        assertEquals("[ko] 你好&再见", target.getText().toString());
        // Chinese is stored as language 1 and Korean as 2, with the source on the left.
        assertEquals("1:你好&再见>2:[ko] 你好&再见", lastHistory());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_share).getVisibility());
    }

    @Test
    public void swapIsKeptAndTranslatesKoreanToChinese() {
        click(R.id.btn_swap);
        // The default of 1 means the assertion only passes if 0 was actually written under "swap".
        assertEquals(0, data().getInt("swap", 1));
        assertEquals(main.getString(R.string.english), ((TextView) main.findViewById(R.id.tv_sourcelan)).getText());

        // A new activity instance shows that the swapped direction is read back from storage
        // rather than kept in the old instance.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        source = main.findViewById(R.id.txtBox_sentence);
        target = main.findViewById(R.id.tv_translation);
        assertEquals(main.getString(R.string.english), ((TextView) main.findViewById(R.id.tv_sourcelan)).getText());
        source.setText("감사합니다");
        click(R.id.btn_translate);
        waitFor(() -> target.getText().length() > 0);
        assertEquals("[zh-CHS] 감사합니다", target.getText().toString());
        // The row reverses as well: Korean source as 2, Chinese result as 1.
        assertEquals("2:감사합니다>1:[zh-CHS] 감사합니다", lastHistory());
    }

    @Test
    public void emptyFieldsAndNoNetworkStopWithToasts() {
        // With an empty source, the empty-text toast appears before any connectivity check or
        // request.
        click(R.id.btn_translate);
        assertEquals(main.getString(R.string.translate_str_null), ShadowToast.getTextOfLatestToast());

        source.setText("你好");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.btn_translate);
        assertEquals(main.getString(R.string.network_not_connect), ShadowToast.getTextOfLatestToast());
        // Running any pending main-looper work gives a late result the chance to appear; the empty
        // target shows that nothing was translated.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", target.getText().toString());
    }

    @Test
    public void copyPasteClearAndShare() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        source.setText("早上好");
        target.setText("좋은 아침");
        // btn_paste puts the source text on the clipboard, and btn_copy then replaces it with the
        // target text.
        click(R.id.btn_paste);
        assertEquals("早上好", clipboard.getText().toString());
        click(R.id.btn_copy);
        assertEquals("좋은 아침", clipboard.getText().toString());

        click(R.id.btn_share);
        // Share wraps an ACTION_SEND in a chooser, so the text is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("좋은 아침", send.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.btn_clear);
        assertEquals("", source.getText().toString());
        assertEquals("", target.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_copy).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_share).getVisibility());
    }

    /** Taps the mic, answers the recognizer with what was heard and returns its request. */
    private Intent speak(int mic, String heard) {
        click(mic);
        // Taking the intent that was started for a result and feeding back RESULT_OK with a single
        // heard phrase is what the recognizer would return.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(heard)));
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        return request.intent;
    }

    @Test
    public void sourceSpeechIsPutInTheSourceAndTranslated() {
        Intent request = speak(R.id.btn_mic, "谢谢");
        // The source mic asks for zh-CN recognition.
        assertEquals("zh-CN", request.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("谢谢", source.getText().toString());
        waitFor(() -> target.getText().length() > 0);
        assertEquals("[ko] 谢谢", target.getText().toString());
    }

    @Test
    public void targetSpeechIsTranslatedIntoTheSource() {
        Intent request = speak(R.id.btn_speak_target, "안녕하세요");
        // The target mic asks for Korean, writes the phrase into the target and translates it back
        // into the source with code zh_CN.
        assertEquals("ko", request.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("안녕하세요", target.getText().toString());
        waitFor(() -> source.getText().length() > 0);
        assertEquals("[zh_CN] 안녕하세요", source.getText().toString());
        // The row still stores Chinese as FIRST, so its order follows the languages rather than
        // the direction of the request.
        assertEquals("1:[zh_CN] 안녕하세요>2:안녕하세요", lastHistory());
    }

    @Test
    public void everyFourthResultAsksTheInterstitial() {
        AppTestSupport.agree();
        // The activity is rebuilt after agree() so the new instance starts with it in effect.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        source = main.findViewById(R.id.txtBox_sentence);
        target = main.findViewById(R.id.tv_translation);
        for (int i = 1; i <= 4; i++) {
            // Clearing the target first makes waitFor wait for this round's result instead of
            // passing on the previous one.
            target.setText("");
            source.setText("你好" + i);
            click(R.id.btn_translate);
            waitFor(() -> target.getText().length() > 0);
        }
        // After four completed results "showcount" reads 5.
        assertEquals(5, data().getInt("showcount", 1));
    }

    /** Collects the messages that Google's calls deliver. */
    private static class Recorder extends Handler {
        final List<Message> messages = new ArrayList<>();

        Recorder() {
            // Bound to the main looper, so messages are handled only when the test idles it.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, because the looper recycles the original after
            // handleMessage returns and its what and data would be lost.
            messages.add(Message.obtain(msg));
        }
    }

    @Test
    public void googleCallsDeliverToTheHandler() throws Exception {
        Recorder handler = new Recorder();
        Thread worker = new Thread(() -> {
            Google.parseGoogleTranslate("你好#1", 1, handler);
            Google.translate("你好 世界", handler, 1, true);
            // The three empty-text calls each end in FAIL; for the two parse calls the server
            // answers an empty text with 400.
            Google.translate("", handler, 1, true);
            Google.parseGoogleTranslate("", 1, handler);
            Google.parseSogouTranslate("", 1, handler);
        });
        // join waits for all five calls to finish posting, and idling the main looper then hands
        // the messages to the handler in the order they were sent.
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, handler.messages.size());
        assertEquals(Google.TRANSLATE, handler.messages.get(0).what);
        assertEquals("[ko] 你好#1", handler.messages.get(0).getData().getString("result"));
        assertEquals(Google.TRANSLATE, handler.messages.get(1).what);
        assertEquals("[ko] 你好 世界", handler.messages.get(1).getData().getString("result"));
        assertEquals(Google.FAIL, handler.messages.get(2).what);
        assertEquals(Google.FAIL, handler.messages.get(3).what);
        assertEquals(Google.FAIL, handler.messages.get(4).what);
        // Language 2 builds a Korean-to-Chinese query with sl=zh_CN&tl=ko, while language 1 does
        // not use zh_CN as its source.
        assertTrue(Google.getTranslateUrl(2, "x", false).contains("sl=zh_CN&tl=ko"));
        assertFalse(Google.getTranslateUrl(1, "x", false).contains("sl=zh_CN"));
    }
}
